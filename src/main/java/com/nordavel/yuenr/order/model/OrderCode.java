/*
 * Response object that adds one string field, read from the JSON key image.
 */
package com.nordavel.yuenr.order.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

public class OrderCode extends BaseResponse implements Serializable {
	
	@JSONField(name="image")
	public String base64;

}
