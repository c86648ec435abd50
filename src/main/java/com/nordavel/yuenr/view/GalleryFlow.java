/*
 * A Gallery that advances one item at a time, on its own, every autoSwitchTime ms.
 * AutoSwitchHandler delivers message 1, and onAutoSwitch steps the selection with a D-pad key
 * press, then queues the next message. Touching the view removes the pending message and lifting
 * the finger queues it again. A fling moves exactly one item, whatever its speed.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.lang.ref.WeakReference;

public class GalleryFlow extends Gallery implements View.OnTouchListener {

    /**
     * Holds the view only through a weak reference, so pending messages do not keep the view alive
     * and are dropped once it is gone.
     */
    private AutoSwitchHandler handler = new AutoSwitchHandler(this);
    private long autoSwitchTime;

    /**
     * At or past the last position, selection jumps to the middle before stepping left;
     * otherwise it steps right. It reschedules itself until stopAutoScroll removes message 1.
     */
    private void onAutoSwitch(Message msg) {
        switch (msg.what) {
            case 1:
                if (getSelectedItemPosition() >= getCount() - 1) {
                    setSelection(getCount() / 2, true);
                    onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                } else {
                    onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
                // 发送完后设置延迟继续循环
                handler.sendEmptyMessageDelayed(1, autoSwitchTime);
                break;
        }
    }

    public GalleryFlow(Context context) {
        super(context);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads getCount() now, so call it after the adapter is set. The selection starts in the
     * middle, which for BannerAdapter's 5 banners is 2500000, on the first banner.
     */
    public void setAutoSwitchTime(long time) {
        this.autoSwitchTime = time;
        setOnTouchListener(this);
        setSelection(getCount() / 2);
    }

    /**
     * 开始自动轮播
     */
    public void startAutoScroll() {
        // With a time of zero or less, which includes never calling setAutoSwitchTime, nothing is
        // scheduled; removing first leaves at most one pending step.
        if (autoSwitchTime > 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, autoSwitchTime);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        handler.removeMessages(1);
    }


    /**
     * 处理触摸事件，当用户触摸时，暂停自动轮播，取消Handler的延时发送操作，用户手指离开后，
     * 开启自动轮播延时。
     *
     * @param v     Gallery本身
     * @param event 触摸事件
     * @return 始终返回false，不消费事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any other action, such as down or move, cancels the pending step, so nothing
        // auto-advances while a finger is on the view.
        if ((event.getAction() == MotionEvent.ACTION_UP)
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessageDelayed(1, autoSwitchTime);
        } else {

            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }

        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        // Only a swipe more than 50 px to the right steps left; anything else steps right, so x
        // 100 to 140 steps right.
        if (isSwipeRight(e1, e2))
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        else
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }

    private static final int SWIPE_MIN_DISTANCE = 50;

    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX() + SWIPE_MIN_DISTANCE;
    }


    static class AutoSwitchHandler extends Handler {
        private WeakReference<GalleryFlow> flowRef;

        AutoSwitchHandler(GalleryFlow referance) {
            flowRef = new WeakReference<>(referance);
        }

        @Override
        public void handleMessage(Message msg) {
            if (flowRef != null && flowRef.get() != null) {
                flowRef.get().onAutoSwitch(msg);
            }
        }
    }
}
