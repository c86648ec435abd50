/*
 * Holds the boolean answer of the token query, read by fastjson from the JSON key result on top of
 * BaseResponse.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

/**
 * <p>
 * Description:token过期后的查询
 * </p>
 */

public class TokenStatus extends BaseResponse implements Serializable {
	@JSONField(name = "result")
	public boolean result;
}
