// Stand-in for the Easemob SDK: keeps groups in the process, with no server. A group's members are
// those that the app's backend gave it (addUsersToGroup, removeUserFromGroup: the server stand-in,
// as the backend does through Easemob's server API); a group that was never given members is unknown.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException();
		}
		return group;
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.groupId, group);
	}

	/** Adds the users to the group, which is made if it is not known yet. */
	public synchronized void addUsersToGroup(String groupId, String[] newmembers) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		for (String member : newmembers) {
			if (!group.members.contains(member)) {
				group.members.add(member);
			}
		}
	}

	public synchronized void removeUserFromGroup(String groupId, String username) {
		EMGroup group = groups.get(groupId);
		if (group != null) {
			group.members.remove(username);
		}
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
		getGroupFromServer(groupId).msgBlocked = true;
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		getGroupFromServer(groupId).msgBlocked = false;
	}

	synchronized boolean isBlocked(String groupId) {
		EMGroup group = groups.get(groupId);
		return group != null && group.msgBlocked;
	}

	/** The group's members now (none for an unknown group). */
	synchronized List<String> members(String groupId) {
		EMGroup group = groups.get(groupId);
		return group == null ? new ArrayList<String>() : new ArrayList<String>(group.members);
	}
}
