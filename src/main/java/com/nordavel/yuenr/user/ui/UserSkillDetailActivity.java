/*
 * Shows the detail page of one user skill, either a normal service or offline activity or a micro
 * skill, and runs collecting, ordering or buying, sharing, reporting, reviewing and media playback
 * for it. onCreate reads the intent; in preview mode it binds the skill passed in, otherwise
 * loadSkillDetail requests it, and onDataReceived dispatches every response by its URI, with both
 * detail responses ending in bindSkill, which fills all views. onLoginSuccess handles the same
 * action codes that onClick passes to checkLoginThen; buy and play actions store pendingAction and
 * call checkBuy, and the purchase-status reply then carries that action out. An HTML description
 * is shown in a WebView whose fullscreen video view is hosted in a black FullscreenContainer laid
 * over the window's decor view. On exit, changed recommend, collect and play counts go back to the
 * caller in the result intent.
 */
package com.nordavel.yuenr.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.skill.EditMicroSkillActivity;
import com.nordavel.yuenr.account.ui.skill.EditServiceNewActivity;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.order.ui.ConfirmPayActivity;
import com.nordavel.yuenr.ui.base.BaseDetailActivity;
import com.nordavel.yuenr.user.model.MicroSkill;
import com.nordavel.yuenr.view.GalleryFlow;
import com.nordavel.yuenr.view.ScrollChangedView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SkillPhotoAdapter;
import unnamed.MicroSkillResult;
import unnamed.OrderApi2;
import unnamed.SkillApi;
import unnamed.SystemApi;
import unnamed.UserApi;
import unnamed.CollectionResult;
import unnamed.OrderIdResult;
import unnamed.BuyResult;
import unnamed.FavoriteResult;
import unnamed.IdResult2;
import unnamed.BaseResponse;
import unnamed.ShareHelper;
import unnamed.AnalyticsHelper;
import unnamed.ColorEvaluator;
import unnamed.TimeUtils;
import unnamed.DialogHelper;
import unnamed.TextFormatUtils2;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 用户服务详情
 * 
 */
public class UserSkillDetailActivity extends BaseDetailActivity implements SkillPhotoAdapter.VideoPlayButtonClickListener,
		SkillPhotoAdapter.VoiceButtonClickListener, OnClickListener, OnItemClickListener, OnItemSelectedListener,
		ScrollChangedView.OnScrollChangedListener {

	/**
	 * Layout params shared by the fullscreen container and the video view placed in it; being
	 * static, every instance of the page reuses the same object.
	 */
	protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	Handler handler = new Handler();

	// 图片区域
	private View galleryLayout;
	private GalleryFlow gallery;
	private TextView indicatorText;
	/**
	 * Number of gallery pages, the cover image if present plus every entry of imageList; it is the
	 * denominator of the "position/count" indicator.
	 */
	private int imageCount;
	private SkillPhotoAdapter imageAdapter;
	// 标题栏
	private View detailTitleLayout;
	private View titleBarContent;
	private ImageView titleBackIcon;
	private View titleNavigationLayout;
	private ImageView titleNavigationButton;
	private TextView detailTitleText;
	private View titleShadowLine;
	private View titleMessageRedPoint;
	private View titleNavigationArrow;
	private View detailTitleBack;
	/**
	 * Opaque title bar colour read in onCreate; onScrollChanged blends the bar toward it and uses
	 * it unchanged once the trigger point is passed.
	 */
	private int titleBarColor;

	private ScrollChangedView scrollView;
	private TextView skillNameText;
	private TextView orderNumberText;
	private View selectServiceTypeView;
	private TextView serviceTypeText;

	/**
	 * From the "skill_type" extra: Skill.TYPE_MICRO requests the micro-skill detail, -1 first asks
	 * the server which kind the id is, and any other value requests the normal detail with the
	 * device location.
	 */
	private int skillType;
	private View setMealLayout;
	// 附加信息
	private LinearLayout addressLayout;
	private TextView addressText;
	private TextView activityTimeText;
	private TextView peopleNumText;
	private TextView deadlineText;
	// 简介区域
	private View descriptionLayout;
	private TextView descriptionLabel;
	private TextView descriptionText;
	private LinearLayout descriptionContainer;
	private TextView bottomStatusHint;

	// 底部按钮区域
	private LinearLayout bottomLayout;
	private ImageView collectButtonIcon;
	private Button orderButton;

	/**
	 * Set from the preview extra or from a detail response; it stays null until then, so handlers
	 * that read it depend on a bind having happened.
	 */
	private Skill detailSkill;

	// 动态插入H5视频播放控件的容器
	private FrameLayout fullscreenContainer;
	// 视频播放视图
	private View customView;
	// 视频自定义控制器回调接口
	private WebChromeClient.CustomViewCallback customViewCallback;

	// 富文本视图
	private WebView webView;

	private long detailSkillId;
	/**
	 * Order id of an order awaiting payment, set by the order-save and free-order responses; when
	 * it is above zero a paid micro skill goes straight to payment instead of a new purchase
	 * check.
	 */
	private long orderId;
	private boolean loginState;
	/**
	 * True when the user was logged in at creation or after the is-collected check succeeds; while
	 * false, a collect tap goes through the login check instead of toggling at once.
	 */
	private boolean canCollect = false;
	/**
	 * Collected flag as it was when the skill was bound; exitPage compares it with the current
	 * flag to tell the caller that the user removed the collection.
	 */
	private boolean collectedAtLoad;

	// 购买检查后待执行的操作：1 检查播放权限，2 播放视频，3 下单
	private int pendingAction;

	/**
	 * From "extra_preview"; the skill object then comes inside the intent, no detail request is
	 * made, and the bottom bar actions only show a toast.
	 */
	private boolean previewMode;

	/**
	 * Baseline recommend and play counts captured at load; exitPage returns the current values
	 * only when they differ from these.
	 */
	private int recommendNum;
	private int playCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Collect can be toggled directly only when the user was already logged in as the page
		// opens.
		super.onCreate(savedInstanceState);
		if (getYYApplication().isLogin()) {
			canCollect = true;
		}
		// Keeps the screen on for as long as this page is in front, for example during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		titleBarColor = getResources().getColor(R.color.title_bg);
		// Extras must be read before the branches below, because previewMode and, in preview,
		// detailSkill decide which path runs.
		readIntentExtras();
		inflateContent(R.layout.activity_user_skill_detail);
		loginState = getYYApplication().isLogin();
		findViews();

		// With no network nothing is requested; only a plain title with back, share and report is
		// shown, and share does nothing unless a skill came with a preview intent.
		if (!DensityUtils.isNetworkAvailable(this)) {
			showNavigationTitle(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitPage();
				}
			}, getString(R.string.user_skill_detail), new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (detailSkill != null) {
						load(SystemApi.getShareTemplate(detailSkill.isMicroSkill() ? 2 : 1, detailSkillId));
					}
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					showReportDialog(detailSkillId);
				}
			}, null, previewMode);
		} else {
			if (skillType == Skill.TYPE_MICRO) {
				// Early label for a micro skill; updateOrderButton replaces it once a skill is
				// bound.
				orderButton.setText(R.string.btn_buy);
			}

			if (previewMode) {
				recommendNum = detailSkill.recommendNum;
				playCount = detailSkill.playCount;
				// Audio-only micro skill whose audio status is still 0 while its video status is
				// set: the video status and media length are copied into the audio fields, e.g.
				// audioStatus 0 and videoStatus 2 gives audioStatus 2. The same rule runs for
				// loaded skills in onDataReceived.
				if (detailSkill.isMicroSkill() && !detailSkill.isMicroVideo() && detailSkill.audioStatus == 0 && detailSkill.videoStatus > 0) {
					detailSkill.audioStatus = detailSkill.videoStatus;
					detailSkill.voiceLength = detailSkill.microMediaLength;
				}
				bindSkill();
			} else {
				loadSkillDetail();
			}

		}
	}

	@Override
	protected void onRetry() {
		// Retrying repeats the same request path as the first load, including the kind check when
		// skillType is -1.
		loadSkillDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A WebView exists only when the description held HTML, so the lifecycle calls are
		// forwarded only then.
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (webView != null) {
			webView.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The view is removed from its container before being destroyed, and the field is
			// cleared so no later callback reaches the destroyed WebView.
			descriptionContainer.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onLoginSuccess(int action) {
		super.onLoginSuccess(action);
		updateOrderButton();
		bindTitleActions();
		if (!loginState) {
			loginState = true;
		}
		switch (action) {
		case 1:// 聊天
			if (getYYApplication().isSameUser(detailSkill.user.id)) {
				ToastHelper.showToast(R.string.cannot_chat_with_self);
			} else {
				startChatActivity(detailSkill.user.id);
			}
			break;
		case 2:// 收藏
			// A fresh login first asks whether the skill is already collected; the reply either
			// marks it collected or sends the toggle, so the action never removes an existing
			// collection.
			load(UserApi.isCollected(detailSkillId));
			break;
		case 3:// 预约/购买
			// Normal skill: with no package chosen yet (selectedSetMealIndex -1) the package
			// dialog opens; otherwise a quota is full when maxNum is not -1 and equals nowNum,
			// e.g. maxNum 10 and nowNum 10 shows the full toast.
			if (detailSkill.isNormalSkill()) {
				if (getYYApplication().isSameUser(detailSkill.user.id)) {
					ToastHelper.showToast(R.string.cannot_order_own_skill);
				} else {
					if (selectedSetMealIndex == -1) {
						// The owner case is excluded just above, so the selectable argument
						// evaluates to true here.
						showSetMealDialog(detailSkill.priceSets, getYYApplication().isSameUser(detailSkill.user.id) ? false : true, detailSkill.type, detailSkill.isBuy());
					} else {
						if (detailSkill.maxNum != -1 && detailSkill.maxNum == detailSkill.nowNum) {
							ToastHelper.showToast(getString(R.string.people_is_full));
						} else {
							openOrderPage();
						}
					}
				}

			} else {
				if (getYYApplication().isSameUser(detailSkill.user.id)) {
					ToastHelper.showToast(R.string.cannot_buy_own_skill);
					// Clears the inherited multiSelect flag when the owner tries to buy their own
					// skill.
					multiSelect = false;
				} else {
					// Free skills, or paid ones with no pending order, go through the purchase
					// check with pendingAction 3, after a package is chosen when packages exist; a
					// paid skill with a pending order id goes straight to payment.
					if (detailSkill.isFree() || orderId <= 0) {
						if (ListUtils.isNullOrEmpty(detailSkill.priceSets)) {
							pendingAction = 3;
							checkBuy();
						} else {
							if (selectedSetMealIndex == -1) {
								showSetMealDialog(detailSkill.priceSets, true, detailSkill.type, detailSkill.isBuy());
							} else {
								pendingAction = 3;
								checkBuy();
							}
						}
					} else {
						openConfirmPay();
					}
				}
			}
			break;
		case 4:// 喜欢
			load(UserApi.isRecommended(detailSkillId));
			break;
		case 8:// 转发
			startInvitationCardActivity(detailSkillId, 1);
			break;
		case 6:
			// Codes 6 and 7 only record what to do and ask whether the skill was bought; the isBuy
			// reply in onDataReceived acts on pendingAction.
			pendingAction = 2;
			checkBuy();
			break;
		case 7: {
			pendingAction = 1;
			checkBuy();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns true when playback is refused, i.e. the viewer neither owns nor has bought the
	 * skill, and shows the buy toast in that case; callers negate the result to allow playing.
	 */
	private boolean checkPlayPermission() {
		boolean error = false;
		if (!getYYApplication().isSameUser(detailSkill.user.id) && !detailSkill.isBuy()) {
			ToastHelper.showToast(R.string.play_need_buy);
			error = true;
		}
		return error;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Request code 5 matches openConfirmPay; a successful payment closes this page with
		// RESULT_OK so the caller can refresh.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void openConfirmPay() {
		Intent confirmPayIntent = new Intent(this, ConfirmPayActivity.class);
		confirmPayIntent.putExtra("orderid", orderId);
		confirmPayIntent.putExtra("skill_id", detailSkillId);
		confirmPayIntent.putExtra("pay_entry", 5);
		// The result comes back in onActivityResult under request code 5.
		startActivityForResult(confirmPayIntent, 5);
	}

	private void readIntentExtras() {
		// Id and type default to 0 when the extras are absent.
		detailSkillId = getIntent().getLongExtra("skill_id", 0);
		skillType = getIntent().getIntExtra("skill_type", 0);
		previewMode = getIntent().getBooleanExtra("extra_preview", false);
		if (previewMode) {
			// Preview requires the "skill" extra; the skill's own id then replaces the id extra,
			// and a missing extra would make the next line throw a NullPointerException.
			detailSkill = (Skill) getIntent().getSerializableExtra("skill");
			detailSkillId = detailSkill.id;
		}
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}

	/**
	 * Leaving is held back once for a logged-in non-owner who bought the skill, has not reviewed
	 * it and has an order id: the review dialog shows, closing it finishes the page, and
	 * submitting sends the review whose success response finishes the page.
	 */
	private void exitPage() {
		Intent returnIntent = new Intent();
		if (detailSkill != null && getYYApplication().isLogin() && !getYYApplication().isSameUser(detailSkill.user.id) && detailSkill.isBuy() && !detailSkill.isReviewed()
				&& detailSkill.orderId > 0) {
			DialogHelper.showEvaluateDialog(this, new DialogHelper.EvaluateCloseListener() {
				@Override
				public void onCloseClick() {
					if (webView != null) {
						webView.reload();
					}
					finish();
				}
			}, new DialogHelper.EvaluateSubmitListener() {
				@Override
				public void onSubmitEvaluatelClick(String comment, boolean recommended, int rating) {
					loadPage(OrderApi2.addReview(rating, comment, detailSkill.orderId, recommended ? 1 : 0, null), R.string.processing);
				}
			});
			return;
		}
		if (detailSkill != null) {
			if (detailSkill.recommendNum != recommendNum) {
				returnIntent.putExtra("skill_recommend_number", detailSkill.recommendNum);
				setResult(RESULT_OK, returnIntent);
			}
			if (collectedAtLoad && !detailSkill.isCollect()) {
				returnIntent.putExtra("canceled_collect", true);
				setResult(RESULT_OK, returnIntent);
			}
			if (detailSkill.playCount > playCount) {
				returnIntent.putExtra("play_count", detailSkill.playCount);
				setResult(RESULT_OK, returnIntent);
			}
		}

		// The WebView is reloaded before finishing, so a playing embedded video does not keep
		// running.
		if (webView != null) {
			webView.reload();
		}
		finish();
	}

	private void loadSkillDetail() {
		// Location is sent only for normal skills; without a known location 0,0 is sent.
		final double longitude, latitude;
		if (skillType == Skill.TYPE_MICRO) {
			load(SkillApi.getMicroSkillDetail(detailSkillId));
		} else if (skillType == -1) {
			// Kind unknown: the check-skill response in onDataReceived issues the matching detail
			// request, so this path takes two round trips.
			load(SkillApi.getIsMicroSkill(detailSkillId));
		} else {
			LocationInfo locationInfo = YYApplication.getInstance().locationInfo;
			if (locationInfo != null) {
				longitude = locationInfo.longitude;
				latitude = locationInfo.latitude;
			} else {
				longitude = 0;
				latitude = 0;
			}
			load(SkillApi.getSkillDetail(detailSkillId, longitude, latitude));
		}
	}

	private void requestCollect() {
		// Toggles the collection; the response sets isCollect from the server's result rather than
		// flipping it locally.
		execute(SkillApi.collectSkill(detailSkillId), false);
	}

	private void checkBuy() {
		// Every purchase-dependent action waits for this reply; pendingAction must be set before
		// calling it.
		load(UserApi.isBuy(detailSkillId));
	}

	private void findViews() {
		galleryLayout = findViewById(R.id.viewflow_layout);
		gallery = (GalleryFlow) findViewById(R.id.viewflow);
		indicatorText = (TextView) findViewById(R.id.viewflow_indicator);
		// Gallery height is 9/16 of the screen's long side, e.g. 1920 px gives 1080 px.
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getYYApplication().screenLongSide * 9 / 16));
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

		serviceTypeText = (TextView) findViewById(R.id.select_service_type_text);
		detailTitleLayout = findViewById(R.id.detail_title_layout);
		titleBarContent = detailTitleLayout.findViewById(R.id.title_layout);
		detailTitleBack = detailTitleLayout.findViewById(R.id.title_back);
		titleBackIcon = (ImageView) detailTitleLayout.findViewById(R.id.title_back_icon);
		titleNavigationLayout = detailTitleLayout.findViewById(R.id.title_navigation_layout);
		titleNavigationButton = (ImageView) detailTitleLayout.findViewById(R.id.title_navigation_button);
		titleNavigationArrow = detailTitleLayout.findViewById(R.id.title_navigation_arrow);
		titleMessageRedPoint = detailTitleLayout.findViewById(R.id.title_message_red_point);
		detailTitleText = (TextView) detailTitleLayout.findViewById(R.id.title_text);
		titleShadowLine = detailTitleLayout.findViewById(R.id.title_line_shadow);

		scrollView = (ScrollChangedView) findViewById(R.id.scroll_view);

		skillNameText = (TextView) findViewById(R.id.skill_name);
		orderNumberText = (TextView) findViewById(R.id.order_number);
		priceText = (TextView) findViewById(R.id.price);
		setMealLayout = findViewById(R.id.ll_set_meal);
		addressText = (TextView) findViewById(R.id.tv_address);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		activityTimeText = (TextView) findViewById(R.id.tv_activity_time);
		peopleNumText = (TextView) findViewById(R.id.tv_people_num);
		deadlineText = (TextView) findViewById(R.id.tv_deadline);
		// service type selector
		selectServiceTypeView = findViewById(R.id.select_service_type_view);
		// skill description
		descriptionLayout = findViewById(R.id.detail_description_layout);
		descriptionLabel = (TextView) findViewById(R.id.skill_description_label);
		descriptionText = (TextView) findViewById(R.id.skill_description);
		descriptionContainer = (LinearLayout) findViewById(R.id.skill_description_layout);
		bottomStatusHint = (TextView) findViewById(R.id.bottom_status_hint);
		// foot button bar
		collectButtonIcon = (ImageView) findViewById(R.id.collect_button);
		orderButton = (Button) findViewById(R.id.order);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.chat_layout).setOnClickListener(this);
		findViewById(R.id.collect_layout).setOnClickListener(this);
		findViewById(R.id.hotline_layout).setOnClickListener(this);
		orderButton.setOnClickListener(this);

		scrollView.setOnScrollChangedListener(this);
		// An empty selector is set up before any data arrives; bindSkill sets it up again with the
		// skill's packages.
		setupServiceTypeSelector(null, "1", false, 0);
		
		initCommentViews();
	}

	private void bindImageGallery() {
		// A normal skill with no images, no video and no cover hides the whole gallery;
		// bindTitleActions and onScrollChanged use the same four-part test, so the three must
		// change together. Micro skills always show the gallery.
		if (detailSkill.isNormalSkill() && (detailSkill.imageList == null || detailSkill.imageList.isEmpty()) && !detailSkill.hasVideo() && StringUtils.isEmpty(detailSkill.coverImageUrl)) {
			galleryLayout.setVisibility(View.GONE);
			return;
		}
		galleryLayout.setVisibility(View.VISIBLE);

		List<Image> images = new ArrayList<Image>();
		// Cover goes first, then the image list, e.g. a cover plus two images gives three pages
		// and shows the indicator.
		if (!StringUtils.isEmpty(detailSkill.coverImageUrl)) {
			Image c = new Image();
			c.url = detailSkill.coverImageUrl;
			images.add(c);
		}

		if (detailSkill.imageList != null && !detailSkill.imageList.isEmpty()) {
			images.addAll(detailSkill.imageList);
		}
		imageCount = images.size();
		imageAdapter = new SkillPhotoAdapter(this, images, detailSkill);
		imageAdapter.setOnVideoPlayButtonClickListener(this);
		imageAdapter.setOnVoiceButtonClickListener(this);
		gallery.setAdapter(imageAdapter);
		if (imageCount > 1) {
			indicatorText.setVisibility(View.VISIBLE);
		} else {
			indicatorText.setVisibility(View.GONE);
		}
	}

	private void updateIndicator(int position, int count) {
		// position is already 1-based when it arrives from onItemSelected.
		SpannableString indicator = new SpannableString(position + "/" + count);
		indicatorText.setText(indicator);
		if (detailSkill.isMicroSkill() && detailSkill.isMicroVideo()) {
			indicatorText.setText(indicator);
		}
	}

	private void bindTitleActions() {
		// A skill counts as available when it is not offline, not deleted and not expired; only
		// the owner of an available skill gets the edit action.
		boolean isAvailable = detailSkill.visibleFlag != Skill.VISIBLE_FLAG_OFFLINE && detailSkill.deleteFlag != Skill.DELETE_FLAG_DELETED && !detailSkill.isExpire();
		// No-media normal skill: the overlay title is hidden and the plain navigation title is
		// used instead, with or without the edit action.
		if (detailSkill.isNormalSkill() && (detailSkill.imageList == null || detailSkill.imageList.isEmpty()) && !detailSkill.hasVideo() && StringUtils.isEmpty(detailSkill.coverImageUrl)) {
			detailTitleLayout.setVisibility(View.GONE);
			if (!isAvailable || (detailSkill.user == null || !getYYApplication().isSameUser(detailSkill.user.id))) {
				showNavigationTitle(new OnClickListener() {
					@Override
					public void onClick(View v) {
						exitPage();
					}
				}, getString(R.string.user_skill_detail), new OnClickListener() {
					@Override
					public void onClick(View v) {
						load(SystemApi.getShareTemplate(detailSkill.isMicroSkill() ? 2 : 1, detailSkillId));
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						showReportDialog(detailSkillId);
					}
				}, null, previewMode);
				return;
			}
			showNavigationTitle(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitPage();
				}
			}, getString(R.string.user_skill_detail), new OnClickListener() {
				@Override
				public void onClick(View v) {
					load(SystemApi.getShareTemplate(detailSkill.isMicroSkill() ? 2 : 1, detailSkillId));
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					showReportDialog(detailSkillId);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (detailSkill.isNormalSkill()) {
						// Normal skills are edited by id with -1 as the last argument; micro
						// skills are edited by passing the whole skill object in the intent.
						EditServiceNewActivity.EditService(UserSkillDetailActivity.this, detailSkill.id, -1);
					} else if (detailSkill.isMicroSkill()) {
						Intent editMicroSkill = new Intent(UserSkillDetailActivity.this, EditMicroSkillActivity.class);
						editMicroSkill.putExtra("skill", detailSkill);
						startActivity(editMicroSkill);
					}

				}
			}, previewMode);
			return;
		}

		// Skills with media keep the overlay title and only set its more-menu; non-owners and
		// unavailable skills get a null edit action.
		if (!isAvailable || (detailSkill.user == null || !getYYApplication().isSameUser(detailSkill.user.id))) {
			initTitleNavigation(titleShadowLine, titleMessageRedPoint, titleNavigationArrow, titleNavigationLayout, new OnClickListener() {
				@Override
				public void onClick(View v) {
					load(SystemApi.getShareTemplate(detailSkill.isMicroSkill() ? 2 : 1, detailSkillId));
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					showReportDialog(detailSkillId);
				}
			}, null, previewMode);
			return;
		}
		initTitleNavigation(titleShadowLine, titleMessageRedPoint, titleNavigationArrow, titleNavigationLayout, new OnClickListener() {
			@Override
			public void onClick(View v) {
				load(SystemApi.getShareTemplate(detailSkill.isMicroSkill() ? 2 : 1, detailSkillId));
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showReportDialog(detailSkillId);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailSkill.isNormalSkill()) {
					EditServiceNewActivity.EditService(UserSkillDetailActivity.this, detailSkill.id, -1);
				} else if (detailSkill.isMicroSkill()) {
					Intent editMicroSkill = new Intent(UserSkillDetailActivity.this, EditMicroSkillActivity.class);
					editMicroSkill.putExtra("skill", detailSkill);
					startActivity(editMicroSkill);
				}
			}
		}, previewMode);
	}

	private void bindSkill() {
		// Order matters: status hint, gallery and title come first, then the type-specific fields,
		// then the order button, description, rating and user, which read the same detailSkill.
		bottomLayout.setVisibility(View.VISIBLE);
		bindStatusHint(detailSkill);
		bindImageGallery();
		bindTitleActions();

		skillNameText.setText(detailSkill.name);
		if (detailSkill.id == 151L) {
			orderNumberText.setVisibility(View.INVISIBLE);
		}
		// Normal skill fields; placeType must be non-null because equals is called on it.
		if (!detailSkill.isMicroSkill()) {// 普通服务
			skill = detailSkill;
			if (ListUtils.isNullOrEmpty(detailSkill.priceSets)) {
				selectServiceTypeView.setVisibility(View.GONE);
			} else {
				setupServiceTypeSelector(detailSkill.priceSets, detailSkill.placeType, !getYYApplication().isSameUser(detailSkill.user.id) && !detailSkill.isExpire()
						&& detailSkill.deleteFlag != Skill.DELETE_FLAG_DELETED && detailSkill.status != Skill.STATUS_VERIFY_FAIL, detailSkill.type);
			}
			// 线下活动
			if (detailSkill.placeType.equals(String.valueOf(5))) {
				// 地址，参加时间
				if (detailSkill.activity != null) {
					activityTimeText.setVisibility(View.VISIBLE);
					// Without an end time only the start day is shown; otherwise a start–end range
					// is formatted.
					if (StringUtils.isEmpty(detailSkill.activity.endTime)) {
						activityTimeText.setText(TimeUtils.getMonthAndDay(detailSkill.activity.startTime));
					} else {
						activityTimeText.setText(getString(R.string.skill_activity_time, TimeUtils.getMonthAndDay(detailSkill.activity.startTime),
								TimeUtils.getMonthAndDay(detailSkill.activity.endTime)));
					}
				}

				addressLayout.setVisibility(View.VISIBLE);
				// Address must be non-null here; the gate text is appended with no separator.
				addressText.setText(detailSkill.address.address + (StringUtils.isEmpty(detailSkill.address.gate) ? "" : detailSkill.address.gate));
				serviceTypeText.setVisibility(View.GONE);

				skill = detailSkill;
				serviceType = Integer.parseInt(detailSkill.placeType);
				orderButton.setText(getString(R.string.btn_apply));

				if (StringUtils.isEmpty(detailSkill.deadline)) {
					deadlineText.setVisibility(View.GONE);
				} else {
					deadlineText.setText(getString(R.string.apply_deadline, TimeUtils.getMonthAndDay(detailSkill.deadline)));
				}
			} else {
				// 服务方式
				serviceTypeText.setVisibility(View.VISIBLE);
				showSkillService(serviceTypeText, detailSkill);

				activityTimeText.setVisibility(View.GONE);

				// For the other normal placeTypes only "3" shows the address, which then must be
				// non-null as well.
				if (detailSkill.placeType.equals(String.valueOf(3))) {
					addressLayout.setVisibility(View.VISIBLE);
					addressText.setText(detailSkill.address.address + (StringUtils.isEmpty(detailSkill.address.gate) ? "" : detailSkill.address.gate));
				} else {
					addressLayout.setVisibility(View.GONE);
				}

				if (StringUtils.isEmpty(detailSkill.deadline)) {
					deadlineText.setVisibility(View.GONE);
				} else {
					deadlineText.setText(getString(R.string.buy_deadline, TimeUtils.getMonthAndDay(detailSkill.deadline)));
				}
			}

			// maxNum -1 means open enrolment; otherwise the text shows the quota and the places
			// left, e.g. maxNum 20 and nowNum 12 shows 20 and 8.
			if (detailSkill.maxNum == -1) {
				peopleNumText.setText(getString(R.string.open_people));
			} else {
				peopleNumText.setText(getString(R.string.quota_of_people, detailSkill.maxNum, detailSkill.maxNum - detailSkill.nowNum));
			}

			// Deadline visibility is applied again after both branches, so a set deadline is
			// visible whichever label was used.
			deadlineText.setVisibility(StringUtils.isEmpty(detailSkill.deadline) ? View.GONE : View.VISIBLE);

			updatePrice(detailSkill.priceSets, TextFormatUtils2.getRemoveValueZero(detailSkill.price));
			orderNumberText.setText(getString(R.string.skill_look_number, detailSkill.clickNum) + "     "
					+ getString(R.string.skill_order_number, detailSkill.orderNum));

			setMealLayout.setVisibility(View.VISIBLE);
		} else {
			// 微技能
			skill = detailSkill;
			// A bought micro skill makes its package items selectable.
			mealSelectable = detailSkill.isMicroSkill() && detailSkill.isBuy();// 微服务item选择
			if (ListUtils.isNullOrEmpty(detailSkill.priceSets)) {
				selectServiceTypeView.setVisibility(View.GONE);
			} else {
				// Micro skills pass "-1" as placeType; the selector is selectable only for a
				// non-owner who has not bought and whose skill is not expired, deleted or failed
				// verification. The displayed price is then replaced by the price derived from the
				// packages.
				setupServiceTypeSelector(detailSkill.priceSets, "-1", !getYYApplication().isSameUser(detailSkill.user.id) && !detailSkill.isBuy()
						&& !detailSkill.isExpire() && detailSkill.deleteFlag != Skill.DELETE_FLAG_DELETED && detailSkill.status != Skill.STATUS_VERIFY_FAIL, detailSkill.type);
				detailSkill.price = TextFormatUtils2.getServicePrice(detailSkill.priceSets);
			}
			if (detailSkill.isFree()) {
				priceText.setText(getString(R.string.free));
			} else {
				priceText.setText(detailSkill.price + " " + getString(R.string.yuan));

			}

			updateCounts();

			if (mealSelectable) {// 微服务item选择
				hideServiceTypeView(detailSkill);
			}

		}

		updateOrderButton();
		bindDescription(detailSkill);
		bindRating(detailSkill);
		// In preview the two flags passed as !previewMode are false.
		bindUser(detailSkill.user, detailSkill.user.isFollow, !previewMode, !previewMode);
		findViewById(R.id.chat_layout).setVisibility(View.GONE);
		// The collect icon is lit only while logged in, even if the skill says it is collected.
		collectButtonIcon.setSelected(detailSkill.isCollect() && getYYApplication().isLogin());
		collectedAtLoad = detailSkill.isCollect();
	}

	/**
	 * Free skills show only the view count; paid ones add the buy count after five spaces. Runs
	 * again after each play-count response.
	 */
	private void updateCounts() {
		if (detailSkill.isFree()) {
			orderNumberText.setText(getString(R.string.skill_look_number, detailSkill.clickNum));
		} else {
			orderNumberText.setText(getString(R.string.skill_look_number, detailSkill.clickNum) + "     "
					+ getString(R.string.skill_buy_number, detailSkill.orderNum));
		}
	}

	private void bindDescription(Skill skill) {
		// The label is chosen by kind: micro skill, offline activity (placeType "5"), or normal
		// service.
		if (detailSkill.isMicroSkill()) {
			descriptionLabel.setText(R.string.detail_micro_skill_description_label);
		} else if ("5".equals(detailSkill.placeType)) {
			descriptionLabel.setText(R.string.detail_skill_activity_description_label);
		} else {
			descriptionLabel.setText(R.string.detail_skill_description_label);
		}
		if (StringUtils.hasHTMLTag(skill.description)) {
			// HTML whose tag-stripped text is empty and which holds no video or img tag hides the
			// section; otherwise any old WebView is removed and destroyed before a new one is
			// created.
			if (StringUtils.isEmpty(StringUtils.delHTMLTag(skill.description)) && !skill.description.contains("<video") && !skill.description.contains("<img")) {
				descriptionLayout.setVisibility(View.GONE);
			} else {
				if (webView != null) {
					descriptionContainer.removeView(webView);
					webView.destroy();
				}
				webView = new WebView(this);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				// JavaScript is off and the description is loaded with an empty base URL after
				// addHtmlStyle adds styling.
				webView.getSettings().setJavaScriptEnabled(false);
				webView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(skill.description), "text/html", "utf-8", null);
				descriptionContainer.addView(webView);
				webView.setFocusable(false);
				// Fullscreen requests from embedded video are routed to showCustomView and
				// hideCustomView.
				webView.setWebChromeClient(new WebChromeClient() {// 监听网页事件

					@Override
					public View getVideoLoadingProgressView() {
						// An empty full-size frame is supplied as the view shown while a video
						// loads.
						FrameLayout frameLayout = new FrameLayout(UserSkillDetailActivity.this);
						frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						return frameLayout;
					}

					@Override
					public void onShowCustomView(View view, CustomViewCallback callback) {
						showCustomView(view, callback);
					}

					@Override
					public void onHideCustomView() {
						hideCustomView();
					}
				});
			}

		} else {
			// Plain-text descriptions go into the TextView; an empty one hides the section.
			if (!StringUtils.isEmpty(skill.description)) {
				descriptionText.setText(skill.description);
				descriptionText.setVisibility(View.VISIBLE);
				descriptionLayout.setVisibility(View.VISIBLE);
			} else {
				descriptionLayout.setVisibility(View.GONE);
			}
		}
	}

	private void bindStatusHint(Skill item) {
		// Only one hint shows, by priority: deleted, then offline, then expired; an expired
		// offline activity gets its own text.
		if (item.deleteFlag == Skill.DELETE_FLAG_DELETED) {
			bottomStatusHint.setVisibility(View.VISIBLE);
			bottomStatusHint.setText(R.string.skill_hint_delete);
		} else if (item.visibleFlag == Skill.VISIBLE_FLAG_OFFLINE) {
			bottomStatusHint.setVisibility(View.VISIBLE);
			bottomStatusHint.setText(R.string.skill_hint_offline);
		} else if (item.isExpire()) {
			bottomStatusHint.setVisibility(View.VISIBLE);
			if (detailSkill.isNormalSkill() && String.valueOf(5).equals(detailSkill.placeType)) {
				bottomStatusHint.setText(R.string.skill_hint_expire_activity);
			} else {
				bottomStatusHint.setText(R.string.skill_hint_expire);
			}
		} else {
			bottomStatusHint.setVisibility(View.GONE);
		}
	}

	private void updateOrderButton() {
		// Label rules: micro skills read participate or buy, or their done forms once bought;
		// normal skills read apply for placeType "5", else order. onClick picks analytics events
		// by comparing against these exact labels.
		if (detailSkill.isMicroSkill()) {
			if (detailSkill.isFree()) {
				if (detailSkill.isBuy()) {
					orderButton.setText(R.string.btn_had_participate);
				} else {
					orderButton.setText(R.string.btn_need_participate);
				}
			} else {
				if (detailSkill.isBuy()) {// 已经买过付费Skill
					orderButton.setText(R.string.btn_bought);
				} else {
					orderButton.setText(R.string.btn_buy);// 没有买的付费skill
				}
			}
		} else {
			if ("5".equals(detailSkill.placeType)) {
				orderButton.setText(R.string.btn_apply);
			} else {
				orderButton.setText(R.string.btn_order);
			}
		}
		// The button works only for a non-owner, not for a micro skill already bought, and only
		// while the skill is not offline, deleted or expired.
		boolean canOrder = !getYYApplication().isSameUser(detailSkill.user.id) && !(detailSkill.isMicroSkill() && detailSkill.isBuy())
				&& !(detailSkill.visibleFlag == Skill.VISIBLE_FLAG_OFFLINE || detailSkill.deleteFlag == Skill.DELETE_FLAG_DELETED || detailSkill.isExpire());
		if (!canOrder) {
			ViewHelper.disableView(orderButton);
		} else {
			ViewHelper.enableView(orderButton);
		}
	}

	private void showShareDialog(String title, String content, String contentWithoutTitle, String imageUrl) {
		// The share link uses the micro or normal H5 string with the skill id; for id 151 fixed
		// strings and the cover URL with "-150" appended replace the server template.
		if (detailSkill.id != 151L) {
			ShareHelper.showSkillShareDialog(this, title, content, contentWithoutTitle, detailSkill.isMicroSkill() ? getString(R.string.share_skill_micro_h5_website, detailSkill.id)
					: getString(R.string.share_skill_h5_website, detailSkill.id), StringUtils.isEmpty(imageUrl) ? null : imageUrl, null, null, detailSkill.name,
					detailSkill.user.profileImage, detailSkill.user.nickname);
		} else {
			imageUrl = detailSkill.coverImageUrl + "-150";
			ShareHelper.showSkillShareDialog(this, getString(R.string.share_boss_title), getString(R.string.share_boss_content),
					getString(R.string.share_boss_title) + "\n" + getString(R.string.share_boss_content),
					detailSkill.isMicroSkill() ? getString(R.string.share_skill_micro_h5_website, detailSkill.id)
							: getString(R.string.share_skill_h5_website, detailSkill.id), StringUtils.isEmpty(imageUrl) ? null : imageUrl, null, null, detailSkill.name,
					detailSkill.user.profileImage, detailSkill.user.nickname);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is 0-based, so the third page of three reads "3/3".
		updateIndicator(position + 1, imageCount);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only non-micro skills open the image viewer, starting at the tapped position of the
		// adapter's data, which includes the cover.
		if (!detailSkill.isMicroSkill()) {
			startEditMultiImageActivity(imageAdapter.getData(), position);
		}
	}

	@Override
	public void onVideoPlayButtonClick(Skill skill) {
		// Status 1 and 3 show toasts; normal skills play with their title. A paid micro skill is
		// refused when the user is logged out or has not bought it, unless the first videolist
		// entry has allowTest 1; e.g. logged out with allowTest 1 still plays.
		if (skill.videoStatus == 1) {
			ToastHelper.showToast(R.string.service_process_video);
		} else if (skill.videoStatus == 3) {
			ToastHelper.showToast(R.string.service_process_fail);
		} else if (!skill.isMicroSkill()) {
			playVideoWithTitle(skill.name, skill.videoUrl);
		} else if (!detailSkill.isFree() && (!getYYApplication().isLogin() || checkPlayPermission())
				&& (ListUtils.isNullOrEmpty(detailSkill.videolist) || detailSkill.videolist.get(0).allowTest != 1)) {
			ToastHelper.showToast(R.string.play_need_buy);
		} else {
			playVideo();
		}
	}

	private void playVideo() {
		playVideo(detailSkill.videoUrl);
	}

	@Override
	public void onVoiceButtonClick(ImageView img, TextView timeTv, Skill skill) {
		// Same status and purchase rules as for video, using audioStatus.
		if (skill.audioStatus == 1) {
			ToastHelper.showToast(R.string.service_process_voice);
		} else if (skill.audioStatus == 3) {
			ToastHelper.showToast(R.string.service_process_fail);
		} else if (!detailSkill.isFree() && (!getYYApplication().isLogin() || checkPlayPermission())
				&& (ListUtils.isNullOrEmpty(detailSkill.videolist) || detailSkill.videolist.get(0).allowTest != 1)) {
			ToastHelper.showToast(R.string.play_need_buy);
		}
	}

	@Override
	public void onScrollChanged(int l, int t) {
		// Only the overlay title reacts to scrolling; it is hidden or unused for no-media normal
		// skills and before a skill is bound.
		if (detailTitleLayout.getVisibility() == View.GONE) {
			return;
		}
		if (detailSkill == null) {
			return;
		}
		if (detailSkill.isNormalSkill() && (detailSkill.imageList == null || detailSkill.imageList.isEmpty()) && !detailSkill.hasVideo()
				&& StringUtils.isEmpty(detailSkill.coverImageUrl)) {
			return;
		}
		// Scroll offset as a fraction of the screen's long side; 0.56 sits just below the
		// gallery's 9/16 (0.5625), so the bar turns solid about as the gallery leaves the screen,
		// e.g. 0.56 × 1920 = 1075.2 px against a 1080 px gallery.
		float percent = Math.abs(t) / (float) getYYApplication().screenLongSide;

		final float tiggerPercent = 0.56f;
		if (percent >= tiggerPercent) {
			if (detailSkill.isMicroSkill()) {
				detailTitleText.setText(R.string.user_skill_detail_micro);
			} else {
				detailTitleText.setText(detailSkill != null && detailSkill.isActivity() ? R.string.activity_detail : R.string.user_skill_detail);
			}

			titleShadowLine.setVisibility(View.VISIBLE);
			titleBarContent.setBackgroundColor(titleBarColor);
			detailTitleBack.setBackgroundColor(Color.TRANSPARENT);
			titleBackIcon.setImageResource(R.drawable.icon_title_back);
			titleNavigationLayout.setBackgroundColor(Color.TRANSPARENT);
			titleNavigationButton.setImageResource(R.drawable.title_more_selector);
		} else {
			detailTitleText.setText("");

			titleShadowLine.setVisibility(View.GONE);
			// Below the trigger, percent is passed as the fraction between transparent and
			// titleBarColor, e.g. t 960 on a 1920 px screen passes 0.5; the white icons stay
			// readable over the image.
			titleBarContent.setBackgroundColor((Integer) (ColorEvaluator.getInstance().evaluate(percent, Color.TRANSPARENT, titleBarColor)));
			titleBackIcon.setImageResource(R.drawable.live_btn_back_selector);
			titleNavigationLayout.setBackgroundResource(R.drawable.user_skill_detail_title_btn_bg);
			titleNavigationButton.setImageResource(R.drawable.title_more_white_selector);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			exitPage();
			break;
		case R.id.chat_layout:
			// Every bottom-bar action is blocked in preview with the same toast.
			if (previewMode) {
				ToastHelper.showToast(getString(R.string.disabled_in_preview));
				return;
			}
			checkLoginThen(1);
			break;
		case R.id.collect_layout:
			if (previewMode) {
				ToastHelper.showToast(getString(R.string.disabled_in_preview));
				return;
			}
			// A direct toggle needs both login and canCollect; otherwise the login-gated path asks
			// first whether the skill is already collected.
			if (getYYApplication().isLogin() && canCollect) {
				requestCollect();
			} else {
				checkLoginThen(2);
			}
			break;
		case R.id.hotline_layout:
			if (previewMode) {
				ToastHelper.showToast(getString(R.string.disabled_in_preview));
				return;
			}
			callServicePhone();
			break;
		case R.id.order:
			if (previewMode) {
				ToastHelper.showToast(getString(R.string.disabled_in_preview));
				return;
			}
			// Analytics events are chosen by the button's current label text, so they follow
			// updateOrderButton.
			final String btnTxt = orderButton.getText().toString();
			if (getString(R.string.btn_order).equals(btnTxt)) {
				if (detailSkill.isMicroSkill()) {
					AnalyticsHelper.countingEvent(this, "click_micro_skill_detail_reservation");
				} else {
					AnalyticsHelper.countingEvent(this, "click_skill_detail_reservation");
				}
			} else if (getString(R.string.btn_need_participate).equals(btnTxt)) {
				AnalyticsHelper.countingEvent(this, "click_micro_skill_detail_reservation");
			} else if (getString(R.string.btn_buy).equals(btnTxt)) {
				if (detailSkill.isMicroSkill()) {
					AnalyticsHelper.countingEvent(this, "click_micro_skill_detail_payment");
				} else {
					AnalyticsHelper.countingEvent(this, "click_skill_detail_payment");
				}
			}
			checkLoginThen(3);
			break;
		case R.id.select_service_type_layout:
			if (previewMode) {
				ToastHelper.showToast(getString(R.string.disabled_in_preview));
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDataReceived(String uri, Object data) {
		// Dispatches each response by its request URI; the base handler is called last for every
		// URI.
		if (uri.equals("http://api.app.example/app/skill/getSkillDetail")) {
			detailSkill = (Skill) data;
			// Baselines for exitPage are taken before binding; the audio fields get the same
			// adjustment as in preview.
			recommendNum = detailSkill.recommendNum;
			playCount = detailSkill.playCount;
			if (detailSkill.isMicroSkill() && !detailSkill.isMicroVideo() && detailSkill.audioStatus == 0 && detailSkill.videoStatus > 0) {
				detailSkill.audioStatus = detailSkill.videoStatus;
				detailSkill.voiceLength = detailSkill.microMediaLength;
			}
			bindSkill();
		} else if (uri.equals("http://api.app.example/app/skill/getMicroSkillDetail")) {
			// The micro response wraps the skill, whose type is forced to micro. For audio-only
			// skills the first videolist entry's length overrides voiceLength; for video skills it
			// sets microMediaLength.
			detailSkill = ((MicroSkill) data).skill;
			detailSkill.type = Skill.TYPE_MICRO;
			recommendNum = detailSkill.recommendNum;
			playCount = detailSkill.playCount;
			if (detailSkill.isMicroSkill() && !detailSkill.isMicroVideo() ) {
				if(detailSkill.audioStatus == 0 && detailSkill.videoStatus > 0 ){
					detailSkill.audioStatus = detailSkill.videoStatus;
					detailSkill.voiceLength = detailSkill.microMediaLength;
				}
				if(!ListUtils.isNullOrEmpty(detailSkill.videolist)){
					detailSkill.voiceLength = detailSkill.videolist.get(0).videoLength;
				}
					
			}else{
				if(!ListUtils.isNullOrEmpty(detailSkill.videolist)){
					detailSkill.microMediaLength = detailSkill.videolist.get(0).videoLength;
				}
			}
			bindSkill();
		} else if (uri.equals("http://api.app.example/app/u/isCollection")) {
			FavoriteResult response = (FavoriteResult) data;
			// Already collected: only the flag and icon are set. Not collected: the toggle is
			// sent, whose response then collects it.
			if (response.isSuccess()) {
				canCollect = true;
				if (response.isCollected()) {
					detailSkill.isCollect = Skill.IS_COLLECT_YES;
					collectButtonIcon.setSelected(true);
				} else {
					requestCollect();
				}
			}
		} else if (uri.equals("http://api.app.example/app/skill/updateCollection")) {
			CollectionResult response = (CollectionResult) data;
			if (response.isSuccess()) {
				// The stored flag comes from the server's result, keeping the icon and the later
				// exit comparison in line with the server.
				detailSkill.isCollect = response.result;
				if (response.isCollected()) {
					collectButtonIcon.setSelected(true);
					ToastHelper.showToast(R.string.collect_success);
				} else {
					collectButtonIcon.setSelected(false);
					ToastHelper.showToast(R.string.cancel_collect_success);
				}
			}

		} else if (uri.equals("http://api.app.example/app/skill/report")) {

		} else if (uri.equals("http://api.service.example/app/orderNew/save")) {
			IdResult2 response = (IdResult2) data;
			if (response.isSuccess()) {
				// The new order id is kept so that a later buy tap goes straight to payment.
				orderId = response.id;
				openConfirmPay();
			}

		} else if (uri.equals("http://api.app.example/app/u/isBuy")) {
			BuyResult response = (BuyResult) data;
			if (response.isSuccess()) {
				boolean isBuy = response.isBuy();
				// Purchase state, package selectability and the button are refreshed before
				// pendingAction is acted on.
				detailSkill.isBuy = isBuy ? 1 : 0;
				mealSelectable = isBuy && detailSkill.isMicroSkill();// 微服务item选择
				updateOrderButton();
				if (pendingAction == 1) {
					if (!checkPlayPermission()) {
					}
				} else if (pendingAction == 2) {
					// Video plays only when checkPlayPermission reports no refusal.
					if (!checkPlayPermission()) {
						playVideo();
					}
				} else if (pendingAction == 3) {
					// Already bought: a toast shows and the package selector is locked.
					if (isBuy) {// 已经购买
						hideServiceTypeView(detailSkill);// 微服务item选择

						ToastHelper.showToast(R.string.cannot_repeat_buy);
						selectServiceTypeView.setEnabled(false);
						serviceTypeArrow.setVisibility(View.GONE);
					} else {
						// Without packages -1 is sent as the package id; with packages the
						// selected price decides between the free-order and paid-order requests,
						// using priceSetId.
						if (ListUtils.isNullOrEmpty(detailSkill.priceSets)) {
							if (detailSkill.isFree()) {
								loadPage(OrderApi2.buyFreeSkill(detailSkill.id, -1), R.string.request_confirm_order_participate);
							} else {
								loadPage(OrderApi2.buy(detailSkill.id, orderId, -1), R.string.request_confirm_buy);
							}
						} else {
							if(StringUtils.isPriceFree(price)){//表示在多个套餐中，其中有1个为免费的，将当前的服务需要调取free接口
								loadPage(OrderApi2.buyFreeSkill(detailSkill.id, ListUtils.isNullOrEmpty(detailSkill.priceSets) ? -1 : priceSetId), R.string.request_confirm_order_participate);
							}else{
								loadPage(OrderApi2.buy(detailSkill.id, orderId, ListUtils.isNullOrEmpty(detailSkill.priceSets) ? -1 : priceSetId), R.string.request_confirm_buy);
							}
						}
					}
				}
			}
		} else if (uri.equals("http://api.app.example/app/skill/updatePlayCount")) {
			// Each play-count response adds one locally and refreshes the counts text.
			detailSkill.playCount++;
			updateCounts();
		} else if (uri.equals("http://api.app.example/app/system/shareTemplate")) {
			try {
				ShareEntity share = (ShareEntity) data;
				// The profile image gets "-150" appended; any failure while casting or building
				// the dialog shows the share-failed toast.
				showShareDialog(share.title, share.content, share.contentWithoutTitle, StringUtils.isEmpty(share.profile) ? null : share.profile + "-150");
			} catch (Exception e) {
				e.printStackTrace();
				ToastHelper.showToast(getString(R.string.share_content_failed));
			}
		} else if (uri.equals("http://api.service.example/app/orderNew/addReview")) {
			BaseResponse response = (BaseResponse) data;
			// A successful review closes the page without setting a result.
			if (response.isSuccess()) {
				finish();
			}
		} else if (uri.equals("http://api.app.example/app/skill/checkSkill")) {
			MicroSkillResult response = (MicroSkillResult) data;
			// Reply to the kind check made when skillType is -1; it issues the matching detail
			// request, falling back to 0,0 when no location is known.
			if (response.isMicroSkill()) {
				load(SkillApi.getMicroSkillDetail(detailSkillId));
			} else {
				double longitude = 0, latitude = 0;
				LocationInfo locationInfo = YYApplication.getInstance().locationInfo;
				if (locationInfo != null) {
					longitude = locationInfo.longitude;
					latitude = locationInfo.latitude;
				}
				load(SkillApi.getSkillDetail(detailSkillId, longitude, latitude));
			}
		} else if (uri.equals("http://api.service.example/app/orderNew/orderFreeSkill")) {
			OrderIdResult response = (OrderIdResult) data;
			if (response.isSuccess()) {
				// A free order marks the skill bought, stores the order id both on the skill and
				// in the field, and locks the package selector.
				detailSkill.isBuy = 1;
				mealSelectable = detailSkill.isBuy() && detailSkill.isMicroSkill();
				detailSkill.orderId = response.orderId;
				orderId = response.orderId;
				updateOrderButton();
				selectServiceTypeView.setEnabled(false);
				serviceTypeArrow.setVisibility(View.GONE);
			}
		}
		super.onDataReceived(uri, data);
	}

	@Override
	protected void onLoggedIn() {
		// After login the detail is reloaded so user-specific flags such as bought and collected
		// are refreshed.
		loadSkillDetail();
	}

	@Override
	protected void orderMicroSkill() {
		// Routes this ordering request through the same login-gated action 3 as the order button.
		checkLoginThen(3);
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom view is shown at a time; a second request is declined at once through
		// its own callback.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// The video view is wrapped in a black container laid over the whole decor view, and the
		// callback is kept for hideCustomView.
		FrameLayout decorView = ((FrameLayout) getWindow().getDecorView());
		fullscreenContainer = new FullscreenContainer(this);
		fullscreenContainer.addView(view, matchParentParams);
		decorView.addView(fullscreenContainer, matchParentParams);
		customView = view;
		setFullscreen(true);
		customViewCallback = callback;
	}

	/**
	 * 隐藏视频
	 */

	private void hideCustomView() {
		// Undoes showCustomView in reverse order, tells WebChromeClient the view is hidden, then
		// makes the WebView visible again.
		if (customView == null) {
			return;
		}

		setFullscreen(false);
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		decorView.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	private void setFullscreen(boolean fScreen) {
		int flag = fScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
		// FLAG_FULLSCREEN is used as the mask, so only that flag is set or cleared and other
		// window flags such as keep-screen-on stay.
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * Black backdrop for fullscreen video; it consumes every touch so none reach the page
	 * underneath.
	 */
	static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

}
