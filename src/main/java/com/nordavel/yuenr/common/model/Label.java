/*
 * Serializable label with a string id and a title, both read from JSON keys of the same names.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Label implements Serializable {
	@JSONField(name = "id")
	public String id;

	@JSONField(name = "title")
	public String title;
}
