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
        // A promotion lists its skills; the topics list shows every promotion as a banner.
        s.route("/app/other/getActivity", p -> {
            JSONObject promotion = byId(s.store.table("promotions"), p.get("id"));
            if (promotion == null) {
                return StandInServer.fail("1");
            }
            JSONObject answer = StandInServer.suc();
            answer.putAll(promotion);
            JSONArray details = new JSONArray();
            for (Object id : promotion.getJSONArray("skillIds")) {
                JSONObject skill = s.store.withUser(byId(s.store.skills, String.valueOf(id)));
                JSONObject item = new JSONObject(true);
                item.put("title", skill.get("skillName"));
                item.put("content", skill.get("description"));
                item.put("price", skill.get("price"));
                item.put("nickname", skill.get("nickname"));
                item.put("skillId", skill.get("id"));
                item.put("skillType", skill.get("skillType"));
                details.add(item);
            }
            answer.put("details", details);
            return answer;
        });
        s.route("/app/other/getActivityList", p -> {
            JSONArray banners = new JSONArray();
            for (Object o : s.store.table("promotions")) {
                JSONObject promotion = (JSONObject) o;
                JSONObject banner = new JSONObject(true);
                banner.put("id", promotion.get("id"));
                banner.put("description", promotion.get("name"));
                banner.put("picUrl", promotion.get("picUrl"));
                banner.put("redirectType", 8);
                banner.put("redirectAddr", String.valueOf(promotion.get("id")));
                banners.add(banner);
            }
            return StandInServer.suc("banners", banners);
        });
        // The skills a user has joined or bought, newest first.
        s.route("/app/u/getUserLearn", p -> s.signed(p, user -> {
            JSONArray learned = new JSONArray();
            for (Object o : s.store.table("learns")) {
                JSONObject learn = (JSONObject) o;
                if (StandInServer.is(learn, "userId", user.getString("id"))) {
                    JSONObject item = new JSONObject(true);
                    item.putAll(byId(s.store.skills, learn.getString("skillId")));
                    item.put("id", learn.get("id"));
                    item.put("skillId", learn.get("skillId"));
                    learned.add(0, item);
                }
            }
            return StandInServer.list(learned, p);
        }));
        s.route("/app/u/deleteUserLearn", p -> s.signed(p, user -> {
            boolean removed = s.store.table("learns").removeIf(o -> StandInServer.is((JSONObject) o, "userId",
                    user.getString("id")) && StandInServer.is((JSONObject) o, "skillId", p.get("skillId")));
            return removed ? StandInServer.suc() : StandInServer.fail("1");
        }));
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
