package com.nordavel.yuenr.user.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Skill;

import java.io.Serializable;

import unnamed.BaseResponse;

/**
 * Response wrapper that carries a single skill under the key "skill".
 */
public class MicroSkill extends BaseResponse implements Serializable {

	/**
	 * 服务信息
	 */
	@JSONField(name = "skill")
	public Skill skill;

}
