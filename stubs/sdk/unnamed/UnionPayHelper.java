// Stand-in for the UnionPay payment SDK, named as PaymentUtils names it: the plugin is never installed, so nothing is paid.
package unnamed;

import android.app.Activity;

public class UnionPayHelper {
    // -1: the payment plugin is missing.
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }

    public static boolean installUPPayPlugin(Activity activity) {
        return false;
    }
}
