/*
 * Drives a screen that shows one live broadcast or its recorded playbacks. It fetches the live's
 * detail and, from booking, price, privacy, ownership and segment state, shows a cover with a buy
 * or start button or plays a url in a PLVideoView. Network replies arrive in onDataReceived, which
 * dispatches on the request url and calls the cover, tab, purchase and playback helpers; failures
 * come back through onErrorResponse, onRequestFailed and onNoNetwork. onLoginSuccess stores the
 * code it receives in actionCode, and handleActionCode runs the matching action. Progress, seeking
 * and control auto-hide run on playerHandler, while status polls, heartbeats and reload retries
 * run on the inherited messageHandler.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.LiveNumberData;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.live.model.Courseware;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.LiveList;
import com.nordavel.yuenr.live.model.LiveMessage;
import com.nordavel.yuenr.live.model.LivePwd;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.order.ui.ConfirmPayActivity;
import com.nordavel.yuenr.service.DownloadVideoService;
import com.nordavel.yuenr.view.ChatRefreshLayout;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.LiveListCallback;
import unnamed.LiveConstants;
import unnamed.LiveApi;
import unnamed.OrderApi2;
import unnamed.SkillApi;
import unnamed.SystemApi;
import unnamed.UserApi;
import unnamed.CollectionResult;
import unnamed.FavoriteResult;
import unnamed.RunStatus;
import unnamed.LiveBroadcastInfo;
import unnamed.BroadcastInfo;
import unnamed.IdResult2;
import unnamed.BaseResponse;
import unnamed.LiveStreamInfo;
import unnamed.ChatMessageAdapter;
import unnamed.CoursewareAdapter;
import unnamed.LiveRelatedServiceAdapter;
import unnamed.PlayBackAdapter;
import unnamed.PermissionClickListener;
import unnamed.SegmentResult;
import unnamed.ShareHelper;
import unnamed.AnalyticsHelper;
import unnamed.TimeUtils;
import unnamed.DialogHelper;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.ScreenHelper;
import unnamed.SelectDialogHelper;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.WeakHandler;
import unnamed.HttpLogger;

public class LivePlayActivity extends BaseLiveActivity implements LiveListCallback, 
View.OnClickListener, View.OnFocusChangeListener, 
View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ChatMessageAdapter.OnItemUserNameClickListener, CoursewareAdapter.DownClickListener,
PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener,
PLMediaPlayer.OnVideoSizeChangedListener {
	
	/**
	 * Seek target of this activity instance. Written by drags,
	 * progress ticks and startPlayer; read by onPrepared and the drag release.
	 */
	private long seekTarget;
	
	/**
	 * Container around the video view. switchToPortrait gives it the screen's short side as width
	 * and an aspect-derived height; switchToLandscape sets both dimensions to MATCH_PARENT.
	 */
	private View videoLayout;

	/**
	 * One LayoutParams instance that enterCustomView uses both for the web view's full-screen view
	 * and for the container holding it on the decor view.
	 */
	protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private PLVideoView videoView;

	private ImageButton backButton;

	private View moreButton;

	private View coverLayout;

	private ImageView coverImage;

	private TextView coverBuyText;

	/**
	 * Set true by playVideoWithRequest and startPlayer, and nothing in this class sets it back.
	 * After the first recorded item is chosen, the controller, error, completion and prepare
	 * callbacks all take their recorded-video paths instead of the live ones.
	 */
	protected boolean isPlayback;

	/**
	 * Marks a purchase begun from the playback path in handleActionCode case 8. When the next
	 * free-order reply arrives, the stored playback item starts instead of the cover being
	 * updated. A cancelled password dialog, a wrong password or a failed password request clears
	 * it.
	 */
	protected boolean payAfterLogin;

	private Button tabDetailButton;

	private View tabDetailIndicator;

	private View tabDetailLayout;

	private Button tabPlaybackButton;

	private View tabPlaybackIndicator;

	private View playbackEmptyView;

	private PullToRefreshListView playbackListView;

	private View portraitPlaybackLayout;

	private ListView chatListView;

	private View detailLayout;

	private TextView skillNameText;

	private TextView liveTypeText;

	private TextView privateLabelText;

	private TextView detailPriceText;

	private TextView orderCountText;

	private View startTimeLayout;

	private TextView startTimeText;

	private TextView startCountText;

	private View descDivider;

	private ImageView loadingLight;

	private LinearLayout videoLoadingLayout;

	/**
	 * Params of videoLayout, read in initPlayer after videoLayout is found. Both orientation
	 * switches resize this same object in place, and switchToPortrait reads it again if it is
	 * null.
	 */
	private LinearLayout.LayoutParams portraitVideoParams;

	/**
	 * Params of the video view itself, captured in initPlayer and resized in place by both
	 * orientation switches.
	 */
	private FrameLayout.LayoutParams landscapeVideoParams;

	/**
	 * Stream url from the viewer start reply. onResume, the continue-on-mobile button,
	 * retryStatusPoll and the error reload all reuse it for live playback.
	 */
	private String playUrl;

	/**
	 * Aspect source for both orientation layouts. onCreate seeds it from the screen's short side,
	 * and onVideoSizeChanged replaces it and videoHeight once, with the first landscape-shaped
	 * size the stream reports.
	 */
	private int videoWidth;

	/**
	 * switchToLandscape divides by this value. onCreate seeds it, and onVideoSizeChanged stores
	 * only positive heights.
	 */
	private int videoHeight;

	private TextView coverTipText;

	private Button coverStartButton;

	private View portraitOverlay;

	private View portraitNumberLayout;

	private TextView portraitUserNumberText;

	private ImageButton portraitFullscreenButton;

	private LinearLayout bottomLayout;

	private LinearLayout hotlineLayout;

	private LinearLayout coursewareTabLayout;

	private Button tabCoursewareButton;

	private View coursewareIndicator;

	private PullToRefreshListView coursewareListView;

	private View coursewareLayout;

	private CoursewareAdapter coursewareAdapter;
	/**
	 * This same list instance is handed to coursewareAdapter. The courseware reply gives the
	 * adapter new rows through setData.
	 */
	private List<Courseware.LvbFile> coursewareData = new ArrayList<>();

	private TextView servicePhoneText;

	private View landscapeOverlay;

	private View landscapeTitleBar;

	private View overlayBottom;

	private View noticeLayout;

	private View manageLayout;

	private ImageButton chatButton;

	private ImageButton relatedButton;

	private View notWifiLayout;

	private TextView continuePlayText;

	private ImageView cardImage;

	private View portraitLayout;

	private Button tabChatroomButton;

	private View chatroomLayout;

	private View chatroomIndicator;

	private TextView useLimitText;

	private TextView totalTimeText;

	private TextView currentTimeText;

	private View fullScreenButton;

	private LinearLayout videoTitleLayout;

	private TextView landscapeTitleText;

	private TextView definitionText;

	private View controlOverlay;

	private ImageView replayButton;

	/**
	 * The single IMediaController given to the video view. Its show and hide read isPlayback to
	 * choose between the recorded-video control bar and the live overlays.
	 */
	private LivePlayActivity.PlayerController playerController;

	private boolean isSeeking;

	private Animation hideOverlayAnim;

	private Animation hideTitleAnim;

	private Animation showOverlayAnim;

	private Animation showTitleAnim;

	/**
	 * Duration as last read by updateProgress. The seek bar runs from 0 to 1000, so progress p
	 * maps to videoDuration * p / 1000 ms. The value stays 0 until the first progress tick.
	 */
	private long videoDuration;

	/**
	 * The delayed seek posted by onProgressChanged. Each new value removes the previous one first,
	 * so a fast drag sends only the seek for the position where the thumb rests for 200 ms.
	 */
	private Runnable pendingSeekTask;

	/**
	 * True once a horizontal drag on the video passes 50 px. The touch-up then seeks to seekTarget
	 * instead of counting a tap, and PlayerController.hide leaves the controls up while it is set.
	 */
	private boolean isDragging;

	/**
	 * Player position at the moment the finger went down; drag offsets are added to it.
	 */
	private long dragStartPosition;

	/**
	 * X coordinate of the last ACTION_DOWN on the video; moves are measured against it.
	 */
	private float touchStartX;

	/**
	 * Runs the player messages: 1 hides the controls, 2 is the progress tick about once a second,
	 * and 3 toggles play. handleMessage skips everything when the owner or its video view is null.
	 */
	private Handler playerHandler = new LivePlayActivity.PlayerHandler(this);

	/**
	 * Last height reported by onVideoSizeChanged, stored even for sizes that are not applied to
	 * the layout.
	 */
	private int rawVideoHeight;

	private PopupWindow definitionPopup;

	private TextView definition720Text;

	private TextView definition480Text;

	private TextView definition360Text;

	/**
	 * Set by the first accepted size in onVideoSizeChanged. After that, size changes no longer
	 * trigger a re-layout, and showPlayerOverlay shows the portrait full-screen button.
	 */
	private boolean isVideoSizeKnown = false;

	/**
	 * Whether the controls or overlays are up. PlayerController.show animates in only when this is
	 * false, and hide animates out only when it is true, so the two calls stay paired.
	 */
	private boolean controlsShowing = false;

	/**
	 * Written by PlayerController.setEnabled. While it is false, any touch on the root layout
	 * brings back the overlay, back button and more button for the current orientation.
	 */
	private boolean touchEnabled = false;

	/**
	 * At most one of the three tab flags is true, for chat, playback or courseware. All three
	 * false means the detail tab, which is also the starting state.
	 */
	private boolean chatTabSelected = false;

	private boolean playbackTabSelected = false;

	private boolean coursewareTabSelected = false;

	/**
	 * Comes from the launch intent. When true, updateCoverState shows the passed user count in
	 * place of the tip, and the detail reply does not join the chat room.
	 */
	private boolean isShowNumberData = false;

	private int userNumber;

	private int stoneNumber;

	/**
	 * Set when a live stream url is handed to the player. onPause then pauses and arms
	 * resumeNeeded, and onBackAction tells the server the viewer left.
	 */
	private boolean playRequested = false;

	/**
	 * Set by onPause while a stream is requested. onResume then loads the url again and starts it,
	 * instead of resuming the paused player.
	 */
	private boolean resumeNeeded = false;

	/**
	 * Order id from the order-generation reply, 0 until one arrives. Once it is positive, a paid
	 * live goes straight to ConfirmPayActivity in onBuyClick and in the password reply, instead of
	 * a new order being created.
	 */
	private long orderId;

	private boolean isLoggedIn = false;

	/**
	 * Set by onLoginSuccess before it reloads the detail. The next detail reply then only
	 * refreshes the operate buttons and runs the stored action, skipping the chat join and detail
	 * binding, and clears the flag.
	 */
	private boolean firstLoad = false;

	private int actionCode;

	/**
	 * Retry counter for retryStatusPoll, where 60 means no chain is running. The status reply
	 * resets it to 0, which allows up to 60 reloads 3 s apart, about three minutes.
	 * hideFirstFrameCover puts it back to 60 so the chain stops.
	 */
	private int pollCount = 60;

	/**
	 * User whose name was tapped in the chat, kept for handleActionCode case 16387 after login.
	 */
	private User pendingUser;

	private PlayBackAdapter playbackAdapter;

	/**
	 * The last playback item picked, with its title and list index. playbackIndex stays -1 until
	 * an item is picked. The continue-on-mobile button, onResume, the error reload and the
	 * post-login replay all restart from these fields.
	 */
	private String playbackUrl;

	private String playbackTitle;

	private int playbackIndex = -1;

	/**
	 * Set once the live detail has arrived, or after a successful collection check. Before that,
	 * the collect click goes through checkLoginThen.
	 */
	private boolean collectChecked = false;

	private ImageView collectButton;

	/**
	 * Set by onCompletion for recorded video. While it is set, taps and drags do not seek, the
	 * seek bar refuses tracking, and the next play press restarts from 0.
	 */
	private boolean isPlaybackEnded;

	private SeekBar progressBar;

	private ImageView playPauseButton;

	private AVOptions avOptions;

	private ScreenHelper screenHelper;

	/**
	 * Passed to screenHelper.start in onStart and onRestart, and it gates onConfigurationChanged:
	 * rotations re-layout the video only while it is true. Set when a stream or recorded item
	 * starts, and cleared when the live ends.
	 */
	private boolean needRestartOnStart;

	private WebView descWebView;

	/**
	 * Whether a segment-type poll is under way. onLiveEnded posts a new poll only when this is
	 * false. A playback click and a current-segment reply clear it.
	 */
	private boolean segmentPollScheduled;

	private ImageView watermarkImage;

	/**
	 * Courseware url tapped last; handleActionCode case 12 uses it after login.
	 */
	private String downloadUrl;

	private ImageView descMoreButton;

	/**
	 * True while the description is cut to descCollapsedHeight and the more button will show it
	 * whole. False when the web view is sized to its content.
	 */
	private boolean descExpanded;

	/**
	 * 62/128 of the screen's long side. A 1920 px long side gives (int) (62.0 * 1920 / 128.0) =
	 * 930 px. Descriptions taller than this start collapsed.
	 */
	private int descCollapsedHeight = (int) (62.0 * getYYApplication().screenLongSide / 128.0);

	/**
	 * Full-screen view handed over by the description's WebChromeClient. It is non-null while
	 * shown, which makes enterCustomView refuse a second one.
	 */
	private View customView;

	private FrameLayout customViewContainer;

	/**
	 * Callback that tells the web view its full-screen view was closed; exitCustomView calls it.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;

	// refreshes the courseware list when a download state changes
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.nordavel.yuenr.action.down_courseware".equals(intent.getAction())) {
				try {
					// Refreshes only when the list already has rows. Any exception is printed and
					// dropped, so onReceive returns normally.
					if (LivePlayActivity.this.coursewareAdapter != null
							&& !ListUtils.isNullOrEmpty(LivePlayActivity.this.coursewareAdapter.getData())) {
						LivePlayActivity.this.coursewareAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Taps counted by the listeners that bindTouchSeek installs. Their tapRunnable reads the count
	 * and resets it to 0. The field is shared by every view such a listener is bound to.
	 */
	int tapCount = 0;

	/**
	 * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up. For 3,725,000 ms, 3725 s
	 * gives seconds 5, minutes 62 % 60 = 2 and hours 1, so 01:02:05. 59,000 ms gives 00:59, and
	 * zero or negative input gives 00:00.
	 */
	private static String formatDuration(long durationMs) {
		long totalSeconds;
		if (durationMs <= 0L) {
			return "00:00";
		}

		totalSeconds = durationMs / 1000L;

		int seconds = (int) totalSeconds % 60;

		int minutes = (int) (totalSeconds / 60L) % 60;

		int hours = (int) (totalSeconds / 3600L);

		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds))
				.toString() : 
					String.format(Locale.US, "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity always starts in portrait.
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.screenHelper = ScreenHelper.getInstance();
		if (!DensityUtils.isNetworkAvailable(this)) {
			this.isPortrait = true;
			this.showTitle(this.getString(R.string.live_detail));
		} else {
			// Remembered so onLoginSuccess can tell a fresh login from a repeated one.
			this.isLoggedIn = this.getYYApplication().isLogin();
			// Keeps the screen lit during playback.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			this.readIntentExtras();
			this.inflateContent(R.layout.activity_live_play);
			this.initCommentViews();
			// Uses the skillId just read by readIntentExtras. The reply is handled in
			// onDataReceived, which needs the views set up by the init calls that follow.
			this.requestLiveDetail(Long.valueOf(this.skillId));
			this.initVideoViews();
			this.initTitleBar();
			this.initInputViews();
			// landscapeOverlay is assigned inside initVideoViews, so the flash view setup must
			// follow it.
			this.initFlashViews(this.landscapeOverlay);
			this.initChatViews();
			this.inputEditText.setOnFocusChangeListener(this);
			this.inputEditText.setOnTouchListener(this);
			
			// Default 848:480 box until the stream reports its size. A 1080 px short side gives
			// 1080 * 480 / 848 = 611 px of height.
			this.videoWidth = this.getYYApplication().screenShortSide;
			this.videoHeight = this.videoWidth * 480 / 848;
			this.switchToPortrait();
			// Needs portraitUpFlashLayout from initPortraitTabs and the default videoHeight set just
			// above.
			this.adjustFlashMargins();
			
			// Slide animations for the control bar and the title. initAnimationListeners hides or
			// shows the views when each animation ends.
			this.hideOverlayAnim = AnimationUtils.loadAnimation(this, R.anim.video_pb_bottom_hint);
			this.showOverlayAnim = AnimationUtils.loadAnimation(this, R.anim.video_pb_bottom_show);
			this.showTitleAnim = AnimationUtils.loadAnimation(this, R.anim.video_pb_top_show);
			this.hideTitleAnim = AnimationUtils.loadAnimation(this, R.anim.video_pb_top_hint);
			this.initAnimationListeners();
			// Lets download-state broadcasts refresh the courseware rows while this screen is
			// alive; onDestroy unregisters it.
			this.registerReceiver(this.downloadReceiver, new IntentFilter("com.nordavel.yuenr.action.down_courseware"));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			this.unregisterReceiver(this.downloadReceiver);
		} catch (IllegalArgumentException e) {
			// the receiver is not registered when the activity was opened without network
			e.printStackTrace();
		}
		// Drops pending segment polls, heartbeats, status retries, error reloads and progress
		// ticks, so none of them fire after destroy.
		this.messageHandler.removeCallbacksAndMessages(null);
		this.playerHandler.removeCallbacksAndMessages(null);
		// The video view is null when onCreate returned early without network.
		if (this.videoView != null) {
			try {
				this.videoView.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the launch extras. Missing ones fall back to 0 or false, so a missing skill_id
	 * requests the detail for id 0.
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		this.skillId = intent.getLongExtra("skill_id", 0L);
		this.isShowNumberData = intent.getBooleanExtra("is_show_number_data", false);
		this.userNumber = intent.getIntExtra("user_Number", 0);
		this.stoneNumber = intent.getIntExtra("stone_Number", 0);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.hotline_layout:
			AnalyticsHelper.countingEvent(this, "click_live_detail_consulting_service");
			this.callServicePhone();
			break;
		case R.id.portrait_user_layout:
			this.portraitPanelContainer.setVisibility(View.GONE);
			break;
		case R.id.overlay_back:
			this.onBackAction();
			break;
		case R.id.iv_card:
			// Code 10 opens the invitation card once the user is logged in.
			this.checkLoginThen(10);
			break;
		case R.id.iv_recommend:
			SelectDialogHelper.showRelatedSkillDialog(this, this.live.connectSkillList, false);
			break;
		case R.id.iv_related:
			this.adLayout.setVisibility(View.GONE);
			this.relatedLayout.setVisibility(View.GONE);
			if (ListUtils.isNullOrEmpty(this.relatedSkillList)) {
				this.emptyRelatedView.setVisibility(View.VISIBLE);
			} else {
				this.relatedSkillListView.setVisibility(View.VISIBLE);
				this.emptyRelatedView.setVisibility(View.GONE);
			}
			break;
		case R.id.collect_layout:
			// A direct toggle needs a login and a prior check. Otherwise, code 9 makes
			// handleActionCode ask whether the skill is collected; that reply either marks it or
			// collects it through requestCollect.
			if (this.getYYApplication().isLogin() && this.collectChecked) {
				this.requestCollect();
			} else {
				this.checkLoginThen(9);
			}
			break;
		case R.id.overlay_cover_buy:
			// Logs the analytics event that fits the button's current text, then starts the
			// purchase path. Code 4 runs onBuyClick once the user is logged in.
			if (this.getString(R.string.btn_need_participate).equals(this.coverBuyText.getText().toString())) {
				AnalyticsHelper.countingEvent(this, "click_live_detail_reservation");
			} else if (this.getString(R.string.btn_buy).equals(this.coverBuyText.getText().toString())) {
				AnalyticsHelper.countingEvent(this, "click_live_detail_payment");
			}

			this.checkLoginThen(4);
			break;
		case R.id.overlay_cover_start:
			if (this.live != null) {
				// Opens the anchor camera screen. Whether permissions were granted or denied, the
				// anchor start request follows, and its reply opens the streaming activity for
				// video or capture lives.
				this.startLiveCameraActivity(this.live, "", this.chatroomId, new PermissionClickListener() {
					@Override
					public void onPermissionsOpenedClick() {
						LivePlayActivity.this.load(LiveApi.anchorStartLive(LivePlayActivity.this.live.segmentId));
					}

					@Override
					public void onPermissionsDenidClick() {
						LivePlayActivity.this.load(LiveApi.anchorStartLive(LivePlayActivity.this.live.segmentId));
					}
				});
			}
			break;
		case R.id.play_pause_layout:
			// 3600000 ms keeps the controls up for an hour, so they stay visible until a tap hides
			// them.
			this.replayOrTogglePlay();
			this.playerController.show(3600000);
			break;
		default:
			break;
		case R.id.title_video_back:
			// In portrait this stops the video. In landscape it rotates back and restores the chat
			// title bar when the chat tab is selected.
			if (this.isPortrait) {
				if (this.videoView.isPlaying()) {
					this.videoView.stopPlayback();
				}
			} else {
				this.screenHelper.toggleScreen();
				if (this.chatTabSelected) {
					this.landscapeTitleBar.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.full_screen:
			this.hideKeyboard();
			this.landscapeTitleBar.setVisibility(View.GONE);
			// Rotation is enabled, and the title bar hidden, before the screen orientation is
			// toggled.
			this.screenHelper.rotateEnabled = true;
			if (this.isPortrait && this.rawVideoHeight > 0) {
				this.screenHelper.toggleScreen();
			} else {
				this.screenHelper.toggleScreen();
			}
			break;
		case R.id.iv_desc_more:
			// Flips the description between whole and collapsed. With descExpanded true, the web
			// view goes to WRAP_CONTENT and the arrow points up. With it false, the height drops
			// to descCollapsedHeight.
			if (this.descMoreButton.isShown() && this.descExpanded) {
				this.descMoreButton.setImageResource(R.drawable.icon_channel_up);
				this.descExpanded = false;
				LinearLayout.LayoutParams expandedParams = (LinearLayout.LayoutParams) this.descWebView.getLayoutParams();
				expandedParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				this.descWebView.setLayoutParams(expandedParams);
			} else if (this.descMoreButton.isShown() && !this.descExpanded) {
				LinearLayout.LayoutParams collapsedParams = (LinearLayout.LayoutParams) this.descWebView.getLayoutParams();
				collapsedParams.height = this.descCollapsedHeight;
				this.descWebView.setLayoutParams(collapsedParams);
				this.descMoreButton.setImageResource(R.drawable.icon_channel_down);
				this.descExpanded = true;
			}
			break;
		case R.id.start_time_layout:
			// Lists the series dates: the playback list when present, otherwise a one-item list
			// built from startTime with number 1. Nothing shows while the live is not loaded.
			if (this.live != null) {
				if (!ListUtils.isNullOrEmpty(this.live.playbackList)) {
					DialogHelper.showLiveSeriesDialog(this, this.live.playbackList);
				} else if (!StringUtils.isEmpty(this.live.startTime)) {
					List<PlayBack> series = new ArrayList<>();
					PlayBack single = new PlayBack();
					single.start = this.live.startTime;
					single.num = 1;
					series.add(single);
					DialogHelper.showLiveSeriesDialog(this, series);
				}
			}
			break;
		case R.id.overlay_portrait_fullscreen:
			this.screenHelper.rotateEnabled = true;
			this.hideKeyboard();
			this.landscapeTitleBar.setVisibility(View.VISIBLE);
			this.screenHelper.toggleScreen();
			break;
		case R.id.tab_chatroom:
			if (!this.chatTabSelected) {
				this.showChatroomTab();
			}
			break;
		case R.id.tab_detail:
			// Reacts only when another tab is selected, so tapping the current detail tab does
			// nothing.
			if (this.chatTabSelected || this.playbackTabSelected || this.coursewareTabSelected) {
				this.showDetailTab();
				this.hideKeyboard();
			}
			break;
		case R.id.tab_playback:
			// Shows the tab and fetches page 0 of the playback list each time the tab is entered;
			// the reply fills playbackAdapter.
			if (!this.playbackTabSelected) {
				this.hideKeyboard();
				this.showPlaybackTab();
				if (this.live != null) {
					this.execute(LiveApi.getPlayBackList(this.live.segmentId, 0), false);
				}
			}
			break;
		case R.id.tab_courseware:
			if (!this.coursewareTabSelected) {
				this.hideKeyboard();
				this.showCoursewareTab();
				// Fetches the courseware for the live's skill each time the tab is entered; the
				// reply fills or hides the list.
				if (this.live != null) {
					this.execute(LiveApi.getCourseWare(this.live.skillId), false);
				}
			}
			break;
		case R.id.tv_definition:
			this.showDefinitionPopup(this.definitionText);
			break;
		// 720 is the only definition the popup shows, so choosing it only closes the popup.
		case R.id.tv_definition_720:
			if (this.definitionPopup != null) {
				this.definitionPopup.dismiss();
			}
			break;
		case R.id.iv_replay:
			this.replayOrTogglePlay();
			break;
		case R.id.tv_continue_play:
			// The user accepted mobile data. Recorded video restarts the stored item. A live
			// stream reloads playUrl, with the elapsed live time recomputed from startTime.
			this.notWifiLayout.setVisibility(View.GONE);
			this.screenHelper.rotateEnabled = true;
			if (this.isPlayback) {
				this.startPlayer(this.playbackTitle, this.playbackUrl, this.playbackIndex);
			} else {
				this.liveSeconds = (int) TimeUtils.getAnchorLiveTime(this.live.startTime);
				this.videoView.setVideoPath(this.playUrl);
				this.playRequested = true;
				this.showLoadingAnimation(this.videoLoadingLayout, this.loadingLight);
			}
			break;
		}

	}

	/**
	 * Highlights the chat tab and shows the chat list, input and landscape title bar. It hides the
	 * other panes and leaves chatTabSelected as the only true tab flag.
	 */
	private void showChatroomTab() {
		this.tabChatroomButton.setTextColor(this.getResources().getColor(R.color.orange));
		this.chatroomIndicator.setVisibility(View.VISIBLE);
		this.tabDetailButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.tabDetailIndicator.setVisibility(View.INVISIBLE);
		this.tabPlaybackButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.tabPlaybackIndicator.setVisibility(View.INVISIBLE);
		this.tabCoursewareButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.coursewareIndicator.setVisibility(View.INVISIBLE);

		this.chatListView.setVisibility(View.VISIBLE);
		this.detailLayout.setVisibility(View.GONE);
		this.portraitPlaybackLayout.setVisibility(View.GONE);
		this.inputLayout.setVisibility(View.VISIBLE);
		this.landscapeTitleBar.setVisibility(View.VISIBLE);

		this.detailLayout.setVisibility(View.GONE);
		this.coursewareLayout.setVisibility(View.GONE);

		this.coursewareTabSelected = false;
		this.chatTabSelected = true;
		this.playbackTabSelected = false;
	}

	/**
	 * Returns to the detail pane with the input hidden and all three tab flags cleared.
	 */
	private void showDetailTab() {
		this.tabChatroomButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.chatroomIndicator.setVisibility(View.INVISIBLE);
		this.tabDetailButton.setTextColor(this.getResources().getColor(R.color.orange));
		this.tabDetailIndicator.setVisibility(View.VISIBLE);
		this.tabPlaybackButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.tabPlaybackIndicator.setVisibility(View.INVISIBLE);
		this.tabCoursewareButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.coursewareIndicator.setVisibility(View.INVISIBLE);

		this.detailLayout.setVisibility(View.VISIBLE);
		this.chatListView.setVisibility(View.GONE);
		this.portraitPlaybackLayout.setVisibility(View.GONE);
		this.coursewareLayout.setVisibility(View.GONE);
		this.inputLayout.setVisibility(View.GONE);

		this.chatTabSelected = false;
		this.playbackTabSelected = false;
		this.coursewareTabSelected = false;
	}

	/**
	 * Shows the playback list pane with the input hidden. playbackTabSelected becomes the only
	 * true flag, which onRefresh reads to reload this list.
	 */
	private void showPlaybackTab() {
		this.tabPlaybackButton.setTextColor(this.getResources().getColor(R.color.orange));
		this.tabPlaybackIndicator.setVisibility(View.VISIBLE);

		this.tabDetailButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.tabDetailIndicator.setVisibility(View.INVISIBLE);

		this.tabChatroomButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.chatroomIndicator.setVisibility(View.INVISIBLE);
		this.tabCoursewareButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.coursewareIndicator.setVisibility(View.INVISIBLE);

		this.chatListView.setVisibility(View.GONE);
		this.detailLayout.setVisibility(View.GONE);
		this.portraitPlaybackLayout.setVisibility(View.VISIBLE);
		this.coursewareLayout.setVisibility(View.GONE);
		this.inputLayout.setVisibility(View.GONE);

		this.chatTabSelected = false;
		this.coursewareTabSelected = false;
		this.playbackTabSelected = true;
	}

	/**
	 * Shows the courseware pane with the input hidden. coursewareTabSelected becomes the only true
	 * flag, which onRefresh reads to reload the courseware.
	 */
	private void showCoursewareTab() {
		this.tabCoursewareButton.setTextColor(this.getResources().getColor(R.color.orange));
		this.coursewareIndicator.setVisibility(View.VISIBLE);

		this.tabPlaybackButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.tabPlaybackIndicator.setVisibility(View.INVISIBLE);

		this.tabDetailButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.tabDetailIndicator.setVisibility(View.INVISIBLE);

		this.tabChatroomButton.setTextColor(this.getResources().getColor(R.color.text_color_dark_grey));
		this.chatroomIndicator.setVisibility(View.INVISIBLE);

		this.chatListView.setVisibility(View.GONE);
		this.detailLayout.setVisibility(View.GONE);
		this.portraitPlaybackLayout.setVisibility(View.GONE);
		this.coursewareLayout.setVisibility(View.VISIBLE);
		this.inputLayout.setVisibility(View.GONE);
		this.chatTabSelected = false;
		this.playbackTabSelected = false;
		this.coursewareTabSelected = true;
	}

	@Override
	protected void orderMicroSkill() {
	}

	/**
	 * Asks the server to switch the collection state. The reply sets live.isCollect and the button
	 * from its result.
	 */
	private void requestCollect() {
		this.execute(SkillApi.collectSkill(this.skillId), false);
	}

	/**
	 * Requests the viewer stream for the current segment. The reply stores playUrl and starts
	 * playback unless the network is 2G, 3G or 4G.
	 */
	private void requestStartLive() {
		this.load(LiveApi.userStartLive(this.live.segmentId));
	}

	/**
	 * Generates an order for the skill, passing orderId, which is 0 before the first order. In the
	 * reply, a free live is booked at once and a paid one continues to ConfirmPayActivity.
	 */
	private void requestBuyLive() {
		this.load(OrderApi2.buyLive(this.live.skillId, this.orderId));
	}

	/**
	 * videoLayout must be found before initPlayer reads its params. initOverlayViews must set
	 * moreButton before initRelatedViews adds its listener.
	 */
	private void initVideoViews() {
		this.videoLayout = this.findViewById(R.id.videoview_layout);
		this.videoView = (PLVideoView) this.findViewById(R.id.videoview);
		this.findViewById(R.id.live_root_layout).setOnTouchListener(this);
		this.initPlayer();
		this.watermarkImage = (ImageView) this.findViewById(R.id.watermark);
		this.initOverlayViews();
		this.initCoverViews();
		this.portraitOverlay = this.findViewById(R.id.overlay_portrait_layout);
		this.initFullscreenViews();
		this.landscapeOverlay = this.findViewById(R.id.overlay_landscape_layout);
		this.initRelatedViews();
		this.initPortraitTabs();
	}

	private void initTitleBar() {
		this.landscapeTitleBar = this.findViewById(R.id.landscape_title_bar);
		this.overlayBottom = this.findViewById(R.id.overlay_bottom);
		this.noticeLayout = this.findViewById(R.id.notice_layout);
		this.manageLayout = this.findViewById(R.id.manage_layout);
	}

	private void initOverlayViews() {
		this.backButton = (ImageButton) this.findViewById(R.id.overlay_back);
		this.moreButton = this.findViewById(R.id.overlay_more);
		// More menu with share and report entries and no edit entry. setupMoreMenu rebuilds it
		// once the live is known.
		this.initTitleNavigationPreview(
				this.findViewById(R.id.overlay_more_point),
				this.findViewById(R.id.overlay_more_arrow), 
				this.findViewById(R.id.overlay_more_btn), 
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LivePlayActivity.this.load(SystemApi.getShareTemplate(3, LivePlayActivity.this.skillId));
					}
				}, 
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LivePlayActivity.this.showReportDialog(LivePlayActivity.this.live.skillId);
					}
				}, 
				null
				);
		this.backButton.setOnClickListener(this);
	}

	private void initCoverViews() {
		this.coverLayout = this.findViewById(R.id.overlay_cover_layout);
		this.coverImage = (ImageView) this.findViewById(R.id.overlay_cover_image);
		this.coverBuyText = (TextView) this.findViewById(R.id.overlay_cover_buy);
		this.coverStartButton = (Button) this.findViewById(R.id.overlay_cover_start);
		this.coverTipText = (TextView) this.findViewById(R.id.overlay_cover_tip);
		this.hotlineLayout = (LinearLayout) this.findViewById(R.id.hotline_layout);
		this.bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom_layout);
		this.cardImage = (ImageView) this.findViewById(R.id.iv_card);
		this.cardImage.setOnClickListener(this);
		this.hotlineLayout.setOnClickListener(this);
		this.coverBuyText.setOnClickListener(this);
		this.coverStartButton.setOnClickListener(this);
	}

	private void initRelatedViews() {
		this.chatButton = (ImageButton) this.findViewById(R.id.chat);
		this.relatedSkillListView = (ListView) this.findViewById(R.id.lv_related);
		this.relatedLayout = (RelativeLayout) this.findViewById(R.id.rl_related_skill_land);
		this.emptyRelatedView = this.findViewById(R.id.no_unrelated_data);
		this.relatedButton = (ImageButton) this.findViewById(R.id.iv_related);
		this.moreButton.setOnClickListener(this);
		this.chatButton.setOnClickListener(this);
		this.relatedButton.setOnClickListener(this);
		this.relatedSkillListView.setOnItemClickListener(this);
		this.adLayout = this.findViewById(R.id.ad_layout);
		this.adImage = (ImageView) this.findViewById(R.id.ad_cover);
		this.adTitleText = (TextView) this.findViewById(R.id.ad_title);
		this.adPriceText = (TextView) this.findViewById(R.id.ad_price);
		this.adLayout.setOnClickListener(this);
	}

	private void initFullscreenViews() {
		this.portraitNumberLayout = this.findViewById(R.id.overlay_portrait_number_layout);
		this.portraitUserNumberText = (TextView) this.findViewById(R.id.overlay_portrait_user_number);
		this.portraitFullscreenButton = (ImageButton) this.findViewById(R.id.overlay_portrait_fullscreen);
		this.portraitFullscreenButton.setOnClickListener(this);
	}

	private void initPortraitTabs() {
		this.portraitLayout = this.findViewById(R.id.portrait_layout);
		this.tabChatroomButton = (Button) this.findViewById(R.id.tab_chatroom);
		this.chatroomIndicator = this.findViewById(R.id.tab_chatroom_indicator);
		this.chatroomLayout = this.findViewById(R.id.tab_chatroom_layout);
		this.tabDetailButton = (Button) this.findViewById(R.id.tab_detail);
		this.tabDetailIndicator = this.findViewById(R.id.tab_detail_indicator);
		this.tabDetailLayout = this.findViewById(R.id.tab_detail_layout);
		this.findViewById(R.id.iv_recommend).setOnClickListener(this);
		this.coursewareTabLayout = (LinearLayout) this.findViewById(R.id.tab_courseware_layout);
		this.tabCoursewareButton = (Button) this.findViewById(R.id.tab_courseware);
		this.tabCoursewareButton.setOnClickListener(this);
		this.coursewareIndicator = this.findViewById(R.id.tab_courseware_indicator);
		this.coursewareListView = (PullToRefreshListView) this.findViewById(R.id.lv_courseware);
		this.coursewareLayout = this.findViewById(R.id.portrait_couseware_layout);
		this.coursewareAdapter = new CoursewareAdapter(this, this.coursewareData);
		this.coursewareListView.setAdapter(this.coursewareAdapter);
		this.coursewareListView.setOnPullToRefreshListener(this);
		this.coursewareAdapter.setOnDownClickListener(this);
		this.descMoreButton = (ImageView) this.findViewById(R.id.iv_desc_more);
		this.descMoreButton.setOnClickListener(this);
		this.descWebView = (WebView) this.findViewById(R.id.wv_desc);
		this.descWebView.setVerticalScrollBarEnabled(false);
		this.descWebView.setHorizontalScrollBarEnabled(false);
		this.descWebView.getSettings().setJavaScriptEnabled(false);
		this.descWebView.getSettings().setDomStorageEnabled(true);
		this.tabPlaybackButton = (Button) this.findViewById(R.id.tab_playback);
		this.tabPlaybackIndicator = this.findViewById(R.id.tab_playback_indicator);
		this.playbackEmptyView = this.findViewById(R.id.view_playback_empty);
		this.portraitPlaybackLayout = this.findViewById(R.id.portrait_playback_layout);
		this.playbackListView = (PullToRefreshListView) this.findViewById(R.id.lv_playback);
		// Positions are one ahead of the adapter, so item p reads getItem(p - 1). That index is
		// also what startPlayer highlights.
		this.playbackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Choosing a playback item stops any pending segment poll.
				LivePlayActivity.this.messageHandler.removeCallbacks(LivePlayActivity.this.segmentPollTask);
				LivePlayActivity.this.segmentPollScheduled = false;
				// An item with a nonzero code is refused with a toast, and nothing plays.
				if (LivePlayActivity.this.playbackAdapter.getItem(position - 1).code != 0) {
					ToastHelper.showToast("\u56de\u653e\u6b63\u5728\u751f\u6210\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
				} else {
					LivePlayActivity.this.playbackTitle = LivePlayActivity.this.getString(R.string.live_time_number, 
							Integer.valueOf(LivePlayActivity.this.playbackAdapter.getItem(position - 1).number))
							+ LivePlayActivity.this.playbackAdapter.getItem(position - 1).title;
					LivePlayActivity.this.playbackIndex = position - 1;
					LivePlayActivity.this.playbackUrl = LivePlayActivity.this.playbackAdapter.getItem(position - 1).targetUrl;
					// Access order: the owner plays anything. A free public live or a booked one
					// plays, and a logged-in viewer of a free unbooked live is also booked. An
					// item whose tryOn is 1 plays for anyone. Everything else goes to login code
					// 8.
					if (YYApplication.getInstance().isLogin() 
							&& YYApplication.getInstance().isSameUser(LivePlayActivity.this.live.user.id)) {
						LivePlayActivity.this.playVideoWithRequest(LivePlayActivity.this.playbackTitle,
								LivePlayActivity.this.playbackAdapter.getItem(position - 1).targetUrl, position - 1);
					} else if (LivePlayActivity.this.live.isFree() && !LivePlayActivity.this.live.isPrivate
							|| LivePlayActivity.this.live.isBooked()) {
						LivePlayActivity.this.playVideoWithRequest(LivePlayActivity.this.playbackTitle,
								LivePlayActivity.this.playbackAdapter.getItem(position - 1).targetUrl, position - 1);
						if (YYApplication.getInstance().isLogin() && !LivePlayActivity.this.live.isBooked()) {
							LivePlayActivity.this.requestBuyLive();
						}
					} else if (LivePlayActivity.this.playbackAdapter.getItem(position - 1).tryOn == 1) {
						LivePlayActivity.this.playVideoWithRequest(LivePlayActivity.this.playbackTitle,
								LivePlayActivity.this.playbackAdapter.getItem(position - 1).targetUrl, position - 1);
					} else {
						LivePlayActivity.this.checkLoginThen(8);
					}
				}
			}
		});
		this.playbackListView.setOnPullToRefreshListener(this);
		this.playbackAdapter = new PlayBackAdapter(this);
		this.playbackListView.setAdapter(this.playbackAdapter);
		this.tabPlaybackButton.setOnClickListener(this);
		this.tabChatroomButton.setOnClickListener(this);
		this.tabDetailButton.setOnClickListener(this);
		// Upper and lower flash banners for portrait. dispatchFlashMessage picks one by position,
		// and adjustFlashMargins places them below the video.
		this.portraitUpFlashLayout = this.findViewById(R.id.up_portrait_flash_layout);
		this.upFlashAvatarPortrait = (ImageView) this.portraitUpFlashLayout.findViewById(R.id.flash_avatar);
		this.upFlashNamePortrait = (TextView) this.portraitUpFlashLayout.findViewById(R.id.flash_name);
		this.upFlashContentPortrait = (TextView) this.portraitUpFlashLayout.findViewById(R.id.flash_content);
		this.upFlashIconPortrait = (ImageView) this.portraitUpFlashLayout.findViewById(R.id.flash_icon);
		this.upFlashScorePortrait = (TextView) this.portraitUpFlashLayout.findViewById(R.id.flash_score);
		this.portraitDownFlashLayout = this.findViewById(R.id.down_portrait_flash_layout);
		this.downFlashAvatarPortrait = (ImageView) this.portraitDownFlashLayout.findViewById(R.id.flash_avatar);
		this.downFlashNamePortrait = (TextView) this.portraitDownFlashLayout.findViewById(R.id.flash_name);
		this.downFlashContentPortrait = (TextView) this.portraitDownFlashLayout.findViewById(R.id.flash_content);
		this.downFlashIconPortrait = (ImageView) this.portraitDownFlashLayout.findViewById(R.id.flash_icon);
		this.downFlashScorePortrait = (TextView) this.portraitDownFlashLayout.findViewById(R.id.flash_score);
		this.initChatroom();
		this.initDetailViews();
		this.findViewById(R.id.collect_layout).setOnClickListener(this);
		this.collectButton = (ImageView) this.findViewById(R.id.collect_button);
		this.portraitPanelContainer = this.findViewById(R.id.portrait_user_layout);
		this.portraitPanelContainer.setOnClickListener(this);
	}

	private void initChatroom() {
		this.chatListView = (ListView) this.findViewById(R.id.portrait_chatroom_listview);
		this.liveRefreshLayout = (ChatRefreshLayout) ViewHelper.findViewById(this, R.id.crl_portrait_chatroom_listview);
		this.liveRefreshLayout.setRefreshListener(this);
		this.chatListView.setOnTouchListener(this);
	}

	private void initDetailViews() {
		this.detailLayout = this.findViewById(R.id.portrait_detail_layout);
		this.skillNameText = (TextView) this.findViewById(R.id.skill_name);
		this.liveTypeText = (TextView) this.findViewById(R.id.iv_av);
		this.servicePhoneText = (TextView) this.findViewById(R.id.tv_service_phone);
		// The phone number is appended inside a colored font tag, so only the number shows in that
		// color.
		this.servicePhoneText.setText(Html.fromHtml(this.getString(R.string.detail_service_phone)
				+ "<font color=\"#e95735\">"
				+ this.getString(R.string.customer_service_phone)));
		this.privateLabelText = (TextView) this.findViewById(R.id.tv_private_label);
		this.detailPriceText = (TextView) this.findViewById(R.id.price);
		this.orderCountText = (TextView) this.findViewById(R.id.order_number);
		this.startTimeLayout = this.findViewById(R.id.start_time_layout);
		this.startTimeLayout.setOnClickListener(this);
		this.startCountText = (TextView) this.findViewById(R.id.tv_start_num);
		this.startTimeText = (TextView) this.findViewById(R.id.start_time);
		this.useLimitText = (TextView) this.findViewById(R.id.tv_use_limit);
		this.descDivider = this.findViewById(R.id.desc_line);
	}

	private void initLoadingViews() {
		this.videoLoadingLayout = (LinearLayout) this.findViewById(R.id.overlay_live_loading_layout);
		this.loadingLight = (ImageView) findViewById(R.id.iv_loading_light);
	}

	/**
	 * Wires the video view to the controller and the five listeners, sets the default live-stream
	 * options and captures both layout params.
	 */
	private void initPlayer() {
		this.playerController = new LivePlayActivity.PlayerController();
		this.playerController.setMediaPlayer(this.videoView);
		this.videoView.setMediaController(this.playerController);
		this.initLoadingViews();
		this.videoView.setBufferingIndicator(this.videoLoadingLayout);
		this.progressBar = (SeekBar) this.findViewById(R.id.progress);
		this.currentTimeText = (TextView) this.findViewById(R.id.current_time);
		this.totalTimeText = (TextView) this.findViewById(R.id.total_time);
		this.controlOverlay = this.findViewById(R.id.overlay);
		this.playPauseButton = (ImageView) this.findViewById(R.id.play_pause);
		this.fullScreenButton = this.findViewById(R.id.full_screen);
		this.videoTitleLayout = (LinearLayout) this.findViewById(R.id.titleview);
		this.landscapeTitleText = (TextView) this.findViewById(R.id.title_text_landscape);
		this.definitionText = (TextView) this.findViewById(R.id.tv_definition);
		this.replayButton = (ImageView) this.findViewById(R.id.iv_replay);
		this.videoTitleLayout.setOnClickListener(this);
		this.definitionText.setOnClickListener(this);
		this.definitionText.setText(this.getString(R.string.defihnition_720));
		this.progressBar.setOnSeekBarChangeListener(this);
		// The seek bar works in thousandths of the duration, so 500 is the middle.
		this.progressBar.setMax(1000);
		this.fullScreenButton.setOnClickListener(this);
		this.replayButton.setOnClickListener(this);
		// Live defaults. startPlayer replaces them for recorded items, with 30000 for both
		// timeouts and no delay-optimization.
		this.avOptions = new AVOptions();
		this.avOptions.setInteger("mediacodec", 0);
		this.avOptions.setInteger("timeout", 10000);
		this.avOptions.setInteger("get-av-frame-timeout", 10000);
		this.avOptions.setInteger("cache-buffer-duration", 2000);
		this.avOptions.setInteger("max-cache-buffer-duration", 4000);
		this.avOptions.setInteger("live-streaming", 1);
		this.avOptions.setInteger("delay-optimization", 1);
		this.videoView.setAVOptions(this.avOptions);
		this.videoView.setOnErrorListener(this);
		this.videoView.setOnCompletionListener(this);
		this.videoView.setOnInfoListener(this);
		this.videoView.setOnPreparedListener(this);
		this.videoView.setOnVideoSizeChangedListener(this);
		// Both params are captured here and later resized in place by the orientation switches.
		this.portraitVideoParams = (LinearLayout.LayoutParams) this.videoLayout.getLayoutParams();
		this.landscapeVideoParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
		this.findViewById(R.id.play_pause_layout).setOnClickListener(this);
		this.findViewById(R.id.title_video_back).setOnClickListener(this);
		this.notWifiLayout = this.findViewById(R.id.ll_not_wifi);
		this.continuePlayText = (TextView) this.findViewById(R.id.tv_continue_play);
		this.continuePlayText.setOnClickListener(this);
	}

	/**
	 * Posted so the code runs after layout, when tabDetailButton has its height. The upper banner
	 * sits at videoHeight plus tab height plus spacing_twenty, and the lower banner spacing_forty
	 * further down. For example, 611 + 120 + 20 = 751, and 791 with 20 and 40 px spacings.
	 */
	private void adjustFlashMargins() {
		this.portraitUpFlashLayout.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) LivePlayActivity.this.portraitUpFlashLayout.getLayoutParams();
				upParams.topMargin = LivePlayActivity.this.videoHeight
						+ LivePlayActivity.this.tabDetailButton.getHeight()
						+ LivePlayActivity.this.getResources().getDimensionPixelSize(R.dimen.spacing_twenty);
				LivePlayActivity.this.portraitUpFlashLayout.setLayoutParams(upParams);
				FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) LivePlayActivity.this.portraitDownFlashLayout.getLayoutParams();
				downParams.topMargin = upParams.topMargin + LivePlayActivity.this.getResources().getDimensionPixelSize(R.dimen.spacing_forty);
				LivePlayActivity.this.portraitDownFlashLayout.setLayoutParams(downParams);
			}
		});
	}

	/**
	 * Request code 1 brings the result to onActivityResult, which marks the live booked on
	 * success.
	 */
	private void startConfirmPay() {
		Intent intent = new Intent(this, ConfirmPayActivity.class);
		intent.putExtra("orderid", this.orderId);
		intent.putExtra("skill_id", this.live.skillId);
		intent.putExtra("pay_entry", 7);
		this.startActivityForResult(intent, 1);
	}

	/**
	 * Decision order: the owner is refused. A booked live just redraws the cover. A private live
	 * asks for its password first. A free live is ordered. A paid live with an order id goes to
	 * payment, and without one a new order is created.
	 */
	private void onBuyClick() {
		if (this.isSelfAnchor()) {
			ToastHelper.showToast(R.string.cannot_order_own_live);
			this.updateCoverState(this.live);
		} else if (this.live.isBooked()) {
			this.updateCoverState(this.live);
		} else if (this.live.isPrivate) {
			this.showPasswordDialog();
		} else if (this.live.isFree()) {
			this.requestBuyLive();
		} else if (this.orderId > 0L) {
			this.startConfirmPay();
		} else {
			this.requestBuyLive();
		}

	}

	/**
	 * Runs the action stored from a login request. The codes match the checkLoginThen calls in this
	 * class.
	 */
	private void handleActionCode() {
		switch (this.actionCode) {
		case 4:
			this.onBuyClick();
			break;
		// Code 8, from a playback item: a booked live plays the stored item, a private live goes
		// through the buy path with payAfterLogin set, and anything else offers purchase in a
		// dialog.
		case 8:
			if (this.live.isBooked()) {
				this.playVideoWithRequest(this.playbackTitle, this.playbackUrl, this.playbackIndex);
			} else if (this.live.isPrivate) {
				this.payAfterLogin = true;
				this.onBuyClick();
			} else {
				DialogHelper.showDoubleButtonDialog(this, null, 
						this.getString(R.string.playback_notice),
						this.getString(R.string.cancel), 
						this.getString(R.string.btn_buy), 
						new DialogHelper.DoubleButtonListener() {
							@Override
							public void onLeftButtonClick() {
							}

							@Override
							public void onRightButtonClick() {
								LivePlayActivity.this.payAfterLogin = true;
								LivePlayActivity.this.onBuyClick();
							}
						});
			}
			break;
		// Code 9 checks the collection state; the reply finishes the collect.
		case 9:
			this.load(UserApi.isCollected(this.skillId));
			break;
		case 10:
			this.startInvitationCardActivity(this.live.skillId, 2);
			break;
		case 12:
			// The live's owner may download the courseware directly. A url in downloadingUrls is
			// treated as a download already running.
			if (this.getYYApplication().isSameUser(this.live.user.id)) {
				if (this.getYYApplication().downloadingUrls.contains(this.downloadUrl)) {
					ToastHelper.showToast(R.string.video_download_ing);
				} else if (StringUtils.isFileExist(this.downloadUrl)) {
					// The local path is videoPath plus the url's last segment, so a url ending in
					// /files/a.mp4 maps to videoPath + a.mp4.
					String localPath = YYApplication.getInstance().videoPath
							+ this.downloadUrl.substring(this.downloadUrl.lastIndexOf("/") + 1);
					StringUtils.openFile(this, new File(localPath));
				} else {
					ToastHelper.showToast(R.string.video_download_start);
					Intent intent = new Intent(this, DownloadVideoService.class);
					intent.putExtra("video_url", this.downloadUrl);
					this.startService(intent);
				}
			} else if (!this.live.isBooked()) {
				if (this.live.isPrivate) {
					this.onBuyClick();
				} else {
					DialogHelper.showDoubleButtonDialog(this, null, 
							this.getString(R.string.download_courseware_notice),
							this.getString(R.string.cancel), 
							this.getString(R.string.btn_buy), 
							new DialogHelper.DoubleButtonListener() {
								@Override
								public void onLeftButtonClick() {
								}

								@Override
								public void onRightButtonClick() {
									LivePlayActivity.this.onBuyClick();
								}
							});
				}
			}
			break;
		// Opens the panel of the tapped user stored by onItemUserNameClick.
		case 16387:
			this.showUserPanel(this.pendingUser, this.isPortrait);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.descWebView != null) {
			this.descWebView.onResume();
		}
		// The stored url is loaded again instead of resuming the paused player: recorded video
		// uses playbackUrl and live uses playUrl.
		if (this.resumeNeeded) {
			this.videoView.setVideoPath(this.isPlayback ? this.playbackUrl : this.playUrl);
			this.videoView.start();
			this.resumeNeeded = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.descWebView != null) {
			this.descWebView.onPause();
		}
		// Only a requested stream is paused; resumeNeeded then asks onResume to reload it.
		if (this.playRequested) {
			this.videoView.pause();
			this.resumeNeeded = true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment marks the live booked locally, without reloading the detail, and
		// opens the chat panel.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				this.live.isBooked = 1;
				this.updateCoverState(this.live);
				this.showChatPanel();
			}
		}

	}

	@Override
	protected void onLoginSuccess(int code) {
		super.onLoginSuccess(code);
		// The code is kept for handleActionCode. A first login reloads the detail with firstLoad
		// set, so the action runs when that reply arrives. A user who was already logged in runs
		// it now.
		this.actionCode = code;
		this.setupMoreMenu(this.live);
		if (!this.isLoggedIn) {
			this.isLoggedIn = true;
			this.firstLoad = true;
			this.requestLiveDetail(Long.valueOf(this.skillId));
			// Drops the chat session made before login so requestRongToken reconnects with the
			// logged-in identity.
			if (this.getYYApplication().rongConnected) {
				this.quitChatRoom();
				RongIMClient.getInstance().disconnect();
				this.getYYApplication().rongConnected = false;
			}
			this.requestRongToken();
			// Brings back the input and title bar when the chat tab is up in portrait.
			if (this.isPortrait && this.chatTabSelected) {
				this.inputLayout.setVisibility(View.VISIBLE);
				this.landscapeTitleBar.setVisibility(View.VISIBLE);
			}
		} else {
			this.handleActionCode();
		}
	}

	private void hideCoverBuy() {
		this.coverBuyText.setVisibility(View.GONE);
	}

	private void refreshOperateButtons() {
		this.applyOperateState();
	}

	/**
	 * Hides the cover and shows the viewer count, with the full-screen button only once a video
	 * size is known, then switches to the detail tab. A playback-type segment keeps the cover with
	 * buy shown to a non-owner of an unbooked paid live; any other type requests the stream.
	 */
	private void showPlayerOverlay() {
		this.coverLayout.setVisibility(View.GONE);
		this.portraitNumberLayout.setVisibility(View.VISIBLE);
		if (this.isVideoSizeKnown) {
			this.portraitFullscreenButton.setVisibility(View.VISIBLE);
		} else {
			this.portraitFullscreenButton.setVisibility(View.GONE);
		}

		this.showDetailTab();
		// A playback-type segment is not streamed from here; the cover stays, with buy shown or
		// hidden by ownership, price and booking.
		if (this.live.segmentType == Live.TYPE_LIVE_PLAYBACK) {
			this.coverLayout.setVisibility(View.VISIBLE);
			if ((!YYApplication.getInstance().isLogin() || !YYApplication.getInstance().isSameUser(this.live.user.id)) && !this.live.isFree()) {
				if (this.live.isBooked()) {
					this.hideCoverBuy();
				} else {
					this.coverBuyText.setVisibility(View.VISIBLE);
				}
			} else {
				this.coverBuyText.setVisibility(View.GONE);
			}
		} else {
			this.requestStartLive();
		}

	}

	/**
	 * Shows the live's cover picture, hides the count and full-screen button, then sets the start
	 * and buy buttons through applyOperateState.
	 */
	private void showCoverImage() {
		this.coverLayout.setVisibility(View.VISIBLE);
		this.portraitNumberLayout.setVisibility(View.GONE);
		this.portraitFullscreenButton.setVisibility(View.GONE);
		this.coverImage.setVisibility(View.VISIBLE);
		ImageLoaderHelper.getInstance().displayImage(this.coverImage, this.live.segmentPic, R.drawable.default_logo_large);
		this.refreshOperateButtons();
	}

	/**
	 * When anchorOperateStatus is not -1, the cover offers the start button, labeled by that
	 * status, and hides buy. When it is -1, the start button is hidden and buy shows unless the
	 * live is booked; it is disabled for closed, expired or offline lives.
	 */
	private void applyOperateState() {
		if (this.live.anchorOperateStatus != -1) {
			this.coverBuyText.setVisibility(View.GONE);
			if (this.live.anchorOperateStatus == Live.START_RECORD) {
				this.coverStartButton.setText(R.string.btn_start_live);
				this.coverStartButton.setVisibility(View.VISIBLE);
			} else if (this.live.anchorOperateStatus == Live.CONTINUE_RECORD) {
				this.coverStartButton.setText(R.string.continue_live);
				this.coverStartButton.setVisibility(View.VISIBLE);
			} else {
				this.coverStartButton.setText(R.string.btn_start_live_authorized);
				this.coverStartButton.setVisibility(View.VISIBLE);
				ViewHelper.disableView(this.coverStartButton);
			}

			if (this.live.segmentType == Live.TYPE_LIVE_FORECAST) {
				this.bottomLayout.setVisibility(View.VISIBLE);
			} else if (this.live.segmentType == Live.TYPE_LIVE_CLOSE) {
				ViewHelper.disableView(this.coverStartButton);
				this.bottomLayout.setVisibility(View.VISIBLE);
			}

			// Status 2, expiry and offline each disable the start button while keeping it and the
			// bottom bar visible.
			if (this.live.status == 2) {
				this.coverStartButton.setVisibility(View.VISIBLE);
				ViewHelper.disableView(this.coverStartButton);
				this.bottomLayout.setVisibility(View.VISIBLE);
			} else if (this.live.isExpire()) {
				ViewHelper.disableView(this.coverStartButton);
				this.coverStartButton.setVisibility(View.VISIBLE);
				this.bottomLayout.setVisibility(View.VISIBLE);
			} else if (this.live.visibleFlag == Live.VISIBLE_FLAG_OFFLINE) {
				ViewHelper.disableView(this.coverStartButton);
				this.coverStartButton.setVisibility(View.VISIBLE);
				this.bottomLayout.setVisibility(View.VISIBLE);
			}
		} else {
			this.coverStartButton.setVisibility(View.GONE);
			if (this.live.segmentType == Live.TYPE_LIVE_CLOSE) {
				ViewHelper.disableView(this.coverBuyText);
			}

			if (this.live.isExpire()) {
				ViewHelper.disableView(this.coverBuyText);
			} else if (this.live.visibleFlag == Live.VISIBLE_FLAG_OFFLINE) {
				ViewHelper.disableView(this.coverBuyText);
			}

			if (this.live.isBooked()) {
				this.coverBuyText.setVisibility(View.GONE);
			} else {
				this.coverBuyText.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Chooses between the cover and the player. A logged-in user with an operate status gets the
	 * cover, with a tip for status 2, expiry or offline. Otherwise the segment type decides:
	 * forecast and playback show the cover; a current live shows the player unless a non-owner
	 * lacks a booking for a paid or private live; a closed live shows the cover with an end tip.
	 */
	private void updateCoverState(Live liveInfo) {
		if (this.getYYApplication().isLogin() && this.live.anchorOperateStatus != -1) {
			this.showCoverImage();
			if (liveInfo.status == 2) {
				this.coverTipText.setVisibility(View.VISIBLE);
				this.coverTipText.setText(R.string.live_deleted_label);
			} else if (liveInfo.isExpire()) {
				this.coverTipText.setVisibility(View.VISIBLE);
				this.coverTipText.setText(R.string.live_expired_label);
			} else if (liveInfo.visibleFlag == Live.VISIBLE_FLAG_OFFLINE) {
				this.coverTipText.setVisibility(View.VISIBLE);
				this.coverTipText.setText(R.string.live_deleted_label);
			} else if (liveInfo.segmentType != Live.TYPE_LIVE_PLAYBACK && liveInfo.segmentType != Live.TYPE_LIVE_FORECAST) {
				this.coverTipText.setVisibility(View.GONE);
			}

			if (this.isShowNumberData) {
				this.coverTipText.setVisibility(View.GONE);
				this.portraitNumberLayout.setVisibility(View.VISIBLE);
				this.showUserNumber(this.userNumber, this.stoneNumber);
			}
		} else {
			if (liveInfo.segmentType == Live.TYPE_LIVE_FORECAST) {
				this.showCoverImage();
				this.coverTipText.setVisibility(View.GONE);
				// For a forecast whose start time has passed, viewers other than the owner see a
				// waiting tip.
				if (TimeUtils.beforeNow(this.live.startTime)) {
					if (!this.getYYApplication().isLogin()
							|| this.getYYApplication().isLogin() && !this.getYYApplication().isSameUser(this.live.user.id)) {
						this.coverTipText.setVisibility(View.VISIBLE);
						this.coverTipText.setText(R.string.anchor_on_road);
					}
				}
			} else if (liveInfo.segmentType == Live.TYPE_LIVE_PLAYBACK) {
				this.showCoverImage();
				this.coverTipText.setVisibility(View.GONE);
			} else if (liveInfo.isCurrentLiveSkill()) {
				if ((!this.live.isFree() || this.live.isPrivate) && !liveInfo.isBooked()) {
					if (YYApplication.getInstance().isLogin() && YYApplication.getInstance().isSameUser(this.live.user.id)) {
						this.showPlayerOverlay();
					} else {
						this.showCoverImage();
						this.coverTipText.setVisibility(View.GONE);
					}
				} else {
					this.showPlayerOverlay();
				}
			} else if (liveInfo.segmentType == Live.TYPE_LIVE_CLOSE) {
				this.showCoverImage();
				this.coverTipText.setText(R.string.live_over);
				this.coverTipText.setVisibility(View.VISIBLE);
			}

			if (liveInfo.isExpire()) {
				this.coverTipText.setVisibility(View.VISIBLE);
				this.coverTipText.setText(R.string.live_expired_label);
			} else if (liveInfo.visibleFlag == Live.VISIBLE_FLAG_OFFLINE) {
				this.coverTipText.setVisibility(View.VISIBLE);
				this.coverTipText.setText(R.string.live_deleted_label);
			}
		}

	}

	/**
	 * Only the user count is shown; the second count is not displayed.
	 */
	protected void showUserNumber(int userCount, int diamondCount) {
		this.portraitUserNumberText.setText(this.getString(R.string.live_user_number, Integer.valueOf(userCount)));
	}

	/**
	 * Rebuilds the more menu. An edit entry, which opens EditPublishedLiveActivity with the
	 * segment id and type, is added only for the owner of a visible, unexpired live whose isNowLvb
	 * is false; navigationPopup is cleared first.
	 */
	private void setupMoreMenu(final Live liveInfo) {
		if (liveInfo != null && liveInfo.visibleFlag != Live.VISIBLE_FLAG_OFFLINE && !liveInfo.isExpire() && liveInfo.user != null && this.getYYApplication().isSameUser(liveInfo.user.id)
				&& !liveInfo.isNowLvb()) {
			this.navigationPopup = null;
			this.initTitleNavigationPreview(this.findViewById(R.id.overlay_more_point), this.findViewById(R.id.overlay_more_arrow),
					this.findViewById(R.id.overlay_more_btn), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LivePlayActivity.this.load(SystemApi.getShareTemplate(3, LivePlayActivity.this.skillId));
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LivePlayActivity.this.showReportDialog(liveInfo.skillId);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(LivePlayActivity.this, EditPublishedLiveActivity.class);
					intent.putExtra("live_skill_id", liveInfo.segmentId);
					intent.putExtra("live_skill_segmentType", liveInfo.segmentType);
					LivePlayActivity.this.startActivity(intent);
				}
			});
		} else {
			this.initTitleNavigationPreview(this.findViewById(R.id.overlay_more_point), this.findViewById(R.id.overlay_more_arrow),
					this.findViewById(R.id.overlay_more_btn), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LivePlayActivity.this.load(SystemApi.getShareTemplate(3, LivePlayActivity.this.skillId));
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LivePlayActivity.this.showReportDialog(liveInfo.skillId);
				}
			}, null);
		}

	}

	/**
	 * Fills the detail pane from a live after setting the menu and cover. The title prefix marks
	 * the live private or public, and the learner count is colored on its leading digits.
	 */
	@SuppressWarnings("deprecation")
	private void bindLiveDetail(Live liveInfo) {
		this.setupMoreMenu(liveInfo);
		this.updateCoverState(liveInfo);
		this.skillNameText.setText((this.live.isPrivate ? LiveConstants.PRIVATE_TITLE_PREFIX : LiveConstants.PUBLIC_TITLE_PREFIX) + liveInfo.skillName);
		this.liveTypeText.setText(this.live.isVideoLive() ? R.string.live_video : R.string.live_auto);
		this.privateLabelText.setVisibility(this.live.isPrivate ? View.VISIBLE : View.GONE);
		if (liveInfo.isFree()) {
			this.coverBuyText.setText(this.getString(R.string.btn_buy));
			SpannableStringBuilder learnNum = new SpannableStringBuilder(this.getString(R.string.live_learn_num, Integer.valueOf(liveInfo.personCount)));
			// Colors as many leading characters as personCount has digits, for example 3 for 128.
			learnNum.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), 0, 
					String.valueOf(liveInfo.personCount).length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.orderCountText.setText(learnNum);
		} else {
			this.coverBuyText.setText(this.getString(R.string.btn_buy_not_free, 
					TextFormatUtils2.getRemoveValueZero(this.live.price)));
			SpannableStringBuilder learnNum = new SpannableStringBuilder(this.getString(R.string.live_learn_num, Integer.valueOf(liveInfo.personCount)));
			learnNum.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), 
					0, 
					String.valueOf(liveInfo.personCount).length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.orderCountText.setText(learnNum);
		}

		if (this.live.invite) {
			this.cardImage.setVisibility(View.VISIBLE);
		}

		// The series line uses the first playback's start time and the list size. Without a list
		// it uses startTime with a count of 1. With neither, the row is hidden.
		if (!ListUtils.isNullOrEmpty(liveInfo.playbackList)) {
			this.startCountText.setVisibility(View.VISIBLE);
			this.startTimeText.setText(this.getString(R.string.live_start_first_time, 
					TimeUtils.getLiveDetailTime(liveInfo.playbackList.get(0).start)));
			this.startCountText.setText(this.getString(R.string.live_total_series_num, Integer.valueOf(liveInfo.playbackList.size())));
			this.startTimeLayout.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isEmpty(liveInfo.startTime)) {
			this.startTimeLayout.setVisibility(View.VISIBLE);
			this.startCountText.setText(this.getString(R.string.live_total_series_num, Integer.valueOf(1)));
			this.startTimeText.setText(this.getString(R.string.live_start_first_time, 
					TimeUtils.getLiveDetailTime(liveInfo.startTime)));
		} else {
			this.startTimeLayout.setVisibility(View.GONE);
		}

		String useLimit;
		// A positive useLimit is shown as that many months; 0 or less shows the forever label.
		if (this.live.useLimit > 0) {
			useLimit = String.valueOf(this.live.useLimit) + this.getString(R.string.month_period_validity);
		} else {
			useLimit = this.getString(R.string.deadline_forever);
		}

		SpannableString useLimitSpan = new SpannableString(this.getString(R.string.live_playback_uselimit, useLimit));
		// Colors the text from character 8 to the end.
		useLimitSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), 8, useLimitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.useLimitText.setText(useLimitSpan);
		if (this.descWebView != null) {
			// The web view is shown only when the description still has text, images or video
			// after the other tags are stripped.
			if (!StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(liveInfo.description))) {
				this.descWebView.setVisibility(View.VISIBLE);
				this.descWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(this.live.description), "text/html", "utf-8", null);
				// Lets an embedded video enter and leave full screen through enterCustomView and
				// exitCustomView.
				this.descWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public View getVideoLoadingProgressView() {
						FrameLayout progressView = new FrameLayout(LivePlayActivity.this);
						progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						return progressView;
					}

					@Override
					public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
						LivePlayActivity.this.enterCustomView(view, callback);
					}

					@Override
					public void onHideCustomView() {
						LivePlayActivity.this.exitCustomView();
					}
				});
				final LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) this.descWebView.getLayoutParams();
				this.descWebView.setWebViewClient(new WebViewClient() {
					// Waits 500 ms after the page loads before reading the content height. Taller
					// content is cut to descCollapsedHeight with the more button shown. Shorter
					// content wraps, with the button invisible but still taking its layout space.
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						(new Handler()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (LivePlayActivity.this.descWebView != null) {
									int contentHeight = LivePlayActivity.this.descWebView.getContentHeight();
									if (contentHeight > LivePlayActivity.this.descCollapsedHeight) {
										LivePlayActivity.this.descMoreButton.setVisibility(View.VISIBLE);
										descParams.height = LivePlayActivity.this.descCollapsedHeight;
										LivePlayActivity.this.descExpanded = true;
									} else {
										descParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
										LivePlayActivity.this.descMoreButton.setVisibility(View.INVISIBLE);
										LivePlayActivity.this.descExpanded = false;
									}

									LivePlayActivity.this.descWebView.setLayoutParams(descParams);
									HttpLogger.i("webview.height=" + contentHeight);
								}

							}
						}, 500L);
					}
				});
			} else {
				this.descWebView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The share link is built from the skill id, and an empty image url is passed as null.
	 */
	private void showShareDialog(String title, String content, String contentWithoutTitle, String imageUrl) {
		ShareHelper.showSkillShareDialog(this, title, content, contentWithoutTitle, 
				this.getString(R.string.share_skill_live_h5_website, Long.valueOf(this.live.skillId)), 
				StringUtils.isEmpty(imageUrl) ? null : imageUrl, 
				null, 
				null, 
				this.live.skillName, 
				this.live.user.profileImage, 
				this.live.user.nickname
				);
	}

	/**
	 * Starts a recorded item, or on 2G, 3G or 4G holds it behind notWifiLayout until
	 * tv_continue_play resumes it. An empty url only shows a toast. Any other network type string
	 * plays at once.
	 */
	private void playVideoWithRequest(String title, String url, int index) {
		this.replayButton.setVisibility(View.GONE);
		this.portraitNumberLayout.setVisibility(View.GONE);
		if (StringUtils.isEmpty(url)) {
			ToastHelper.showToast(R.string.video_player_uri_is_null);
		} else {
			// Touch seeking is bound only once recorded playback starts.
			this.bindTouchSeek(this.videoView);
			this.bindTouchSeek(this.controlOverlay);

			try {
				this.messageHandler.removeCallbacks(this.heartbeatTask);
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.screenHelper.rotateEnabled = true;
			this.isPlayback = true;
			this.coverLayout.setVisibility(View.GONE);
			String networkType = DensityUtils.getNetworkType(this);
			if (!networkType.equalsIgnoreCase("2G") && !networkType.equalsIgnoreCase("3G") && !networkType.equalsIgnoreCase("4G")) {
				this.notWifiLayout.setVisibility(View.GONE);
				this.startPlayer(title, url, index);
			} else {
				this.notWifiLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Loads a recorded item from the start. seekTarget is reset so onPrepared does not seek into
	 * the previous item, the options are rebuilt with longer timeouts, the list row is
	 * highlighted, and the live overlays are hidden.
	 */
	private void startPlayer(String title, String url, int index) {
		this.needRestartOnStart = true;
		seekTarget = 0L;
		if (!this.isPlayback) {
			this.isPlayback = true;
			// The first start through this branch also shows the controls for 3 s.
			this.playerController.show(3000);
		}

		this.avOptions = new AVOptions();
		this.avOptions.setInteger("mediacodec", 0);
		this.avOptions.setInteger("timeout", 30000);
		this.avOptions.setInteger("get-av-frame-timeout", 30000);
		this.avOptions.setInteger("cache-buffer-duration", 2000);
		this.avOptions.setInteger("max-cache-buffer-duration", 4000);
		this.avOptions.setInteger("live-streaming", 1);
		this.videoView.setAVOptions(this.avOptions);
		// Highlights the chosen row in the playback list.
		this.playbackAdapter.setPlayItemLight(index);
		this.videoView.setVideoPath(url);
		this.showLoadingAnimation(this.videoLoadingLayout, this.loadingLight);
		this.landscapeTitleText.setText(title);
		this.portraitOverlay.setVisibility(View.GONE);
		this.overlayBottom.setVisibility(View.GONE);
	}

	@Override
	protected void onMessageAdded(Message message) {
		// Keeps the chat scrolled to the newest message.
		this.chatListView.setSelection(this.chatAdapter.getCount() - 1);
	}

	protected void onChatReady() {
	}

	@Override
	protected void onPortraitFlashMessage(int position, LiveMessage message, int score) {
		// Flash banners show only in portrait; in landscape they are ignored here.
		if (this.isPortrait) {
			this.dispatchFlashMessage(position, message, score);
		}
	}

	/**
	 * Shows the chat area and its button once the viewer may chat.
	 */
	private void showChatPanel() {
		this.tabDetailLayout.setVisibility(View.VISIBLE);
		this.chatroomLayout.setVisibility(View.VISIBLE);
		this.chatroomListView.setVisibility(View.VISIBLE);
		this.chatButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the chat area and button for viewers without access.
	 */
	private void hideChatPanel() {
		this.chatroomLayout.setVisibility(View.GONE);
		this.chatroomLayout.setVisibility(View.GONE);
		this.chatListView.setVisibility(View.GONE);
		this.chatButton.setVisibility(View.GONE);
	}

	@Override
	protected void updateManagerCount(int userCount, int diamondCount, int extra) {
		this.showUserNumber(userCount, diamondCount);
	}

	@Override
	protected void onNotificationReceived(String notification) {
		HttpLogger.i("Notification = " + notification);
		// The live's own anchor gets no notification dialog. Others see it centered in portrait
		// and at the bottom left in landscape.
		if (!this.isSelfAnchor()) {
			if (this.isPortrait) {
				DialogHelper.showNotificationDialog(this, notification, Gravity.CENTER);
			} else {
				DialogHelper.showNotificationDialog(this, notification, Gravity.LEFT | Gravity.BOTTOM);
			}
		}

	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.liveapp.example/app/lvb/detail")) {
			LiveBroadcastInfo detail = (LiveBroadcastInfo) data;
			this.live = detail.lvbSkill;
			// A new chat adapter is built on each detail reply, using the loaded live.
			this.chatAdapter = new ChatMessageAdapter(this, 1, this.live);
			this.chatAdapter.setOnItemUserNameClickListener(this);
			this.chatListView.setAdapter(this.chatAdapter);
			this.chatListView.setOnItemClickListener(this);
			if (this.live.connectSkillList == null) {
				this.relatedSkillList = new ArrayList<>();
			} else {
				this.relatedSkillList = this.live.connectSkillList;
			}

			// The courseware tab shows only when the live has files.
			this.live.lvbFileCount = detail.lvbFileCount;
			if (this.live.lvbFileCount > 0) {
				this.coursewareTabLayout.setVisibility(View.VISIBLE);
			} else {
				this.coursewareTabLayout.setVisibility(View.GONE);
			}

			this.relatedServiceAdapter = new LiveRelatedServiceAdapter(this, this.relatedSkillList);
			this.relatedSkillListView.setAdapter(this.relatedServiceAdapter);
			// From here on, the collect click can toggle directly.
			this.collectChecked = true;
			View recommendView = this.findViewById(R.id.iv_recommend);
			if (this.live != null && !ListUtils.isNullOrEmpty(this.live.connectSkillList) && !this.isPortrait) {
			}
			recommendView.setVisibility(View.GONE);

			this.collectButton.setSelected(this.live.isCollect() && this.getYYApplication().isLogin());
			this.isManager = this.live.isManager();
			this.setAnchorUser(this.live.user);
			// The input's buttons were set before the anchor was known: set them again for him.
			this.afterTextChanged(this.inputEditText.getText());
			if (this.live.isFree() && !this.live.isForecastLiveSkill()) {
				this.bottomLayout.setVisibility(View.VISIBLE);
			} else if (this.live.segmentType != Live.TYPE_LIVE_CLOSE && !this.live.isExpire() && this.live.visibleFlag != Live.VISIBLE_FLAG_OFFLINE) {
				this.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				this.bottomLayout.setVisibility(View.VISIBLE);
			}

			// A live with an operate status needs no segment poll.
			if (this.live.anchorOperateStatus != -1) {
				this.messageHandler.removeCallbacks(this.segmentPollTask);
			}

			// Books a free, public, current live for a logged-in viewer who has not booked it and
			// is not its owner, without asking.
			if (!this.live.isNowLvb() && this.live.isCurrentLiveSkill() && this.live.isFree() && !this.live.isBooked() 
					&& YYApplication.getInstance().isLogin() 
					&& !YYApplication.getInstance().isSameUser(this.live.user.id) 
					&& !this.live.isPrivate 
					&& this.live.anchorOperateStatus == -1) {
				this.requestBuyLive();
			}

			// For a viewer of a live that is not current and not in recorded playback, polling of
			// the segment type starts. The reply repeats the poll every 10 s until the type turns
			// current.
			if (this.live.anchorOperateStatus == -1 
					&& !this.live.isCurrentLiveSkill() 
					&& !this.isPlayback 
					&& !this.getYYApplication().isSameUser(this.live.user.id)) {
				// Marks the poll so onLiveEnded does not post a second chain.
				this.execute(LiveApi.getLiveSegment(this.live.segmentId), false);
				this.segmentPollScheduled = true;
			}

			this.bindUser(this.live.user, this.live.isFollow, true, true);
			// After a login, only the stored action runs. The full binding below runs on the first
			// load and on reloads from onRestart.
			if (this.firstLoad) {
				this.refreshOperateButtons();
				this.handleActionCode();
				this.firstLoad = false;
			} else {
				this.liveId = this.live.segmentId;
				this.liveNo = this.live.skillId;
				this.chatroomId = this.live.chatroomId;
				// Joins now if already connected, unless the counts came from the intent.
				// Otherwise requestRongToken connects first.
				if (this.getYYApplication().rongConnected) {
					if (!this.isShowNumberData) {
						this.joinChatRoom();
					}
				} else {
					this.requestRongToken();
				}
				this.showUserNumber(this.live.personCount, 0);
				this.bindLiveDetail(this.live);
				this.updateRating(this.live.skillId, this.live.skillName, this.live.score, this.live.reviewNum);
				
				// Non-owners of an unbooked paid or private live do not see the chat.
				if (!this.isSelfAnchor() 
						&& (!this.live.isFree() || this.live.isFree() && this.live.isPrivate) 
						&& !this.live.isBooked()) {
					this.hideChatPanel();
				} else {
					this.showChatPanel();
				}
				
				this.showDetailTab();
				if (this.isSelfAnchor()) {
					this.manageLayout.setVisibility(View.VISIBLE);
				} else {
					this.manageLayout.setVisibility(View.GONE);
				}
				

				// Requests received chat messages for the room with -1 and 50 as arguments; the
				// reply only refreshes the chat list.
				this.execute(LiveApi.getReceivedMessage(this.chatroomId, -1L, 50), false);
			}
		} else if (url.equals("http://api.liveapp.example/app/lvb/userControl/startLvb")) {
			// Viewer start reply. On success on a non-mobile network, the stream starts and
			// elapsed live time comes from the reply's start time. On 2G, 3G or 4G the method
			// stops at notWifiLayout and returns before the buy button update.
			BroadcastInfo broadcast = (BroadcastInfo) data;
			this.playUrl = broadcast.broadcastingUrl;
			if (broadcast.isSuccess()) {
				String networkType = DensityUtils.getNetworkType(this);
				if (!networkType.equalsIgnoreCase("2G") && !networkType.equalsIgnoreCase("3G") && !networkType.equalsIgnoreCase("4G")) {
					this.screenHelper.rotateEnabled = true;
					this.needRestartOnStart = true;
					this.liveSeconds = (int) TimeUtils.getAnchorLiveTime(broadcast.startTime);
						this.videoView.setVideoPath(this.playUrl);
					this.playRequested = true;
					this.showLoadingAnimation(this.videoLoadingLayout, this.loadingLight);
				} else {
					this.notWifiLayout.setVisibility(View.VISIBLE);
					return;
				}
			}

			// Then the buy button: hidden when booked, shown disabled with the participate label
			// for a free live, and shown for a paid one.
			if (this.live.isBooked()) {
				this.hideCoverBuy();
			} else if (this.live.isFree()) {
				this.coverBuyText.setVisibility(View.VISIBLE);
				ViewHelper.disableView(this.coverBuyText);
				this.coverBuyText.setText(this.getString(R.string.btn_need_participate));
			} else {
				this.coverBuyText.setVisibility(View.VISIBLE);
			}
		} else if (!url.equals("http://api.liveapp.example/app/lvb/userControl/closeLvb")) {
			List<Courseware.LvbFile> files;
			// Order reply: stores the order id. A free live is booked locally, then plays the
			// stored playback when payAfterLogin is set, hides buy when not current, or shows the
			// player. A paid live goes to payment.
			if (url.equals("http://api.service.example/app/orderNew/lvb/order/generator")) {
				IdResult2 order = (IdResult2) data;
				if (order.isSuccess()) {
					this.orderId = order.id;
					if (this.live.isFree()) {
						this.live.isBooked = 1;
						if (this.payAfterLogin) {
							this.playVideoWithRequest(this.playbackTitle, this.playbackUrl, this.playbackIndex);
						} else if (!this.live.isCurrentLiveSkill()) {
							this.hideCoverBuy();
						} else {
							this.showPlayerOverlay();
						}

						// Access to the chat opens together with the booking.
						this.showChatPanel();
					} else {
						this.startConfirmPay();
					}
				}
			} else if (url.equals("http://api.liveapp.example/app/lvb/anchorControl/startLvb")) {
				// Anchor start reply: opens the streaming screen for a video or capture live with
				// the returned stream url.
				LiveStreamInfo stream = (LiveStreamInfo) data;
				if (this.live.isVideoLive()) {
					CameraStreamingActivity.startStreaming(this, this.live.skillId, this.live.segmentId, stream.streamUrl, this.live.segmentPic,
							this.chatroomId, false);
				} else {
					CaptureStreamingActivity.startStreaming(this, this.live.skillId, this.live.segmentId, stream.streamUrl, this.live.segmentPic,
							this.chatroomId, false);
				}
			} else if (url.equals("http://api.liveapp.example/app/lvb/getLvbStatus")) {
				// Status reply after the stream completed. An ended live runs onLiveEnded.
				// Otherwise the player is retried every 3 s, up to 60 times, until the first frame
				// hides the cover.
				RunStatus runStatus = (RunStatus) data;
				if (runStatus.isOver()) {
					this.onLiveEnded();
				} else {
					this.pollCount = 0;
					this.retryStatusPoll();
					this.coverLayout.setVisibility(View.VISIBLE);
					this.coverImage.setVisibility(View.GONE);
					this.coverStartButton.setVisibility(View.GONE);
					this.coverTipText.setVisibility(View.VISIBLE);
					// The tip sits on a cover without image or start button until the first frame
					// arrives.
					this.coverTipText.setText(R.string.anchor_leave_temporarily);
				}
			} else if (url.equals("http://api.liveapp.example/app/lvb/heartbeat")) {
				LiveNumberData numberData = (LiveNumberData) data;
				// For a live viewer with no operate status, isRun 1 stops playback and ends the
				// live.
				if (!this.isPlayback && numberData.isRun == 1 && this.live.anchorOperateStatus == -1) {
					this.videoView.stopPlayback();
					this.onLiveEnded();
				}
			} else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
				try {
					ShareEntity share = (ShareEntity) data;
					// Appends -150 to a non-empty profile image url. A failure while building the
					// dialog is caught and shown as a toast.
					this.showShareDialog(share.title, share.content, share.contentWithoutTitle, StringUtils.isEmpty(share.profile) ? null : share.profile + "-150");
				} catch (Exception e) {
					e.printStackTrace();
					ToastHelper.showToast(this.getString(R.string.share_content_failed));
				}
			} else {
				LiveList playbackList;
				// Playback list reply. An empty list shows the empty view with its tip; otherwise
				// the adapter data is replaced. The refresh indicator stops only when the reply
				// succeeds.
				if (url.equals("http://api.liveapp.example/app/lvb/getLvbPlayBackList")) {
					playbackList = (LiveList) data;
					if (playbackList.isSuccess()) {
						if (ListUtils.isNullOrEmpty(playbackList.list)) {
							this.playbackEmptyView.setVisibility(View.VISIBLE);
							this.playbackListView.setVisibility(View.GONE);
							((TextView) this.playbackEmptyView.findViewById(R.id.no_data_text)).setText(this.getString(R.string.playback_list_empty_tips));
						} else {
							this.playbackEmptyView.setVisibility(View.GONE);
							this.playbackAdapter.clearData();
							this.playbackAdapter.addDataAndNotify(playbackList.list);
							this.playbackListView.setVisibility(View.VISIBLE);
						}

						this.playbackListView.onRefreshComplete();
					}
				} else if (url.equals("http://api.service.example/app/orderNew/addReview")) {
					BaseResponse response = (BaseResponse) data;
					// A saved evaluation closes the screen.
					if (response.isSuccess()) {
						this.finish();
					}
				} else if (url.equals("http://api.app.example/app/u/isCollection")) {
					FavoriteResult favorite = (FavoriteResult) data;
					if (favorite.isSuccess()) {
						this.collectChecked = true;
						// If the skill is already collected, it is only marked. If not,
						// requestCollect sends the toggle, whose own reply updates the button.
						if (favorite.isCollected()) {
							this.live.isCollect = 1;
							this.collectButton.setSelected(true);
						} else {
							this.requestCollect();
						}
					}
				} else if (url.equals("http://api.app.example/app/skill/updateCollection")) {
					CollectionResult collection = (CollectionResult) data;
					if (collection.isSuccess() && this.live != null) {
						this.live.isCollect = collection.result;
						if (collection.isCollected()) {
							this.collectButton.setSelected(true);
							ToastHelper.showToast(R.string.collect_success);
						} else {
							this.collectButton.setSelected(false);
							ToastHelper.showToast(R.string.cancel_collect_success);
						}
					}
				} else if (url.equals("http://api.liveapp.example/app/lvb/userControl/judgePwd")) {
					LivePwd password = (LivePwd) data;
					// A correct password follows the same order as onBuyClick after its private
					// step, so the viewer is ordered or sent to payment. A wrong password clears
					// payAfterLogin and shows a toast.
					if (password.verify) {
						if (this.isSelfAnchor()) {
							ToastHelper.showToast(R.string.cannot_order_own_live);
							this.updateCoverState(this.live);
						} else if (this.live.isBooked()) {
							this.updateCoverState(this.live);
						} else if (this.live.isFree()) {
							this.requestBuyLive();
						} else if (this.orderId > 0L) {
							this.startConfirmPay();
						} else {
							this.requestBuyLive();
						}
					} else {
						this.payAfterLogin = false;
						ToastHelper.showToast(this.getString(R.string.password_is_error));
					}
				} else if (url.equals("http://api.liveapp.example/app/lvb/getLvbSegmentType")) {
					SegmentResult segment = (SegmentResult) data;
					if (this.live.anchorOperateStatus == -1) {
						// This passes when the new segment type is 2. Any other result polls
						// again in 10 s.
						if (segment.segmentType == Live.TYPE_LIVE_CURRENT) {
							this.live.segmentType = segment.segmentType;
							// When the type turns current, a free public live is booked for a
							// logged-in viewer who is not the owner. The player then opens if the
							// viewer has access and no recorded item is playing.
							if (!this.live.isNowLvb() && this.live.isCurrentLiveSkill() && this.live.isFree() && !this.live.isBooked()
									&& YYApplication.getInstance().isLogin()
									&& !YYApplication.getInstance().isSameUser(this.live.user.id) && !this.live.isPrivate) {
								this.requestBuyLive();
							}

							this.segmentPollScheduled = false;
							// segmentPollScheduled is already cleared here, so a later onLiveEnded
							// may poll again.
							if ((this.live.isFree() && !this.live.isPrivate || this.live.isBooked()) && !this.isPlayback) {
								this.showPlayerOverlay();
								this.messageHandler.removeCallbacks(this.segmentPollTask);
							}
						} else {
							this.messageHandler.postDelayed(this.segmentPollTask, 10000L);
						}
					}
				} else if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbFiles")) {
					// Courseware reply: rows replace the adapter data and keep the tab. An empty
					// list hides both the list and the tab.
					Courseware courseware = (Courseware) data;
					this.coursewareListView.onRefreshComplete();
					files = courseware.lvbFiles;
					if (!ListUtils.isNullOrEmpty(files)) {
						this.coursewareAdapter.setData(files);
						this.coursewareAdapter.notifyDataSetChanged();
						this.coursewareListView.setVisibility(View.VISIBLE);
						this.coursewareTabLayout.setVisibility(View.VISIBLE);
					} else {
						this.coursewareTabLayout.setVisibility(View.GONE);
						this.coursewareListView.setVisibility(View.GONE);
					}
				} else if (url.equals("http://api.liveapp.example/app/lvb/voice/getReceivedMessage")) {
					this.chatAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Puts the screen into the ended state. It marks the segment closed, stops rotation and the
	 * live timer, shows the cover with the expired tip, forces portrait, and clears
	 * needRestartOnStart so later rotations no longer re-layout.
	 */
	private void onLiveEnded() {
		this.live.segmentType = Live.TYPE_LIVE_CLOSE;
		this.screenHelper.rotateEnabled = false;
		this.showCoverImage();
		this.coverTipText.setVisibility(View.VISIBLE);
		this.coverTipText.setText(R.string.live_expired_label);
		// The viewer count stays visible only for a live stream.
		if (!this.isPlayback) {
			this.portraitNumberLayout.setVisibility(View.VISIBLE);
		}

		this.stopLiveTimer();
		this.backButton.setVisibility(View.VISIBLE);
		this.moreButton.setVisibility(View.VISIBLE);
		if (this.liveNumberData != null) {
			this.showUserNumber(this.liveNumberData.userNumber, this.liveNumberData.diamondNumber);
		}

		HttpLogger.i("orientation = " + this.getResources().getConfiguration().orientation);
		// An ended live forces portrait and relayouts immediately.
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.switchToPortrait();
		}

		this.needRestartOnStart = false;
		this.messageHandler.removeCallbacks(this.heartbeatTask);
		// A viewer with access restarts segment polling unless a poll is already scheduled.
		if (!this.segmentPollScheduled && (this.live.isBooked() || this.live.isFree() && !this.live.isPrivate)) {
			this.messageHandler.postDelayed(this.segmentPollTask, 10000L);
			this.segmentPollScheduled = true;
		}

	}

	@Override
	public void onBackPressed() {
		this.onBackAction();
	}
	
	/**
	 * In landscape, back only rotates to portrait. In portrait it stops the video, reports the
	 * close for a requested stream, leaves the chat room, then either asks for an evaluation or
	 * finishes.
	 */
	private void onBackAction() {
		if (isPortrait) {
			if (videoView != null) {
				videoView.stopPlayback();
			}

			// Tells the server the viewer left, for a logged-in viewer of a requested stream.
			if (playRequested && getYYApplication().isLogin()) {
				execute(LiveApi.userCloseLive(live.segmentId), false);
			}

			// Leaves the chat room only if it was joined.
			if (joinedChatRoom) {
				quitChatRoom();
			}

			// The evaluation dialog shows for a logged-in buyer of a started paid live that has an
			// order and has not been evaluated. Closing the dialog finishes; submitting sends
			// addReview, whose reply finishes.
			if (live != null && !live.isFree() && getYYApplication().isLogin()
					&& !getYYApplication().isSameUser(live.userId) && live.isBooked() && !live.isReviewed()
					&& live.orderId > 0L && live.isLiveStarted()) {
				DialogHelper.showEvaluateDialog(this, new DialogHelper.EvaluateCloseListener() {
					@Override
					public void onCloseClick() {
						if (descWebView != null) {
							descWebView.reload();
							descWebView = null;
						}
						finish();
					}
				}, new DialogHelper.EvaluateSubmitListener() {
					@Override
					public void onSubmitEvaluatelClick(String reviewContent, boolean isAnonymous, int reviewScore) {
						loadPage(OrderApi2.addReview(reviewScore, reviewContent, live.orderId,
								isAnonymous ? 1 : 0, null), R.string.processing);
					}
				});
			} else {
				// An uncollected live returns RESULT_OK to the caller with canceled_collect set to
				// true.
				if (live != null && !live.isCollect()) {
					Intent intent = new Intent();
					intent.putExtra("canceled_collect", true);
					setResult(RESULT_OK, intent);
				}

				if (descWebView != null) {
					descWebView.reload();
					descWebView = null;
				}
				finish();
			}
		} else {
			screenHelper.toggleScreen();
			if (chatTabSelected) {
				landscapeTitleBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Lays out portrait: the video width is the screen's short side and the height follows the
	 * aspect. A 1280x720 stream on a 1080 px side gives 720 * 1080 / 1280 = 607 px. A videoWidth
	 * of 0 falls back to 848:480.
	 */
	private void switchToPortrait() {
		this.relatedLayout.setVisibility(View.GONE);
		if (this.live != null && !ListUtils.isNullOrEmpty(this.live.connectSkillList)) {
			this.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.iv_recommend).setVisibility(View.GONE);
		}

		int width = this.getYYApplication().screenShortSide;
		int height;
		if (this.videoWidth == 0) {
			height = width * 480 / 848;
		} else {
			height = this.videoHeight * width / this.videoWidth;
		}

		if (this.portraitVideoParams == null) {
			this.portraitVideoParams = (LinearLayout.LayoutParams) this.videoLayout.getLayoutParams();
		}

		this.portraitVideoParams.width = width;
		this.portraitVideoParams.height = height;
		this.videoLayout.setLayoutParams(this.portraitVideoParams);
		if (this.landscapeVideoParams == null) {
			this.landscapeVideoParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
		}

		this.landscapeVideoParams.width = width;
		this.landscapeVideoParams.height = height;
		this.videoView.setLayoutParams(this.landscapeVideoParams);
		this.portraitLayout.setVisibility(View.VISIBLE);
		this.landscapeOverlay.setVisibility(View.GONE);
		this.backButton.setVisibility(View.VISIBLE);
		this.moreButton.setVisibility(View.VISIBLE);
		if (this.chatTabSelected) {
			this.inputLayout.setVisibility(View.VISIBLE);
		} else {
			this.inputLayout.setVisibility(View.GONE);
		}

		// Clears unsent input on every switch.
		this.inputEditText.setText("");
		this.isPortrait = true;
		// Recorded video shows the full-screen button and hides the landscape title and
		// definition. Live shows the portrait overlay.
		if (this.isPlayback) {
			this.fullScreenButton.setVisibility(View.VISIBLE);
			this.definitionText.setVisibility(View.GONE);
			this.videoTitleLayout.setVisibility(View.GONE);
			this.moreButton.setVisibility(View.VISIBLE);
			this.overlayBottom.setVisibility(View.GONE);
		} else {
			this.portraitOverlay.setVisibility(View.VISIBLE);
			this.overlayBottom.setVisibility(View.VISIBLE);
		}

		if (this.live != null && this.live.invite) {
			this.cardImage.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Android calls onStart right after onRestart, so on a restart screenHelper.start runs
		// twice with the same flag.
		this.screenHelper.start(this, this.needRestartOnStart);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.screenHelper.start(this, this.needRestartOnStart);
		// Returning to the screen reloads the detail, so booking and state changes made elsewhere
		// show up.
		this.requestLiveDetail(Long.valueOf(this.skillId));
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.screenHelper.stop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation changes re-layout only after a stream has started. The watermark image
		// follows the new orientation.
		if (this.needRestartOnStart) {
			if (this.screenHelper.isPortrait()) {
				this.watermarkImage.setImageResource(R.drawable.live_yuenr_portrait);
				this.switchToPortrait();
			} else {
				this.watermarkImage.setImageResource(R.drawable.live_yuenr_landscape);
				this.switchToLandscape();
			}
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touching the input goes through login with code 7. handleActionCode has no case for 7,
		// so nothing more runs after login.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (view.getId() == R.id.input_edittext) {
				this.checkLoginThen(7);
			} else if (view.getId() != R.id.live_root_layout
					&& view.getId() == R.id.portrait_chatroom_listview) {
			}
		}
		// Returns false so the touched view still receives the event.
		if (!this.touchEnabled && view.getId() == R.id.live_root_layout) {
			if (this.isPortrait) {
				this.portraitOverlay.setVisibility(View.VISIBLE);
				this.landscapeOverlay.setVisibility(View.GONE);
			} else {
				this.portraitOverlay.setVisibility(View.GONE);
				this.landscapeOverlay.setVisibility(View.VISIBLE);
			}
			this.backButton.setVisibility(View.VISIBLE);
			this.overlayBottom.setVisibility(View.VISIBLE);
			this.moreButton.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Lays out landscape: the height is the short side minus the visible frame's top, and the
	 * width follows the aspect. A 1080 px side, top 63 and a 1280x720 stream give a height of 1017
	 * and a width of 1017 * 1280 / 720 = 1808 px.
	 */
	private void switchToLandscape() {
		this.findViewById(R.id.iv_recommend).setVisibility(View.GONE);
		Rect visibleFrame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		int height = this.getYYApplication().screenShortSide - visibleFrame.top;
		this.portraitVideoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.portraitVideoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		this.videoLayout.setLayoutParams(this.portraitVideoParams);
		this.landscapeVideoParams.height = height;
		this.landscapeVideoParams.width = this.landscapeVideoParams.height * this.videoWidth / this.videoHeight;
		this.videoView.setLayoutParams(this.landscapeVideoParams);
		this.portraitLayout.setVisibility(View.GONE);
		// Recorded video shows the controller and, while the back button is visible, swaps it for
		// the title and definition. Live shows the landscape overlay.
		if (this.isPlayback) {
			this.playerController.show(3000);
			if (this.backButton.getVisibility() == View.VISIBLE) {
				this.videoTitleLayout.setVisibility(View.VISIBLE);
				this.backButton.setVisibility(View.GONE);
				this.definitionText.setVisibility(View.VISIBLE);
			}

			this.fullScreenButton.setVisibility(View.GONE);
			this.moreButton.setVisibility(View.GONE);
		} else {
			this.portraitOverlay.setVisibility(View.GONE);
			this.landscapeOverlay.setVisibility(View.VISIBLE);
			this.backButton.setVisibility(View.VISIBLE);
			this.overlayBottom.setVisibility(View.VISIBLE);
			this.moreButton.setVisibility(View.VISIBLE);
		}

		this.inputLayout.setVisibility(View.GONE);
		this.inputEditText.setText("");
		this.isPortrait = false;
		this.cardImage.setVisibility(View.GONE);
	}

	/**
	 * Reloads the live stream every 3 s while the segment is not closed. pollCount caps the chain
	 * at 60 steps after a reset to 0.
	 */
	private void retryStatusPoll() {
		// Post-increment: the check sees the old value, so values 0 to 59 post a step and the call
		// that finds 60 stops.
		if (this.pollCount++ < 60) {
			this.messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (LivePlayActivity.this.live.segmentType != Live.TYPE_LIVE_CLOSE) {
						LivePlayActivity.this.videoView.setVideoPath(LivePlayActivity.this.playUrl);
						LivePlayActivity.this.videoView.start();
						LivePlayActivity.this.retryStatusPoll();
					}

				}
			}, 3000L);
		}

	}

	/**
	 * Called on the first frame. If a retry chain is running, it hides the chain's cover and sets
	 * the count to 60, so the chain stops at its next step.
	 */
	private void hideFirstFrameCover() {
		if (this.pollCount != 60) {
			this.coverLayout.setVisibility(View.GONE);
			this.pollCount = 60;
		}

	}

	private boolean isSelfAnchor() {
		return this.getYYApplication().isSameUser(this.live.user.id);
	}

	@Override
	public void onRefresh() {
		if (this.playbackTabSelected) {
			if (this.live != null) {
				if (!DensityUtils.isNetworkAvailable(this)) {
					this.playbackListView.onRefreshComplete();
				}

				this.execute(LiveApi.getPlayBackList(this.live.segmentId, 0), false);
			}
		} else if (this.coursewareTabSelected) {
			this.execute(LiveApi.getCourseWare(this.live.skillId), false);
		}

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onCompletion(PLMediaPlayer player) {
		if (this.isPlayback) {
			this.isPlaybackEnded = true;
			this.replayButton.setVisibility(View.VISIBLE);
			this.progressBar.setEnabled(false);
		} else {
			HttpLogger.i("IjkMediaPlayer onCompletion \u64ad\u653e\u5b8c\u6210");
			this.stopLiveTimer();
			this.execute(LiveApi.isOver(this.live.segmentId), false);
		}
	}

	@Override
	public boolean onError(PLMediaPlayer player, int errorCode) {
		boolean handled = true;
		if (!this.isPlayback && this.live.segmentType == Live.TYPE_LIVE_CLOSE) {
			this.showCoverImage();
		} else {
			switch (errorCode) {
			case -875574520:
				HttpLogger.i("IjkMediaPlayer onError \u64ad\u653e\u8d44\u6e90\u4e0d\u5b58\u5728");
				// Recorded video shows a toast and returns true without a reload.
				if (this.isPlayback) {
					ToastHelper.showToast("\u56de\u653e\u6b63\u5728\u751f\u6210\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
					return handled;
				}
				ToastHelper.showToast("\u8be5\u76f4\u64ad\u5df2\u7ed3\u675f\uff0c\u8bf7\u89c2\u770b\u5176\u4ed6\u76f4\u64ad");
				break;
			case -825242872:
				HttpLogger.i("IjkMediaPlayer onError \u672a\u7ecf\u6388\u6743");
				ToastHelper.showToast(this.getString(R.string.network_connection_unstable));
				if (!this.isPlayback) {
					return false;
				}
				break;
			case -541478725:
				HttpLogger.i("IjkMediaPlayer onError \u7a7a\u7684\u64ad\u653e\u5217\u8868");
				if (this.isPlayback) {
					ToastHelper.showToast("\u56de\u653e\u6b63\u5728\u751f\u6210\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
					return handled;
				}
				ToastHelper.showToast("\u8be5\u76f4\u64ad\u5df2\u7ed3\u675f\uff0c\u8bf7\u89c2\u770b\u5176\u4ed6\u76f4\u64ad");
				break;
			case -2002:
				HttpLogger.i("IjkMediaPlayer onError \u8bfb\u53d6\u5e27\u8d85\u65f6");
				if (!this.isPlayback && DensityUtils.isNetworkAvailable(this)) {
					return false;
				}
				break;
			case -2001:
				HttpLogger.i("IjkMediaPlayer onError \u51c6\u5907\u8d85\u65f6");
				if (!this.isPlayback) {
					return false;
				}
				break;
			case -111:
				HttpLogger.i("IjkMediaPlayer onError \u670d\u52a1\u5668\u62d2\u7edd\u8fde\u63a5");
				ToastHelper.showToast(this.getString(R.string.network_connection_unstable));
				if (!this.isPlayback) {
					return false;
				}
				break;
			case -110:
				HttpLogger.i("IjkMediaPlayer onError \u8fde\u63a5\u8d85\u65f6");
				ToastHelper.showToast(this.getString(R.string.network_connection_unstable));
				if (!this.isPlayback) {
					return false;
				}
				break;
			case -11:
				HttpLogger.i("IjkMediaPlayer onError \u4e0e\u670d\u52a1\u5668\u8fde\u63a5\u65ad\u5f00");
				if (this.isPlayback) {
					ToastHelper.showToast(this.getString(R.string.network_connection_unstable));
				}
				break;
			case -5:
				HttpLogger.i("IjkMediaPlayer onError \u7f51\u7edc\u5f02\u5e38");
				if (this.isPlayback) {
					ToastHelper.showToast(this.getString(R.string.network_connection_unstable));
					break;
				}
				if (DensityUtils.isNetworkAvailable(this)) {
					return false;
				}
				break;
			case -2:
				HttpLogger.i("IjkMediaPlayer onError \u65e0\u6548\u7684URL");
				if (this.isPlayback) {
					ToastHelper.showToast(this.getString(R.string.network_connection_unstable));
				}
				break;
			case -1:
				HttpLogger.i("IjkMediaPlayer onError \u672a\u77e5\u9519\u8bef");
				break;
			default:
				HttpLogger.i("IjkMediaPlayer onError " + errorCode);
				break;
			}
			if (!this.isPlayback && this.live.segmentType == Live.TYPE_LIVE_CLOSE) {
				this.showCoverImage();
			} else {
				this.showLoadingAnimation(this.videoLoadingLayout, this.loadingLight);
				this.messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (LivePlayActivity.this.isPlayback) {
							LivePlayActivity.this.videoView.setVideoPath(LivePlayActivity.this.playbackUrl);
						} else {
							LivePlayActivity.this.videoView.setVideoPath(LivePlayActivity.this.playUrl);
						}
						LivePlayActivity.this.videoView.start();
					}
				}, 3000L);
			}
		}
		return handled;
	}

	@Override
	public boolean onInfo(PLMediaPlayer player, int what, int extra) {
		switch (what) {
		case 1:
			HttpLogger.i("IjkMediaPlayer onInfo \u672a\u77e5\u6d88\u606f");
			break;
		case 3:
			HttpLogger.i("IjkMediaPlayer onInfo \u7b2c\u4e00\u5e27\u89c6\u9891\u5df2\u6210\u529f\u6e32\u67d3");
			this.hideFirstFrameCover();
			break;
		case 701:
			HttpLogger.i("IjkMediaPlayer onInfo \u5f00\u59cb\u7f13\u51b2");
			break;
		case 702:
			HttpLogger.i("IjkMediaPlayer onInfo \u505c\u6b62\u7f13\u51b2");
			break;
		case 10002:
			HttpLogger.i("IjkMediaPlayer onInfo \u7b2c\u4e00\u5e27\u97f3\u9891\u5df2\u6210\u529f\u64ad\u653e");
			break;
		default:
			HttpLogger.i("IjkMediaPlayer onInfo " + what);
			break;
		}
		this.coverLayout.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onPrepared(PLMediaPlayer player) {
		HttpLogger.i("IjkMediaPlayer onPrepared \u89c6\u9891\u88c5\u8f7d\u5b8c\u6210");
		if (this.isPlayback) {
			this.watermarkImage.setVisibility(View.GONE);
			this.replayButton.setVisibility(View.GONE);
			if (this.isPortrait) {
				this.switchToPortrait();
			}
			// seekTarget holds the last ticked position, so a reload after an error resumes near
			// where playback stopped. startPlayer zeroes it for a new item.
			if (seekTarget > 0L) {
				this.videoView.seekTo(seekTarget);
				this.playerHandler.removeMessages(2);
				this.isSeeking = false;
			}
			this.progressBar.setEnabled(true);
			this.updatePlayPauseIcon();
		} else {
			this.watermarkImage.setVisibility(View.VISIBLE);
			// The heartbeat starts once per activity. Later prepares of the live stream only restart
			// the timer and playback.
			if (!this.playStarted) {
				this.playStarted = true;
				this.requestUserNumber();
			}
			this.startLiveTimer();
			this.hideLoadingAnimation(this.loadingLight);
			this.videoView.start();
		}
	}

	@Override
	public void onVideoSizeChanged(PLMediaPlayer player, int width, int height) {
		HttpLogger.i("IjkMediaPlayer onVideoSizeChanged \u64ad\u653e\u5668\u53d1\u751f\u6539\u53d8");
		this.rawVideoHeight = height;
		if (!this.isVideoSizeKnown && width > 0 && height > 0 && width > height) {
			this.videoWidth = width;
			this.videoHeight = height;
			if (this.isPortrait) {
				this.switchToPortrait();
			} else {
				this.switchToLandscape();
			}
			this.isVideoSizeKnown = true;
			if (this.isPortrait && !this.isPlayback) {
				this.portraitFullscreenButton.setVisibility(View.VISIBLE);
			}
			this.adjustFlashMargins();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (!this.isPlaybackEnded) {
			this.isSeeking = true;
			this.playerController.show(3600000);
			this.playerHandler.removeMessages(2);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			final long position = this.videoDuration * progress / 1000L;
			this.playerHandler.removeCallbacks(this.pendingSeekTask);
			this.pendingSeekTask = new Runnable() {
				@Override
				public void run() {
					LivePlayActivity.this.videoView.seekTo(position);
				}
			};
			this.playerHandler.postDelayed(this.pendingSeekTask, 200L);
			this.currentTimeText.setText(formatDuration(position));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Final seek to the released position; progress ticks resume after 1 s.
		this.videoView.seekTo(this.videoDuration * seekBar.getProgress() / 1000L);
		this.playerController.show(3600000);
		this.playerHandler.removeMessages(2);
		this.isSeeking = false;
		this.playerHandler.sendEmptyMessageDelayed(2, 1000L);
	}

	private void initAnimationListeners() {
		// Overlay views are hidden or shown when their slide ends. The title is hidden at the end
		// of its slide only in landscape.
		this.hideOverlayAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LivePlayActivity.this.controlOverlay.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		this.showOverlayAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LivePlayActivity.this.controlOverlay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		this.showTitleAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		this.hideTitleAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!LivePlayActivity.this.isPortrait) {
					LivePlayActivity.this.videoTitleLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Builds the popup once, with only the 720 entry visible. Each call shows it below the anchor
	 * and keeps the controls up for an hour.
	 */
	private void showDefinitionPopup(View anchor) {
		this.playerController.show(3600000);
		if (this.definitionPopup == null) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService("layout_inflater");
			View view = inflater.inflate(R.layout.popup_definition, null);
			this.definition360Text = (TextView) view.findViewById(R.id.tv_defihnition_360);
			this.definition480Text = (TextView) view.findViewById(R.id.tv_defihnition_480);
			this.definition720Text = (TextView) view.findViewById(R.id.tv_definition_720);
			ImageView line480 = (ImageView) view.findViewById(R.id.line_480);
			ImageView line360 = (ImageView) view.findViewById(R.id.line_360);
			this.definitionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.definition480Text.setVisibility(View.GONE);
			line480.setVisibility(View.GONE);
			this.definition360Text.setVisibility(View.GONE);
			line360.setVisibility(View.GONE);
		}

		this.definitionPopup.setFocusable(true);
		this.definitionPopup.setOutsideTouchable(true);
		this.definitionPopup.setBackgroundDrawable(new BitmapDrawable());
		int offsetX = -this.definitionPopup.getWidth() / 2 + anchor.getWidth() / 2;
		this.definitionPopup.showAsDropDown(anchor, offsetX, 4);
		this.definition720Text.setOnClickListener(this);
	}

	/**
	 * Installs the touch handler on the given view, unless the view's id is overlay.
	 */
	private void bindTouchSeek(View target) {
		if (target.getId() != R.id.overlay) {
			target.setOnTouchListener(new View.OnTouchListener() {
				
				long previousTap = 0L;
				long lastTap = 0L;
				// Taps less than 500 ms apart count as a double tap.
				long doubleTapWindow = 500L;
				Runnable tapRunnable = new Runnable() {
					@Override
					public void run() {
						// One tap toggles the controls; two or more toggle play while recorded
						// video has not ended. For taps at 0 and 300 ms, the first posts this task
						// for 500 ms, and the second cancels it and runs it at once with tapCount
						// 2.
						if (tapCount <= 1) {
							toggleControls();
						} else if (!isPlaybackEnded && isPlayback) {
							togglePlayPause();
							tapCount = 0;
						}
						tapCount = 0;
					}
				};

				@Override
				public boolean onTouch(View touchedView, MotionEvent event) {
					boolean consumed = false;
					// Only recorded video without the cover reacts; in every other case the event
					// is consumed and ignored.
					if (!LivePlayActivity.this.coverImage.isShown() && LivePlayActivity.this.isPlayback) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							LivePlayActivity.this.touchStartX = event.getX();
							LivePlayActivity.this.dragStartPosition = LivePlayActivity.this.videoView.getCurrentPosition();
							break;
						case MotionEvent.ACTION_UP:
							// A touch-up without a drag counts as a tap. After a drag, it seeks to
							// seekTarget instead.
							if (!LivePlayActivity.this.isDragging 
							|| LivePlayActivity.this.isPlaybackEnded) {
								
								previousTap = lastTap;
								lastTap = System.currentTimeMillis();
								if (lastTap - previousTap < doubleTapWindow) {
									touchedView.removeCallbacks(tapRunnable);
									++tapCount;
									touchedView.postDelayed(tapRunnable, 0L);
								} else {
									++tapCount;
									touchedView.postDelayed(tapRunnable, doubleTapWindow);
								}
							} else {
								// Seeks to the drag target, then restarts the progress ticks after
								// 1 s.
								LivePlayActivity.this.videoView.seekTo(LivePlayActivity.this.seekTarget);
								LivePlayActivity.this.isDragging = false;
								LivePlayActivity.this.playerHandler.removeMessages(2);
								LivePlayActivity.this.isSeeking = false;
								LivePlayActivity.this.playerHandler.sendEmptyMessageDelayed(2, 1000L);
								return true;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (!LivePlayActivity.this.isPlaybackEnded) {
								// A right drag over 50 px adds its share of the bar width times
								// the duration. Starting at 60,000 ms, 270 px of a 900 px bar on a
								// 600,000 ms video gives 240,000 ms and progress 400. A target
								// beyond the duration becomes 0.
								if (event.getX() - LivePlayActivity.this.touchStartX > 50.0F) {
									LivePlayActivity.this.isDragging = true;
									LivePlayActivity.this.seekTarget = (long) ((double) LivePlayActivity.this.dragStartPosition + (double) (event.getX() - LivePlayActivity.this.touchStartX) * 1.0D
											/ (double) LivePlayActivity.this.progressBar.getMeasuredWidth() * (double) LivePlayActivity.this.videoView.getDuration());
									if (LivePlayActivity.this.seekTarget > LivePlayActivity.this.videoDuration) {
										LivePlayActivity.this.seekTarget = 0L;
									}

									LivePlayActivity.this.progressBar.setProgress((int) ((double) LivePlayActivity.this.seekTarget * 1.0D
											/ (double) LivePlayActivity.this.videoDuration * 1000.0D));
									LivePlayActivity.this.playerController.show(3600000);
									LivePlayActivity.this.playerHandler.removeMessages(2);
									LivePlayActivity.this.currentTimeText.setText(LivePlayActivity.formatDuration(LivePlayActivity.this.seekTarget));
									consumed = false;
									return consumed;
								}

								// A left drag of 50 px or more works the same way from a position
								// above 0, clamping a negative target to 0. Smaller moves clear
								// isDragging.
								if (LivePlayActivity.this.touchStartX - event.getX() >= 50.0F
										&& LivePlayActivity.this.videoView.getCurrentPosition() > 0L) {
									LivePlayActivity.this.isDragging = true;
									LivePlayActivity.this.playerController.show(3600000);
									LivePlayActivity.this.seekTarget = (long) ((double) LivePlayActivity.this.dragStartPosition + (double) (event.getX() - LivePlayActivity.this.touchStartX) * 1.0D
											/ (double) LivePlayActivity.this.progressBar.getMeasuredWidth() * (double) LivePlayActivity.this.videoView.getDuration());
									if (LivePlayActivity.this.seekTarget >= 0L) {
										LivePlayActivity.this.progressBar.setProgress((int) ((double) LivePlayActivity.this.seekTarget * 1.0D
												/ (double) LivePlayActivity.this.videoDuration * 1000.0D));
									} else {
										LivePlayActivity.this.seekTarget = 0L;
										LivePlayActivity.this.progressBar.setProgress(0);
									}

									LivePlayActivity.this.playerHandler.removeMessages(2);
									LivePlayActivity.this.currentTimeText.setText(LivePlayActivity.formatDuration(LivePlayActivity.this.seekTarget));
								} else {
									LivePlayActivity.this.isDragging = false;
								}
							}
							break;
						default:
							break;
						}

						consumed = true;
						return consumed;
					} else {
						consumed = true;
						return consumed;
					}
				}
				
			});
		}
	}

	/**
	 * After the end, restarts from 0 and clears the ended state; otherwise toggles between pause
	 * and play. The icon is updated in both cases.
	 */
	private void replayOrTogglePlay() {
		if (this.isPlaybackEnded) {
			this.videoView.seekTo(0L);
			this.progressBar.setProgress(0);
			seekTarget = 0L;
			this.replayButton.setVisibility(View.GONE);
			this.isPlaybackEnded = false;
			this.videoView.start();
			this.updatePlayPauseIcon();
		} else {
			if (this.videoView.isPlaying()) {
				this.videoView.pause();
			} else {
				this.videoView.start();
				this.replayButton.setVisibility(View.GONE);
			}
			this.updatePlayPauseIcon();
		}
	}

	private void togglePlayPause() {
		this.replayOrTogglePlay();
	}

	private void toggleControls() {
		if (this.playerController.isShowing()) {
			this.playerController.hide();
		} else {
			this.playerController.show(3600000);
		}

	}

	/**
	 * Moves the bar, buffer mark and labels to the player position and returns that position. At
	 * 150,000 of 600,000 ms the bar is at 250, and a 40 percent buffer gives secondary progress
	 * 400. A non-positive duration leaves the bar where it was.
	 */
	private long updateProgress() {
		long position = this.videoView.getCurrentPosition();
		long duration = this.videoView.getDuration();
		if (this.progressBar != null) {
			long progress;
			if (duration > 0L) {
				progress = 1000L * position / duration;
				this.progressBar.setProgress((int) progress);
			}

			int bufferPercentage = this.videoView.getBufferPercentage();
			this.progressBar.setSecondaryProgress(bufferPercentage * 10);
		}

		this.videoDuration = duration;
		this.totalTimeText.setText(formatDuration(this.videoDuration));
		this.currentTimeText.setText(formatDuration(position));
		return position;
	}

	private void updatePlayPauseIcon() {
		if (this.videoView.isPlaying()) {
			this.playPauseButton.setImageResource(R.drawable.media_pause_btn_selector);
		} else {
			this.playPauseButton.setImageResource(R.drawable.media_play_btn_selector);
		}
	}

	private void showPasswordDialog() {
		// The entered password goes to the server, and the password branch of onDataReceived
		// handles the reply.
		DialogHelper.showLivePassword(this, new DialogHelper.PasswordListener() {
			@Override
			public void onPasswordClick(Dialog dialog, View view, String password) {
				LivePlayActivity.this.loadPage(LiveApi.checkPassword(LivePlayActivity.this.skillId, password), 
						R.string.check_password);
			}

			@Override
			public void onCancel() {
				LivePlayActivity.this.payAfterLogin = false;
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.lv_related:
			// The list position indexes connectSkillList directly.
			this.startUserSkillDetailActivity(this.live.connectSkillList.get(position).id, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemUserNameClick(User user) {
		// The panel opens through login code 16387. The input stays visible in portrait and hidden
		// in landscape.
		this.pendingUser = user;
		this.checkLoginThen(16387);
		if (this.isPortrait) {
			this.landscapeTitleBar.setVisibility(View.VISIBLE);
			this.inputLayout.setVisibility(View.VISIBLE);
		} else {
			this.inputLayout.setVisibility(View.GONE);
		}

		this.hideKeyboard();
	}

	@Override
	protected void onErrorResponse(String url, String code, String message) {
		super.onErrorResponse(url, code, message);
		if (url.equals("http://api.liveapp.example/app/lvb/getLvbPlayBackList")) {
			this.playbackListView.onRefreshComplete();
		} else if (url.equals("http://api.liveapp.example/app/lvb/userControl/judgePwd")) {
			this.payAfterLogin = false;
		} else if (url.equals("http://api.liveapp.example/app/lvb/getLvbSegmentType")) {
			if (this.live.segmentType != Live.TYPE_LIVE_CURRENT || this.live.isCurrentLiveSkill() && !this.live.isBooked()) {
				this.messageHandler.postDelayed(this.segmentPollTask, 10000L);
			}
		} else if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbFiles")) {
			this.coursewareListView.onRefreshComplete();
		}

	}

	@Override
	protected void onRequestFailed(String url) {
		super.onRequestFailed(url);
		if (url.equals("http://api.liveapp.example/app/lvb/getLvbPlayBackList")) {
			this.playbackListView.onRefreshComplete();
		} else if (url.equals("http://api.liveapp.example/app/lvb/userControl/judgePwd")) {
			this.payAfterLogin = false;
		} else if (url.equals("http://api.liveapp.example/app/lvb/getLvbSegmentType")) {
			if (this.live.segmentType != Live.TYPE_LIVE_CURRENT || this.live.isCurrentLiveSkill() && !this.live.isBooked()) {
				this.messageHandler.postDelayed(this.segmentPollTask, 10000L);
			}
		} else if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbFiles")) {
			this.coursewareListView.onRefreshComplete();
		}

	}

	@Override
	protected void onNoNetwork(String url) {
		super.onRequestFailed(url);
		if (url.equals("http://api.liveapp.example/app/lvb/getLvbSegmentType") 
				&& (this.live.segmentType != Live.TYPE_LIVE_CURRENT || this.live.isCurrentLiveSkill() 
						&& !this.live.isBooked())) {
			this.messageHandler.postDelayed(this.segmentPollTask, 10000L);
		}

	}

	/**
	 * 该方法为轮询直播状态
	 */
	protected Runnable segmentPollTask = new Runnable() {
		@Override
		public void run() {
			// Requests the segment type. The reply either opens the player or posts this task
			// again in 10 s.
			LivePlayActivity.this.execute(LiveApi.getLiveSegment(LivePlayActivity.this.live.segmentId), false);
		}
	};

	private void dispatchFlashMessage(int position, LiveMessage message, int score) {
		// Position 0 goes to the upper banner and any other position to the lower one.
		if (position == 0) {
			this.showFlashView(position, this.portraitUpFlashLayout, this.upFlashAvatarPortrait, this.upFlashNamePortrait, this.upFlashContentPortrait, this.upFlashIconPortrait, this.upFlashScorePortrait, message, score);
		} else {
			this.showFlashView(position, this.portraitDownFlashLayout, this.downFlashAvatarPortrait, this.downFlashNamePortrait, this.downFlashContentPortrait, this.downFlashIconPortrait, this.downFlashScorePortrait, message, score);
		}

	}

	private void enterCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second full-screen view is refused at once while one is showing. Otherwise the view
		// goes into a black container that covers the whole decor view, and the window goes full
		// screen.
		if (this.customView != null) {
			callback.onCustomViewHidden();
		} else {
			this.getWindow().getDecorView();
			FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
			this.customViewContainer = new LivePlayActivity.FullScreenLayout(this);
			this.customViewContainer.addView(view, matchParentParams);
			decorView.addView(this.customViewContainer, matchParentParams);
			this.customView = view;
			this.setFullscreenFlag(false);
			this.customViewCallback = callback;
		}

	}

	private void exitCustomView() {
		// Undoes enterCustomView: leaves full screen, removes the container, notifies the web view
		// and shows it again.
		if (this.customView != null) {
			this.setFullscreenFlag(true);
			FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
			decorView.removeView(this.customViewContainer);
			this.customViewContainer = null;
			this.customView = null;
			this.customViewCallback.onCustomViewHidden();
			this.descWebView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDownClick(String url) {
		this.downloadUrl = url;
		if (this.live != null && this.live.isBooked()) {
			if (!this.getYYApplication().externalStorageAvailable) {
				ToastHelper.showToast(R.string.no_sdcard_to_download_video);
			} else if (this.getYYApplication().downloadingUrls.contains(url)) {
				ToastHelper.showToast(R.string.video_download_ing);
			} else if (StringUtils.isFileExist(url)) {
				String localPath = YYApplication.getInstance().videoPath + url.substring(url.lastIndexOf("/") + 1);
				StringUtils.openFile(this, new File(localPath));
			} else {
				ToastHelper.showToast(R.string.video_download_start);
				Intent intent = new Intent(this, DownloadVideoService.class);
				intent.putExtra("video_url", url);
				this.startService(intent);
			}
		} else {
			this.checkLoginThen(12);
		}

	}

	private void setFullscreenFlag(boolean exitFullscreen) {
		// Passing true clears FLAG_FULLSCREEN, and false sets it.
		int flags = exitFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	
	/**
	 * Black container for the description's full-screen video; it consumes every touch that
	 * reaches it.
	 */
	static class FullScreenLayout extends FrameLayout {
		public FullScreenLayout(Context context) {
			super(context);
			this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}

	/**
	 * Runs player messages against the activity returned by getOwner.
	 */
	class PlayerHandler extends WeakHandler<LivePlayActivity> {
		public PlayerHandler(LivePlayActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			LivePlayActivity owner = this.getOwner();
			if (owner != null && owner.videoView != null) {
				switch (msg.what) {
				case 1:
					owner.playerController.hide();
					break;
				case 2:
					long position = owner.updateProgress();
					// Each tick stores the current position in the activity's seekTarget. onPrepared
					// seeks back to it after the player is re-prepared, such as after the error
					// reload.
					owner.seekTarget = position;
					// The next tick aligns to the next whole second of playback. At 12,345 ms the
					// delay is 1000 - 345 = 655 ms.
					this.sendMessageDelayed(this.obtainMessage(2), 1000L - position % 1000L);
					owner.updatePlayPauseIcon();
					break;
				case 3:
					LivePlayActivity.this.replayOrTogglePlay();
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * The controller the video view talks to. It keeps no state of its own and works through the
	 * activity's fields.
	 */
	class PlayerController implements IMediaController {
		private PlayerController() {}

		@Override
		public void setAnchorView(View view) {
		}

		@Override
		public void setMediaPlayer(IMediaController.MediaPlayerControl control) {
			if (LivePlayActivity.this.isPlayback) {
				LivePlayActivity.this.updatePlayPauseIcon();
			}

		}

		@Override
		public void show() {
			// The default timeout is 3 s.
			this.show(3000);
		}

		@Override
		public void show(int timeout) {
			HttpLogger.i("VideoController show");
			if (LivePlayActivity.this.isPlayback) {
				if (!LivePlayActivity.this.controlsShowing) {
					LivePlayActivity.this.controlOverlay.setVisibility(View.VISIBLE);
					LivePlayActivity.this.controlOverlay.startAnimation(LivePlayActivity.this.showOverlayAnim);
					if (!LivePlayActivity.this.isPortrait) {
						LivePlayActivity.this.videoTitleLayout.setVisibility(View.VISIBLE);
						LivePlayActivity.this.videoTitleLayout.startAnimation(LivePlayActivity.this.showTitleAnim);
						LivePlayActivity.this.definitionText.setVisibility(View.VISIBLE);
					} else {
						LivePlayActivity.this.videoTitleLayout.setVisibility(View.GONE);
						LivePlayActivity.this.definitionText.setVisibility(View.GONE);
					}

					LivePlayActivity.this.controlsShowing = true;
				}

				LivePlayActivity.this.updatePlayPauseIcon();
				LivePlayActivity.this.playerHandler.sendEmptyMessage(2);
				if (timeout != 0) {
					LivePlayActivity.this.playerHandler.removeMessages(1);
					LivePlayActivity.this.playerHandler
					.sendMessageDelayed(LivePlayActivity.this.playerHandler.obtainMessage(1), timeout);
				}
			} else if (!LivePlayActivity.this.controlsShowing) {
				if (LivePlayActivity.this.isPortrait) {
					LivePlayActivity.this.portraitOverlay.setVisibility(View.VISIBLE);
					LivePlayActivity.this.landscapeOverlay.setVisibility(View.GONE);
				} else {
					LivePlayActivity.this.portraitOverlay.setVisibility(View.GONE);
					LivePlayActivity.this.landscapeOverlay.setVisibility(View.VISIBLE);
				}

				LivePlayActivity.this.backButton.setVisibility(View.VISIBLE);
				LivePlayActivity.this.overlayBottom.setVisibility(View.VISIBLE);
				LivePlayActivity.this.moreButton.setVisibility(View.VISIBLE);
				if (LivePlayActivity.this.relatedLayout.getVisibility() == View.VISIBLE) {
					LivePlayActivity.this.relatedLayout.setVisibility(View.GONE);
				}

				if (LivePlayActivity.this.adLayout.getVisibility() == View.VISIBLE) {
					LivePlayActivity.this.adLayout.setVisibility(View.GONE);
				}

				if (LivePlayActivity.this.noticeLayout.getVisibility() == View.VISIBLE) {
					LivePlayActivity.this.noticeLayout.setVisibility(View.GONE);
				}

				if (!LivePlayActivity.this.isPortrait && LivePlayActivity.this.inputLayout.getVisibility() == View.VISIBLE) {
					LivePlayActivity.this.inputLayout.setVisibility(View.GONE);
				}

				LivePlayActivity.this.controlsShowing = true;
			}

		}

		@Override
		public boolean isShowing() {
			HttpLogger.i("VideoController isShowing = " + LivePlayActivity.this.controlsShowing);
			return LivePlayActivity.this.controlsShowing;
		}

		@Override
		public void hide() {
			HttpLogger.i("VideoController hide");
			if (LivePlayActivity.this.isPlayback) {
				if (LivePlayActivity.this.controlsShowing && !LivePlayActivity.this.isDragging) {
					try {
						LivePlayActivity.this.playerHandler.removeMessages(2);
						if (!LivePlayActivity.this.isPortrait) {
							LivePlayActivity.this.videoTitleLayout.startAnimation(LivePlayActivity.this.hideTitleAnim);
						}

						LivePlayActivity.this.controlOverlay.startAnimation(LivePlayActivity.this.hideOverlayAnim);
					} catch (IllegalArgumentException e) {
					}

					LivePlayActivity.this.controlsShowing = false;
				}
			} else if (LivePlayActivity.this.relatedLayout.getVisibility() == View.VISIBLE) {
				LivePlayActivity.this.relatedLayout.setVisibility(View.GONE);
			} else if (LivePlayActivity.this.noticeLayout.getVisibility() == View.VISIBLE) {
				LivePlayActivity.this.noticeLayout.setVisibility(View.GONE);
				LivePlayActivity.this.hideKeyboard();
			} else if (!LivePlayActivity.this.isPortrait && LivePlayActivity.this.inputLayout.getVisibility() == View.VISIBLE) {
				LivePlayActivity.this.inputLayout.setVisibility(View.GONE);
			} else {
				if (LivePlayActivity.this.controlsShowing) {
					LivePlayActivity.this.portraitOverlay.setVisibility(View.GONE);
					LivePlayActivity.this.landscapeOverlay.setVisibility(View.GONE);
					LivePlayActivity.this.backButton.setVisibility(View.GONE);
					LivePlayActivity.this.overlayBottom.setVisibility(View.GONE);
					LivePlayActivity.this.moreButton.setVisibility(View.GONE);
					LivePlayActivity.this.controlsShowing = false;
					LivePlayActivity.this.adLayout.setVisibility(View.GONE);
				}

				if (LivePlayActivity.this.noticeLayout != null) {
					LivePlayActivity.this.noticeLayout.setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void setEnabled(boolean enabled) {
			HttpLogger.i("VideoController setEnabled = " + enabled);
			LivePlayActivity.this.touchEnabled = enabled;
		}
	}

}
