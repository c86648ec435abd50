/*
 * The server stand-in's routes for finding things (see StandInServer): channels, share templates,
 * tag lists, search, categories and a skill's detail, each answer computed from the store.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class FindingRoutes {

    private FindingRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/app/channel/getChannelById", p -> {
            JSONObject channel = byId(s.store.table("channels"), p.get("id"));
            return channel == null ? StandInServer.fail("1") : StandInServer.suc("channel", channel);
        });
        // A sub-channel lists the skills of the category with its id.
        s.route("/app/channel/getSkillsBySecondCate", p -> StandInServer.suc("skillList",
                StandInServer.list(s.skills(k -> StandInServer.is(k, "categoryId", p.get("id"))), p)
                        .get("resultList")));
        s.route("/app/system/shareTemplate", p -> shareTemplate(s, p));
    }

    static JSONObject byId(JSONArray items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (StandInServer.is(items.getJSONObject(i), "id", id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** What a share says of the thing shared: 1, 2 a skill, 4 a user, 5 a promotion, 8 a channel. */
    private static JSONObject shareTemplate(StandInServer s, Map<String, String> p) {
        String type = p.get("type");
        JSONObject shared = "1".equals(type) || "2".equals(type) ? byId(s.store.skills, p.get("id"))
                : "4".equals(type) ? byId(s.store.users, p.get("id"))
                : "5".equals(type) ? byId(s.store.table("promotions"), p.get("id"))
                : "8".equals(type) ? byId(s.store.table("channels"), p.get("id")) : null;
        if (shared == null) {
            return StandInServer.fail("1");
        }
        String title = shared.getString(shared.containsKey("skillName") ? "skillName"
                : shared.containsKey("nickname") ? "nickname" : "name");
        JSONObject answer = StandInServer.suc("title", title);
        answer.put("body1", title + ": " + shared.getString("description"));
        answer.put("body2", shared.getString("description"));
        answer.put("profile", "");
        return answer;
    }
}
