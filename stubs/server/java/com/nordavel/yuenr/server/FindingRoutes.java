/*
 * The server stand-in's routes for finding things (see StandInServer): channels, share templates,
 * tag lists, search, categories and a skill's detail, each answer computed from the store.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

final class FindingRoutes {

    private FindingRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/app/channel/getChannelById", p -> {
            JSONObject channel = byId(s.store.table("channels"), p.get("id"));
            return channel == null ? StandInServer.fail("1003") : StandInServer.suc("channel", channel);
        });
        // A sub-channel lists the skills of the category with its id.
        s.route("/app/channel/getSkillsBySecondCate", p -> StandInServer.suc("skillList",
                StandInServer.list(s.skills(k -> StandInServer.is(k, "categoryId", p.get("id"))), p)
                        .get("resultList")));
        s.route("/app/system/shareTemplate", p -> shareTemplate(s, p));
        registerSearch(s);
        registerCategories(s);
        registerDetail(s);
        registerRefundReviews(s);
        // A promotion lists its skills; the topics list shows every promotion as a banner.
        s.route("/app/other/getActivity", p -> {
            JSONObject promotion = byId(s.store.table("promotions"), p.get("id"));
            if (promotion == null) {
                return StandInServer.fail("1003");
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
            return removed ? StandInServer.suc() : StandInServer.fail("1003");
        }));
    }

    /** The search routes: skills and users by keyword or by category, hot and matched keywords. */
    private static void registerSearch(StandInServer s) {
        s.route("/app/search/getSkillsByKeyword", p -> StandInServer.list(sorted(s.skills(k -> inPlace(s, k, p)
                && contains(p.get("keyword"), k, "skillName", "description", "tags")
                && (p.get("skillType") == null || StandInServer.is(k, "skillType", p.get("skillType")))), p), p));
        s.route("/app/search/getSkillsByCategory", p -> StandInServer.list(sorted(s.skills(k -> inPlace(s, k, p)
                && inCategory(s, k, p.get("id"))
                && (p.get("skillType") == null || StandInServer.is(k, "skillType", p.get("skillType")))), p), p));
        s.route("/app/search/getUsersByKeyword", p -> StandInServer.list(users(s, p, u ->
                contains(p.get("keyword"), u, "nickname", "description")), p));
        s.route("/app/search/getUsersByCategory", p -> StandInServer.list(users(s, p, u ->
                !s.skills(k -> inCategory(s, k, p.get("id"))
                        && StandInServer.is(k, "userId", u.getString("id"))).isEmpty()), p));
        // Hot keywords: the skills' tags, most used first; matched ones: tags and skill names that hold the text.
        s.route("/app/category/getHotTags", p -> keywords(s, null));
        s.route("/app/category/getTagsByKeyword", p -> keywords(s, p.get("keyword")));
        s.route("/app/u/isFollow", p -> s.signed(p, user -> StandInServer.suc("result",
                following(s, user.getString("id"), p.get("id")) == null ? 0 : 1)));
        // Following a user is People's /app/follow/follow, on the same table.
    }

    /**
     * The category tree (seed key categories); a category's labels are the tags of its skills, a
     * label's skills those that carry the tag, its able persons the publishers of its skills.
     */
    private static void registerCategories(StandInServer s) {
        s.route("/app/category/getCategoryTree", p -> s.store.table("categories"));
        s.route("/app/category/getCategoryLabel", p -> {
            JSONArray labels = new JSONArray();
            for (Object o : s.skills(k -> inCategory(s, k, p.get("categoryId")))) {
                String tag = ((JSONObject) o).getString("tags");
                if (tag != null && labels.stream().noneMatch(l -> tag.equals(((JSONObject) l).get("id")))) {
                    labels.add(new JSONObject(true).fluentPut("id", tag).fluentPut("title", tag));
                }
            }
            return StandInServer.suc("items", labels).fluentPut("total", labels.size());
        });
        s.route("/app/category/getLabelSkill", p -> {
            JSONObject page = StandInServer.list(s.skills(k -> contains(p.get("type"), k, "tags")), p);
            return StandInServer.suc("items", page.get("resultList")).fluentPut("total", page.get("totalSize"));
        });
        s.route("/app/category/getByCategoryIdUserList", p -> StandInServer.list(users(s, p, u ->
                !s.skills(k -> inCategory(s, k, p.get("id")) && StandInServer.is(k, "userId", u.getString("id")))
                        .isEmpty()), p));
    }

    /**
     * A skill's detail and what its screen does: favourites (table collections), recommendations
     * (recommends), orders (orders: a free join is paid at once and joins the learned list, a paid
     * one waits unpaid), reports (reports) and reviews (reviews), each row naming userId and skillId.
     */
    private static void registerDetail(StandInServer s) {
        s.route("/app/skill/getSkillDetail", p -> detail(s, p, p.get("id")));
        s.route("/app/skill/getMicroSkillDetail", p -> {
            JSONObject skill = detail(s, p, p.get("skillId"));
            return skill.containsKey("error_code") ? skill : StandInServer.suc("skill", skill);
        });
        s.route("/app/skill/checkSkill", p -> {
            JSONObject skill = byId(s.store.skills, p.get("skillId"));
            return skill == null ? StandInServer.fail("1003") : StandInServer.suc("skillType", skill.get("skillType"));
        });
        s.route("/app/u/isCollection", p -> s.signed(p, user -> StandInServer.suc("result",
                row(s, "collections", user, p.get("id")) == null ? 0 : 1)));
        s.route("/app/skill/updateCollection", p -> s.signed(p, user -> StandInServer.suc("result",
                toggle(s, "collections", user, p.get("id")))));
        s.route("/app/u/isRecommend", p -> s.signed(p, user -> StandInServer.suc("result",
                row(s, "recommends", user, p.get("id")) == null ? 0 : 1)));
        s.route("/app/recommend/updateRecommend", p -> s.signed(p, user -> StandInServer.suc("result",
                toggle(s, "recommends", user, p.get("id")))));
        s.route("/app/u/isBuy", p -> s.signed(p, user -> {
            JSONObject order = row(s, "orders", user, p.get("id"));
            return StandInServer.suc("result", order != null && order.getIntValue("paid") == 1 ? 1 : 0);
        }));
        s.route("/app/orderNew/orderFreeSkill", p -> s.signed(p, user -> {
            JSONObject skill = byId(s.store.skills, p.get("skillId"));
            if (skill == null || row(s, "orders", user, p.get("skillId")) != null) {
                return StandInServer.fail(skill == null ? "1003" : "1001");
            }
            JSONObject order = OrderRoutes.details(s, user, skill, p, order(s, user, skill, p.get("priceSetId"), 1));
            JSONObject learn = new JSONObject(true).fluentPut("id", s.store.newId()).fluentPut("userId", user.get("id"));
            s.store.table("learns").add(learn.fluentPut("skillId", skill.get("id")));
            return StandInServer.suc("orderId", order.get("id"));
        }));
        s.route("/app/orderNew/save", p -> s.signed(p, user -> {
            JSONObject skill = byId(s.store.skills, p.get("id"));
            return skill == null ? StandInServer.fail("1003")
                    : StandInServer.suc("id", OrderRoutes.details(s, user, skill, p, order(s, user, skill, p.get("priceSetId"), 0)).get("id"));
        }));
        s.route("/app/lvb/report", p -> s.signed(p, user -> {
            JSONObject report = new JSONObject(true).fluentPut("userId", user.get("id")).fluentPut("skillId", p.get("id"));
            s.store.table("reports").add(report.fluentPut("reason", p.get("reason")));
            return StandInServer.suc();
        }));
        s.route("/app/orderNew/getSkillReviews", p -> {
            JSONArray reviews = new JSONArray();
            double total = 0;
            for (Object o : s.store.table("reviews")) {
                JSONObject review = (JSONObject) o;
                if (StandInServer.is(review, "skillId", p.get("id"))) {
                    JSONObject item = new JSONObject(true);
                    item.putAll(review);
                    item.put("nickname", s.store.userById(review.getLongValue("userId")).get("nickname"));
                    reviews.add(item);
                    total += review.getDoubleValue("buyerReviewScore");
                }
            }
            JSONObject answer = StandInServer.list(reviews, p);
            answer.put("aveReviewScore", reviews.isEmpty() ? 0 : total / reviews.size());
            return answer;
        });
    }

    /** The refund reviews (table refundReviews) of a skill, or of those a user wrote or got replies on. */
    private static void registerRefundReviews(StandInServer s) {
        s.route("/app/orderNew/getSkillRefundReviews", p -> StandInServer.list(new JSONArray(s.store.table("refundReviews")
                .stream().filter(r -> StandInServer.is((JSONObject) r, "skillId", p.get("id"))).collect(Collectors.toList())), p));
        s.route("/app/orderNew/getUserRefundReviews", p -> StandInServer.list(new JSONArray(s.store.table("refundReviews")
                .stream().filter(r -> StandInServer.is((JSONObject) r, "refundUserId", p.get("id"))
                        || StandInServer.is((JSONObject) r, "replyUserId", p.get("id"))).collect(Collectors.toList())), p));
    }

    /** The skill as its detail shows it, with the asking user's favourite, recommendation and purchase. */
    private static JSONObject detail(StandInServer s, Map<String, String> p, String id) {
        JSONObject skill = byId(s.store.skills, id);
        if (skill == null) {
            return StandInServer.fail("1003");
        }
        // Each detail asked for is a view of the skill.
        skill.put("clickNum", skill.getIntValue("clickNum") + 1);
        // The reply is the skill itself: its "status" is the skill's own (a number), not "suc".
        JSONObject answer = s.store.withUser(skill);
        // A stored skill is shown (visibleFlag 1) unless its publisher hid it.
        answer.putIfAbsent("visibleFlag", 1);
        JSONObject me = s.store.user(p.get("accessToken"));
        JSONObject order = me == null ? null : row(s, "orders", me, id);
        answer.put("isCollect", me != null && row(s, "collections", me, id) != null ? 1 : 0);
        answer.put("isBuy", order != null && order.getIntValue("paid") == 1 ? 1 : 0);
        answer.put("orderId", order == null ? 0 : order.get("id"));
        // Its orders, each taking a place: those paid and not refunded.
        int bought = s.store.count("orders", o -> StandInServer.is(o, "skillId", id) && o.getIntValue("paid") == 1
                && o.getIntValue("refundStatus") != 2);
        answer.put("orderNum", bought);
        answer.put("nowNum", bought);
        // The buyers' reviews of the skill: how many, and their average score.
        JSONArray reviews = new JSONArray(s.store.table("reviews").stream().filter(r -> StandInServer.is((JSONObject) r,
                "skillId", id) && ((JSONObject) r).containsKey("buyerReviewScore")).collect(Collectors.toList()));
        answer.put("reviewNum", reviews.size());
        answer.put("aveReviewScore", reviews.stream().mapToDouble(r -> ((JSONObject) r).getDoubleValue("buyerReviewScore"))
                .average().orElse(0));
        return recommends(s, answer, me);
    }

    /** The skill with its number of recommendations and whether this user (or null) made one. */
    static JSONObject recommends(StandInServer s, JSONObject skill, JSONObject me) {
        String id = skill.getString("id");
        skill.put("isLike", me != null && row(s, "recommends", me, id) != null ? 1 : 0);
        skill.put("recommendNum", s.store.table("recommends").stream()
                .filter(r -> StandInServer.is((JSONObject) r, "skillId", id)).count());
        return skill;
    }

    /** The row of a user and a skill in a table, or null. */
    static JSONObject row(StandInServer s, String table, JSONObject user, String skillId) {
        for (Object o : s.store.table(table)) {
            JSONObject row = (JSONObject) o;
            if (StandInServer.is(row, "userId", user.getString("id")) && StandInServer.is(row, "skillId", skillId)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the user's row for the skill, or takes it away; 1 when it is there afterwards. */
    private static int toggle(StandInServer s, String table, JSONObject user, String skillId) {
        JSONObject row = row(s, table, user, skillId);
        if (row != null) {
            s.store.table(table).remove(row);
            return 0;
        }
        s.store.table(table).add(new JSONObject(true).fluentPut("userId", user.get("id"))
                .fluentPut("skillId", Long.parseLong(skillId)));
        return 1;
    }

    private static JSONObject order(StandInServer s, JSONObject user, JSONObject skill, String priceSetId, int paid) {
        JSONObject order = new JSONObject(true);
        order.put("id", s.store.newId());
        order.put("userId", user.get("id"));
        order.put("skillId", skill.get("id"));
        order.put("priceSetId", priceSetId);
        order.put("price", skill.get("price"));
        order.put("paid", paid);
        s.store.table("orders").add(order);
        return order;
    }

    /** Whether the skill's category is this one or one of its sub-categories. */
    private static boolean inCategory(StandInServer s, JSONObject skill, String categoryId) {
        if (StandInServer.is(skill, "categoryId", categoryId)) {
            return true;
        }
        JSONObject category = byId(s.store.table("categories"), categoryId);
        return category != null && byId(category.getJSONArray("childCategories"), skill.getString("categoryId")) != null;
    }

    static JSONObject following(StandInServer s, String userId, String followId) {
        for (Object o : s.store.table("follows")) {
            JSONObject row = (JSONObject) o;
            if (StandInServer.is(row, "userId", userId) && StandInServer.is(row, "followId", followId)) {
                return row;
            }
        }
        return null;
    }

    private static boolean contains(String keyword, JSONObject item, String... keys) {
        for (String key : keys) {
            if (keyword != null && item.getString(key) != null
                    && item.getString(key).toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The place filters a search sends: city, district and business area, each when chosen. */
    private static boolean inPlace(StandInServer s, JSONObject skill, Map<String, String> p) {
        JSONObject user = s.store.userById(skill.getLongValue("userId"));
        for (String key : new String[]{"city", "district", "subDistrict"}) {
            String place = skill.containsKey(key) ? skill.getString(key) : user == null ? null : user.getString(key);
            if (p.get(key) != null && !p.get(key).equals(place)) {
                return false;
            }
        }
        return true;
    }

    /** Sort 3 of the skill searches is the newest first; the others keep the store's order. */
    private static JSONArray sorted(JSONArray skills, Map<String, String> p) {
        if ("3".equals(p.get("type"))) {
            skills.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("id"), ((JSONObject) a).getLongValue("id")));
        }
        return skills;
    }

    private static JSONArray users(StandInServer s, Map<String, String> p, java.util.function.Predicate<JSONObject> match) {
        JSONObject me = s.store.user(p.get("accessToken"));
        JSONArray found = new JSONArray();
        for (int i = 0; i < s.store.users.size(); i++) {
            JSONObject user = s.store.users.getJSONObject(i);
            if (match.test(user) && (p.get("sex") == null || StandInServer.is(user, "sex", p.get("sex")))) {
                JSONObject view = new JSONObject(true);
                view.putAll(user);
                view.put("isFollow", me != null && following(s, me.getString("id"), user.getString("id")) != null ? 1 : 0);
                found.add(view);
            }
        }
        return found;
    }

    private static JSONArray keywords(StandInServer s, String text) {
        Map<String, Integer> uses = new java.util.LinkedHashMap<>();
        for (int i = 0; i < s.store.skills.size(); i++) {
            JSONObject skill = s.store.skills.getJSONObject(i);
            for (String key : text == null ? new String[]{"tags"} : new String[]{"tags", "skillName"}) {
                String word = skill.getString(key);
                if (word != null && (text == null || word.toLowerCase().contains(text.toLowerCase()))) {
                    uses.merge(word, 1, Integer::sum);
                }
            }
        }
        JSONArray words = new JSONArray();
        uses.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> words.add(new JSONObject().fluentPut("name", e.getKey())));
        return words;
    }

    static JSONObject byId(JSONArray items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (StandInServer.is(items.getJSONObject(i), "id", id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** What a share says of the thing shared: 1, 2, 3 a skill, 4 a user, 5 a promotion, 8 a channel. */
    private static JSONObject shareTemplate(StandInServer s, Map<String, String> p) {
        String type = p.get("type");
        JSONObject shared = "1".equals(type) || "2".equals(type) || "3".equals(type) ? PublishingRoutes.find(s.store, p.get("id"))
                : "4".equals(type) ? byId(s.store.users, p.get("id"))
                : "5".equals(type) ? byId(s.store.table("promotions"), p.get("id"))
                : "8".equals(type) ? byId(s.store.table("channels"), p.get("id")) : null;
        if (shared == null) {
            return StandInServer.fail("1003");
        }
        String title = shared.getString(shared.containsKey("skillName") ? "skillName"
                : shared.containsKey("nickname") ? "nickname" : "name");
        JSONObject answer = StandInServer.suc("title", title);
        // What it says of itself: its description, or a live's content (the publish form's HTML) as text.
        String about = shared.containsKey("description") || shared.getString("content") == null ? shared.getString("description")
                : shared.getString("content").replaceAll("<[^>]*>", "");
        answer.put("body1", about == null ? title : title + ": " + about);
        answer.put("body2", about == null ? title : about);
        // The picture of what is shared: a skill's cover, a live's, a user's or a promotion's picture.
        String picture = null;
        for (String key : new String[]{"skillImageUrl", "segmentPic", "profileImageUrl", "picUrl"}) {
            picture = picture == null || picture.isEmpty() ? shared.getString(key) : picture;
        }
        answer.put("profile", picture == null ? "" : picture);
        return answer;
    }
}
