/*
 * A ViewPager that lets a TouchImageView page keep a horizontal drag when the image can still
 * scroll, and uses the default check for all other views.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 重写ViewPager的canScroll方法，传进来的View为TouchImageView时，
 * 调用其canScrollHorizontallyFroyo判断是否放行。
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The delta is negated as in ViewPager's own default check, and checkV is ignored for
        // image views.
        return v instanceof TouchImageView ? ((TouchImageView) v).canScrollHorizontallyFroyo(-dx)
                : super.canScroll(v, checkV, dx, x, y);
    }

}
