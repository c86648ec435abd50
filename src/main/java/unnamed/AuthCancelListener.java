/*
 * Dialog button listener for the cancel choice of the auth flow's prompt. It cancels the holder's
 * handler, calls AuthActivity.a with false, reports a result string through
 * AuthSession.notifyResult, then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

final class AuthCancelListener implements DialogInterface.OnClickListener {

    final AuthSslErrorHolder parent;

    AuthCancelListener(AuthSslErrorHolder authSslErrorHolder) {
        parent = authSslErrorHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        parent.handler.cancel();
        AuthActivity.a(parent.activityRef.this$0, false);
        // The reported string is whatever AuthActivity.c returns for the activity with
        // ?resultCode=150 appended, so a value R becomes R?resultCode=150.
        String s = (new StringBuilder()).append(AuthActivity.c(parent.activityRef.this$0)).append("?resultCode=").append(150).toString();
        AuthSession.notifyResult(parent.activityRef.this$0, s);
        parent.activityRef.this$0.finish();
    }
}
