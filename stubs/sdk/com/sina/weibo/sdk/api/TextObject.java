// Stand-in for the Weibo SDK: Weibo is never installed here; sign-in and share report cancel.
package com.sina.weibo.sdk.api;

public class TextObject {
    // The text; named as ShareHelper names it.
    public String g;
}
