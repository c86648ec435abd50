/*
 * Confirm-button listener for the pay flow's prompt: it calls H5PayActivity.a with true, tells the
 * holder's handler to proceed, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5PayActivity;

final class PayConfirmListener implements DialogInterface.OnClickListener {

    final PaySslErrorHolder parent;

    PayConfirmListener(PaySslErrorHolder paySslErrorHolder) {
        parent = paySslErrorHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        H5PayActivity.a(parent.activityRef.this$0, true);
        parent.handler.proceed();
        dialogInterface.dismiss();
    }
}
