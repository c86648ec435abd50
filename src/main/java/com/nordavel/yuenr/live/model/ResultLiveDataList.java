/*
 * Generic live-list response whose JSON array under key lvb is bound by fastjson to list, with
 * element type T chosen by the caller.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

/**
 * 直播列表数据封装类
 * 
 * @param <T>
 *  	列表元素类型
 */
public class ResultLiveDataList<T> extends BaseResponse implements Serializable {
	@JSONField(name = "lvb")
	public List<T> list;
}
