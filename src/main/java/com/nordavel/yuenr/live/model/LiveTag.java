/*
 * Live-room tag pairing a numeric id with its text, bound by fastjson from the id and tag keys.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

/**
 * 直播间标签
 */
public class LiveTag extends BaseResponse implements Serializable{

	@JSONField (name = "id")
	public long id;
	@JSONField (name = "tag")
	public String tag;
}
