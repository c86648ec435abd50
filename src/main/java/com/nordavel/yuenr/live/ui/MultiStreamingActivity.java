/*
 * Streaming screen whose push-streaming start and stop hooks are both empty.
 */
package com.nordavel.yuenr.live.ui;

public class MultiStreamingActivity extends BaseStreamingActivity {

    @Override
    protected void startPushStreaming() {
    }

    @Override
    protected void stopPushStreaming() {
    }
}
