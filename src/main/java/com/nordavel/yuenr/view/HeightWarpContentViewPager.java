/*
 * A ViewPager that sizes its height to its content and claims mostly horizontal drags from its
 * children. onMeasure measures the children with an unbounded height. It then fixes the pager's
 * height to either the child at currentChildIndex (floored at minHeight) or the tallest child.
 * onInterceptTouchEvent adds up the absolute movement along each axis since the last down and
 * intercepts once the horizontal total is larger.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HeightWarpContentViewPager extends ViewPager {

    private float lastX, lastY, totalDx, totalDy;
    /**
     * Index 0 and the default -1 both take the tallest-child path in onMeasure; only an index
     * above 0 selects a single child.
     */
    protected int currentChildIndex = -1;
    protected int minHeight = 0;

    public HeightWarpContentViewPager(Context context) {
        super(context);
    }

    public HeightWarpContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        int childCount = getChildCount();
        if (childCount > 0) {
            int maxHeight = 0;
            if (currentChildIndex > 0) {
                getChildAt(currentChildIndex).measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                maxHeight = getChildAt(currentChildIndex).getMeasuredHeight();
                // minHeight applies only on this single-child path; the tallest-child path has no
                // floor.
                maxHeight = maxHeight > minHeight ? maxHeight : minHeight;
            } else {
                for (int i = 0; i < getChildCount(); ++i) {
                    getChildAt(i).measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int tempHeight = getChildAt(i).getMeasuredHeight();
                    if (tempHeight > maxHeight) {
                        maxHeight = tempHeight;
                    }
                }
            }
            // If every measured height is 0, the parent's original height spec is kept.
            if (maxHeight > 0) {
                height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = totalDx = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Totals add absolute steps, so back-and-forth motion counts too; moves of (2, 4)
                // then (5, 1) give 7 against 5 and intercept on the second move.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (totalDx > totalDy) {
                    return true;
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
