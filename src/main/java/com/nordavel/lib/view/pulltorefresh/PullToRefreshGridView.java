/*
 * Puts a GridView, built from the same XML attributes, under the pull-to-refresh base, which asks
 * isReadyForPull whether a downward pull may start a refresh; the adapter and the click listener
 * go straight to the inner grid.
 */
package com.nordavel.lib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with pull-to-refresh; header and load-more footer sit outside the grid, so positions
 * match the adapter's.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        GridView grid = getRefreshableView();
        // A pull may start only when the grid is empty, or when position 0 is visible with its top
        // not above the top padding, so a grid scrolled even slightly down keeps scrolling
        // instead.
        return grid.getChildCount() == 0
                || (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
