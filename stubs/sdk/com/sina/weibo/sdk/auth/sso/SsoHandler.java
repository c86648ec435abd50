// Stand-in for the Weibo SDK: Weibo is never installed here; sign-in and share report cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import unnamed.WeiboAuthInfo;
import unnamed.WeiboRequestListener;

public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuthInfo authInfo) {
    }

    public void authorize(WeiboRequestListener listener) {
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
