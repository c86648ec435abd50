/*
 * Sends HTTP requests through one shared OkHttp client that the static block configures once, with
 * 10-second timeouts and an interceptor that can send every request to another server. The
 * ApiRequest-based methods take the URL and body from the request object and pass the status code
 * and body text, or the IOException, to HttpLogger. postOnSubThread, uploadFile and downloadFile
 * block the calling thread with execute(), while post and get enqueue the call and return at once.
 * Upload and download results go to the nested callback interfaces, and either callback may be
 * null.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Function: http通讯工具类
 */
public class HttpUtils {

    /**
     * Used by every method. The static field initializer runs before the static block, so the
     * client is configured before any request can reach it.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    static {
        httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        httpClient.setReadTimeout(10, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        // The system property yuenr.server (e.g. http://127.0.0.1:8080) sends every request to that server.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Each outgoing request is rebuilt with its URL passed through toSetServer, and
                // proceed sends the rebuilt request on down the chain.
                return chain.proceed(request.newBuilder().url(toSetServer(request.urlString())).build());
            }
        });
    }

    /** The URL on the server that the system property yuenr.server names, when it is set. */
    public static String toSetServer(String url) {
        String server = System.getProperty("yuenr.server");
        // Without the property the URL comes back unchanged, so the interceptor then changes
        // nothing.
        if (server == null) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        // Only scheme, host and port come from the property, and path and query stay. A request
        // for /a?b=1 keeps /a?b=1 on the configured host and port. HttpUrl.port() gives the
        // scheme's default port (80 or 443) when the property names none.
        return HttpUrl.parse(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .build().toString();
    }

    /**
     * 请求在当前线程上同步执行，需在子线程调用，结果只用于记录日志，不带其它任何UI交互。
     */
    public static void postOnSubThread(final ApiRequest apiRequest) {
        Request request = new Request.Builder()
                .url(apiRequest.url)
                .post(apiRequest.params.getRequestBody())
                .build();

        try {
            // execute() blocks until a response arrives or a timeout expires.
            Response response = httpClient.newCall(request).execute();
            // A non-2xx status is not an exception, so it is logged here with its code. string()
            // reads the whole body into memory and closes it.
            HttpLogger.showHttpResponseLog(apiRequest, response.code(), response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            HttpLogger.showHttpFailureLog(apiRequest, e);
        }
    }

    public static void post(final ApiRequest apiRequest) {
        // OkHttp runs the callback on its dispatcher thread, not on the thread that called post.
        post(apiRequest.url, apiRequest.params.getRequestBody(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                HttpLogger.showHttpFailureLog(apiRequest, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                HttpLogger.showHttpResponseLog(apiRequest, response.code(), response.body().string());
            }
        });
    }

    public static void post(String url, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * @param timeout     超时值，单位：秒
     */
    public static void post(String url, RequestBody requestBody, Callback callback, long timeout) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // Only timeouts above 10 seconds change anything. A value of 30 runs the call on a clone
        // with 30-second timeouts and leaves the shared client untouched, while 5 or 10 keep the
        // default 10 seconds.
        if (timeout > 10) {
            OkHttpClient timeoutClient = httpClient.clone();
            timeoutClient.setConnectTimeout(timeout, TimeUnit.SECONDS);
            timeoutClient.setReadTimeout(timeout, TimeUnit.SECONDS);
            timeoutClient.setWriteTimeout(timeout, TimeUnit.SECONDS);
            timeoutClient.newCall(request).enqueue(callback);
        } else {
            httpClient.newCall(request).enqueue(callback);
        }
    }

    public static void get(final ApiRequest apiRequest) {
        get(apiRequest.url, apiRequest.params.getRequestBody(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                HttpLogger.showHttpFailureLog(apiRequest, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                HttpLogger.showHttpResponseLog(apiRequest, response.code(), response.body().string());
            }
        });
    }

    public static void get(String url, Callback callback) {
        get(url, null, callback);
    }

    /**
     * Get请求
     */
    public static void get(String url, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * 文件POST上传
     */
    public static void uploadFile(String url, File file, final UploadCallback callback) {
        // .log文件以纯文本类型上传
        MediaType mediaType = file.getName().endsWith(".log") ? MediaType.parse("text/plain; charset=utf-8") : null;
        // RequestBody.create with a File streams the file's bytes when the call is sent. A null
        // media type sends no Content-Type.
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, file))
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            // Only the status matters, so the body is closed at once, which frees the connection.
            response.body().close();
            // isSuccessful() means a 2xx status. Any other status calls onFail, and so does an
            // IOException below.
            if (response.isSuccessful()) {
                if (callback != null)
                    callback.onSuccess();
            } else if (callback != null)
                callback.onFail();
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFail();
        }

    }

    /**
     * 下载文件到本地
     *
     * @param url      请求地址
     * @param file     目标文件
     * @param callback 回调
     */
    public static void downloadFile(String url, File file, DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = httpClient.newCall(request).execute();
            // On a non-2xx status the body is closed and file is never opened, so its contents
            // stay as they were.
            if (!response.isSuccessful()) {
                response.body().close();
                if (callback != null)
                    callback.onFail();
                return;
            }
            writeResponseToFile(response, file, callback);
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFail();
        }
    }

    private static void writeResponseToFile(Response response, File file, DownloadCallback callback) throws IOException {
        InputStream is = null;
        // Copies in 2 KB chunks, so the whole body is never held in memory.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // contentLength() is -1 when the server sends no length. The total > 0 check below
            // then skips progress reports and the division by zero.
            final long total = response.body().contentLength();
            long sum = 0;

            if (!file.exists())
                file.createNewFile();

            // FileOutputStream replaces any existing content of file.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Percent uses long arithmetic with the multiplication first: 2048 of 10000 bytes
                // gives 100*2048/10000 = 20, where dividing first would give 0.
                if (callback != null && total > 0)
                    callback.onProgress((int) (100 * sum / total));
            }
            fos.flush();
            if (callback != null)
                callback.OnSuccess();
        } catch (Exception e) {
            if (callback != null)
                callback.onFail();
        } finally {
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
        }
    }

    /**
     * 文件上传回调
     */
    public interface UploadCallback {
        public void onSuccess();

        public void onFail();
    }

    /**
     * 文件下载回调
     */
    public interface DownloadCallback {
        /**
         * Called once the whole body has been written and flushed.
         */
        public void OnSuccess();

        public void onFail();

        /**
         * Percent of contentLength received so far. Never called when the length is unknown.
         */
        public void onProgress(int percent);
    }
}
