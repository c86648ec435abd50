/*
 * Image record read from JSON, where the imageUrl key fills url; the no-argument constructor lets
 * fastjson create it.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Image implements Serializable
{
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	public long id;
	
	@JSONField(name = "height")
	public int height;
	
	@JSONField(name = "width")
	public int width;
	
	@JSONField(name = "imageUrl")
	public String url;
	
	@JSONField(name = "remark")
	public String remark;
	
	
	public Image(){
		
	}
	
	/**
	 * Sets only id and url; height and width stay 0.
	 */
	public Image(long id, String url)
	{
		this.id = id;
		this.url = url;
	}
}
