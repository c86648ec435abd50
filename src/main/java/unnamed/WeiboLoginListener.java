/*
 * Weibo authorization callback for LoginActivity. A valid token is saved, its uid becomes the
 * login's open id, and the token and uid start the third-party login with the screen's login type.
 * Cancel and errors do nothing.
 */
package unnamed;

import android.os.Bundle;

import com.nordavel.yuenr.account.ui.LoginActivity;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 登录页的微博授权回调：授权成功后保存token，并用微博的token和uid进行第三方登录
 */
public class WeiboLoginListener implements WeiboRequestListener {

    private final LoginActivity activity;

    public WeiboLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        WeiboAccessToken token = WeiboAccessToken.parseAccessToken(values);
        // An expired or empty token is dropped without any message.
        if (token.isSessionValid()) {
            WeiboTokenStore.writeAccessToken(activity, token);
            LoginActivity.setOpenId(activity, token.getUid());
            activity.load(UserApi.thirdLoginFirst(token.getToken(), token.getUid(), LoginActivity.getLoginType(activity)));
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
