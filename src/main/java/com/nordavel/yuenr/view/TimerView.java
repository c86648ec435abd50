/*
 * Counts up from a start time once per second on a background thread and shows the time as
 * zero-padded hours:minutes:seconds. startTimer launches the thread, stopTimer asks it to end, and
 * updateText builds the string on that thread and posts it to the UI thread.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;

public class TimerView extends FontTextView {

	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	
	private volatile Thread timerThread;
	
	private boolean running = false;
	private volatile boolean stopRequested = false;
	
	public TimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerView(Context context) {
		super(context);
	}

	public void setStartTime(int hours, int minutes, int seconds){
		this.hours = hours;
		// Minutes and seconds are reduced modulo 60 without carrying, so (1, 75, 130) starts at
		// 01:15:10.
		this.minutes = minutes % 60;
		this.seconds = seconds % 60;
	}

	public void startTimer() {
		if (running) {
			return;
		}
		
		stopRequested = false;
		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// startTimer clears stopRequested, so this identity check is what ends an old
				// thread once a new one replaces it. A stop takes effect after the current sleep,
				// up to one second later.
				while (!stopRequested && timerThread == Thread.currentThread()) {
					// The first tick comes before the first display, so a start of 00:00:59 first
					// shows 00:01:00.
					seconds++;
					if (seconds == 60) {
						seconds = 0;
						minutes++;
						if (minutes == 60) {
							minutes = 0;
							hours++;
						}
					}
					updateText();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		
		timerThread.start();
		running = true;
	}

	public void stopTimer() {
		running = false;
		stopRequested = true;
	}
	
	private void updateText() {
		StringBuilder buf = new StringBuilder();
		// Hours are padded only below 10, and values of 100 or more show three digits.
		if (hours < 10) {
			buf.append("0");
		}
		buf.append(hours).append(":");
		if (minutes < 10) {
			buf.append("0");
		}
		buf.append(minutes).append(":");
		if (seconds < 10) {
			buf.append("0");
		}
		buf.append(seconds);
		
		post(new Runnable(){
			@Override
			public void run() {
				setText(buf.toString());
			}
		});
	}

}
