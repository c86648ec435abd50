// Stand-in for the Easemob SDK: one conversation of the in-process store. Every message stays in
// memory, so the list is always whole and there is no older page to load.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private boolean group;
	private int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public void addMessage(EMMessage message) {
		if (message.chatType == EMMessage.ChatType.GroupChat) {
			group = true;
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
		messages.add(message);
	}

	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public void removeMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId.equals(msgId)) {
				messages.remove(message);
				return;
			}
		}
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getAllMsgCount() {
		return messages.size();
	}

	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	void clear() {
		messages.clear();
		unreadMsgCount = 0;
	}
}
