/*
 * A RelativeLayout that, while disabled through disableTouch, intercepts every touch event so none
 * reach its children, until enableTouch is called.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 禁止用户触摸的相对布局，禁止的view将收不到touch事件
 */
public class InterceptTouchRelativeLayout extends RelativeLayout {
    private boolean touchDisabled = false;

    public InterceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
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
