/*
 * Base for push-streaming screens built on the Pili StreamingManager, whose status, session and
 * state callbacks it handles. Subclasses supply startPushStreaming and stopPushStreaming and must
 * create streamingManager before onResume, which resumes it. When the state becomes STREAMING, the
 * inherited heartbeat starts and networkGuard stops. An IOERROR starts networkGuard, which retries
 * streaming every 3 seconds while the network is up. onDestroy destroys the manager under
 * networkGuard's lock and sets managerDestroyed, so a guard thread never calls a destroyed
 * manager.
 */
package com.nordavel.yuenr.live.ui;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.nordavel.yuenr.R;

import java.util.List;

import org.json.JSONObject;

import unnamed.AudioFrameCapture;
import unnamed.BitmapCapture;
import unnamed.DensityUtils;
import unnamed.HttpLogger;
import unnamed.StreamWorker;
import unnamed.ToastHelper;

public abstract class BaseStreamingActivity extends BaseLiveStreamingActivity implements
        StreamStatusCallback, StreamingSessionListener, StreamingStateChangedListener {

    protected StreamingManager streamingManager;
    protected StreamingGuard networkGuard = new StreamingGuard();
    // Guarded by networkGuard.
    private boolean managerDestroyed = false;

    protected StreamWorker pipeline;
    protected BitmapCapture streamSender;
    protected AudioFrameCapture mediaSource;
    protected JSONObject streamConfig;

    /**
     * Message 0 calls startStreaming on a new background thread, and message 1 calls stopStreaming
     * on the main thread.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            streamingManager.startStreaming();
                        }
                    }).start();
                    break;

                case 1:
                    streamingManager.stopStreaming();
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        streamingManager.resume();
    }

    /**
     * Work stops in this order: pushing, the three workers, heartbeat and guard, then the manager.
     * Setting the flag inside the lock makes a guard thread that outlives the 1000 ms join see it
     * and exit.
     */
    @Override
    protected void onDestroy() {
        HttpLogger.logInfo("BaseStreamingActivity onDestroy");
        super.onDestroy();
        stopPushStreaming();

        if (null != pipeline) {
            pipeline.exit();
        }

        if (null != streamSender) {
            streamSender.exit();
        }

        if (null != mediaSource) {
            mediaSource.exit();
        }

        heartbeat.stop();
        networkGuard.stop();
        synchronized (networkGuard) {
            streamingManager.destroy();
            managerDestroyed = true;
        }
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus status) {
        HttpLogger.logInfo("notifyStreamStatusChanged audioFps : " + status.audioFps);
        HttpLogger.logInfo("notifyStreamStatusChanged videoFps : " + status.videoFps);

        // The audio frame rate is what the room panel receives as its network status.
        roomInfoPanel.setNetworkStatus(status.audioFps);
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        HttpLogger.logInfo("onRecordAudioFailedHandled : " + code);
        heartbeat.showToast(R.string.no_record_audio_permission);
        // Returning true marks the audio failure as handled after the toast.
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        HttpLogger.logInfo("onRestartStreamingHandled : " + code);
        // Handling the restart is reported as successful exactly when startStreaming succeeds.
        return streamingManager.startStreaming();
    }

    // Picks the first preview size that is at least 480 pixels high.
    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Returns null when the list is null or no size reaches 480. List order decides, so with
        // heights 720 then 480 the 720 entry is picked.
        if (null != list) {
            for (Camera.Size size : list) {
                if (size.height >= 480) {
                    return size;
                }
            }
        }

        return null;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        HttpLogger.logInfo("onStateChanged streamingState : " + streamingState);

        switch (streamingState) {
            case STREAMING:
                // 启动心跳线程
                heartbeat.start();
                // 停止网络检测线程
                networkGuard.stop();
                break;

            case IOERROR:
                // 启动网络检测线程
                networkGuard.start();
                // The toast is shown only while the heartbeat is running, and the same holds for
                // the disconnected toast.
                if (heartbeat.isAlive()) {
                    heartbeat.showToast(R.string.network_connection_failed);
                }
                break;

            case DISCONNECTED:
                if (heartbeat.isAlive()) {
                    heartbeat.showToast(R.string.live_disconnected);
                }
                break;

            case SHUTDOWN:
                // A shutdown restarts streaming only while the heartbeat is still alive.
                if (heartbeat.isAlive()) {
                    streamingManager.startStreaming();
                }
                break;
        }
    }

    @Override
    protected void onLiveClosed() {
        stopPushStreaming();

        // 停止心跳服务线程
        heartbeat.stop();
        // 停止网路连接检测线程
        networkGuard.stop();

        ToastHelper.showToast(R.string.tips_managers_close_live);
        // finish is posted through uiHandler with a 1000 ms delay, after the toast has been shown.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    protected abstract void startPushStreaming();

    protected abstract void stopPushStreaming();


    // Retries streaming every 3 seconds while the network is available, until stopped.
    class StreamingGuard {
        private boolean running = false;
        private volatile boolean stopRequested = false;
        private volatile Thread guardThread;

        /**
         * Clears stopRequested first, so a start right after stop keeps the loop going. A new
         * thread is created only when running is false.
         */
        public void start() {
            HttpLogger.logInfo("StreamingGuard start");
            stopRequested = false;
            if (!running) {
                guardThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Checking the thread's identity makes an older thread exit once a later
                        // start has replaced guardThread.
                        while (!stopRequested && guardThread == Thread.currentThread()) {
                            HttpLogger.logInfo("mGuardThread is running");
                            if (DensityUtils.isNetworkAvailable(BaseStreamingActivity.this)) {
                                // This is the same object onDestroy locks, so the flag check and
                                // the manager calls cannot interleave with destroy.
                                synchronized (StreamingGuard.this) {
                                    if (managerDestroyed || guardThread != Thread.currentThread()) {
                                        break;
                                    }
                                    HttpLogger.logInfo("restart streaming");
                                    streamingManager.resume();
                                    streamingManager.startStreaming();
                                }
                            }

                            // stop interrupts this sleep, so the loop checks stopRequested without
                            // waiting out the 3 seconds.
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {

                            }
                        }
                    }
                });
                guardThread.start();
                running = true;
            }
        }

        /**
         * Waits at most 1000 ms for the thread. It may still be inside an iteration after that,
         * which the managerDestroyed check covers.
         */
        public void stop() {
            HttpLogger.logInfo("StreamingGuard stop");
            running = false;
            stopRequested = true;
            if (null != guardThread && guardThread.isAlive()) {
                try {
                    guardThread.interrupt();
                    guardThread.join(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
