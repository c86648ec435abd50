/*
 * A vertical LinearLayout holding a header, the refreshable view the subclass builds and, for
 * lists, a load-more footer. The header is hidden by a negative top padding equal to its measured
 * height, and dragging down from the top shrinks that padding. Releasing at or past the header
 * height calls setRefreshing, which keeps the header open and notifies both listeners until
 * onRefreshComplete. For AbsListView children, reaching the last item calls loadMore, which runs
 * once until onLoadMoreComplete and never during a refresh. Subclasses supply isReadyForPull,
 * which decides when a downward move may start a pull.
 */
package com.nordavel.lib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import unnamed.LiveListCallback;
import unnamed.PullDownRefreshListener;

/**
 * Wraps a scrollable view: pulling down at its top shows a header and, once released past the
 * header's height, starts a refresh. List and grid views also load more when their last row
 * shows and setCanLoadMore(true) was called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 下拉刷新 */
        PULL_FROM_START,
        /** 只能通过setRefreshing刷新 */
        MANUAL_REFRESH_ONLY
    }

    /**
     * Finger movement is halved: a 120px drag pulls the header 60px.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LinearLayout headerLayout;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final LinearLayout footerLayout;
    /**
     * Measured once in the constructor while the release label is shown; later label changes do
     * not update it.
     */
    private final int headerHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean canLoadMore;
    private boolean loadingMore;
    private boolean beingDragged;
    private float initialY;

    /** Also told of the list's scrolling. */
    AbsListView.OnScrollListener onScrollListener;
    /**
     * Refresh listener that also receives onLoadMore.
     */
    private LiveListCallback onPullToRefreshListener;
    private PullDownRefreshListener onPullDownToRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 12dp of padding around the header and footer labels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerLayout.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(padding, padding, padding, padding);
        headerLayout.addView(headerText);
        headerText.setText(R.string.pull_to_refresh_release_label);
        headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerLayout.getMeasuredHeight();
        // Starts fully hidden: a pull of 0 gives a top padding of minus headerHeight.
        setHeaderPull(0);

        footerLayout = new LinearLayout(context);
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setText(R.string.pull_to_refresh_refreshing_label);
        footerLayout.addView(footerText);
        // Only the footer's children are hidden, so the footer collapses without being removed.
        showFooter(false);

        // The view is built from the same attributes (divider, columns ...) but keeps no id of its own.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        // Height 0 with weight 1 gives the refreshable view all the room the header and footer
        // leave. super.addView is used because this class's addView forwards into the refreshable
        // view.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addHeader(headerLayout);
        if (refreshableView instanceof AbsListView) {
            addFooter(footerLayout);
            ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    // Runs on every scroll callback while the last item shows; the loadingMore
                    // flag in loadMore keeps this to one request at a time.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadMore();
                    }
                }
            });
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a pull may start. */
    protected abstract boolean isReadyForPull();

    /** Puts the header above the refreshable view; lists put it inside as their first row. */
    protected void addHeader(View header) {
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the load-more footer below the refreshable view; lists put it inside as their last row. */
    protected void addFooter(View footer) {
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, params);
    }

    /** Scrolls as its refreshable view does, so that parents can tell whether it is at its top. */
    @Override
    public boolean canScrollVertically(int direction) {
        return refreshableView.canScrollVertically(direction);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnPullToRefreshListener(LiveListCallback listener) {
        onPullToRefreshListener = listener;
    }

    public void setOnPullDownToRefreshListener(PullDownRefreshListener listener) {
        onPullDownToRefreshListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        showFooter(canLoadMore);
    }

    /** Shows the header as refreshing and tells the listeners, as a pull would. */
    public void setRefreshing() {
        // Set before setHeaderPull so that the header shows the progress bar and the refreshing
        // label.
        refreshing = true;
        setHeaderPull(headerHeight);
        if (onPullToRefreshListener != null) {
            onPullToRefreshListener.onRefresh();
        }
        if (onPullDownToRefreshListener != null) {
            onPullDownToRefreshListener.onPullDownToRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Until this runs, touches are not intercepted, so no new pull can start.
        setHeaderPull(0);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
    }

    private void loadMore() {
        // A load is skipped while one is still pending, during a refresh, while load-more is off,
        // or when there is no listener.
        if (canLoadMore && !loadingMore && !refreshing && onPullToRefreshListener != null) {
            loadingMore = true;
            onPullToRefreshListener.onLoadMore();
        }
    }

    private void showFooter(boolean show) {
        for (int i = 0; i < footerLayout.getChildCount(); i++) {
            footerLayout.getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Shows the top {@code pull} pixels of the header; at full height it says what happens next. */
    private void setHeaderPull(int pull) {
        // Top padding runs from -headerHeight (hidden) to +headerHeight, because pulls beyond
        // twice the header height are capped; e.g. header 60 and pull 90 give padding 30.
        headerLayout.setPadding(0, Math.min(pull, headerHeight * 2) - headerHeight, 0, 0);
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            headerText.setText(R.string.pull_to_refresh_refreshing_label);
        } else {
            // The release label appears at the same pull at which a release starts a refresh.
            headerText.setText(pull >= headerHeight ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No pull starts in manual mode or during a refresh, so touches go to the child.
        if (mode == Mode.MANUAL_REFRESH_ONLY || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only after a downward move of more than the touch slop while the
                // child shows its top; initialY is reset so that the header starts at zero pull
                // instead of jumping by the slop.
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPull()) {
                    initialY = event.getY();
                    beingDragged = true;
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return false;
        }
        // Movement above the starting point gives 0, so the pull is never negative.
        int pull = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderPull(pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Both up and cancel refresh once the pull reaches headerHeight; e.g. a 60px
                // header needs a 120px drag.
                if (pull >= headerHeight) {
                    setRefreshing();
                } else {
                    setHeaderPull(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
