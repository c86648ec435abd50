/*
 * Runs the broadcaster's camera screen for a live: it builds a streaming profile from the stream
 * JSON it receives and sends the back camera's landscape preview through streamingManager. It also
 * reacts to the manager's callbacks. READY starts streaming and the heartbeat, and STREAMING and
 * IOERROR start and pause the live timer. A DISCONNECTED state followed by IOERROR starts a retry
 * loop every 3 seconds, which a later CONNECTING ends. Touches and back presses close open panels
 * one at a time, and the last back press asks whether to close the live. Closing, a server report
 * that the live is over, or an audio recording failure stops streaming and leaves the screen. The
 * flag openedManagerList is set before the managers page opens, and while it is set onPause and
 * onResume keep the stream running.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.api.data.LiveNumberData;
import com.nordavel.yuenr.view.CameraPreviewFrameView;
import com.nordavel.yuenr.view.RotateLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LiveApi;
import unnamed.SkillIdModel;
import unnamed.RunStatus;
import unnamed.SurfaceRenderer;
import unnamed.DialogHelper;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.HttpLogger;

/**
 * One instance acts as the click, touch, streaming-state, session, stream-status, surface-texture
 * and preview-gesture listener. initViews attaches the streaming ones to streamingManager after
 * prepare.
 */
public class LiveCameraActivity extends BaseLiveActivity implements View.OnClickListener, View.OnTouchListener, StreamStatusCallback, StreamingSessionListener, StreamingStateChangedListener, SurfaceTextureCallback, CameraPreviewFrameView.Listener {
    private View overlayLayout;
    private ImageButton closeButton;
    private ImageButton switchCameraButton;
    private ImageButton muteButton;
    private ImageButton beautyButton;
    private ImageButton chatButton;
    private TextView manageText;
    private TextView networkStatusText;
    /**
     * True from the READY state until the next onPause. While it is false, onZoomValueChanged
     * ignores zoom gestures.
     */
    protected boolean streamReady = false;
    /**
     * maxZoom is read from the manager on READY and bounds zoomValue to the range 0 to maxZoom.
     */
    private int zoomValue = 0;
    private int maxZoom = 0;

    private MediaStreamingManager streamingManager;
    /**
     * Holds the value last passed to streamingManager.mute. It starts false, so the first tap on
     * the mute button mutes.
     */
    private boolean muted = false;

    private SurfaceRenderer beautyRenderer = new SurfaceRenderer();
    /**
     * onDrawFrame reads this for every frame, so toggling the beauty button takes effect on the
     * next frame without restarting the stream.
     */
    private boolean beautyEnabled = true;
    /**
     * Stream JSON from the intent or saved state, with every backslash removed before initViews
     * parses it.
     */
    private String liveStream;

    private RotateLayout focusIndicatorLayout;
    private View focusIndicator;
    /**
     * DISCONNECTED sets disconnected and CONNECTING clears it. reconnecting marks that
     * scheduleReconnect has run, so IOERROR does not start a second retry chain.
     */
    private boolean disconnected = false;
    private boolean reconnecting = false;

    /**
     * When true, ending the live only finishes this screen instead of opening the play page.
     */
    private boolean isTestLive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before any content is added, so it runs ahead of
        // inflateContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A restored instance reads the four values that onSaveInstanceState wrote under the same
        // keys. A fresh start reads them from the intent instead.
        if (savedInstanceState != null) {
            skillId = savedInstanceState.getLong("skill_id");
            liveId = savedInstanceState.getLong("extra_restore_live_id");
            liveStream = savedInstanceState.getString("extra_restore_live_stream");
            chatroomId = savedInstanceState.getString("extra_restore_chatroom_id");
        } else {
            readIntentExtras();
        }

        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        isAnchor = true;
        setAnchorUser(YYApplication.getInstance().currentUser);
        inflateContent(R.layout.activity_live_camera);

        // initViews has to run before initFlashViews, because it assigns the overlayLayout that
        // initFlashViews receives.
        initViews();

        initChatViews();
        initFlashViews(overlayLayout);
        initInputViews();
        userNumberLayout.setVisibility(View.VISIBLE);

        // Entering the chat room needs an IM login. Without one, requestRongToken is called instead.
        if (!getYYApplication().rongConnected) {
            requestRongToken();
        } else {
            joinChatRoom();
        }

        setSwipeBackEnable(false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        skillId = intent.getLongExtra("skill_id", 0);
        liveId = intent.getLongExtra("live_id", 0);
        liveStream = intent.getStringExtra("live_stream");
        chatroomId = intent.getStringExtra("chatroom_id");

        // The regex "\\\\" matches a single backslash, so a string such as {\"a\":1} becomes
        // {"a":1} before it is parsed as JSON.
        liveStream = liveStream.replaceAll("\\\\", "");
        isTestLive = intent.getBooleanExtra("is_test_live", false);
    }

    private void initViews() {
        AspectFrameLayout layout = (AspectFrameLayout) findViewById(R.id.camera_preview_layout);
        CameraPreviewFrameView previewSurfaceView = (CameraPreviewFrameView) findViewById(R.id.camera_preview_surface);
        focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_layout);
        focusIndicator = findViewById(R.id.focus_indicator);

        // Taps on the preview go to onTouch. The same view's zoom callbacks reach
        // onZoomValueChanged through the setListener call below.
        previewSurfaceView.setOnTouchListener(this);

        overlayLayout = findViewById(R.id.overlay_layout);
        closeButton = (ImageButton) findViewById(R.id.close);
        switchCameraButton = (ImageButton) findViewById(R.id.switch_camera);
        muteButton = (ImageButton) findViewById(R.id.mute);
        beautyButton = (ImageButton) findViewById(R.id.beauty);
        chatButton = (ImageButton) findViewById(R.id.chat);
        manageText = (TextView) findViewById(R.id.tv_goto_manage);
        // The label shows 0 managers until updateManagerCount replaces it.
        manageText.setText(getString(R.string.manager_manage, 0));
        manageText.setOnClickListener(this);
        networkStatusText = (TextView) findViewById(R.id.network_status);

        closeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        layout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        previewSurfaceView.setListener(this);

        JSONObject streamJson = null;
        try {
            streamJson = new JSONObject(liveStream);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StreamingProfile.Stream stream = new StreamingProfile.Stream(streamJson);
        StreamingProfile profile = new StreamingProfile();
        StreamingProfile.SendingBufferProfile sendingBuffer = new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000);

        profile.setVideoQuality(11)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setStream(stream)
                .setSendingBufferProfile(sendingBuffer);

        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

        // The manager is created and prepared here in onCreate, so onResume, onPause and onDestroy
        // call it without checking for null.
        streamingManager = new MediaStreamingManager(this, layout, previewSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.prepare(setting, profile);

        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
    }

    /**
     * The right button ends the live. With a network, the reply to the close request decides the
     * next step in onDataReceived or onErrorResponse. Without a network, the screen leaves at
     * once.
     */
    private void showCloseLiveDialog() {
        DialogHelper.showDoubleButtonDialog(this, getString(R.string.close_live_tip),
                getString(R.string.cancel), getString(R.string.ok), new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        // Streaming stops before the close request is sent, so nothing more goes
                        // out while waiting for the reply.
                        streamingManager.stopStreaming();
						if (DensityUtils.isNetworkAvailable(LiveCameraActivity.this))
							LiveCameraActivity.this.load(LiveApi.anchorCloseLive(liveId));
						else {
							if (isTestLive)
								finish();
							else {
								startLivePlayActivity(skillId);
								finish();
							}
						}
                    }
                });
    }


    // Retries streaming every 3 seconds while the connection stays lost
    private void scheduleReconnect() {
        // Each run posts the next attempt only while disconnected is still true. After CONNECTING
        // clears it, the pending run fires once more and then posts nothing. If disconnected is
        // already false here, reconnecting stays true until CONNECTING, so later IOERRORs start no
        // new chain.
        reconnecting = true;
        if (disconnected) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(getString(R.string.live_disconnected));
                    streamingManager.startStreaming();
                    scheduleReconnect();
                }
            }, 3000);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts. It closes the topmost open layer in the order input box, user
        // panel, overlay, or shows the overlay when none is open. Returning true consumes the
        // release, and other actions return false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (inputLayout.getVisibility() == View.VISIBLE) {
                inputLayout.setVisibility(View.GONE);
                hideKeyboard();
                inputEditText.setText("");
            } else if (userPanelLayout.getVisibility() == View.VISIBLE){
                userPanelLayout.setVisibility(View.GONE);
            } else if (overlayLayout.getVisibility() == View.VISIBLE) {
                overlayLayout.setVisibility(View.GONE);
            } else {
                overlayLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Uses the same order as onTouch, except that the last case asks to close the live instead
        // of showing the overlay.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.GONE);
            inputEditText.setText("");
        } else if (userPanelLayout.getVisibility() == View.VISIBLE){
            userPanelLayout.setVisibility(View.GONE);
        } else if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        } else {
            showCloseLiveDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // openedManagerList is true only when returning from the managers page. onPause then left the
        // stream running, so only orientation and the streaming manager are refreshed. Otherwise
        // the stream resumes and the server is asked whether the live ended while the screen was
        // away.
        if (!openedManagerList) {
            if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            streamingManager.resume();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            execute(LiveApi.isOver(liveId), false);
        } else {
            if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            streamingManager.notifyActivityOrientationChanged();
        }
        // Cleared on every resume, so the next pause stops the stream unless the managers page is
        // opened again.
        openedManagerList = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped while the managers page opens on top, so streaming continues during that visit.
        if (!openedManagerList) {
            // Blocks zoom until READY sets this flag again.
            streamReady = false;
            streamingManager.pause();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("skill_id", skillId);
        outState.putLong("extra_restore_live_id", liveId);
        outState.putString("extra_restore_live_stream", liveStream);
        outState.putString("extra_restore_chatroom_id", chatroomId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes all pending handler posts, such as a reconnect attempt or a delayed finish, so
        // none of them calls the manager after it is destroyed.
        streamingManager.destroy();
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and ids not listed below fall through the
        // switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                showCloseLiveDialog();
                break;
            case R.id.mute:
                muted = !muted;
                streamingManager.mute(muted);
                muteButton.setImageResource(muted ? R.drawable.live_btn_record_close_selector : R.drawable.live_btn_record_open_selector);
                break;
            case R.id.tv_goto_manage:
                // Set before launching so that onPause, which runs as the managers page opens,
                // sees it and keeps streaming.
                openedManagerList = true;
                ManagerListActivity.showManagers(this, liveId);
                break;
            case R.id.switch_camera:
                streamingManager.switchCamera();
                break;
            case R.id.beauty:
                if (beautyEnabled) {
                    beautyButton.setImageResource(R.drawable.live_btn_beauty_close_selector);
                    beautyEnabled = false;
                } else {
                    beautyButton.setImageResource(R.drawable.live_btn_beauty_open_selector);
                    beautyEnabled = true;
                }
                break;
        }
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        switch (streamingState) {
            case PREPARING:
                HttpLogger.logInfo("onStateChanged PREPARING");
                break;
            case READY:
                HttpLogger.logInfo("onStateChanged READY");
				// READY means the manager can be used. The zoom range is read here, and
				// startStreaming runs on a new thread rather than inside this callback.
				streamReady = true;
				maxZoom = streamingManager.getMaxZoom();
				new Thread(new Runnable(){

					@Override
					public void run() {
						if (streamingManager != null)
							streamingManager.startStreaming();
					}

				}).start();
                // The heartbeat starts only for the first READY seen by this activity, even if READY
                // arrives again.
                if (!playStarted) {
                    playStarted = true;
					requestUserNumber();
                }
                break;
            case CONNECTING:
                // A connection attempt ends any retry chain: scheduleReconnect stops reposting,
                // and the next IOERROR may start a new chain.
                disconnected = false;
                reconnecting = false;
                HttpLogger.logInfo("onStateChanged CONNECTING");
                break;
            case STREAMING:
                HttpLogger.logInfo("onStateChanged STREAMING");
				// The live timer runs while in STREAMING and is paused on IOERROR.
				startLiveTimer();
                break;
            case SHUTDOWN:
                HttpLogger.logInfo("onStateChanged SHUTDOWN");
                break;
            case IOERROR:
                HttpLogger.logInfo("onStateChanged IOERROR");
                pauseLiveTimer();
                // Starts at most one retry chain, and the chain only repeats if DISCONNECTED has
                // already set disconnected.
                if (!reconnecting)
                    scheduleReconnect();
                break;
            case UNKNOWN:
                HttpLogger.logInfo("onStateChanged UNKNOWN");
                break;
            case SENDING_BUFFER_EMPTY:
                HttpLogger.logInfo("onStateChanged SENDING_BUFFER_EMPTY");
                break;
            case SENDING_BUFFER_FULL:
                HttpLogger.logInfo("onStateChanged SENDING_BUFFER_FULL");
                break;
            case AUDIO_RECORDING_FAIL:
                HttpLogger.logInfo("onStateChanged AUDIO_RECORDING_FAIL");
                break;
            case OPEN_CAMERA_FAIL:
                HttpLogger.logInfo("onStateChanged OPEN_CAMERA_FAIL");
                break;
            case DISCONNECTED:
                // Setting disconnected here lets the scheduleReconnect started by a later IOERROR
                // keep retrying. The toast is posted through messageHandler rather than shown from
                // this callback directly.
                disconnected = true;
                HttpLogger.logInfo("onStateChanged DISCONNECTED");
				messageHandler.post(new Runnable(){

					@Override
					public void run() {
						ToastHelper.showToast(getString(R.string.live_disconnected));
					}
					
				});
				break;
            case CAMERA_SWITCHED:
                HttpLogger.logInfo("onStateChanged CAMERA_SWITCHED");
                break;
            case TORCH_INFO:
                HttpLogger.logInfo("onStateChanged TORCH_INFO");
                break;
        }
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
		// A missing audio permission ends the live: 2000 ms after the toast, streaming stops and
		// the play page opens. Returning true reports the failure as handled.
		ToastHelper.showToast(R.string.no_record_audio_permission);
		messageHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				streamingManager.stopStreaming();
				startLivePlayActivity(skillId);
				finish();
			}
			
		}, 2000);
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        HttpLogger.logInfo("onRestartStreamingHandled");
        // Restarts by calling startStreaming and passes its boolean result back.
        return streamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Picks the first size, in list order, whose height is at least 480. For 640x360, 854x480,
        // 1280x720 it returns 854x480. A null list, or one with no such size, gives null.
        if (list != null) {
            for (Camera.Size size : list) {
                if (size.height < 480) {
                    continue;
                }
                HttpLogger.logInfo("selected size :" + size.width + "x" + size.height);
                return size;
            }
        }
        return null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        // Maps the factor onto the range 0 to maxZoom and clamps it. With maxZoom 40, factor 0.5
        // gives 20, factor 1.3 gives 52 then 40, and factor -0.2 gives -8 then 0. Returns false
        // before READY, after onPause, or when zoom is unsupported.
        if (streamReady && streamingManager.isZoomSupported()) {
            zoomValue = (int) (maxZoom * factor);
            zoomValue = Math.min(zoomValue, maxZoom);
            zoomValue = Math.max(0, zoomValue);
            streamingManager.setZoomValue(zoomValue);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSurfaceCreated() {
        // The beauty renderer follows the preview surface: it is set up here, resized in
        // onSurfaceChanged and released in onSurfaceDestroyed.
        beautyRenderer.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        beautyRenderer.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        if (beautyRenderer != null) {
            beautyRenderer.release();
        }
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] floats) {
        // Returning texId unchanged passes the camera frame through, while the renderer's
        // drawFrame result sends the processed texture.
        return beautyEnabled ? beautyRenderer.drawFrame(texId, width, height) : texId;
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
        // Rates the connection by video fps: 24 or more is good, at least 18 but below 24 is
        // general, and below that is bad, so 20 fps shows general. The label is set inside
        // runOnUiThread so the TextView is only touched on the UI thread.
        HttpLogger.logInfo("streamStatus.videoFps = " + streamStatus.videoFps);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (streamStatus.videoFps >= 24)
                    networkStatusText.setText(getString(R.string.network_status_good));
                else if (streamStatus.videoFps >= 18)
                    networkStatusText.setText(getString(R.string.network_status_general));
                else
                    networkStatusText.setText(getString(R.string.network_status_bad));
            }
        });
    }


    @Override
    protected void onDataReceived(String requestUri, Object data) {
        // Dispatches by request URI between the close-live call, the live status check and the
        // heartbeat.
        super.onDataReceived(requestUri, data);
        if (requestUri.equals("http://api.liveapp.example/app/lvb/anchorControl/closeLvb")) {
            SkillIdModel result = (SkillIdModel) data;
            if (result.isSuccess()) {
                // On a successful close, a test live only finishes. Otherwise the play page opens
                // with the skill id from the reply and the last heartbeat's audience and diamond
                // counts, or 0 for each if no heartbeat has arrived.
                streamingManager.stopStreaming();
                if (isTestLive)
                	finish();
                else {
					Intent intent = new Intent(this, LivePlayActivity.class);
					intent.putExtra("skill_id", result.skillId);
					intent.putExtra("is_show_number_data", true);
					intent.putExtra("user_Number", liveNumberData == null ? 0 : liveNumberData.userNumber);
					intent.putExtra("stone_Number", liveNumberData == null ? 0 : liveNumberData.diamondNumber);
					startActivity(intent);
					finish();
                }
            }
        } else if (requestUri.equals("http://api.liveapp.example/app/lvb/getLvbStatus")) {
            RunStatus status = (RunStatus) data;
            // An over status shows a single-button dialog, and streaming stops and the screen
            // leaves only when that button is pressed.
            if (status.isOver()) {
                DialogHelper.showSingleDialog(this, getString(R.string.tip), getString(R.string.tips_leave_timeout), getString(R.string.ok), new DialogHelper.SingleButtonListener() {

                    @Override
                    public void onButtonClick() {
                        streamingManager.stopStreaming();
						startLivePlayActivity(skillId);
						finish();
                    }
                }, null, false);
            }
        } else if (requestUri.equals("http://api.liveapp.example/app/lvb/heartbeat")) {
            LiveNumberData result = (LiveNumberData)data;
            // Only an over result with status code 1 ends the live here: streaming stops at once,
            // a toast shows, and 2000 ms later the screen leaves for the play page. Other status
            // codes are ignored in this branch.
            if (result.isOver()) {
            	if (result.statusCode == 1) {
					streamingManager.stopStreaming();
					ToastHelper.showToast(R.string.tips_managers_close_live);
					messageHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							streamingManager.stopStreaming();
							startLivePlayActivity(skillId);
							finish();
						}
						
					}, 2000);
            	}
            }
        }
    }



    @Override
    protected void onErrorResponse(String uri, String code, String message) {
        super.onErrorResponse(uri, code, message);
        // A failed close request still stops streaming and opens the play page for skillId,
        // whether or not this is a test live.
        if (uri.equals("http://api.liveapp.example/app/lvb/anchorControl/closeLvb")) {
            streamingManager.stopStreaming();
			startLivePlayActivity(skillId);
			finish();
        }
    }

    @Override
    protected void orderMicroSkill() {

    }

    @Override
    protected void updateManagerCount(int userNumber, int diamondNumber, int managerCount) {
        super.updateManagerCount(userNumber, diamondNumber, managerCount);
        // Replaces the 0 shown since initViews with the manager count passed to this update.
        manageText.setText(getString(R.string.manager_manage, managerCount));
    }
}
