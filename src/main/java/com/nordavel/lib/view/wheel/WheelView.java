/*
 * Keeps a current index plus a pixel offset. Drags from the GestureDetector and steps of a
 * Scroller fling both go through moveBy, which turns each half item of offset into an index change
 * and stops at the adapter's ends. When no fling is running and no finger is down, computeScroll
 * starts a 200 ms scroll that brings the offset back to 0, snapping the current item into the
 * centre band marked by onDraw's two lines. Index changes go through setCurrentItem, which
 * notifies the listeners.
 */
package com.nordavel.lib.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayWheelAdapter;
import unnamed.OnWheelChangedListener;

/**
 * Vertical wheel showing five items of its adapter around the current one. Dragging or flinging
 * moves through the items and snaps to the nearest; each change of the current item is reported
 * to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Sets the default measured height: five rows, with the current item in the middle row.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Each row is 2.2 times the text size; a 36px text size gives 79px rows, because the cast
     * truncates 79.2.
     */
    private final int itemHeight;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * setCurrentItem notifies these in the order they were added, passing the old and new index.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /** How far the items are drawn below their resting place, in pixels. */
    private int scrollOffset;
    /**
     * The Scroller y already passed on, so each computeScroll hands moveBy only the difference; it
     * is reset to 0 before each fling or snap, because both start at y 0.
     */
    private int lastScrollerY;
    /**
     * True from a down or move until up or cancel; while it is true, computeScroll does not start
     * the snap-back.
     */
    private boolean touching;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old y minus the new y, so negating it moves the items with the
                // finger: a 10px downward drag adds 10 to the offset.
                moveBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // The fling starts at y 0 with bounds of plus or minus half of Integer.MAX_VALUE,
                // so the Scroller hardly ever stops at an edge; moveBy does the clamping at the
                // ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Only the offset is reset; currentItem is left as it was.
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the given item (clamped to the adapter's range) and reports the change. */
    public void setCurrentItem(int index) {
        if (adapter != null) {
            // With an adapter of 0 items, min gives -1 and max then gives 0. With no adapter the
            // index is stored unclamped.
            index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        }
        // Listeners hear only real changes; setting the same index just redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void moveBy(int dy) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        scrollOffset += dy;
        // Each pass trades one item height of offset for one index step. With 80px rows, an offset
        // of 50 becomes -30 on the previous item.
        while (scrollOffset > itemHeight / 2 && currentItem > 0) {
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2 && currentItem < count - 1) {
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1);
        }
        // At the first or last item the offset is not allowed past the edge in that direction, so
        // it is zeroed; this stops the wheel at the ends, even during a fling.
        if ((currentItem <= 0 && scrollOffset > 0) || (currentItem >= count - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any action except up or cancel counts as touching. The parent is told not to intercept,
        // so a scrolling container does not take the vertical drag.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (touching) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // After the finger lifts, the redraw leads to computeScroll, which starts the snap-back if
        // no fling is running.
        if (!touching) {
            invalidate();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller's progress reaches the wheel only as deltas through moveBy.
            int y = scroller.getCurrY();
            moveBy(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidateOnAnimation();
        } else if (!touching && scrollOffset != 0) {
            // snap back onto the current item
            lastScrollerY = 0;
            // Scrolls by minus the offset over 200 ms: an offset of 30 scrolls to y -30, and
            // moveBy brings the offset to 0.
            scroller.startScroll(0, 0, 0, -scrollOffset, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 80dp of width and five row heights of height; resolveSize lets the parent's
        // measure spec override either.
        int width = resolveSize((int) (80 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        // Ascent is negative, so this shift centres the text vertically on the y passed to
        // drawText.
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
        // half is 3, one more than the two rows shown on each side, so a row sliding in from
        // outside is drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = Math.max(0, currentItem - half); i <= currentItem + half && i < adapter.getItemsCount(); i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                textPaint.setColor(i == currentItem ? 0xFF333333 : 0xFFAAAAAA);
                // Row i is drawn (i - currentItem) rows from the centre, shifted by the current
                // offset.
                float y = centerY + (i - currentItem) * itemHeight + scrollOffset + baseline;
                canvas.drawText(text.toString(), getWidth() / 2f, y, textPaint);
            }
        }
    }
}
