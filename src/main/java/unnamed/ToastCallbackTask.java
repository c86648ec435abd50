/*
 * Timer task that, when it fires, sends the bridge's callback a "callback" reply carrying the
 * original request's a field and the body {"toastCallBack": "true"}.
 */
package unnamed;

import com.alipay.sdk.authjs.a;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastCallbackTask extends TimerTask {

    final JsBridge bridge;
    final a request;

    ToastCallbackTask(JsBridge jsBridge, a request1) {
        this.bridge = jsBridge;
        this.request = request1;
    }

    @Override
    public final void run() {
        JSONObject result = new JSONObject();
        try {
            result.put("toastCallBack", "true");
        } catch (JSONException ex) {
        }
        a response = new a("callback");
        response.a = request.a;
        response.e = result;
        // This runs on the Timer's own background thread, not on the main thread.
        bridge.callback.handleCallback(response);
    }
}
