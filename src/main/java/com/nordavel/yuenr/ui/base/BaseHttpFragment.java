/*
 * Fragment counterpart of the HTTP activity base. It sends ApiRequest calls through HttpUtils,
 * lets FragmentHttpCallback sort each response into data, an error code or a failure, and posts
 * the result to responseHandler, which calls the subclass hooks and clears the loading views.
 * Compared with the activity version, it calls onRequestFinished before onNoNetwork, toasts every
 * non-empty error message, and hands the raw JSON text to onRawResponse. It also opens the login
 * screen after codes 10101 and 10102 only while the fragment is still added.
 */
package com.nordavel.yuenr.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.ui.LoginNewActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.HttpUtils;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.HttpLogger;

public abstract class BaseHttpFragment extends BaseViewFragment {
    /**
     * Same paging rule as the activity: loadPage stores the page and load resets it to 0. execute
     * then shows the text indicator for a page above 0 and the refresh indicator otherwise.
     */
    private int pageIndex = 0;

    /**
     * super is not called here. Only the result of the 4097 login screen is handled, and a
     * RESULT_OK there calls onRetry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4097: login screen started after a login error code
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            onRetry();
        }
    }

    public void loadPage(ApiRequest request, int pageIndex) {
        this.pageIndex = pageIndex;
        execute(request, true);
    }

    public void load(ApiRequest request) {
        pageIndex = 0;
        execute(request, true);
    }

    public void execute(ApiRequest request, boolean isAutoLoading) {

        // The check uses the application context, so it does not depend on the fragment being
        // attached.
        if (!DensityUtils.isNetworkAvailable(YYApplication.getInstance())) {
            // This order is the reverse of the activity's: onRequestFinished runs before
            // onNoNetwork.
            onRequestFinished(request.url);
            onNoNetwork(request.url);

        } else {
            if (isAutoLoading) {
                if (pageIndex > 0) {
                    showTextLoading(pageIndex);
                } else {
                    showRefreshLoading();
                }
            }

            // 0 sends a GET and 1 sends a POST with the encoded params and request.cacheTime. Any
            // other type shows the indicator but sends nothing, so no callback clears it.
            if (request.type == 0) {
                // GET
                HttpUtils.get(request.url, new FragmentHttpCallback(request));
            } else if (request.type == 1) {
                // POST
                HttpUtils.post(request.url, request.params.getRequestBody(), new FragmentHttpCallback(request),
                        request.cacheTime);
            }
        }

    }

    protected void onDataReceived(String url, Object response) {
        // to override
    }

    protected void onErrorResponse(String url, String errorCode, String message) {
        if (!StringUtils.isEmpty(message)) {
            ToastHelper.showToast(message);
        }
    }

    /**
     * Receives the JSON text of each object or array response that carries no error code. It is
     * called directly from the callback right after the parsed result is posted, not through
     * responseHandler, and is never called for error codes, failures or non-JSON text.
     */
    protected void onRawResponse(String api, String response) {
    }

    protected void onRequestFailed(String url) {
        // to override
    }

    protected void onRequestFinished(String url) {
        // to override
    }

    protected void onNoNetwork(String url) {
    }

    // ===========================================================================
    // Network Callback
    // ===========================================================================

    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is an Object[] whose first entry is the request URL. what 1 adds the parsed
            // data, 2 adds the code and its looked-up message, and 3 adds an optional toast text.
            Object[] result = (Object[]) msg.obj;
            String url = (String) result[0];
            switch (msg.what) {
                case 1:
                    onDataReceived(url, result[1]);
                    hideNetError();
                    hideLoading();
                    onRequestFinished(url);
                    break;
                case 2:
                    String errorCode = (String) result[1];
                    String errorMessage = (String) result[2];

                    onErrorResponse(url, errorCode, errorMessage);

                    // login expired or invalid
                    if ("10102".equals(errorCode) || "10101".equals(errorCode)) {

                        ToastHelper.showToast(errorMessage);

                        // logout runs only while a session is still held, but the toast follows
                        // every 10101 or 10102 response.
                        if (YYApplication.getInstance().isLogin()) {
                            YYApplication.getInstance().logout();
                        }

                        // A fragment that the user has already left asks for no sign-in.
                        if (isAdded()) {
                            Intent intent = new Intent(getContext(), LoginNewActivity.class);
                            startActivityForResult(intent, 4097);
                        }

                    }
                    hideNetError();
                    hideLoading();
                    onRequestFinished(url);
                    break;
                case 3:
                    // Only failures from onFailure carry a second entry. A non-2xx status posts
                    // just the URL and shows no toast.
                    if (result.length == 2) {
                        String message = (String) result[1];
                        if (!StringUtils.isEmpty(message)) {
                            ToastHelper.showToast(message);
                        }
                    }
                    onRequestFailed(url);
                    hideLoading();
                    onRequestFinished(url);
                    break;
                default:
                    break;
            }
        }
    };

    class FragmentHttpCallback implements Callback {

        private ApiRequest request;

        public FragmentHttpCallback(ApiRequest req) {
            this.request = req;
        }

        @Override
        public void onResponse(Response response) throws IOException {

            HttpLogger.i("" + response.code());
            // Non-2xx responses go to the failure path, and the body is closed unread.
            if (!response.isSuccessful()) {
                Message.obtain(responseHandler, 3, new Object[]{request.url}).sendToTarget();
                response.body().close();
                return;
            }

            String jsonData = response.body().string();

            HttpLogger.showHttpResponseLog(request, response.code(), jsonData);

            if (jsonData.startsWith("{") && jsonData.endsWith("}")) {

                String errorCode = null;
                try {
                    JSONObject job = new JSONObject(jsonData);
                    // An absent error_code gives an empty string and a malformed body leaves null.
                    // Both are then passed to the isEmpty check below, where an empty string
                    // counts as no error.
                    errorCode = job.optString("error_code");
                } catch (JSONException e) {
                }

                if (StringUtils.isEmpty(errorCode)) {
                    // 接口返回结果无错误码

                    Object obj;
                    if (request.responseClass != null) {
                        obj = JSON.parseObject(jsonData, request.responseClass);
                    } else {
                        obj = JSON.parseObject(jsonData, request.responseType);
                    }
                    Message.obtain(responseHandler, 1, new Object[]{request.url, obj}).sendToTarget();

                    // It is called after posting, so it can run before onDataReceived runs on the
                    // handler's thread.
                    onRawResponse(request.url, jsonData);

                } else {
                    // 接口返回结果有错误码

                    String errorMessage = YYApplication.getInstance().errorCodeMessages.get(errorCode);
                    Message.obtain(responseHandler, 2, new Object[]{request.url, errorCode, errorMessage}).sendToTarget();
                }
            } else if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
                // json返回结果为一个列表
                List<?> result = JSON.parseArray(jsonData, request.responseClass);

                // Arrays are parsed with responseClass only.
                Message.obtain(responseHandler, 1, new Object[]{request.url, result}).sendToTarget();

                onRawResponse(request.url, jsonData);

            } else {
                // Text that is neither an object nor an array is delivered as the raw String, and
                // onRawResponse is not called for it.
                Message.obtain(responseHandler, 1, new Object[]{request.url, jsonData}).sendToTarget();
            }
        }

        @Override
        public void onFailure(Request request1, IOException exception) {
            // The field request, not the request1 parameter, supplies the URL and the log details.
            // Connect errors and timeouts get a toast text from the application resources, while
            // other exceptions leave message null and show nothing.
            HttpLogger.showHttpFailureLog(request, exception);
            String message = null;
            if (exception != null) {
                if (exception instanceof ConnectException) {
                    message = YYApplication.getInstance().getString(R.string.net_error_toast);
                } else if (exception instanceof SocketTimeoutException) {
                    message = YYApplication.getInstance().getString(R.string.server_error_toast);
                }
            }
            Message.obtain(responseHandler, 3, new Object[]{request.url, message}).sendToTarget();
        }

    }

}
