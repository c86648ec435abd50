/*
 * Inserts itself between the window's decor view and its first child, and feeds touches to a
 * ViewDragHelper whose callback captures only that content, and only from the edges given to
 * setEdgeTrackingEnabled. On release the content settles either fully off to the right or back at
 * 0. computeScroll drives that settling and finishes the activity once the content rests at or
 * beyond the layout's width.
 */
package com.nordavel.lib.view.swipeback;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; dragging it from a tracked edge past a third of the width (or
 * flinging it) slides it away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private View contentView;
    /**
     * This stays 0 until setEdgeTrackingEnabled is called. With 0, isEdgeTouched never matches and
     * the drag range is 0, so no swipe can start.
     */
    private int edgeFlags;
    private boolean enabled = true;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /** Moves the activity's content view into this layout. */
    void attachToActivity() {
        // Runs from onPostCreate, after the content is set, so decor child 0 is the content; it is
        // removed before being re-added because a view can have only one parent.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this);
    }

    /** @param edgeFlags ViewDragHelper.EDGE_* bits, e.g. 1 for the left edge */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, touches are never intercepted and go to the content as usual.
        return enabled && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling is true while the settle animation still runs, so another frame is
        // posted.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (contentView != null && getWidth() > 0 && contentView.getLeft() >= getWidth()
                && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && dragHelper.isEdgeTouched(edgeFlags, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return edgeFlags != 0 ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // With a width of 900, a release past 300px or a rightward fling faster than the
            // helper's minimum velocity sends the content away; any other release snaps it back to
            // 0.
            boolean away = child.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity();
            dragHelper.settleCapturedViewAt(away ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
