/*
 * One distribution-earnings row parsed from JSON: skill, buyer, amount, date and type.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DistributeEntity implements Serializable{
	@JSONField(name = "skillName")
	public String skillName;
	@JSONField(name = "buyUserName")
	public String buyUserName;
 
	/**
	 * The JSON key "val" fills money.
	 */
	@JSONField(name = "val")
	public String money;
	@JSONField(name = "creDate")
	public String creDate;
	@JSONField(name = "type")
	public int type;
}
