/*
 * Course video stream response bound by fastjson, where keys body1 and body2 map to content and
 * contentWithoutTitle. The fixed serialVersionUID keeps Java serialization from deriving a version
 * from the class shape.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

/**
 * 视频流
 */
public class LiveStream extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	// 课程id
	@JSONField(name = "id")
	public long id;
	// 图片
	@JSONField(name = "picUrl")
	public String picUrl;
	// 标题
	@JSONField(name = "title")
	public String title;
	// 正文
	@JSONField(name = "body1")
	public String content;
	// 不带标题正文
	@JSONField(name = "body2")
	public String contentWithoutTitle;
	// 流信息
	@JSONField(name = "stream")
	public String stream;	
	// 课程信息
	@JSONField(name = "profile")
	public String profile;
	// 聊天室id
	@JSONField(name = "chatroomID")
	public String chatroomId;
	// 视频片段图片
	@JSONField(name = "segmentPic")
	public String segmentPic;
	@JSONField(name = "shareUrl")
	public String shareUrl;//分享URL
	@JSONField(name = "skillId")
	public long skillId;
}
