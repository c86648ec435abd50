// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

// resume reports READY and startStreaming STREAMING; frames and sound are dropped.
public class StreamingManager {
    private StreamingStateChangedListener stateListener;
    private boolean streaming;

    protected StreamingManager() {
    }

    public StreamingManager(Context context, AVCodecType codecType) {
    }

    public boolean prepare(StreamingProfile profile) {
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    protected void report(StreamingState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, null);
        }
    }

    public boolean resume() {
        report(StreamingState.READY);
        return true;
    }

    public void pause() {
        streaming = false;
    }

    /**
     * Only the first start after a pause, a stop or construction reports STREAMING; nothing is
     * sent to a server and no failure state is ever reported, unlike the SDK.
     */
    public boolean startStreaming() {
        if (!streaming) {
            streaming = true;
            report(StreamingState.STREAMING);
        }
        return true;
    }

    public boolean stopStreaming() {
        streaming = false;
        return true;
    }

    public void destroy() {
        streaming = false;
        stateListener = null;
    }

    public void mute(boolean mute) {
    }

    public void inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int fmt, long tsInNanoTime) {
    }

    public void inputAudioFrame(byte[] data, long tsInNanoTime, boolean eof) {
    }
}
