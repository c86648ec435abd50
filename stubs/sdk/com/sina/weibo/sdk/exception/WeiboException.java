// Stand-in for the Weibo SDK: Weibo is never installed here; sign-in and share report cancel.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
