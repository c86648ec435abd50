package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the first visible section drawn at its top; the next
 * section's header pushes it up. The adapter decides, per first visible position, how the header
 * shows, and its scroll listener calls configureHeaderView.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /** 0: gone, 1: visible, 2: being pushed up by the next section */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter adapter;
    private View headerView;
    private boolean headerVisible;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        int height = headerView.getMeasuredHeight();
        switch (adapter.getPinnedHeaderState(position)) {
            case 1:
                adapter.configurePinnedHeader(headerView, position, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
                }
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int y = first != null && first.getBottom() < height ? first.getBottom() - height : 0;
                adapter.configurePinnedHeader(headerView, position, height == 0 ? 255 : 255 * (height + y) / height);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
