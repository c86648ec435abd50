/*
 * The server stand-in's routes for the shared screens: what a scanned code asks for (checking a
 * ticket; joining a group chat is MessageRoutes' operateMemberToGroup).
 */
package com.nordavel.yuenr.server;

import static com.nordavel.yuenr.server.StandInServer.fail;
import static com.nordavel.yuenr.server.StandInServer.is;
import static com.nordavel.yuenr.server.StandInServer.suc;

import com.alibaba.fastjson.JSONObject;

final class SharedRoutes {

    static void register(StandInServer s) {
        // The seller (signed in) checks the ticket that the buyer's code shows: once, for their own order.
        s.route("/app/orderNew/sellerScanQRCodeConfirm", p -> s.signed(p, seller -> {
            JSONObject buyer = s.store.user(p.get("accessTokenBuy"));
            for (Object o : s.store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (is(order, "id", p.get("id")) && buyer != null && is(order, "buyerId", buyer.getString("id"))
                        && is(order, "sellerId", seller.getString("id")) && !is(order, "ticketChecked", "1")) {
                    order.put("ticketChecked", 1);
                    // A checked ticket uses the accepted order: it is then finished (see OrderRoutes).
                    order.put("status", order.getIntValue("status") == 6 ? 8 : order.getIntValue("status"));
                    return suc("orderId", order.get("id"));
                }
            }
            return fail("1001");
        }));
    }
}
