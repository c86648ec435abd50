/*
 * Receives request objects from a JavaScript bridge and answers through an AuthJsCallback.
 * dispatch rejects a request whose c field is empty with an INVALID_PARAMETER error reply;
 * otherwise it runs a ToastRunnable for it on the main thread. sendErrorCallback builds the error
 * reply.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.authjs.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {

    Context context;
    AuthJsCallback callback;

    public JsBridge(Context context, AuthJsCallback authJsCallback) {
        this.context = context;
        callback = authJsCallback;
    }

    public final void dispatch(a request) throws JSONException {
        // A null request is ignored without any reply.
        if(request != null) {
            if(TextUtils.isEmpty(request.c)) {
                sendErrorCallback(request.a, a.a_2.INVALID_PARAMETER);
            } else {
                ToastRunnable toastRunnable = new ToastRunnable(this, request);
                // Toast work must run on the UI thread, so the runnable is called directly only
                // when the current looper is the main looper and is posted to a main-looper
                // Handler otherwise.
                if((android.os.Looper.getMainLooper() == Looper.myLooper() ? true : false))
                    toastRunnable.run();
                else
                    (new Handler(Looper.getMainLooper())).post(toastRunnable);
            }
        }
    }

    /**
     * Nothing is sent when requestId is null or empty; otherwise the reply is a "callback" object
     * carrying requestId and {"error": n}, where n is the error constant's position in its enum,
     * starting at 0.
     */
    public final void sendErrorCallback(String requestId, a.a_2 errorCode) throws JSONException {
        if(!TextUtils.isEmpty(requestId)) {
            JSONObject result = new JSONObject();
            result.put("error", errorCode.ordinal());
            a response = new a("callback");
            response.e = result;
            response.a = requestId;
            callback.handleCallback(response);
        }
    }
}
