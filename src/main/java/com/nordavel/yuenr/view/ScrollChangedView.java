/*
 * Extends ScrollView to pass each new scroll offset to one optional listener, after the base class
 * has handled the change.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change.
 */
public class ScrollChangedView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public ScrollChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // Only the new x and y are passed on; the old values are dropped.
            onScrollChangedListener.onScrollChanged(l, t);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t);
    }
}
