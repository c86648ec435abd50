package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户回看
 */
public class PlayBack implements Serializable {
	
	//回看地址
	@JSONField(name = "url")
	public String url;
	//直播间id
	@JSONField(name = "skillId")
	public long skillId;
	//断点id
	@JSONField(name = "persistentId")
	public String persistentId;
	//试看标识符
	@JSONField(name = "tryOn")
	public int tryOn;
	//播放错误码
	@JSONField(name = "code")
	public int code;
	//次数
	@JSONField(name = "num")
	public int num;
	//A回看位置
	@JSONField(name = "start")
	public String start;
	//B回看位置
	@JSONField(name = "end")
	public String end;
	//检测搜索地址
	@JSONField(name = "searchUrl")
	public String searchUrl;
	//目标地址
	@JSONField(name = "targetUrl")
	public String targetUrl;
	//数量
	@JSONField(name = "number")
	public int number;
	//时长
	@JSONField(name = "duration")
	public long duration;
	//流日期
	@JSONField(name = "date")
	public String date;

	//图片地址
	@JSONField(name = "picUrl")
	public String picUrl;

	//标题
	@JSONField(name = "title")
	public String title;
}
