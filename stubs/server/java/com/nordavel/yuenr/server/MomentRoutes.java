/*
 * The server stand-in's routes of the Moments area (see StandInServer): feeds, a user's moments,
 * publish, detail, likes, comments, delete, my circles and the category tree they are picked from.
 * Tables: "moments" {id, userId, content, skillId, skillName, categoryId, images, createTime,
 * likers [user ids], reviews [{id, userId, content, replyReviewId, createTime}], newest first},
 * "circles" {userId, categoryId, sort}, "categories" (the tree), and People's "follows".
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

final class MomentRoutes {

    private final StandInServer s;
    private final StandInStore store;

    private MomentRoutes(StandInServer s) {
        this.s = s;
        this.store = s.store;
    }

    static void register(StandInServer s) {
        MomentRoutes r = new MomentRoutes(s);
        s.route("/app/dynamic/getDynamics", p -> s.signed(p, me -> StandInServer.list(r.moments(me,
                m -> m.getLongValue("userId") == me.getLongValue("id") || r.follows(me, m.getString("userId"))), p)));
        s.route("/app/dynamic/getDynamicsByRecommand", p -> {
            JSONArray hot = r.moments(s.store.user(p.get("accessToken")), m -> true);
            hot.sort((a, b) -> ((JSONObject) b).getIntValue("recommendCount") - ((JSONObject) a).getIntValue("recommendCount"));
            return StandInServer.list(hot, p);
        });
        s.route("/app/dynamic/getDynamicsByCategory", p -> StandInServer.list(r.moments(s.store.user(p.get("accessToken")),
                m -> StandInServer.is(m, "categoryId", p.get("categoryId"))), p));
        s.route("/app/dynamic/getMyDynamics", p -> {
            JSONObject owner = s.store.userById(Long.parseLong(p.get("userId")));
            if (owner == null) {
                return StandInServer.fail("1002");
            }
            JSONObject answer = StandInServer.list(r.moments(s.store.user(p.get("accessToken")),
                    m -> StandInServer.is(m, "userId", p.get("userId"))), p);
            for (String key : new String[]{"nickname", "profileImageUrl", "description", "isIDCardValidated"}) {
                answer.put(key, owner.get(key));
            }
            answer.put("userId", owner.get("id"));
            return answer;
        });
        s.route("/app/dynamic/addDynamic", p -> s.signed(p, me -> r.publish(me, p)));
        s.route("/app/dynamic/updateDynamicRecommend", p -> s.signed(p, me -> {
            JSONObject moment = r.moment(p.get("dynamicId"));
            if (moment == null) {
                return StandInServer.fail("1002");
            }
            JSONArray likers = moment.getJSONArray("likers");
            boolean liked = likers.remove(me.get("id"));
            if (!liked) {
                likers.add(0, me.get("id"));
            }
            return StandInServer.suc("result", liked ? 0 : 1);
        }));
        s.route("/yuenr/dynamic/getDynamicDetail", p -> {
            JSONObject moment = r.moment(p.get("dynamicId"));
            if (moment == null) {
                return StandInServer.fail("1002");
            }
            JSONObject detail = StandInServer.suc();
            detail.putAll(r.view(s.store.user(p.get("accessToken")), moment));
            JSONArray likers = new JSONArray();
            for (Object id : moment.getJSONArray("likers")) {
                likers.add(s.store.withUser(StandInServer.suc("userId", id)).get("user"));
            }
            detail.put("recommendUsers", likers);
            detail.put("reviews", StandInServer.list(r.reviews(moment), p).get("resultList"));
            return detail;
        });
        s.route("/yuenr/dynamic/getDynamicReviews", p -> {
            JSONObject moment = r.moment(p.get("dynamicId"));
            return (moment == null ? new JSONArray() : (JSONArray) StandInServer.list(r.reviews(moment), p).get("resultList"));
        });
        s.route("/yuenr/dynamic/addDynamicReview", p -> s.signed(p, me -> {
            JSONObject moment = r.moment(p.get("dynamicId"));
            if (moment == null || p.get("content") == null || p.get("content").isEmpty()) {
                return StandInServer.fail(moment == null ? "1003" : "1002");
            }
            JSONObject review = new JSONObject(true);
            review.put("id", s.store.newId());
            review.put("userId", me.get("id"));
            review.put("content", p.get("content"));
            review.put("replyReviewId", Long.parseLong(p.getOrDefault("parentReviewId", "0")));
            review.put("createTime", now());
            moment.getJSONArray("reviews").add(0, review);
            return StandInServer.suc("reviewId", review.get("id"));
        }));
        s.route("/yuenr/dynamic/delDynamic", p -> s.signed(p, me -> {
            JSONObject moment = r.moment(p.get("dynamicId"));
            if (moment == null || moment.getLongValue("userId") != me.getLongValue("id")) {
                return StandInServer.fail(moment == null ? "1003" : "1001");
            }
            s.store.table("moments").remove(moment);
            return StandInServer.suc();
        }));
        s.route("/app/dynamic/getMyCircles", p -> s.signedList(p, me -> r.circles(me)));
        s.route("/app/dynamic/setMyCircle", p -> s.signed(p, me -> r.setCircle(me, p)));
        s.route("/app/dynamic/resetMyCircleOrder", p -> s.signed(p, me -> {
            for (String pair : String.valueOf(p.get("orders")).split(",")) {
                String[] idAndSort = pair.split("-");
                JSONObject circle = r.circle(me, idAndSort[0]);
                if (circle == null || idAndSort.length != 2) {
                    return StandInServer.fail("1003");
                }
                circle.put("sort", Integer.parseInt(idAndSort[1]));
            }
            return StandInServer.suc();
        }));
        s.route("/app/category/getCategories", p -> {
            JSONArray tree = s.store.table("categories");
            if ("-1".equals(p.get("id"))) {
                return (tree);
            }
            JSONObject parent = r.find(tree, p.get("id"));
            return (parent == null ? new JSONArray() : parent.getJSONArray("childCategories"));
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    boolean follows(JSONObject me, String userId) {
        for (Object o : store.table("follows")) {
            if (StandInServer.is((JSONObject) o, "userId", me.getString("id"))
                    && StandInServer.is((JSONObject) o, "followId", userId)) {
                return true;
            }
        }
        return false;
    }

    JSONObject find(JSONArray items, String id) {
        for (Object o : items) {
            if (StandInServer.is((JSONObject) o, "id", id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    JSONObject moment(String id) {
        return find(store.table("moments"), id);
    }

    /** A moment as the viewer sees it: its author, its counts and whether the viewer likes it. */
    JSONObject view(JSONObject viewer, JSONObject moment) {
        JSONObject view = store.withUser(moment);
        view.remove("likers");
        view.remove("reviews");
        JSONObject author = store.userById(moment.getLongValue("userId"));
        view.put("isIDCardValidated", author == null ? null : author.get("isIDCardValidated"));
        view.put("recommendCount", moment.getJSONArray("likers").size());
        view.put("reviewCount", moment.getJSONArray("reviews").size());
        view.put("likeStatus", viewer != null && moment.getJSONArray("likers").contains(viewer.get("id")) ? 1 : 0);
        return view;
    }

    JSONArray moments(JSONObject viewer, Predicate<JSONObject> filter) {
        JSONArray found = new JSONArray();
        for (Object o : store.table("moments")) {
            if (filter.test((JSONObject) o)) {
                found.add(view(viewer, (JSONObject) o));
            }
        }
        return found;
    }

    /** The moment's reviews with their authors; a reply names whom it answers. */
    JSONArray reviews(JSONObject moment) {
        JSONArray reviews = new JSONArray();
        for (Object o : moment.getJSONArray("reviews")) {
            JSONObject review = store.withUser((JSONObject) o);
            JSONObject replied = find(moment.getJSONArray("reviews"), review.getString("replyReviewId"));
            if (replied != null) {
                review.put("replyUserId", replied.get("userId"));
                review.put("replyNickname", store.withUser(replied).get("nickname"));
            }
            reviews.add(review);
        }
        return reviews;
    }

    JSONObject publish(JSONObject me, Map<String, String> p) {
        JSONObject moment = new JSONObject(true);
        long id = store.newId();
        moment.put("id", id);
        moment.put("userId", me.get("id"));
        moment.put("content", p.get("content"));
        JSONObject skill = find(store.skills, p.get("skillId"));
        if (skill != null) {
            moment.put("skillId", skill.get("id"));
            moment.put("skillName", skill.get("skillName"));
            moment.put("skillType", skill.get("skillType"));
            moment.put("categoryId", skill.get("categoryId"));
        }
        JSONArray images = new JSONArray();
        for (int i = 0; p.containsKey("images" + i); i++) {
            String key = "moment/" + id + "/" + p.get("images" + i + ".name");
            store.files.put(key, p.get("images" + i).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            JSONObject image = new JSONObject(true);
            image.put("id", store.newId());
            image.put("imageUrl", s.url() + "/" + key);
            images.add(image);
        }
        if (images.isEmpty() && (p.get("content") == null || p.get("content").isEmpty())) {
            return StandInServer.fail("1002");
        }
        moment.put("images", images);
        moment.put("createTime", now());
        moment.put("likers", new JSONArray());
        moment.put("reviews", new JSONArray());
        store.table("moments").add(0, moment);
        return StandInServer.suc();
    }

    JSONObject circle(JSONObject me, String categoryId) {
        for (Object o : store.table("circles")) {
            if (StandInServer.is((JSONObject) o, "userId", me.getString("id"))
                    && StandInServer.is((JSONObject) o, "categoryId", categoryId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** My circles in their order: the categories of the tree that I joined. */
    JSONArray circles(JSONObject me) {
        JSONArray mine = new JSONArray();
        for (Object o : store.table("circles")) {
            if (StandInServer.is((JSONObject) o, "userId", me.getString("id"))) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> ((JSONObject) a).getIntValue("sort") - ((JSONObject) b).getIntValue("sort"));
        JSONArray categories = new JSONArray();
        for (Object o : mine) {
            String id = ((JSONObject) o).getString("categoryId");
            for (Object top : store.table("categories")) {
                JSONObject child = find(((JSONObject) top).getJSONArray("childCategories"), id);
                if (child != null) {
                    categories.add(child);
                }
            }
        }
        return categories;
    }

    JSONObject setCircle(JSONObject me, Map<String, String> p) {
        JSONObject circle = circle(me, p.get("categoryId"));
        if ("add".equals(p.get("type")) && circle == null) {
            circle = new JSONObject(true);
            circle.put("userId", me.get("id"));
            circle.put("categoryId", Long.parseLong(p.get("categoryId")));
            circle.put("sort", circles(me).size() + 1);
            store.table("circles").add(circle);
            return StandInServer.suc();
        } else if ("delete".equals(p.get("type")) && circle != null) {
            store.table("circles").remove(circle);
            return StandInServer.suc();
        }
        return StandInServer.fail(circle == null ? "1003" : "1001");
    }
}
