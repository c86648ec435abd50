/*
 * Stands in for the app's backend, which can't be had: a loopback HTTP server for the start and
 * the tests. The app reaches it through the system property yuenr.server (see HttpUtils), which
 * keeps each request's path, so routes go by path alone. Each answer is computed from the
 * StandInStore and the request's form, in the JSON shapes the app's model classes parse; a stored
 * (uploaded) file's key is answered as the address on this server that serves the file (also with
 * a size style appended, KEY-150).
 * Unknown paths get HTTP 404.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StandInServer {

    public final StandInStore store = new StandInStore();
    private final Map<String, Function<Map<String, String>, ?>> routes = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        routes.put("/app/u/getVerifyCode", p -> suc("tempAccessToken", store.sendCode(p.get("mobile"))));
        routes.put("/app/u/loginWithCode", p -> {
            String mobile = p.get("mobile");
            if (!store.checkCode(mobile, p.get("verifyCode"), p.get("tempAccessToken"))) {
                return fail("1006");
            }
            JSONObject user = store.userBy("mobile", mobile);
            return user == null ? suc("loginStatus", "next") : signedIn(user, 0);
        });
        routes.put("/app/u/registerSecond", p -> {
            JSONObject user = store.register(p.get("mobile"), p.get("nickname"));
            return user == null ? fail("1001") : signedIn(user, 1);
        });
        routes.put("/app/u/thirdLogin", p -> {
            JSONObject user = store.userBy("openId", p.get("uid"));
            return user == null ? fail("1005") : signedIn(user, 0);
        });
        routes.put("/app/u/judgeTokenStart", p -> suc("result", store.user(p.get("accessToken")) != null));
        routes.put("/app/u/home", p -> signed(p, user -> {
            JSONObject answer = suc();
            answer.putAll(user);
            // Counted from the tables: whom the user follows, the user's fans, the unused vouchers,
            // what the user published (skills and lives) and the orders that the user received.
            PeopleRoutes.putFollowCounts(store, answer, user.getString("id"));
            answer.put("voucherNum", store.count("vouchers", v -> is(v, "userId", user.getString("id"))
                    && v.getIntValue("status") == 1));
            String id = user.getString("id");
            answer.put("skillNum", store.count("skills", s -> is(s, "userId", id))
                    + store.count("lives", l -> is(l, "userId", id)));
            answer.put("invitationCount", store.count("orders", o -> is(o, "sellerId", id)));
            return answer;
        }));
        routes.put("/app/u/updateEasemob", p -> signed(p, user -> {
            user.put("easemobPassword", "em-" + store.newId());
            return suc("easemobPassword", user.get("easemobPassword"));
        }));
        routes.put("/app/rongyun/getToken", p -> signed(p, user -> suc("token", String.valueOf(user.get("id")))));
        routes.put("/app/u/getContactsAndBindUser", p -> signed(p, user -> {
            user.put("contacts", p.get("contacts"));
            return suc();
        }));
        routes.put("/app/other/saveAppStartInfo", p -> {
            store.table("appStarts").add(new JSONObject(new HashMap<>(p)));
            return suc();
        });
        routes.put("/app/homeNew/getHomeDefine", p -> home());
        routes.put("/app/homeNew/countAdClickNumber", p -> {
            for (Object o : store.seed.getJSONArray("banners")) {
                JSONObject banner = (JSONObject) o;
                if (is(banner, "id", p.get("id"))) {
                    banner.put("clickNum", banner.getIntValue("clickNum") + 1);
                }
            }
            return suc();
        });
        // Type -1 lists every channel, another type (0: the home's) the channels of that type.
        routes.put("/app/channel/getChannelList", p -> list(new JSONArray(store.table("channels").stream()
                .filter(c -> "-1".equals(p.get("type")) || is((JSONObject) c, "type", p.get("type"))).collect(Collectors.toList())), p));
        routes.put("/app/notification/getNotificationsSnapshot", p -> signed(p, user -> {
            JSONArray notifications = MessageRoutes.notifications(store, user);
            int unread = 0;
            for (int i = 0; i < notifications.size(); i++) {
                unread += notifications.getJSONObject(i).getIntValue("isRead") == 0 ? 1 : 0;
            }
            JSONObject answer = suc("totalSize", unread);
            // The newest notification: the last one stored.
            answer.put("notification", notifications.isEmpty() ? null : notifications.get(notifications.size() - 1));
            return answer;
        }));
        routes.put("/app/skill/getMicroSkillsTagList", p -> suc("list", store.seed.get("microTags")));
        routes.put("/app/skill/getSkillsTagList", p -> list(store.seed.getJSONArray("skillTags"), p));
        // Type 1 (recommended) lists the courses that users learned or recommended, 2 all of them.
        routes.put("/app/skill/getMicroSkills", p -> list(recommended(skills(s -> is(s, "skillType", "1")
                && (p.get("tag") == null || String.valueOf(s.get("tags")).contains(p.get("tag")))), "1".equals(p.get("type"))), p));
        routes.put("/app/skill/getMicroSkillByCategoryID", p -> list(skills(s -> is(s, "skillType", "1")
                && is(s, "categoryId", p.get("id"))), p));
        routes.put("/app/skill/getSiftSkills", p -> list(recommended(skills(s -> is(s, "placeType", p.get("placeType"))), true), p));
        routes.put("/app/skill/getSkillByCategoryID", p -> list(skills(s -> is(s, "placeType", p.get("placeType"))
                && ("-1".equals(p.get("id")) || is(s, "categoryId", p.get("id")))), p));
        routes.put("/app/skill/addMicroSkillV3", p -> signed(p, user -> {
            JSONObject skill = new JSONObject(true);
            skill.put("id", store.newId());
            skill.put("userId", user.get("id"));
            skill.put("skillType", 1);
            skill.put("visibleFlag", 1);
            PublishingRoutes.fill(store, skill, p);
            store.skills.add(0, skill);
            return suc();
        }));
        // Each area's routes, in a class of its own.
        PublishingRoutes.register(this);
        LiveRoutes.register(this);
        OrderRoutes.register(this);
        AccountRoutes.register(this);
        MomentRoutes.register(this);
        UploadRoutes.register(this);
        OlderPublishingRoutes.register(this);
        RequirementRoutes.register(this);
        WalletRoutes.register(this);
        WalletRoutes.registerCoins(this);
        WalletRoutes.registerEnergy(this);
        WalletRoutes.registerDistribution(this);
        WalletRoutes.registerInviteCard(this);
        ProfileRoutes.register(this);
        MessageRoutes.register(this);
        SharedRoutes.register(this);
        FindingRoutes.register(this);
        PeopleRoutes.register(this);

        routes.put("/app/lvb/getUserTagList", p -> suc("tagList", store.seed.get("liveTags")));
        routes.put("/app/lvb/getLvbList", p -> {
            // Type 4 lists the lives of one tag: those tagged so, or published in the category of that name.
            String tag = "4".equals(p.get("type")) ? p.get("tag") : null;
            JSONArray lives = new JSONArray();
            for (Object live : store.seed.getJSONArray("lives")) {
                if (tag == null || String.valueOf(((JSONObject) live).get("tags")).contains(tag)
                        || tag.equals(PublishingRoutes.categoryName(store, ((JSONObject) live).getString("categoryId")))) {
                    lives.add(store.withUser((JSONObject) live));
                }
            }
            return suc("lvb", list(lives, p).get("resultList"));
        });

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    /** Adds the answer for a path (an area's routes class calls this): an object, or a list. */
    void route(String path, Function<Map<String, String>, ?> answer) {
        routes.put(path, answer);
    }

    /** The answer registered for a path so far (an area's routes class may hand on to it). */
    Function<Map<String, String>, ?> routeOf(String path) {
        return routes.get(path);
    }

    /** Where the app is to send its requests: the value for the system property yuenr.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Function<Map<String, String>, ?> route = routes.get(exchange.getRequestURI().getPath());
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] request = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            UploadRoutes.readParts(type, request, params);
        } else {
            readForm(new String(request, StandardCharsets.UTF_8), params);
        }
        // A path that no route answers may name a stored (uploaded) file: it is served as it is, also
        // at its key plus a size style (KEY-80, KEY-200x150), as the picture storage serves it.
        String path = exchange.getRequestURI().getPath();
        byte[] file = route == null ? store.files.getOrDefault(path.substring(1),
                store.files.get(path.substring(1).replaceFirst("-\\d+(x\\d+)?$", ""))) : null;
        // The storage's own answer (the upload, path "/") names its key as it is.
        byte[] body = file != null ? file : JSON.toJSONString(route == null ? fail("404")
                : "/".equals(path) ? route.apply(params) : addressed(route.apply(params))).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("X-Reqid", "standin-" + store.newId());
        exchange.sendResponseHeaders(route == null && file == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(slot(params, URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8)),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Where the form's next value of a field goes: the field's name for its first value, name#1,
     * name#2 ... for the values of a field that the request repeats (a list, one value each).
     */
    static String slot(Map<String, String> params, String name) {
        String key = name;
        for (int i = 1; params.containsKey(key); i++) {
            key = name + "#" + i;
        }
        return key;
    }

    /** Every value that the request sent for a field, in order (none, one, or a repeated field's). */
    static List<String> values(Map<String, String> p, String name) {
        List<String> values = new ArrayList<>();
        for (String key = name; p.containsKey(key); key = name + "#" + values.size()) {
            values.add(p.get(key));
        }
        return values;
    }

    /**
     * The answer as a backend sends it: a stored (uploaded) file's key stands as the address that
     * serves the file, on this server. The store keeps its own records unchanged.
     */
    private Object addressed(Object value) {
        if (value instanceof String && store.files.containsKey(value)) {
            return url() + "/" + value;
        }
        if (value instanceof Map) {
            JSONObject copy = new JSONObject(true);
            ((Map<?, ?>) value).forEach((key, item) -> copy.put(String.valueOf(key), addressed(item)));
            return copy;
        }
        if (value instanceof List) {
            JSONArray copy = new JSONArray();
            ((List<?>) value).forEach(item -> copy.add(addressed(item)));
            return copy;
        }
        return value;
    }

    private JSONObject home() {
        JSONObject answer = suc("advertisemenList", store.seed.get("banners"));
        answer.put("nrChannel", store.seed.get("channels"));
        // Each guess block lists the stored skills of its type; the headlines name the newest skills.
        JSONArray guess = new JSONArray();
        JSONArray headlines = new JSONArray();
        for (Object o : store.seed.getJSONArray("guess")) {
            JSONObject block = (JSONObject) o;
            JSONArray data = new JSONArray();
            for (Object item : skills(s -> is(s, "skillType", block.getString("type")))) {
                JSONObject skill = (JSONObject) item;
                JSONObject info = new JSONObject(true);
                info.put("id", skill.get("id"));
                info.put("skillId", skill.get("id"));
                info.put("title", skill.get("skillName"));
                info.put("picUrl", skill.get("skillImageUrl"));
                info.put("nick", skill.get("nickname"));
                info.put("profileImageUrl", skill.get("profileImageUrl"));
                info.put("skillType", skill.get("skillType"));
                info.put("mediaType", skill.get("mediaType"));
                data.add(info);
            }
            JSONObject view = new JSONObject(true);
            view.putAll(block);
            view.put("data", data);
            guess.add(view);
        }
        for (Object o : skills(s -> true).subList(0, Math.min(5, store.skills.size()))) {
            JSONObject skill = (JSONObject) o;
            JSONObject headline = new JSONObject(true);
            headline.put("nickname", skill.get("nickname"));
            headline.put("profileImageUrl", skill.get("profileImageUrl"));
            headline.put("skillId", skill.get("id"));
            headline.put("skillName", skill.get("skillName"));
            headline.put("skillType", skill.get("skillType"));
            headlines.add(headline);
        }
        answer.put("guess", guess);
        answer.put("titleList", headlines);
        return answer;
    }

    JSONObject signedIn(JSONObject user, int isNewUser) {
        JSONObject answer = suc("accessToken", store.signIn(user));
        answer.put("loginStatus", "suc");
        answer.put("isNewUser", isNewUser);
        answer.put("user", user);
        return answer;
    }

    /** Answers for the user whose accessToken the request sends, or the app's "login invalid" code. */
    JSONObject signed(Map<String, String> p, Function<JSONObject, JSONObject> answer) {
        JSONObject user = store.user(p.get("accessToken"));
        return user == null ? fail("10102") : answer.apply(user);
    }

    /** The same for an answer that is a list (a JSON array). */
    Object signedList(Map<String, String> p, Function<JSONObject, JSONArray> answer) {
        JSONObject user = store.user(p.get("accessToken"));
        return user == null ? fail("10102") : answer.apply(user);
    }

    static boolean is(JSONObject item, String key, String value) {
        return String.valueOf(item.get(key)).equals(value);
    }

    JSONArray skills(Predicate<JSONObject> filter) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < store.skills.size(); i++) {
            if (filter.test(store.skills.getJSONObject(i))) {
                found.add(store.withUser(store.skills.getJSONObject(i)));
            }
        }
        return found;
    }

    /** When asked, only the skills that users learned or recommended (learns, recommends), the most first. */
    private JSONArray recommended(JSONArray skills, boolean only) {
        if (only) {
            skills.removeIf(s -> uses((JSONObject) s) == 0);
            skills.sort((a, b) -> uses((JSONObject) b) - uses((JSONObject) a));
        }
        return skills;
    }

    private int uses(JSONObject skill) {
        return store.count("learns", row -> is(row, "skillId", skill.getString("id")))
                + store.count("recommends", row -> is(row, "skillId", skill.getString("id")));
    }

    /** One page of items (form fields offset and pageSize) in the shape of ResultListData. */
    static JSONObject list(List<Object> items, Map<String, String> p) {
        int offset = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : items.size();
        JSONObject answer = suc("totalSize", items.size());
        answer.put("resultList", new JSONArray(items.subList(Math.min(offset, items.size()),
                Math.min(offset + size, items.size()))));
        return answer;
    }

    static JSONObject suc() {
        JSONObject answer = new JSONObject(true);
        answer.put("status", "suc");
        return answer;
    }

    static JSONObject suc(String key, Object value) {
        JSONObject answer = suc();
        answer.put(key, value);
        return answer;
    }

    static JSONObject fail(String errorCode) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", "fail");
        answer.put("error_code", errorCode);
        return answer;
    }
}
