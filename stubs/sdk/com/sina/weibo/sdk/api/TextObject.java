// Stand-in for the Weibo SDK: the text of a share message (ShareHelper's weibo share).
package com.sina.weibo.sdk.api;

public class TextObject {
    // The text; named as ShareHelper names it.
    public String g;
}
