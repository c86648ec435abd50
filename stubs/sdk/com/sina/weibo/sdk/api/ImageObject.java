// Stand-in for the Weibo SDK: Weibo is never installed here; sign-in and share report cancel.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public void setImageObject(Bitmap bitmap) {
    }
}
