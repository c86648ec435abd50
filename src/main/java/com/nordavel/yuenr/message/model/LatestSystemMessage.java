/*
 * Holds the unread count (JSON key totalSize) and the newest system message (key notification),
 * mapped by fastjson.
 */
package com.nordavel.yuenr.message.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LatestSystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	@JSONField(name = "totalSize")
	public int unreadNumber;
	@JSONField(name = "notification")
	public SystemMessage systemMessage;
}
