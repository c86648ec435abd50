/*
 * Adds camera push streaming to the live room base, driving a streaming manager that is read here
 * but never assigned in this class. onStateChanged is the hub: READY records the maximum zoom and
 * calls the subclass's startPushStreaming, STREAMING starts the heartbeat and stops the guard,
 * IOERROR starts StreamingGuard, which restarts streaming every 3 seconds while the network is
 * available, and SHUTDOWN restarts only while the heartbeat is alive. Camera commands go through
 * uiHandler by message code, and pinch-zoom changes are coalesced into one delayed message.
 * onLiveClosed and onDestroy both stop the heartbeat and guard before stopPushStreaming.
 */
package com.nordavel.yuenr.live.ui;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.view.CameraPreviewFrameView;

import java.util.List;

import org.json.JSONObject;

import unnamed.SurfaceRenderer;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.HttpLogger;

/**
 * Receives stream status, session, state, custom-render and preview-gesture callbacks from the
 * streaming SDK and preview view.
 */
public abstract class  BaseMediaStreamingActivity extends BaseLiveStreamingActivity
        implements StreamStatusCallback, StreamingSessionListener, StreamingStateChangedListener,
            SurfaceTextureCallback, CameraPreviewFrameView.Listener {

    protected MediaStreamingManager streamingManager; //直播管理层次类，集成摄像头，视频编码，音频编码类
    protected JSONObject extraInfo;  //json格式
    protected StreamingGuard streamingGuard = new StreamingGuard(); //推流守护
    protected SurfaceRenderer surfaceRenderer = new SurfaceRenderer();
    /**
     * Set true on READY and never reset here; zoom requests are refused until it is true.
     */
    protected boolean streamingReady = false; //直播状态：默认为 false
    private int currentZoom = 0; //目前放大
    /**
     * Filled from the manager on READY; until then zoom stays 0.
     */
    private int maxZoom = 0;  //最大放大

    // 运行在主线程
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 start streaming, 1 stop, 2 mute by a Boolean obj, 3 beauty filter on when
            // obj is true, 4 back camera when obj is true else front, 5 apply currentZoom; codes 2
            // to 4 need a Boolean obj or the cast fails.
            switch (msg.what) {
                case 0:
                    // Only start is moved off the main looper; the other commands run on the main
                    // thread.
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
                case 2:
                    streamingManager.mute((Boolean)(msg.obj));
                    break;
                case 3:
                    streamingManager.setVideoFilterType(
                            ((Boolean)(msg.obj)) ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE
                    );
                    break;
                case 4:
                    streamingManager.switchCamera(
                            ((Boolean)(msg.obj)) ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                    );
                    break;
                case 5:
                    // Reads currentZoom when delivered, so the latest gesture value within the 33
                    // ms delay is applied.
                    streamingManager.setZoomValue(currentZoom);
                    break;
            }
        }
    };

    /**
     * Same start/stop pattern as LiveHeartbeat, but with synchronized methods and volatile flags.
     */
    class StreamingGuard {

        private volatile boolean running = false;
        private volatile boolean stopRequested = false;
        private volatile Thread guardThread;

        public synchronized void start() {
            HttpLogger.logInfo("StreamingGuard start");
            stopRequested = false;

            if( !running ) {
                guardThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while(!stopRequested && guardThread == Thread.currentThread()) {
                            HttpLogger.logInfo("StreamingGuard is running");
                            if( DensityUtils.isNetworkAvailable(BaseMediaStreamingActivity.this) ) {
                                HttpLogger.logInfo("StreamingGuard restart streaming");
                                // Restarts on every 3-second pass while the network is up; the
                                // STREAMING state stops the guard once pushing resumes.
                                streamingManager.startStreaming();
                            }

                            try {
                                // 循环检查网络是否可用，直至直播主动停止
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                });
                guardThread.start();
                running = true;
            }
        }

        public synchronized void stop() {
            HttpLogger.logInfo("StreamingGuard stop");
            running = false;
            stopRequested = true;

            if( guardThread != null && guardThread.isAlive() ) {
                try {
                    guardThread.interrupt();
                    guardThread.join(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        streamingManager.resume();
    }

    @Override
    protected void onDestroy() {
        HttpLogger.logInfo("BaseMediaStreamingActivity onDestroy");
        super.onDestroy();
        // Stops both background threads that call the manager before it is destroyed on the last
        // line.
        heartbeat.stop();
        streamingGuard.stop();

        stopPushStreaming();

        streamingManager.destroy();//停止了视频管理层
    }

    // 流媒体状态变化回调
    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        HttpLogger.logInfo("notifyStreamStatusChanged audioFps : " + streamStatus.audioFps);
        HttpLogger.logInfo("notifyStreamStatusChanged videoFps : " + streamStatus.videoFps);
        // The audio frame rate alone is what the room panel shows as network status.
        roomInfoPanel.setNetworkStatus(streamStatus.audioFps);
    }

    @Override//记录音频失败处理，成功回调
    public boolean onRecordAudioFailedHandled(int code) {
        HttpLogger.logInfo("onRecordAudioFailedHandled : " + code);
        // Reported through the heartbeat's toast helper, which posts to the UI thread; returning
        // true marks the failure as handled.
        heartbeat.showToast(R.string.no_record_audio_permission);
        return true;
    }

    @Override//重启直播
    public boolean onRestartStreamingHandled(int code) {
        HttpLogger.logInfo("onRestartStreamingHandled : " + code);
        return streamingManager.startStreaming();//重启的话，要开始的实现
    }

    @Override//选择第一个高度不小于480的预览尺寸
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Picks the first size in list order with height at least 480, e.g. heights 240, 480, 720
        // give 480; returns null for a null list or when none qualifies.
        if (list != null) {
            for (Camera.Size size : list) {
                if( size.height >= 480 ) {
                    return size;
                }
            }
        }
        return null;
    }

    // 直播状态变化回调
    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        HttpLogger.logInfo("onStateChanged streamingState : " + streamingState);

        switch (streamingState) {
            case READY:
                streamingReady = true;//变成了准备直播状态
                maxZoom = streamingManager.getMaxZoom();//返回最大放大
                startPushStreaming();

                break;
            case STREAMING:
                // Each entry into STREAMING starts the heartbeat; start() only spawns a thread
                // when none is running.
                heartbeat.start();//每个直播开始，就开始心跳检查
                streamingGuard.stop();
                break;
            case IOERROR:
                // Toasts only while the heartbeat is alive, so none appear before streaming has
                // first started.
                streamingGuard.start(); //启动推流守护
                if( heartbeat.isAlive() ) {
                    heartbeat.showToast(R.string.network_connection_failed);
                }
                break;
            case DISCONNECTED:
                if( heartbeat.isAlive() ) {//网络断线提示
                    heartbeat.showToast(R.string.live_disconnected);
                }
                break;
            case SHUTDOWN:
                if( heartbeat.isAlive() ) {//关机
                    // Restarts only while the heartbeat is still running, so it does not fire
                    // after onLiveClosed or onDestroy have stopped it.
                    streamingManager.startStreaming();//重新开始推流
                }
                break;
            default:
                break;
        }
    }

    // 自定义渲染回调
    @Override
    public void onSurfaceCreated() {
        HttpLogger.logInfo("onSurfaceCreated");
        // Renderer setup, resize, release and drawing follow the surface callbacks one to one.
        surfaceRenderer.initialize(this);
    }

    @Override//surface尺寸变化
    public void onSurfaceChanged(int width, int height) {
        HttpLogger.logInfo("onSurfaceChanged width:"+width+",height:"+height);
        surfaceRenderer.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        HttpLogger.logInfo("onSurfaceDestroyed");
        surfaceRenderer.release();//释放
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] floats) {
        // Returns the texture id produced by the renderer for the SDK to use.
        return surfaceRenderer.drawFrame(texId, width, height);
    }

    // 相机预览界面回调
    @Override//单击切换各面板的显示与隐藏
    public boolean onSingleTapUp(MotionEvent e) {
        HttpLogger.logInfo("onSingleTapUp x = " + e.getX() + ", y = " + e.getY());

        // Visibility of the room panel alone decides whether all three panels are hidden or shown.
        if( roomInfoPanel.isShown() ) {
            roomInfoPanel.setVisibility(View.INVISIBLE);
            chatInfoPanel.setVisibility(View.INVISIBLE);

            fnMenuPanel.setVisibility(View.INVISIBLE);
        } else {//显示面板
            roomInfoPanel.setVisibility(View.VISIBLE);
            chatInfoPanel.setVisibility(View.VISIBLE);

            fnMenuPanel.setVisibility(View.VISIBLE);
        }

        return false;//不消费该事件
    }

    @Override
    public boolean onZoomValueChanged(float factor) {

        // Zoom is refused until READY has set maxZoom and when the camera cannot zoom.
        if( !streamingReady || !streamingManager.isZoomSupported() ) {
            return false;
        }

        // 放大
        currentZoom = (int) (maxZoom * factor);
        // The factor scales maxZoom and is clamped to 0..maxZoom, e.g. maxZoom 40: factor 0.5
        // gives 20, 1.3 gives 52 clamped to 40, a negative factor gives 0.
        currentZoom = Math.min(currentZoom, maxZoom);
        currentZoom = Math.max(0, currentZoom);
        HttpLogger.logInfo("zoom ongoing, scale: " + currentZoom + ",factor:" + factor + ",maxZoom:" + maxZoom);

        // Only one zoom message is kept pending; when one already is, false is returned, but the
        // updated currentZoom is still applied by that pending message.
        if (!uiHandler.hasMessages(5)) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(5), 33);
            return true;
        }

        return false;
    }

    protected abstract void startPushStreaming();
    protected abstract void stopPushStreaming();

    /**
     * Threads stop before stopPushStreaming so neither the guard nor the SHUTDOWN branch restarts
     * the push; the activity finishes one second after the toast.
     */
    @Override
    protected void onLiveClosed() {
        heartbeat.stop();
        streamingGuard.stop();

        // 移除所有弹窗
        stopPushStreaming();

        ToastHelper.showToast(R.string.tips_managers_close_live);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
