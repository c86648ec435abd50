/*
 * Plays one video from a URI passed in intent extras, under its own overlay of title bar,
 * play/pause button, seek bar and time labels. The activity registers itself for the player's
 * prepare, info, error, completion, size and buffering callbacks, and they share state with the UI
 * code: firstFrameRendered, videoWidth/videoHeight and the static savedPosition. An inner
 * controller shows and hides the overlay. It drives a weak-owner handler that refreshes progress
 * about once a second while the overlay is visible and hides it after a timeout. Rotation resizes
 * the video view from the reported video size, and some error codes start a retry that reloads the
 * path.
 */
package com.nordavel.yuenr.common.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.service.DownloadVideoService;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.Locale;

import unnamed.HttpLogger;
import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.WeakHandler;

/**
 * 视频播放 activity.
 *
 */
public class VideoPlayerActivity extends BaseViewActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PLMediaPlayer.OnBufferingUpdateListener, PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener,
        PLMediaPlayer.OnVideoSizeChangedListener {
    private String videoTitle;
    private String videoUri;
    private boolean isEditVideo;
    /**
     * Set by onInfo when the first video frame or audio frame is reported, and cleared by onError;
     * retryRunnable only reloads while it is false.
     */
    private boolean firstFrameRendered;
    /**
     * Static, so it outlives this instance. Each progress tick writes it, onPrepared seeks to it
     * when it is positive, and onDestroy resets it to 0.
     */
    private static long savedPosition;
    private View titleView;
    private TextView titleText;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private Button deleteButton;
    /**
     * Filled by onVideoSizeChanged and 0 until then; the layout methods check for 0 before
     * dividing by these sizes.
     */
    private int videoWidth;
    private int videoHeight;
    private View fullScreenButton;
    private FrameLayout.LayoutParams videoLayoutParams;
    private VideoMediaController controller;

    private View overlay;
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private PLVideoView videoView;
    private LinearLayout liveLoadingLayout;
    private ImageView loadingLight;

    /**
     * Tracks overlay visibility so show() only does its setup once, and the progress tick only
     * reschedules while this is true.
     */
    private boolean controllerShowing;
    private boolean userSeeking;
    /**
     * Duration last read by updateProgress; the seek bar callbacks use it to turn 0..1000 progress
     * into milliseconds, so a drag before the first tick maps to 0.
     */
    private long duration;
    private AudioManager audioManager;

    /**
     * Only used to post the first retry from onError; later retries are re-posted on eventHandler.
     */
    Handler handler = new Handler();

    /**
     * Position captured in onPause; onResume seeks back to it and restarts playback when it is
     * non-zero.
     */
    private long savedSeekPosition = 0;
    private boolean skipResumeSeek = false;
    private int controlsTimeout = 3000;
    private boolean completed = false; // 播完一遍的标志
    private boolean isPortrait = true;

    /**
     * Opens the player for plain viewing; the extra keys must match the ones readIntentExtras
     * reads.
     */
    public static void playVideo(Activity activity, String videoTitle, String videoUri, boolean isEditVideo) {
        Intent i = new Intent(activity, VideoPlayerActivity.class);

        i.putExtra("video_title", videoTitle);
        i.putExtra("video_uri", videoUri);
        i.putExtra("is_edit_video", isEditVideo);

        activity.startActivity(i);
    }

    /**
     * Always opens in edit mode and starts the player for a result, so the fragment gets RESULT_OK
     * when the user taps delete.
     */
    public static void editVideo(Fragment fragment, String videoTitle, String videoUri, int requestCode) {
        Intent i = new Intent(fragment.getContext(), VideoPlayerActivity.class);

        i.putExtra("video_title", videoTitle);
        i.putExtra("video_uri", videoUri);
        i.putExtra("is_edit_video", true);

        fragment.startActivityForResult(i, requestCode);
    }

    /**
     * Truncates to whole seconds and adds an hours field only when it is non-zero. For example,
     * 3725000 ms gives 3725 s and "01:02:05", while 65000 ms gives "01:05".
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * The order of steps matters. The extras are read before bindViews because bindViews passes
     * videoUri to the player, and bindViews runs before updateTitle because titleText must be
     * found first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        readIntentExtras();
        inflateContent(R.layout.activity_video_player);

        bindViews();

        updateTitle();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        this.videoTitle = intent.getStringExtra("video_title");
        this.videoUri = intent.getStringExtra("video_uri");
        this.isEditVideo = intent.getBooleanExtra("is_edit_video", false);
    }

    /**
     * Without an explicit title, the text after the last "/" of the URI is shown, so
     * ".../clips/a.mp4" shows "a.mp4". A URI that ends in "/" gives an empty segment, and the text
     * is left as it is.
     */
    private void updateTitle() {
        if (!StringUtils.isEmpty(this.videoTitle)) {
            this.titleText.setText(this.videoTitle);
        } else {

            if (StringUtils.isEmpty(this.videoUri)) {
                this.titleText.setText("");
            } else {
                String title = this.videoUri.substring(this.videoUri.lastIndexOf("/") + 1);
                if (!StringUtils.isEmpty(title)) {
                    this.titleText.setText(title);
                }
            }
        }
    }

    /**
     * Finds the views, wires the click, seek and player listeners, configures the player, and only
     * then sets the video path. This order means every callback already has its listener when
     * loading starts.
     */
    private void bindViews() {
        this.titleView = findViewById(R.id.titleview);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.deleteButton = (Button) findViewById(R.id.title_delete);

        this.videoView = (PLVideoView) findViewById(R.id.video_view);

        this.overlay = findViewById(R.id.overlay);

        this.playPauseButton = (ImageView) findViewById(R.id.play_pause);
        this.progressBar = (SeekBar) findViewById(R.id.progress);

        this.currentTimeText = (TextView) findViewById(R.id.current_time);
        this.totalTimeText = (TextView) findViewById(R.id.total_time);

        this.fullScreenButton = findViewById(R.id.full_screen);
        this.liveLoadingLayout = (LinearLayout) findViewById(R.id.overlay_live_loading_layout);
        this.loadingLight = (ImageView) findViewById(R.id.iv_loading_light);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.play_pause_layout).setOnClickListener(this);
        this.fullScreenButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        findViewById(R.id.title_download).setOnClickListener(this);

        this.progressBar.setOnSeekBarChangeListener(this);
        // The bar works in per-mille of the duration, and every progress and seek conversion in
        // this class divides or multiplies by this 1000.
        this.progressBar.setMax(1000);

        this.controller = new VideoMediaController();
        this.controller.setMediaPlayer(this.videoView);
        this.videoView.setMediaController(this.controller);
        this.videoView.setBufferingIndicator(this.liveLoadingLayout);

        AVOptions options = new AVOptions();

        // 硬解码关闭
        options.setInteger("mediacodec", 0);

        // 连接超时时间，单位 ms
        options.setInteger("timeout", 30 * 1000);

        // 处理音视频帧数据的超时时间，单位 ms
        options.setInteger("get-av-frame-timeout", 20 * 1000);

        // 缓冲区大小，单位 ms
        options.setInteger("cache-buffer-duration", 2000);

        // 最大缓冲区大小，单位 ms
        options.setInteger("max-cache-buffer-duration", 4000);

        // The options are applied before setVideoPath below, so they are in force for the first
        // load.
        this.videoView.setAVOptions(options);

        this.videoView.setOnErrorListener(this);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnInfoListener(this);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnVideoSizeChangedListener(this);
        this.videoView.setOnBufferingUpdateListener(this);

        // With no URI, only a toast is shown: no path is set and the loading animation does not
        // start.
        if (StringUtils.isEmpty(videoUri)) {
            ToastHelper.showToast(getString(R.string.video_player_uri_is_null));
        } else {
            this.videoView.setVideoPath(videoUri);

            startLoadingAnimation(liveLoadingLayout, loadingLight);
        }

        // The same LayoutParams object is kept and changed in place by both layout methods.
        this.videoLayoutParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
    }

    /**
     * Back behaves like the title back button: in landscape it returns to portrait, and only in
     * portrait does it close the activity.
     */
    @Override
    public void onBackPressed() {
        exitPlayer();
    }

    /**
     * Sensor rotation applies the same layouts as the full-screen button, and they run before the
     * superclass handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            applyLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            applyPortraitLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Delete sets RESULT_OK before exitPlayer, so the result is already set even when exitPlayer
     * only rotates back to portrait. Download starts DownloadVideoService only if external storage
     * is available and the URL is not already in the application's downloadingUrls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                exitPlayer();
                break;
            case R.id.title_delete:
                setResult(Activity.RESULT_OK);

                exitPlayer();

                break;
            case R.id.title_download:
                if (!getYYApplication().externalStorageAvailable) {
                    ToastHelper.showToast(R.string.no_sdcard_to_download_video);
                } else {
                    if (getYYApplication().downloadingUrls.contains(videoUri)) {
                        ToastHelper.showToast(R.string.video_download_ing);
                    } else {
                        ToastHelper.showToast(R.string.video_download_start);

                        Intent intent = new Intent(this, DownloadVideoService.class);
                        intent.putExtra("video_url", videoUri);
                        startService(intent);
                    }
                }

                break;
            case R.id.play_pause_layout:
                togglePlayPause();

                controller.show(3000);
                break;
            // The orientation is requested and the layout applied at once, rather than waiting for
            // onConfigurationChanged.
            case R.id.full_screen:
                if (isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    applyLandscapeLayout();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    applyPortraitLayout();
                }
            default:
                break;
        }
    }

    /**
     * Exits in two steps: from landscape the first call only rotates to portrait, and from
     * portrait it stops playback if playing and finishes.
     */
    private void exitPlayer() {
        // 竖直
        if (isPortrait) {
            if (this.videoView.isPlaying()) {
                this.videoView.stopPlayback();
            }

            finish();

            return;
        }

        // 横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        applyPortraitLayout();
    }

    /**
     * The screen's short side becomes the width, and the height is scaled by the aspect ratio. For
     * example, width 1080 with a 1280x720 video gives 1080*720/1280 = 607 after integer division.
     * Before any size is known, the long side is used.
     */
    private void applyPortraitLayout() {
        this.videoLayoutParams.width = getYYApplication().screenShortSide;
        if (this.videoWidth != 0) {
            this.videoLayoutParams.height = this.videoLayoutParams.width * videoHeight / videoWidth;
        } else {
            this.videoLayoutParams.height = getYYApplication().screenLongSide;
        }
        this.videoView.setLayoutParams(this.videoLayoutParams);

        this.fullScreenButton.setVisibility(View.VISIBLE);
        this.deleteButton.setVisibility(View.GONE);

        isPortrait = true;
    }

    private void applyLandscapeLayout() {
        // screenShortSide becomes the height, and the width is scaled by the aspect ratio. For
        // example, height 1080 with a 1280x720 video gives 1920. While the video height is still
        // 0, screenLongSide is used instead.
        this.videoLayoutParams.height = getYYApplication().screenShortSide;
        if (this.videoHeight != 0) {
            this.videoLayoutParams.width = this.videoLayoutParams.height * videoWidth / videoHeight;
        } else {
            this.videoLayoutParams.width = getYYApplication().screenLongSide;
        }
        this.videoView.setLayoutParams(videoLayoutParams);

        this.fullScreenButton.setVisibility(View.GONE);
        // In landscape the delete button is shown only for edit mode; portrait always hides it
        // here.
        this.deleteButton.setVisibility(isEditVideo ? View.VISIBLE : View.GONE);

        isPortrait = false;

        totalTimeText.setVisibility(View.VISIBLE);
    }

    /**
     * Called on each first show of the overlay.
     */
    private void disablePlayPauseButton() {
        if (this.playPauseButton != null) {
            this.playPauseButton.setEnabled(false);
        }
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
        HttpLogger.logInfo("onBufferingUpdate----" + percent);
    }

    /**
     * Maps the position onto the 0..1000 bar: 30000 ms of 120000 ms gives 250. The buffer
     * percentage (0..100) is multiplied by 10 to match that scale. When the duration is not
     * positive, the main progress is left alone. It returns the position so the tick can align its
     * next run.
     */
    private long updateProgress() {
        long position = this.videoView.getCurrentPosition();
        long duration = this.videoView.getDuration();

        if (this.progressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                this.progressBar.setProgress((int) pos);
            }
            int percent = this.videoView.getBufferPercentage();
            this.progressBar.setSecondaryProgress(percent * 10);
        }

        this.duration = duration;

        this.totalTimeText.setText(formatTime(this.duration));

        this.currentTimeText.setText(formatTime(position));

        return position;
    }

    private void updatePlayPauseIcon() {
        if (this.videoView.isPlaying()) {
            this.playPauseButton.setImageResource(R.drawable.media_pause_btn_selector);
        } else {
            this.playPauseButton.setImageResource(R.drawable.media_play_btn_selector);
        }
    }

    /**
     * The icon is refreshed after the state change so it shows the new state.
     */
    private void togglePlayPause() {
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
        } else {
            this.videoView.start();
        }

        updatePlayPauseIcon();
    }

    /**
     * Rewinds to the start so the next play begins from 0.
     */
    @Override
    public void onCompletion(PLMediaPlayer mp) {
        completed = true; // 标识已经完整的播完一遍
        videoView.seekTo(0);
        HttpLogger.logInfo("onCompletion");
    }

    /**
     * The listed codes log a network message, show a toast, restart the loading animation and post
     * retryRunnable, and the method returns true. Any other code returns false, leaving it to the
     * player's default handling. Clearing firstFrameRendered first lets the retry reload.
     */
    @Override
    public boolean onError(PLMediaPlayer mp, int errorCode) {
        boolean result = false;
        HttpLogger.logInfo("errorCode------" + errorCode);
        firstFrameRendered = false;

        switch (errorCode) {
            case -2002:
            case -2001:
            case -110:
            case -5:
                HttpLogger.logInfo("IjkMediaPlayer onError 网络异常");
                result = true;
                ToastHelper.showToast(getString(R.string.network_connection_unstable));
                break;
            case -11:// 与服务器连接断开
                HttpLogger.logInfo("IjkMediaPlayer onError 与服务器连接断开");
                result = true;
                ToastHelper.showToast(getString(R.string.network_connection_unstable));

                break;
            default:
                break;
        }
        if (result) {
            startLoadingAnimation(liveLoadingLayout, loadingLight);
            handler.post(retryRunnable);
        }
        return result;
    }

    /**
     * Per its log messages, code 3 is the first video frame and 10002 the first audio frame; both
     * mark playback as started, which stops further retries. Every code returns true.
     */
    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
        HttpLogger.logInfo("onInfo------" + what);
        switch (what) {
            case 1:
                HttpLogger.logInfo("IjkMediaPlayer onInfo 未知消息");
                break;
            case 3:
                HttpLogger.logInfo("IjkMediaPlayer onInfo 第一帧视频已成功渲染");
                firstFrameRendered = true;
                break;
            case 701:
                HttpLogger.logInfo("IjkMediaPlayer onInfo 开始缓冲");
                break;
            case 702:
                HttpLogger.logInfo("IjkMediaPlayer onInfo 停止缓冲");
                break;
            case 10002:
                HttpLogger.logInfo("IjkMediaPlayer onInfo 第一帧音频已成功播放");
                firstFrameRendered = true;
                break;
            default:
                HttpLogger.logInfo("IjkMediaPlayer onInfo " + what);
                break;
        }

        return true;
    }



    /**
     * Playback starts as soon as the player is prepared. A positive savedPosition, the last value
     * recorded by the progress ticks, is sought to and shown on the bar.
     */
    @Override
    public void onPrepared(PLMediaPlayer mp) {
        stopLoadingAnimation(loadingLight);
        videoView.start();

        HttpLogger.logInfo("开始位置" + savedPosition);

        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            updateProgress();
        }
    }

    /**
     * Only stores the size; the layout uses it on the next orientation change.
     */
    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * Restores the position captured by onPause; a value of 0 means nothing was captured, so no
     * seek or start happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoView != null && !skipResumeSeek && savedSeekPosition != 0) {
            videoView.seekTo(savedSeekPosition);
            videoView.start();
        }
    }

    /**
     * The position is read before pausing so onResume can return to it, and the keep-screen-on
     * flag is cleared while paused.
     */
    @Override
    public void onPause() {
        if (videoView != null) {
            savedSeekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Resets the static savedPosition so the next player instance starts at 0, then stops playback
     * and drops any retry queued on eventHandler; exceptions are only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        savedPosition = 0;

        if (videoView != null) {
            try {
                videoView.stopPlayback();

                eventHandler.removeCallbacks(retryRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A one-hour timeout keeps the overlay up during the drag. Ticks are cancelled so they don't
     * move the thumb under the finger, and the music stream is muted while scrubbing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        this.userSeeking = true;
        this.controller.show(60 * 60 * 1000);
        eventHandler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * Holds the pending debounced seek so the next change can cancel it.
     */
    private Runnable seekRunnable;

    /**
     * Ignores progress set in code by updateProgress. Each user change cancels the pending seek
     * and posts a new one 200 ms later, so during a fast drag only the last position is sought.
     * For example, duration 120000 with progress 250 gives 30000, shown as "00:30" at once.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser) {
            return;
        }

        final long newposition = (this.duration * progress) / 1000;
        HttpLogger.logInfo("newposition===" + newposition);

        eventHandler.removeCallbacks(seekRunnable);
        seekRunnable = new Runnable() {
            @Override
            public void run() {
                videoView.seekTo(newposition);
            }
        };
        eventHandler.postDelayed(seekRunnable, 200);
        currentTimeText.setText(formatTime(newposition));
    }

    /**
     * Seeks straight to the thumb on release, restores the 3-second fade, unmutes, clears the
     * seeking flag and restarts the ticks after 1 s.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        videoView.seekTo((this.duration * bar.getProgress()) / 1000);
        this.controller.show(3000);
        eventHandler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        this.userSeeking = false;
        eventHandler.sendEmptyMessageDelayed(PlaybackHandler.SHOW_PROGRESS, 1000);
    }

    /**
     * Does nothing once a frame has rendered. Otherwise, if the network is up, it reloads the path
     * and starts playback; if not, it re-posts itself every 2 s on eventHandler until the network
     * returns. Exceptions are swallowed.
     */
    Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (!firstFrameRendered) {
                    boolean networkAvailable = DensityUtils.isNetworkAvailable(VideoPlayerActivity.this);
                    if (networkAvailable) {
                        videoView.setVideoPath(videoUri);
                        videoView.start();
                        eventHandler.removeCallbacks(this);
                    } else {
                        eventHandler.postDelayed(this, 2000);
                    }
                }
            } catch (Exception e) {
            }
        }

    };

    private Handler eventHandler = new PlaybackHandler(this);

    /**
     * Holds the activity through WeakHandler, so queued messages return early once the owner or
     * its video view is gone. FADE_OUT hides the overlay. SHOW_PROGRESS refreshes the UI, records
     * the static savedPosition, and reschedules itself only while the overlay shows and no drag is
     * in progress.
     */
    static class PlaybackHandler extends WeakHandler<VideoPlayerActivity> {
        private static final int FADE_OUT = 1;

        private static final int SHOW_PROGRESS = 2;

        public PlaybackHandler(VideoPlayerActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerActivity playerActivity = getOwner();
            if (playerActivity == null || playerActivity.videoView == null) {
                return;
            }

            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    playerActivity.controller.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = playerActivity.updateProgress();
                    savedPosition = pos;
                    if (!playerActivity.userSeeking && playerActivity.controllerShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback: position 3400
                        // gives a delay of 600 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        playerActivity.updatePlayPauseIcon();
                    }
                    break;
            }
        }
    };

    /**
     * The controller the video view is given. Its show and hide toggle this activity's overlay,
     * and the player object passed to setMediaPlayer is ignored apart from refreshing the icon.
     */
    class VideoMediaController implements IMediaController {

        @Override
        public void setMediaPlayer(MediaPlayerControl player) {
            updatePlayPauseIcon();
        }

        @Override
        public void setAnchorView(View view) {
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void show() {
            this.show(3000);
        }

        /**
         * The first call while hidden reveals the system UI, title bar and overlay, and sets the
         * delete button's visibility. Every call refreshes the icon, runs an immediate progress
         * tick and, for a non-zero timeout, restarts the fade timer. A timeout of 0 schedules no
         * fade.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void show(int timeout) {
            if (!controllerShowing) {
                if (videoView.getWindowToken() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                disablePlayPauseButton();
                overlay.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);

                if (isEditVideo) {
                    // Here delete is visible in portrait only, the reverse of
                    // applyLandscapeLayout.
                    deleteButton.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                controllerShowing = true;
            }
            updatePlayPauseIcon();
            eventHandler.sendEmptyMessage(PlaybackHandler.SHOW_PROGRESS);
            if (timeout != 0) {
                eventHandler.removeMessages(PlaybackHandler.FADE_OUT);
                eventHandler
                        .sendMessageDelayed(eventHandler.obtainMessage(PlaybackHandler.FADE_OUT), timeout);
            }
        }

        @Override
        public boolean isShowing() {
            return controllerShowing;
        }

        /**
         * Hides the navigation bar and stops the ticks. INVISIBLE keeps the overlay's layout
         * space, so the video does not shift.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void hide() {
            if (controllerShowing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                try {
                    eventHandler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
                    overlay.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                } catch (IllegalArgumentException ex) {
                }
                controllerShowing = false;
            }
        }

    }

    /**
     * 开启loading 动画
     */
    protected void startLoadingAnimation(View loadingLayout, View lightView) {
        // Slides the light horizontally between -(maxWidth/2 - maxWidth/5) and the same value,
        // positive. For example, maxWidth 200 gives -60 to 60, repeated without end every 1500 ms.
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.live_loading_view_max_width);
        int startX = -maxWidth / 2 + maxWidth / 5;
        int endX = maxWidth / 2 - maxWidth / 5;
        Animation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        lightView.startAnimation(animation);
        loadingLayout.setVisibility(View.VISIBLE);

    }

    protected void stopLoadingAnimation(View lightView) {

    }
}
