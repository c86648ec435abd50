/*
 * Adds pull-to-refresh and load-more to a ListView. A downward drag at the top becomes top
 * padding, which forms the gap. Releasing with a gap of at least refreshHeight sets refreshing and
 * calls onNeedFresh. The scroll listener calls onNeedLoad once the footer row comes on screen. The
 * loading and refreshing flags keep each request from firing again until noticeFreshDone clears
 * them. dispatchDraw paints a label inside the gap.
 */
package com.nordavel.yuenr.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordavel.yuenr.R;

/**
 * ListView that asks its listener to refresh when pulled down at its top and to load more when
 * its last row shows while setCanLoadMore(true). The pull opens a gap above the rows (no header
 * row, so positions match the adapter's); noticeFreshDone closes it.
 */
public class FastListView extends ListView {

    public interface OnFreshOrLoadListener {
        void onNeedFresh();

        void onNeedLoad();
    }

    private final LinearLayout footer;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 48dp in pixels. A gap this size or larger starts a refresh on release, and the gap can grow
     * to twice this size. With density 2 that is 96px, with a 192px limit.
     */
    private final int refreshHeight;
    private final int touchSlop;
    private OnFreshOrLoadListener listener;
    private boolean canLoadMore;
    private boolean loading;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public FastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (48 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(14 * density);
        textPaint.setColor(0xFF999999);
        textPaint.setTextAlign(Paint.Align.CENTER);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        int padding = (int) (12 * density);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setText(R.string.pull_to_refresh_refreshing_label);
        footer.addView(footerText);
        // Passing false makes the footer row unselectable. It stays in the list for good, and only
        // its children are shown or hidden.
        addFooterView(footer, null, false);
        // Hides the spinner and label until loading more is allowed.
        setCanLoadMore(false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this fires once the footer row shows. For
                // example, 10 rows plus the footer give 11, reached when firstVisibleItem is 3 and
                // 8 rows are visible. With no data rows, total is 1, so the call fires at once if
                // canLoadMore is true.
                if (canLoadMore && !loading && !refreshing && listener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The flag is set before the call, so the onScroll events that keep arriving
                    // do not ask again until noticeFreshDone(true, …) clears it.
                    loading = true;
                    listener.onNeedLoad();
                }
            }
        });
    }

    public void setFreshOrLoadListener(OnFreshOrLoadListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Visibility is set on the footer's children and not on the footer, so the list's footer
        // count never changes.
        for (int i = 0; i < footer.getChildCount(); i++) {
            footer.getChildAt(i).setVisibility(canLoadMore ? VISIBLE : GONE);
        }
    }

    /**
     * Ends a refresh or load.
     *
     * @param freshDone whether the refresh or load has finished
     * @param noMore    whether there is nothing more to load
     */
    public void noticeFreshDone(boolean freshDone, boolean noMore) {
        // One call ends either kind of request. Both flags are cleared and the gap closes.
        if (freshDone) {
            refreshing = false;
            loading = false;
            setPullGap(0);
        }
        // Hides the footer and stops further onNeedLoad calls until setCanLoadMore(true) is called
        // again.
        if (noMore) {
            setCanLoadMore(false);
        }
    }

    private boolean atTop() {
        // An empty list counts as being at the top. Otherwise the first row must be adapter
        // position 0 and not above the top padding. Because the gap is that padding, this stays
        // true while the user is pulling.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setPullGap(int gap) {
        // Only the top padding changes, so the side and bottom padding are kept.
        setPadding(getPaddingLeft(), gap, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh runs, or with no listener, touches pass straight to ListView and no pull
        // can start.
        if (refreshing || listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gap moves at half the finger's speed, so a 100px drag gives a 50px gap.
                float pull = (ev.getY() - downY) / 2;
                // A pull starts only past the touch slop and at the top. Once started, it lasts
                // until up or cancel.
                if (!pulling && pull > touchSlop && atTop()) {
                    pulling = true;
                }
                if (pulling) {
                    // Clamped to 0..2×refreshHeight. Dragging back above the down point gives a
                    // gap of 0 while still pulling. Returning true keeps the list from scrolling
                    // along.
                    setPullGap((int) Math.max(0, Math.min(pull, refreshHeight * 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // The choice uses the gap set by the last move.
                    if (getPaddingTop() >= refreshHeight) {
                        refreshing = true;
                        // The gap snaps to exactly refreshHeight while refreshing.
                        setPullGap(refreshHeight);
                        listener.onNeedFresh();
                    } else {
                        setPullGap(0);
                    }
                    // Turning the up into a cancel keeps ListView from treating the release as a
                    // row click or a fling.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the label on top, inside the gap.
        super.dispatchDraw(canvas);
        if (getPaddingTop() > 0) {
            int label = refreshing ? R.string.pull_to_refresh_refreshing_label
                    : getPaddingTop() >= refreshHeight ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label;
            // Centres the text vertically in the gap. With gap 96, ascent -26 and descent 7, y =
            // 48 − (−19/2) = 57.5.
            float y = getPaddingTop() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(getContext().getString(label), getWidth() / 2f, y, textPaint);
        }
    }
}
