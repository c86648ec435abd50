// Stand-in for the RongCloud SDK: conversation kinds.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

	public enum ConversationType {
		PRIVATE, CHATROOM;

		/** "private", "chatroom": the name used in conversation URIs. */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}
}
