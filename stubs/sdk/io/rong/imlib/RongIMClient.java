// Stand-in for the RongCloud SDK (IMLib): a small replacement that keeps conversations and messages
// in the process, with no network, each user's conversations apart. connect always succeeds and
// hands back the token itself as the user id. A sent message is stored in the sender's conversation
// and reported to the send callbacks (one whose content encodes to more than the SDK's 128 KB limit is
// refused before it is stored, through the send callback's error); a private message's received copy is stored in the
// recipient's conversation with the sender and counted unread, and when the recipient is the
// connected user it is handed to the receive listener.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	private static final RongIMClient instance = new RongIMClient();
	private static OnReceiveMessageListener receiveListener;
	private static final int MAX_MESSAGE_SIZE = 128 * 1024;

	private String userId;
	private int lastMessageId;
	// by owner, conversation type and target id
	private final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
	private final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	// Nothing to set up: there is no server.
	public static void init(Context context) {
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void connect(String token, ConnectCallback callback) {
		instance.userId = token;
		if (callback != null) {
			callback.onSuccess(token);
		}
	}

	public void disconnect() {
		userId = null;
	}

	/** Content classes must carry @MessageTag. */
	public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
		if (!type.isAnnotationPresent(MessageTag.class)) {
			throw new AnnotationNotFoundException(type.getName());
		}
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public void joinChatRoom(String chatroomId, int defMessageCount, OperationCallback callback) {
		callback.onSuccess();
	}

	public void quitChatRoom(String chatroomId, OperationCallback callback) {
		callback.onSuccess();
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
		if (content.encode().length > MAX_MESSAGE_SIZE) {
			callback.onError(0, ErrorCode.RC_MSG_SIZE_OUT_OF_LIMIT);
			return;
		}
		Message message = store(key(userId, type, targetId), type, content);
		callback.onSuccess(++lastMessageId);
		resultCallback.onSuccess(message);
		if (type == Conversation.ConversationType.PRIVATE) {
			String received = key(targetId, type, userId);
			Message copy = store(received, type, content);
			unreadCounts.put(received, unreadCounts.containsKey(received) ? unreadCounts.get(received) + 1 : 1);
			if (receiveListener != null && targetId.equals(userId)) {
				receiveListener.onReceived(copy, 0);
			}
		}
	}

	public int getUnreadCount(Conversation.ConversationType type, String targetId) {
		Integer count = unreadCounts.get(key(userId, type, targetId));
		return count == null ? 0 : count;
	}

	/** The connected user's last messages with the target, oldest first. */
	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
			ResultCallback<List<Message>> callback) {
		List<Message> messages = conversations.get(key(userId, type, targetId));
		messages = messages == null ? new ArrayList<Message>() : messages;
		callback.onSuccess(new ArrayList<Message>(messages.subList(Math.max(0, messages.size() - count), messages.size())));
	}

	public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		conversations.remove(key(userId, type, targetId));
		unreadCounts.remove(key(userId, type, targetId));
		if (callback != null) {
			callback.onSuccess(true);
		}
	}

	private Message store(String key, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.setConversationType(type);
		message.setContent(content);
		message.setSentTime(System.currentTimeMillis());
		List<Message> messages = conversations.get(key);
		if (messages == null) {
			messages = new ArrayList<Message>();
			conversations.put(key, messages);
		}
		messages.add(message);
		return message;
	}

	private static String key(String owner, Conversation.ConversationType type, String targetId) {
		return owner + "/" + type.getName() + "/" + targetId;
	}

	public enum ErrorCode {
		FORBIDDEN_IN_CHATROOM(1, "forbidden in chat room"),
		RC_MSG_SIZE_OUT_OF_LIMIT(30016, "message size out of limit");

		private final int value;
		private final String message;

		ErrorCode(int value, String message) {
			this.value = value;
			this.message = message;
		}

		public int getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public abstract static class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}
}
