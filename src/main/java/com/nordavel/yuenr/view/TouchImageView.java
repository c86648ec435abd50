/*
 * Drives an ImageView in MATRIX scale mode from one Matrix. fitImage resets the matrix to fit and
 * centre the picture whenever the drawable or the view size changes. Pinches scale it about their
 * focus, kept between 1x and 4x of the fitted size, and drags translate it. After each gesture
 * step, applyMatrix shifts the picture back so it covers the view or stays centred. The scale
 * detector sees every event, while the detector for taps, long presses and drags sees events only
 * while no pinch is running.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture fits the view and can be zoomed (pinch, up to 4x) and moved; taps and
 * long presses go to its click listener.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchClickListener {
        void onClick();

        void onLongClick();
    }

    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    /**
     * Zoom over the fitted size. It is 1 right after fitImage and kept within 1..MAX_ZOOM.
     */
    private float zoom = 1f;
    private OnTouchClickListener clickListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom and turns it back into a step. At zoom 3.5 with a
                // detector factor of 1.5, the total 5.25 is capped at 4, so the step is 4/3.5 ≈
                // 1.14. A pinch below 1x gives a step that lands exactly on 1.
                float factor = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM)) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distance values are the finger's travel since the last event, reversed, so
                // negating them moves the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onLongClick();
                }
            }
        });
    }

    public void setTouchImageViewClickListener(OnTouchClickListener listener) {
        clickListener = listener;
    }

    /** Whether the zoomed picture still reaches past the view's side in that direction (negative: left). */
    public boolean canScrollHorizontallyFroyo(int direction) {
        RectF rect = getImageRect();
        if (rect == null) {
            return false;
        }
        // One pixel of slack on each side keeps rounding from counting as scrollable room: a left
        // edge at -0.5 gives false.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // the super constructor may get here before the matrix exists
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the picture and drops the current zoom.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is running, the gesture detector gets nothing, so two fingers do not also
        // pan or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Mapping the drawable's bounds through the matrix gives the picture's rectangle in view
        // coordinates.
        matrix.mapRect(rect);
        return rect;
    }

    /** Scales the picture to fit the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        matrix.reset();
        zoom = 1f;
        // With no drawable, with non-positive intrinsic sizes, or before layout, the matrix stays
        // the identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // The fit scale is the smaller ratio. A 2000x1000 picture in a 1000x1000 view gets
            // 0.5, and then a 250px top offset centres it vertically.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    /** Keeps the picture centred where it is smaller than the view and the view covered elsewhere. */
    private void applyMatrix() {
        RectF rect = getImageRect();
        if (rect != null) {
            matrix.postTranslate(fitDelta(rect.left, rect.right, getWidth()), fitDelta(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float fitDelta(float start, float end, int viewSize) {
        // Per axis: a picture no larger than the view is centred (view 1000, picture 0..600 gives
        // +200). A larger one has a gap at the start closed (start 50 gives -50) or a gap at the
        // end closed (end 900 gives +100). Otherwise there is no shift.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
