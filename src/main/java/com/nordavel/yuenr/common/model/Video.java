/*
 * Serializable video reference with a url, a thumbnail url and an int status.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class Video implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;

	public String thumbnailUrl;

	public int status;
}
