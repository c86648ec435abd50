/*
 * Friend entry built from the friends JSON, with a local followed flag.
 */
package com.nordavel.yuenr.discover.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.User;

/**
 * 单个朋友实体
 * 
 */
public class Friend extends User {

	@JSONField(name="userId")
	public long userId;

	@JSONField(name="friendNo")
	public String friendNo;
	
	/**
	 * Not mapped from JSON; set to true locally after a successful follow.
	 */
	public boolean followed = false;
}
