/*
 * The server stand-in's routes of the People area (see StandInServer): home pages, follows,
 * reviews of a user, recommendations, contacts matched to users and the publisher's records.
 * Tables: "follows" {userId, followId}, "reviews", "recommendations", "institutions"; a user's Q&A
 * group is read from the messages' "groups".
 */
package com.nordavel.yuenr.server;

import static com.nordavel.yuenr.server.StandInServer.fail;
import static com.nordavel.yuenr.server.StandInServer.is;
import static com.nordavel.yuenr.server.StandInServer.list;
import static com.nordavel.yuenr.server.StandInServer.suc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.function.Function;

final class PeopleRoutes {

    private final StandInServer server;
    private final StandInStore store;

    private PeopleRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StandInServer s) {
        PeopleRoutes r = new PeopleRoutes(s);
        s.route("/app/u/getHomeUserV2", r::homeUser);
        s.route("/app/follow/follow", p -> s.signed(p, user -> r.follow(user, p.get("id"), true)));
        s.route("/app/follow/unFollow", p -> s.signed(p, user -> r.follow(user, p.get("id"), false)));
        s.route("/app/follow/getFollowings", p -> s.signed(p, user -> list(r.related(user.getString("id"), true), p)));
        s.route("/app/follow/getFollowers", p -> s.signed(p, user -> list(r.related(user.getString("id"), false), p)));
        s.route("/app/follow/getFollowersByUserId", p -> list(r.related(p.get("id"), false), p));
        s.route("/app/recommend/getRecommendsByUserID", p -> r.recommends("recommendedId", p.get("id"), p));
        s.route("/app/recommend/getRecommendsReceived", p -> s.signed(p, user -> r.recommends("recommendedId", user.getString("id"), p)));
        s.route("/app/recommend/getRecommendsSend", p -> s.signed(p, user -> r.recommends("recommenderId", user.getString("id"), p)));
        // The same path likes a skill (FindingRoutes) when no recommendation text comes with it.
        Function<Map<String, String>, ?> likeSkill = s.routeOf("/app/recommend/updateRecommend");
        s.route("/app/recommend/updateRecommend", p -> p.containsKey("recommendContent")
                ? (Object) s.signed(p, user -> r.recommend(user, p)) : likeSkill.apply(p));
        s.route("/app/u/verifyUser", p -> s.signed(p, user -> r.verify(user, p)));
        s.route("/app/u/getEditVerifyInfo", p -> s.signed(p, r::verifyInfo));
        s.route("/app/u/updateVerifyInfo", p -> s.signed(p, user -> {
            user.put("provePic", JSONArray.parseArray(p.get("provePic")));
            user.put("verifyTitle", p.get("verifyTitle"));
            user.put("description", p.get("description"));
            return suc();
        }));
        s.route("/app/u/getAllowContact", p -> {
            JSONObject user = s.store.userById(Long.parseLong(p.get("userId")));
            return user == null ? fail("1003") : suc("allowContact", user.getIntValue("allowContact"));
        });
        s.route("/app/u/setAllowContact", p -> s.signed(p, user -> {
            user.put("allowContact", Integer.parseInt(p.get("allowContact")));
            return suc();
        }));
        s.route("/app/u/getInstitutionbyCode", p -> r.institution(p.get("code"), null));
        s.route("/app/u/bindInstitution", p -> s.signed(p, user -> r.institution(p.get("code"), user)));
        s.route("/app/u/certificateV", p -> s.signed(p, user -> {
            // The "V" application waits for review: isV 3.
            JSONObject application = new JSONObject(true);
            for (String key : new String[]{"categoryId", "thirdName", "thirdNickname", "content"}) {
                application.put(key, p.get(key));
            }
            application.put("imageUrls", StandInServer.values(p, "imageUrls"));
            user.put("vApplication", application);
            user.put("isV", 3);
            return suc();
        }));
        s.route("/app/u/certificateIdentity", p -> s.signed(p, user -> {
            // The identity check waits for review: isIDCardValidated 3.
            for (String key : new String[]{"idType", "idCardNum", "realname", "description"}) {
                user.put(key, p.get(key));
            }
            user.put("imageUrls", StandInServer.values(p, "imageUrls"));
            user.put("isIDCardValidated", 3);
            return suc();
        }));
        s.route("/app/u/getIamSkillmanInfo", p -> s.signed(p, user -> {
            String id = user.getString("id");
            JSONObject answer = suc("liveCount", r.skillsOf(id, "2").size());
            answer.put("microSkillCount", r.skillsOf(id, "1").size());
            answer.put("skillCount", r.skillsOf(id, "0").size());
            answer.put("activityCount", r.skillsOf(id, "50").size());
            // My received orders in service (accepted, 6) and to review (finished, 8), as the order tabs list them.
            answer.put("inServiceCount", s.store.count("orders", o -> is(o, "sellerId", id) && o.getIntValue("status") == 6));
            answer.put("toEvaluateCount", s.store.count("orders", o -> is(o, "sellerId", id) && o.getIntValue("status") == 8));
            return answer;
        }));
        s.route("/app/u/getMyRelatedFriends", p -> s.signed(p, user -> list(r.friends(user), p)));
        s.route("/app/u/bindFriend", p -> s.signed(p, user -> {
            JSONObject friend = s.store.userBy("mobile", p.get("friendNo"));
            return friend == null ? fail("1005") : r.follow(user, friend.getString("id"), true);
        }));
        s.route("/app/u/profile", r::profile);
        s.route("/app/skill/getMyAllSkillV2", p -> list(r.skillsOf(p.get("uid"), p.get("skillType")), p));
        s.route("/app/orderNew/getUserReviews", r::userReviews);
    }

    private JSONObject homeUser(Map<String, String> p) {
        JSONObject owner = store.userById(Long.parseLong(p.get("uid")));
        if (owner == null) {
            return fail("1003");
        }
        JSONObject viewer = store.user(p.get("accessToken"));
        JSONObject user = new JSONObject(true);
        user.put("images", new JSONArray());
        user.putAll(owner);
        putFollowCounts(store, user, owner.getString("id"));
        user.put("isFollow", viewer != null && follows(viewer, owner.getString("id")) ? 1 : 0);
        JSONObject answer = suc("user", user);
        // The user's Q&A group, from the messages' store of groups (members as user ids).
        int members = 0;
        boolean joined = false;
        for (Object o : store.table("groups")) {
            JSONObject group = (JSONObject) o;
            if (is(group, "groupId", owner.getString("groupId"))) {
                members = group.getJSONArray("members").size();
                joined = viewer != null && group.getJSONArray("members").contains(viewer.get("id"));
            }
        }
        answer.put("joinGroup", joined);
        answer.put("groupMembersCount", members);
        answer.put("lvbCount", skillsOf(owner.getString("id"), "2").size());
        answer.put("microSkillNum", skillsOf(owner.getString("id"), "1").size());
        answer.put("userReview", reviewsOf(owner.getString("id")));
        // The same counts under the names that the other version of the page reads.
        answer.put("liveCount", answer.get("lvbCount"));
        answer.put("videoCount", answer.get("microSkillNum"));
        answer.put("serviceCount", skillsOf(owner.getString("id"), "0").size());
        answer.put("activityCount", skillsOf(owner.getString("id"), "50").size());
        answer.put("groupState", owner.getString("groupId") == null ? 0 : 1);
        answer.put("isGroupMember", joined);
        answer.put("commentSummary", answer.get("userReview"));
        return answer;
    }

    /** A user's profile as the older detail page reads it: counts, skills and résumé lists. */
    private JSONObject profile(Map<String, String> p) {
        JSONObject owner = store.userById(Long.parseLong(p.get("id")));
        if (owner == null) {
            return fail("1003");
        }
        JSONObject viewer = store.user(p.get("accessToken"));
        JSONObject answer = suc();
        for (String list : new String[]{"educations", "employments", "honors", "images"}) {
            answer.put(list, new JSONArray());
        }
        answer.putAll(owner);
        String id = owner.getString("id");
        answer.put("isFollow", viewer != null && follows(viewer, id) ? 1 : 0);
        putFollowCounts(store, answer, id);
        answer.put("verificationNum", (owner.getIntValue("isIDCardValidated") == 2 ? 1 : 0) + (owner.getIntValue("isV") == 2 ? 1 : 0));
        answer.put("reviewNum", reviewsOf(id).getIntValue("totalSize"));
        JSONArray skills = server.skills(k -> is(k, "userId", id));
        skills.forEach(k -> FindingRoutes.recommends(server, (JSONObject) k, viewer));
        answer.put("skills", skills);
        return answer;
    }

    boolean follows(JSONObject user, String followId) {
        return find("follows", user.getString("id"), followId) != null;
    }

    private JSONObject find(String table, String userId, String followId) {
        for (Object o : store.table(table)) {
            if (is((JSONObject) o, "userId", userId) && is((JSONObject) o, "followId", followId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Follows or unfollows (a row of "follows"). */
    JSONObject follow(JSONObject user, String followId, boolean on) {
        JSONObject followed = store.userById(Long.parseLong(followId));
        JSONObject row = find("follows", user.getString("id"), followId);
        if (followed == null || on == (row != null)) {
            return fail(followed == null ? "1003" : on ? "20606" : "20607");
        }
        if (on) {
            row = new JSONObject(true);
            row.put("userId", user.get("id"));
            row.put("followId", followed.get("id"));
            store.table("follows").add(row);
        } else {
            store.table("follows").remove(row);
        }
        return suc();
    }

    /** A user's counts from the table "follows": followNum whom the user follows, followingNum the fans. */
    static void putFollowCounts(StandInStore store, JSONObject answer, String userId) {
        answer.put("followNum", store.count("follows", row -> is(row, "userId", userId)));
        answer.put("followingNum", store.count("follows", row -> is(row, "followId", userId)));
    }

    /** Whom the user follows, or (following false) who follows the user, newest first. */
    private JSONArray related(String userId, boolean following) {
        JSONArray users = new JSONArray();
        for (Object o : store.table("follows")) {
            JSONObject row = (JSONObject) o;
            if (is(row, following ? "userId" : "followId", userId)) {
                users.add(0, store.userById(row.getLongValue(following ? "followId" : "userId")));
            }
        }
        return users;
    }

    /** Recommendations whose recommender or recommended user is this one, each with the other's name. */
    private JSONObject recommends(String key, String userId, Map<String, String> p) {
        JSONArray found = new JSONArray();
        String other = key.equals("recommenderId") ? "recommendedId" : "recommenderId";
        for (Object o : store.table("recommendations")) {
            JSONObject rec = (JSONObject) o;
            if (is(rec, key, userId)) {
                JSONObject row = new JSONObject(true);
                row.putAll(rec);
                JSONObject user = store.userById(rec.getLongValue(other));
                row.put("userId", rec.get(other));
                row.put("nickName", user == null ? null : user.get("nickname"));
                row.put("profileImageUrl", user == null ? null : user.get("profileImageUrl"));
                JSONArray skills = new JSONArray();
                for (String id : rec.getString("skills").split(";")) {
                    skills.addAll(server.skills(sk -> is(sk, "id", id)));
                }
                row.put("recommendSkillVoList", skills);
                found.add(0, row);
            }
        }
        return list(found, p);
    }

    private JSONObject recommend(JSONObject user, Map<String, String> p) {
        JSONObject rec = new JSONObject(true);
        rec.put("id", store.newId());
        rec.put("recommenderId", user.get("id"));
        rec.put("recommendedId", Long.parseLong(p.get("id")));
        rec.put("skills", p.get("skills"));
        rec.put("recommendContent", p.get("recommendContent"));
        rec.put("relationship", 7);
        rec.put("updateTime", java.time.LocalDate.now().toString());
        store.table("recommendations").add(rec);
        return suc();
    }

    /**
     * Keeps the applicant's identity details and photos; the application waits for review
     * (isIDCardValidated and publisher 3, verifyResult 3).
     */
    private JSONObject verify(JSONObject user, Map<String, String> p) {
        user.put("realname", p.get("realname"));
        user.put("idType", Integer.parseInt(p.get("type")));
        user.put("idCardNum", p.get("IdCardNum"));
        for (String key : new String[]{"verifyTitle", "description"}) {
            if (p.containsKey(key)) {
                user.put(key, p.get(key));
            }
        }
        user.put("idCardPic", JSONArray.parseArray(p.get("idCardPic")));
        user.put("provePic", JSONArray.parseArray(p.get("provePic")));
        user.put("idCardVerifyCount", user.getIntValue("idCardVerifyCount") + 1);
        user.put("isIDCardValidated", 3);
        user.put("publisher", 3);
        return suc("verifyResult", "3");
    }

    private JSONObject verifyInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("userId", user.get("id"));
        for (String key : new String[]{"realname", "verifyTitle", "idCardNum", "description"}) {
            info.put(key, user.get(key));
        }
        info.put("status", user.get("isIDCardValidated"));
        info.put("type", user.get("idType"));
        JSONObject answer = suc("userVerification", info);
        answer.put("provePic", user.get("provePic"));
        answer.put("idCardPic", user.get("idCardPic"));
        return answer;
    }

    /** The organisation of a code (table "institutions"); with a user, binds the user to it. */
    private JSONObject institution(String code, JSONObject user) {
        for (Object o : store.table("institutions")) {
            JSONObject org = (JSONObject) o;
            if (is(org, "code", code)) {
                if (user != null) {
                    user.put("isbindInstitution", 1);
                    user.put("institutionName", org.get("name"));
                }
                return suc("institutionName", org.get("name"));
            }
        }
        return fail("1006");
    }

    /** The users whose mobile is among the contacts that the user sent (getContactsAndBindUser). */
    private JSONArray friends(JSONObject user) {
        JSONArray found = new JSONArray();
        if (user.getString("contacts") == null) {
            return found;
        }
        for (Object o : JSONArray.parseArray(user.getString("contacts"))) {
            String phone = ((JSONObject) o).getString("phone").replaceAll("[^0-9]", "");
            JSONObject friend = store.userBy("mobile", phone.length() > 11 ? phone.substring(phone.length() - 11) : phone);
            if (friend != null && friend != user) {
                JSONObject row = new JSONObject(true);
                row.putAll(friend);
                row.put("userId", friend.get("id"));
                row.put("friendNo", friend.get("mobile"));
                row.put("isFollow", follows(user, friend.getString("id")) ? 1 : 0);
                found.add(row);
            }
        }
        return found;
    }

    /** A user's lives (type 2), activities (50, services in place 5) or skills of the type, as Skill rows. */
    JSONArray skillsOf(String userId, String type) {
        if ("0".equals(type) || "50".equals(type)) {
            return server.skills(s -> is(s, "userId", userId) && is(s, "skillType", "0") && is(s, "placeType", "5") == "50".equals(type));
        }
        if (!"2".equals(type)) {
            return server.skills(s -> is(s, "userId", userId) && is(s, "skillType", type));
        }
        JSONArray lives = new JSONArray();
        for (Object o : store.seed.getJSONArray("lives")) {
            if (is((JSONObject) o, "userId", userId)) {
                JSONObject live = store.withUser((JSONObject) o);
                live.put("skillType", 2);
                lives.add(live);
            }
        }
        return lives;
    }

    /** The reviews that buyers wrote of a seller, with their average score. */
    private JSONObject reviewsOf(String sellerId) {
        JSONArray found = new JSONArray();
        float sum = 0;
        for (Object o : store.table("reviews")) {
            JSONObject review = (JSONObject) o;
            if (is(review, "sellerId", sellerId)) {
                JSONObject row = new JSONObject(true);
                row.putAll(review);
                JSONObject buyer = store.userById(review.getLongValue("buyerId"));
                row.put("nickname", buyer.get("nickname"));
                row.put("profileImageUrl", buyer.get("profileImageUrl"));
                found.add(row);
                sum += review.getFloatValue("buyerReviewScore");
            }
        }
        JSONObject answer = suc("totalSize", found.size());
        answer.put("aveReviewScore", found.isEmpty() ? 0 : sum / found.size());
        answer.put("resultList", found);
        return answer;
    }

    private JSONObject userReviews(Map<String, String> p) {
        JSONObject all = reviewsOf(p.get("id"));
        JSONObject answer = list(all.getJSONArray("resultList"), p);
        answer.put("aveReviewScore", all.get("aveReviewScore"));
        return answer;
    }
}
