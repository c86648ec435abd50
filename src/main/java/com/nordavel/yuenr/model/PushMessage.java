/*
 * SystemMessage extended with an unread count that fastjson reads from the JSON key
 * unReadNotificationNum.
 */
package com.nordavel.yuenr.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.message.model.SystemMessage;

public class PushMessage extends SystemMessage {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "unReadNotificationNum")
	public int unreadSysMsgNumber;
}
