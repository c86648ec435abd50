/*
 * A ListView whose top header, handed over through getHeaderImageView, grows as the user drags
 * down and springs back on release, plus a footer that asks for more items when it scrolls into
 * view. onTouchEvent resizes the header container and its image together while the header is fully
 * shown. On release, onTouchRelease fires the refresh listener if the zoom passed the threshold,
 * then animates the height back. An internal ScrollListener, installed once in initView, shifts
 * the image for a parallax effect, drives load-more and forwards events to any listener set
 * through setOnScrollListener.
 */
package com.nordavel.yuenr.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordavel.yuenr.R;

import unnamed.DensityUtils;

public class PullZoomListView extends ListView {

    public PullZoomListView(Context context) {
        super(context);
        initView(context);
    }

    public PullZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullZoomListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private int touchSlop;
    private int screenHeight;
    private int screenWidth;

    /**
     * The context is cast to Activity to read the display metrics, so the view must be created
     * from an Activity context.
     */
    private void initView(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Base header height is screen width times a fixed factor plus 40dp; a 1080px-wide screen
        // gives 374px plus 40dp. The image is kept 40dp shorter than the container throughout.
        headerHeight = (int) (0.34666666f * screenWidth);
        headerHeight += DensityUtils.dp2px(getContext(), 40);
        inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.pull_to_refresh_footer, null);
        addFooterView(footerView);
        // Set through super because this class overrides setOnScrollListener to store an outside
        // listener, which ScrollListener then forwards to.
        super.setOnScrollListener(new ScrollListener());
    }


    /**
     * scale is the clamped zoom, between 1 and maxScale, that release and the reset animation use;
     * lastScale is the unclamped running value updated on each zooming move.
     */
    private float scale;
    private float lastScale;

    /**
     * 最大放大倍数
     */
    private final float maxScale = 2f;
    /**
     * 下拉刷新的监听器
     */
    private OnRefreshListener refreshListener;
    /**
     * 下拉刷新最少放大进度
     */
    private final float refreshThreshold = 1.2f;


    /**
     * Id of the pointer driving the drag, or INVALID_POINTER between gestures.
     */
    protected int activePointerId = INVALID_POINTER;
    /**
     * True from ACTION_DOWN until the first zooming move, which then sends the ListView a single
     * ACTION_CANCEL.
     */
    private boolean pulling;

    private float downX;
    private float downY;
    private RelativeLayout headerContainer;
    private int headerHeight;
    private ImageView headerImage;
    /**
     * Quintic ease-out, (t-1)^5+1: 0 at the start, 0.96875 at half time and 1 at the end, so most
     * of the shrink happens early.
     */
    private static final Interpolator zoomInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (activePointerId == INVALID_POINTER) {
                    break;
                }

                // Remember where the motion event started
                downX = MotionEventCompat.getX(ev, pointerIndex);
                downY = MotionEventCompat.getY(ev, pointerIndex);
                onTouchDown();
                // Touch handling reads headerContainer here and in ACTION_MOVE without a null
                // check, so getHeaderImageView must have been called before touches arrive. A
                // header drawn at its base height starts the gesture at 1.
                lastScale = headerContainer.getBottom() / headerHeight;

                pulling = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //pointer left.. we're done
                onTouchRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                int pointIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointIndex);
                if (activePointerId == INVALID_POINTER) {// 无效触点，结束拖动
                    onTouchRelease();
                    // pulling goes back to true so a later zooming move sends the cancel again.
                    pulling = true;
                    break;
                }
                // Zooming applies only while the header is on screen and its bottom is at least
                // the base height, i.e. not scrolled up; otherwise the move goes to normal list
                // scrolling.
                if (headerContainer.isShown() && headerContainer.getBottom() >= headerHeight) {
                    //Then in this case we need to intercept the event. We will handle it from now 

                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
                    RelativeLayout.LayoutParams imageLP = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
                    float dY = MotionEventCompat.getY(ev, pointIndex);
                    float newY = dY - downY + headerContainer.getBottom();

                    float f = (newY) / (float) headerHeight;

                    // targetScale sits halfway between the finger's ratio f and lastScale; it only
                    // decides whether the drag is growing the header.
                    float targetScale = ((f - lastScale) / 2.0f) + lastScale;

                    // Zoom when already above 1 or when dragging down. Half the finger movement,
                    // scaled to base units, is added to the current height: base 400, height 400
                    // and dY-downY 60 give (30+400)/400 = 1.075, so the container becomes 430px.
                    if (lastScale > 1 || targetScale > lastScale) {
                        lastScale = (0.5f * (dY - downY) * (headerHeight * 1.0f / lp.height) + lp.height) * 1.0f / headerHeight;
                        scale = clamp(lastScale, 1, maxScale);
                        Log.v("zgy", "=======mScale=====" + lastScale + ",f = " + targetScale);
                        lp.height = (int) (headerHeight * scale);
                        headerContainer.setLayoutParams(lp);
                        imageLP.height = (int) (headerHeight * scale) - DensityUtils.dp2px(getContext(), 40);
                        headerImage.setLayoutParams(imageLP);
                    } else {
                        // Not zooming: the header snaps back to its base size and ListView scrolls
                        // as usual.
                        lp.height = headerHeight;
                        headerContainer.setLayoutParams(lp);
                        imageLP.height = headerHeight - DensityUtils.dp2px(getContext(), 40);
                        headerImage.setLayoutParams(imageLP);
                        return super.onTouchEvent(ev);
                    }
                    // downY follows the finger so each move adds only the change since the last
                    // event.
                    downY = dY;
                    // The cancel goes out once per zoom so the ListView drops any scroll or press
                    // it began for this touch while the header takes the moves.
                    if (pulling) {
                        pulling = false;
                        // If it's us who have the pull, we want to cancel it
                        final MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        event.recycle();
                    }

                    // Consumed without calling super, so the list does not scroll while zooming.
                    return true;
                }
                downY = MotionEventCompat.getY(ev, pointIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex1 = MotionEventCompat.getActionIndex(ev);
                int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex1);
                // Only lifting the pointer that drives the drag ends it; other fingers are
                // ignored.
                if (pointerId == activePointerId) {
                    onTouchRelease();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored rather than installed, so the internal ScrollListener stays in place and forwards
        // to it.
        this.externalScrollListener = l;
    }

    private OnScrollListener externalScrollListener;

    private void onTouchDown() {

    }

    /**
     * Acts only when the header is taller than its base height. A scale above refreshThreshold
     * fires the listener before the reset: at 1.5 it fires and the animation runs 300ms; at 1.1
     * the header just animates back.
     */
    private void onTouchRelease() {
        activePointerId = INVALID_POINTER;
        if (headerContainer.getBottom() > headerHeight) {
            Log.v("zgy", "===super====onTouchEvent========");
            if (scale > refreshThreshold && refreshListener != null) {
                refreshListener.onRefresh();

            }
            animateReset();
        }
    }

    private void animateReset() {
        // Animates from the current scale down to 1, setting container and image heights on each
        // frame as a move does; duration is 200ms per unit of scale, so a scale of 2 takes 400ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.scale, 1);
        valueAnimator.setInterpolator(zoomInterpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
                lp.height = (int) (headerHeight * value);
                headerContainer.setLayoutParams(lp);
                RelativeLayout.LayoutParams imageLP = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
                imageLP.height = lp.height - DensityUtils.dp2px(getContext(), 40);
                headerImage.setLayoutParams(imageLP);
            }
        });
        valueAnimator.setDuration((long) (200 * this.scale));
        valueAnimator.start();
    }

    /**
     * Records the scroll state, runs the load-more check on state changes and forwards both
     * callbacks to the outside listener.
     */
    class ScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (externalScrollListener != null) {
                externalScrollListener.onScrollStateChanged(view, scrollState);
            }
            PullZoomListView.this.scrollState = scrollState;
            checkLoadMore(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            PullZoomListView.this.firstVisibleItem = firstVisibleItem;
            if (headerContainer != null) {
                // hight is how far the header has scrolled off the top. While partly hidden, the
                // image content shifts down by 30% of that: header 400 and bottom 300 give hight
                // 100 and scrollTo(0, -30). When fully shown or fully gone, the offset resets.
                float hight = headerHeight - headerContainer.getBottom();
                if (hight > 0 && hight < headerHeight) {
                	headerImage.scrollTo(0, (int) -(hight * 0.3));//实现视差同时限定了高度
				} else if (headerImage.getScrollY() != 0) {
					headerImage.scrollTo(0, 0);
				}
                // onScroll is forwarded only once getHeaderImageView has set the container.
                if (externalScrollListener != null) {
                    externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

        }
    }


    private static final int INVALID_POINTER = -1;

    public static interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Stores the container and image that touch handling, release and the animation resize, and
     * sizes the container to screen width by base header height. The image passed in is returned
     * with centre-crop scaling set.
     */
    public ImageView getHeaderImageView(RelativeLayout container, ImageView headerImage) {
        this.headerContainer = container;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth, headerHeight);
        headerContainer.setLayoutParams(lp);
        this.headerImage = headerImage;
        this.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return this.headerImage;
    }

    private float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public void computeRefresh() {
        if (activePointerId != INVALID_POINTER) {
        }
    }

    private LayoutInflater inflater;


    /**
     * 加载更多
     */
    private OnLoadListener loadListener;
    /**
     * 是否正在加载
     */
    private boolean loading;
    /**
     * 加载更多
     */
    private View footerView;
    /**
     * 是否允许加载更多
     */
    private boolean loadEnabled = true;
    /**
     * 是否禁用加载更多
     */
    private boolean loadDisabled;

    /**
     * 检查是否需要加载更多
     * @param view        ListView
     * @param scrollState 滑屏状态
     */
    private void checkLoadMore(AbsListView view,int scrollState) {
        if (!loadEnabled) {
            return;
        }

        // 上滑到最后一项并且不是刚开始加载
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            try {
                // Fires only when idle, with no load running, load not disabled and the footer as
                // the last visible row. loading then stays true until onLoadComplete, so later
                // idle events do not repeat the request.
                if (!loading && view.getLastVisiblePosition() == view.getPositionForView(footerView) && !loadDisabled) {
                    loading = true;
                    onLoad();
                }
            }catch (Exception e){

            }
        }
    }


    /**
     * 注册加载完成（必须手动调用，否则可能导致不能继续加载）
     */
    public void onLoadComplete() {
        loading = false;

    }

    /**
     * 加载更多
     */
    public void onLoad() {
        // Reached from checkLoadMore after loading is set; with no listener nothing is requested,
        // yet loading stays true until onLoadComplete.
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    /**
     * 是否允许加载更多
     * @param hasMore 是否允许
     */
    public void setLoadEnable(boolean hasMore) {
        this.loadEnabled = hasMore;
        // The footer is removed before it is re-added, so it is never present twice; with hasMore
        // false it is only removed, and loadDisabled blocks checkLoadMore.
        if (hasMore) {// 允许加载更多,显示底部加载布局
            this.loadDisabled = false;
            removeFooterView(footerView);// 先删除
            addFooterView(footerView);
        } else {
            this.loadDisabled = true;
            removeFooterView(footerView);// 先删除
        }
    }

    /**
     * 注册加载监听器
     * @param listener 加载监听器
     */
    public void setOnLoadListener(OnLoadListener listener) {
        // Turns loadEnabled on but leaves loadDisabled, so a list switched off with
        // setLoadEnable(false) stays off until setLoadEnable(true).
        this.loadEnabled = true;
        this.loadListener = listener;
    }

    public static interface OnLoadListener {
        /**
         * 加载更多
         */
        void onLoad();
    }

    private int firstVisibleItem;

    private int scrollState;

}
