/*
 * The server stand-in's routes for the shared screens: joining a group chat from a scanned code.
 */
package com.nordavel.yuenr.server;

import static com.nordavel.yuenr.server.StandInServer.fail;
import static com.nordavel.yuenr.server.StandInServer.is;
import static com.nordavel.yuenr.server.StandInServer.suc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SharedRoutes {

    static void register(StandInServer s) {
        // operateId 0 adds the signed-in user to the group's members, 1 takes them out.
        s.route("/app/u/operateMemberToGroup", p -> s.signed(p, user -> {
            for (Object o : s.store.table("chatGroups")) {
                JSONObject group = (JSONObject) o;
                if (is(group, "id", p.get("groupId"))) {
                    JSONArray members = group.getJSONArray("members");
                    members.remove(user.get("id"));
                    if ("0".equals(p.get("operateId"))) {
                        members.add(user.get("id"));
                    }
                    return suc();
                }
            }
            return fail("1001");
        }));
    }
}
