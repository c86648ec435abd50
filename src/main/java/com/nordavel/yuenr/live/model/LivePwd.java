package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

/**
 * 加密直播间密码校验结果
 */
public class LivePwd extends BaseResponse implements Serializable {
	// 是否正确
	@JSONField(name = "verify")
	public boolean verify;
	
}
