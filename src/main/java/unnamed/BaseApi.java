/*
 * Every request's params start from commonParams. authParams adds the login token on top.
 */
package unnamed;

import com.nordavel.yuenr.YYApplication;

/**
 * 接口公共参数
 */
public class BaseApi {

    protected static FormParams commonParams() {
        FormParams params = new FormParams();
        params.put("deviceType", "2");
        params.put("platform", "2");
        // The app's versionName goes with every request.
        params.put("versionName", YYApplication.getInstance().versionName);
        return params;
    }

    protected static FormParams authParams() {
        FormParams params = commonParams();
        // The token is read when the params are built, so a request built before login carries
        // whatever token was set then.
        params.put("accessToken", YYApplication.getInstance().token);
        return params;
    }
}
