/*
 * Fragment version of login gating. checkLoginThen stores an action and passes it to
 * onLoginSuccess at once when logged in, or after the 8193 login screen returns RESULT_OK. For one
 * fixed report URL it also toasts a success string when the BaseResponse reports success, and the
 * network error string when no network was available.
 */
package com.nordavel.yuenr.ui.base;

import android.app.Activity;
import android.content.Intent;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.ui.LoginNewActivity;

import unnamed.BaseResponse;
import unnamed.ToastHelper;

public abstract class BaseLoginFragment extends BaseHttpFragment {
    private int pendingLoginAction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the 4097 retry result first, so both codes are served by the same
        // override.
        super.onActivityResult(requestCode, resultCode, data);
        // 8193: login screen started by checkLoginThen
        if (requestCode == 8193 && resultCode == Activity.RESULT_OK) {
            onLoginSuccess(pendingLoginAction);
        }
    }

    public void checkLoginThen(int action) {
        pendingLoginAction = action;
        if (YYApplication.getInstance().isLogin()) {
            onLoginSuccess(pendingLoginAction);
        } else {
            Intent loginIntent = new Intent(getActivity(), LoginNewActivity.class);
            startActivityForResult(loginIntent, 8193);
        }
    }

    /**
     * 已登录或登录成功后回调，由checkLoginThen触发
     */
    protected void onLoginSuccess(int action) {

    }


    @Override
    protected void onDataReceived(String url, Object response) {
        super.onDataReceived(url, response);

        if (url.equals("http://api.liveapp.example/app/lvb/report")) {
            // The cast expects this URL's request to have been built with a BaseResponse type. A
            // report that is not successful gets no toast here, only what onErrorResponse shows.
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.isSuccess()) {
                ToastHelper.showToast(R.string.report_success);
            }
        }
    }

    @Override
    protected void onNoNetwork(String url) {
        super.onNoNetwork(url);

        if (url.equals("http://api.liveapp.example/app/lvb/report")) {
            ToastHelper.showToast(R.string.net_error_toast);
        }
    }
}
