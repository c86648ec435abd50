// Stand-in for the Baidu map SDK: nothing to set up, as no map is drawn or fetched.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    public static void initialize(Context context) {
    }
}
