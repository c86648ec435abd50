/*
 * The server stand-in's answers for the older publishing forms and skill lists (SkillListActivity,
 * BigStarCourseFragment, the service form ...), computed from the store.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class OlderPublishingRoutes {

    private OlderPublishingRoutes() {
    }

    static void register(StandInServer server) {
        StandInStore store = server.store;
        // The big-name courses: audio-visual skills, those of the most followed publishers first.
        server.route("/app/skill/getBigStarCourseSkill", p -> {
            JSONArray courses = server.skills(s -> StandInServer.is(s, "skillType", "1"));
            courses.sort((a, b) -> Integer.compare(followers(store, b), followers(store, a)));
            return StandInServer.list(courses, p);
        });
        // The service form: a service or activity published (skillType 0), fetched to edit, updated.
        server.route("/app/skill/v2/addSkill", p -> server.signed(p, user -> {
            JSONObject service = new JSONObject(true);
            service.put("id", store.newId());
            service.put("userId", user.get("id"));
            service.put("skillType", 0);
            fillService(service, user, p);
            store.skills.add(service);
            return StandInServer.suc();
        }));
        server.route("/app/skill/prepareUpdate", p -> {
            JSONObject skill = byId(store.skills, p.get("id"));
            return skill == null ? StandInServer.fail("1003") : store.withUser(skill);
        });
        server.route("/app/skill/v2/updateSkill", p -> server.signed(p, user -> {
            JSONObject service = byId(store.skills, p.get("id"));
            if (service == null || !StandInServer.is(service, "userId", user.getString("id"))) {
                return StandInServer.fail("1003");
            }
            fillService(service, user, p);
            return StandInServer.suc();
        }));
        registerSkillForm(server);
    }

    /** The classic skill form: its charge types from the store's constants, and its publish. */
    static void registerSkillForm(StandInServer server) {
        StandInStore store = server.store;
        server.route("/app/system/getConstants", p -> store.table(p.get("param")));
        server.route("/app/skill/add", p -> server.signed(p, user -> {
            JSONObject skill = new JSONObject(true);
            skill.put("id", store.newId());
            skill.put("userId", user.get("id"));
            skill.put("skillType", 0);
            for (String key : new String[]{"skillName", "categoryId", "chargeType", "timeLength", "addressDetail",
                    "consideration", "description", "videoUrl", "voiceUrl", "deadline"}) {
                skill.put(key, p.get(key));
            }
            JSONArray types = JSON.parseArray(p.get("serviceTypes"));
            JSONArray prices = JSON.parseArray(p.get("prices"));
            skill.put("serviceTypes", types);
            skill.put("prices", prices);
            skill.put("price", prices.get(0));
            // The first image sent is the cover.
            JSONArray images = p.containsKey("imageUrls") ? JSON.parseArray(p.get("imageUrls")) : new JSONArray();
            skill.put("skillImageUrl", images.isEmpty() ? "" : images.get(0));
            skill.put("imageUrls", images);
            JSONArray addresses = user.getJSONArray("addresses");
            if (addresses != null) {
                skill.put("userAddress", byId(addresses, p.get("addrId")));
            }
            store.skills.add(skill);
            return StandInServer.suc("skillId", skill.get("id"));
        }));
    }

    /** The fields that the service form sends; the address by its id among the user's addresses. */
    private static void fillService(JSONObject service, JSONObject user, Map<String, String> p) {
        for (String key : new String[]{"placeType", "skillName", "categoryId", "startTime", "endTime",
                "skillImageUrl", "videoUrl", "description", "deadline", "newType"}) {
            if (p.containsKey(key)) {
                service.put(key, p.get(key));
            }
        }
        if (p.containsKey("skillTags")) {
            service.put("skillTagList", JSON.parseArray(p.get("skillTags")));
        }
        if (p.containsKey("imageUrls")) {
            service.put("imageUrls", JSON.parseArray(p.get("imageUrls")));
        }
        if (p.containsKey("priceSets")) {
            JSONArray sets = JSON.parseArray(p.get("priceSets"));
            service.put("priceSets", sets);
            service.put("price", sets.getJSONObject(0).get("price"));
        }
        JSONArray addresses = user.getJSONArray("addresses");
        if (p.containsKey("addrId") && addresses != null) {
            service.put("userAddress", byId(addresses, p.get("addrId")));
        }
    }

    private static JSONObject byId(JSONArray items, String id) {
        for (Object o : items) {
            if (StandInServer.is((JSONObject) o, "id", id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int followers(StandInStore store, Object skill) {
        return store.userById(((com.alibaba.fastjson.JSONObject) skill).getLongValue("userId")).getIntValue("followNum");
    }
}
