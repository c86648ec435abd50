/*
 * The server stand-in's answers for publishing: the categories a course is published
 * in, my published skills, my collections, edits of courses and services, computed from the store.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class PublishingRoutes {

    private PublishingRoutes() {
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        // The categories a skill may be published in: the leaves of the store's category tree.
        s.route("/app/category/getCategoryListV3", p -> {
            JSONArray leaves = new JSONArray();
            for (Object top : store.table("categories")) {
                leaves.addAll(((JSONObject) top).getJSONArray("childCategories"));
            }
            return StandInServer.suc("resultList", leaves);
        });
    
        registerPeople(s);
        // The tags of a category, joined.
        s.route("/app/category/getTagNamesByCategory", p ->
                StandInServer.suc("tagNames", String.join(";", tags(store, p.get("categoryId")))));
        // Services and offline activities: the tag types they may take, publish and update.
        s.route("/app/skill/getSkillNewTypeSet", p -> StandInServer.suc("set", store.table("serviceTypes")));
        // An image of a rich text, uploaded under this key: the address that serves it here.
        s.route("/app/other/saveHtmlImage", p -> {
            JSONObject image = StandInServer.suc("id", store.newId());
            image.put("imageUrl", s.url() + "/" + p.get("imageUrl"));
            return image;
        });
        // The app asks for a skill to edit unsigned, by its id.
        s.route("/app/skill/prepareUpdateV3", p -> whole(store, find(store, p.get("id"))));
        update(s, "/app/skill/updateMicroSkillV3", "skillId", (skill, p) -> fill(store, skill, p));
        s.route("/app/skill/delete", p -> s.signed(p, user -> {
            JSONObject skill = mine(store, user, p.get("id"));
            if (skill == null) {
                return StandInServer.fail("1003");
            }
            store.skills.remove(skill);
            store.table("lives").remove(skill);
            return StandInServer.suc();
        }));
    }

    /**
     * Buyers come from the table "orders" ({id, skillId, userId: the buyer, paid}),
     * collectors and my collections from the Finding area's favourites, table "collections"
     * ({userId, skillId}).
     */
    static void registerPeople(StandInServer s) {
        StandInStore store = s.store;
        s.route("/app/u/getSkillBuyerList", p -> s.signed(p, user -> {
            JSONArray buyers = new JSONArray();
            for (Object o : store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (StandInServer.is(order, "skillId", p.get("skillId"))) {
                    JSONObject buyer = new JSONObject(true);
                    buyer.putAll(store.userById(order.getLongValue("userId")));
                    buyer.put("orderId", order.get("id"));
                    buyer.put("statusDesc", order.getIntValue("paid") == 1 ? "Paid" : "Unpaid");
                    buyer.put("skillType", find(store, p.get("skillId")).get("skillType"));
                    buyers.add(buyer);
                }
            }
            return StandInServer.list(buyers, p);
        }));
        s.route("/app/u/getSkillCollectorList", p -> s.signed(p, user -> {
            JSONArray collectors = new JSONArray();
            for (Object o : store.table("collections")) {
                if (StandInServer.is((JSONObject) o, "skillId", p.get("skillId"))) {
                    collectors.add(store.userById(((JSONObject) o).getLongValue("userId")));
                }
            }
            return StandInServer.list(collectors, p);
        }));
        // A live has no skillType of its own: it is type 2.
        s.route("/app/skill/getMyCollections", p -> s.signed(p, user -> {
            JSONArray collected = new JSONArray();
            for (Object o : store.table("collections")) {
                JSONObject skill = find(store, ((JSONObject) o).getString("skillId"));
                if (StandInServer.is((JSONObject) o, "userId", user.getString("id")) && skill != null
                        && String.valueOf(skill.getOrDefault("skillType", 2)).equals(p.get("skillType"))) {
                    collected.add(asSkill(store, skill));
                }
            }
            return StandInServer.list(collected, p);
        }));
    }

    /** An audio-visual course as the publish and update forms send it: fields, lessons, price sets. */
    static void fill(StandInStore store, JSONObject skill, Map<String, String> p) {
        for (String key : new String[]{"skillName", "categoryId", "description", "skillImageUrl", "mediaType",
                "distributionRate"}) {
            if (p.containsKey(key)) {
                skill.put(key, p.get(key));
            }
        }
        Object categoryName = categoryName(store, p.get("categoryId"));
        if (categoryName != null) {
            skill.put("categoryName", categoryName);
        }
        // Lessons and price sets without an id are new: they get one.
        for (String[] list : new String[][]{{"params", "videolist"}, {"priceSets", "priceSets"}}) {
            if (p.containsKey(list[0])) {
                JSONArray items = JSON.parseArray(p.get(list[0]));
                for (Object item : items) {
                    ((JSONObject) item).putIfAbsent("id", store.newId());
                    transcoded(store, (JSONObject) item);
                }
                skill.put(list[1], items);
            }
        }
        // The course lasts as long as its lessons together.
        if (p.containsKey("params")) {
            skill.put("videoLength", skill.getJSONArray("videolist").stream()
                    .mapToInt(lesson -> ((JSONObject) lesson).getIntValue("videoLength")).sum());
        }
        if (skill.containsKey("priceSets") && !skill.getJSONArray("priceSets").isEmpty()) {
            skill.put("price", skill.getJSONArray("priceSets").getJSONObject(0).get("price"));
        }
    }

    /**
     * A new lesson names its uploaded file by the persistentId of its transcoding (UploadRoutes):
     * it is kept with the file's playable address instead, as the transcoding backend answers it.
     */
    private static void transcoded(StandInStore store, JSONObject lesson) {
        for (Object o : store.table("transcodes")) {
            JSONObject done = (JSONObject) o;
            if (StandInServer.is(done, "persistentId", lesson.getString("persistentId"))) {
                boolean audio = done.getString("ops").endsWith("mp3");
                for (String key : audio ? new String[]{"audioUrl"} : new String[]{"videoUrlH", "videoUrlM", "videoUrlL"}) {
                    lesson.put(key, done.get("url"));
                }
                lesson.put("dealStatus", 2);
                lesson.remove("persistentId");
            }
        }
    }

    /** The name of the category (a leaf of the store's category tree) of this id, or null. */
    static Object categoryName(StandInStore store, String id) {
        for (Object top : store.table("categories")) {
            for (Object leaf : ((JSONObject) top).getJSONArray("childCategories")) {
                if (StandInServer.is((JSONObject) leaf, "id", id)) {
                    return ((JSONObject) leaf).get("categoryName");
                }
            }
        }
        return null;
    }

    /** The skill with its publisher, as an answer of its own (its "status" is the skill's review state). */
    static JSONObject whole(StandInStore store, JSONObject skill) {
        return skill == null ? StandInServer.fail("1003") : store.withUser(skill);
    }

    private static java.util.List<String> tags(StandInStore store, String categoryId) {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (Object o : store.table("categoryTags")) {
            if (StandInServer.is((JSONObject) o, "categoryId", categoryId)) {
                found.addAll(((JSONObject) o).getJSONArray("tags").toJavaList(String.class));
            }
        }
        return found;
    }

    /** An update of one of my skills, named by the form field idKey. */
    private static void update(StandInServer s, String path, String idKey,
            java.util.function.BiConsumer<JSONObject, Map<String, String>> change) {
        s.route(path, p -> s.signed(p, user -> {
            JSONObject skill = mine(s.store, user, p.get(idKey));
            if (skill == null) {
                return StandInServer.fail("1003");
            }
            change.accept(skill, p);
            return StandInServer.suc();
        }));
    }

    /** A skill of the store by its id, or a live by its skill id (a live's own id is its segment's). */
    static JSONObject find(StandInStore store, String id) {
        for (JSONArray table : new JSONArray[]{store.skills, store.table("lives")}) {
            for (Object o : table) {
                if (StandInServer.is((JSONObject) o, table == store.skills ? "id" : "skillId", id)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /**
     * A skill, or a live, as lists of skills show it: a live by its skill id, of type 2, with its segment id and
     * the unit of its price (yuan).
     */
    static JSONObject asSkill(StandInStore store, JSONObject item) {
        JSONObject view = store.withUser(item);
        if (!store.skills.contains(item)) {
            view.put("id", item.get("skillId"));
            view.put("segmentId", item.get("id"));
            view.put("skillType", 2);
            view.put("unitPrice", " yuan");
        }
        return view;
    }

    /** The skill of this id if the user published it. */
    static JSONObject mine(StandInStore store, JSONObject user, String id) {
        JSONObject skill = find(store, id);
        return skill != null && StandInServer.is(skill, "userId", user.getString("id")) ? skill : null;
    }
}
