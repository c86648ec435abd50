package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.StickyScrollListener;

/**
 * A StickyChannelNavLayout whose scroll range its host sets (maxScrollDistance, when above 0)
 * and which reports each scroll position to a listener.
 */
public class StickyNavLayout extends StickyChannelNavLayout {

    public int maxScrollDistance;
    private StickyScrollListener scrollListener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(StickyScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected int scrollRange() {
        // The host's limit, within the top view: the pager below is sized for no further scroll.
        return maxScrollDistance > 0 ? Math.min(maxScrollDistance, topViewHeight) : topViewHeight;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (scrollListener != null) {
            scrollListener.scrollTo(getScrollY());
        }
    }
}
