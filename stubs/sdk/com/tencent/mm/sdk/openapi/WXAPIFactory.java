// Stand-in for the WeChat SDK. WeChat counts as installed only while a test has handed it an
// account (handAccountForTest); a sign-in request then answers, as WeChat does, by starting the
// app's answer screen (<package>.wxapi.WXEntryActivity) with a sign-in code, and the account is
// used up. Otherwise WeChat is not installed and no request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String CODE = "_wxapi_sendauth_resp_code";
    private static String account;

    /** Only a test's own call: the next WeChat sign-in answers with a code for this open id. */
    public static void handAccountForTest(String openId) {
        account = openId;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return account != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(Object req) {
                if (account == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .putExtra(CODE, account).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                account = null;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getStringExtra(CODE) == null) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
