/*
 * Lets a ListView row be swiped to the left and, when the swipe is far or fast enough, animates
 * the row off screen and reports its position to a RemoveListener. dispatchTouchEvent records the
 * down point and row, and decides from horizontal travel or velocity whether a swipe has begun.
 * onTouchEvent then scrolls the row's content, cancels the list's own handling of the gesture and,
 * on release, picks slide-out or snap-back. computeScroll drives the Scroller animation and calls
 * removeItem when it ends, so setRemoveListener must be called before any row slides out.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 可以滑动删除一行的ListView
 *
 */
public class SlideCutListView extends ListView {
    /**
     * The selected item view being swiped.
     */
    private View swipedView;

    /**
     * The current touched position.
     */
    private int touchPosition;

    /**
     * The flag of item swiping.
     */
    private boolean swiping = false;

    /**
     * Screen width.
     */
    private int screenWidth;

    private int downX;
    private int downY;
    private Scroller scroller;
    private int touchSlop;

    private VelocityTracker velocityTracker;

    /**
     * 删 除item方向
     */
    public enum RemoveDirection {
        RIGHT, LEFT
    }

    private RemoveDirection removeDirection;

    private RemoveListener removeListener;

    /**
     * 删除item监听器
     */
    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        scroller = new Scroller(context);

        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 分发点击事件，判断是否开始横向滑动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackVelocity(ev);
                // While a slide-out is still animating, a new touch leaves downX, swipedView and
                // touchPosition unchanged, so the running animation still belongs to the earlier
                // row.
                if (!scroller.isFinished()) {
                    // 当前view在滑动则交由onTouchEvent处理
                    return super.dispatchTouchEvent(ev);
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                swiping = false;

                touchPosition = pointToPosition(downX, downY);

                // No item at the touch point.
                if (touchPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }

                // getChildAt takes an index among visible children, so the adapter position is
                // shifted by the first visible position.
                swipedView = getChildAt(touchPosition - getFirstVisiblePosition());
                break;

            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    trackVelocity(ev);
                }

                // Velocity is in pixels per second along x. At or below 600, a swipe needs
                // horizontal travel past touchSlop with vertical travel under it; a faster move
                // counts as a swipe outright.
                if (Math.abs(getScrollVelocity()) <= 600) {
                    if (Math.abs(ev.getX() - downX) > touchSlop
                            && Math.abs(ev.getY() - downY) < touchSlop) {
                        swiping = true;
                    }
                } else {
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                boolean handled = super.dispatchTouchEvent(ev);
                recycleVelocityTracker();
                return handled;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void slideOutRight() {
        // 不处理向右滑出
    }

    private void slideOutLeft() {
        removeDirection = RemoveDirection.LEFT;
        // Scrolls from the current offset to a full screen width, with a duration in milliseconds
        // equal to the distance, e.g. from 400 on a 1080 screen: 680 pixels over 680 ms.
        int distance = screenWidth - swipedView.getScrollX();
        scroller.startScroll(swipedView.getScrollX(), 0, distance, 0,
                Math.abs(distance));
        postInvalidate();
    }

    private void settleSwipe() {

        // Without a fling, the row slides out once scrolled at least a third of the screen, e.g.
        // 360 of 1080 pixels; a smaller positive scroll snaps straight back to 0 without the
        // Scroller, so no removal follows.
        if (swipedView.getScrollX() >= screenWidth / 3) {
            slideOutLeft();
        } else if (swipedView.getScrollX() > -screenWidth / 2) {
            swipedView.scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || touchPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        requestDisallowInterceptTouchEvent(true);
        // Once swiping, moves reach the tracker only here; dispatch recycles it after ACTION_UP.
        trackVelocity(ev);

        final int action = ev.getAction();
        int x = (int) ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // 发送取消事件
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                // A copy of this move turned into ACTION_CANCEL goes back through onTouchEvent;
                // since swiping is still set, it falls to the default branch and reaches the
                // ListView, which ends its own handling of the gesture.
                cancelEvent
                        .setAction(MotionEvent.ACTION_CANCEL
                                | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                onTouchEvent(cancelEvent);
                cancelEvent.recycle();

                // Only leftward movement scrolls the row: deltaX is positive when the finger moves
                // left, scrollBy shifts the content left, and downX advances so each step adds
                // only the new distance.
                int deltaX = downX - x;
                if (deltaX > 0) {
                    downX = x;
                    swipedView.scrollBy(deltaX, 0);
                }
                return true;

            case MotionEvent.ACTION_UP:
                int velocity = getScrollVelocity();
                // A rightward fling above 600 pixels per second goes to slideOutRight, which has
                // no body; a leftward one below -600 slides the row out.
                if (velocity > 600) {
                    slideOutRight();
                } else if (velocity < -600) {
                    slideOutLeft();
                } else {
                    settleSwipe();
                }
                recycleVelocityTracker();
                swiping = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 布局滑动或者删除对应的listviewitem
     */
    @Override
    public void computeScroll() {
        // On the final step computeScrollOffset still returns true while isFinished turns true, so
        // the row is reset to 0 and removeItem is called once per animation with the touched
        // position.
        if (scroller.computeScrollOffset()) {
            swipedView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            if (scroller.isFinished()) {
                if (removeListener == null) {
                    throw new NullPointerException(
                            "RemoveListener is null, we should called setRemoveListener()");
                }
                swipedView.scrollTo(0, 0);
                removeListener.removeItem(removeDirection, touchPosition);
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }
}
