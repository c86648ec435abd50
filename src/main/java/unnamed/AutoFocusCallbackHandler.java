/*
 * Forwards a camera auto-focus result to a registered Handler as a message whose what is the
 * stored code and whose obj is the boxed success flag. Because onAutoFocus clears the handler
 * after one delivery, setFocusHandler must be called again before each focus request, and a
 * callback with no handler is only logged.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusCallbackHandler.class.getSimpleName();

    private Handler handler;
    private int message;

    void setFocusHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message msg = handler.obtainMessage(message, success);
            // Deliver the focus result once, 1500 ms later, then drop the handler.
            handler.sendMessageDelayed(msg, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
