package com.nordavel.yuenr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;

/**
 * A pager inside a scrolling page: at least the height it is given (the room left under the
 * header), or the height of the page that its index names, whichever is taller.
 */
public class UserDetailViewPager extends ViewPager {

    private int viewPagerHeight;
    private int childIndex;

    public UserDetailViewPager(Context context) {
        super(context);
    }

    public UserDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerHeight(int height) {
        viewPagerHeight = height;
        requestLayout();
    }

    /** The page whose content sets the height (the selected tab). */
    public void setChildIndex(int index) {
        childIndex = index;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewPager adds its pages while it measures: on the first pass they exist only after this.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = viewPagerHeight;
        // The pager's children stand in the order that it added the pages, not by index: the page
        // is asked of the adapter.
        if (getAdapter() instanceof ViewPagerAdapter && childIndex < getAdapter().getCount()) {
            View child = ((ViewPagerAdapter) getAdapter()).getItem(childIndex);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
