/*
 * The raw string is split on ';' and each part is matched by its key prefix. The text inside the
 * braces becomes the field's value. An empty input leaves both fields null, and the memo part is
 * ignored.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 支付宝客户端返回的支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // "resultStatus" also starts with "result", so it has to be tested first.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last '}'. For example, "resultStatus={9000}"
        // gives "9000".
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
