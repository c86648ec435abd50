/*
 * Receives WeChat's callback intent. The shared API object is set up if missing, and handleIntent
 * routes the response to onResp with this class as handler. Then the screen closes without showing
 * any UI.
 */
package com.nordavel.yuenr.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.ui.LoginActivity;
import com.nordavel.yuenr.account.ui.LoginNewActivity;
import com.nordavel.yuenr.home.ui.GuideLoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import unnamed.ShareHelper;

/**
 * WeChat's answer screen: WeChat starts it with the sign-in code, which it hands to the sign-in
 * screens (read in their onResume), then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next line uses wxApi, so it is set up first when it is missing.
        if (YYApplication.getInstance().wxApi == null) {
            ShareHelper.initWeChat(getApplicationContext());
        }
        YYApplication.getInstance().wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in response is kept. Cancelled or denied attempts leave every
        // flag untouched.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // The same code goes into three screens' static fields, each paired with a flag, so
            // whichever screen resumes next can pick it up.
            GuideLoginActivity.pendingToken = code;
            GuideLoginActivity.wechatLoginPending = true;
            LoginNewActivity.wechatCode = code;
            LoginNewActivity.wechatCodeReady = true;
            LoginActivity.wxAuthCode = code;
            LoginActivity.wxAuthPending = true;
        }
    }
}
