/*
 * The server stand-in's routes for the shared screens: what a scanned code asks for (joining a
 * group chat, checking a ticket).
 */
package com.nordavel.yuenr.server;

import static com.nordavel.yuenr.server.StandInServer.fail;
import static com.nordavel.yuenr.server.StandInServer.is;
import static com.nordavel.yuenr.server.StandInServer.suc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SharedRoutes {

    static void register(StandInServer s) {
        // operateId 0 adds the signed-in user to the group's members, 1 takes them out.
        s.route("/app/u/operateMemberToGroup", p -> s.signed(p, user -> {
            for (Object o : s.store.table("chatGroups")) {
                JSONObject group = (JSONObject) o;
                if (is(group, "id", p.get("groupId"))) {
                    JSONArray members = group.getJSONArray("members");
                    members.remove(user.get("id"));
                    if ("0".equals(p.get("operateId"))) {
                        members.add(user.get("id"));
                    }
                    return suc();
                }
            }
            return fail("1001");
        }));
        // The seller (signed in) checks the ticket that the buyer's code shows: once, for their own order.
        s.route("/app/orderNew/sellerScanQRCodeConfirm", p -> s.signed(p, seller -> {
            JSONObject buyer = s.store.user(p.get("accessTokenBuy"));
            for (Object o : s.store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (is(order, "id", p.get("id")) && buyer != null && is(order, "buyerId", buyer.getString("id"))
                        && is(order, "sellerId", seller.getString("id")) && !is(order, "ticketChecked", "1")) {
                    order.put("ticketChecked", 1);
                    return suc("orderId", order.get("id"));
                }
            }
            return fail("1001");
        }));
    }
}
