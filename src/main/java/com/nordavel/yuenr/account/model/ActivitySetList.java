/*
 * Response that carries a list of strings from the JSON key "set", on top of the BaseResponse
 * fields.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class ActivitySetList<T> extends BaseResponse implements Serializable {

	@JSONField(name = "set")
	public List<String> set;
}
