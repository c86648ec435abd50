/*
 * Base activity that sends ApiRequest calls through HttpUtils and turns each answer into callbacks
 * on the main thread. execute checks the network, shows a paging or refresh indicator, then hands
 * the request to an ActivityHttpCallback. That callback reads the body, sorts it into data, an
 * error code or a failure, and posts a message to responseHandler. The handler calls
 * onDataReceived, onErrorResponse or onRequestFailed, clears the loading views and ends with
 * onRequestFinished. Error codes 10101 and 10102 log the user out and open the login screen, and a
 * successful login there calls onRetry so the subclass can send the request again.
 */
package com.nordavel.yuenr.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

public abstract class BaseHttpActivity extends BaseViewActivity {
    /**
     * Page used by the next auto-loading execute. loadPage sets it and load resets it to 0, while
     * a direct execute call reuses whatever value was stored last.
     */
    private int pageIndex = 0;

    /**
     * Request code 4097 belongs to the login screen that responseHandler starts on error codes
     * 10101 and 10102. A successful login there leads to onRetry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097: login screen started after a login error code
        if (requestCode == 4097 && resultCode == RESULT_OK) {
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

    /**
     * Without network, no indicator is shown and no request is sent; only onNoNetwork and
     * onRequestFinished run. A type other than 0 or 1 shows the indicator but sends
     * nothing, so no callback follows.
     */
    public void execute(ApiRequest request, boolean isAutoLoading) {

        if (!DensityUtils.isNetworkAvailable(this)) {
            onNoNetwork(request.url);
            onRequestFinished(request.url);
        } else {
            if (isAutoLoading) {
                if (pageIndex > 0) {
                    // Example: loadPage(req, 2) stores 2 and shows the text indicator for page 2,
                    // while load(req) stores 0 and shows the refresh indicator.
                    showTextLoading(pageIndex);
                } else {
                    showRefreshLoading();
                }
            }

            // request.type chooses the verb. 0 sends a GET with only the URL, and 1 sends a POST
            // with the encoded params and request.cacheTime.
            if (request.type == 0) {
                // GET
                HttpUtils.get(request.url, new ActivityHttpCallback(request));
            } else if (request.type == 1) {
                // POST
                HttpUtils.post(request.url, request.params.getRequestBody(), new ActivityHttpCallback(request),
                        request.cacheTime);
            }
        }

    }


    // ===========================================================================
    // Callback Methods
    // ===========================================================================

    protected void onDataReceived(String url, Object response) {
        // to override
    }

    protected void onErrorResponse(String url, String errorCode, String message) {
        // Every non-empty error message is toasted, except for requests to one fixed URL, which
        // get no toast here.
        if (!StringUtils.isEmpty(message) && !"http://api.service.example/app/orderNew/sellerScanQRCodeConfirm".equals(url)) {
            ToastHelper.showToast(message);
        }
    }

    protected void onRequestFailed(String url) {

    }

    protected void onRequestFinished(String url) {
    }

    protected void onNoNetwork(String url) {
    }

    // ===========================================================================
    // Network Callback
    // ===========================================================================

    private Handler responseHandler = new Handler() {
        // what 1 carries {url, parsed data}, what 2 carries {url, errorCode, message} and what 3
        // carries {url} or {url, message}. Every branch ends with onRequestFinished(url).
        @Override
        public void handleMessage(Message msg) {
            // Handler() with no Looper binds to the thread that builds this activity, so every
            // branch below runs there rather than on the thread that posted the message.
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
                    // errorMessage is null when errorCode has no entry in errorCodeMessages;
                    // onErrorResponse and the toast below receive it as it is.
                    String errorCode = (String) result[1];
                    String errorMessage = (String) result[2];

                    onErrorResponse(url, errorCode, errorMessage);
                    // login expired or invalid
                    if ("10102".equals(errorCode) || "10101".equals(errorCode)) {

                        ToastHelper.showToast(errorMessage);

                        // logout runs only while a session is still held, but the toast and the
                        // login screen follow every 10101 or 10102 response.
                        if (YYApplication.getInstance().isLogin()) {
                            YYApplication.getInstance().logout();
                        }

                        Intent intent = new Intent(BaseHttpActivity.this, LoginNewActivity.class);
                        startActivityForResult(intent, 4097);

                    }
                    hideNetError();
                    hideLoading();
                    onRequestFinished(url);
                    break;
                case 3:
                    // A non-2xx status posts only {url}, so it shows no toast. onFailure always
                    // posts two entries, and its message is null unless the failure was a connect
                    // error or a timeout.
                    if (result.length == 2) {
                        String message = (String) result[1];
                        if (!StringUtils.isEmpty(message)) {
                            ToastHelper.showToast(message);
                        }
                    }
                    // Unlike the other branches, this one does not call hideNetError, so a network
                    // error view that is already shown stays visible.
                    onRequestFailed(url);
                    hideLoading();
                    onRequestFinished(url);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Results reach the UI only as messages to responseHandler: what 1 for data, 2 for an error
     * code and 3 for a failure.
     */
    class ActivityHttpCallback implements Callback {

        private ApiRequest request;

        public ActivityHttpCallback(ApiRequest req) {
            this.request = req;
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // A non-2xx status skips parsing, and the unread body is closed before returning.
            if (!response.isSuccessful()) {
                HttpLogger.i("service error:" + response.code());
                Message.obtain(responseHandler, 3, new Object[]{request.url}).sendToTarget();
                response.body().close();
                return;
            }
            String jsonData = response.body().string();

            HttpLogger.showHttpResponseLog(request, response.code(), jsonData);

            // The body is sorted by its first and last characters. '{...}' may carry an error
            // code, '[...]' is parsed as a list, and anything else is passed on as the raw string.
            if (jsonData.startsWith("{") && jsonData.endsWith("}")) {
                String errorCode = null;
                try {
                    JSONObject job = new JSONObject(jsonData);
                    // optString gives an empty string when error_code is absent, so a normal
                    // object reaches the success branch. If the text is not valid JSON, errorCode
                    // stays null and goes to the same isEmpty check.
                    errorCode = job.optString("error_code");
                } catch (JSONException e) {
                }

                if (StringUtils.isEmpty(errorCode)) {
                    // 接口返回结果无错误码

                    Object obj;
                    // responseClass is used when it is set, and responseType only when it is null.
                    if (request.responseClass != null) {
                        obj = JSON.parseObject(jsonData, request.responseClass);
                    } else {
                        obj = JSON.parseObject(jsonData, request.responseType);
                    }
                    Message.obtain(responseHandler, 1, new Object[]{request.url, obj}).sendToTarget();

                } else {
                    // 接口返回结果有错误码

                    String errorMessage = YYApplication.getInstance().errorCodeMessages.get(errorCode);
                    Message.obtain(responseHandler, 2, new Object[]{request.url, errorCode, errorMessage}).sendToTarget();
                }
            } else if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
                // json返回结果为一个列表
                List<?> result = JSON.parseArray(jsonData, request.responseClass);

                // The list path always parses with responseClass and ignores responseType.
                Message.obtain(responseHandler, 1, new Object[]{request.url, result}).sendToTarget();

            } else {
                // Example: a plain-text body such as OK arrives in onDataReceived as that String
                // itself.
                Message.obtain(responseHandler, 1, new Object[]{request.url, jsonData}).sendToTarget();
            }
        }

        @Override
        public void onFailure(Request request, IOException exception) {
            HttpLogger.showHttpFailureLog(this.request, exception);
            String message = null;
            if (exception != null) {
                if (exception instanceof ConnectException) {
                    // Connect errors and timeouts get a localized toast text. Any other
                    // IOException leaves message null, so that failure shows no toast.
                    message = getString(R.string.net_error_toast);
                } else if (exception instanceof SocketTimeoutException) {
                    message = getString(R.string.server_error_toast);
                }
            }

            Message.obtain(responseHandler, 3, new Object[]{this.request.url, message}).sendToTarget();

        }

    }

    public void hideSoftInput(EditText input) {
        // Hides the keyboard by the window token of the given field, and flag 0 adds no extra
        // condition.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
