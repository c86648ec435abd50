/*
 * Generic response whose JSON tagList array is bound by fastjson to a list of the caller-chosen
 * element type T.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

/**
 * 直播标签结果
 * 
 * @param <T>
 *  	泛型 
 */
public class LiveTagResult<T> extends BaseResponse implements Serializable{

	@JSONField(name = "tagList")
	public List<T> tagList;
}
