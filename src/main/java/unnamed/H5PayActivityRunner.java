/*
 * Runnable that passes the stored H5PayActivity to the static H5PayActivity.f when it runs, so
 * that call can be posted to a handler or thread.
 */
package unnamed;

import com.alipay.sdk.app.H5PayActivity;

public final class H5PayActivityRunner implements Runnable {

    final H5PayActivity activity;

    public H5PayActivityRunner(H5PayActivity h5PayActivity) {
        activity = h5PayActivity;
    }

    @Override
    public final void run() {
        H5PayActivity.f(activity);
    }
}
