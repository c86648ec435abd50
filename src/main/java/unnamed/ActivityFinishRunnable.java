/*
 * Runnable that finishes the H5PayActivity held in the stored parent object's this$0 field when it
 * runs.
 */
package unnamed;

import com.alipay.sdk.app.H5PayActivity;

public final class ActivityFinishRunnable implements Runnable {

    final H5PayActivity.a parent;

    public ActivityFinishRunnable(H5PayActivity.a a) {
        parent = a;
    }

    @Override
    public final void run() {
        parent.this$0.finish();
    }
}
