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
            JSONArray images = user.getJSONArray("images");
            if (images == null) {
                user.put("images", images = new JSONArray());
            }
            for (Object photo : JSON.parseArray(url)) {
                JSONObject image = new JSONObject(true);
                image.put("id", s.store.newId());
                image.put("imageUrl", photo);
                images.add(image);
            }
            return suc();
        }));
    }
}
