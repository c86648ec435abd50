/*
 * Reports the current horizontal and vertical scroll offsets to an optional listener each time the
 * scroll position changes.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以监听滑动位置的HorizonalScrollView
 */
public class DateHorizonalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener scrollListener = null;

    public DateHorizonalScrollView(Context context) {
        super(context);
    }

    public DateHorizonalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateHorizonalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener){
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            // Passes getScrollX and getScrollY, read after the superclass call, rather than the l
            // and t arguments; with no listener set, nothing happens.
            scrollListener.onScrollChanged(getScrollX() , getScrollY());
        }
    }

    public interface OnScrollChangedListener{
        void onScrollChanged(int x , int y);
    }
}
