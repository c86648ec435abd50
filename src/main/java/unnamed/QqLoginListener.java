/*
 * Handles the QQ authorization reply on the login screen. It reads access_token and openid from
 * the JSON, stores the openid on the activity and starts the third-party login request. Errors and
 * cancels do nothing.
 */
package unnamed;

import org.json.JSONObject;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.LoginActivity;

/**
 * 登录页的QQ授权回调：授权成功后用QQ的token和openid进行第三方登录
 */
public class QqLoginListener implements QQShareListener {

    private final LoginActivity activity;

    public QqLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        // A null reply or one with no keys shows the login-failed toast.
        if (json == null || json.length() == 0) {
            ToastHelper.showToast(R.string.login_failed);
            return;
        }
        // optString gives an empty string for a missing key; if either value is empty, the method
        // returns with no toast and no request.
        String accessToken = json.optString("access_token");
        String openId = json.optString("openid");
        if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(openId)) {
            LoginActivity.setOpenId(activity, openId);
            activity.load(UserApi.thirdLoginFirst(accessToken, openId, LoginActivity.getLoginType(activity)));
        }
    }

    @Override
    public void onError(QQShareError error) {
    }

    @Override
    public void onCancel() {
    }
}
