/*
 * The server stand-in's routes of the account area (see StandInServer): interests after sign-up,
 * third-party sign-in and binding a mobile, passwords, settings, feedback and the FAQ.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        // tempAccessToken -> open id of a third-party account not yet bound to a mobile.
        Map<String, String> unbound = new HashMap<>();
        // mobile -> tempAccessToken of the code sent to bind it (the app doesn't send that token).
        Map<String, String> bindCodes = new HashMap<>();
        s.route("/app/u/thirdLoginFirst", p -> {
            // WeChat (type 2) sends a sign-in code and no uid; its stand-in's code is the open id.
            String openId = p.get("uid") != null ? p.get("uid") : p.get("access_token");
            JSONObject user = store.userBy("openId", openId);
            JSONObject answer;
            if (user != null) {
                answer = s.signedIn(user, 0);
            } else {
                String temp = "third-" + store.newId();
                unbound.put(temp, openId);
                answer = StandInServer.suc("tempAccessToken", temp);
                answer.put("status", "next");
            }
            answer.put("openid", openId);
            return answer;
        });
        s.route("/app/u/getBindVerifyCode", p -> {
            bindCodes.put(p.get("mobile"), store.sendCode(p.get("mobile")));
            return StandInServer.suc();
        });
        s.route("/app/u/thirdRegister", p -> {
            String mobile = p.get("mobile");
            String openId = unbound.get(p.get("tempAccessToken"));
            if (openId == null || !store.checkCode(mobile, p.get("verifyCode"), bindCodes.get(mobile))) {
                return StandInServer.fail("1006");
            }
            unbound.remove(p.get("tempAccessToken"));
            JSONObject user = store.userBy("mobile", mobile);
            boolean isNew = user == null;
            if (isNew) {
                user = store.register(mobile, "user" + mobile.substring(mobile.length() - 4));
            }
            user.put("openId", openId);
            return s.signedIn(user, isNew ? 1 : 0);
        });
        s.route("/app/u/resetPasswordByMobile", p -> {
            JSONObject user = store.userBy("mobile", p.get("mobile"));
            if (user == null || !store.checkCode(p.get("mobile"), p.get("verifyCode"), p.get("tempAccessToken"))) {
                return StandInServer.fail(user == null ? "1005" : "1006");
            }
            user.put("password", p.get("password"));
            return StandInServer.suc();
        });
        s.route("/app/u/updatePassword", p -> s.signed(p, user -> {
            if (user.get("password") == null) {
                return StandInServer.fail("20124");
            }
            if (!user.get("password").equals(p.get("oldPassword"))) {
                return StandInServer.fail("1004");
            }
            user.put("password", p.get("newPassword"));
            return StandInServer.suc();
        }));
        // The older login by mobile and password, and the older registration (check, then register).
        s.route("/yuenr/u/login", p -> {
            JSONObject user = store.userBy("mobile", p.get("mobile"));
            if (user == null || !String.valueOf(p.get("password")).equals(user.getString("password"))) {
                return StandInServer.fail(user == null ? "1005" : "1004");
            }
            return s.signedIn(user, 0);
        });
        s.route("/yuenr/u/registerCheck", p -> {
            if (store.userBy("mobile", p.get("mobile")) != null) {
                return StandInServer.fail("20108");
            }
            return store.checkCode(p.get("mobile"), p.get("verifyCode"), p.get("tempAccessToken"))
                    ? StandInServer.suc() : StandInServer.fail("1006");
        });
        s.route("/yuenr/u/register", p -> {
            JSONObject user = store.register(p.get("mobile"), p.get("nickname"));
            if (user == null) {
                return StandInServer.fail("1001");
            }
            user.put("password", p.get("password"));
            user.put("sex", Integer.valueOf(p.get("sex")));
            if (p.get("profileImage") != null) {
                String key = "profile-" + user.get("id");
                store.files.put(key, p.get("profileImage").getBytes(StandardCharsets.ISO_8859_1));
                user.put("profileImageUrl", key);
            }
            return s.signedIn(user, 1);
        });
        // Publishers of skills in the picked categories, and the ones the user then follows.
        s.route("/app/follow/getRecommendUser", p -> s.signed(p, user -> {
            JSONArray categories = JSON.parseArray(p.get("ids"));
            JSONArray publishers = new JSONArray();
            for (Object o : s.skills(skill -> categories.contains(skill.getIntValue("categoryId")))) {
                JSONObject publisher = store.userById(((JSONObject) o).getLongValue("userId"));
                if (publisher != user && !publishers.contains(publisher)) {
                    publishers.add(publisher);
                }
            }
            return StandInServer.suc("list", publishers);
        }));
        s.route("/app/follow/saveRecommendUser", p -> s.signed(p, user -> {
            for (Object id : JSON.parseArray(p.get("ids"))) {
                JSONObject follow = new JSONObject(true);
                follow.put("userId", user.get("id"));
                follow.put("followId", id);
                store.table("follows").add(follow);
            }
            return StandInServer.suc();
        }));
        // Settings: privacy, log out, the FAQ (a bare array, as FAQActivity reads it) and feedback.
        s.route("/app/u/updateAgeShow", p -> s.signed(p, user -> {
            user.put("isShowAge", Integer.valueOf(p.get("ageShow")));
            return StandInServer.suc();
        }));
        s.route("/app/u/logout", p -> s.signed(p, user -> {
            store.sessions.remove(p.get("accessToken"));
            return StandInServer.suc();
        }));
        s.route("/app/other/getFAQs", p -> store.table("faqs"));
        s.route("/app/feedback/save", p -> {
            JSONObject feedback = new JSONObject(true);
            JSONObject user = store.user(p.get("accessToken"));
            feedback.put("userId", user == null ? null : user.get("id"));
            feedback.put("content", p.get("content"));
            feedback.put("contact", p.get("contact"));
            store.table("feedbacks").add(feedback);
            return StandInServer.suc();
        });
        // The latest version is the last one in the store's "versions"; with none, the running one.
        // A version's downloadUrl is the key of its stored package, answered as the address that serves it.
        s.route("/app/version/getLastestVersion", p -> {
            JSONArray versions = store.table("versions");
            JSONObject answer = StandInServer.suc("versionName", p.get("versionName"));
            answer.put("versionCode", p.get("versionCode"));
            answer.put("versionType", 3);
            if (!versions.isEmpty()) {
                answer.putAll(versions.getJSONObject(versions.size() - 1));
            }
            return answer;
        });
        s.route("/app/category/getRecommendCategory", p -> s.signed(p,
                user -> StandInServer.suc("list", store.table("recommendCategories"))));
        s.route("/app/category/saveFollowCategory", p -> s.signed(p, user -> {
            user.put("followCategories", JSON.parseArray(p.get("ids")));
            return StandInServer.suc();
        }));
    }
}
