/*
 * Runs a live broadcast that pushes the back camera through a MediaStreamingManager, and can swap
 * the camera picture for a chosen image. onCreate reads the intent extras into base-class fields,
 * binds the views, shows camera mode and then builds the profile, camera and microphone settings
 * and the manager. When a photo is chosen it is loaded into materialImage and drawn into a
 * BitmapCapture buffer. onPreviewFrame then copies that buffer over each raw frame while the mode
 * is IMAGE. The menu panel and MoreMenuPopup flip the mute, beauty and mirror flags and report
 * each change to uiHandler as messages 2, 3 and 4; starting and stopping the push use messages 0
 * and 1.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.fragment.LiveAlbumFragment;
import com.nordavel.yuenr.live.fragment.LiveChatFragment;
import com.nordavel.yuenr.live.fragment.LiveRelatedFragment;
import com.nordavel.yuenr.view.CameraPreviewFrameView;
import com.nordavel.yuenr.view.LiveChatInfoPanel;
import com.nordavel.yuenr.view.LiveFnMenuPanel;
import com.nordavel.yuenr.view.LiveRoomInfoPanel;

import io.rong.imlib.model.Message;

import java.io.IOException;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapCapture;
import unnamed.DialogHelper;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.DownloadPrefs;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Live streaming from the camera, or from a chosen image in place of the camera preview.
 */
public class CameraStreamingActivity extends BaseMediaStreamingActivity implements
    View.OnTouchListener, StreamingPreviewCallback, LiveAlbumFragment.PhotoChooser,
    LiveChatFragment.MessageListener, LiveFnMenuPanel.CameraMenuListener, LiveRoomInfoPanel.ManagerClickListener {

  /**
   * CAMERA shows the preview layout. IMAGE shows materialImage and makes onPreviewFrame overwrite
   * every frame with the image buffer.
   */
  enum LiveMode {
    CAMERA,IMAGE
  }

  private AspectFrameLayout previewLayout;
  private CameraPreviewFrameView previewSurface;

  private ImageView materialImage;

  /**
   * Written by every preview frame and still zero before the first one arrives; refreshImageBuffer
   * skips the buffer while the height is zero.
   */
  private int previewWidth;
  private int previewHeight;
  /**
   * Created last in setupStreaming, so it exists before any frame can reach onPreviewFrame.
   */
  protected BitmapCapture bufferManager;

  private LiveAlbumFragment albumFragment;
  private LiveRelatedFragment relatedFragment;
  private LiveChatFragment chatFragment;

  /**
   * Shown one per tap by showGuideIfFirstTime, starting at index 0 for a test live and at index 1
   * otherwise.
   */
  private static final int[] guideImages = {
      R.drawable.guide_live_add_manager,
      R.drawable.guide_live_close_live,
      R.drawable.guide_live_add_album,
      R.drawable.guide_live_more_action
  };

  private int guideIndex = 0;
  private LiveMode liveMode = LiveMode.CAMERA;
  private MoreMenuPopup morePopup;
  /**
   * Flipped by clickSwitchCamera. In mirrorBitmap, true gives a plain copy of the image and false
   * gives a horizontally flipped one.
   */
  private boolean mirrored = true;
  /**
   * These two flags are handed to MoreMenuPopup only when it is first created; afterwards each
   * side flips its own copy on every toggle.
   */
  private boolean muted = false;
  private boolean beautyEnabled = true;
  private boolean testLive = false;

  public static void startStreaming(Context context,long skillId, long liveId,
                               String liveStream,String skillCover,String chatroomId,boolean isTestLive) {
    // These extra keys must match the ones read in readIntentExtras.
    Intent intent = new Intent(context, CameraStreamingActivity.class);
    intent.putExtra("skill_id", skillId);
    intent.putExtra("live_id", liveId);
    intent.putExtra("live_stream", liveStream);
    intent.putExtra("skill_cover", skillCover);
    intent.putExtra("chatroom_id", chatroomId);
    intent.putExtra("is_test_live", isTestLive);
    context.startActivity(intent);
  }

  /**
   * initViews must come before switchMode and setupStreaming, because both use previewLayout, and
   * setupStreaming also needs previewSurface.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // readIntentExtras only reads intent extras into fields, so it can run before super.onCreate. It must
    // run before setupStreaming, which builds the stream from extraInfo.
    readIntentExtras();
    super.onCreate(savedInstanceState);
    inflateContent(R.layout.activity_camera_streaming);
    setSwipeBackEnable(false);
    initViews();

    switchMode(LiveMode.CAMERA);
    setupStreaming();

    apiHandler.requestHistory(-1L);
  }

  /**
   * Each press hides at most one visible panel, checked in the order album, related, chat. Only
   * when none is showing does it ask whether to close the live.
   */
  @Override
  public void onBackPressed() {
    if (albumFragment != null && albumFragment.isVisible())
      getSupportFragmentManager().beginTransaction().hide(albumFragment).commit();
    else if (relatedFragment != null && relatedFragment.isVisible())
      getSupportFragmentManager().beginTransaction().hide(relatedFragment).commit();
    else if (chatFragment != null && chatFragment.isVisible())
      getSupportFragmentManager().beginTransaction().hide(chatFragment).commit();
    else
      DialogHelper.showDoubleButtonDialog(this, getString(R.string.close_live_tip),
          getString(R.string.cancel), getString(R.string.ok),new DialogHelper.DoubleButtonListener() {
            @Override
            public void onLeftButtonClick() {

            }
            @Override
            public void onRightButtonClick() {
              // On confirmation, the heartbeat and guard are stopped, the push is stopped, the
              // close request is sent, and then the activity finishes.
              heartbeat.stop();
              streamingGuard.stop();

              stopPushStreaming();
              apiHandler.requestCloseLive();

              finish();
            }
          });
  }

  private void readIntentExtras() {
    Intent intent = getIntent();

    // The extra must be present: a null value throws here. Every backslash is stripped before
    // parsing, so {\"a\":1} becomes {"a":1}. On a parse error the exception is only printed and
    // extraInfo keeps its previous value.
    String liveStreamStr = intent.getStringExtra("live_stream").replaceAll("\\\\", "");
    try {
      this.extraInfo = new JSONObject(liveStreamStr);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The skill_id extra is stored in userId and skill_cover in liveName; a missing long extra
    // becomes -1.
    this.userId = intent.getLongExtra("skill_id", -1);
    this.liveId = intent.getLongExtra("live_id", -1);
    this.liveName = intent.getStringExtra("skill_cover");
    this.chatroomId = intent.getStringExtra("chatroom_id");
    this.testLive = intent.getBooleanExtra("is_test_live", false);
  }

  private void initViews() {
    previewLayout = (AspectFrameLayout) ViewHelper.findViewById(this, R.id.camera_preview_layout);
    previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);

    previewSurface = (CameraPreviewFrameView) ViewHelper.findViewById(this, R.id.camera_preview_surface);
    previewSurface.setListener(this);

    materialImage = (ImageView) ViewHelper.findViewById(this, R.id.material);
    // Touching the image in IMAGE mode toggles the overlay panels through onTouch.
    materialImage.setOnTouchListener(this);

    roomInfoPanel = (LiveRoomInfoPanel) ViewHelper.findViewById(this, R.id.room_info_panel);
    chatInfoPanel = (LiveChatInfoPanel) ViewHelper.findViewById(this, R.id.chat_info_panel);
    fnMenuPanel = (LiveFnMenuPanel) ViewHelper.findViewById(this, R.id.fn_menu_panel);

    roomInfoPanel.startTimer();

    showGuideIfFirstTime();
  }

  /**
   * Lays a full-screen view over the content that steps through guideImages on each tap. For
   * example, with testLive false, guideIndex is pre-incremented to 1, so taps show indexes 2 and
   * 3, and the fourth image would need index 4, which hides the view. The first-time flag is
   * written whether or not the guide was shown.
   */
  private void showGuideIfFirstTime() {
    DownloadPrefs dp = new DownloadPrefs(this);
    if (dp.isFirstTimeStartLive(1, testLive)) {
      final FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
      final View view = new View(this);
      view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      view.setBackgroundResource(guideImages[testLive ? guideIndex : ++guideIndex]);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          guideIndex++;
          if (guideIndex < guideImages.length) {
            view.setBackgroundResource(guideImages[guideIndex]);
          } else {
            view.setVisibility(View.GONE);
          }
        }
      });
      layout.addView(view);
    }
    dp.setFirstTimeStartLive(1, testLive);
  }

  /**
   * Audio is 44100 Hz at 64 * 1536 = 98304 bps. Video is 30 fps at 1000 * 1024 = 1024000 bps. The
   * stream target comes from extraInfo, so readIntentExtras must have parsed it.
   */
  private void setupStreaming() {
    StreamingProfile.AudioProfile aProfile =
        new StreamingProfile.AudioProfile(44100, 64 * 1536);
    StreamingProfile.VideoProfile vProfile =
        new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
    StreamingProfile.AVProfile avProfile =
        new StreamingProfile.AVProfile(vProfile, aProfile);

    StreamingProfile mProfile = new StreamingProfile();
    mProfile.setStream(new StreamingProfile.Stream(extraInfo));
    mProfile.setVideoQuality(11);
    mProfile.setAudioQuality(11);
    mProfile.setAVProfile(avProfile);
    mProfile.setPreferredVideoEncodingSize(960, 544);
    mProfile.setEncodingSizeLevel(1);
    mProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);
    mProfile.setDnsManager(createDnsManager());
    mProfile.setAdaptiveBitrateEnable(true);
    mProfile.setFpsControllerEnable(true);
    mProfile.setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3));
    // Encoding is landscape, with a preferred size of 960x544.
    mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
    mProfile.setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

    // The back camera uses a 16:9 preview at medium size, with the built-in beauty filter on from
    // the start.
    final CameraStreamingSetting camSetting = new CameraStreamingSetting();
    camSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    camSetting.setContinuousFocusModeEnabled(true);
    camSetting.setRecordingHint(false);
    camSetting
        .setCameraFacingId(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK)
        .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
        .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
        .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
        .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.15f, 0.15f, 0.15f))
        .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);   // set the beauty on startup.

    final MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
    microphoneStreamingSetting.setBluetoothSCOEnabled(false);
    // Video and audio are both encoded in software. This activity registers itself for the state,
    // session, status, surface-texture and preview callbacks.
    streamingManager =
        new MediaStreamingManager(this, previewLayout, previewSurface, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    streamingManager.prepare(camSetting, microphoneStreamingSetting,
        null, mProfile);

    streamingManager.setStreamingStateListener(this);
    streamingManager.setSurfaceTextureCallback(this);
    streamingManager.setStreamingSessionListener(this);
    streamingManager.setStreamStatusCallback(this);
    streamingManager.setStreamingPreviewCallback(this);
    streamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
    streamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

    bufferManager = new BitmapCapture();
  }

  /**
   * Builds the resolver chain in this order: DnspodFree, the system default resolver, then one
   * bound to a fixed address. An IOException from the address lookup is ignored.
   */
  private DnsManager createDnsManager() {
    DnspodFree dnspodFree = new DnspodFree();
    IResolver system = AndroidDnsServer.defaultResolver();
    Resolver resolver = null;
    try {
      resolver = new Resolver(InetAddress.getByName("119.29.29.29"));
    } catch (IOException e) {
    }

    return new DnsManager(NetworkInfo.normal, new IResolver[]{
        dnspodFree, system, resolver
    });
  }

  /**
   * The view's size goes through getEvenNum before reaching the buffer. materialImage must already
   * be laid out, which switchMode ensures by using INVISIBLE rather than GONE.
   */
  private void refreshImageBuffer() {
    int width = TextFormatUtils2.getEvenNum(materialImage.getWidth());
    int height = TextFormatUtils2.getEvenNum(materialImage.getHeight());

    materialImage.setDrawingCacheEnabled(true);
    materialImage.buildDrawingCache(true);
    // mirrorBitmap builds a new bitmap from the cache before the cache is disabled, because
    // disabling it discards the cached bitmap.
    Bitmap bitmap = mirrorBitmap(materialImage.getDrawingCache(true));
    materialImage.setDrawingCacheEnabled(false);

    // Before the first preview frame the buffer is not refreshed, so IMAGE mode copies whatever
    // the buffer already holds.
    if (previewHeight > 0) {
      bufferManager.refreshBufferOnUI(bitmap, width, height, previewWidth, previewHeight);
    }
  }

  private Bitmap mirrorBitmap(Bitmap bitmap) {
    Bitmap ret;
    if (mirrored) {
      ret = Bitmap.createBitmap(bitmap);
    } else {
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      Canvas can = new Canvas(bitmap);
      Matrix mx = new Matrix();
      // A (-1, 1) scale reflects around x = 0, and createBitmap with a matrix shifts the result
      // back so it covers 0..w.
      mx.postScale(-1F, 1F);

      ret = Bitmap.createBitmap(bitmap, 0, 0, w, h, mx, true);
      // Also draws the flipped copy back onto the source bitmap.
      can.drawBitmap(ret, new Rect(0, 0, ret.getWidth(), ret.getHeight()), new Rect(0, 0, w, h), null);
    }
    return ret;
  }

  /**
   * INVISIBLE keeps both views measured, so materialImage's width and height are valid even while
   * the camera is shown.
   */
  private void switchMode(LiveMode mode) {
    switch (mode) {
      case CAMERA:
        previewLayout.setVisibility(View.VISIBLE);
        materialImage.setVisibility(View.INVISIBLE);
        break;
      case IMAGE:
        previewLayout.setVisibility(View.INVISIBLE);
        materialImage.setVisibility(View.VISIBLE);
        break;
    }
    liveMode = mode;
  }

  @Override
  protected void startPushStreaming() {
    // Clearing every pending uiHandler message drops any queued start, stop or toggle message, so
    // only this start, 50 ms later, remains.
    uiHandler.removeCallbacksAndMessages(null);
    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0), 50);
  }

  @Override
  protected void stopPushStreaming() {
    // The manager is paused at once; the stop message then follows 50 ms later, after any pending
    // message is cleared.
    streamingManager.pause();
    uiHandler.removeCallbacksAndMessages(null);
    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 50);
  }

  /**
   * Called for each camera frame. In IMAGE mode the frame is overwritten in place with raw.length
   * bytes from the buffer, so the buffer must be at least that long.
   */
  @Override
  public boolean onPreviewFrame(byte[] raw, int width, int height, int rotation, int fmt, long tsInNanoTime) {
    previewWidth = width;
    previewHeight = height;

    if (liveMode == LiveMode.IMAGE) {
      // Replace the camera frame with the chosen image
      byte[] buffer = bufferManager.getBitmapBuffer();
      System.arraycopy(buffer, 0, raw, 0, raw.length);
    }
    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only a lift toggles the panels. All three follow roomInfoPanel's current visibility, and
    // returning false leaves the event unconsumed.
    if(event.getAction() == MotionEvent.ACTION_UP) {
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
  public void choosePhoto(String path) {
    String uri = StringUtils.isHttpUrl(path) ? path : "file://" + path;
    ImageLoaderHelper.getInstance().displayImage(materialImage, uri, R.drawable.default_logo_large, new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // Posting to the view defers the buffer refresh and mode switch until the new image has
        // been laid out and can be drawn into the cache.
        materialImage.post(new Runnable() {
          @Override
          public void run() {
            refreshImageBuffer();
            switchMode(LiveMode.IMAGE);
          }
        });
      }
    });
    // Runs as soon as loading starts, before the image has finished loading.
    fnMenuPanel.refreshAlbumView(true);
  }

  @Override
  public void showMessage(Message m) {
    chatInfoPanel.showMessage(m);
  }

  @Override
  public void clickClose() {
    onBackPressed();
  }

  @Override
  public void clickMore(View anchorView) {
    // The popup is built once and reused, so later changes made outside it do not reach its button
    // icons.
    if (morePopup == null)
      morePopup = new MoreMenuPopup(this, muted, beautyEnabled);

    int[] location = new int[2];
    anchorView.getLocationOnScreen(location);
    // The popup sits 38dp left of the anchor, with its top 67dp above the anchor's centre. For
    // example, an anchor at (500, 1000) that is 100px tall on a 2x screen gives x = 424 and y =
    // 1000 + 50 - 134 = 916.
    int x = location[0] - DensityUtils.dp2px(38);
    int y = location[1] + anchorView.getHeight() / 2 - DensityUtils.dp2px(67);

    morePopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
  }

  @Override
  public void clickAlbum() {
    // In CAMERA mode this opens the album fragment, adding it on first use and showing it
    // afterwards. In IMAGE mode it only returns to the camera.
    if (liveMode == LiveMode.CAMERA) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      if (albumFragment == null) {
        albumFragment = LiveAlbumFragment.newInstance(liveId);
        ft.add(R.id.album_fragment, albumFragment);
      } else
        ft.show(albumFragment);

      ft.commit();
    } else {
      switchMode(LiveMode.CAMERA);
      fnMenuPanel.refreshAlbumView(false);
    }
  }

  @Override
  public void clickSwitchCamera() {
    // Only the mirror flag changes here, along with message 4 carrying the new value. The current
    // image buffer keeps its orientation until refreshImageBuffer runs again.
    this.mirrored = !mirrored;
    uiHandler.sendMessage(uiHandler.obtainMessage(4, mirrored));
  }

  @Override
  public void clickMute() {
    this.muted = !muted;
    // The new flag is sent as a boxed Boolean in message 2; beauty uses message 3 in the same way.
    uiHandler.sendMessage(uiHandler.obtainMessage(2, muted));
    ToastHelper.showToastInCenter(muted ? getString(R.string.live_open_mute) : getString(R.string.live_close_mute));
  }

  @Override
  public void clickBeauty() {
    this.beautyEnabled = !beautyEnabled;
    uiHandler.sendMessage(uiHandler.obtainMessage(3, beautyEnabled));
    ToastHelper.showToastInCenter(beautyEnabled ? getString(R.string.live_open_beauty) : getString(R.string.live_close_beauty));
  }

  @Override
  public void clickRelated() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The related fragment is created on the first click and only shown after that; onBackPressed
    // hides it.
    if (relatedFragment == null) {
      relatedFragment = LiveRelatedFragment.newInstance(userId, liveId);
      ft.add(R.id.related_fragment, relatedFragment);
    } else
      ft.show(relatedFragment);

    ft.commit();
  }

  @Override
  public void clickChat() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The chat fragment is created on the first click with the chatroom, user and live ids, and
    // only shown after that.
    if (chatFragment == null) {
      chatFragment = LiveChatFragment.newInstance(chatroomId, userId, liveId);
      ft.add(R.id.chat_fragment, chatFragment);
    } else
      ft.show(chatFragment);

    ft.commit();
  }

  @Override
  public void clickManager() {
    ManagerListActivity.showManagers(this, liveId);
  }

  /**
   * Each button updates its own icon and then calls the matching toggle on the context. That only
   * happens when the context implements CameraMenuListener, and it keeps the popup's flags in step
   * with the activity's. Any click closes the popup.
   */
  class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private boolean muted;
    private boolean beautyOn;
    private ImageButton muteButton;
    private ImageButton beautyButton;

    public MoreMenuPopup(Context context, boolean muted, boolean beautyOn) {
      super(context);
      this.context = context;
      this.muted = muted;
      this.beautyOn = beautyOn;

      View view = LayoutInflater.from(context).inflate(R.layout.popup_live_more_menu_action, null);

      ViewHelper.findViewById(view, R.id.switch_camera).setOnClickListener(this);

      muteButton = (ImageButton) ViewHelper.findViewById(view, R.id.mute);
      // A muted state shows the close-record icon, and an unmuted state shows the open-record
      // icon.
      muteButton.setImageResource(muted ? R.drawable.live_btn_close_record : R.drawable.live_btn_open_record);
      muteButton.setOnClickListener(this);

      beautyButton = (ImageButton) ViewHelper.findViewById(view, R.id.beauty);
      beautyButton.setImageResource(beautyOn ? R.drawable.live_btn_open_beauty : R.drawable.live_btn_close_beauty);
      beautyButton.setOnClickListener(this);

      setContentView(view);
      setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      setFocusable(true);
      setOutsideTouchable(true);
      // The transparent background together with outside-touchable lets a tap outside the popup
      // dismiss it.
      setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.mute:
          muted = !muted;
          muteButton.setImageResource(muted ? R.drawable.live_btn_close_record : R.drawable.live_btn_open_record);
          if (context instanceof LiveFnMenuPanel.CameraMenuListener)
            ((LiveFnMenuPanel.CameraMenuListener) context).clickMute();
          break;
        case R.id.switch_camera:
          if (context instanceof LiveFnMenuPanel.CameraMenuListener)
            ((LiveFnMenuPanel.CameraMenuListener) context).clickSwitchCamera();
          break;
        case R.id.beauty:
          beautyOn = !beautyOn;
          beautyButton.setImageResource(beautyOn ? R.drawable.live_btn_open_beauty : R.drawable.live_btn_close_beauty);
          if (context instanceof LiveFnMenuPanel.CameraMenuListener)
            ((LiveFnMenuPanel.CameraMenuListener) context).clickBeauty();
          break;
      }
      dismiss();
    }
  }
}
