/*
 * Keeps a list of HighlightView crop frames drawn over the image and routes touches to them. A
 * press picks the first frame whose edges or inside are hit. Each move passes that frame the
 * finger's change since the previous event, and any other action ends the drag. Layout copies the
 * current image matrix into every frame so that the frames stay on the image.
 */
package com.nordavel.lib.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Image with crop frames that can be dragged and resized by touch.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * Frames are tested in list order, so where two overlap the one added earlier takes the touch.
     */
    public final List<HighlightView> highlightViews = new ArrayList<HighlightView>();

    private HighlightView motionHighlightView;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the frames follow the image when the view is first laid out or resized
        for (HighlightView hv : highlightViews) {
            hv.matrix.set(getUnrotatedMatrix());
            hv.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != 0) {
                        motionEdge = edge;
                        motionHighlightView = hv;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // lastX and lastY are updated at the end of every event, so each move passes
                    // only the step since the previous event.
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action drop the frame, so later moves change nothing
                // until the next press hits a frame.
                motionHighlightView = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Every event is consumed, even when no frame was hit, so the view keeps getting the rest
        // of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }
}
