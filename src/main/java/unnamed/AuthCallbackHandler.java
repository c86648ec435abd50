/*
 * Adapts an AuthActivity to the AuthJsCallback interface: each result it receives is passed,
 * together with the stored activity, to the static AuthActivity.a.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;
import com.alipay.sdk.authjs.a;

public final class AuthCallbackHandler implements AuthJsCallback {

    final AuthActivity activity;

    public AuthCallbackHandler(AuthActivity authActivity) {
        activity = authActivity;
    }

    @Override
    public final void handleCallback(a result) {
        AuthActivity.a(activity, result);
    }
}
