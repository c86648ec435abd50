/*
 * Drives a camera focus indicator through three states held in focusState: idle (0), focusing (1)
 * and done (2). showStart, allowed only from idle, shows the focusing icon and grows the view to
 * 1.5 times its size over 1000 ms. showSuccess and showFail, allowed only while focusing, swap in
 * the result icon and shrink back over 200 ms. With timeout set, the reset runs 200 ms after that
 * animation ends. clear resets at once from any state. Every transition is skipped below Jelly
 * Bean.
 */
package com.nordavel.yuenr.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.qiniu.pili.droid.streaming.ui.FocusIndicator;
import com.nordavel.yuenr.R;

public class FocusIndicatorRotateLayout extends RotateLayout implements FocusIndicator {

    /**
     * Runs as the end action of the result animation and only queues resetRunnable, so the result
     * icon stays visible for a further 200 ms.
     */
    private Runnable delayedResetRunnable = new DelayedResetRunnable();

    private int focusState;
    private Runnable resetRunnable = new ResetRunnable();

    public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setDrawable(int resid) {
        child.setBackgroundDrawable(getResources().getDrawable(resid));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && focusState  == 0) {
            setDrawable(R.drawable.ic_focus_focusing);
            animate().withLayer()
                    .setDuration(1000)
                    .scaleX(1.5f)
                    .scaleY(1.5f);
            focusState  = 1;
        }
    }

    private class DelayedResetRunnable implements Runnable {
        @Override
        public void run() {
            postDelayed(resetRunnable, 200);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showSuccess(boolean timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && focusState  == 1) {
            setDrawable(R.drawable.ic_focus_focused);
            animate().withLayer()
                    .setDuration(200)
                    .scaleX(1f)
                    .scaleY(1f)
                    .withEndAction(timeout ? delayedResetRunnable : null);
            focusState  = 2;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFail(boolean timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && focusState  == 1) {
            setDrawable(R.drawable.ic_focus_failed);
            animate().withLayer()
                    .setDuration(200)
                    .scaleX(1f)
                    .scaleY(1f)
                    .withEndAction(timeout ? delayedResetRunnable : null);
            focusState  = 2;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void clear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Cancelling keeps a pending end action from running, and removeCallbacks drops a
            // reset already queued, so the direct run below is the only reset.
            animate().cancel();
            removeCallbacks(resetRunnable);
            resetRunnable.run();
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    private class ResetRunnable implements Runnable {
        @Override
        public void run() {
            // Removing the icon and returning to state 0 lets the next showStart proceed.
            child.setBackgroundDrawable(null);
            focusState  = 0;
        }
    }
}
