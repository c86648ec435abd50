/*
 * Callback interface through which JsBridge and its tasks deliver reply objects.
 */
package unnamed;

import com.alipay.sdk.authjs.a;

public interface AuthJsCallback {

    void handleCallback(a result);
}
