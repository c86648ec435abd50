/*
 * A LinearLayout that, while disabled through disableTouch, intercepts every touch event so none
 * reach its children, until enableTouch is called.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 禁止用户触摸的线性布局，禁止的view将收不到touch事件
 */
public class InterceptTouchLinearLayout extends LinearLayout {
    private boolean touchDisabled = false;
    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableTouch() {
        touchDisabled = false;
    }

    public void disableTouch() {
        touchDisabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends the events to this layout's own onTouchEvent instead of the
        // children.
        return touchDisabled;
    }

}
