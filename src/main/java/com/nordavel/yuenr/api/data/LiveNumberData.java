/*
 * Holds one heartbeat reply for live management, filled from JSON by fastjson through each
 * @JSONField name; several Java field names differ from their JSON keys, such as totalNum into
 * userNumber and nextHeartbeat into delaySeconds.
 */
package com.nordavel.yuenr.api.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Skill;

import java.io.Serializable;

/**
 * 现场管理 心跳 数据对象
 */
public class LiveNumberData implements Serializable{
	@JSONField(name = "totalNum")
	public int userNumber;//用户人数

	@JSONField(name = "goodsIncome")
	public int diamondNumber;//钻石个数

	@JSONField(name = "isRun")
	public int isRun;//服务完成标识，当后台返回isRun==1时表示服务完成

	@JSONField(name = "connectSkill")
	public Skill connectSkill;

	@JSONField(name = "segmentType")
	public int segmentType;
	
	@JSONField(name = "managerCount")
	public int managerCount;//管理员人数
	
	@JSONField(name = "nextHeartbeat")
	public int delaySeconds;//心跳间隔

	@JSONField(name = "statusCode")
	public int statusCode;
	
	/**
	 * Returns true only when isRun is exactly 1; the default 0 or any other value returns false.
	 */
	public boolean isOver(){
		return this.isRun == 1;
	}
	
}
