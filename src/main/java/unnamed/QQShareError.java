/*
 * Carries the message text of a failed QQ login or share.
 */
package unnamed;

/**
 * QQ登录与分享的出错信息
 */
public class QQShareError {

    public String errorMessage;
}
