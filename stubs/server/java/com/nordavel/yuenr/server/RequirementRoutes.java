/*
 * The server stand-in's requirement routes: publish, update, delete, put online or offline, my
 * requirements and my bids, a requirement's detail with its bidders, bidding with one of my
 * skills, and my visible skills to bid with. Requirements are kept in the store's table
 * "requirements" (seed.json's key of that name), each with its bids under "biddings"; the
 * category names come from seed.json's "requirementCategories". The photos sent with the form are
 * kept in the store's files.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class RequirementRoutes {

    private RequirementRoutes() {
    }

    static void register(StandInServer s) {
        JSONArray requirements = s.store.table("requirements");
        s.route("/yuenr/requirement/add", p -> s.signed(p, user -> {
            JSONObject requirement = new JSONObject(true);
            requirement.put("id", s.store.newId());
            requirement.put("userId", user.get("id"));
            requirement.put("status", 1);
            requirement.put("visibleFlag", 1);
            requirement.put("district", user.get("district"));
            requirement.put("subDistrict", user.get("subDistrict"));
            requirement.put("images", new JSONArray());
            requirement.put("biddings", new JSONArray());
            fill(s, requirement, p);
            requirements.add(0, requirement);
            return StandInServer.suc();
        }));
        s.route("/yuenr/requirement/update", p -> mine(s, p, (user, requirement) -> {
            JSONArray images = requirement.getJSONArray("images");
            images.removeIf(image -> StandInServer.values(p, "deleteImageIds").contains(
                    String.valueOf(((JSONObject) image).get("id"))));
            fill(s, requirement, p);
            return StandInServer.suc();
        }));
        s.route("/yuenr/requirement/delete", p -> mine(s, p, (user, requirement) -> {
            requirements.remove(requirement);
            return StandInServer.suc();
        }));
        s.route("/yuenr/requirement/setOnOrOff", p -> mine(s, p, (user, requirement) -> {
            requirement.put("visibleFlag", Integer.parseInt(p.get("visibleFlag")));
            return StandInServer.suc();
        }));
        s.route("/yuenr/requirement/getRequirements", p -> s.signed(p, user -> {
            JSONArray found = new JSONArray();
            for (Object o : requirements) {
                if (StandInServer.is((JSONObject) o, "userId", user.getString("id"))) {
                    found.add(view(s, (JSONObject) o, user));
                }
            }
            return StandInServer.list(found, p);
        }));
        s.route("/yuenr/requirement/getBiddingRequirements", p -> s.signed(p, user -> {
            JSONArray found = new JSONArray();
            for (Object o : requirements) {
                if (bidOf((JSONObject) o, user) != null) {
                    found.add(view(s, (JSONObject) o, user));
                }
            }
            return StandInServer.list(found, p);
        }));
        s.route("/app/requirement/getRequirementDetail", p -> {
            JSONObject requirement = byId(requirements, p.get("id"));
            if (requirement == null) {
                return StandInServer.fail("1003");
            }
            JSONObject answer = StandInServer.suc();
            answer.putAll(view(s, requirement, s.store.user(p.get("accessToken"))));
            return answer;
        });
        s.route("/yuenr/requirement/bidding", p -> s.signed(p, user -> {
            JSONObject requirement = byId(requirements, p.get("requirementId"));
            JSONObject skill = null;
            for (Object o : s.store.skills) {
                if (StandInServer.is((JSONObject) o, "id", p.get("skillId"))
                        && StandInServer.is((JSONObject) o, "userId", user.getString("id"))) {
                    skill = (JSONObject) o;
                }
            }
            // One bid a bidder, on someone else's requirement while it is online.
            if (requirement == null || skill == null || bidOf(requirement, user) != null
                    || StandInServer.is(requirement, "userId", user.getString("id"))
                    || !StandInServer.is(requirement, "visibleFlag", "1")) {
                return StandInServer.fail("1001");
            }
            JSONObject bid = new JSONObject(true);
            bid.put("userId", user.get("id"));
            bid.put("userSkillId", skill.get("id"));
            bid.put("skillName", skill.get("skillName"));
            bid.put("skillType", skill.get("skillType"));
            bid.put("message", p.get("message"));
            requirement.getJSONArray("biddings").add(bid);
            return StandInServer.suc();
        }));
        // The app parses this answer as a list of skills: a JSON array, not an object. A skill
        // taken off sale (visibleFlag 0) isn't offered.
        s.route("/app/skill/getMyVisableSkills", p -> s.signedList(p, user -> s.skills(skill ->
                StandInServer.is(skill, "userId", user.getString("id")) && !StandInServer.is(skill, "visibleFlag", "0"))));
    }

    /**
     * The form's fields of a requirement, its category as the app's Category, and the photos that
     * came with the form (a part named images each), kept in the store's files.
     */
    private static void fill(StandInServer s, JSONObject requirement, Map<String, String> p) {
        List<String> photos = StandInServer.values(p, "images");
        List<String> names = StandInServer.values(p, "images.name");
        for (int i = 0; i < photos.size(); i++) {
            JSONObject image = new JSONObject(true);
            image.put("id", s.store.newId());
            image.put("imageUrl", "requirement/" + image.get("id") + "/" + names.get(i));
            s.store.files.put(image.getString("imageUrl"), photos.get(i).getBytes(StandardCharsets.ISO_8859_1));
            requirement.getJSONArray("images").add(image);
        }
        for (String key : new String[]{"title", "description", "deadline"}) {
            requirement.put(key, p.get(key));
        }
        requirement.put("price", Integer.parseInt(p.get("price")));
        for (Object o : s.store.table("requirementCategories")) {
            if (StandInServer.is((JSONObject) o, "id", p.get("categoryId"))) {
                requirement.put("category", o);
            }
        }
    }

    /** Answers for the signed-in user's own requirement named by the form's id. */
    private static JSONObject mine(StandInServer s, Map<String, String> p,
                                   BiFunction<JSONObject, JSONObject, JSONObject> answer) {
        return s.signed(p, user -> {
            JSONObject requirement = byId(s.store.table("requirements"), p.get("id"));
            return requirement == null || !StandInServer.is(requirement, "userId", user.getString("id"))
                    ? StandInServer.fail(requirement == null ? "1003" : "1001") : answer.apply(user, requirement);
        });
    }

    private static JSONObject byId(JSONArray requirements, String id) {
        for (Object o : requirements) {
            if (StandInServer.is((JSONObject) o, "id", id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject bidOf(JSONObject requirement, JSONObject user) {
        for (Object bid : requirement.getJSONArray("biddings")) {
            if (user != null && StandInServer.is((JSONObject) bid, "userId", user.getString("id"))) {
                return (JSONObject) bid;
            }
        }
        return null;
    }

    /** The requirement as the app reads it: its publisher, its bidders' names, and the viewer's bid. */
    private static JSONObject view(StandInServer s, JSONObject requirement, JSONObject viewer) {
        JSONObject view = s.store.withUser(requirement);
        JSONObject publisher = s.store.userById(requirement.getLongValue("userId"));
        JSONObject user = view.getJSONObject("user");
        user.put("sex", publisher.get("sex"));
        user.put("subDistrict", publisher.get("subDistrict"));
        // The stand-in knows no one's coordinates, so the distance is left blank.
        user.put("distance", "");
        JSONArray bids = new JSONArray();
        for (Object bid : requirement.getJSONArray("biddings")) {
            bids.add(s.store.withUser((JSONObject) bid));
        }
        view.put("biddings", bids);
        view.put("biddingNum", bids.size());
        view.put("isBidding", bidOf(requirement, viewer) == null ? 0 : 1);
        // Past its deadline ("yyyy-MM-dd HH:mm"), a requirement has expired.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        view.put("isExpire", String.valueOf(requirement.get("deadline")).compareTo(now) < 0 ? 1 : 0);
        return view;
    }
}
