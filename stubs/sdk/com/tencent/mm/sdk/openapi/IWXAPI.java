// Stand-in for the WeChat SDK: WeChat is never installed here, so no request is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(Object req);
}
