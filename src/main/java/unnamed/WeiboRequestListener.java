/*
 * Three callbacks for a Weibo request: a result Bundle, a cancel, or an exception.
 */
package unnamed;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权与分享的回调
 */
public interface WeiboRequestListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
