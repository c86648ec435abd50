// Stand-in for the Weibo SDK: the picture of a share message (ShareHelper's weibo share).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public void setImageObject(Bitmap bitmap) {
    }
}
