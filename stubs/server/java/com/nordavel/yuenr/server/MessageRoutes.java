/*
 * The server stand-in's routes of the messages area: system notifications and their read marks,
 * Q&A groups (store table "groups": groupId, ownerId, name, imgUrl, members as user ids), their
 * members and quitting, and the name and picture that chats show for a user. As the backend does
 * through Easemob's server, each group's chat (the Easemob stand-in's EMGroupManager) is given the
 * group's members, at the start and as users join and quit.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        EMGroupManager chats = EMGroupManager.getInstance();
        for (Object o : store.table("groups")) {
            String groupId = ((JSONObject) o).getString("groupId");
            try {
                for (String member : new ArrayList<String>(chats.getGroupFromServer(groupId).getMembers())) {
                    chats.removeUserFromGroup(groupId, member);
                }
            } catch (EaseMobException unknown) {
                // A group that the chat server doesn't know yet is made with its first members.
            }
            chats.addUsersToGroup(groupId, ((JSONObject) o).getJSONArray("members").stream().map(String::valueOf)
                    .toArray(String[]::new));
        }
        s.route("/app/notification/getNotifications", p -> s.signed(p, user ->
                StandInServer.list(notifications(store, user), p)));
        s.route("/app/notification/updateReadStatus", p -> s.signed(p, user -> {
            JSONObject notification = find(notifications(store, user), "id", p.get("id"));
            if (notification == null) {
                return StandInServer.fail("1003");
            }
            notification.put("isRead", 1);
            return StandInServer.suc();
        }));
        s.route("/app/u/getNicknameAndProfileImage", p -> {
            JSONObject user = store.userById(Long.parseLong(p.get("id")));
            if (user == null) {
                return StandInServer.fail("1005");
            }
            JSONObject answer = StandInServer.suc("id", user.get("id"));
            answer.put("nickname", user.get("nickname"));
            answer.put("profileImageUrl", user.get("profileImageUrl"));
            return answer;
        });
        s.route("/app/u/getMyGroups", p -> s.signed(p, user -> {
            JSONArray mine = new JSONArray();
            for (Object o : store.table("groups")) {
                if (member((JSONObject) o, user) >= 0) {
                    mine.add(view((JSONObject) o));
                }
            }
            return StandInServer.list(mine, p);
        }));
        s.route("/app/u/getDetailByGroupId", p -> s.signed(p, user -> {
            JSONObject group = find(store.table("groups"), "groupId", p.get("groupId"));
            if (group == null) {
                return StandInServer.fail("1003");
            }
            JSONObject answer = StandInServer.suc();
            answer.putAll(view(group));
            return answer;
        }));
        s.route("/app/u/getMemberListById", p -> s.signed(p, user -> {
            JSONObject group = find(store.table("groups"), "groupId", p.get("groupId"));
            JSONArray members = new JSONArray();
            for (Object id : group == null ? new JSONArray() : group.getJSONArray("members")) {
                members.add(store.userById(((Number) id).longValue()));
            }
            return StandInServer.list(members, p);
        }));
        // operateId 1: the signed-in user quits the group.
        // operateId 0 joins the group (a scanned group code), 1 quits it.
        s.route("/app/u/operateMemberToGroup", p -> s.signed(p, user -> {
            JSONObject group = find(store.table("groups"), "groupId", p.get("groupId"));
            if (group != null && "0".equals(p.get("operateId"))) {
                if (member(group, user) < 0) {
                    group.getJSONArray("members").add(user.get("id"));
                    chats.addUsersToGroup(group.getString("groupId"), new String[]{user.getString("id")});
                }
                return StandInServer.suc();
            }
            // An unknown group does not exist; a non-member's quit could not be done.
            if (group == null || !"1".equals(p.get("operateId")) || member(group, user) < 0) {
                return StandInServer.fail(group == null ? "1003" : "1001");
            }
            group.getJSONArray("members").remove(member(group, user));
            chats.removeUserFromGroup(group.getString("groupId"), user.getString("id"));
            return StandInServer.suc();
        }));
    }

    /** The notifications sent to the user (their userId), in the order they were stored (oldest first). */
    static JSONArray notifications(StandInStore store, JSONObject user) {
        JSONArray mine = new JSONArray();
        for (Object o : store.table("notifications")) {
            if (StandInServer.is((JSONObject) o, "userId", user.getString("id"))) {
                mine.add(o);
            }
        }
        return mine;
    }

    /** A group as the app's GroupInfo reads it, with its member count. */
    private static JSONObject view(JSONObject group) {
        JSONObject view = new JSONObject(true);
        view.putAll(group);
        view.remove("members");
        view.put("affiliationsCount", group.getJSONArray("members").size());
        return view;
    }

    /** The user's index among the group's members, or -1. */
    private static int member(JSONObject group, JSONObject user) {
        JSONArray members = group.getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.getLongValue(i) == user.getLongValue("id")) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject find(JSONArray table, String key, String value) {
        for (Object o : table) {
            if (StandInServer.is((JSONObject) o, key, value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
