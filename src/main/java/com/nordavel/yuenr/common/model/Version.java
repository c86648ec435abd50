/*
 * Version record read from JSON, carrying the version name and code, a download URL, an md5
 * string, a description and type fields.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the values meant for type, which is read from the JSON key versionType; nothing in
	 * this class checks that a received value is one of the three.
	 */
	public static final int TYPE_FORCE = 1;
	public static final int TYPE_NORMAL_AND_NOTICE = 2;
	public static final int TYPE_NORMAL = 3;

	@JSONField(name = "versionName")
	public String versionName;
	@JSONField(name = "versionCode")
	public int versionCode;
	@JSONField(name = "downloadUrl")
	public String downloadUrl;
	@JSONField(name = "description")
	public String description;
	@JSONField(name = "md5")
	public String md5;
	@JSONField(name = "doType")
	public int doType;
	@JSONField(name = "versionType")
	public int type;
	@JSONField(name = "creTime")
	public String createTime;
}
