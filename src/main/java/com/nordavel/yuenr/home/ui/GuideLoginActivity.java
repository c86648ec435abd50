/*
 * Login screen that offers QQ, WeChat, Weibo and phone login, plus browsing without logging in.
 * Each third-party button records loginType; the QQ and Weibo listeners get a token and call
 * thirdLoginFirst directly, while the WeChat result comes back through the static
 * wechatLoginPending and pendingToken fields, which onResume checks. A successful thirdLoginFirst
 * answer logs the user in, saves the open id and type, requests a Rong token and opens the main
 * screen. An answer that needs a next step opens mobile binding under request code 2. The Rong
 * token answer connects the IM client and sets the app's connected flag on success.
 */
package com.nordavel.yuenr.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.BindMobileActivity;
import com.nordavel.yuenr.account.ui.LoginNewActivity;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

import unnamed.UserApi;
import unnamed.LoginResult;
import unnamed.HttpLogger;
import unnamed.QQShareError;
import unnamed.QQShareListener;
import unnamed.TokenHolder;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.TencentShareApi;
import unnamed.RongCloudApi;
import unnamed.ToastHelper;
import unnamed.WeiboAccessToken;
import unnamed.WeiboAuthInfo;
import unnamed.WeiboRequestListener;
import unnamed.WeiboTokenStore;

public class GuideLoginActivity extends BaseUserActivity implements View.OnClickListener {


    private TextView remarkView;

    private ImageButton weixinButton, qqButton, weiboButton, phoneButton;

    /**
     * Being public static, these can be written from outside this instance; onResume consumes them
     * when loginType is 2, and initSdks resets them so a leftover value does not start a login.
     */
    public static boolean wechatLoginPending = false;
    public static String pendingToken = "";
    /**
     * Stays -1 until a button is chosen; onClick sets 1 for QQ, 2 for WeChat and 3 for Weibo. The
     * value is sent to thirdLoginFirst and saved with the open id.
     */
    private int loginType = -1;
    /**
     * Filled from the QQ response or the Weibo uid; for WeChat it comes from the server's login
     * result instead.
     */
    private String openId;
    private TextView browseView;

    private IWXAPI wxApi;

    private GuideLoginActivity.QqLoginListener qqListener;
    private TencentShareApi qqAuth;

    private WeiboAuthInfo weiboAuthInfo;
    private SsoHandler ssoHandler;
    private GuideLoginActivity.WeiboLoginListener weiboListener;
    private WeiboAccessToken weiboToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_guide_login);
        setSwipeBackEnable(false);
        bindViews();

        initSdks();
    }


    private void bindViews() {
        remarkView = (TextView) findViewById(R.id.tv_remark);
        weixinButton = (ImageButton) findViewById(R.id.btn_weixin);
        qqButton = (ImageButton) findViewById(R.id.btn_qq);
        weiboButton = (ImageButton) findViewById(R.id.btn_weibo);
        phoneButton = (ImageButton) findViewById(R.id.btn_phone);
        weixinButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        browseView = (TextView) findViewById(R.id.tv_browse);
        browseView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qq:
                loginType = 1;
                // The QQ result reaches qqListener, including through onActivityResult under
                // request code 11101.
                qqAuth.login(this, "get_user_info,get_simple_userinfo", qqListener);
                break;
            case R.id.btn_weixin:
                // WeChat is used only when it is installed; the button stays disabled and loading
                // stays shown until onResume re-enables and hides them.
                if (ShareHelper.isWeiXinInstalled(wxApi)) {
                    loginType = 2;
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "app_wechat_auth";
                    wxApi.sendReq(req);
                    showTextLoading(R.string.request_logining);
                    weixinButton.setEnabled(false);
                } else {
                    ToastHelper.showToast(R.string.wechat_not_installed);
                }
                break;
            case R.id.btn_weibo:
                loginType = 3;
                ssoHandler.authorize(weiboListener);
                break;
            case R.id.btn_phone:
                // Phone login runs under request code 3; RESULT_OK leads to the main screen.
                startActivityForResult(new Intent(this, LoginNewActivity.class).putExtra("from", 1), 3);
                break;

            case R.id.tv_browse:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WeChat, so a cancelled WeChat attempt
        // never leaves the button disabled.
        weixinButton.setEnabled(true);
        hideLoading();
        if (loginType == 2 && wechatLoginPending) {
            wechatLoginPending = false;
            // WeChat sends no open id (null); the server's answer supplies it in onDataReceived.
            load(UserApi.thirdLoginFirst(pendingToken, null, loginType));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 3 is phone login, 11101 goes to the QQ SDK, and 2 is mobile binding. The
        // Weibo callback is forwarded whenever loginType is 3, whatever the request code.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else if (requestCode == 11101) {//登录回调
            TencentShareApi.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (loginType == 3) {
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.app.example/app/u/thirdLoginFirst")) {
            LoginResult loginResult = (LoginResult) data;
            // Only WeChat takes its open id from the server's answer; QQ and Weibo set it before
            // the request.
            if (loginType == 2) {
                openId = loginResult.openid;
            }
            if (loginResult.isSuccess()) {
                // Once the inherited login handling completes, the listener saves the open id and
                // type, requests the Rong token, sets RESULT_OK, opens the main screen and
                // finishes, in that order.
                startLogin(loginResult.accessToken, loginResult.user, false, new OnHandleCompleteListener() {
                    @Override
                    public void onHandleComplete() {

                        getYYApplication().preferences.saveOpenIdAndType(openId, loginType);

                        load(RongCloudApi.getRongcloudToken());

                        setResult(RESULT_OK);

                        Intent intent = new Intent(GuideLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else if (loginResult.isNextStep()) {
                // Mobile binding gets the temporary token, open id and login type; its RESULT_OK
                // comes back under request code 2 and opens the main screen.
                Intent i = new Intent(this, BindMobileActivity.class);
                i.putExtra("temp_access_token", loginResult.tempAccessToken);
                i.putExtra("open_id", openId);
                i.putExtra("login_type", loginType);
                startActivityForResult(i, 2);
            }
        } else if (url.equals("http://api.app.example/app/rongyun/getToken")) {
            TokenHolder tokenData = (TokenHolder) data;
            // Connects only when the token is present and non-empty; otherwise nothing is done.
            if (tokenData != null && !StringUtils.isEmpty(tokenData.token)) {
                RongIM.connect(tokenData.token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        getYYApplication().rongConnected = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        HttpLogger.logInfo(errorCode.getMessage());
                    }
                });
            }
        }
    }


    private void initSdks() {
        qqListener = new GuideLoginActivity.QqLoginListener();
        qqAuth = getYYApplication().shareApi;
        // If the app has no QQ API object yet, it is initialised and read again; the WeChat API is
        // handled the same way below.
        if (qqAuth == null) {
            ShareHelper.initTecent(getApplicationContext());
            qqAuth = getYYApplication().shareApi;
        }
        weiboListener = new GuideLoginActivity.WeiboLoginListener();
        weiboAuthInfo = new WeiboAuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,follow_app_official_microblog,friendships_groups_read");
        ssoHandler = new SsoHandler(this, weiboAuthInfo);
        wxApi = getYYApplication().wxApi;
        if (wxApi == null) {
            ShareHelper.initWeChat(getApplicationContext());
            wxApi = getYYApplication().wxApi;
        }
        // Resets the static WeChat hand-over fields so that a value from an earlier instance
        // cannot trigger a login on the first resume.
        wechatLoginPending = false;
        pendingToken = "";
    }

    class QqLoginListener implements QQShareListener {

        private QqLoginListener() {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {// 登陆

            // A null response or an empty JSON object shows the failure toast. Past that, a
            // missing key throws and is caught with no message, and any blank value among token,
            // expiry or openid skips the login silently.
            if (null == response) {
                ToastHelper.showToast(R.string.login_failed);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastHelper.showToast(R.string.login_failed);
                return;
            }
            try {
                String accessToken = jsonResponse.getString("access_token");
                String expires_in = jsonResponse.getString("expires_in");
                String qqOpenId = jsonResponse.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires_in)
                        && !TextUtils.isEmpty(qqOpenId)) {
                    openId = qqOpenId;
                    load(UserApi.thirdLoginFirst(accessToken, qqOpenId, loginType));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(QQShareError e) {
        }
    }

    class WeiboLoginListener implements WeiboRequestListener {

        private WeiboLoginListener() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            weiboToken = WeiboAccessToken.parseAccessToken(values);
            // A valid session stores the token and uses the uid as the open id. Otherwise a toast
            // shows the returned code on a new line, or empty text if no code came back.
            if (weiboToken.isSessionValid()) {
                // 保存 Token
                WeiboTokenStore.writeAccessToken(GuideLoginActivity.this, weiboToken);
                openId = weiboToken.getUid();
                load(UserApi.thirdLoginFirst(weiboToken.getToken(), weiboToken.getUid(), loginType));
            } else {
                String code = values.getString("code");
                String message = (!TextUtils.isEmpty(code)) ? "\nObtained the code: " + code : "";
                Toast.makeText(GuideLoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
        }
    }

}
