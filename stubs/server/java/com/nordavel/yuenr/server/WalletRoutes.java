/*
 * The server stand-in's answers for the wallet: the balance, withdrawals with the code sent to
 * the signed-in user, the balance records and a bill's detail, and the pay password. Money moves
 * in the store: a withdrawal lowers the user's balance and is kept as a record of the table
 * "balanceRecords".
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(StandInServer server) {
        StandInStore store = server.store;
        // The code goes to the signed-in user's mobile (kept as sent to it); every code sent is the store's verifyCode.
        server.route("/app/u/getVerifyCodeForLogined", p -> server.signed(p, user -> {
            store.sendCode(user.getString("mobile"));
            return StandInServer.suc();
        }));
        server.route("/app/u/myWallet", p -> server.signed(p, user -> {
            JSONObject answer = StandInServer.suc("balance", user.getBigDecimal("balance"));
            // What was withdrawn in all: the user's withdrawals, being processed (13) or paid out (11).
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : records(store, user, -1)) {
                int status = ((JSONObject) o).getIntValue("status");
                total = status == 11 || status == 13 ? total.add(((JSONObject) o).getBigDecimal("money")) : total;
            }
            answer.put("total", total);
            answer.put("hasWithdraw", records(store, user, 13).isEmpty() ? 0 : 1);
            return answer;
        }));
        server.route("/app/u/withdraw", p -> server.signed(p, user -> {
            BigDecimal money = new BigDecimal(p.get("money"));
            BigDecimal balance = user.getBigDecimal("balance");
            if (!store.codeSentTo(user.getString("mobile")) || !store.verifyCode.equals(p.get("verifyCode"))) {
                return StandInServer.fail("1006");
            }
            if (money.signum() <= 0 || money.compareTo(balance) > 0) {
                return StandInServer.fail("1001");
            }
            user.put("balance", balance.subtract(money));
            JSONObject record = new JSONObject(true);
            record.put("id", store.newId());
            record.put("userId", user.get("id"));
            // Status 13: a withdrawal being processed (11 once paid out), money going out of the balance.
            record.put("status", 13);
            record.put("type", 1);
            record.put("money", money);
            record.put("title", "Withdraw to " + p.get("alipayAccount") + " (" + p.get("realname") + ")");
            record.put("creTime", now());
            store.table("balanceRecords").add(0, record);
            return StandInServer.suc();
        }));
        server.route("/app/u/getBalanceDetails", p -> server.signed(p, user ->
                StandInServer.list(records(store, user, -1), p)));
        server.route("/app/u/getSingleBalanceDetail", p -> server.signed(p, user -> {
            for (Object o : records(store, user, -1)) {
                JSONObject record = (JSONObject) o;
                if (StandInServer.is(record, "id", p.get("id"))) {
                    JSONObject detail = new JSONObject(true);
                    detail.put("title", record.get("title"));
                    detail.put("description", record.get("title"));
                    detail.put("money", record.getString("money"));
                    detail.put("creTime", record.get("creTime"));
                    JSONObject answer = StandInServer.suc("type", record.get("type"));
                    answer.put("balanceDetailBiz", detail);
                    return answer;
                }
            }
            return StandInServer.fail("1003");
        }));
        server.route("/app/u/updatePayPassword", p -> server.signed(p, user -> {
            if (!store.codeSentTo(user.getString("mobile")) || !store.verifyCode.equals(p.get("verifyCode"))) {
                return StandInServer.fail("1006");
            }
            user.put("payPassword", p.get("payPassword"));
            user.put("isPayPasswordSetted", 1);
            return StandInServer.suc();
        }));
        server.route("/app/u/verifyPayPassword", p -> server.signed(p, user ->
                p.get("payPassword") != null && p.get("payPassword").equals(user.getString("payPassword"))
                        ? StandInServer.suc() : StandInServer.fail("1004")));
    }

    /** The coin market: the daily coins (once a day), awards for coins, recharges from the balance. */
    static void registerCoins(StandInServer server) {
        StandInStore store = server.store;
        server.route("/app/gold/home", p -> server.signed(p, user -> {
            JSONObject answer = StandInServer.suc("goldNum", store.seed.getIntValue("dailyGold"));
            answer.put("goldEarnOrNot", today().equals(user.getString("goldEarnedOn")) ? 1 : 0);
            answer.putAll(StandInServer.list(store.table("awards"), p));
            return answer;
        }));
        server.route("/app/gold/getByDay", p -> server.signed(p, user -> {
            if (today().equals(user.getString("goldEarnedOn"))) {
                return StandInServer.fail("1001");
            }
            user.put("goldEarnedOn", today());
            coins(store, user, store.seed.getIntValue("dailyGold"), 1);
            return StandInServer.suc();
        }));
        server.route("/app/commodity/order", p -> server.signed(p, user -> {
            JSONObject award = null;
            for (Object o : store.table("awards")) {
                award = StandInServer.is((JSONObject) o, "id", p.get("id")) ? (JSONObject) o : award;
            }
            if (award == null || user.getIntValue("goldNum") < award.getIntValue("price")) {
                return StandInServer.fail(award == null ? "1003" : "1001");
            }
            coins(store, user, -award.getIntValue("price"), 5);
            JSONObject order = new JSONObject(true);
            order.put("userId", user.get("id"));
            order.put("commodityId", award.get("id"));
            order.put("title", award.get("title"));
            order.put("content", award.get("content"));
            order.put("mobile", p.get("mobile"));
            order.put("operTime", now());
            order.put("status", 0);
            store.table("awardOrders").add(0, order);
            return StandInServer.suc();
        }));
        server.route("/app/commodity/getOrders", p -> server.signed(p, user ->
                StandInServer.list(mine(store.table("awardOrders"), user), p)));
        server.route("/app/gold/getGoldDetails", p -> server.signed(p, user ->
                StandInServer.list(mine(store.table("goldRecords"), user), p)));
        // Coins given to another user: flag 1 when they moved, 0 when the giver holds too few.
        server.route("/app/gold/give", p -> server.signed(p, user -> {
            JSONObject receiver = store.userById(Long.parseLong(p.get("id")));
            int goldNum = Integer.parseInt(p.get("goldNum"));
            if (receiver == null || goldNum <= 0) {
                return StandInServer.fail(receiver == null ? "1003" : "1001");
            }
            if (user.getIntValue("goldNum") < goldNum) {
                return StandInServer.suc("flag", 0);
            }
            coins(store, user, -goldNum, 4);
            coins(store, receiver, goldNum, 4);
            return StandInServer.suc("flag", 1);
        }));
        server.route("/app/gold/getRecharges", p -> store.table("recharges"));
        // Coins bought with the balance (the pay password was checked before).
        server.route("/app/gold/recharge", p -> server.signed(p, user -> {
            for (Object o : store.table("recharges")) {
                JSONObject recharge = (JSONObject) o;
                if (StandInServer.is(recharge, "id", p.get("id"))) {
                    BigDecimal price = recharge.getBigDecimal("price");
                    if (price.compareTo(user.getBigDecimal("balance")) > 0) {
                        return StandInServer.fail("1001");
                    }
                    user.put("balance", user.getBigDecimal("balance").subtract(price));
                    coins(store, user, recharge.getIntValue("goldNum"), 2);
                    return StandInServer.suc();
                }
            }
            return StandInServer.fail("1003");
        }));
    }

    /**
     * Energy coins (earned in lives, "cash") and energy stones ("coins"): the coins' worth in money
     * at the store's energyCoinRate, withdrawn to the balance or exchanged for stones; stones bought
     * from the balance, or by Alipay, whose notify (sent by the Alipay stand-in once a test set it
     * paid) delivers them.
     */
    static void registerEnergy(StandInServer server) {
        StandInStore store = server.store;
        BigDecimal rate = store.seed.getBigDecimal("energyCoinRate");
        server.route("/app/coins/getCoins", p -> server.signed(p, user -> {
            JSONObject answer = StandInServer.suc("cash", user.getIntValue("cash"));
            answer.put("money", rate.multiply(BigDecimal.valueOf(user.getIntValue("cash"))));
            return answer;
        }));
        server.route("/app/coins/cash/cashExchange", p -> server.signed(p, user -> {
            BigDecimal money = rate.multiply(BigDecimal.valueOf(user.getIntValue("cash")));
            if (money.signum() <= 0) {
                return StandInServer.fail("1001");
            }
            user.put("balance", user.getBigDecimal("balance").add(money));
            user.put("cash", 0);
            return StandInServer.suc();
        }));
        server.route("/app/coins/coinstemplate/list", p -> server.signed(p, user -> {
            JSONArray templates = new JSONArray();
            for (Object o : store.table("coinTemplates")) {
                if (StandInServer.is((JSONObject) o, "type", p.get("type"))) {
                    templates.add(o);
                }
            }
            JSONObject answer = StandInServer.suc("list", templates);
            answer.put("cash", user.getIntValue("cash"));
            answer.put("coins", user.getIntValue("coins"));
            answer.put("balance", user.getBigDecimal("balance"));
            return answer;
        }));
        server.route("/app/coins/cash/cash2coin", p -> server.signed(p, user -> {
            JSONObject template = template(store, p.get("templateId"));
            if (template == null) {
                return StandInServer.fail("1003");
            }
            // The template's money is what the stones cost, paid in energy coins at the rate.
            int cost = template.getBigDecimal("money").divide(rate).intValue();
            if (cost > user.getIntValue("cash")) {
                return StandInServer.fail("1001");
            }
            user.put("cash", user.getIntValue("cash") - cost);
            user.put("coins", user.getIntValue("coins") + template.getIntValue("coins"));
            return StandInServer.suc();
        }));
        // Type 0 pays from the balance at once; the others leave the order unpaid and answer what their
        // way of paying needs: 3 Alipay's order (paid by its notify), 5 WeChat's prepay id, 1 UnionPay's tn.
        server.route("/app/coins/cash/rechargeCoins", p -> server.signed(p, user -> {
            JSONObject template = template(store, p.get("coinTemplateId"));
            if (template == null) {
                return StandInServer.fail("1003");
            }
            BigDecimal price = template.getBigDecimal("money");
            JSONObject order = new JSONObject(true);
            order.put("outTradeNo", "stone-" + store.newId());
            order.put("userId", user.get("id"));
            order.put("coins", template.get("coins"));
            order.put("payStatus", 0);
            store.table("stoneOrders").add(order);
            JSONObject answer = StandInServer.suc("checkCode", order.get("outTradeNo"));
            if ("0".equals(p.get("type"))) {
                if (price.compareTo(user.getBigDecimal("balance")) > 0) {
                    return StandInServer.fail("1001");
                }
                user.put("balance", user.getBigDecimal("balance").subtract(price));
                stonesPaid(store, order);
            } else if ("3".equals(p.get("type"))) {
                JSONObject alipay = new JSONObject(true);
                alipay.put("out_trade_no", order.get("outTradeNo"));
                alipay.put("subject", template.getIntValue("coins") + " energy stones");
                alipay.put("notify_url", server.url() + "/app/pay/alipayNotify");
                answer.put("alipayData", alipay);
            } else if ("5".equals(p.get("type"))) {
                answer.put("prepay_id", "prepay-" + order.get("outTradeNo"));
            } else if ("1".equals(p.get("type"))) {
                answer.put("tn", "tn-" + order.get("outTradeNo"));
            }
            // RechargeCoinsStatus: 1 not finished, 2 finished.
            answer.put("payStatus", order.getIntValue("payStatus") == 1 ? 2 : 1);
            answer.put("remainMoney", price.toPlainString());
            return answer;
        }));
        server.route("/app/pay/alipayNotify", p -> {
            for (Object o : store.table("stoneOrders")) {
                JSONObject order = (JSONObject) o;
                if ("TRADE_SUCCESS".equals(p.get("trade_status")) && StandInServer.is(order, "outTradeNo", p.get("out_trade_no"))
                        && order.getIntValue("payStatus") == 0) {
                    stonesPaid(store, order);
                }
            }
            return StandInServer.suc();
        });
    }

    /**
     * Distribution: a known distribution code binds the user (status 2), whose earnings are then
     * listed; an application for a code of one's own waits for review (status 3).
     */
    static void registerDistribution(StandInServer server) {
        StandInStore store = server.store;
        server.route("/app/distribute/bindDistributionAuthCode", p -> server.signed(p, user -> {
            for (Object o : store.table("distributionCodes")) {
                if (StandInServer.is((JSONObject) o, "code", p.get("code"))) {
                    user.put("distributeStatus", 2);
                    user.put("distributionCode", p.get("code"));
                    return StandInServer.suc();
                }
            }
            return StandInServer.fail("1006");
        }));
        server.route("/app/distribute/getMyDistributeList", p -> server.signed(p, user -> {
            JSONArray earnings = mine(store.table("distributions"), user);
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : earnings) {
                total = total.add(((JSONObject) o).getBigDecimal("val"));
            }
            JSONObject answer = StandInServer.list(earnings, p);
            answer.put("distributeTotalMoney", total.toPlainString());
            return answer;
        }));
        server.route("/app/distribute/applyDistributeAuthCode", p -> server.signed(p, user -> {
            JSONObject application = new JSONObject(true);
            application.put("userId", user.get("id"));
            application.put("type", p.get("type"));
            application.put("description", p.get("description"));
            application.put("licenseUrl", p.get("licenseUrl"));
            store.table("distributionApplications").add(application);
            user.put("distributeStatus", 3);
            return StandInServer.suc();
        }));
    }

    /**
     * A skill's invitation card for the signed-in user: the skill, its publisher, the rate a
     * distributor earns, and a QR code (PNG, base64) of the link that invites to the skill.
     */
    static void registerInviteCard(StandInServer server) {
        StandInStore store = server.store;
        server.route("/app/distribute/inviteCard", p -> server.signed(p, user -> {
            // A skill's card, or a live's (by its skill id).
            JSONObject found = PublishingRoutes.find(store, p.get("id"));
            JSONObject skill = found == null ? null : PublishingRoutes.asSkill(store, found);
            if (skill == null) {
                return StandInServer.fail("1003");
            }
            String link = server.url() + "/invite?skillId=" + skill.get("id") + "&inviter=" + user.get("id");
            JSONObject answer = StandInServer.suc("image", qrCode(link));
            answer.put("rate", skill.getString("distributionRate"));
            answer.put("userImg", user.get("profileImageUrl"));
            answer.put("userName", user.get("nickname"));
            answer.put("skillName", skill.get("skillName"));
            answer.put("skillUserName", skill.get("nickname"));
            answer.put("skillType", skill.get("skillType"));
            return answer;
        }));
    }

    private static String qrCode(String text) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(),
                    matrix.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void stonesPaid(StandInStore store, JSONObject order) {
        order.put("payStatus", 1);
        JSONObject buyer = store.userById(order.getLongValue("userId"));
        buyer.put("coins", buyer.getIntValue("coins") + order.getIntValue("coins"));
    }

    private static JSONObject template(StandInStore store, String id) {
        for (Object o : store.table("coinTemplates")) {
            if (StandInServer.is((JSONObject) o, "id", id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Adds coins to the user (taken away when negative) and keeps the change in the coin history. */
    private static void coins(StandInStore store, JSONObject user, int goldNum, int type) {
        user.put("goldNum", user.getIntValue("goldNum") + goldNum);
        JSONObject record = new JSONObject(true);
        record.put("userId", user.get("id"));
        record.put("type", type);
        record.put("goldNum", Math.abs(goldNum));
        // 1 paid out, 2 earned, as the coin history shows them.
        record.put("payOrEarn", goldNum < 0 ? 1 : 2);
        record.put("creTime", now());
        store.table("goldRecords").add(0, record);
    }

    private static JSONArray mine(JSONArray table, JSONObject user) {
        JSONArray found = new JSONArray();
        for (Object o : table) {
            if (((JSONObject) o).getLongValue("userId") == user.getLongValue("id")) {
                found.add(o);
            }
        }
        return found;
    }

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The user's balance records of one status (-1: all), newest first. */
    private static JSONArray records(StandInStore store, JSONObject user, int status) {
        JSONArray found = new JSONArray();
        for (Object o : store.table("balanceRecords")) {
            JSONObject record = (JSONObject) o;
            if (record.getLongValue("userId") == user.getLongValue("id")
                    && (status < 0 || record.getIntValue("status") == status)) {
                found.add(record);
            }
        }
        return found;
    }
}
