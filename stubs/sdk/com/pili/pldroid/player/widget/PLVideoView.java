// Stand-in for the PLDroid player SDK: decodes nothing; reports prepared once a path is set.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private boolean playing;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setMediaController(IMediaController controller) {
    }

    public void setBufferingIndicator(View indicator) {
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    /**
     * Nothing is decoded or shown: onPrepared is posted with a null player, and the completion,
     * error, info, buffering and size listeners are never called, unlike the SDK.
     */
    public void setVideoPath(String path) {
        playing = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared(null);
                }
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long position) {
    }

    /**
     * Position, duration and buffer percentage are always 0, so seekTo has no effect, unlike the
     * SDK.
     */
    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }
}
