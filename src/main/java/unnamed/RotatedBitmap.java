/*
 * Pairs a bitmap with a rotation to apply later and reports its width and height as they will be
 * after rotating. After recycle the bitmap is gone and both sizes read 0.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 位图及其需要旋转的角度；宽高按旋转后计算
 */
public class RotatedBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced mod 360, so 450 becomes 90; a negative angle stays negative, e.g. -90.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    private boolean isOrientationChanged() {
        // Odd quarter turns swap the sides: 90 gives 1 and 270 gives 3, while 180 gives 2 and
        // keeps them.
        return (rotation / 90) % 2 != 0;
    }

    public int getWidth() {
        if (bitmap == null)
            return 0;
        return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getHeight() {
        if (bitmap == null)
            return 0;
        return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
