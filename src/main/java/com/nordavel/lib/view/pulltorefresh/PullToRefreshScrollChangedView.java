/*
 * Puts a ScrollChangedView, built from the same XML attributes, under the pull-to-refresh base. A
 * refresh pull may start only while the view is scrolled to its very top, that is, while
 * getScrollY is exactly 0.
 */
package com.nordavel.lib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.nordavel.yuenr.view.ScrollChangedView;

/**
 * ScrollChangedView with pull-to-refresh; its XML child goes into the scroll view.
 */
public class PullToRefreshScrollChangedView extends PullToRefreshBase<ScrollChangedView> {

    public PullToRefreshScrollChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollChangedView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollChangedView(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }
}
