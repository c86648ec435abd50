/*
 * Creates a SwipeBackLayout in onCreate and applies the subclass's isSwipeBackEnabled choice to
 * it. In onPostCreate, once the content view exists, the layout moves that content inside itself.
 */
package com.nordavel.lib.view.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity that can be closed by swiping its content away from a tracked edge.
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
        setSwipeBackEnable(isSwipeBackEnabled());
    }

    /**
     * Subclasses return false here to start with the gesture off. setSwipeBackEnable works only
     * after super.onCreate has created the layout.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }
}
