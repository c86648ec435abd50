/*
 * Runnable that calls loadUrl with a javascript: URL built from the stored text on the object
 * AuthActivity.h returns, dropping any exception.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthJsScriptRunner implements Runnable {

    final AuthActivity activity;
    final String url;

    public AuthJsScriptRunner(AuthActivity authActivity, String s) {
        activity = authActivity;
        url = s;
    }

    @Override
    public final void run() {
        try {
            // The text is used as is after the scheme, so "f()" becomes "javascript:f()".
            AuthActivity.h(activity).loadUrl((new StringBuilder("javascript:")).append(url).toString());
        } catch (Exception ex) {
        }
    }

}
