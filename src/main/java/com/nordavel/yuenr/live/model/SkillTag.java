/*
 * Skill tag with an id and title, filled by fastjson through the no-argument constructor or built
 * directly with the two-argument one.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

/**
 * 技能标签
 */
public class SkillTag extends BaseResponse implements Serializable{

	@JSONField(name = "id")
	public long id;
	//标签名
	@JSONField(name = "title")
	public String title;
	public SkillTag(){}
	public SkillTag(long id,String title){
		this.id = id;
		this.title = title;
	}
}
