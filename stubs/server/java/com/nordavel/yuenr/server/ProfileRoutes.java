/*
 * The server stand-in's routes of the profile area (the Mine tab, my account, résumé, photo wall,
 * location and addresses): each answer is read from or written to the signed-in user's record in
 * the StandInStore.
 */
package com.nordavel.yuenr.server;

import static com.nordavel.yuenr.server.StandInServer.fail;
import static com.nordavel.yuenr.server.StandInServer.suc;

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
    }
}
