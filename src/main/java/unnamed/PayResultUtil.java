/*
 * Builds pay result strings from status values of class m and keeps the last result in a shared
 * static field.
 */
package unnamed;

import com.alipay.sdk.app.m;

public final class PayResultUtil {
    public static String lastResult;

    public static String getCanceledResult() {
        // Looks up m by the a() value of the CANCELED constant and formats that status's a() and
        // b() with an empty result.
        m status = m.a(m.CANCELED.a());
        return formatResult(status.a(), status.b(), "");
    }

    /**
     * For example, formatResult(1, "ok", "") yields resultStatus={1};memo={ok};result={}.
     */
    public static String formatResult(int resultStatus, String memo, String result) {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("resultStatus={").append(resultStatus).append("};memo={").append(memo)
                .append("};result={").append(result).append("}");
        return stringbuilder.toString();
    }

    public static String getParamsErrorResult() {
        m status = m.a(m.PARAMS_ERROR.a());
        return formatResult(status.a(), status.b(), "");
    }

}
