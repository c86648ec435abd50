/*
 * SystemMessage subtype that adds an unread notification count, read from the JSON key
 * unReadNotificationNum into unreadSysMsgNumber.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.message.model.SystemMessage;

/**
 * 首页小红点 数字
 */
public class PushMessage extends SystemMessage{

	private static final long serialVersionUID = 1L;
	@JSONField(name = "unReadNotificationNum")
	public int unreadSysMsgNumber;
}
