// Stand-in for the QQ (Tencent) sign-in and share SDK, named as its callers name it: QQ is not
// installed here, so sign-in and share report cancel, unless a test's own call hands it an
// account (handAccountForTest): the next sign-in then completes with that open id and token.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** Hands the QQ sign-in screen's answer to the listener; no such screen runs here, so there is none. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, QQShareListener listener) {
    }
}
