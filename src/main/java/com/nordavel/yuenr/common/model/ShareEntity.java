/*
 * Share content read from JSON, where the keys body1 and body2 fill content and
 * contentWithoutTitle alongside profile and title.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 社交信息
 * 
 */
public class ShareEntity implements Serializable {
	@JSONField(name = "profile")
	public String profile;

	@JSONField(name = "title")
	public String title;

	@JSONField(name = "body1")
	public String content;
	
	/**不含标题的内容*/
	@JSONField(name = "body2")
	public String contentWithoutTitle;
}
