/*
 * The server stand-in's answers for lives: a live's detail for the signed-in viewer, watching
 * (viewers join and leave), its state (forecast 1, on air 2, over 4, replay 0), the private
 * room's password, replays, courseware, the room's kept messages, ordering a live, publishing
 * and editing one, the anchor's start and close, room managers, the lives I bought and the chat
 * room's error logs. Lives are the store's table "lives" (seed.json's "lives"); a live's id is its
 * segment id.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class LiveRoutes {

    private LiveRoutes() {
    }

    /** The live whose form field (skillId, segmentId or id) names it by skill or by segment. */
    static JSONObject live(StandInStore store, Map<String, String> p, String key) {
        String value = p.get(key);
        for (Object o : store.table("lives")) {
            JSONObject live = (JSONObject) o;
            if (StandInServer.is(live, "skillId", value) || StandInServer.is(live, "id", value)) {
                return live;
            }
        }
        return null;
    }

    /** The live that the form field names, when the signed-in user is its anchor; else null. */
    static JSONObject owned(StandInStore store, Map<String, String> p, String key, JSONObject user) {
        JSONObject live = live(store, p, key);
        return live != null && StandInServer.is(live, "userId", user.getString("id")) ? live : null;
    }

    static JSONArray list(JSONObject item, String key) {
        JSONArray list = item.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            item.put(key, list);
        }
        return list;
    }

    /** The order of this user for this live, or null. */
    static JSONObject order(StandInStore store, JSONObject live, JSONObject user) {
        for (Object o : store.table("orders")) {
            JSONObject order = (JSONObject) o;
            if (StandInServer.is(order, "lvbId", live.getString("id")) && StandInServer.is(order, "userId", user.getString("id"))) {
                return order;
            }
        }
        return null;
    }

    /** Booked: the user's order of the live is paid (a free live's at once), as OrderRoutes keeps orders. */
    static boolean booked(StandInStore store, JSONObject live, JSONObject user) {
        JSONObject order = order(store, live, user);
        return order != null && order.getIntValue("paid") == 1;
    }

    /** Whether the order's buyer reviewed it (Order's /app/orderNew/addReview keeps the review in "reviews"). */
    static boolean reviewed(StandInStore store, JSONObject order) {
        for (Object o : store.table("reviews")) {
            if (StandInServer.is((JSONObject) o, "orderId", order.getString("id")) && ((JSONObject) o).containsKey("buyerReviewScore")) {
                return true;
            }
        }
        return false;
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        s.route("/app/lvb/detail", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "id");
            if (live == null) {
                return StandInServer.fail("1003");
            }
            JSONObject view = store.withUser(live);
            view.put("segmentId", live.get("id"));
            view.put("chatRoomId", "live-" + live.get("id"));
            view.put("personCount", list(live, "viewers").size());
            view.put("isBooked", booked(store, live, user) ? 1 : 0);
            JSONObject order = order(store, live, user);
            view.put("orderId", order == null ? 0 : order.get("id"));
            view.put("isReviewed", order != null && reviewed(store, order) ? 1 : 0);
            // The viewer's follow of the anchor and favourite of the live's skill, from People's and Finding's tables.
            view.put("isFollow", FindingRoutes.following(s, user.getString("id"), live.getString("userId")) == null ? 0 : 1);
            view.put("isCollection", FindingRoutes.row(s, "collections", user, live.getString("skillId")) == null ? 0 : 1);
            JSONObject anchor = store.userById(live.getLongValue("userId"));
            view.put("isManager", anchor != null && manager(store, anchor, user.getString("id")) != null ? 1 : 0);
            // The anchor may start a forecast (5) or go on with a live on air (4); one that is over can't (3).
            int segmentType = live.getIntValue("segmentType");
            view.put("anchorOperateStatus", !StandInServer.is(live, "userId", user.getString("id")) ? -1
                    : segmentType == 1 ? 5 : segmentType == 2 ? 4 : 3);
            // The invitation card: for a bound distributor (status 2) when the live gives a rate, or one of its chosen users.
            JSONArray chosen = com.alibaba.fastjson.JSON.parseArray(live.getString("specialDistributeUserIds"));
            view.put("invite", user.getIntValue("distributeStatus") == 2 && live.getDoubleValue("distributionRate") > 0
                    || chosen != null && chosen.toJavaList(Long.class).contains(user.getLongValue("id")));
            view.put("connectSkillList", s.skills(k -> bound(live, k)));
            view.put("private", live.getString("lvbPwd") != null && !live.getString("lvbPwd").isEmpty());
            view.remove("lvbPwd");
            JSONObject answer = StandInServer.suc("lvbSkill", view);
            answer.put("lvbFileCount", list(live, "files").size());
            return answer;
        }));
        s.route("/app/lvb/userControl/startLvb", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "segmentId");
            if (live == null || live.getIntValue("segmentType") != 2) {
                return StandInServer.fail(live == null ? "1003" : "1001");
            }
            if (!list(live, "viewers").contains(user.getLongValue("id"))) {
                list(live, "viewers").add(user.getLongValue("id"));
                live.put("viewNum", live.getIntValue("viewNum") + 1);
            }
            JSONObject answer = StandInServer.suc("broadcastingUrl", s.url() + "/live/" + live.get("id"));
            answer.put("startTime", live.get("streamStart"));
            return answer;
        }));
        s.route("/app/lvb/userControl/closeLvb", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "segmentId");
            if (live != null) {
                list(live, "viewers").remove(user.getLong("id"));
            }
            return StandInServer.suc();
        }));
        s.route("/app/lvb/heartbeat", p -> {
            JSONObject live = live(store, p, "segmentId");
            JSONObject answer = StandInServer.suc("totalNum", live == null ? 0 : list(live, "viewers").size());
            answer.put("isRun", live == null || live.getIntValue("segmentType") == 4 ? 1 : 0);
            answer.put("segmentType", live == null ? 4 : live.getIntValue("segmentType"));
            int managers = 0;
            for (Object o : store.table("liveManagers")) {
                managers += live != null && StandInServer.is((JSONObject) o, "anchorId", live.getString("userId")) ? 1 : 0;
            }
            answer.put("managerCount", managers);
            answer.put("nextHeartbeat", 10);
            return answer;
        });
        s.route("/app/lvb/getLvbStatus", p -> {
            JSONObject live = live(store, p, "segmentId");
            return StandInServer.suc("isRun", live == null || live.getIntValue("segmentType") == 4 ? 1 : 0);
        });
        s.route("/app/lvb/getLvbSegmentType", p -> {
            JSONObject live = live(store, p, "segmentId");
            return live == null ? StandInServer.fail("1003") : StandInServer.suc("segmentType", live.get("segmentType"));
        });
        s.route("/app/lvb/userControl/judgePwd", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "skillId");
            return StandInServer.suc("verify", live != null && String.valueOf(p.get("lvbPwd")).equals(live.getString("lvbPwd")));
        }));
        s.route("/app/lvb/getLvbPlayBackList", p -> {
            JSONObject live = live(store, p, "segmentId");
            return live == null ? StandInServer.fail("1003") : StandInServer.suc("list", list(live, "playbacks"));
        });
        s.route("/app/lvb/voice/getLvbFiles", p -> {
            JSONObject live = live(store, p, "skillId");
            return live == null ? StandInServer.fail("1003") : StandInServer.suc("lvbFiles", list(live, "files"));
        });
        s.route("/app/lvb/voice/getReceivedMessage", p -> {
            JSONArray kept = new JSONArray();
            for (Object o : store.table("liveMessages")) {
                if (StandInServer.is((JSONObject) o, "targetId", p.get("targetId"))) {
                    kept.add(o);
                }
            }
            return StandInServer.list(kept, p);
        });
        s.route("/app/lvb/sendNotify", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "skillId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            live.put("notice", p.get("content"));
            return StandInServer.suc();
        }));
        // A live's order, as OrderRoutes keeps orders: a free one is paid at once, a paid one waits unpaid (status 1).
        s.route("/app/orderNew/lvb/order/generator", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "id");
            if (live == null || StandInServer.is(live, "userId", user.getString("id"))) {
                return StandInServer.fail(live == null ? "1003" : "1001");
            }
            JSONObject order = order(store, live, user);
            if (order == null) {
                order = new JSONObject(true);
                order.put("id", store.newId());
                order.put("userId", user.get("id"));
                order.put("buyerId", user.get("id"));
                order.put("sellerId", live.get("userId"));
                order.put("lvbId", live.get("id"));
                order.put("skillId", live.get("skillId"));
                order.put("skillName", live.get("skillName"));
                order.put("skillType", 2);
                order.put("skillImageUrl", live.get("segmentPic"));
                order.put("price", live.get("price"));
                order.put("totalPrice", new java.math.BigDecimal(live.getString("price") == null ? "0" : live.getString("price")));
                boolean free = order.getBigDecimal("totalPrice").signum() == 0;
                order.put("paid", free ? 1 : 0);
                order.put("status", free ? 4 : 1);
                order.put("creTime", OrderRoutes.now());
                order.put("type", "lvb");
                store.table("orders").add(order);
            }
            return StandInServer.suc("id", order.get("id"));
        }));
    
        // Publishing: a new live with the form's fields; one without a time slot is refused.
        s.route("/app/lvb/voice/createLvbVoice", p -> s.signed(p, user -> {
            if (p.get("time") == null || com.alibaba.fastjson.JSON.parseArray(p.get("time")).isEmpty()) {
                return StandInServer.fail("1001");
            }
            JSONObject live = newLive(store, user);
            edit(store, live, p);
            return created(live);
        }));
        // Editing: the owner's live in the form's shape, and its saved changes.
        s.route("/app/lvb/voice/getLvbEditInfo", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "segmentId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            JSONObject answer = StandInServer.suc();
            for (String key : new String[]{"title", "picUrl", "categoryId", "categoryName", "price", "content", "needPlayback",
                    "useLimit", "lvbPwd", "distributionRate", "lvbType", "specialDistributeRate", "time"}) {
                answer.put(key, live.get(key));
            }
            answer.put("lvbMaterial", list(live, "material"));
            answer.put("skills", s.skills(k -> bound(live, k)));
            answer.put("private", live.getString("lvbPwd") != null && !live.getString("lvbPwd").isEmpty());
            return answer;
        }));
        s.route("/app/lvb/voice/saveEditInfo", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "segmentId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            edit(store, live, p);
            return StandInServer.suc();
        }));
        // The services bound to a live (BindingSkillActivity), by the live's skill id.
        s.route("/app/lvb/voice/saveLvbConnectSkill", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "lvbId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            live.put("skillIds", com.alibaba.fastjson.JSON.parseArray(p.get("skillIds")));
            return StandInServer.suc();
        }));
        // Room managers are the anchor's, kept in the table "liveManagers" as {anchorId, managerId}.
        s.route("/app/lvb/getManageUserList", p -> s.signed(p, user -> {
            JSONArray managers = new JSONArray();
            for (Object o : store.table("liveManagers")) {
                if (StandInServer.is((JSONObject) o, "anchorId", user.getString("id"))) {
                    managers.add(store.userById(((JSONObject) o).getLongValue("managerId")));
                }
            }
            return StandInServer.suc("list", managers);
        }));
        s.route("/app/lvb/anchorControl/addManager", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "segmentId");
            if (live == null || !StandInServer.is(live, "userId", user.getString("id"))
                    || store.userById(Long.parseLong(p.get("managerUid"))) == null || manager(store, user, p.get("managerUid")) != null) {
                return StandInServer.fail(live == null || store.userById(Long.parseLong(p.get("managerUid"))) == null ? "1003" : "1001");
            }
            JSONObject manager = new JSONObject(true);
            manager.put("anchorId", user.get("id"));
            manager.put("managerId", Long.parseLong(p.get("managerUid")));
            store.table("liveManagers").add(manager);
            return StandInServer.suc();
        }));
        s.route("/app/lvb/anchorControl/removeManager", p -> s.signed(p, user -> {
            JSONObject manager = manager(store, user, p.get("managerUid"));
            if (manager == null) {
                return StandInServer.fail("1003");
            }
            store.table("liveManagers").remove(manager);
            return StandInServer.suc();
        }));
        // The lives I booked or paid for: type 1 those still to come or on air, 2 those over or replays.
        s.route("/app/orderNew/lvb/bought", p -> s.signed(p, user -> {
            JSONArray bought = new JSONArray();
            for (Object o : store.table("lives")) {
                JSONObject live = (JSONObject) o;
                boolean over = live.getIntValue("segmentType") == 4 || live.getIntValue("segmentType") == 0;
                if (booked(store, live, user) && over == "2".equals(p.get("type"))) {
                    JSONObject row = store.withUser(live);
                    // The row's id is the live's skill id, which opens it.
                    row.put("id", live.get("skillId"));
                    JSONObject anchor = store.userById(live.getLongValue("userId"));
                    row.put("nickname", anchor == null ? null : anchor.get("nickname"));
                    bought.add(row);
                }
            }
            return StandInServer.list(bought, p);
        }));
        // The anchor's start puts the live on air and hands out its stream (the streaming SDK's
        // stream description, as JSON); the close ends it.
        s.route("/app/lvb/anchorControl/startLvb", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "segmentId");
            if (live == null || !StandInServer.is(live, "userId", user.getString("id")) || live.getIntValue("segmentType") == 4) {
                return StandInServer.fail(live == null ? "1003" : "1001");
            }
            live.put("segmentType", 2);
            return StandInServer.suc("streamUrl", stream(s, live));
        }));
        // The Mine tab's test live: a live of the signed-in user that only its anchor sees.
        s.route("/app/lvb/createLvb", p -> s.signed(p, user -> {
            JSONObject live = newLive(store, user);
            live.put("isTestLvb", 1);
            live.put("lvbType", Integer.parseInt(p.get("lvbType")));
            live.put("price", "0");
            JSONObject answer = created(live);
            answer.put("stream", stream(s, live));
            return answer;
        }));
        s.route("/app/lvb/anchorControl/closeLvb", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "segmentId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            live.put("segmentType", 4);
            list(live, "viewers").clear();
            return StandInServer.suc("skillId", live.get("skillId"));
        }));
        // The broadcast's panels: the live's photos, its bound services and the one pushed as an ad.
        s.route("/app/lvb/voice/getLvbMaterial", p -> {
            JSONObject live = live(store, p, "segmentId");
            return live == null ? StandInServer.fail("1003") : StandInServer.list(list(live, "material"), p);
        });
        s.route("/app/lvb/voice/saveLvbPic", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "segmentId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            list(live, "material").addAll(com.alibaba.fastjson.JSON.parseArray(p.get("material")));
            return StandInServer.suc();
        }));
        s.route("/app/lvb/voice/saveLvbMaterial", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "segmentId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            live.put("material", com.alibaba.fastjson.JSON.parseArray(p.get("material")));
            return StandInServer.suc("segmentType", live.get("segmentType"));
        }));
        s.route("/app/lvb/voice/getLvbconnectSkill", p -> s.signed(p, user -> {
            JSONObject live = live(store, p, "skillId");
            JSONObject answer = StandInServer.suc("connectList", s.skills(k -> bound(live, k)));
            answer.put("notConnectList", s.skills(k -> StandInServer.is(k, "userId", user.getString("id")) && !bound(live, k)));
            return answer;
        }));
        s.route("/app/lvb/voice/pushSkill", p -> s.signed(p, user -> {
            JSONObject live = owned(store, p, "segmentId", user);
            if (live == null) {
                return StandInServer.fail("1003");
            }
            live.put("pushedSkillId", Long.parseLong(p.get("skillId")));
            return StandInServer.suc();
        }));
        // The chat room's errors that the app reports, kept in the table "liveErrorLogs".
        s.route("/app/lvb/saveError", p -> s.signed(p, user -> {
            JSONObject log = new JSONObject(true);
            log.put("userId", user.get("id"));
            for (String key : new String[]{"errorCode", "errorMessage", "chatroomId", "lvbId", "segmentId"}) {
                log.put(key, p.get(key));
            }
            store.table("liveErrorLogs").add(log);
            return StandInServer.suc();
        }));
    }

    /** Whether the skill is one of the services bound to the live (its skillIds). */
    static boolean bound(JSONObject live, JSONObject skill) {
        return live != null && list(live, "skillIds").toJavaList(Long.class).contains(skill.getLongValue("id"));
    }

    static JSONObject manager(StandInStore store, JSONObject anchor, String managerId) {
        for (Object o : store.table("liveManagers")) {
            JSONObject manager = (JSONObject) o;
            if (StandInServer.is(manager, "anchorId", anchor.getString("id")) && StandInServer.is(manager, "managerId", managerId)) {
                return manager;
            }
        }
        return null;
    }

    /** A new live of the user, a forecast (segmentType 1) of a new skill, on sale (visibleFlag 1), kept in the store. */
    static JSONObject newLive(StandInStore store, JSONObject user) {
        JSONObject live = new JSONObject(true);
        live.put("id", store.newId());
        live.put("skillId", store.newId());
        live.put("userId", user.get("id"));
        live.put("segmentType", 1);
        live.put("viewNum", 0);
        live.put("visibleFlag", 1);
        store.table("lives").add(live);
        return live;
    }

    /** The answer to a live's creation: its segment id, skill id and chat room. */
    static JSONObject created(JSONObject live) {
        JSONObject answer = StandInServer.suc("id", live.get("id"));
        answer.put("skillId", live.get("skillId"));
        answer.put("chatroomId", "live-" + live.get("id"));
        return answer;
    }

    /** The live's stream as the streaming SDK describes one (JSON), its publishing URL on the stand-in. */
    static String stream(StandInServer s, JSONObject live) {
        JSONObject stream = new JSONObject(true);
        stream.put("id", "standin.live-" + live.get("id"));
        stream.put("hub", "standin");
        stream.put("title", "live-" + live.get("id"));
        stream.put("publishKey", "key-" + live.get("id"));
        stream.put("publishUrl", s.url() + "/live/" + live.get("id"));
        return stream.toJSONString();
    }

    /** Takes the publishing form's fields onto the live, with its category's name, its start (the first session) and the replays as edited. */
    static void edit(StandInStore store, JSONObject live, Map<String, String> p) {
        for (String key : new String[]{"title", "picUrl", "categoryId", "price", "content", "needPlayback", "useLimit",
                "lvbPwd", "distributionRate", "lvbType", "specialDistributeRate", "specialDistributeUserIds"}) {
            if (p.containsKey(key)) {
                live.put(key, p.get(key));
            }
        }
        live.put("skillName", live.get("title"));
        live.put("segmentPic", live.get("picUrl"));
        live.put("categoryName", PublishingRoutes.categoryName(store, live.getString("categoryId")));
        // The replays as the form lists them, each a JSON text of its own, over the stored ones in their order.
        if (p.containsKey("playBackList")) {
            JSONArray kept = list(live, "playbacks");
            JSONArray replays = new JSONArray();
            for (Object sent : com.alibaba.fastjson.JSON.parseArray(p.get("playBackList"))) {
                JSONObject replay = new JSONObject(true);
                replay.putAll(replays.size() < kept.size() ? kept.getJSONObject(replays.size()) : new JSONObject());
                replay.putAll(com.alibaba.fastjson.JSON.parseObject(String.valueOf(sent)));
                replays.add(replay);
            }
            live.put("playbacks", replays);
        }
        for (String key : new String[]{"time", "material", "skillIds"}) {
            if (p.containsKey(key)) {
                live.put(key, com.alibaba.fastjson.JSON.parseArray(p.get(key)));
            }
        }
        if (live.getJSONArray("time") != null && !live.getJSONArray("time").isEmpty()) {
            live.put("streamStart", live.getJSONArray("time").get(0));
        }
    }
}
