// Stand-in for the Weibo SDK's sign-in: Weibo is not installed here, so sign-in reports cancel,
// unless a test has handed it an account (handAccountForTest): the next sign-in then completes.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.WeiboAuthInfo;
import unnamed.WeiboRequestListener;

public class SsoHandler {
    private static Bundle account;

    public SsoHandler(Activity activity, WeiboAuthInfo authInfo) {
    }

    /** Only a test's own call: the next Weibo sign-in completes with this uid and token. */
    public static void handAccountForTest(String uid, String accessToken) {
        account = new Bundle();
        account.putString("uid", uid);
        account.putString("access_token", accessToken);
        account.putString("expires_in", "7776000");
    }

    public void authorize(WeiboRequestListener listener) {
        Bundle values = account;
        account = null;
        if (values == null) {
            listener.onCancel();
        } else {
            listener.onComplete(values);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
