/*
 * Runs a host's screen-capture live broadcast. It reads stream settings from the launching intent,
 * configures a ScreenStreamingManager, and starts pushing only once the manager reports READY.
 * State callbacks drive the inherited heartbeat and a StreamingGuard thread that retries
 * startStreaming every three seconds after an IO error, until streaming resumes or the guard is
 * stopped. Over the capture the host can show a chosen photo or video as material, toggle the
 * overlay panels by tapping, and open album, video, chat and related fragments, which are created
 * once and afterwards only shown or hidden. Both close paths stop the heartbeat, the guard and the
 * stream before finishing.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qiniu.pili.droid.streaming.ScreenSetting;
import com.qiniu.pili.droid.streaming.ScreenStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.fragment.LiveAlbumFragment;
import com.nordavel.yuenr.live.fragment.LiveChatFragment;
import com.nordavel.yuenr.live.fragment.LiveRelatedFragment;
import com.nordavel.yuenr.live.fragment.LiveVideoFragment;
import com.nordavel.yuenr.view.LiveChatInfoPanel;
import com.nordavel.yuenr.view.LiveFnMenuPanel;
import com.nordavel.yuenr.view.LiveRoomInfoPanel;
import com.nordavel.yuenr.view.LiveVideoPlayer;

import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtils;
import unnamed.DialogHelper;
import unnamed.HttpLogger;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 屏幕直播
 */
public class ScreenStreamingActivity extends BaseLiveStreamingActivity implements
        View.OnTouchListener, StreamingStateChangedListener,
        LiveAlbumFragment.PhotoChooser, LiveChatFragment.MessageListener,
        LiveVideoFragment.OnVideoChooseListener, LiveFnMenuPanel.ScreenMenuListener,
        LiveRoomInfoPanel.ManagerClickListener,
        LiveVideoPlayer.PlayerCloseListener {

    /**
     * Parsed stream descriptor handed to StreamingProfile.Stream in initStreaming; it stays null
     * if the extra fails to parse as JSON.
     */
    private JSONObject streamConfig;
    private ImageView materialImage;
    private LiveVideoPlayer videoPlayer;

    private LiveAlbumFragment albumFragment;
    private LiveVideoFragment videoFragment;
    private LiveRelatedFragment relatedFragment;
    private LiveChatFragment chatFragment;

    private MaterialPopup materialPopup;

    /**
     * clickMute flips this and pushes the new value to both the menu icon and the streaming
     * manager, so the two stay in step.
     */
    private boolean muted = false;
    private ScreenStreamingManager streamingManager;
    /**
     * Created eagerly so that onStop and both close paths can call stop even if start never ran.
     */
    private StreamingGuard guard = new StreamingGuard();
    /**
     * Main-looper handler that holds the delayed finish posted by onLiveClosed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Packs the arguments under the keys readIntentExtras reads back; skill_id ends up as userId
     * and skill_cover as liveName.
     */
    public static void startStreaming(Context context, long skillId, long liveId,
                                      String liveStream, String skillCover, String chatroomId,
                                      boolean isTestLive) {
        Intent intent = new Intent(context, ScreenStreamingActivity.class);
        intent.putExtra("skill_id", skillId);
        intent.putExtra("live_id", liveId);
        intent.putExtra("live_stream", liveStream);
        intent.putExtra("skill_cover", skillCover);
        intent.putExtra("chatroom_id", chatroomId);
        intent.putExtra("is_test_live", isTestLive);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first because initViews shows liveName as the cover image and
        // initStreaming builds the stream from streamConfig.
        readIntentExtras();
        // Android requires window features to be requested before any content is set, so this
        // precedes super.onCreate and inflateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_screen_streaming);
        setSwipeBackEnable(false);
        initViews();
        initStreaming();
        this.apiHandler.requestHistory(-1L);
    }

    /**
     * Builds the capture and encoding profile; streaming itself does not begin here but in
     * onStateChanged when the manager reports READY.
     */
    private void initStreaming() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        ScreenSetting screenSetting = new ScreenSetting();
        // Capture size matches the preferred encoding size set below, and the dpi comes from the
        // device so the captured screen keeps its density.
        screenSetting.setSize(960, 544);
        screenSetting.setDpi(metrics.densityDpi);

        // Audio is 44100 Hz at 96 * 1024 = 98304 bps; video below is 12 fps at 1000 * 1024 =
        // 1024000 bps.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(12, 1000 * 1024, 90);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        StreamingProfile conf = new StreamingProfile();
        conf.setStream(new StreamingProfile.Stream(this.streamConfig)) //
                .setVideoQuality(11) //
                .setAudioQuality(11) //
                .setPreferredVideoEncodingSize(960, 544) //
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND)
                .setAVProfile(avProfile)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3)) //
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        this.streamingManager = new ScreenStreamingManager(this);
        // The listener must be set before prepare so that the READY callback reaches
        // onStateChanged.
        this.streamingManager.setStreamingStateListener(this);
        this.streamingManager.prepare(screenSetting, null, conf);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reconnection attempts end whenever the activity stops; a later IOERROR state starts the
        // guard again.
        this.guard.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped only while playing, then released in both cases before the
        // streaming manager is destroyed.
        if (this.videoPlayer.isPlaying()) {
            this.videoPlayer.stop();
        }
        this.videoPlayer.release();
        this.streamingManager.destroy();
        // Drops any pending delayed finish posted by onLiveClosed.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        String streamJson = intent.getStringExtra("live_stream");
        // The regex matches one literal backslash and removes every one, so double-escaped JSON
        // such as {\"k\":1} becomes {"k":1} before parsing.
        streamJson = streamJson.replaceAll("\\\\", "");
        try {
            this.streamConfig = new JSONObject(streamJson);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Both ids default to -1 when the extra is absent.
        this.userId = intent.getLongExtra("skill_id", -1);
        this.liveId = intent.getLongExtra("live_id", -1);
        this.liveName = intent.getStringExtra("skill_cover");
        this.chatroomId = intent.getStringExtra("chatroom_id");
    }

    /**
     * The material image first shows liveName as its picture, falling back to default_logo_large,
     * and its touch listener toggles the overlay panels.
     */
    private void initViews() {
        this.materialImage = ViewHelper.findViewById(this, R.id.material);
        ImageLoaderHelper.getInstance().displayImage(this.materialImage,
                this.liveName, R.drawable.default_logo_large);
        this.materialImage.setOnTouchListener(this);
        this.videoPlayer = ViewHelper.findViewById(this, R.id.video_player);
        this.roomInfoPanel = ViewHelper.findViewById(this, R.id.room_info_panel);
        this.chatInfoPanel = ViewHelper.findViewById(this, R.id.chat_info_panel);
        this.fnMenuPanel = ViewHelper.findViewById(this, R.id.fn_menu_panel);
        this.roomInfoPanel.startTimer();
    }

    /**
     * Checks album, video, related and chat in that order and hides only the first visible one per
     * press. Example: with album and chat both open, the first press hides album, the second hides
     * chat, and only the third shows the close dialog.
     */
    @Override
    public void onBackPressed() {
        if (this.albumFragment != null && this.albumFragment.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(this.albumFragment)
                    .commit();
            return;
        }
        if (this.videoFragment != null && this.videoFragment.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(this.videoFragment)
                    .commit();
            return;
        }
        if (this.relatedFragment != null && this.relatedFragment.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(this.relatedFragment)
                    .commit();
            return;
        }
        if (this.chatFragment != null && this.chatFragment.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(this.chatFragment)
                    .commit();
            return;
        }
        DialogHelper.DoubleButtonListener listener = new DialogHelper.DoubleButtonListener() {

            @Override
            public void onRightButtonClick() {
                heartbeat.stop();
                guard.stop();
                apiHandler.requestCloseLive();
                streamingManager.stopStreaming();
                finish();
            }

            @Override
            public void onLeftButtonClick() {
                // do nothing
            }
        };
        DialogHelper.showDoubleButtonDialog(this, getString(R.string.close_live_tip),
                getString(R.string.cancel),
                getString(R.string.ok),
                listener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // All three panels toggle together, keyed off roomInfoPanel alone; returning false leaves
        // the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.roomInfoPanel.isShown()) {
                this.roomInfoPanel.setVisibility(View.INVISIBLE);
                this.chatInfoPanel.setVisibility(View.INVISIBLE);
                this.fnMenuPanel.setVisibility(View.INVISIBLE);
            } else {
                this.roomInfoPanel.setVisibility(View.VISIBLE);
                this.chatInfoPanel.setVisibility(View.VISIBLE);
                this.fnMenuPanel.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public void clickClose() {
        // The close button goes through the same fragment checks and confirmation dialog as a back
        // press.
        onBackPressed();
    }

    @Override
    public void clickMaterial(View view) {
        if (this.materialPopup == null) {
            this.materialPopup = new MaterialPopup(this);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int xOffset = location[0] - DensityUtils.dp2px(38);
        int yOffset = location[1] + view.getHeight() / 2 - DensityUtils.dp2px(44);
        this.materialPopup.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    @Override
    public void clickImage() {
        // On first use the fragment is added into its container; later calls only show it, since
        // onBackPressed merely hides it and the instance stays attached.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.albumFragment == null) {
            this.albumFragment = LiveAlbumFragment.newInstance(this.liveId);
            transaction.add(R.id.album_fragment, this.albumFragment);
        } else {
            transaction.show(this.albumFragment);
        }
        transaction.commit();
    }

    @Override
    public void clickVideo() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same add-once, show-later pattern as clickImage.
        if (this.videoFragment == null) {
            this.videoFragment = LiveVideoFragment.newInstance();
            transaction.add(R.id.video_fragment, this.videoFragment);
        } else {
            transaction.show(this.videoFragment);
        }
        transaction.commit();
    }

    @Override
    public void clickMute() {
        this.muted = !this.muted;
        this.fnMenuPanel.refreshMuteView(this.muted);
        // The server-bound stream is muted through the manager itself, not just the on-screen
        // icon.
        this.streamingManager.mute(this.muted);
        ToastHelper.showToastInCenter(this.muted ? getString(R.string.live_open_mute) :
                getString(R.string.live_close_mute));
    }

    @Override
    public void clickChat() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The chat fragment is created with this activity's chatroom, user and live ids and then
        // reused.
        if (this.chatFragment == null) {
            this.chatFragment = LiveChatFragment.newInstance(this.chatroomId, this.userId, this.liveId);
            transaction.add(R.id.chat_fragment, this.chatFragment);
        } else {
            transaction.show(this.chatFragment);
        }
        transaction.commit();
    }

    @Override
    public void clickRelated() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same add-once, show-later pattern; hiding happens in onBackPressed.
        if (this.relatedFragment == null) {
            this.relatedFragment = LiveRelatedFragment.newInstance(this.userId, this.liveId);
            transaction.add(R.id.related_fragment, this.relatedFragment);
        } else {
            transaction.show(this.relatedFragment);
        }
        transaction.commit();
    }

    @Override
    public void choosePhoto(String imagePath) {
        this.materialImage.setVisibility(View.VISIBLE);
        this.videoPlayer.setVisibility(View.INVISIBLE);
        if (!StringUtils.isHttpUrl(imagePath)) {
            imagePath = "file://" + imagePath;
        }
        ImageLoaderHelper.getInstance().displayImage(this.materialImage,
                imagePath, R.drawable.default_logo_large);
    }

    @Override
    public void chooseVideo(String videoUrlOrPath) {
        this.roomInfoPanel.setVisibility(View.INVISIBLE);
        this.chatInfoPanel.setVisibility(View.INVISIBLE);
        this.fnMenuPanel.setVisibility(View.INVISIBLE);
        this.materialImage.setVisibility(View.INVISIBLE);
        this.videoPlayer.setVisibility(View.VISIBLE);

        this.videoPlayer.setSource(videoUrlOrPath);
    }

    @Override
    public void closePlayer() {
        this.roomInfoPanel.setVisibility(View.VISIBLE);
        this.chatInfoPanel.setVisibility(View.VISIBLE);
        this.fnMenuPanel.setVisibility(View.VISIBLE);
        this.materialImage.setVisibility(View.VISIBLE);
        this.videoPlayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clickManager() {
        ManagerListActivity.showManagers(this, this.liveId);
    }

    @Override
    public void showMessage(Message message) {
        this.chatInfoPanel.showMessage(message);
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        HttpLogger.i("onStateChanged streamingState : " + streamingState);
        switch (streamingState) {
            case READY:
                // The manager reports READY after prepare, and this is the only place the first
                // startStreaming happens.
                this.streamingManager.startStreaming();
                break;
            case STREAMING:
                // Reaching STREAMING starts the heartbeat and ends any reconnection loop left over
                // from an earlier IOERROR.
                this.heartbeat.start();
                this.guard.stop();// 断开后又连上，停止自动连接
                break;
            case IOERROR:
                // The guard begins retrying; the toast appears only once the heartbeat has
                // started, so errors before the first successful push stay silent.
                this.guard.start();
                if (this.heartbeat.isAlive()) {
                    this.heartbeat.showToast(R.string.network_connection_failed);
                }
                break;
            case DISCONNECTED:
                if (this.heartbeat.isAlive()) {
                    this.heartbeat.showToast(R.string.live_disconnected);
                }
                break;
            case SHUTDOWN:
                // A shutdown triggers a restart only while the heartbeat is alive, which is why
                // both close paths stop the heartbeat before calling stopStreaming.
                if (this.heartbeat.isAlive()) {
                    this.streamingManager.startStreaming();
                }
                break;
            case REQUEST_SCREEN_CAPTURING_FAIL:
                HttpLogger.i("Requst screen captuing fail");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLiveClosed() {
        this.heartbeat.stop();
        this.guard.stop();
        this.streamingManager.stopStreaming();
        ToastHelper.showToast(R.string.tips_managers_close_live);
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Two-choice popup whose clicks forward to clickImage or clickVideo on the context when it
     * implements ScreenMenuListener, as this activity does; it dismisses after any click.
     */
    class MaterialPopup extends PopupWindow implements View.OnClickListener {
        private Context context;

        public MaterialPopup(Context context) {
            super(context);
            this.context = context;
            View layout = LayoutInflater.from(context)
                    .inflate(R.layout.popup_live_add_material, null);
            ViewHelper.findViewById(layout, R.id.add_image).setOnClickListener(this);
            ViewHelper.findViewById(layout, R.id.add_video).setOnClickListener(this);
            setContentView(layout);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a non-null background lets a tap outside or the
            // back key dismiss the popup.
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.add_image:
                    if (this.context instanceof LiveFnMenuPanel.ScreenMenuListener) {
                        ((LiveFnMenuPanel.ScreenMenuListener) this.context).clickImage();
                    }
                    break;
                case R.id.add_video:
                    if (this.context instanceof LiveFnMenuPanel.ScreenMenuListener) {
                        ((LiveFnMenuPanel.ScreenMenuListener) this.context).clickVideo();
                    }
                    break;
            }
            dismiss();
        }
    }

    /**
     * 推流出错后，每 3 秒在网络可用时重新推流，直到被停止
     */
    class StreamingGuard {

        /**
         * Volatile so the worker sees each reassignment; a worker keeps looping only while this
         * still points at itself.
         */
        private volatile Thread guardThread;
        /**
         * Marks a worker as launched so repeated start calls from successive IOERROR callbacks do
         * not spawn extra threads.
         */
        private boolean running = false;
        /**
         * Volatile because it is written on the caller's thread and read in the worker's loop.
         */
        private volatile boolean stopRequested = false;

        /**
         * Clears any pending stop request and launches a worker only when none is marked running;
         * otherwise the existing worker continues.
         */
        public void start() {
            HttpLogger.i("StreamingGuard start");
            this.stopRequested = false;
            if (!this.running) {
                this.guardThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Each pass calls startStreaming only if the network is up, then sleeps
                        // 3000 ms; an interrupt from stop cuts the sleep short and the loop
                        // condition then sees stopRequested and exits.
                        while (!stopRequested && guardThread == Thread.currentThread()) {
                            HttpLogger.i("mGuardThread is running");
                            if (DensityUtils.isNetworkAvailable(ScreenStreamingActivity.this)) {
                                HttpLogger.i("restart streaming");
                                streamingManager.startStreaming();
                            }
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ex) {
                                // do noting
                            }
                        }
                    }
                });
                this.guardThread.start();
                this.running = true;
            }
        }

        /**
         * Sets both flags before interrupting, so a worker woken early exits on its next check;
         * join waits at most 1000 ms, so the calling thread can block up to one second.
         */
        public void stop() {
            HttpLogger.i("StreamingGuard stop");
            this.running = false;
            this.stopRequested = true;
            if (this.guardThread != null && this.guardThread.isAlive()) {
                try {
                    this.guardThread.interrupt();
                    this.guardThread.join(1000);
                } catch (InterruptedException ex) {
                    // do nothing
                }
            }
        }
    }
}
