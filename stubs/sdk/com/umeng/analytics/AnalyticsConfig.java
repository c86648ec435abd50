// Stand-in for the Umeng analytics SDK: nothing is sent; keeps the channel it is given.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static String channel;

    public static void setAppkey(Context context, String appKey) {
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
