/*
 * Base screen for a live broadcast room, shared by the viewer and camera activities. It joins a
 * chat room through the Rong IM client, lists chat messages, animates gift banners, runs the
 * viewer-count heartbeat and the live timer, and drives the user panel and room management
 * actions. Incoming messages reach onReceived, are posted to the UI thread through messageHandler
 * and are appended to chatAdapter. Gift messages also go into pendingMessages, which a background
 * MessageDispatcher drains, placing each gift on the upper or lower banner and posting the drawing
 * back to the UI thread. Server responses return through onDataReceived, matched on the request
 * URI, and onDestroy stops the threads, the heartbeat and the receiver.
 */
package com.nordavel.yuenr.live.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.LiveNumberData;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.LiveMessage;
import com.nordavel.yuenr.live.model.ManagerStatus;
import com.nordavel.yuenr.ui.base.BaseDetailActivity;
import com.nordavel.yuenr.view.ChatRefreshLayout;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import unnamed.ChatMessageAdapter;
import unnamed.CollectionStatusResult;
import unnamed.DensityUtils;
import unnamed.DialogHelper;
import unnamed.ErrorLogApi;
import unnamed.FollowApi;
import unnamed.HttpLogger;
import unnamed.ImageLoaderHelper;
import unnamed.LiveApi;
import unnamed.LiveRelatedServiceAdapter;
import unnamed.ListUtils;
import unnamed.PendingMessage;
import unnamed.RongCloudApi;
import unnamed.BaseResponse;
import unnamed.StringUtils;
import unnamed.TextFormatUtils2;
import unnamed.TokenHolder;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;
import unnamed.WeakHandler;

/**
 * Subclasses supply the layout and may override the empty hooks onMessageAdded,
 * onNotificationReceived, updateManagerCount and onPortraitFlashMessage. The base class checks for
 * LivePlayActivity and LiveCameraActivity at run time to decide which portrait views and buttons
 * exist.
 */
public abstract class BaseLiveActivity extends BaseDetailActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
		ChatMessageAdapter.OnItemUserNameClickListener, ChatRefreshLayout.RefreshListener,
		RongIMClient.OnReceiveMessageListener {

	/**
	 * UI updates from the dispatcher and timer threads, the heartbeat loop, the banner hide timers
	 * and the ad timeout are all posted through this handler, so removing heartbeatTask from it
	 * stops the polling loop.
	 */
	protected MessageHandler messageHandler = new MessageHandler(this);

	protected View userNumberLayout;
	protected TextView userNumberText;
	protected TextView timeLengthText;
	protected ListView chatroomListView;

	/**
	 * 横屏
	 */
	protected View upFlashLayout;
	/**
	 * Views of the upper landscape gift banner, found by initFlashViews inside up_flash_layout;
	 * showLandscapeFlash uses them for index 0.
	 */
	protected ImageView upFlashAvatar;
	protected TextView upFlashName;
	protected TextView upFlashContent;
	protected ImageView upFlashIcon;
	protected TextView upFlashScore;

	/**
	 * Lower landscape banner, found by the same child ids inside down_flash_layout;
	 * showLandscapeFlash uses it for any index other than 0.
	 */
	protected View downFlashLayout;
	protected ImageView downFlashAvatar;
	protected TextView downFlashName;
	protected TextView downFlashContent;
	protected ImageView downFlashIcon;
	protected TextView downFlashScore;

	/**
	 * Recommended-skill banner, shown for five seconds by updateConnectSkill and opened as a skill
	 * detail when tapped.
	 */
	protected View adLayout;
	protected ImageView adImage;
	protected TextView adTitleText;
	protected TextView adPriceText;

	protected ListView relatedSkillListView;
	protected RelativeLayout relatedLayout;
	protected View emptyRelatedView;

	/**
	 * 竖屏
	 */
	protected View portraitUpFlashLayout;
	/**
	 * MessageDispatcher only reads the visibility of these portrait banners; their content is
	 * drawn by the subclass in onPortraitFlashMessage.
	 */
	protected View portraitDownFlashLayout;

	protected View inputLayout;
	protected View inputEditTextLayout;
	protected EditText inputEditText;
	protected ImageButton anchorSendButton;
	protected Button sendButton;

	protected ImageView upFlashAvatarPortrait;
	protected TextView upFlashNamePortrait;
	protected TextView upFlashContentPortrait;
	protected ImageView upFlashIconPortrait;
	protected TextView upFlashScorePortrait;

	protected ImageView downFlashAvatarPortrait;
	protected TextView downFlashNamePortrait;
	protected TextView downFlashContentPortrait;
	protected ImageView downFlashIconPortrait;
	protected TextView downFlashScorePortrait;

	protected ChatMessageAdapter chatAdapter;

	protected User selectedUser;
	/**
	 * Latest heartbeat result, read by updateConnectSkill and by the ad click, so it stays null
	 * until the first heartbeat response arrives.
	 */
	protected LiveNumberData liveNumberData;
	/**
	 * Sends one heartbeat request; the heartbeat response schedules this task again, which forms a
	 * polling loop until onDestroy removes it.
	 */
	protected Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			requestUserNumber();
		}
	};
	protected String chatroomId;
	protected long liveId;
	protected long liveNo;
	protected Live live;
	protected ChatRefreshLayout chatRefreshLayout;
	protected ChatRefreshLayout liveRefreshLayout;

	/**
	 * 用户信息面板
	 */
	protected View userPanelLayout;
	private ImageView userPanelAvatarImage;
	private TextView userPanelNameText;
	private View userPanelGenderLayout;
	private ImageView userPanelGenderImage;
	private TextView userPanelAgeText;
	private TextView userPanelLiveNumText;
	private TextView userPanelFollowNumText;
	private TextView userPanelFollowerNumText;
	protected User anchorUser;
	private Button userPanelFollowButton;
	private Button userPanelReplyButton;
	/**
	 * True while the current user manages this room; set and cleared by set-manager and
	 * cancel-manager chat messages that name the current user.
	 */
	protected boolean isManager;
	/**
	 * Set only when the camera activity opens the manager list from the manage dialog.
	 */
	protected boolean openedManagerList;
	protected boolean isAnchor;
	protected boolean playStarted;
	protected Button manageButton;

	protected LiveRelatedServiceAdapter relatedServiceAdapter;
	protected List<SkillBasicInfo> relatedSkillList;
	/**
	 * 竖屏用户信息板
	 */
	protected View portraitUserPanelLayout;
	private View portraitPlaceholderView;
	private ImageView portraitAvatarImage;
	private TextView portraitNameText;
	private ImageView portraitGenderImage;
	private TextView portraitAgeText;
	private TextView portraitLiveNumText;
	private TextView portraitFollowNumText;
	private TextView portraitFollowerNumText;
	private Button portraitFollowButton;
	private Button portraitReplyButton;
	protected TextView portraitManageText;
	protected View portraitPanelContainer;
	/**
	 * Read by the dispatcher thread to choose between portrait and landscape banners.
	 */
	protected boolean isPortrait = false;
	/**
	 * Incremented once a second by the LiveTimer thread whether or not the timer is paused.
	 */
	protected int liveSeconds;
	protected boolean fullscreenFlag = false;
	/**
	 * FlashHideRunnable resets this to 0 when the banner it hides carried the gift id held in
	 * lastGoodId and was sent by the current user.
	 */
	private int lastFlashSide = -1;
	private long lastGoodId = -1;

	/**
	 * Loaded once in onCreate and replayed on a banner's count text each time another gift lands
	 * on that banner.
	 */
	private Animation flashScaleAnimation;
	private Animation loadingAnimation;

	/**
	 * Hide task of each banner; it is replaced and posted again whenever another gift lands on a
	 * visible banner, so a banner stays up for 3 seconds after its last gift.
	 */
	private FlashHideRunnable upFlashHideTask;
	private FlashHideRunnable downFlashHideTask;

	/**
	 * Set only from the join success callback.
	 */
	protected boolean joinedChatRoom = false;
	private LiveTimer liveTimer = new LiveTimer();
	private MessageDispatcher messageDispatcher = new MessageDispatcher();
	/**
	 * Thread running messageDispatcher; kept so stopHandleMessage can interrupt a blocking take on
	 * the queue.
	 */
	private Thread messageDispatcherThread;
	/**
	 * 待显示的礼物消息队列
	 */
	private BlockingQueue<PendingMessage> pendingMessages = new PriorityBlockingQueue<PendingMessage>();
	/**
	 * Creation time of the activity; received gifts and notifications sent at or before this
	 * moment are still listed in the chat but are not animated or forwarded.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Sent time of the newest listed message, refreshed by updateLastSentTime just before each
	 * send; 0 when the list is empty.
	 */
	protected long lastSentTime;

	/**
	 * Set only by the ban item of the manage dialog and cleared by the set-manager and
	 * manager-list items; the manager-status response acts only while it is true.
	 */
	private boolean banRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flashScaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.gift_flash_scale);

		try {
			// Registering LiveMessage lets the client decode room messages into that type;
			// onReceived later casts every non-private message content to it.
			RongIMClient.registerMessageType(LiveMessage.class);
		} catch (AnnotationNotFoundException e1) {
			e1.printStackTrace();
		}
		// Routes incoming chat messages of this client to onReceived.
		RongIMClient.setOnReceiveMessageListener(this);

		// The dispatcher starts at creation and blocks on pendingMessages until a gift arrives;
		// onDestroy stops and interrupts it.
		messageDispatcherThread = new Thread(messageDispatcher);
		messageDispatcherThread.start();

		// Relays cancel-manager broadcasts as chat messages; onDestroy unregisters this receiver.
		registerReceiver(cancelManagerReceiver, new IntentFilter(
				"com.nordavel.yuenr.action.cancel_live_manager"));
		// 进入直播间时网络类型是否为2g、3g、4g，如果为上述咋哥哥网络，给出Toast提示
		String networkType = DensityUtils.getNetworkType(this);
		// Case is ignored; any other network type value shows no toast.
		if (networkType.equalsIgnoreCase("2G")
				|| networkType.equalsIgnoreCase("3G")
				|| networkType.equalsIgnoreCase("4G")) {
			ToastHelper.showToast(getString(R.string.using_which_network,
					networkType));
		}
	}

	@Override
	protected void onDestroy() {
		// Removing heartbeatTask first keeps the heartbeat from rescheduling; the dispatcher and
		// timer loops end through their flags, and the receiver registered in onCreate is removed
		// before the superclass teardown.
		messageHandler.removeCallbacks(heartbeatTask);
		messageDispatcher.stopHandleMessage();
		liveTimer.stopRecordTime();
		unregisterReceiver(cancelManagerReceiver);
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Picks the visible send control. Portrait: the anchor sees the anchor button while the box is
	 * empty and an enabled send button otherwise; others see the send button only when there is
	 * text. Landscape: an empty box shows the anchor button to the anchor and a visible but
	 * disabled send button to everyone else; any text shows the enabled send button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (anchorUser != null
					&& YYApplication.getInstance().isSameUser(anchorUser.id)) {
				if (StringUtils.isEmpty(s.toString())) {
					anchorSendButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				} else {
					anchorSendButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
					ViewHelper.enableView(sendButton);
				}
			} else {
				anchorSendButton.setVisibility(View.GONE);
				if (StringUtils.isEmpty(s.toString())) {
					sendButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
					ViewHelper.enableView(sendButton);
				}
			}
		} else {
			if (StringUtils.isEmpty(s.toString())) {
				if (anchorUser != null
						&& YYApplication.getInstance().isSameUser(anchorUser.id)) {
					anchorSendButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				} else {
					anchorSendButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
					ViewHelper.disableView(sendButton);
				}
			} else {
				anchorSendButton.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
				ViewHelper.enableView(sendButton);
			}
		}
	}

	/**
	 * Heartbeat for liveId; its response shows the counts and schedules the next call, and a
	 * no-network result retries after 5 seconds.
	 */
	protected void requestUserNumber() {
		execute(LiveApi.getNumber(liveId), false);
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}

	private void showReplyInput() {
		inputEditText.setText("@" + selectedUser.nickname + " ");
		inputEditText.setSelection(inputEditText.getText().length());
		userPanelLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		inputEditText.requestFocus();
		if (this instanceof LivePlayActivity) {
			portraitPanelContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Both handled action codes act on selectedUser after a successful login check.
	 */
	@Override
	protected void onLoginSuccess(int actionCode) {
		super.onLoginSuccess(actionCode);
		// Code 16385 comes from the reply buttons through checkLoginThen; replying to oneself is
		// refused with a toast.
		if (actionCode == 16385) {
			if (getYYApplication().isSameUser(selectedUser.id)) {
				// 不能回复自己.
				ToastHelper.showToast(R.string.cannot_reply_youself);
			} else {
				showReplyInput();
			}
		} else if (actionCode == 16386) {
			// Code 16386 comes from the ban item of the manage dialog. Banning oneself is refused.
			// The anchor bans at once; anyone else first asks the server whether the target is a
			// manager, and the manager-status branch of onDataReceived completes or refuses the
			// ban while banRequested is set.
			if (getYYApplication().isSameUser(selectedUser.id)) {
				// 不能禁言自己
				ToastHelper.showToast(R.string.cannot_forbid_youself);
			} else if (getYYApplication().isSameUser(anchorUser.id)) {
				sendUserMessage(selectedUser);
				ToastHelper.showToast(R.string.forbid_user_success);
				selectedUser.isForbidded = true;
				if (chatAdapter != null) {
					// Every listed message whose sender id matches gets its sender flagged as
					// forbidden, so the adapter can redraw those rows.
					for (int i = 0; i < chatAdapter.getCount(); i++) {
						if (chatAdapter.getItem(i).getContent() != null) {
							MessageContent content = chatAdapter.getItem(i)
									.getContent();
							if (content instanceof LiveMessage) {
								if (selectedUser.id == ((LiveMessage) content).sendUser.id) {
									((LiveMessage) content).sendUser.isForbidded = true;
								}
							}
						}
					}
					chatAdapter.notifyDataSetChanged();
				}
			} else {
				// 判断被管理对象是否为管理员.
				// 反馈行为（禁言成功或者失败）在 Toast 中体现。
				load(LiveApi.isManager(anchorUser.id, selectedUser.id));
			}
		}
	}

	@Override
	public void loadingHistoryMessages() {
		// Requests up to 50 messages relative to the send time reported by the refresh layout; the
		// response is fed to both refresh layouts in onDataReceived.
		long sendTime = chatRefreshLayout.getsendTime();
		HttpLogger.i("sendTime = " + sendTime);
		execute(LiveApi.getReceivedMessage(chatroomId, sendTime, 50), false);
	}

	@Override
	public void onClick(View v) {
		// Only LivePlayActivity has the ad layout; the camera lives have none.
		if (v.getId() != R.id.ad_layout && adLayout != null) {
			// A click on anything but the banner itself hides the recommended-skill banner.
			adLayout.setVisibility(View.GONE);
		}
		
		switch (v.getId()) {
		case R.id.chat:
			// Opens the input bar and closes the user panel; the play activity also forces the
			// send button visible and disables it while the box is empty.
			inputLayout.setVisibility(View.VISIBLE);
			userPanelLayout.setVisibility(View.GONE);
			if (this instanceof LivePlayActivity) {
				portraitPanelContainer.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
				anchorSendButton.setVisibility(View.GONE);
				if (StringUtils.isEmpty(inputEditText.getText().toString())) {
					ViewHelper.disableView(sendButton);
				}
			}
			break;
		case R.id.input_send:
			// Blocked while a ban recorded locally by onReceived is less than 1200 seconds old;
			// see isChatAllowed.
			if (!isChatAllowed()) {
				ToastHelper.showToast(R.string.forbidden_in_chatroom_for_time);
				return;
			}
			String message = inputEditText.getText().toString().trim();
			// 发送文字消息
			updateLastSentTime();
			// A time message is sent before the text when the newest listed message is over 60
			// seconds old: last message at t and send at t+65 s gives 65000 > 60000. With an empty
			// list lastSentTime is 0, so a time message is always sent first.
			if (System.currentTimeMillis() - lastSentTime > 60000) {
				sendTimeMessage(String.valueOf(System.currentTimeMillis()));
			}
			// The hint text doubles as the mode. The chat hint sends a text message; the
			// notification hint sends a notification to the room and to the server, then switches
			// back to chat mode.
			if (inputEditText
					.getHint()
					.toString()
					.equals(getString(R.string.live_chatgroup_input_hint))) {
				// Viewers pass the room's manager flag and false for anchor; the anchor passes
				// true for both.
				if (!YYApplication.getInstance().isSameUser(anchorUser.id)) {
					sendTextMessage(message,
							Boolean.valueOf(live.isManager()),
							Boolean.valueOf(false));
				} else {
					sendTextMessage(message, Boolean.valueOf(true),
							Boolean.valueOf(true));
				}
			} else if (inputEditText
					.getHint()
					.toString()
					.equals(getString(R.string.notification_input_hint))) {
				sendNotification(message);
				execute(LiveApi.sendNotify(liveNo, message), false);

				inputEditText
						.setHint(R.string.live_chatgroup_input_hint);
				anchorSendButton.setImageDrawable(getResources().getDrawable(R.drawable.live_anchor_send_message));
			}

			// The box is cleared in every mode; only landscape hides the input bar afterwards.
			inputEditText.setText("");
			hideKeyboard();
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				inputLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.input_anchor_send:
			// Toggles between chat and notification mode by swapping the hint and the button icon
			// together, keeping them in step with the check in the send branch.
			if (inputEditText
					.getHint()
					.toString()
					.equals(getString(R.string.live_chatgroup_input_hint))) {
				inputEditText
						.setHint(R.string.notification_input_hint);
				anchorSendButton.setImageDrawable(getResources().getDrawable(R.drawable.live_anchor_send_notification));
			} else if (inputEditText
					.getHint()
					.toString()
					.equals(getString(R.string.notification_input_hint))) {
				inputEditText
						.setHint(R.string.live_chatgroup_input_hint);
				anchorSendButton.setImageDrawable(getResources().getDrawable(R.drawable.live_anchor_send_message));
			}
			break;
		case R.id.ad_layout:
			// Reads liveNumberData, which the banner only shows after a heartbeat has filled it.
			startUserSkillDetailActivity(liveNumberData.connectSkill.id, 0);
			break;
		case R.id.portrait_manage:
		case R.id.manage:
			openManageDialog();
			break;
		case R.id.portrait_user_panel_follow:
		case R.id.user_panel_follow:
			followPending = false;
			// Following oneself is refused. Otherwise the follow buttons stay disabled until the
			// follow or unfollow response arrives, and an isFollow of 1 chooses unfollow.
			if (getYYApplication().isSameUser(selectedUser.id)) {
				ToastHelper.showToast(R.string.cannot_follow_self);
			} else {
				userPanelFollowButton.setEnabled(false);
				if (this instanceof LivePlayActivity) {
					portraitFollowButton.setEnabled(false);
				}
				if (selectedUser.isFollow == 1) {
					execute(FollowApi.unFollow(selectedUser.id), false);
				} else {
					execute(FollowApi.follow(selectedUser.id), false);
				}
			}
			break;
		case R.id.portrait_user_panel_reply:
		case R.id.user_panel_reply:
			// Login is checked first; onLoginSuccess with 16385 then opens the reply input.
			checkLoginThen(16385);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Expects the User as a serializable extra stored under the same key as the action string and
	 * announces its removal as manager to the room.
	 */
	private BroadcastReceiver cancelManagerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.nordavel.yuenr.action.cancel_live_manager".equals(intent.getAction())) {
				User user = (User) intent
						.getSerializableExtra("com.nordavel.yuenr.action.cancel_live_manager");
				sendCancelManagerMessage(user);
			}
		}
	};

	@Override
	public void onItemUserNameClick(User user) {
		// Opens only when the landscape panel is hidden, so tapping names while it is open does
		// nothing; the input bar and keyboard are hidden at the same time.
		if (userPanelLayout.getVisibility() == View.GONE) {
			showUserPanel(user, false);
			userPanelLayout.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
			hideKeyboard();
		}
	}

	/**
	 * Stores user as selectedUser, fills either the portrait or the landscape panel, then asks the
	 * server whether the current user follows them so the buttons can be corrected. A null user
	 * changes nothing.
	 */
	protected void showUserPanel(User user, boolean isPortrait) {
		if (user != null) {
			selectedUser = user;
			if (isPortrait) {
				portraitPanelContainer.setVisibility(View.VISIBLE);
				// The manage control shows only for room managers and the anchor; an exception
				// from the check is printed and leaves the visibility as it was.
				try {
					if (isManager
							|| YYApplication.getInstance()
									.isSameUser(anchorUser.id)) {
						portraitManageText.setVisibility(View.VISIBLE);
					} else {
						portraitManageText.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ImageLoaderHelper
						.getInstance()
						.displayMiddleImage(portraitAvatarImage,
								user.profileImage, R.drawable.default_avatar);
				String userName = "";
				if (user.nickname == null) {
					userName = "";
				} else {
					userName = user.nickname;
				}

				// Names longer than 8 characters after trimming are cut to their first 8
				// characters plus "...": "abcdefghij" becomes "abcdefgh...". The landscape branch
				// below applies the same cut.
				if (userName.trim().length() > 8) {
					userName = userName.substring(0, 8) + "...";
					portraitNameText.setText(userName);
				} else {
					portraitNameText.setText(userName);
				}

				portraitGenderImage.setImageResource(user.getGenderIconResId());
				portraitAgeText.setVisibility(View.GONE);
				// Counts are appended directly after the label strings with no separator.
				portraitLiveNumText.setText(getString(R.string.live)
						+ user.lvbPubCount);
				portraitFollowNumText.setText(getString(R.string.follow)
						+ user.followNum);
				portraitFollowerNumText.setText(getString(R.string.text_follower)
						+ user.followingNum);
				refreshFollowButtons();
			} else {
				userPanelLayout.setVisibility(View.VISIBLE);
				try {
					if (isManager
							|| getYYApplication()
									.isSameUser(anchorUser.id)) {
						manageButton.setVisibility(View.VISIBLE);
					} else {
						manageButton.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ImageLoaderHelper.getInstance().displayMiddleImage(
						userPanelAvatarImage, user.profileImage,
						R.drawable.default_avatar);
				String userName = "";
				if (user.nickname == null) {
					userName = "";
				} else {
					userName = user.nickname;
				}

				if (userName.trim().length() > 8) {
					userName = userName.substring(0, 8) + "...";
					userPanelNameText.setText(userName);
				} else {
					userPanelNameText.setText(userName);
				}
				userPanelGenderImage
						.setImageResource(user.getGenderIconResId());
				userPanelAgeText.setVisibility(View.GONE);
				userPanelLiveNumText.setText(getString(R.string.live)
						+ user.lvbPubCount);
				userPanelFollowNumText.setText(getString(R.string.follow)
						+ user.followNum);
				userPanelFollowerNumText.setText(getString(R.string.text_follower)
						+ user.followingNum);

				refreshFollowButtons();
			}

			execute(UserApi.isFollowed(user.id), false);
		}
	}
	
	// 刷新关注状态
	private void refreshFollowButtons() {
		// Labels follow the cached isFollow, where 1 means followed, and the buttons are always
		// re-enabled; the portrait button is touched only in the play activity, the only one that
		// has it.
		if (selectedUser.isFollow == 1) {
			userPanelFollowButton
					.setText(com.nordavel.yuenr.R.string.followed);
			if (this instanceof LivePlayActivity) {
				portraitFollowButton
						.setText(com.nordavel.yuenr.R.string.followed);
			}
		} else {
			userPanelFollowButton.setText(com.nordavel.yuenr.R.string.follow);
			if (this instanceof LivePlayActivity) {
				portraitFollowButton
						.setText(com.nordavel.yuenr.R.string.follow);
			}
		}
		userPanelFollowButton.setEnabled(true);
		if (this instanceof LivePlayActivity) {
			portraitFollowButton.setEnabled(true);
		}
	}

	protected void initInputViews() {
		inputLayout = findViewById(R.id.input_layout);
		inputEditTextLayout = findViewById(R.id.input_edittext_layout);
		inputEditText = (EditText) findViewById(R.id.input_edittext);
		anchorSendButton = (ImageButton) findViewById(R.id.input_anchor_send);
		sendButton = (Button) findViewById(R.id.input_send);

		inputEditText.addTextChangedListener(this);
		anchorSendButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		// Only the camera activity shows the anchor send button from the start; afterTextChanged
		// switches the buttons as the text changes.
		if (this instanceof LiveCameraActivity) {
			anchorSendButton.setVisibility(View.VISIBLE);
		}

	}

	protected void initUserPanelViews() {
		userPanelLayout = findViewById(R.id.user_panel_layout);
		userPanelAvatarImage = (ImageView) findViewById(R.id.user_panel_avatar);
		userPanelNameText = (TextView) findViewById(R.id.user_panel_name);
		userPanelGenderLayout = findViewById(R.id.user_panel_gender_layout);
		userPanelGenderImage = (ImageView) findViewById(R.id.user_panel_gender);
		userPanelAgeText = (TextView) findViewById(R.id.user_panel_age);
		userPanelLiveNumText = (TextView) findViewById(R.id.user_panel_live_num);
		userPanelFollowNumText = (TextView) findViewById(R.id.user_panel_follow_num);
		userPanelFollowerNumText = (TextView) findViewById(R.id.user_panel_follower_num);
		userPanelFollowButton = (Button) findViewById(R.id.user_panel_follow);
		userPanelReplyButton = (Button) findViewById(R.id.user_panel_reply);
		manageButton = (Button) findViewById(R.id.manage);

		manageButton.setOnClickListener(this);
		userPanelFollowButton.setOnClickListener(this);
		userPanelReplyButton.setOnClickListener(this);
		userPanelLayout.setOnClickListener(this);
		// reset the panel width
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userPanelLayout
				.getLayoutParams();
		// The panel takes half the long screen side: a 1920 px long side gives 960 px.
		params.width = getYYApplication().screenLongSide / 2;
		userPanelLayout.setLayoutParams(params);
	}

	protected void initPortraitUserPanelViews() {
		// The camera activity has no portrait panel, so these fields stay null there.
		if (!(this instanceof LiveCameraActivity)) {
			portraitUserPanelLayout = findViewById(R.id.portrait_user_panel_layout);
			portraitAvatarImage = (ImageView) findViewById(R.id.portrait_user_panel_avatar);
			portraitNameText = (TextView) findViewById(R.id.portrait_user_panel_name);
			portraitGenderImage = (ImageView) findViewById(R.id.portrait_user_panel_gender);
			portraitAgeText = (TextView) findViewById(R.id.portrait_user_panel_age);
			portraitLiveNumText = (TextView) findViewById(R.id.portrait_user_panel_live_num);
			portraitFollowNumText = (TextView) findViewById(R.id.portrait_user_panel_follow_num);
			portraitFollowerNumText = (TextView) findViewById(R.id.portrait_user_panel_follower_num);
			portraitFollowButton = (Button) findViewById(R.id.portrait_user_panel_follow);
			portraitReplyButton = (Button) findViewById(R.id.portrait_user_panel_reply);
			portraitPlaceholderView = findViewById(R.id.portrait_view_placeholder);
			portraitManageText = (TextView) findViewById(R.id.portrait_manage);

			portraitFollowButton.setOnClickListener(this);
			portraitReplyButton.setOnClickListener(this);
			portraitManageText.setOnClickListener(this);
			portraitUserPanelLayout.setOnClickListener(this);

			portraitUserPanelLayout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams placeholderParams = (LinearLayout.LayoutParams) portraitPlaceholderView
					.getLayoutParams();
			// Keeps the placeholder at 480/848 of the short side: a 1080 px short side gives 1080
			// / 848 * 480 ≈ 611.3, truncated to 611.
			placeholderParams.height = (int) (getYYApplication().screenShortSide * 1.0 / 848 * 480);
			portraitPlaceholderView.setLayoutParams(placeholderParams);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) portraitUserPanelLayout.getLayoutParams();
			params.width = getYYApplication().screenLongSide / 2;
			portraitUserPanelLayout.setLayoutParams(params);
		}
	}

	protected void initChatViews() {
		userNumberLayout = findViewById(R.id.user_number_layout);
		userNumberText = (TextView) findViewById(R.id.user_number);
		timeLengthText = (TextView) findViewById(R.id.timelength);

		chatroomListView = (ListView) findViewById(R.id.chatroom_listview);

		chatRefreshLayout = (ChatRefreshLayout) ViewHelper.findViewById(this,
				R.id.crl_chatroom_listview);
		chatRefreshLayout.setRefreshListener(this);
		chatAdapter = new ChatMessageAdapter(this, 2);
		chatAdapter.setOnItemUserNameClickListener(this);
		chatroomListView.setAdapter(chatAdapter);
		chatroomListView.setOnItemClickListener(this);

		// Both user panels are set up here, so subclasses need only this call for the chat list
		// and the panels.
		initUserPanelViews();
		initPortraitUserPanelViews();
	}

	protected void initFlashViews(View view) {
		// 横屏
		upFlashLayout = view.findViewById(R.id.up_flash_layout);
		upFlashAvatar = (ImageView) upFlashLayout
				.findViewById(R.id.flash_avatar);
		upFlashName = (TextView) upFlashLayout.findViewById(R.id.flash_name);
		upFlashContent = (TextView) upFlashLayout
				.findViewById(R.id.flash_content);
		upFlashIcon = (ImageView) upFlashLayout.findViewById(R.id.flash_icon);
		upFlashScore = (TextView) upFlashLayout.findViewById(R.id.flash_score);

		downFlashLayout = view.findViewById(R.id.down_flash_layout);
		downFlashAvatar = (ImageView) downFlashLayout
				.findViewById(R.id.flash_avatar);
		downFlashName = (TextView) downFlashLayout
				.findViewById(R.id.flash_name);
		downFlashContent = (TextView) downFlashLayout
				.findViewById(R.id.flash_content);
		downFlashIcon = (ImageView) downFlashLayout
				.findViewById(R.id.flash_icon);
		downFlashScore = (TextView) downFlashLayout
				.findViewById(R.id.flash_score);
	}

	/**
	 * A new thread starts only when the timer is stopped; pausing keeps its loop alive, so
	 * resuming just clears the flags.
	 */
	protected void startLiveTimer() {
		if (liveTimer.stopped) {
			new Thread(liveTimer).start();
		}
		liveTimer.startRecordTime();
	}

	protected void pauseLiveTimer() {
		liveTimer.pauseRecordTime();
	}

	protected void stopLiveTimer() {
		liveTimer.stopRecordTime();
	}

	/**
	 * Only the user count is displayed here; diamondNumber goes unused.
	 */
	protected void showUserNumber(int userNumber, int diamondNumber) {
		userNumberText.setText(getString(R.string.live_user_number, userNumber));
	}

	private void showLandscapeFlash(int which, LiveMessage message, int score) {
		HttpLogger.i("showLandscapeFlashView : which = " + which
				+ ", mUpFlashLayout = " + upFlashLayout.isShown()
				+ ", mDownFlashLayout = " + downFlashLayout.isShown());

		// Index 0 selects the upper banner; any other value selects the lower one.
		if (which == 0) {
			showFlashView(which, upFlashLayout, upFlashAvatar, upFlashName,
					upFlashContent, upFlashIcon, upFlashScore, message, score);
		} else {
			showFlashView(which, downFlashLayout, downFlashAvatar,
					downFlashName, downFlashContent, downFlashIcon,
					downFlashScore, message, score);
		}
	}

	/**
	 * Runs on the UI thread. A visible banner gets a combo: its hide timer restarts at 3 seconds
	 * and only the count is updated and pulsed. A hidden banner is filled with sender, gift text,
	 * icon and count, slides in, pulses the count when the slide ends, and hides after 3 seconds.
	 */
	protected void showFlashView(final int which, final View container,
			ImageView avatar, TextView name, TextView desc, ImageView icon,
			final TextView score, LiveMessage message, final int count) {
		final long userId = message.sendUser.id;
		final long goodId = message.good.id;

		if (container.isShown()) {
			if (which == 0) {
				messageHandler.removeCallbacks(upFlashHideTask);
				upFlashHideTask = new FlashHideRunnable(container, userId,
						goodId);
				messageHandler.postDelayed(upFlashHideTask, 3000);
			} else {
				messageHandler.removeCallbacks(downFlashHideTask);
				downFlashHideTask = new FlashHideRunnable(container, userId,
						goodId);
				messageHandler.postDelayed(downFlashHideTask, 3000);
			}
			score.setText(String.valueOf(count));
			score.startAnimation(flashScaleAnimation);
		} else {
			// Icon
			ImageLoaderHelper.getInstance().displayImage(avatar,
					message.sendUser.profileImage,R.drawable.default_avatar);
			
			// Name
			name.setText(message.sendUser.nickname);

			// Content --
			SpannableString span = new SpannableString(getString(
					R.string.live_give_gift, message.good.name));
			// Both spans start at index 2, so the first two characters of the formatted text keep
			// normal size and color.
			span.setSpan(new RelativeSizeSpan(0.92f), 2, span.length(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.gold)), 2, span.length(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			desc.setText(span);

			// Purchase -- icon
			ImageLoaderHelper.getInstance().displayImage(icon,
					message.good.picture,
					R.drawable.default_logo_small);

			// Purchase -- number
			score.setText(String.valueOf(count));
			score.getPaint().setFakeBoldText(true);

			Animation flashInAnimation = AnimationUtils.loadAnimation(this,
					R.anim.gift_flash_in);
			flashInAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					score.startAnimation(flashScaleAnimation);
				}
			});
			// The banner hides by becoming INVISIBLE, which makes isShown false, so the dispatcher
			// treats it as free again.
			container.startAnimation(flashInAnimation);
			container.setVisibility(View.VISIBLE);

			if (which == 0) {
				upFlashHideTask = new FlashHideRunnable(container, userId,
						goodId);
				messageHandler.postDelayed(upFlashHideTask, 3000);
			} else {
				downFlashHideTask = new FlashHideRunnable(container, userId,
						goodId);
				messageHandler.postDelayed(downFlashHideTask, 3000);
			}
		}
	}

	/**
	 * Hides one banner when its delay ends; the sender and gift ids are captured at scheduling
	 * time.
	 */
	class FlashHideRunnable implements Runnable {

		View view;
		long userId;
		long goodId;

		public FlashHideRunnable(View v, long userId, long goodId) {
			this.view = v;
			this.userId = userId;
			this.goodId = goodId;
		}

		@Override
		public void run() {
			view.setVisibility(View.INVISIBLE);
			if (goodId == lastGoodId) {
				if (userId == YYApplication.getInstance().currentUser.id) {
					lastFlashSide = 0;
				}
			}
		}

	}

	protected void requestRongToken() {
		load(RongCloudApi.getRongcloudToken());
	}

	protected void requestLiveDetail(Long id) {
		load(LiveApi.getLiveDetail(id));
	}

	/**
	 * Success marks the application as connected and joins the room; error value 30015 is handled
	 * the same way, and any other error is sent to the error log with the room and live
	 * identifiers.
	 */
	protected void connectRongCloud(String token) {
		HttpLogger.i("connect rongyun");
		RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				HttpLogger.i("RongIM connect onTokenIncorrect()");
			}

			@Override
			public void onSuccess(String s) {
				HttpLogger.i("RongIM connect onSuccess()");
				getYYApplication().rongConnected = true;
				joinChatRoom();
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				HttpLogger.i("RongIM connect onError() " + e.getValue() + "  "
						+ e.getMessage());
				if (e.getValue() == 30015) {
					getYYApplication().rongConnected = true;
					joinChatRoom();
				} else {
					execute(ErrorLogApi.saveError("" + e.getValue(),
							"connect_error:" + e, chatroomId, liveNo,
							live.segmentId), false);
				}
			}
		});
	}

	protected void joinChatRoom() {
		HttpLogger.i("joinChatRoom");
		// Only success sets joinedChatRoom; a failure is reported to the server error log.
		RongIMClient.getInstance().joinChatRoom(chatroomId, -1,
				new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						HttpLogger.i("RongIM joinChatRoom onSuccess() chatroomId:"
								+ chatroomId);
						joinedChatRoom = true;
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						execute(ErrorLogApi.saveError("" + errorCode.getValue(),
								"joinChatRoom_error:" + errorCode,
								chatroomId, liveNo,
								live.segmentId), false);
						HttpLogger.i("RongIM joinChatRoom onError() errorCode:"
								+ errorCode + ", chatroomId:" + chatroomId);
					}
				});
	}
	
	/**
	 * Takes the sent time of the last item in chatAdapter, or 0 when it holds none.
	 */
	private void updateLastSentTime() {
		if (chatAdapter.getCount() != 0) {
			lastSentTime = chatAdapter.getItem(
					chatAdapter.getCount() - 1).getSentTime();
		} else {
			lastSentTime = 0;
		}
	}

	/**
	 * Only logs the outcome of leaving the room.
	 */
	protected void quitChatRoom() {
		RongIMClient.getInstance().quitChatRoom(chatroomId,
				new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						HttpLogger.i("RongIM quitChatRoom onSuccess()");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						HttpLogger.i("RongIM quitChatRoom onError() errorCode:"
								+ errorCode);
					}
				});
	}

	/**
	 * Empty text sends nothing; sendTextMessage and sendNotification follow the same rule.
	 */
	protected void sendTimeMessage(String text) {
		if (!StringUtils.isEmpty(text)) {
			LiveMessage liveMessage = LiveMessage.showTime(text);
			sendLiveMessage(liveMessage);
		}
	}

	protected void sendTextMessage(String text, Boolean isManager,
			Boolean isAnchor) {
		if (!StringUtils.isEmpty(text)) {
			LiveMessage liveMessage = LiveMessage.obtain(text, isManager,
					isAnchor);
			sendLiveMessage(liveMessage);
		}
	}

	protected void sendNotification(String text) {
		if (!StringUtils.isEmpty(text)) {
			LiveMessage liveMessage = LiveMessage.obtainNotification(text);
			sendLiveMessage(liveMessage);
		}
	}

	/**
	 * Sends a ban message naming disableUser; a receiving client whose current user matches
	 * records the ban in onReceived.
	 */
	protected void sendUserMessage(User disableUser) {
		LiveMessage liveMessage = LiveMessage.obtain(disableUser);
		sendLiveMessage(liveMessage);
	}

	/**
	 * Every outgoing room message goes through here: the status callback handles send errors and
	 * the result callback lists the stored message.
	 */
	private void sendLiveMessage(LiveMessage liveMessage) {
		RongIMClient.getInstance().sendMessage(
				Conversation.ConversationType.CHATROOM, chatroomId, liveMessage, null, null,
				new SendStatusCallback(liveMessage),
				new SendResultCallback(liveMessage));
	}

	private void sendSetManagerMessage(User manager) {
		LiveMessage liveMessage = LiveMessage.obtainSetRoomManagerMessage(manager);
		sendLiveMessage(liveMessage);
	}

	protected void sendCancelManagerMessage(User manager) {
		LiveMessage liveMessage = LiveMessage
				.obtainCancelRoomManagerMessage(manager);
		sendLiveMessage(liveMessage);
	}

	class SendStatusCallback extends RongIMClient.SendMessageCallback {

		LiveMessage liveMessage;

		SendStatusCallback(LiveMessage m) {
			liveMessage = m;
		}

		@Override
		public void onSuccess(Integer messageId) {
			HttpLogger.i("RongIM sendMessage SendMessageCallback onSuccess() messageId:"
					+ messageId);
		}

		@Override
		public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
			HttpLogger.i("RongIM sendMessage SendMessageCallback onError() errorCode:"
					+ errorCode);
			// A room ban error on a text or @ message shows the forbidden toast; every other send
			// failure is sent to the error log.
			if (errorCode == RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM
					&& (liveMessage.type == LiveMessage.TYPE_TEXT
							|| liveMessage.type == LiveMessage.TYPE_AT_SOMEONE)) {
				ToastHelper.showToast(R.string.forbidden_in_chatroom);
			} else {
				execute(ErrorLogApi.saveError("" + errorCode.getValue(),
						"send_error:" + errorCode, chatroomId, liveNo,
						live.segmentId), false);
			}
		}
	};

	class SendResultCallback extends RongIMClient.ResultCallback<Message> {

		LiveMessage liveMessage;

		SendResultCallback(LiveMessage m) {
			liveMessage = m;
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			HttpLogger.i("RongIM sendMessage ResultCallback onError() errorCode:"
					+ errorCode);
			execute(ErrorLogApi.saveError("" + errorCode.getValue(),
					"send_error:" + errorCode, chatroomId, liveNo,
					live.segmentId), false);
		}

		@Override
		public void onSuccess(Message message) {
			HttpLogger.i("RongIM sendMessage ResultCallback onSuccess()");

			// Successful sends are listed here, except TYPE_SOMEONE_COME messages; the user's own
			// gifts also enter the banner queue, built with a second argument of 99.
			LiveMessage m = (LiveMessage) message.getContent();
			if (m.type != LiveMessage.TYPE_SOMEONE_COME) {
				appendChatMessage(message);

				// 自己送出的礼物也加入礼物队列
				if (m.type == LiveMessage.TYPE_GOOD) {
					try {
						pendingMessages.put(new PendingMessage(m, 99));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Adds the message, scrolls to the last row and calls the onMessageAdded hook; callers run it
	 * on the UI thread.
	 */
	private void appendChatMessage(Message message) {
		chatAdapter.addDataAndNotify(message);
		chatroomListView.setSelection(chatAdapter.getCount() - 1);
		onMessageAdded(message);
	}

	protected void onMessageAdded(Message message) {
	};

	/**
	 * Private conversations return false and are left alone. Any other message content is cast to
	 * LiveMessage, logged and handled on the UI thread, and the method returns true.
	 */
	@Override
	public boolean onReceived(Message m, int left) {
		if ("private".equals(m.getConversationType().getName())) {
			return false;
		}
		final Message message = m;
		final LiveMessage liveMessage = (LiveMessage) m.getContent();
		HttpLogger.i("RongIM onReceived() sender:" + m.getContent().toString()
				+ "  "
				+ (liveMessage.sendUser == null ? "system" : liveMessage.sendUser.nickname));

		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				appendChatMessage(message);
				// Each message is listed first; its type then decides any further effect.
				switch (liveMessage.type) {
				// 礼物
				case LiveMessage.TYPE_GOOD:
					// Only gifts sent after startTime enter the banner queue.
					if (message.getSentTime() > startTime) {
						try {
							pendingMessages.put(new PendingMessage(liveMessage));
						} catch (InterruptedException e) {
						}
					}
					break;

				// 禁言
				case LiveMessage.TYPE_DISABLE_USER:
					// A ban naming the current user stores the current time under the key
					// chatroomId + "_" + user id in the application-wide map, which isChatAllowed
					// reads.
					if (getYYApplication().currentUser != null
							&& liveMessage.disableUser.id == getYYApplication().currentUser.id) {
						if (YYApplication.getInstance().forbiddenTimeMap == null) {
							YYApplication.getInstance().forbiddenTimeMap = new HashMap<String, Long>();
						}
						YYApplication.getInstance().forbiddenTimeMap.put(chatroomId + "_" + getYYApplication().currentUser.id, System.currentTimeMillis());
						ToastHelper.showToast(R.string.forbidden_in_chatroom);
					}
					break;

				// 设为管理员
				case LiveMessage.TPYE_SET_ROOM_MANAGER:
					// Set-manager and cancel-manager messages naming the current user update both
					// live.isManager and isManager.
					if (getYYApplication().currentUser != null
							&& liveMessage.managerUser.id == getYYApplication().currentUser.id) {
						live.isManager = 1;
						isManager = true;
						ToastHelper.showToast(R.string.you_is_become_manager);
					}
					break;

				// 取消管理员
				case LiveMessage.TPYE_CANCEL_ROOM_MANAGER:
					if (getYYApplication().currentUser != null
							&& liveMessage.managerUser.id == getYYApplication().currentUser.id) {
						live.isManager = 0;
						isManager = false;
					}
					break;

				// 通知
				case LiveMessage.TYPE_NOTIFICATION:
					// Notifications sent after startTime with non-empty text go to the
					// onNotificationReceived hook.
					if (message.getSentTime() > startTime) {
						MessageContent c = message.getContent();
						if (c instanceof LiveMessage) {
							LiveMessage lm = (LiveMessage) c;
							if (!StringUtils.isEmpty(lm.content)) {
								onNotificationReceived(lm.content);
							}
						}
					}
					break;

				default:
					break;
				}
			}
		});
		return true;
	}

	protected void onNotificationReceived(String text) {

	}

	/**
	 * Each branch handles one request, matched on the exact request URI.
	 */
	@Override
	protected void onDataReceived(String requestUri, Object data) {
		super.onDataReceived(requestUri, data);
		// The token response starts the connect-then-join sequence.
		if (requestUri.equals("http://api.app.example/app/rongyun/getToken")) {
			connectRongCloud(((TokenHolder) data).token);
		} else if (requestUri.equals("http://api.liveapp.example/app/lvb/heartbeat")) {
			// Heartbeat: counts are shown, the next heartbeat is scheduled after delaySeconds (30
			// gives 30000 ms), and the linked skill is merged and possibly advertised.
			liveNumberData = (LiveNumberData) data;
			showUserNumber(liveNumberData.userNumber,
					liveNumberData.diamondNumber);
			updateManagerCount(liveNumberData.userNumber,
					liveNumberData.diamondNumber, liveNumberData.managerCount);
			messageHandler.postDelayed(heartbeatTask,
					liveNumberData.delaySeconds * 1000);
			updateConnectSkill();
		} else if (requestUri.equals("http://api.app.example/app/follow/follow")) {
			// Follow and unfollow responses change isFollow only on success, but re-enable the
			// buttons either way.
			if (selectedUser != null) {
				if (((BaseResponse) data).isSuccess()) {
					ToastHelper.showToast(R.string.toast_focus_succuss);
					selectedUser.isFollow = 1;
					refreshFollowButtons();
				}
				userPanelFollowButton.setEnabled(true);
				if (this instanceof LivePlayActivity) {
					portraitFollowButton.setEnabled(true);
				}
			}
		} else if (requestUri.equals("http://api.app.example/app/follow/unFollow")) {
			if (selectedUser != null) {
				if (((BaseResponse) data).isSuccess()) {
					ToastHelper.showToast(R.string.toast_focus_cancel);
					selectedUser.isFollow = 0;
					refreshFollowButtons();
				}
				userPanelFollowButton.setEnabled(true);
				if (this instanceof LivePlayActivity) {
					portraitFollowButton.setEnabled(true);
				}
			}
		} else if (requestUri.equals("http://api.app.example/app/rongyun/chatroomUserGagAdd")) {
			if (((BaseResponse) data).isSuccess()) {
				selectedUser.isForbidded = true;
			}
		}else if (requestUri.equals("http://api.app.example/app/u/isFollow")) {
			// Reply to the follow check started by showUserPanel; isCollected maps to isFollow 1,
			// otherwise 0.
			CollectionStatusResult result = (CollectionStatusResult) data;
			if (result.isSuccess()) {
				if (result.isCollected()) {
					selectedUser.isFollow = 1;
				} else {
					selectedUser.isFollow = 0;
				}
				refreshFollowButtons();
			}
		} else if (requestUri.equals("http://api.liveapp.example/app/lvb/anchorControl/addManager")) {
			// A successful set-manager request is announced to the room.
			if (((BaseResponse) data).isSuccess()) {
				sendSetManagerMessage(selectedUser);
				ToastHelper.showToast(R.string.set_success);
			}
		} else if (requestUri.equals("http://api.liveapp.example/app/lvb/getManageUserStatus")) {
			ManagerStatus status = (ManagerStatus) data;
			// Reply to the manager check for a ban: a manager target is refused, otherwise the ban
			// message is sent, the user is marked forbidden and both panels close. Neither happens
			// unless banRequested is set.
			if (status.isSuccess() && status.isManager()) {
				if (banRequested) {
					// 被要求操作的对象时管理员，禁言失败
					ToastHelper.showToast(getString(R.string.cannot_ban_manager));
				}
			} else {
				if (banRequested) {
					// 被要求操作的对象不是管理员，禁言成功
					sendUserMessage(selectedUser);
					ToastHelper.showToast(R.string.forbid_user_success);

					selectedUser.isForbidded = true;
					if (portraitPanelContainer != null) {
						portraitPanelContainer.setVisibility(View.GONE);
					}
					if (userPanelLayout != null) {
						userPanelLayout.setVisibility(View.GONE);
					}
				}
			}
		}  else if (requestUri.equals("http://api.liveapp.example/app/lvb/voice/getReceivedMessage")) {
			// History messages go to both chatRefreshLayout and liveRefreshLayout.
			ResultListData res = (ResultListData) data;
			chatRefreshLayout.loadingMessages(res.resultList);
			liveRefreshLayout.loadingMessages(res.resultList);
		}
	}

	@Override
	protected void onErrorResponse(String requestUri, String errorCode, String message) {
		super.onErrorResponse(requestUri, errorCode, message);
		if (requestUri.equals("http://api.app.example/app/follow/follow")) {
			// Error code 20606 on follow is handled as already followed; an unfollow error only
			// re-enables the landscape follow button.
			if (errorCode.equals("20606")) {
				ToastHelper.showToast(R.string.already_followed);
				if (selectedUser != null) {
					selectedUser.isFollow = 1;
					refreshFollowButtons();
					userPanelFollowButton.setEnabled(true);
				}
			}
		} else if (requestUri.equals("http://api.app.example/app/follow/unFollow")) {
			userPanelFollowButton.setEnabled(true);
		}

	}

	protected void updateManagerCount(int userNumber, int diamondNumber,
			int managerCount) {
	}

	protected void onPortraitFlashMessage(int which, final LiveMessage liveMessage, final int score) {
		
	}

	/**
	 * Background loop that places queued gifts on the two banners. It takes a new gift only when
	 * none is left over; a gift that finds both banners busy stays in currentMessage and is
	 * retried every 500 ms.
	 */
	class MessageDispatcher implements Runnable {

		private LiveMessage currentMessage;
		private LiveMessage lastUpMessage;
		private LiveMessage lastDownMessage;

		/**
		 * Set by stopHandleMessage; checked at the top of each pass.
		 */
		private boolean stopped = false;

		/**
		 * True when the last pass found no free banner, so the next pass sleeps and retries
		 * currentMessage instead of taking another gift.
		 */
		private boolean hasUnhandledMessage = false;
		/**
		 * Set when a banner has been given a new gift whose show runnable has not yet run.
		 */
		private volatile boolean upPending = false;
		private volatile boolean downPending = false;

		@Override
		public void run() {
			while (!stopped) {
				try {
					HttpLogger.i("LiveMessageHandler : hasUnhandledMessage = "
							+ hasUnhandledMessage);
					if (!hasUnhandledMessage) {
						// Blocks until a gift arrives; the interrupt from stopHandleMessage ends
						// the wait with InterruptedException, handleMessage is skipped and the
						// loop then sees stopped.
						PendingMessage pm = pendingMessages.take();
						currentMessage = pm.liveMessage;
					} else {
						Thread.sleep(500);
					}

					handleMessage();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void stopHandleMessage() {
			stopped = true;
			if (messageDispatcherThread != null) {
				messageDispatcherThread.interrupt();
			}
		}

		/**
		 * Rules in order: a gift with the same sender and gift id as the one on a shown or pending
		 * banner goes to that banner as a combo; otherwise the first free banner, upper before
		 * lower; otherwise it waits. Example: a user sends gift 5 twice quickly; the first takes
		 * the free upper banner, the second matches lastUpMessage and only raises its count.
		 */
		void handleMessage() {
			HttpLogger.i("handleMessage : mIsPortrait = " + isPortrait);

			hasUnhandledMessage = false;
			final LiveMessage message = currentMessage;
			// A goods count below 1 is shown as 1; a count of 3 stays 3.
			final int score = currentMessage.good.goodsNum < 1 ? 1
					: currentMessage.good.goodsNum;
			if (isPortrait) {
				if ((portraitUpFlashLayout.isShown() || upPending)
						&& currentMessage.sendUser.id == lastUpMessage.sendUser.id
						&& currentMessage.good.id == lastUpMessage.good.id) {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							onPortraitFlashMessage(0, message, score);
						}
					});
					lastUpMessage = currentMessage;
				} else if ((portraitDownFlashLayout.isShown() || downPending)
						&& currentMessage.sendUser.id == lastDownMessage.sendUser.id
						&& currentMessage.good.id == lastDownMessage.good.id) {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							onPortraitFlashMessage(1, message, score);
						}
					});
					lastDownMessage = currentMessage;
				} else if (!portraitUpFlashLayout.isShown() && !upPending) {
					// Marked pending before posting, so a later pass cannot claim the same banner
					// before the UI thread has shown it; the runnable clears the flag once it has
					// drawn.
					upPending = true;
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							onPortraitFlashMessage(0, message, score);
							upPending = false;
						}
					});
					lastUpMessage = currentMessage;
				} else if (!portraitDownFlashLayout.isShown() && !downPending) {
					downPending = true;
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							onPortraitFlashMessage(1, message, score);
							downPending = false;
						}
					});
					lastDownMessage = currentMessage;
				} else {
					hasUnhandledMessage = true;
				}
			} else {
				// Landscape applies the same rules to the landscape banners through
				// showLandscapeFlash.
				if ((upFlashLayout.isShown() || upPending)
						&& currentMessage.sendUser.id == lastUpMessage.sendUser.id
						&& currentMessage.good.id == lastUpMessage.good.id) {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							showLandscapeFlash(0, message, score);
						}
					});
					lastUpMessage = currentMessage;
				} else if ((downFlashLayout.isShown() || downPending)
						&& currentMessage.sendUser.id == lastDownMessage.sendUser.id
						&& currentMessage.good.id == lastDownMessage.good.id) {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							showLandscapeFlash(1, message, score);
						}
					});
					lastDownMessage = currentMessage;
				} else if (!upFlashLayout.isShown() && !upPending) {
					upPending = true;
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							showLandscapeFlash(0, message, score);
							upPending = false;
						}
					});
					lastUpMessage = currentMessage;
				} else if (!downFlashLayout.isShown() && !downPending) {
					downPending = true;
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							showLandscapeFlash(1, message, score);
							downPending = false;
						}
					});
					lastDownMessage = currentMessage;
				} else {
					hasUnhandledMessage = true;
				}
			}
		}

	}

	/**
	 * Counts seconds on its own thread; it starts both stopped and paused.
	 */
	class LiveTimer implements Runnable {

		private volatile boolean paused = true;
		private volatile boolean stopped = true;

		@Override
		public void run() {
			while (!stopped) {
				// The count rises on every pass, but the label is updated only while not paused.
				liveSeconds++;
				if (!paused) {
					final String timeText = TextFormatUtils2
							.getLiveTime(liveSeconds);
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							timeLengthText.setText(timeText);
						}
					});
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void startRecordTime() {
			paused = false;
			stopped = false;
		}

		public void pauseRecordTime() {
			paused = true;
			stopped = false;
		}

		public void stopRecordTime() {
			paused = true;
			stopped = true;
		}
	}

	/**
	 * Handler owned by the activity; handleMessage only returns early when getOwner() yields null
	 * and does nothing else, so the class relies on post and postDelayed.
	 */
	public static class MessageHandler extends
			WeakHandler<BaseLiveActivity> {

		public MessageHandler(BaseLiveActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			BaseLiveActivity host = getOwner();
			if (host == null) {
				return;
			}
		}
	}

	protected void setAnchorUser(User user) {
		this.anchorUser = user;
	}

	/**
	 * The camera activity treats the current user as the anchor. Setting a manager refuses oneself
	 * and asks the server; the manager list opens ManagerListActivity and flags openedManagerList
	 * only for the camera activity; banning sets banRequested and goes through the login check
	 * with 16386. Requires selectedUser.
	 */
	private void openManageDialog() {
		if (this instanceof LiveCameraActivity) {
			anchorUser = YYApplication.getInstance().currentUser;
		}
		DialogHelper.showManageDialog(this, anchorUser,
				selectedUser, selectedUser.isForbidded,
				new DialogHelper.SetManagerListener() {

					@Override
					public void onSetManagerClick() {
						// 判断被管理对象是否为自己.
						if (getYYApplication().isSameUser(
								selectedUser.id)) {
							ToastHelper
									.showToast(R.string.cannot_bocome_manager_yourself);
						} else {
							banRequested = false;
							load(LiveApi.setManager(
									selectedUser.id,
									liveId));
						}
					}
				}, new DialogHelper.ManagerListListener() {

					@Override
					public void onManagerListClick() {
						banRequested = false;
						if (BaseLiveActivity.this instanceof LiveCameraActivity) {
							openedManagerList = true;
							ManagerListActivity.showManagers(BaseLiveActivity.this, liveId);
						} else {
							ManagerListActivity.showManagers(BaseLiveActivity.this, liveId);
						}
					}
				}, new DialogHelper.BanSayListener() {

					@Override
					public void onBanSayClick() {
						banRequested = true;
						checkLoginThen(16386);
					}
				});
	}

	@Override
	protected void onNoNetwork(String requestUri) {
		// Only a heartbeat that failed for lack of network is retried, after 5 seconds.
		if (requestUri.equals("http://api.liveapp.example/app/lvb/heartbeat")) {
			messageHandler.postDelayed(heartbeatTask,
					5000);
		}
	}

	/**
	 * Allowed unless the map holds a ban time for this room and user that is at most 1200 seconds
	 * old; a stored 0 or an expired entry is removed. Example: banned at t, checked at t+1199 s
	 * gives 1199, not over 1200, so chat stays blocked; at t+1201 s the entry is dropped and chat
	 * is allowed.
	 */
	private boolean isChatAllowed() {
		boolean result = true;
		if (YYApplication.getInstance().forbiddenTimeMap == null) {
			result = true;
		} else {
			if (YYApplication.getInstance().forbiddenTimeMap.containsKey(chatroomId + "_" + getYYApplication().currentUser.id)) {
				long forbiddenSince = YYApplication.getInstance().forbiddenTimeMap.get(chatroomId + "_" + getYYApplication().currentUser.id);
				// 禁言 1200 秒后自动解除
				if (forbiddenSince == 0 || (System.currentTimeMillis() - forbiddenSince) / 1000 > 1200) {
					YYApplication.getInstance().forbiddenTimeMap.remove(chatroomId + "_" + getYYApplication().currentUser.id);
					result = true;
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	protected void showLoadingAnimation(View container,
			View loadingView) {
		int maxWidth = getResources().getDimensionPixelSize(
				R.dimen.live_loading_view_max_width);
		int edgeOffset = maxWidth / 5;

		// Slides between ±(maxWidth/2 − maxWidth/5): for maxWidth 200 px, edgeOffset is 40 and the
		// range is −60 to 60 px, restarting every 1.5 seconds without end.
		loadingAnimation = new TranslateAnimation(-maxWidth / 2 + edgeOffset, maxWidth
				/ 2 - edgeOffset, 0, 0);
		loadingAnimation.setDuration(1500);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);
		loadingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		loadingView.startAnimation(loadingAnimation);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Only clears the animation; the container stays visible.
	 */
	protected void hideLoadingAnimation(View container) {
		container.clearAnimation();
	}

	/**
	 * The linked skill is always merged into the related list. The banner appears only in
	 * landscape, for a skill whose id and flushTime pair is not yet recorded in preferences; the
	 * pair is recorded before showing, so each pair is advertised once.
	 */
	protected void updateConnectSkill() {
		addConnectSkill();

		if (!isPortrait && liveNumberData.connectSkill != null
				&& !getYYApplication().preferences.getLiveRecommendSkill(liveNumberData.connectSkill.id,liveNumberData.connectSkill.flushTime)) {
			getYYApplication().preferences.addLiveRecommendSkill(
					liveNumberData.connectSkill.id,
					liveNumberData.connectSkill.flushTime);
			adLayout.setVisibility(View.VISIBLE);
			animateInView(adLayout);
			adTitleText.setText(liveNumberData.connectSkill.name);

			if (StringUtils.isPriceFree(liveNumberData.connectSkill.price)) {
				adPriceText.setText(getString(com.nordavel.yuenr.R.string.free));
			}else {
				adPriceText.setText(TextFormatUtils2.get2DecimalValueForSkillList(liveNumberData.connectSkill.price)
						+ getString(R.string.yuan));
			}

			ImageLoaderHelper.getInstance().displaySkillSmallImage(adImage,
					liveNumberData.connectSkill.coverImageUrl,
					R.drawable.default_logo_small);

			// The banner hides again after 5 seconds.
			messageHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					adLayout.setVisibility(View.GONE);
				}
			}, 5000);
		}
	}

	/**
	 * 将关联服务加入相关服务列表（已存在则跳过）
	 */
	private void addConnectSkill() {
		// Nothing happens without a linked skill. A skill whose id is already listed is skipped;
		// otherwise a SkillBasicInfo copy of id, cover, name and price is appended, and when the
		// list had been empty the list view also replaces the empty view.
		if (liveNumberData.connectSkill != null) {
			if (!ListUtils.isNullOrEmpty(relatedSkillList)) {
				boolean hasIn = false;
				for (int i = 0; i < relatedSkillList.size(); i++) {
					if (relatedSkillList.get(i).id == liveNumberData.connectSkill.id) {
						hasIn = true;
						break;
					}
				}

				if (!hasIn) {
					SkillBasicInfo skillInfo = new SkillBasicInfo();
					skillInfo.id = liveNumberData.connectSkill.id;
					skillInfo.coverImageUrl = liveNumberData.connectSkill.coverImageUrl;
					skillInfo.name = liveNumberData.connectSkill.name;
					skillInfo.price = liveNumberData.connectSkill.price;
					relatedSkillList.add(skillInfo);
					relatedServiceAdapter.notifyDataSetChanged();
				}
			} else {
				SkillBasicInfo skillInfo = new SkillBasicInfo();
				skillInfo.id = liveNumberData.connectSkill.id;
				skillInfo.coverImageUrl = liveNumberData.connectSkill.coverImageUrl;
				skillInfo.name = liveNumberData.connectSkill.name;
				skillInfo.price = liveNumberData.connectSkill.price;
				relatedSkillList.add(skillInfo);
				relatedServiceAdapter.notifyDataSetChanged();
				relatedSkillListView.setVisibility(View.VISIBLE);
				emptyRelatedView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Slides the view up from one view height below its place while fading it in, over 300 ms at
	 * constant speed.
	 */
	private void animateInView(View v) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator slideAnim = ObjectAnimator.ofFloat(v, "translationY",
				new float[] { v.getHeight(), 0 });
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(v, "alpha", new float[] {
				0, 1 });
		set.play(slideAnim).with(fadeAnim);
		set.setDuration(300);
		set.setInterpolator(new LinearInterpolator());
		set.start();

	}
}
