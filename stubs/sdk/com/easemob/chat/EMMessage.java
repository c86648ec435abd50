// Stand-in for the Easemob SDK: a chat message as kept in the in-process store (EMChatManager).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong lastId = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public int progress;
	boolean listened;
	/**
	 * Message ids here are a counter kept in this process that starts at 1, so they repeat after a
	 * restart, unlike the SDK, whose ids stay unique.
	 */
	final String msgId = String.valueOf(lastId.incrementAndGet());
	final long msgTime = System.currentTimeMillis();
	final Type type;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	MessageBody body;
	final Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().currentUser;
		return message;
	}

	/** The copy that the recipient gets. */
	EMMessage received() {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.status = Status.SUCCESS;
		message.chatType = chatType;
		message.from = from;
		message.to = to;
		message.body = body;
		message.attributes.putAll(attributes);
		return message;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isListened() {
		return listened;
	}
}
