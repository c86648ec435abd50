// Stand-in for the Easemob SDK: a small replacement that keeps conversations and messages in the
// process, with no network. Login always succeeds. A sent message is stored in its conversation;
// when it is addressed to the user logged in here (the only recipient living in this process), a
// received copy is stored under its sender and handed to the registered event listeners.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	// null: every event
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Ends the session; the next user starts with an empty store. */
	public void logout() {
		currentUser = null;
		conversations.clear();
	}

	// Every conversation is in memory already.
	public void loadAllConversations() {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** The conversations that hold messages, by user name or group id. */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new HashMap<String, EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getMsgCount() > 0) {
				all.put(conversation.getUserName(), conversation);
			}
		}
		return all;
	}

	public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		return conversations.remove(username) != null;
	}

	public boolean deleteConversation(String username, boolean deleteMessages) {
		return deleteConversation(username, false, deleteMessages);
	}

	public void clearConversation(String username) {
		getConversation(username).clear();
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		EMConversation conversation = getConversation(message.to);
		if (!conversation.getAllMessages().contains(message)) {
			conversation.addMessage(message);
		}
		message.status = EMMessage.Status.SUCCESS;
		callback.onSuccess();
		if (message.chatType == EMMessage.ChatType.Chat && message.to.equals(currentUser)) {
			EMMessage received = message.received();
			getConversation(received.from).addMessage(received);
			dispatch(message.type == EMMessage.Type.CMD ? EMNotifierEvent.Event.EventNewCMDMessage
					: EMNotifierEvent.Event.EventNewMessage, received);
		}
	}

	/** Messages of a group whose messages are blocked. */
	public boolean isSlientMessage(EMMessage message) {
		return message.chatType == EMMessage.ChatType.GroupChat
				&& EMGroupManager.getInstance().isBlocked(message.to);
	}

	public void setMessageListened(EMMessage message) {
		message.listened = true;
	}

	// Files are never downloaded: they are on this device already.
	public void asyncFetchMessage(EMMessage message) {
		message.status = EMMessage.Status.SUCCESS;
	}

	// Read receipts go to the sender, and no sender waits for them here.
	public void ackMessageRead(String username, String msgId) {
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.put(listener, null);
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private void dispatch(EMNotifierEvent.Event event, EMMessage message) {
		// a copy, as a listener may unregister itself
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : new ArrayList<Map.Entry<EMEventListener, List<EMNotifierEvent.Event>>>(listeners.entrySet())) {
			if (entry.getValue() == null || entry.getValue().contains(event)) {
				entry.getKey().onEvent(new EMNotifierEvent(event, message));
			}
		}
	}
}
