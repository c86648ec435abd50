// Stand-in for the Alipay SDK: no payment is made; pay answers "cancelled" (6001) unless a test set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    // Tests only: makes later pay calls answer success (9000).
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String payInfo) {
        return "resultStatus={" + (paidForTest ? "9000" : "6001") + "};memo={};result={}";
    }
}
