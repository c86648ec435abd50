// Stand-in for the WeChat SDK: WeChat is installed here only while a test has handed it an
// account (WXAPIFactory.handAccountForTest); otherwise no request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(Object req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
