// Stand-in for the Alipay SDK: no payment is made; pay answers "cancelled" (6001) unless a test set
// it paid. A paid answer (9000) also tells the order's notify_url that the trade succeeded, as
// Alipay's servers tell the merchant's backend.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    // Tests only: makes later pay calls answer success (9000).
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String payInfo) {
        if (paidForTest) {
            notifyPaid(field(payInfo, "notify_url"), field(payInfo, "out_trade_no"));
        }
        return "resultStatus={" + (paidForTest ? "9000" : "6001") + "};memo={};result={}";
    }

    private static String field(String payInfo, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(payInfo);
        return m.find() ? m.group(1) : null;
    }

    private static void notifyPaid(String notifyUrl, String outTradeNo) {
        if (notifyUrl == null || outTradeNo == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            byte[] form = ("trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
