/*
 * Handles a bridge request on the main thread: for a "toast" request it shows a Toast with the
 * content from the request's e object and schedules a ToastCallbackTask to reply once the given
 * duration has passed.
 */
package unnamed;

import android.widget.Toast;

import com.alipay.sdk.authjs.a;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

final class ToastRunnable implements Runnable {

    final JsBridge bridge;
    final a request;

    ToastRunnable(JsBridge jsBridge, a request1) {
        bridge = jsBridge;
        request = request1;
    }

    @Override
    public final void run() {
        a request1 = request;
        if(request1 != null && "toast".equals(request1.c)) {
            JSONObject params = request1.e;
            String content = params.optString("content");
            int duration = params.optInt("duration");
            int toastDuration;
            // Durations of 2500 ms or more use Toast.LENGTH_LONG (1) and shorter ones use
            // LENGTH_SHORT (0), so 3000 shows a long toast and 1000 a short one.
            if(duration >= 2500)
                toastDuration = 1;
            else
                toastDuration = 0;
            // The reply delay is the duration clamped at 0, because Timer.schedule rejects a
            // negative delay; a missing duration reads as 0, so the reply is sent at once.
            Toast.makeText(bridge.context, content, toastDuration).show();
            (new Timer()).schedule(new ToastCallbackTask(bridge, request1), Math.max(duration, 0));
        }
        a.a_2 err = a.a_2.NONE_ERROR;
        if(err != a.a_2.NONE_ERROR)
            try {
                bridge.sendErrorCallback(request.a, err);
            } catch (JSONException jsonexception) {
            }
    }
}
