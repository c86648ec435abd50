/*
 * The server stand-in's answers for publishing (issue 10): the categories a course is published
 * in, my published skills, my collections, edits of courses and services, computed from the store.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class PublishingRoutes {

    private PublishingRoutes() {
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        // The categories a skill may be published in: the leaves of the store's category tree.
        s.route("/app/category/getCategoryListV3", p -> {
            JSONArray leaves = new JSONArray();
            for (Object top : store.table("categories")) {
                leaves.addAll(((JSONObject) top).getJSONArray("childCategories"));
            }
            return StandInServer.suc("resultList", leaves);
        });
    }
}
