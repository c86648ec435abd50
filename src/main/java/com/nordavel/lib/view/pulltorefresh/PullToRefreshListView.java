/*
 * Puts a ListView under the pull-to-refresh base and adds the base's header and footer to the list
 * as its first and last rows, so they scroll with the items. isReadyForPull allows a pull only at
 * the very top. setOnScrollListener stores the listener in the inherited onScrollListener field
 * instead of setting it on the list.
 */
package com.nordavel.lib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh. The header is the list's first row, so item positions given to
 * the click listener are one ahead of the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        // The list counts as at the top when it has no children, or when row 0 is visible with its
        // top at or below the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected void addHeader(View header) {
        // Rows of a ListView take AbsListView.LayoutParams; the header spans the full width and
        // keeps its own height.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Passing false makes the header non-selectable. It still takes adapter position 0, which
        // shifts click positions by one.
        getRefreshableView().addHeaderView(header, null, false);
    }

    @Override
    protected void addFooter(View footer) {
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer is likewise full width and not selectable, and comes after the last item.
        getRefreshableView().addFooterView(footer, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
