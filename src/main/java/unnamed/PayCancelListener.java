/*
 * Cancel-button listener for the pay flow's prompt: it cancels the holder's handler, calls
 * H5PayActivity.a with false, stores the canceled-status text in PayResultUtil.lastResult and
 * finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5PayActivity;

final class PayCancelListener implements DialogInterface.OnClickListener {

    final PaySslErrorHolder parent;

    PayCancelListener(PaySslErrorHolder paySslErrorHolder) {
        parent = paySslErrorHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        parent.handler.cancel();
        H5PayActivity.a(parent.activityRef.this$0, false);
        PayResultUtil.lastResult = PayResultUtil.getCanceledResult();
        parent.activityRef.this$0.finish();
    }
}
