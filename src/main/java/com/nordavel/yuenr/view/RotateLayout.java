/*
 * Lays out one child, the first one present after inflation, from the layout's origin across its
 * full bounds. It measures to the child's size as far as the parent's spec allows, and to zero
 * when there is no child.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Frame around a single child (the focus indicator of the camera screens), sized to it.
 */
public class RotateLayout extends ViewGroup {

    protected View child;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only this child is used; any later children are neither measured nor laid out.
        child = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (child == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (child != null) {
            child.layout(0, 0, r - l, b - t);
        }
    }
}
