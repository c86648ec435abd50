/*
 * Runs one auth request over the network and turns the answer into the next step. The response
 * form's onload value is parsed into protocol actions, and the first parameter of the first WapPay
 * action becomes AuthSession.redirectUrl, which is opened in a new AuthActivity together with the
 * redirect URI. A missing response, an empty redirectUrl or any exception instead sends the
 * redirect URI with ?resultCode=202 through AuthSession.notifyResult. AuthSession.current is
 * dismissed once the request returns and again in the finally block.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.auth.AuthActivity;
import com.alipay.sdk.exception.NetErrorException;

final class AuthRedirectTask implements Runnable {

    final NetTask netTask;
    final Activity activity;
    final AuthRequest request;
    final AuthInfo info;

    AuthRedirectTask(NetTask netTask, Activity activity, AuthRequest authRequest, AuthInfo authInfo) {
        this.netTask = netTask;
        this.activity = activity;
        request = authRequest;
        info = authInfo;
    }

    @Override
    public final void run() {
        try {
            NetResponse response = null;
            try {
                // A NetErrorException is dropped here, which leaves response null so the 202
                // result path below runs.
                response = netTask.execute(activity, request, false);
            } catch (NetErrorException netErrorException) {
            }
            if(AuthSession.current != null) {
                AuthSession.current.dismiss();
                AuthSession.access$5700();
            }
            // No response: a redirect URI R is reported as R?resultCode=202.
            if(response == null) {
                AuthSession.redirectUrl = (new StringBuilder()).append(info.getRedirectUri()).append("?resultCode=").append(202).toString();
                AuthSession.notifyResult(activity, AuthSession.redirectUrl);
            } else {
                // JsonUtil.optValue reads "onload" from the response's "form" object, and that
                // text is passed to com.alipay.sdk.protocol.a.a, which yields the action array
                // scanned below.
                com.alipay.sdk.protocol.a actions[] = com.alipay.sdk.protocol.a.a(JsonUtil.optValue(response.data.optJSONObject("form"), "onload"));
                int len = actions.length;
                int i = 0;
                // take the URL of the first WapPay action
                while(i < len) {
                    com.alipay.sdk.protocol.a action = actions[i];
                    if(action != com.alipay.sdk.protocol.a.WapPay) {
                        i++;
                        continue;
                    }
                    // Only element 0 of what ParamParser.parse returns for the action's e() value
                    // is kept.
                    AuthSession.redirectUrl = ParamParser.parse(action.e())[0];
                    break;
                }
                // A null or empty redirectUrl at this point ends in the same 202 result as a
                // missing response.
                if(TextUtils.isEmpty(AuthSession.redirectUrl)) {
                    AuthSession.redirectUrl = (new StringBuilder()).append(info.getRedirectUri()).append("?resultCode=").append(202).toString();
                    AuthSession.notifyResult(activity, AuthSession.redirectUrl);
                } else {
                    // The new AuthActivity gets the found URL as "params" and the original
                    // redirect URI as "redirectUri".
                    Intent intent = new Intent(activity, AuthActivity.class);
                    intent.putExtra("params", AuthSession.redirectUrl);
                    intent.putExtra("redirectUri", info.getRedirectUri());
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception from parsing, the lookup or starting the activity also ends in the 202
            // result.
            AuthSession.redirectUrl = (new StringBuilder()).append(info.getRedirectUri()).append("?resultCode=").append(202).toString();
            AuthSession.notifyResult(activity, AuthSession.redirectUrl);
        } finally {
            // Dismisses current again on every exit path, including when an exception was thrown
            // before the earlier dismiss.
            if(AuthSession.current != null)
                AuthSession.current.dismiss();
        }
    }
}
