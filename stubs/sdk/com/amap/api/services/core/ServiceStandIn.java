// Stand-in for the AMap search SDK's web service calls: the served SDK can't be pointed at the
// server stand-in and reports success under other codes than the app checks, so its classes that
// the app calls stand in stubs/sdk. Each query goes through the app's HttpUtils to the SDK's web
// service path, which the yuenr.server setting sends to the server stand-in; the answer comes back
// on the main thread, with rCode 0 for success as the app's listeners expect.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import unnamed.FormParams;
import unnamed.HttpUtils;

public final class ServiceStandIn {

    /** rCode when the service can't be reached or refuses the query. */
    public static final int FAILED = 27;

    public interface Answer {
        void onAnswer(JSONObject reply, int rCode);
    }

    private ServiceStandIn() {
    }

    public static void ask(String path, FormParams params, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUtils.post("http://restapi.amap.com" + path, params.getRequestBody(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                JSONObject reply = response.isSuccessful() ? JSON.parseObject(response.body().string()) : null;
                deliver(reply != null && "1".equals(reply.getString("status")) ? reply : null);
            }

            private void deliver(final JSONObject reply) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(reply, reply == null ? FAILED : 0);
                    }
                });
            }
        });
    }
}
