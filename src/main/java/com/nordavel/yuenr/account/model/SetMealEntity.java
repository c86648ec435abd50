/*
 * Holds one price set as fastjson reads it from JSON, keyed by the @JSONField names, with its
 * price kept as text and its linked skills as SkillBasicInfo entries; Skill.priceSets holds a list
 * of these.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class SetMealEntity extends BaseResponse implements Serializable {
	@JSONField(name = "id")
	public int id;

	@JSONField(name = "limit")
	public int limit;

	@JSONField(name = "maxNum")
	public int maxNum;

	@JSONField(name = "price")
	public String price;

	@JSONField(name = "name")
	public String name;

	@JSONField(name = "nowNum")
	public int nowNum;

	@JSONField(name = "sellOut")
	public boolean sellOut;

	@JSONField(name = "lvbList")
	public List<SkillBasicInfo> lvbList;
}
