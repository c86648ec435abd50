/*
 * The server stand-in's answers for the older publishing forms and skill lists (SkillListActivity,
 * BigStarCourseFragment, MicroPriceSetActivity ...), computed from the store.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;

final class OlderPublishingRoutes {

    private OlderPublishingRoutes() {
    }

    static void register(StandInServer server) {
        StandInStore store = server.store;
        // The big-name courses: audio-visual skills, those of the most followed publishers first.
        server.route("/app/skill/getBigStarCourseSkill", p -> {
            JSONArray courses = server.skills(s -> StandInServer.is(s, "skillType", "1"));
            courses.sort((a, b) -> Integer.compare(followers(store, b), followers(store, a)));
            return StandInServer.list(courses, p);
        });
    }

    private static int followers(StandInStore store, Object skill) {
        return store.userById(((com.alibaba.fastjson.JSONObject) skill).getLongValue("userId")).getIntValue("followNum");
    }
}
