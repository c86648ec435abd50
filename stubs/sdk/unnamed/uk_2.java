// Stand-in for the Weibo SDK: the share API. Weibo is not installed here, so registering fails
// and a share reports cancel (sign-in is SsoHandler's).
package unnamed;

import android.app.Activity;
import android.content.Context;

// The Weibo share API and its factory, named as ShareHelper names them.
public class uk_2 {
    public static uk_2 createWeiboAPI(Context context, String appKey) {
        return new uk_2();
    }

    public boolean registerApp() {
        return false;
    }

    public boolean sendRequest(Activity activity, ug request, WeiboAuthInfo authInfo, String token, WeiboRequestListener listener) {
        listener.onCancel();
        return false;
    }
}
