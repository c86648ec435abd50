/*
 * Dialog button listener for the confirm choice of the auth flow's prompt: it calls AuthActivity.a
 * with true, tells the holder's handler to proceed, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

final class AuthConfirmListener implements DialogInterface.OnClickListener {

    final AuthSslErrorHolder parent;

    AuthConfirmListener(AuthSslErrorHolder authSslErrorHolder) {
        parent = authSslErrorHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthActivity.a(parent.activityRef.this$0, true);
        parent.handler.proceed();
        dialogInterface.dismiss();
    }
}
