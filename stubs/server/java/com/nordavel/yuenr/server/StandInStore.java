/*
 * In-memory store of the stand-in for the app's backend (see StandInServer), seeded from
 * seed.json (stubs/server/resources, same package): users and their sessions, skills, lives,
 * notifications, and the home page's banners, channels and tag lists.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StandInStore {

    /** accessToken -> user, in the order of the seed's users. */
    public final Map<String, JSONObject> sessions = new LinkedHashMap<>();
    final JSONObject seed;
    public final JSONArray users;
    public final JSONArray skills;
    /** Uploaded files by their storage key (see UploadRoutes). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The code every sign-in by phone takes, as if it had been sent by text message. */
    final String verifyCode;
    /** tempAccessToken -> mobile, handed out with a verify code. */
    private final Map<String, String> codesSent = new HashMap<>();
    /** Mobiles whose code was right but that have no user yet (registerSecond follows). */
    private final Set<String> verified = new HashSet<>();
    private long nextId = 1000;

    public StandInStore() {
        try (InputStream in = StandInStore.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        verifyCode = seed.getString("verifyCode");
        users = seed.getJSONArray("users");
        skills = seed.getJSONArray("skills");
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            sessions.put((String) user.remove("accessToken"), user);
        }
    }

    /** An area's list of records (orders, moments ...): the seed's array of that name, or a new one. */
    public JSONArray table(String name) {
        JSONArray table = seed.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            seed.put(name, table);
        }
        return table;
    }

    /** How many records of a table the filter takes. */
    int count(String table, java.util.function.Predicate<JSONObject> filter) {
        int n = 0;
        for (Object o : table(table)) {
            n += filter.test((JSONObject) o) ? 1 : 0;
        }
        return n;
    }

    long newId() {
        return nextId++;
    }

    JSONObject user(String accessToken) {
        return accessToken == null ? null : sessions.get(accessToken);
    }

    JSONObject userById(long id) {
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getLongValue("id") == id) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject userBy(String key, String value) {
        for (int i = 0; i < users.size(); i++) {
            if (value != null && value.equals(users.getJSONObject(i).getString(key))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Opens a session for the user and returns its token. */
    String signIn(JSONObject user) {
        String token = "token-" + user.getLongValue("id") + "-" + newId();
        sessions.put(token, user);
        return token;
    }

    String sendCode(String mobile) {
        String temp = "temp-" + newId();
        codesSent.put(temp, mobile);
        return temp;
    }

    /** Whether a code was sent to this mobile (the code of a signed-in user's wallet counts only then). */
    boolean codeSentTo(String mobile) {
        return codesSent.containsValue(mobile);
    }

    /** True when the code is the one sent to this mobile; the mobile then counts as verified. */
    boolean checkCode(String mobile, String code, String tempAccessToken) {
        if (mobile == null || !mobile.equals(codesSent.get(tempAccessToken)) || !verifyCode.equals(code)) {
            return false;
        }
        codesSent.remove(tempAccessToken);
        verified.add(mobile);
        return true;
    }

    JSONObject register(String mobile, String nickname) {
        if (!verified.remove(mobile) || userBy("mobile", mobile) != null) {
            return null;
        }
        JSONObject user = new JSONObject(true);
        long id = newId();
        user.put("id", id);
        user.put("mobile", mobile);
        user.put("nickname", nickname);
        user.put("easemobPassword", "em-" + id);
        users.add(user);
        return user;
    }

    /** The skill as lists send it: with its publisher's name and picture. */
    JSONObject withUser(JSONObject item) {
        JSONObject view = new JSONObject(true);
        view.putAll(item);
        JSONObject user = userById(item.getLongValue("userId"));
        if (user != null) {
            JSONObject brief = new JSONObject(true);
            brief.put("id", user.get("id"));
            brief.put("nickname", user.get("nickname"));
            brief.put("profileImageUrl", user.get("profileImageUrl"));
            view.put("user", brief);
            view.put("nickname", user.get("nickname"));
            view.put("profileImageUrl", user.get("profileImageUrl"));
        }
        return view;
    }
}
