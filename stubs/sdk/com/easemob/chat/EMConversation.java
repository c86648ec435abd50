// Stand-in for the Easemob SDK: one conversation of the in-process store. As in the SDK, the
// messages in memory are a live list; older ones (set aside at login) wait as in a database
// until a page of them is loaded in front.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	// older than every message in memory, oldest first
	private final List<EMMessage> stored = new ArrayList<EMMessage>();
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

	/** Keeps only the last messages in memory, as a new session loads them. */
	void keepLatest(int count) {
		while (messages.size() > count) {
			stored.add(messages.remove(0));
		}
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
		return stored.size() + messages.size();
	}

	/** Loads up to pageSize messages older than those in memory in front of them. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		List<EMMessage> page = stored.subList(Math.max(0, stored.size() - pageSize), stored.size());
		List<EMMessage> loaded = new ArrayList<EMMessage>(page);
		page.clear();
		messages.addAll(0, loaded);
		return loaded;
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	void clear() {
		messages.clear();
		stored.clear();
		unreadMsgCount = 0;
	}
}
