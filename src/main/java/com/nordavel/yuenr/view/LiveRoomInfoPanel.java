/*
 * A header panel that inflates panel_live_room_info and keeps its viewer count, manager count,
 * timer and network text views. The count and network setters post their text changes through the
 * view, so callers on other threads can use them, while the timer methods call the TimerView
 * directly. A tap on the manager text is passed to the host Context when it implements
 * ManagerClickListener.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import unnamed.TimeUtils;
import unnamed.ViewHelper;

public class LiveRoomInfoPanel extends FrameLayout implements View.OnClickListener {

    private TextView personText;
    private TextView managerText;
    /**
     * Declared as TextView, but every use casts it to TimerView, so the timer view in the layout
     * must be a TimerView.
     */
    private TextView timerView;
    private TextView networkText;

    public LiveRoomInfoPanel(Context context) {
        super(context);
        initViews();
    }

    public LiveRoomInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager:
                if (getContext() instanceof ManagerClickListener) {
                    ((ManagerClickListener) getContext()).clickManager();
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.panel_live_room_info, this);
        personText = (TextView) ViewHelper.findViewById(this, R.id.person);
        // Both counts show zero until their setters are called.
        personText.setText(getContext().getString(R.string.live_user_number, 0));
        managerText = (TextView) ViewHelper.findViewById(this, R.id.manager);
        managerText.setText(getContext().getString(R.string.manager_manage, 0));
        managerText.setOnClickListener(this);
        timerView = (TextView) ViewHelper.findViewById(this, R.id.timer);
        networkText = (TextView) ViewHelper.findViewById(this, R.id.network);
    }

    public void setPersonNumber(final int personNumber) {
        // post runs the update on the UI thread; personNumber is final so the Runnable can read
        // it.
        personText.post(new Runnable() {
            @Override
            public void run() {
                personText.setText(getContext().getString(R.string.live_user_number, personNumber));
            }
        });
    }

    public void setManagerNumber(final int managerNumber) {
        managerText.post(new Runnable() {
            @Override
            public void run() {
                managerText.setText(getContext().getString(R.string.manager_manage, managerNumber));
            }
        });
    }

    public void setTimer(String startTime) {
        // The elapsed time is taken as whole seconds and split into parts. Example: 3725 gives 1
        // hour, 2 minutes and 5 seconds. Hours are not wrapped, so 90000 gives 25 hours.
        int totalSeconds = (int) (TimeUtils.getAnchorLiveTime(startTime));
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        ((TimerView) timerView).setStartTime(hours, minutes, seconds);
    }

    public void startTimer() {
        ((TimerView) timerView).startTimer();
    }

    public void stopTimer() {
        ((TimerView) timerView).stopTimer();
    }

    public void setNetworkStatus(final int score) {
        networkText.post(new Runnable() {
            @Override
            public void run() {
                // Fixed thresholds: 24 and up is good, 18 to 23 is general, and below 18 is bad.
                if (score >= 24) {
                    networkText.setText(getContext().getString(R.string.network_status_good));
                } else if (score >= 18) {
                    networkText.setText(getContext().getString(R.string.network_status_general));
                } else {
                    networkText.setText(getContext().getString(R.string.network_status_bad));
                }
            }
        });
    }

    public void setNetworkStatus(final int score, final int maxValue) {
        networkText.post(new Runnable() {
            @Override
            public void run() {
                if (score >= maxValue) {
                    networkText.setText(getContext().getString(R.string.network_status_good));
                } else if (score >= maxValue / 2) {
                    networkText.setText(getContext().getString(R.string.network_status_general));
                } else {
                    networkText.setText(getContext().getString(R.string.network_status_bad));
                }
            }
        });
    }

    /**
     * Implemented by the host activity, which onClick reaches by casting getContext().
     */
    public interface ManagerClickListener {

        void clickManager();

    }

}
