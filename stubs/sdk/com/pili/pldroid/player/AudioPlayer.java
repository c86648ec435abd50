// Stand-in for the PLDroid player SDK: decodes nothing; reports prepared once a path is set.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AudioPlayer {
    private IMediaPlayer.OnPreparedListener preparedListener;
    private boolean playing;

    public AudioPlayer(Context context) {
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    /**
     * Nothing is loaded: onPrepared is posted to the main thread with a null player, and the
     * completion and error listeners never fire, unlike the SDK.
     */
    public void setAudioPath(String path) {
        playing = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
        preparedListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long position) {
    }

    /**
     * Position, duration and buffer percentage are always 0 here, unlike the SDK, which reports
     * the stream's.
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
