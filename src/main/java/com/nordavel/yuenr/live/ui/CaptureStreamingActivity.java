/*
 * Streams a still image as live video: the picture shown in materialView is copied from its
 * drawing cache into BitmapCapture, whose listener passes each frame to StreamingManager, while
 * AudioFrameCapture feeds microphone-side audio frames the same way. onCreate reads the intent
 * extras first, then builds the views, prepares the manager from the stream JSON and loads the
 * cover. Pushing starts only once the cover load has finished or failed and a snapshot has been
 * taken. A photo picked from the album fragment replaces the snapshot while streaming continues.
 * The preview size, measured after layout, is shared by every snapshot and every frame.
 * streamingManager, streamSender, mediaSource, uiHandler, heartbeat and networkGuard are not
 * declared here, so they come from the superclass.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.StreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.fragment.LiveAlbumFragment;
import com.nordavel.yuenr.live.fragment.LiveChatFragment;
import com.nordavel.yuenr.live.fragment.LiveRelatedFragment;
import com.nordavel.yuenr.view.LiveFnMenuPanel;
import com.nordavel.yuenr.view.LiveRoomInfoPanel;

import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AudioFrameCapture;
import unnamed.BitmapCapture;
import unnamed.DownloadPrefs;
import unnamed.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import unnamed.HttpLogger;
import unnamed.DialogHelper;
import unnamed.StringUtils;
import unnamed.TextFormatUtils2;
import unnamed.ViewHelper;

public class CaptureStreamingActivity extends BaseStreamingActivity
        implements View.OnTouchListener, LiveAlbumFragment.PhotoChooser, LiveChatFragment.MessageListener,
        LiveFnMenuPanel.ScreenMenuListener, LiveRoomInfoPanel.ManagerClickListener {

    /**
     * Guide pictures shown one after another on a full-screen overlay. A test live starts at the
     * first picture. Any other live pre-increments guideIndex and starts at the second.
     */
    private static final int[] liveGuideImages = new int[]{R.drawable.guide_live_add_manager,
            R.drawable.guide_live_close_live, R.drawable.show_select_pic,
    };
    /**
     * The view whose drawn pixels become the video frames; tapping it toggles the overlay panels.
     */
    private ImageView materialView;
    /**
     * previewWidth and previewHeight stay 0 until the runnable posted in initViews runs after
     * layout, then hold the view size passed through getEvenNum.
     */
    private int previewWidth;
    private int previewHeight;

    private LiveAlbumFragment albumFragment;
    private LiveRelatedFragment relatedFragment;
    private LiveChatFragment chatFragment;

    /**
     * Position in liveGuideImages, advanced by each tap on the guide overlay.
     */
    private int guideIndex = 0;

    private boolean isLoading = false;

    private boolean isTestLive = false;

    /**
     * Forwards each captured frame with rotation 0, the mirror flag false and the NV21 format
     * code.
     */
    private BitmapCapture.OnBitmapCapturedListener bitmapCaptureListener = new BitmapCapture.OnBitmapCapturedListener() {
        @Override
        public void onBitmapCaptured(byte[] i420Data) {
            // The frame size is the preview size measured in initViews. The timestamp is
            // taken when the frame arrives, not when it was captured.
            streamingManager.inputVideoFrame(i420Data, previewWidth, previewHeight, 0,
                    false, PLFourCC.FOURCC_NV21, System.nanoTime());
        }
    };

    private AudioFrameCapture.OnAudioFrameCapturedListener audioCaptureListener = new AudioFrameCapture.OnAudioFrameCapturedListener() {
        @Override
        public void onAudioFrameCaptured(byte[] audioData) {
            streamingManager.inputAudioFrame(audioData, System.nanoTime(), false);
        }
    };

    /**
     * Packs every argument into the extras that readIntentExtras reads back. The skillCover value
     * ends up in liveName and is used as the cover's local path or http URL.
     */
    public static void startStreaming(Context context, long skillId, long liveId,
                                      String liveStream, String skillCover, String chatroomId, boolean isTestLive) {
        Intent intent = new Intent(context, CaptureStreamingActivity.class);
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
        // readIntentExtras runs before super.onCreate, so the stream JSON, ids, cover path and test flag
        // are already set when the base onCreate runs. The layout is inflated only after that, so
        // view lookups belong in initViews.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_capture_streaming);
        setSwipeBackEnable(false);
        initViews();
        initStreamingManager();
        loadCoverImage();
        apiHandler.requestHistory(-1L);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The "live_stream" extra must be present, because a null string throws here. Every
        // backslash is stripped before parsing, so {\"a\":1} becomes {"a":1}. If parsing fails,
        // streamConfig is left as it was.
        String stream = intent.getStringExtra("live_stream");
        stream = stream.replaceAll("\\\\", "");
        try {
            streamConfig = new JSONObject(stream);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "skill_id" extra is stored as userId. Missing ids default to -1.
        userId = intent.getLongExtra("skill_id", -1L);
        liveId = intent.getLongExtra("live_id", -1L);
        // liveName holds the cover location that loadCoverImage later displays.
        liveName = intent.getStringExtra("skill_cover");
        chatroomId = intent.getStringExtra("chatroom_id");
        isTestLive = intent.getBooleanExtra("is_test_live", false);
    }

    private void initViews() {
        materialView = ViewHelper.findViewById(this, R.id.material);
        materialView.setOnTouchListener(this);
        // Posting defers the size read until the view has been laid out. Reading it directly here
        // would give 0 and leave frames sized 0x0.
        materialView.post(new Runnable() {
            @Override
            public void run() {
                previewWidth = TextFormatUtils2.getEvenNum(materialView.getWidth());
                previewHeight = TextFormatUtils2.getEvenNum(materialView.getHeight());
            }
        });
        roomInfoPanel = ViewHelper.findViewById(this, R.id.room_info_panel);
        chatInfoPanel = ViewHelper.findViewById(this, R.id.chat_info_panel);
        fnMenuPanel = ViewHelper.findViewById(this, R.id.fn_menu_panel);
        roomInfoPanel.startTimer();
        showGuideIfFirstTime();
    }

    private void showGuideIfFirstTime() {
        // The first-time check is keyed by 2 and the test flag. setFirstTimeStartLive is called
        // whether or not the guide was shown.
        DownloadPrefs prefs = new DownloadPrefs(this);
        if (prefs.isFirstTimeStartLive(2, isTestLive)) {
            // 添加新的全屏View，显示新功能的Guide界面
            FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
            final View overlay = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setLayoutParams(params);
            // Non-test lives show two pictures, indexes 1 and 2; test lives show all three.
            overlay.setBackgroundResource(isTestLive
                    ? liveGuideImages[guideIndex] : liveGuideImages[++guideIndex]);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace for a non-test live: it starts at 1, a tap shows 2, and the next tap
                    // makes the index 3, which equals the length, so the overlay is set to GONE
                    // but stays attached.
                    if (++guideIndex < liveGuideImages.length) {
                        overlay.setBackgroundResource(liveGuideImages[guideIndex]);
                    } else {
                        overlay.setVisibility(View.GONE);
                    }
                }
            });
            frameLayout.addView(overlay);
        }
        prefs.setFirstTimeStartLive(2, isTestLive);
    }

    private void initStreamingManager() {
        // Audio runs at 44100 Hz and 96*1024 = 98304 bps. Video runs at 30 fps and 1000*1024 =
        // 1024000 bps, with 48 as the third argument.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        StreamingProfile mProfile = new StreamingProfile();
        // Built from the JSON parsed in readIntentExtras; if that parse failed, streamConfig keeps
        // whatever value it already had.
        mProfile.setStream(new StreamingProfile.Stream(streamConfig));
        // Landscape encoding with a preferred size of 960x544. The status config and sending
        // buffer take the literal values 3, 0.2, 0.8, 3.0 and 20*1000 = 20000.
        mProfile.setVideoQuality(11).setAudioQuality(11)
                .setPreferredVideoEncodingSize(960, 544).setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND)
                .setAVProfile(avProfile)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        // Both codecs run in software. prepare is called before the listeners are set, and this
        // activity receives the state, session and status callbacks.
        streamingManager = new StreamingManager(this, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.prepare(mProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);

        streamSender = new BitmapCapture();
        streamSender.setOnBitmapCapturedListener(bitmapCaptureListener);// 视频源
        // The capture rate is set to 2, while the video profile above declares 30 fps.
        streamSender.setFrameRate(2);
        mediaSource = new AudioFrameCapture();
        mediaSource.setOnAudioFrameCapturedListener(audioCaptureListener);// 音频源
    }

    private void loadCoverImage() {
        String path = StringUtils.isHttpUrl(liveName) ? liveName : "file://" + liveName;
        // Success and failure both snapshot and start pushing, so a failed cover still starts the
        // live with whatever the view then displays. The work is posted so it runs after the view
        // has drawn the new image.
        ImageLoaderHelper.getInstance().displayImage(materialView, path, R.drawable.default_logo_large, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                materialView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 捕获首帧
                        captureCoverBitmap();
                        // 开始推流
                        startPushStreaming();
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                materialView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 捕获首帧
                        captureCoverBitmap();
                        // 开始推流
                        startPushStreaming();
                    }
                });
            }
        });
    }

    private void captureCoverBitmap() {
        // The cache bitmap is copied with createBitmap before the cache is disabled, because
        // disabling the cache releases the bitmap it holds.
        materialView.setDrawingCacheEnabled(true);
        materialView.buildDrawingCache(true);

        Bitmap bitmap = Bitmap.createBitmap(materialView.getDrawingCache(true));
        materialView.setDrawingCacheEnabled(false);

        // Sized to the measured preview; if layout had not finished, both dimensions would still
        // be 0.
        streamSender.refreshBuffer(bitmap, previewWidth, previewHeight);
    }

    @Override
    public void onBackPressed() {
        // Back closes the album, related and chat fragments in that order. They are only hidden,
        // so the click handlers can show the same instances again. With none visible, back asks
        // whether to end the live.
        if (albumFragment != null && albumFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(albumFragment).commit();
        } else if (relatedFragment != null && relatedFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(relatedFragment).commit();
        } else if (chatFragment != null && chatFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(chatFragment).commit();
        } else {
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.close_live_tip),
                    getString(R.string.cancel), getString(R.string.ok), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onLeftButtonClick() {

                        }

                        @Override
                        public void onRightButtonClick() {
                            // Confirming close stops the heartbeat and network guard and asks the
                            // server to close the live. stopPushStreaming then stops capture and pauses
                            // streaming before the activity finishes.
                            heartbeat.stop();
                            networkGuard.stop();
                            apiHandler.requestCloseLive();
                            stopPushStreaming();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        // Only audioFps drives the network indicator, with 2 as its second argument; videoFps is
        // just logged.
        HttpLogger.i("notifyStreamStatusChanged audioFps : " + streamStatus.audioFps);
        HttpLogger.i("notifyStreamStatusChanged videoFps : " + streamStatus.videoFps);
        // 刷新网络状态
        roomInfoPanel.setNetworkStatus(streamStatus.audioFps, 2);
    }

    @Override
    public void choosePhoto(String path) {
        // Uses the same path-to-URI rule as loadCoverImage. Only a successful load is snapshotted;
        // on failure the previous buffer keeps streaming. Pushing is not restarted here.
        String uri = StringUtils.isHttpUrl(path) ? path : "file://" + path;
        ImageLoaderHelper.getInstance().displayImage(materialView, uri, R.drawable.default_logo_large, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                materialView.post(new Runnable() {
                    @Override
                    public void run() {
                        captureCoverBitmap();
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP toggles the panels, so one tap flips them once. All three follow
        // roomInfoPanel's state. Returning false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (roomInfoPanel.isShown()) {
                roomInfoPanel.setVisibility(View.INVISIBLE);
                chatInfoPanel.setVisibility(View.INVISIBLE);
                fnMenuPanel.setVisibility(View.INVISIBLE);
            } else {
                roomInfoPanel.setVisibility(View.VISIBLE);
                chatInfoPanel.setVisibility(View.VISIBLE);
                fnMenuPanel.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public void clickClose() {
        onBackPressed();
    }

    @Override
    public void clickMaterial(View view) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Each fragment is created and added once on first use; later clicks only show the stored
        // instance.
        if (albumFragment == null) {
            albumFragment = LiveAlbumFragment.newInstance(liveId);
            transaction.add(R.id.album_fragment, albumFragment);
        } else {
            transaction.show(albumFragment);
        }
        transaction.commit();
    }

    @Override
    public void clickMute() {

    }

    @Override
    public void clickChat() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (chatFragment == null) {
            chatFragment = LiveChatFragment.newInstance(chatroomId, userId, liveId);
            transaction.add(R.id.chat_fragment, chatFragment);
        } else {
            transaction.show(chatFragment);
        }
        transaction.commit();
    }

    @Override
    public void clickRelated() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (relatedFragment == null) {
            relatedFragment = LiveRelatedFragment.newInstance(userId, liveId);
            transaction.add(R.id.related_fragment, relatedFragment);
        } else {
            transaction.show(relatedFragment);
        }
        transaction.commit();
    }

    @Override
    public void clickManager() {
        ManagerListActivity.showManagers(this, liveId);
    }

    @Override
    public void showMessage(Message message) {
        chatInfoPanel.showMessage(message);
    }

    @Override
    public void clickImage() {

    }

    @Override
    public void clickVideo() {

    }

    @Override
    protected void startPushStreaming() {
        // Both captures start first. Clearing uiHandler before posting message 0 after 50 ms drops
        // any pending message 1 from an earlier stop.
        streamSender.startCapture();
        mediaSource.startCapture();
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0), 50);
    }

    @Override
    protected void stopPushStreaming() {
        // Capture stops before pause, so no frames are pushed into a paused manager. Message 1 is
        // posted the same way start posts 0.
        streamSender.stopCapture();
        mediaSource.stopCapture();
        streamingManager.pause();
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 50);
    }
}
