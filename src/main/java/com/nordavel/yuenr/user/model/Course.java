package com.nordavel.yuenr.user.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A lesson with its media URLs from the server, plus local upload fields from key onward.
 */
public class Course implements Serializable {

	/**
	 * These values are for uploadState. dealStatus uses its own codes 1 to 4.
	 */
	public static final int UPLOADSTATE_NO = 0;
	public static final int UPLOADSTATE_ING = 1;
	public static final int UPLOADSTATE_FINISH = 2;
	public static final int UPLOADSTATE_FAILURE = 3;

	/**
	 * Id
	 */
	@JSONField(name = "id")
	public long id;

	/**
	 * 课程名称
	 */
	@JSONField(name = "auditionName")
	public String auditionName;

	/**
	 * 视频时长
	 */
	@JSONField(name = "videoLength")
	public int videoLength;

	/**
	 * 排序值
	 */
	@JSONField(name = "sort")
	public int sort;

	/**
	 * 缩略图Url
	 */
	@JSONField(name = "thumbnailUrl")
	public String thumbnailUrl;

	/**
	 * 音频Url
	 */
	@JSONField(name = "audioUrl")
	public String audioUrl;

	/**
	 * 高清
	 */
	@JSONField(name = "videoUrlH")
	public String videoUrlH;

	/**
	 * 标清
	 */
	@JSONField(name = "videoUrlM")
	public String videoUrlM;

	/**
	 * 流畅
	 */
	@JSONField(name = "videoUrlL")
	public String videoUrlL;

	/**
	 * 音频处理状态
	 * 
	 * 1:未处理,2:已处理,3:正在处理,4:处理失败
	 */
	@JSONField(name = "dealStatus")
	public int dealStatus;

	/**
	 * 是否允许试听
	 * 
	 * 0:不允许,1:允许
	 */
	@JSONField(name = "allowTest")
	public int allowTest;

	/**
	 * 本地视频Url
	 */
	public String key;

	/**
	 * 状态
	 */
	public int uploadState;

	/**
	 * 进度
	 */
	public int progress;

	/**
	 * persistentId
	 */
	public String persistentId;

	/**
	 * 上传的token地址
	 */
	public String uploadToken;
}
