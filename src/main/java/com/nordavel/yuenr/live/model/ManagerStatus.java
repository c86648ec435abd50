/*
 * Response carrying a manager flag as an integer. isManager() compares it with IM_MANAGER (1), so
 * 0 or any other value reads as not manager.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

public class ManagerStatus extends BaseResponse implements Serializable {
	// 是管理员
	public static int IM_MANAGER = 1;
	// 不是管理员
	public static int IS_NOT_MANAGER = 0;
	
	@JSONField(name = "isManager")
	public int isManager;
	public boolean isManager() {
		return isManager == IM_MANAGER;
	}
}
