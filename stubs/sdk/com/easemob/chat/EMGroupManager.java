// Stand-in for the Easemob SDK: keeps groups in the process, with no server. A group not known yet
// is made on first use, with the logged-in user as its member.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	// Every group is in memory already.
	public void loadAllGroups() {
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			group.members.add(EMChatManager.getInstance().currentUser);
			groups.put(groupId, group);
		}
		return group;
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.groupId, group);
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
		getGroupFromServer(groupId).msgBlocked = true;
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		getGroupFromServer(groupId).msgBlocked = false;
	}

	boolean isBlocked(String groupId) {
		EMGroup group = groups.get(groupId);
		return group != null && group.msgBlocked;
	}
}
