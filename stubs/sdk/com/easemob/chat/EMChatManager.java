// Stand-in for the Easemob SDK: a small replacement that keeps each user's conversations and
// messages in the process, with no network. Login always succeeds; another user's login keeps the last 20
// messages of each of their conversations in memory; with no user logged in a send fails. A sent message is stored in
// its conversation; as the SDK's, the send's callback comes after the send returns (on the main thread).
// As Easemob's server does, a received copy reaches each addressee (the recipient of a
// one-to-one message, the other members of a group, as EMGroupManager keeps them) in their conversation
// with the sender or the group; it arrives after the send returns (on the main thread), and is handed to
// the registered event listeners when its addressee is the user logged in here then.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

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
	// whose conversations are in memory: a new session of another user loads them anew
	private String loadedUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	// by user, then by user name or group id
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	// null: every event
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (!username.equals(loadedUser)) {
			for (EMConversation conversation : store(username).values()) {
				conversation.keepLatest(20);
			}
		}
		currentUser = username;
		loadedUser = username;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Ends the session; the user's conversations stay for the next login. */
	public void logout() {
		currentUser = null;
	}

	private Map<String, EMConversation> store(String user) {
		Map<String, EMConversation> store = stores.get(String.valueOf(user));
		if (store == null) {
			store = new HashMap<String, EMConversation>();
			stores.put(String.valueOf(user), store);
		}
		return store;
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
		return conversation(currentUser, username);
	}

	private EMConversation conversation(String user, String username) {
		EMConversation conversation = store(user).get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			store(user).put(username, conversation);
		}
		return conversation;
	}

	/** The conversations that hold messages, by user name or group id. */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new HashMap<String, EMConversation>();
		for (EMConversation conversation : store(currentUser).values()) {
			if (conversation.getMsgCount() > 0) {
				all.put(conversation.getUserName(), conversation);
			}
		}
		return all;
	}

	public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		return store(currentUser).remove(username) != null;
	}

	public boolean deleteConversation(String username, boolean deleteMessages) {
		return deleteConversation(username, false, deleteMessages);
	}

	public void clearConversation(String username) {
		getConversation(username).clear();
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : store(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message, final EMCallBack callback) {
		EMConversation conversation = getConversation(message.to);
		if (!conversation.getAllMessages().contains(message)) {
			conversation.addMessage(message);
		}
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onError(-1, "not logged in");
				}
			});
			return;
		}
		message.from = currentUser;
		message.status = EMMessage.Status.SUCCESS;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
		boolean chat = message.chatType == EMMessage.ChatType.Chat;
		List<String> addressees = new ArrayList<String>();
		if (chat) {
			addressees.add(message.to);
		} else {
			addressees.addAll(EMGroupManager.getInstance().members(message.to));
			addressees.remove(message.from);
		}
		for (final String addressee : addressees) {
			final EMMessage received = message.received();
			conversation(addressee, chat ? received.from : received.to).addMessage(received);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (addressee.equals(currentUser)) {
						dispatch(received.type == EMMessage.Type.CMD ? EMNotifierEvent.Event.EventNewCMDMessage
								: EMNotifierEvent.Event.EventNewMessage, received);
					}
				}
			});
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
