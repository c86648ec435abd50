// Stand-in for the UnionPay payment SDK, named as PaymentUtils names it: the plug-in is installed,
// and its screen (PlugIn, declared in the manifest as the SDK's screen is) answers the caller's
// onActivityResult (request code 10) with pay_result "cancel", as for a user who leaves it
// without paying. Nothing is paid.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayHelper {
    // 0: the plug-in was started; -1 and 2 would ask for it to be installed.
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, PlugIn.class).putExtra("tn", orderInfo), 10);
        return 0;
    }

    public static boolean installUPPayPlugin(Activity activity) {
        return false;
    }

    /** The plug-in's screen: the user leaves it without paying. */
    public static class PlugIn extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
            finish();
        }
    }
}
