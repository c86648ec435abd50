/*
 * A ListView whose rows can be dragged left to uncover a fixed-width action area at the right of
 * the row. Each row must be a ViewGroup whose first child is the content, with LinearLayout
 * params, and whose second child has a fixed width. onActionDown picks the row and stretches its
 * content to screen width, onActionMove shifts the content by a negative left margin, and
 * onActionUp snaps it fully open or closed. One row is tracked at a time, and a new touch closes
 * the open one first.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

public class LiveLeftSwipeListView extends ListView {

    private int downX;
    private int downY;
    private ViewGroup itemLayout;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Rows at list positions below this index are not swipeable; it defaults to 0.
     */
    private int swipePosition;
    /**
     * The layout width of the second child, which is how far the content slides when the row is
     * fully open.
     */
    private int deleteWidth;
    private boolean isOpened;
    private int screenWidth;

    public LiveLeftSwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLeftSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return onActionMove(ev);
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onActionDown(MotionEvent ev) {
        if (isOpened) {
            turnToNormal();
        }
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        // pointToPosition returns -1 when the touch misses every row, which is below any
        // non-negative swipePosition, so such touches are ignored here as well.
        if (pointToPosition(downX, downY) < swipePosition) {
            return;
        }
        itemLayout = (ViewGroup) getChildAt(pointToPosition(downX, downY) - getFirstVisiblePosition());
        ViewGroup.LayoutParams layoutParams = itemLayout.getChildAt(1).getLayoutParams();
        deleteWidth = layoutParams.width;
        itemLayoutParams = (LinearLayout.LayoutParams) itemLayout.getChildAt(0).getLayoutParams();
        // Fixing the content at screen width pushes the action child past the right edge until the
        // margin turns negative.
        itemLayoutParams.width = screenWidth;
        itemLayout.getChildAt(0).setLayoutParams(itemLayoutParams);
    }

    private boolean onActionMove(MotionEvent ev) {
        int nowX = (int) ev.getX();
        int nowY = (int) ev.getY();
        if (pointToPosition(downX, downY) < swipePosition) {
            return super.onTouchEvent(ev);
        }
        if (itemLayoutParams == null) {
            return super.onTouchEvent(ev);
        }
        int xMoved = Math.abs(nowX - downX);
        int yMoved = Math.abs(nowY - downY);
        if (xMoved > yMoved) {
            // Once the drag is more horizontal than vertical, parents such as a ScrollView stop
            // intercepting the gesture.
            requestDisallowInterceptTouchEvent(true);
            if (nowX < downX) {
                // The content follows at half the finger's speed and stops at the action width.
                // Example: a 200 px drag left gives -100, clamped to -80 when deleteWidth is 80.
                // Drags to the right leave the margin unchanged.
                int leftMargin = (nowX - downX) / 2;
                if (-leftMargin >= deleteWidth) {
                    leftMargin = -deleteWidth;
                }
                itemLayoutParams.leftMargin = leftMargin;
                itemLayout.getChildAt(0).setLayoutParams(itemLayoutParams);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onActionUp() {
        if (itemLayoutParams != null) {
            // The row snaps closed if less than half the action area is showing. With deleteWidth
            // 80, a margin of -30 closes it and -50 opens it.
            if (-itemLayoutParams.leftMargin < deleteWidth / 2) {
                turnToNormal();
            } else {
                itemLayoutParams.leftMargin = -deleteWidth;
                isOpened = true;
            }
            itemLayout.getChildAt(0).setLayoutParams(itemLayoutParams);
        }
    }

    public void turnToNormal() {
        if (itemLayoutParams != null) {
            itemLayoutParams.leftMargin = 0;
            itemLayout.getChildAt(0).setLayoutParams(itemLayoutParams);
            isOpened = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewParent parent = getParent().getParent();
        if (parent instanceof ScrollView) {
            // When the list is nested in a ScrollView two levels up, it measures its full content
            // height; the shift keeps the size clear of the two mode bits MeasureSpec packs into
            // the value.
            int measuredHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns false while a row is held open, which hosts can check before acting on item clicks.
     */
    public boolean canClick() {
        return !isOpened;
    }

    public void setPosition(int position) {
        this.swipePosition = position;
    }

}
