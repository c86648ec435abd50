/*
 * Adds login gating and an instant-messaging connection to the HTTP activity base. checkLoginThen
 * calls onLoginSuccess at once for a logged-in user. Otherwise it opens the login screen with
 * request code 8193 and calls onLoginSuccess when that screen returns RESULT_OK. A response from
 * the token URL is read for a token, which is used to connect RongIM.
 */
package com.nordavel.yuenr.ui.base;

import android.content.Intent;

import com.nordavel.yuenr.account.ui.LoginNewActivity;

import io.rong.imkit.RongIM;

import unnamed.TokenHolder;
import unnamed.StringUtils;

public abstract class BaseLoginActivity extends BaseHttpActivity {
    /**
     * Action handed to onLoginSuccess after the login screen returns. A later checkLoginThen call
     * overwrites it before the earlier login finishes.
     */
    private int pendingLoginAction;
    String rongToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super first handles the 4097 retry code, so both login flows share this override.
        super.onActivityResult(requestCode, resultCode, data);
        // 8193: login screen started by checkLoginThen
        if (requestCode == 8193 && resultCode == RESULT_OK) {
            onLoginSuccess(pendingLoginAction);
        }
    }

    public void checkLoginThen(int action) {
        pendingLoginAction = action;
        if (getYYApplication().isLogin()) {
            onLoginSuccess(pendingLoginAction);
        } else {
            Intent loginIntent = new Intent(this, LoginNewActivity.class);
            startActivityForResult(loginIntent, 8193);
        }
    }

    /**
     * 已登录或登录成功后回调，由checkLoginThen触发
     */
    protected void onLoginSuccess(int action) {

    }


    @Override
    protected void onDataReceived(String api, Object obj) {
        super.onDataReceived(api, obj);
        // For this fixed token endpoint obj is cast to TokenHolder. RongIM connects only with a
        // non-empty token, and no connect callback is given.
        if (api.equals("http://api.app.example/app/rongyun/getToken")) {
            rongToken = ((TokenHolder) obj).token;
            if (!StringUtils.isEmpty(rongToken)) {
                RongIM.connect(rongToken, null);
            }
        }

    }
}
