// Stand-in for the WeChat SDK. WeChat counts as installed; each request is answered, as WeChat
// does, by starting the app's answer screen (<package>.wxapi.WXPayEntryActivity for a payment,
// <package>.wxapi.WXEntryActivity for the rest) with WeChat's reply. The user leaves WeChat
// without acting, so every reply is "cancelled", except a sign-in after a test handed it an
// account (handAccountForTest): that one answers with a sign-in code, and the account is used up.
// No payment is ever made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String CODE = "_wxapi_sendauth_resp_code";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static String account;

    /** Only a test's own call: the next WeChat sign-in answers with a code for this open id. */
    public static void handAccountForTest(String openId) {
        account = openId;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // A WeChat that takes payments and timeline shares.
                return 0x21020001;
            }

            @Override
            public boolean sendReq(Object req) {
                String pkg = context.getPackageName();
                Intent answer = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setClassName(pkg, pkg + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                if (req instanceof SendAuth.Req && account != null) {
                    answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(CODE, account);
                    account = null;
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getStringExtra(CODE) != null) {
                    resp = new SendAuth.Resp();
                    ((SendAuth.Resp) resp).code = intent.getStringExtra(CODE);
                } else {
                    resp = new BaseResp() {
                    };
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
