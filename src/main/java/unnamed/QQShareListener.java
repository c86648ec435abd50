/*
 * The three outcomes of a QQ login or share: done, failed, cancelled.
 */
package unnamed;

/**
 * QQ登录与分享的回调
 */
public interface QQShareListener {

    void onComplete(Object response);

    void onError(QQShareError error);

    void onCancel();
}
