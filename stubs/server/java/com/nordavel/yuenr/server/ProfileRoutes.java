/*
 * The server stand-in's routes of the profile area (the Mine tab, my account, résumé, photo wall,
 * location and addresses): each answer is read from or written to the signed-in user's record in
 * the StandInStore.
 */
package com.nordavel.yuenr.server;

import static com.nordavel.yuenr.server.StandInServer.fail;
import static com.nordavel.yuenr.server.StandInServer.suc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/app/u/getUserBasic", p -> s.signed(p, user -> {
            for (String list : new String[]{"educations", "employments", "honors", "images"}) {
                entries(user, list);
            }
            JSONObject answer = suc();
            answer.putAll(user);
            return answer;
        }));
        // Each of these sets one field of the user's record, sent under the same name.
        for (String[] field : new String[][]{{"updateNickname", "nickname"}, {"updateSex", "sex"},
                {"updateDescription", "description"}, {"updateBirthday", "birthday"},
                {"updateProfileImage", "profileImageUrl"}}) {
            s.route("/app/u/" + field[0], p -> s.signed(p, user -> {
                if (p.get(field[1]) == null) {
                    return fail("1002");
                }
                user.put(field[1], p.get(field[1]));
                return suc(field[1], p.get(field[1]));
            }));
        }
        s.route("/app/u/updatePlace", p -> s.signed(p, user -> {
            if (p.get("city") == null) {
                return fail("1002");
            }
            copy(p, user, "country", "city", "district", "subDistrict");
            user.put("lastLatitude", Double.valueOf(p.get("latitude")));
            user.put("lastLongitude", Double.valueOf(p.get("longitude")));
            return suc();
        }));
        // Reverse geocoding: the seed's place nearest to the point, in the map service's shape.
        s.route("/geocoder/v2/", p -> {
            String[] point = String.valueOf(p.get("location")).split(",");
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            for (Object o : s.store.table("places")) {
                JSONObject place = (JSONObject) o;
                double d = Math.hypot(place.getDoubleValue("latitude") - Double.parseDouble(point[0]),
                        place.getDoubleValue("longitude") - Double.parseDouble(point[1]));
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("addressComponent", nearest);
            result.put("business", nearest.get("business"));
            JSONObject answer = new JSONObject(true);
            answer.put("status", 0);
            answer.put("result", result);
            return answer;
        });
        s.route("/app/u/getAddresses", p -> s.signedList(p, user -> entries(user, "addresses")));
        s.route("/app/u/addAddress", p -> s.signed(p, user -> {
            JSONObject address = new JSONObject(true);
            address.put("id", s.store.newId());
            copy(p, address, "address", "gate", "contactor", "contactPhone");
            if (p.get("address") == null || p.get("contactor") == null || p.get("contactPhone") == null) {
                return fail("1002");
            }
            entries(user, "addresses").add(0, address);
            user.put("isAddressSetted", 1);
            return suc("id", address.get("id"));
        }));
        s.route("/app/u/delAddress", p -> s.signed(p, user -> {
            JSONArray addresses = entries(user, "addresses");
            if (!addresses.remove(byId(addresses, p.get("id")))) {
                return fail("1003");
            }
            user.put("isAddressSetted", addresses.isEmpty() ? 0 : 1);
            return suc();
        }));
        // The map search service (AMap's web service, which the app's search stand-in asks): hints and
        // places from the seed's pois whose name holds the keywords, in the city when one is given.
        s.route("/v3/assistant/inputtips", p -> {
            JSONArray tips = new JSONArray();
            for (JSONObject poi : pois(s, p)) {
                JSONObject tip = new JSONObject(true);
                tip.put("name", poi.get("name"));
                tip.put("district", poi.getString("cityname") + poi.getString("adname"));
                tips.add(tip);
            }
            return searched("tips", tips);
        });
        // Every match is returned in one answer, and any page or offset arguments are ignored,
        // unlike AMap's place text search, which pages its results.
        s.route("/v3/place/text", p -> searched("pois", new JSONArray(new java.util.ArrayList<Object>(pois(s, p)))));
        resume(s, "Education", "educations", "schoolName", "schoolType", "entryYear", "endYear", "department");
        resume(s, "Employment", "employments", "companyName", "department", "startYear", "endYear", "province", "city");
        resume(s, "Honor", "honors", "honorName", "honorYear", "honorDegree");
        s.route("/app/u/updateBackgroundPic", p -> s.signed(p, user -> {
            String url = p.get("backgroundUrl");
            if (url == null) {
                return fail("1002");
            }
            if (!url.startsWith("[")) {
                user.put("backgroundUrl", url);
                return suc("backgroundUrl", url);
            }
            // The photo wall sends its new photos' URLs here too, as a JSON array.
            JSONArray images = entries(user, "images");
            for (Object photo : JSON.parseArray(url)) {
                JSONObject image = new JSONObject(true);
                image.put("id", s.store.newId());
                image.put("imageUrl", photo);
                images.add(image);
            }
            return suc("backgroundUrl", user.get("backgroundUrl"));
        }));
        s.route("/app/u/delImage", p -> s.signed(p, user -> {
            JSONArray images = entries(user, "images");
            for (Object id : JSON.parseArray(String.valueOf(p.get("ids")))) {
                if (!images.remove(byId(images, String.valueOf(id)))) {
                    return fail("1003");
                }
            }
            return suc();
        }));
        // The stand-in has no transcoder: an uploaded video counts as processed (videoState 2) at once.
        s.route("/app/u/updateVideo", p -> s.signed(p, user -> {
            if (p.get("videoUrl") == null) {
                return fail("1002");
            }
            user.put("videoUrl", p.get("videoUrl"));
            user.put("thumbnailVideoUrl", p.get("videoUrl"));
            user.put("videoState", 2);
            return suc("videoState", 2);
        }));
        s.route("/app/u/delVideo", p -> s.signed(p, user -> {
            if (user.remove("videoUrl") == null) {
                return fail("1003");
            }
            user.remove("thumbnailVideoUrl");
            user.put("videoState", 0);
            return suc();
        }));
    }

    /** Adds, updates and deletes the entries of one résumé list; the first field is required. */
    private static void resume(StandInServer s, String name, String list, String... fields) {
        s.route("/app/u/add" + name, p -> s.signed(p, user -> {
            if (p.get(fields[0]) == null) {
                return fail("1002");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("id", s.store.newId());
            copy(p, entry, fields);
            entries(user, list).add(entry);
            return suc("id", entry.get("id"));
        }));
        s.route("/app/u/update" + name, p -> s.signed(p, user -> {
            JSONObject entry = byId(entries(user, list), p.get("id"));
            if (entry == null || p.get(fields[0]) == null) {
                return fail("1003");
            }
            copy(p, entry, fields);
            return suc();
        }));
        s.route("/app/u/del" + name, p -> s.signed(p, user ->
                entries(user, list).remove(byId(entries(user, list), p.get("id"))) ? suc() : fail("1003")));
    }

    private static void copy(java.util.Map<String, String> p, JSONObject entry, String... fields) {
        for (String field : fields) {
            entry.put(field, p.get(field));
        }
    }

    /** The user's list of this name, made when it is missing. */
    static JSONArray entries(JSONObject user, String list) {
        if (user.getJSONArray(list) == null) {
            user.put(list, new JSONArray());
        }
        return user.getJSONArray(list);
    }

    static JSONObject byId(JSONArray entries, String id) {
        for (int i = 0; i < entries.size(); i++) {
            if (StandInServer.is(entries.getJSONObject(i), "id", id)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    private static java.util.List<JSONObject> pois(StandInServer s, java.util.Map<String, String> p) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        for (Object o : s.store.table("pois")) {
            JSONObject poi = (JSONObject) o;
            // Only names that contain the keywords as plain text are kept, and a given city
            // filters strictly on the start of the city name; AMap's own search ranks keywords
            // itself and, unless citylimit is set, only favours the given city rather than
            // dropping places outside it.
            if (poi.getString("name").contains(String.valueOf(p.get("keywords")))
                    && (p.get("city") == null || poi.getString("cityname").startsWith(p.get("city")))) {
                found.add(poi);
            }
        }
        return found;
    }

    private static JSONObject searched(String key, JSONArray found) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", "1");
        answer.put("count", found.size());
        answer.put(key, found);
        return answer;
    }
}
