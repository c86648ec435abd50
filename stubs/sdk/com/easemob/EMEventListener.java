// Stand-in for the Easemob SDK: receives the events that EMChatManager hands out in the process.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
