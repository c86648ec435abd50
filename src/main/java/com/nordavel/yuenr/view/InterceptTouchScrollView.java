/*
 * Scroll container that gives up a touch gesture to its children once the finger has travelled
 * further sideways than vertically, so horizontally swiping children keep receiving moves.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptTouchScrollView extends ScrollView {

    private float lastX;
    private float lastY;
    /**
     * Sums of absolute per-event movement since the last down, so a gesture that wiggles back and
     * forth still counts its whole path.
     */
    private float accumulatedDx;
    private float accumulatedDy;

    public InterceptTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                accumulatedDx = accumulatedDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                accumulatedDx += Math.abs(x - lastX);
                accumulatedDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (accumulatedDx > accumulatedDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
