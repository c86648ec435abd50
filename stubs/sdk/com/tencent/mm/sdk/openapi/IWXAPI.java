// Stand-in for the WeChat SDK: WeChat counts as installed; its replies go to the app's answer screens (wxapi).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(Object req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
