/*
 * Live-room record bound by fastjson through its JSONField key names, with constants for live
 * states and the expiry flag. isFree decides from the price text alone whether the room costs
 * nothing.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.StringUtils;

/**
 * 直播间信息
 *
 */
public class LiveOrder implements Serializable {

	@JSONField(name = "id")//数据id
	public long id;
	@JSONField(name = "userId")//用户id
	public long userId;
	@JSONField(name = "nickname")//昵称
	public String nickname;
	@JSONField(name = "description")//直播间描述
	public String description;
	@JSONField(name = "lvbDuration")//直播时长
	public int lvbDuration;
	@JSONField(name = "skillName")//技能名字
	public String skillName;
	@JSONField(name = "streamId")//视频id
	public String streamId;
	@JSONField(name = "streamStart")//直播起始位置
	public String streamStart;
	@JSONField(name = "segmentPic")//直播回看片段
	public String segmentPic;
	@JSONField(name = "segmentType")//直播是否回看
	public int segmentType;
	@JSONField(name = "price")//直播价格
	public String price;
	@JSONField(name = "isExpire")//直播是否过期
	public int isExpire;
	@JSONField(name = "profileImageUrl")//主播头像
	public String profileImageUrl;
	@JSONField(name = "clickNum")//直播间点击数
	public int clickNum;
	@JSONField(name = "totalOnlineNum")//直播间在线人数
	public int totalOnlineNum;
	
	// 回看
	public static final int TYPE_LIVE_PLAYBACK = 0;
	// 预告
	public static final int TYPE_LIVE_FORECAST = 1;
	// 当前直播
	public static final int TYPE_LIVE_CURRENT = 2;
	// 主播离开
	public static final int TYPE_LIVE_ANCHOR_AWAY = 3;
	// 关闭直播
	public static final int TYPE_LIVE_CLOSE = 4;
	//过期
	public static final int IS_EXPIRE_YES = 1;
	public static final int IS_EXPIRE_NO = 0;
	/** 是否免费 */
	public boolean isFree() {
		// price is text, so only an empty value, "0" or "0.00" counts as free; "0.0" or "0.000"
		// count as paid, and "12.00" returns false.
		if(StringUtils.isEmpty(price) ||"0".equals(price) ||"0.00".equals(price)){
			return true;
		}
		return false;
	}
}
