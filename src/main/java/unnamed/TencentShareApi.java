package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录与分享。QQ客户端在这里没有安装，登录和分享都回调取消；只有测试自己交给它一个账号时
 * (handAccountForTest)，下一次登录才以这个账号完成。
 */
public class TencentShareApi {

    private static String[] account;

    /** Only a test's own call: the next QQ sign-in completes with this open id and token. */
    public static void handAccountForTest(String openId, String accessToken) {
        account = new String[]{openId, accessToken};
    }

    public static TencentShareApi createInstance(String appId, Context context) {
        return new TencentShareApi();
    }

    public void login(Activity activity, String scope, QQShareListener listener) {
        if (account == null) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", account[0]).put("access_token", account[1]).put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        account = null;
        listener.onComplete(response);
    }

    public void shareToQQ(Activity activity, Bundle params, QQShareListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, QQShareListener listener) {
        listener.onCancel();
    }

    /**
     * 把QQ授权页的返回结果交给listener；没有授权页时没有结果可交。
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, QQShareListener listener) {
    }
}
