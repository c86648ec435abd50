package com.nordavel.yuenr.wxapi;

import com.nordavel.yuenr.ui.base.BasePayActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat Pay's answer screen: WeChat starts it with the payment's result, which it leaves in
 * BasePayActivity's flags for the paying screen (read in its onResume), then it closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BasePayActivity.paySuccess = true;
        } else {
            BasePayActivity.payFailed = true;
        }
    }
}
