/*
 * Video stream descriptor bound by fastjson. It holds the stream id and title, publishing
 * credentials, and hosts for pushing over RTMP and pulling over RTMP, HDL and HLS, plus an HLS
 * playback host. profiles is typed Object, so whatever JSON value arrives there is kept without a
 * fixed shape.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 视频流
 */
public class Stream implements Serializable{
	private static final long serialVersionUID = 1L;
	// 流ID
    @JSONField(name = "streamId")
    public String streamId;
    // 直播间标题
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "profiles")
    public Object profiles;
    // 状态
    @JSONField(name = "disabled")
    public boolean disabled;
    // 发布密码
    @JSONField(name = "publishSecurity")
    public String publishSecurity;
    // 更新时间
    @JSONField(name = "updatedAt")
    public String updatedAt;
    
    @JSONField(name = "hubName")
    public String hubName;    
    @JSONField(name = "createdAt")
    public String createdAt;
    @JSONField(name = "publishKey")
    public String publishKey;
    @JSONField(name = "publishRtmpHost")
    public String publishRtmpHost;
    // RTMP 拉流地址
    @JSONField(name = "liveRtmpHost")
    public String liveRtmpHost;
    // HDL 拉流地址
    @JSONField(name = "liveHdlHost")
    public String liveHdlHost;
    // HLS 拉流地址
    @JSONField(name = "liveHlsHost")
    public String liveHlsHost;
    // HLS 回看地址
    @JSONField(name = "playbackHlshost")
    public String playbackHlshost;

}
