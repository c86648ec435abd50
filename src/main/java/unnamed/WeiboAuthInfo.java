/*
 * Constructed from a context, an app key, a redirect address and a permission scope.
 */
package unnamed;

import android.content.Context;

/**
 * 微博应用的授权信息（app key、回调地址、权限）
 */
public class WeiboAuthInfo {

    public WeiboAuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
