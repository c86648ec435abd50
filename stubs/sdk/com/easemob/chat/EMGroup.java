// Stand-in for the Easemob SDK: a group as kept by EMGroupManager in the process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	final String groupId;
	final List<String> members = new ArrayList<String>();
	boolean msgBlocked;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public List<String> getMembers() {
		return members;
	}

	public boolean getMsgBlocked() {
		return msgBlocked;
	}
}
