package com.nordavel.lib.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.RotatedBitmap;

/**
 * ImageView that fits a bitmap, turned by its rotation, into the view. The base matrix does the
 * fitting; the supplementary matrix holds any extra move of the image.
 */
public abstract class ImageViewTouchBase extends ImageView {

    /** Receives each bitmap the view lets go of. */
    public interface Recycler {
        void recycle(Bitmap b);
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private RotatedBitmap bitmapDisplayed;
    private Recycler recycler;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    /** Shows the bitmap fitted to the view; resetSupp drops any earlier move. */
    public void setImageRotateBitmapResetBase(RotatedBitmap bitmap, boolean resetSupp) {
        Bitmap old = bitmapDisplayed == null ? null : bitmapDisplayed.getBitmap();
        bitmapDisplayed = bitmap;
        Bitmap current = bitmap == null ? null : bitmap.getBitmap();
        super.setImageBitmap(current);
        if (old != null && old != current && recycler != null) {
            recycler.recycle(old);
        }
        if (resetSupp) {
            suppMatrix.reset();
        }
        updateMatrix();
    }

    /** Lets go of the bitmap. */
    public void clear() {
        setImageRotateBitmapResetBase(null, true);
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the image so that it is centred where it is smaller than the view and fills it elsewhere. */
    public void center() {
        if (bitmapDisplayed == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
        getUnrotatedMatrix().mapRect(rect);
        suppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()),
                centerDelta(rect.top, rect.bottom, getHeight()));
        updateMatrix();
    }

    private static float centerDelta(float start, float end, int viewSize) {
        if (end - start < viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** Maps the turned image's coordinates to the view, without the turn itself. */
    public Matrix getUnrotatedMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    private void updateMatrix() {
        baseMatrix.reset();
        if (bitmapDisplayed == null || bitmapDisplayed.getBitmap() == null) {
            return;
        }
        float scale = Math.min(Math.min((float) getWidth() / bitmapDisplayed.getWidth(), (float) getHeight() / bitmapDisplayed.getHeight()), 3f);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - bitmapDisplayed.getWidth() * scale) / 2f, (getHeight() - bitmapDisplayed.getHeight() * scale) / 2f);

        Bitmap bitmap = bitmapDisplayed.getBitmap();
        Matrix display = new Matrix();
        display.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        display.postRotate(bitmapDisplayed.getRotation());
        display.postTranslate(bitmapDisplayed.getWidth() / 2f, bitmapDisplayed.getHeight() / 2f);
        display.postConcat(getUnrotatedMatrix());
        setImageMatrix(display);
    }
}
