/*
 * Static logging entry points that callers use for HTTP responses, failures and info messages;
 * showHttpResponseLog still declares IOException, so its callers must handle it.
 */
package unnamed;

import java.io.IOException;

// Logging is disabled: all methods do nothing.
public class HttpLogger {
    public static void showHttpResponseLog(ApiRequest req, int statusCode, String content) throws
            IOException {
    }

    public static void showHttpFailureLog(ApiRequest req, IOException error) {
    }

    public static void i(String info) {
    }

    public static void logInfo(String info) {
    }
}
