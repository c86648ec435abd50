// Stand-in for the Weibo SDK: the error its listeners take. No stand-in raises it: a share
// reports cancel (uk_2), a sign-in cancels or completes with an account a test handed SsoHandler.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
