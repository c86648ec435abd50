/*
 * The server stand-in's routes of the account area (see StandInServer): interests after sign-up,
 * third-party sign-in and binding a mobile, passwords, settings, feedback and the FAQ.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        s.route("/app/category/getRecommendCategory", p -> s.signed(p,
                user -> StandInServer.suc("list", store.table("recommendCategories"))));
        s.route("/app/category/saveFollowCategory", p -> s.signed(p, user -> {
            user.put("followCategories", JSON.parseArray(p.get("ids")));
            return StandInServer.suc();
        }));
    }
}
