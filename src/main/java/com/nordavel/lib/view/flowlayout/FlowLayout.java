/*
 * Measuring places every visible child. It walks the children in order, advancing along the main
 * axis, and wraps to a new line when the next child's margin box would pass the available room.
 * Each child's position is stored in its LayoutParams x and y, and onLayout only reads those
 * stored positions, so it relies on a measure pass having run since the children changed.
 * Orientation and layout direction come from LayoutConfiguration; right to left, x is counted from
 * the right padding edge.
 */
package com.nordavel.lib.view.flowlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays its children out in a row (or column, by android:orientation) and starts a new one when
 * the next child no longer fits. Right-to-left layout mirrors the rows.
 */
public class FlowLayout extends ViewGroup {

    private final LayoutConfiguration config;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new LayoutConfiguration(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        config = new LayoutConfiguration(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = config.getOrientation() == LinearLayout.HORIZONTAL;
        int mainSpec = horizontal ? widthMeasureSpec : heightMeasureSpec;
        // Room on the main axis inside the padding; e.g. width 300 with 16 padding on each side
        // gives 268.
        int mainLimit = MeasureSpec.getSize(mainSpec)
                - (horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        // Under UNSPECIFIED nothing wraps, so all children go on one line.
        boolean limited = MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED;

        int lineMain = 0;
        int lineCross = 0;
        int maxMain = 0;
        int totalCross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the parent's full specs with nothing counted as used,
            // so each may be as large as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int childMain = horizontal ? width : height;
            // lineMain > 0 keeps a child bigger than the room on a line of its own instead of
            // wrapping before it. E.g. with room 268, a line already at 200 and a child of 100,
            // 300 > 268, so the child starts a new line below the previous one.
            if (limited && lineMain > 0 && lineMain + childMain > mainLimit) {
                totalCross += lineCross;
                lineMain = 0;
                lineCross = 0;
            }
            lp.x = horizontal ? lineMain : totalCross;
            lp.y = horizontal ? totalCross : lineMain;
            lineMain += childMain;
            // A line is as thick as its largest child across the main axis, so the next line
            // starts clear of its tallest child.
            lineCross = Math.max(lineCross, horizontal ? height : width);
            maxMain = Math.max(maxMain, lineMain);
        }
        // Adds the last line, which the loop never closes.
        totalCross += lineCross;

        int width = (horizontal ? maxMain : totalCross) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? totalCross : maxMain) + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at an AT_MOST limit and gives way to an EXACTLY size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = config.getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Mirrors x: e.g. layout width 300, right padding 10, x 0, right margin 4 and a child
            // 50 wide give left 236, so the first child sits against the right edge.
            int left = rtl ? r - l - getPaddingRight() - lp.x - lp.rightMargin - width
                    : getPaddingLeft() + lp.x + lp.leftMargin;
            int top = getPaddingTop() + lp.y + lp.topMargin;
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are converted through generateLayoutParams when the child is
        // added, so the casts in measure and layout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps the margins when the source carries them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        /** Place of the child's margin box within the content area, set while measuring. */
        private int x;
        private int y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
