package com.nordavel.yuenr.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.ui.base.BasePayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import unnamed.ShareHelper;

/**
 * WeChat Pay's answer screen: WeChat starts it with the payment's result, which it leaves in
 * BasePayActivity's flags for the paying screen (read in its onResume), then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BasePayActivity.paySuccess = true;
        } else {
            BasePayActivity.payFailed = true;
        }
    }
}
