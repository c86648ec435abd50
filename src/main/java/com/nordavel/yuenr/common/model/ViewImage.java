/*
 * Serializable image reference given by a long id, a uri string or both; each one-argument
 * constructor leaves the other field at 0 or null.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class ViewImage implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long id;
	
	public String uri;
	
	public ViewImage(long id)
	{
		this.id = id;
	}
	
	public ViewImage(String uri){
		this.uri = uri;
	}
	
	public ViewImage(long id, String uri)
	{
		this.id = id;
		this.uri = uri;
	}
}
