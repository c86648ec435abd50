/*
 * The server stand-in's answers for orders and payment. An order is a row of the store's table
 * "orders" (userId and buyerId: the buyer, sellerId: the publisher of the skill) and moves through
 * the status numbers of the app's Order: 1 unpaid, 2 cancelled, 4 paid (waiting for the seller),
 * 5 refused, 6 accepted, 7 refunded, 8 finished (to review), 9 reviewed. Money moves between the
 * users' balances; vouchers are rows of "vouchers", reviews of "reviews" (read by the skill's and
 * the user's review lists), refund reviews of "refundReviews".
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(StandInServer s) {
        StandInStore store = s.store;
        s.route("/app/orderNew/prePay", p -> mine(s, p, "buyerId", (user, order) -> {
            JSONObject answer = StandInServer.suc("totalPrice", order.get("totalPrice"));
            answer.put("balance", user.getBigDecimal("balance"));
            answer.put("skillName", order.get("skillName"));
            answer.put("unusedCount", vouchers(store, user, order).size());
            return answer;
        }));
        s.route("/app/u/getMyVouchers", p -> s.signed(p, user -> {
            JSONObject order = p.get("orderId") == null ? null : find(store, p.get("orderId"));
            return StandInServer.list(vouchers(store, user, order), p);
        }));
        s.route("/app/orderNew/payWithBalance", p -> mine(s, p, "buyerId", (user, order) -> {
            if (order.getIntValue("status") != 1) {
                return StandInServer.fail("22066");
            }
            BigDecimal price = order.getBigDecimal("totalPrice");
            // The seller changed the price since the buyer's screen asked for it.
            if (p.get("originPrice") != null && new BigDecimal(p.get("originPrice")).compareTo(price) != 0) {
                return StandInServer.fail("20408");
            }
            JSONObject voucher = p.get("voucherId") == null ? null : voucher(store, user, p.get("voucherId"));
            if (p.get("voucherId") != null && (voucher == null || !usable(voucher, order))) {
                return StandInServer.fail("22061");
            }
            BigDecimal remain = voucher == null ? price : price.subtract(voucher.getBigDecimal("money")).max(BigDecimal.ZERO);
            String type = p.get("type");
            if ("0".equals(type) || "7".equals(type)) {
                if ("7".equals(type) && remain.signum() > 0 || remain.compareTo(user.getBigDecimal("balance")) > 0) {
                    return StandInServer.fail("1001");
                }
                user.put("balance", user.getBigDecimal("balance").subtract(remain));
                order.put("useVoucher", voucher == null ? 0 : price.subtract(remain));
                if (voucher != null) {
                    voucher.put("status", 2);
                }
                paid(order);
            }
            order.put("payType", Integer.parseInt(type));
            order.put("outTradeNo", "order-" + order.get("id") + "-" + store.newId());
            JSONObject answer = StandInServer.suc("remainMoney", remain.toPlainString());
            JSONObject alipay = new JSONObject(true);
            alipay.put("out_trade_no", order.get("outTradeNo"));
            alipay.put("subject", order.get("skillName"));
            alipay.put("notify_url", s.url() + "/app/orderNew/alipayNotify");
            answer.put("alipayData", alipay);
            answer.put("prepay_id", "prepay-" + order.get("outTradeNo"));
            answer.put("tn", "tn-" + order.get("outTradeNo"));
            return answer;
        }));
        s.route("/app/orderNew/alipayNotify", p -> {
            for (Object o : store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if ("TRADE_SUCCESS".equals(p.get("trade_status")) && StandInServer.is(order, "outTradeNo", p.get("out_trade_no"))
                        && order.getIntValue("status") == 1) {
                    paid(order);
                }
            }
            return StandInServer.suc();
        });
        s.route("/app/orderNew/getPayStatus", p -> mine(s, p, "buyerId", (user, order) -> {
            JSONObject answer = StandInServer.suc("payStatus", order.getIntValue("paid") == 1 ? 2 : 4);
            answer.put("skillId", order.get("skillId"));
            return answer;
        }));
        s.route("/app/orderNew/getOrders", p -> s.signed(p, user -> orders(s, user, "buyerId", p)));
        s.route("/app/orderNew/getReceivedOrders", p -> s.signed(p, user -> orders(s, user, "sellerId", p)));
        s.route("/app/orderNew/getOrderDetail", p -> s.signed(p, user -> {
            JSONObject order = find(store, p.get("id"));
            if (order == null || !StandInServer.is(order, "buyerId", user.getString("id"))
                    && !StandInServer.is(order, "sellerId", user.getString("id"))) {
                return StandInServer.fail("1003");
            }
            JSONObject answer = StandInServer.suc();
            answer.putAll(view(s, user, order));
            return answer;
        }));
        // The buyer's moves.
        s.route("/app/orderNew/cancelOrder", p -> move(s, p, "buyerId", 1, 2, null));
        // With a reason, before the seller accepted: unpaid, or paid and given back.
        s.route("/app/orderNew/cancel", p -> move(s, p, "buyerId",
                StandInServer.is(find(store, p.get("id")) == null ? new JSONObject() : find(store, p.get("id")), "status", "1") ? 1 : 4, 2, order -> {
            order.put("cancelReason", p.get("content"));
            refund(store, order);
        }));
        s.route("/app/orderNew/confirmFinish", p -> move(s, p, "buyerId", 6, 8, null));
        // The buyer's reply to the refund's review (the order's "refund", a row of refundReviews).
        s.route("/app/orderNew/addRefundReview", p -> mine(s, p, "buyerId", (user, order) -> {
            JSONObject refund = order.getJSONObject("refund");
            if (refund == null) {
                return StandInServer.fail("1001");
            }
            refund.put("replyUserId", user.get("id"));
            refund.put("replyReviewContent", p.get("content"));
            refund.put("replyReviewTime", now());
            return StandInServer.suc();
        }));
        // The seller's moves.
        s.route("/app/orderNew/accept", p -> move(s, p, "sellerId", 4, 6, null));
        s.route("/app/orderNew/reject", p -> move(s, p, "sellerId", 4, 5, order -> {
            order.put("rejectReason", p.get("content"));
            refund(store, order);
        }));
        // A refund of an accepted order: the buyer asks for it (processing), the seller gives it back.
        s.route("/app/orderNew/refund", p -> s.signed(p, user -> {
            JSONObject order = find(store, p.get("id"));
            boolean seller = order != null && StandInServer.is(order, "sellerId", user.getString("id"));
            String side = seller ? "sellerId" : "buyerId";
            return move(s, p, side, 6, 7, changed -> {
                JSONObject refund = new JSONObject(true);
                refund.put("id", store.newId());
                refund.put("orderId", changed.get("id"));
                refund.put("skillId", changed.get("skillId"));
                refund.put("refundMoney", changed.get("totalPrice"));
                refund.put("refundReviewContent", p.get("content"));
                refund.put("refundReviewMore", p.get("more"));
                refund.put("refundUserId", user.get("id"));
                refund.put("refundNickname", user.get("nickname"));
                refund.put("refundReviewTime", now());
                refund.put("refundType", seller ? 2 : 1);
                store.table("refundReviews").add(0, refund);
                changed.put("refund", refund);
                changed.put("refundStatus", 1);
                if (seller) {
                    refund(store, changed);
                }
            });
        }));
        s.route("/app/orderNew/updateOrderPrice", p -> new BigDecimal(p.get("totalPrice")).signum() <= 0
                ? StandInServer.fail("1001") : move(s, p, "sellerId", 1, 1, order ->
                order.put("totalPrice", new BigDecimal(p.get("totalPrice")))));
        // The seller reminds the buyer to confirm the service finished, which pays the seller.
        s.route("/app/orderNew/notifyPayment", p -> move(s, p, "sellerId", 6, 6, order -> order.put("remindTime", now())));
        // Either side reviews a finished order; a second review of the same side replaces the first.
        s.route("/app/orderNew/addReview", p -> s.signed(p, user -> {
            JSONObject order = find(store, p.get("id"));
            boolean buyer = order != null && StandInServer.is(order, "buyerId", user.getString("id"));
            boolean party = buyer || order != null && StandInServer.is(order, "sellerId", user.getString("id"));
            if (!party || order.getIntValue("status") < (order.containsKey("lvbId") ? 4 : 8)) { // a live's order once paid
                return StandInServer.fail(party ? "1001" : "1003");
            }
            JSONObject review = review(store, order);
            String side = buyer ? "buyer" : "seller";
            review.put(side + "ReviewScore", Integer.parseInt(p.get("score")));
            review.put(side + "ReviewContent", p.get("content"));
            review.put(side + "ReviewTime", now());
            if (buyer) {
                review.put("buyerIsAnonymity", p.containsKey("isAnonymity") ? Integer.parseInt(p.get("isAnonymity")) : 0);
                JSONArray images = new JSONArray();
                // The form repeats imageUrls once a photo.
                for (String url : StandInServer.values(p, "imageUrls")) {
                    images.add(new JSONObject(true).fluentPut("id", store.newId()).fluentPut("imageUrl", url)
                            .fluentPut("buyerId", order.get("buyerId")).fluentPut("sellerId", order.get("sellerId")));
                }
                review.put("orderReviewImageList", images);
                order.put("status", 9);
            }
            return StandInServer.suc();
        }));
        // The buyer's ticket: its QR code holds the order id and the buyer's session.
        s.route("/app/orderNew/generateOrderQRCode", p -> mine(s, p, "buyerId", (user, order) ->
                StandInServer.suc("image", qrCode("http://api.app.example/app/orderNew/sellerScanQRCodeConfirm?id="
                        + order.get("id") + "&accessTokenBuy=" + p.get("accessToken")))));
    }

    /**
     * Fills a new order of the finding area's routes (save, orderFreeSkill) with what both sides'
     * lists show: the form's time, place and contact, the price and the status (paid or unpaid).
     */
    static JSONObject details(StandInServer s, JSONObject user, JSONObject skill, Map<String, String> p, JSONObject order) {
        order.put("buyerId", user.get("id"));
        order.put("sellerId", skill.get("userId"));
        order.put("skillId", skill.get("id"));
        order.put("skillName", skill.get("skillName"));
        order.put("skillType", skill.get("skillType"));
        order.put("skillImageUrl", skill.get("skillImageUrl"));
        BigDecimal hours = p.get("timeLong") == null ? BigDecimal.ONE : new BigDecimal(p.get("timeLong"));
        // The price of the price set that the form picked, else the skill's.
        String price = skill.getString("price");
        for (Object o : skill.getJSONArray("priceSets") == null ? new JSONArray() : skill.getJSONArray("priceSets")) {
            price = StandInServer.is((JSONObject) o, "id", p.get("priceSetId")) ? ((JSONObject) o).getString("price") : price;
        }
        order.put("price", price);
        order.put("totalPrice", new BigDecimal(price == null ? "0" : price).multiply(
                skill.getIntValue("chargeType") == 1 ? hours : BigDecimal.ONE));
        for (String key : new String[]{"time", "timeLong", "note", "placeType", "contactor", "contactPhone"}) {
            order.put(key, p.get(key));
        }
        // The buyer's addresses as the profile area keeps them, in the user's "addresses".
        JSONObject address = null;
        for (Object o : user.getJSONArray("addresses") == null ? new JSONArray() : user.getJSONArray("addresses")) {
            address = StandInServer.is((JSONObject) o, "id", p.get("addrId")) ? (JSONObject) o : address;
        }
        JSONObject place = address != null ? address : skill.getJSONObject("userAddress");
        order.put("address", place == null ? null : place.get("address"));
        order.put("gate", place == null ? null : place.get("gate"));
        order.put("status", order.getIntValue("paid") == 1 ? 4 : 1);
        order.put("creTime", now());
        return order;
    }

    private static void paid(JSONObject order) {
        order.put("paid", 1);
        order.put("status", 4);
    }

    /** The money paid goes back to the buyer's balance. */
    private static void refund(StandInStore store, JSONObject order) {
        if (order.getIntValue("paid") == 1) {
            JSONObject buyer = store.userById(order.getLongValue("buyerId"));
            buyer.put("balance", buyer.getBigDecimal("balance").add(
                    order.getBigDecimal("totalPrice").subtract(order.getBigDecimal("useVoucher") == null
                            ? BigDecimal.ZERO : order.getBigDecimal("useVoucher"))));
            order.put("refundStatus", 2);
        }
    }

    private static JSONObject find(StandInStore store, String id) {
        for (Object o : store.table("orders")) {
            if (StandInServer.is((JSONObject) o, "id", id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Answers for the order of the form's id when the signed-in user is its buyer or seller (side). */
    private static JSONObject mine(StandInServer s, Map<String, String> p, String side,
            BiFunction<JSONObject, JSONObject, JSONObject> answer) {
        return s.signed(p, user -> {
            JSONObject order = find(s.store, p.get("id"));
            return order == null || !StandInServer.is(order, side, user.getString("id"))
                    ? StandInServer.fail("1003") : answer.apply(user, order);
        });
    }

    /** Moves the order from one status to the next, doing the change first; a wrong status is refused. */
    private static JSONObject move(StandInServer s, Map<String, String> p, String side, int from, int to,
            java.util.function.Consumer<JSONObject> change) {
        return mine(s, p, side, (user, order) -> {
            if (order.getIntValue("status") != from) {
                return StandInServer.fail("1001");
            }
            if (change != null) {
                change.accept(order);
            }
            order.put("status", to);
            return StandInServer.suc();
        });
    }

    /** The orders where the user is on this side, of the form's status (all without one). */
    private static JSONObject orders(StandInServer s, JSONObject user, String side, Map<String, String> p) {
        JSONArray found = new JSONArray();
        for (Object o : s.store.table("orders")) {
            JSONObject order = (JSONObject) o;
            if (StandInServer.is(order, side, user.getString("id"))
                    && (p.get("status") == null || StandInServer.is(order, "status", p.get("status")))) {
                found.add(view(s, user, order));
            }
        }
        JSONObject answer = StandInServer.list(found, p);
        answer.put("waitPayNum", count(s, user, side, 1));
        answer.put("waitAcceptNum", count(s, user, side, 4));
        answer.put("tradingNum", count(s, user, side, 6));
        answer.put("waitReviewNum", count(s, user, side, 8));
        return answer;
    }

    private static int count(StandInServer s, JSONObject user, String side, int status) {
        int n = 0;
        for (Object o : s.store.table("orders")) {
            JSONObject order = (JSONObject) o;
            n += StandInServer.is(order, side, user.getString("id")) && order.getIntValue("status") == status ? 1 : 0;
        }
        return n;
    }

    /** The order as the user sees it: the other side's name and picture, the role, the review. */
    private static JSONObject view(StandInServer s, JSONObject user, JSONObject order) {
        JSONObject view = new JSONObject(true);
        view.putAll(order);
        boolean buyer = StandInServer.is(order, "buyerId", user.getString("id"));
        JSONObject other = s.store.userById(order.getLongValue(buyer ? "sellerId" : "buyerId"));
        view.put("role", buyer ? 1 : 2);
        view.put("toUserId", other.get("id"));
        view.put("toNickname", other.get("nickname"));
        view.put("nickname", other.get("nickname"));
        view.put("profileImageUrl", other.get("profileImageUrl"));
        view.put("mobile", other.get("mobile"));
        for (Object o : s.store.table("reviews")) {
            if (StandInServer.is((JSONObject) o, "orderId", order.getString("id"))) {
                view.put("review", o);
                view.put("orderReviewImages", ((JSONObject) o).get("orderReviewImageList"));
            }
        }
        return view;
    }

    /** The order's review row, made when the first side reviews. */
    private static JSONObject review(StandInStore store, JSONObject order) {
        for (Object o : store.table("reviews")) {
            if (StandInServer.is((JSONObject) o, "orderId", order.getString("id"))) {
                return (JSONObject) o;
            }
        }
        JSONObject review = new JSONObject(true);
        review.put("id", store.newId());
        review.put("orderId", order.get("id"));
        review.put("skillId", order.get("skillId"));
        review.put("skillName", order.get("skillName"));
        review.put("totalPrice", order.get("totalPrice"));
        review.put("userId", order.get("buyerId"));
        review.put("buyerId", order.get("buyerId"));
        review.put("sellerId", order.get("sellerId"));
        store.table("reviews").add(0, review);
        return review;
    }

    /** The user's vouchers; for an order, those of its skill or seller get status 5 when they cover its price's threshold. */
    private static JSONArray vouchers(StandInStore store, JSONObject user, JSONObject order) {
        JSONArray found = new JSONArray();
        for (Object o : store.table("vouchers")) {
            JSONObject voucher = (JSONObject) o;
            if (StandInServer.is(voucher, "userId", user.getString("id"))) {
                if (order == null) {
                    found.add(voucher);
                } else if (usable(voucher, order)) {
                    JSONObject view = new JSONObject(true);
                    view.putAll(voucher);
                    view.put("status", 5);
                    found.add(view);
                }
            }
        }
        return found;
    }

    private static boolean usable(JSONObject voucher, JSONObject order) {
        JSONObject of = voucher.getJSONObject("voucher");
        return voucher.getIntValue("status") == 1
                && order.getBigDecimal("totalPrice").compareTo(voucher.getBigDecimal("threshold")) >= 0
                && (StandInServer.is(of, "skillId", order.getString("skillId"))
                || StandInServer.is(of, "ownerId", order.getString("sellerId")) && of.getIntValue("type") == 1);
    }

    private static JSONObject voucher(StandInStore store, JSONObject user, String id) {
        for (Object o : store.table("vouchers")) {
            JSONObject voucher = (JSONObject) o;
            if (StandInServer.is(voucher, "id", id) && StandInServer.is(voucher, "userId", user.getString("id"))) {
                return voucher;
            }
        }
        return null;
    }

    /** A PNG of the text's QR code, in base64, as the app shows it. */
    private static String qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
