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
            service.put("visibleFlag", 1);
            fillService(store, service, user, p);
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
            fillService(store, service, user, p);
            return StandInServer.suc();
        }));
        registerSkillForm(server);
    }

    /** The classic skill form: its charge types from the store's constants, its publish and update. */
    static void registerSkillForm(StandInServer server) {
        StandInStore store = server.store;
        server.route("/app/system/getConstants", p -> store.table(p.get("param")));
        server.route("/app/skill/add", p -> server.signed(p, user -> {
            JSONObject skill = new JSONObject(true);
            skill.put("id", store.newId());
            skill.put("userId", user.get("id"));
            skill.put("skillType", 0);
            skill.put("visibleFlag", 1);
            skill.put("images", new JSONArray());
            fillSkill(store, skill, user, p);
            store.skills.add(skill);
            return StandInServer.suc("skillId", skill.get("id"));
        }));
        // The names that skills of the category go by, with how many skills use each, matching the keyword.
        server.route("/app/category/getTagsByCategory", p -> {
            Map<String, JSONObject> names = new java.util.LinkedHashMap<>();
            String keyword = p.getOrDefault("keyword", "").toLowerCase();
            for (Object o : store.skills) {
                JSONObject skill = (JSONObject) o;
                String name = skill.getString("skillName");
                if (StandInServer.is(skill, "categoryId", p.get("categoryId")) && name.toLowerCase().contains(keyword)) {
                    JSONObject tag = names.computeIfAbsent(name, n -> new JSONObject(true));
                    tag.put("tagName", name);
                    tag.put("userNum", tag.getIntValue("userNum") + 1);
                }
            }
            return new JSONArray(new java.util.ArrayList<Object>(names.values()));
        });
        // My skills of a type, and a skill of mine put on or off sale (visibleFlag 1 or 0).
        // Lives (type 2) are kept apart, in the store's lives.
        server.route("/app/skill/getMySkills", p -> server.signedList(p, user -> {
            JSONArray mine = server.skills(skill -> StandInServer.is(skill, "userId", user.getString("id"))
                    && String.valueOf(skill.getOrDefault("skillType", 0)).equals(p.get("skillType")));
            for (Object live : "2".equals(p.get("skillType")) ? store.table("lives") : new JSONArray()) {
                if (StandInServer.is((JSONObject) live, "userId", user.getString("id"))) {
                    mine.add(PublishingRoutes.asSkill(store, (JSONObject) live));
                }
            }
            return mine;
        }));
        server.route("/app/skill/setOnSell", p -> server.signed(p, user -> sell(store, user, p.get("id"), 1)));
        server.route("/app/skill/setOffSell", p -> server.signed(p, user -> sell(store, user, p.get("id"), 0)));
        server.route("/app/skill/update", p -> server.signed(p, user -> {
            JSONObject skill = byId(store.skills, p.get("id"));
            if (skill == null || !StandInServer.is(skill, "userId", user.getString("id"))) {
                return StandInServer.fail("1003");
            }
            JSONArray deleted = JSON.parseArray(p.get("deletedImageIds"));
            skill.getJSONArray("images").removeIf(image -> deleted.stream().map(String::valueOf)
                    .anyMatch(id -> id.equals(((JSONObject) image).getString("id"))));
            fillSkill(store, skill, user, p);
            return StandInServer.suc();
        }));
    }

    /**
     * A skill as the form sends it, with its category's name, kept in the shape that the app reads back (service
     * types and prices joined by ";", the notes as "notice"); new images follow the kept ones, the first is the cover.
     */
    private static void fillSkill(StandInStore store, JSONObject skill, JSONObject user, Map<String, String> p) {
        for (String[] key : new String[][]{{"skillName", "skillName"}, {"categoryId", "categoryId"},
                {"chargeType", "chargeType"}, {"timeLength", "timeLong"}, {"consideration", "notice"},
                {"description", "description"}, {"videoUrl", "videoUrl"}, {"voiceUrl", "audioUrl"},
                {"deadline", "deadline"}}) {
            skill.put(key[1], p.get(key[0]));
        }
        skill.put("placeType", String.join(";", JSON.parseArray(p.get("serviceTypes"), String.class)));
        skill.put("price", String.join(";", JSON.parseArray(p.get("prices"), String.class)));
        skill.put("categoryName", PublishingRoutes.categoryName(store, p.get("categoryId")));
        JSONArray images = skill.getJSONArray("images");
        if (p.containsKey("imageUrls")) {
            for (Object url : JSON.parseArray(p.get("imageUrls"))) {
                JSONObject image = new JSONObject(true);
                image.put("id", store.newId());
                image.put("imageUrl", url);
                images.add(image);
            }
            skill.put("skillImageUrl", images.isEmpty() ? "" : images.getJSONObject(0).get("imageUrl"));
        }
        JSONArray addresses = user.getJSONArray("addresses");
        if (addresses != null) {
            skill.put("userAddress", byId(addresses, p.get("addrId")));
        }
    }

    /**
     * The fields that the service form sends, with its category's name; the address by its id among
     * the user's addresses, or online (-2).
     */
    private static void fillService(StandInStore store, JSONObject service, JSONObject user, Map<String, String> p) {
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
            // Its places: those of its sets together, or no limit (-1) where a set gives none.
            service.put("maxNum", sets.stream().anyMatch(set -> ((JSONObject) set).getIntValue("maxNum") <= 0) ? -1
                    : sets.stream().mapToInt(set -> ((JSONObject) set).getIntValue("maxNum")).sum());
        }
        Object categoryName = PublishingRoutes.categoryName(store, p.get("categoryId"));
        if (categoryName != null) {
            service.put("categoryName", categoryName);
        }
        JSONArray addresses = user.getJSONArray("addresses");
        if ("-2".equals(p.get("addrId"))) {
            service.put("userAddress", new JSONObject(true).fluentPut("id", -2).fluentPut("address", "Online"));
        } else if (p.containsKey("addrId") && addresses != null) {
            service.put("userAddress", byId(addresses, p.get("addrId")));
        }
    }

    private static JSONObject sell(StandInStore store, JSONObject user, String id, int visible) {
        JSONObject skill = PublishingRoutes.find(store, id);
        if (skill == null || !StandInServer.is(skill, "userId", user.getString("id"))) {
            return StandInServer.fail("1003");
        }
        skill.put("visibleFlag", visible);
        return StandInServer.suc();
    }

    private static JSONObject byId(JSONArray items, String id) {
        for (Object o : items) {
            if (StandInServer.is((JSONObject) o, "id", id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** How many follow the skill's publisher (People's table "follows"). */
    private static int followers(StandInStore store, Object skill) {
        String publisher = ((JSONObject) skill).getString("userId");
        return store.count("follows", row -> StandInServer.is(row, "followId", publisher));
    }
}
