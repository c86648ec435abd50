/*
 * Scrolls the whole layout through its own scrollY, clamped between 0 and scrollRange, so the top
 * view slides off while the tab strip stays. onMeasure makes the pager as tall as the layout minus
 * the tab strip, so once the top view is gone the pager fills the layout. A touch move is taken
 * from the children only while the layout can still move that way: up until fully scrolled, and
 * down only when the visible page's inner list is at its top. Lifting the finger starts a fling on
 * the OverScroller, which computeScroll steps through each frame.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.nordavel.yuenr.R;

/**
 * Vertical layout of a top view, a tab strip and a ViewPager. Scrolling up first moves the top
 * view out (by topViewHeight) so the tab strip sticks at the top; scrolling down brings it back
 * once the current page's inner list is at its top. setIsScroll(false) keeps the top view fixed.
 */
public class StickyChannelNavLayout extends LinearLayout {

    /**
     * The top view's measured height, refreshed on each size change. It is 0 until the first
     * layout, which also makes the scroll range 0.
     */
    public int topViewHeight;

    private View topView;
    private View navView;
    private ViewPager viewPager;
    private boolean isScroll = true;
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastY;

    public StickyChannelNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If an id is missing, its field stays null and the code that needs that view is skipped.
        topView = findViewById(R.id.id_stickynavlayout_topview);
        navView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewPager != null && navView != null && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // the pager fills what is left under the stuck tab strip
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = getMeasuredHeight() - navView.getMeasuredHeight();
            // A second pass applies the new pager height. With a height spec that is not exact,
            // the pager keeps its own layout height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (topView != null) {
            topViewHeight = topView.getMeasuredHeight();
        }
    }

    /** Whether the current page's inner list shows its top (or the page has none). */
    private boolean innerViewAtTop() {
        if (viewPager == null) {
            return true;
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen: the
            // second page of a 1080-wide pager shows at scrollX 1080.
            if (page.getLeft() == viewPager.getScrollX()) {
                View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
                // canScrollVertically(-1) stays true while the list can still move toward its top.
                return inner == null || !inner.canScrollVertically(-1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Example with touchSlop 16 and topViewHeight 400, at scrollY 100: a 20px drag up
                // is taken. A 20px drag down is taken only when the inner list is at its top;
                // otherwise it is left to the list.
                if (Math.abs(dy) > touchSlop
                        && ((dy < 0 && getScrollY() < scrollRange()) || (dy > 0 && getScrollY() > 0 && innerViewAtTop()))) {
                    // Resetting lastY here means onTouchEvent's first move starts from this point
                    // and does not jump by the slop distance.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScroll) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling, so a new touch catches the layout where it is.
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes y fall, so the delta is positive and the content
                // scrolls up. scrollTo clamps the result.
                scrollBy(0, (int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // The velocity is negated because a finger moving up has negative y velocity but
                // must raise scrollY. The fling is bounded to 0..scrollRange.
                scroller.fling(0, getScrollY(), 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, scrollRange());
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /** How far the layout scrolls up: the top view's height. */
    protected int scrollRange() {
        return topViewHeight;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll path ends here, so scrollY never leaves 0..scrollRange(). With a range of
        // 400, y 450 becomes 400 and -10 becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(y, scrollRange())));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Takes the next fling position and asks for another frame until the scroller
            // finishes.
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }
}
