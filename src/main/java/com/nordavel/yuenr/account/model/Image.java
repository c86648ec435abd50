/*
 * Serializable image record whose two fields fastjson maps from the JSON keys "id" and "imageUrl".
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "id")
	public long id;
	
	@JSONField(name = "imageUrl")
	public String imageUrl;
}
