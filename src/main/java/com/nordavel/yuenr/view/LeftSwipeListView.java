/*
 * List whose rows slide left to reveal a menu behind them, driven from onTouchEvent. A press
 * remembers the row under the finger and its content layout params. Horizontal moves shift that
 * content by a negative left margin. Release either snaps the menu fully open or closes it. The
 * next press closes any open row before picking a new one.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

public class LeftSwipeListView extends ListView {

    private boolean opened;
    private int downX;
    private int downY;
    private int menuWidth;
    private int screenWidth;

    private LinearLayout.LayoutParams contentParams;
    private ViewGroup swipedItem;

    public LeftSwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prepareSwipe(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return handleMove(ev);
            case MotionEvent.ACTION_UP:
                finishSwipe();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void prepareSwipe(MotionEvent event) {
        if (opened) {
            turnToNormal();
        }
        downX = (int) event.getX();
        downY = (int) event.getY();

        int position = pointToPosition(downX, downY);
        if (position == INVALID_POSITION) {
            swipedItem = null;
            return;
        }
        // Each row must be a ViewGroup whose child 0 is the content and child 1 the menu; content
        // is pinned to the screen width so the menu sits beyond it and is pulled into view as the
        // margin goes negative.
        swipedItem = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
        menuWidth = swipedItem.getChildAt(1).getLayoutParams().width;
        contentParams = (LinearLayout.LayoutParams) swipedItem.getChildAt(0).getLayoutParams();
        contentParams.width = screenWidth;
        swipedItem.getChildAt(0).setLayoutParams(contentParams);
    }

    private boolean handleMove(MotionEvent event) {
        boolean isScrolled;
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
            // Stops parents such as a scroll container from taking over a gesture that is mostly
            // horizontal.
            requestDisallowInterceptTouchEvent(true);
            if (currentX < downX && swipedItem != null) {
                // Content moves at half the finger's distance and is clamped to the menu width:
                // with a 200 px menu, a 300 px drag gives -150 and a 500 px drag gives -200.
                // Rightward moves are consumed without moving anything.
                int dx = (currentX - downX) / 2;
                if (-dx >= menuWidth) {
                    dx = -menuWidth;
                }
                contentParams.leftMargin = dx;
                swipedItem.getChildAt(0).setLayoutParams(contentParams);
            }
            isScrolled = true;
        } else {
            isScrolled = super.onTouchEvent(event);
        }
        return isScrolled;
    }

    private void finishSwipe() {
        if (swipedItem == null) {
            return;
        }
        // Snaps open once at least half the menu is revealed, using integer halving: with a 200 px
        // menu, a margin of -120 opens and -90 closes.
        if (-contentParams.leftMargin >= menuWidth / 2) {
            contentParams.leftMargin = -menuWidth;
            opened = true;
        } else {
            turnToNormal();
        }
        swipedItem.getChildAt(0).setLayoutParams(contentParams);
    }

    public void turnToNormal() {
        contentParams.leftMargin = 0;
        swipedItem.getChildAt(0).setLayoutParams(contentParams);
        opened = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getParent().getParent() instanceof ScrollView) {
            // Inside a scroll container the list is measured with a very large AT_MOST height, so
            // it sizes to all its rows rather than scrolling on its own.
            int intMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, intMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public boolean canClick() {
        return !opened;
    }
}
