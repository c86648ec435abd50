package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * QQ登录与分享。QQ客户端在这里没有安装，登录和分享都回调取消。
 */
public class TencentShareApi {

    public static TencentShareApi createInstance(String appId, Context context) {
        return new TencentShareApi();
    }

    public void login(Activity activity, String scope, QQShareListener listener) {
        listener.onCancel();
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
