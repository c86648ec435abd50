/*
 * Asks for the pay password and reports the outcome to the caller through the result code.
 * RechargeCurrencyActivity starts it with request code 1 and sends the recharge only on RESULT_OK.
 * If the current user has no pay password yet, it first opens PayPasswordSettingActivity with
 * request code 11; otherwise it prompts with a toast. Once the grid is full, the password goes to
 * the verify endpoint. Success returns RESULT_OK and finishes, while an error response from that
 * endpoint clears the grid for another try.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordavel.lib.view.gridpassword.GridPasswordView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.info.PayPasswordSettingActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.ToastHelper;
import unnamed.UserApi;

public class VerifyPayPasswordActivity extends BaseHttpActivity {

    private GridPasswordView passwordView;
    /**
     * The current user is read once in onCreate, while onActivityResult writes to the
     * application's current user directly.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = getYYApplication().currentUser;
        // The layout is inflated after this branch in both cases, so this screen is ready when the
        // setting screen returns.
        if (!user.isSetPayPassword()) {
            // 【跳转】跳转到设置支付密码
            Intent intent = new Intent(this, PayPasswordSettingActivity.class);
            intent.putExtra("action", 1);
            startActivityForResult(intent, 11);
        } else {
            ToastHelper.showToast(R.string.input_pay_password);
        }

        showPlainTitle(getString(R.string.verify_pay_password));

        inflateContent(R.layout.activity_verify_pay_password);

        initPasswordView();
    }

    /*****************************************************
     * 试图和事件相关的方法 start
     *****************************************************/

    private void initPasswordView() {
        passwordView = (GridPasswordView) findViewById(R.id.pswView);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
                // onMaxLength fires only when every cell is filled, so partial entries send
                // nothing.
                loadPage(UserApi.payPasswordVerify(psw), R.string.request_verify_pay_password);
            }

            @Override
            public void onChanged(String s) {
                // 输入的密码长度不是最大值时,不做任何事
            }
        });
    }

    /*****************************************************
     * 试图和事件相关的方法 end
     *****************************************************/

    /*****************************************************
     * 网络返回数据相关的方法 start
     *****************************************************/
    @Override
    protected void onDataReceived(String api, Object obj) {
        if (api.equals("http://api.app.example/app/u/verifyPayPassword")) {
            BaseResponse result = (BaseResponse) obj;
            if (result.isSuccess()) {
                // No extras are returned; the caller checks only the result code.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

    @Override
    protected void onErrorResponse(String api, String code, String message) {
        // The base handling runs first. After it, only errors from the verify endpoint clear the
        // grid, and other errors leave the input in place.
        super.onErrorResponse(api, code, message);

        if (api.equals("http://api.app.example/app/u/verifyPayPassword")) {
            passwordView.clearPassword();
        }
    }

    /*****************************************************
     * 网络返回数据相关的方法 end
     *****************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11 is handled. RESULT_OK marks the cached user as having a pay
        // password, so later visits skip the setting step, and prompts for it. A result of 0
        // (RESULT_CANCELED) finishes this screen without setResult, so the caller gets the default
        // RESULT_CANCELED and sends nothing.
        if (requestCode == 11)
        if (resultCode == RESULT_OK) {
            getYYApplication().currentUser.payPassword = 1;
            ToastHelper.showToast(R.string.input_pay_password);
            // 用户设置支付密码成功
        } else if (resultCode == 0) {
            // 用户设置支付密码失败
            finish();
        }
    }
}
