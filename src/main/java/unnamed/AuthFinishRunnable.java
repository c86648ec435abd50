/*
 * Runnable that passes the stored AuthActivity to the static AuthActivity.g when it runs.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthFinishRunnable implements Runnable {

    final AuthActivity activity;

    public AuthFinishRunnable(AuthActivity authActivity) {
        activity = authActivity;
    }

    @Override
    public final void run() {
        AuthActivity.g(activity);
    }
}
