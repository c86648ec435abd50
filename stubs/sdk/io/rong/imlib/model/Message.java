// Stand-in for the RongCloud SDK: a message as kept in the in-process store (RongIMClient).
package io.rong.imlib.model;

public class Message {
	private Conversation.ConversationType conversationType;
	private MessageContent content;
	private long sentTime;

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(Conversation.ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
}
