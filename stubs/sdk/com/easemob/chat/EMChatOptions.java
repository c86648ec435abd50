// Stand-in for the Easemob SDK: chat options. The in-process store keeps every message in memory,
// so the number of messages loaded limits nothing.
package com.easemob.chat;

public class EMChatOptions {
	public void setNumberOfMessagesLoaded(int number) {
	}
}
