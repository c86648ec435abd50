/*
 * Shows one order's details in a pull-to-refresh screen, with subclasses adding the parts that
 * depend on the order's status. onCreate takes the order id from the "orderid" intent extra and
 * requests the detail. When the detail arrives, onDataReceived stores the Order and showOrder
 * fills the shared views through showOrderDetail, then calls the subclass's showOrderStatus.
 * Pulling down sets refreshPending and sends the request again; the success, error and failure
 * handlers each close the indicator and clear the flag. Tapping the code row requests a QR code,
 * which is shown in a dialog and kept as a bitmap until onDestroy recycles it.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshScrollChangedView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.model.OrderCode;
import com.nordavel.yuenr.order.model.OrderReviewImage;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils;
import unnamed.ImageLoaderHelper;
import unnamed.DialogHelper;
import unnamed.OrderApi2;
import unnamed.PullDownRefreshListener;
import unnamed.StringUtils;
import unnamed.TextFormatUtils2;
import unnamed.TimeUtils;

/**
 * 订单详情
 */
public abstract class BaseOrderDetailActivity extends BaseHttpActivity implements PullDownRefreshListener, OnClickListener {
	protected View infoLayout, topLayout;
	private View detailLayout, messageLayout;
	protected Button phoneButton, submitButton, checkTicketButton;
	protected TextView statusText;
	protected Button operateButton;
	protected TextView orderHint;
	protected View refundLayout;
	protected TextView refundReason;
	protected TextView extraWord;
	protected LinearLayout commentLayout, userCommentLayout;
	protected View myCommentLayout, divider;
	protected LinearLayout orderDetailLayout;
	/** 代下单Tag */
	private TextView avTag;
	protected TextView orderNumber, liveTag, totalPrice, contractorName, contactorLabel, contactPhone, serviceTime,
			serviceType, leaveMessage, createTime, orderNumberLabel;
	/**
	 * Null until the first detail response with a non-empty body; onClick ignores every tap until
	 * then.
	 */
	protected Order order;
	/**
	 * Holds -1 when the intent has no "orderid" extra, and loadOrderDetail then sends nothing.
	 */
	protected long orderId;
	protected View skillLayout, contactorLayout, ticketLayout, ticketDivider, codeLine;
	/** 技能 */
	protected TextView skillTitle, skillLabel, skillPrice, skillPriceUnit, skillDescription;
	protected ImageView avatarImage;
	protected Button chatButton;
	protected TextView ticketSum;

	protected Animation orderHintAnimation;
	/** 刷新后是否以动画显示订单提示 */
	protected boolean animateHint;

	/**
	 * A subclass sets this to make the next onResume start a refresh once.
	 */
	protected boolean refreshOnResume = false;
	/**
	 * Holds the most recent QR image so onDestroy can recycle it.
	 */
	private Bitmap qrBitmap;
	/** 部分头部信息需隐藏 */
	private LinearLayout deadlineLayout, activityTimeLayout, activityAddressLayout;
	protected LinearLayout codeLayout;
	private TextView deadlineText, activityTimeLabel, activityTime, activityAddressLabel, activityAddress;
	protected PullToRefreshScrollChangedView refreshLayout;
	protected List<OrderReviewImage> userReviewImages = new ArrayList<>(), myReviewImages = new ArrayList<>();
	/** 订单详情是否折叠 */
	protected boolean detailCollapsed = false;
	/** 下拉刷新进行中 */
	private boolean refreshPending = false;

	/**
	 * Runs in onCreate before the layout is inflated, so it must not touch views found by
	 * findViews.
	 */
	protected abstract void initTitle();

	/**
	 * Runs after showOrderDetail each time an order arrives, so it can override anything
	 * showOrderDetail set.
	 */
	protected abstract void showOrderStatus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set up before the content is built. The order status is shown only in
		// showOrder, which runs once order data has been received.
		initTitle();
		inflateContent(R.layout.activity_order_detail);
		// -1 is the marker for "no id" that loadOrderDetail checks.
		orderId = getIntent().getLongExtra("orderid", -1);
		findViews();
		orderHintAnimation = AnimationUtils.loadAnimation(this, R.anim.order_hint_in);
		loadOrderDetail();
	}

	@Override
	protected void onRetry() {
		// Goes through the same -1 guard as the first load.
		loadOrderDetail();
	}

	private void loadOrderDetail() {
		// The first load and retries use load, while pull-to-refresh uses execute with false.
		if (orderId != -1)
			load(OrderApi2.getOrderDetail(orderId));
	}

	private void findViews() {
		refreshLayout = (PullToRefreshScrollChangedView) findViewById(R.id.layout_refresh);
		statusText = (TextView) findViewById(R.id.tv_status);
		operateButton = (Button) findViewById(R.id.btn_operate);
		orderHint = (TextView) findViewById(R.id.tv_order_hint);
		refundLayout = findViewById(R.id.layout_refund);
		refundReason = (TextView) findViewById(R.id.tv_refund_reason);
		extraWord = (TextView) findViewById(R.id.tv_extra_word);
		commentLayout = (LinearLayout) findViewById(R.id.layout_comment);
		userCommentLayout = (LinearLayout) findViewById(R.id.layout_user_comment);
		myCommentLayout = findViewById(R.id.layout_my_comment);
		divider = findViewById(R.id.divider);
		orderDetailLayout = (LinearLayout) findViewById(R.id.layout_order_detail);
		orderNumber = (TextView) findViewById(R.id.tv_order_number);
		liveTag = (TextView) findViewById(R.id.iv_user_live_tag);
		totalPrice = (TextView) findViewById(R.id.tv_total_price);
		codeLine = findViewById(R.id.view_code_line);
		contactorLayout = findViewById(R.id.layout_contactor);
		contractorName = (TextView) findViewById(R.id.tv_contractor);
		contactorLabel = (TextView) findViewById(R.id.tv_contactor_label);
		contactPhone = (TextView) findViewById(R.id.tv_contact_phone);
		serviceTime = (TextView) findViewById(R.id.tv_service_time);
		serviceType = (TextView) findViewById(R.id.tv_service_type);
		leaveMessage = (TextView) findViewById(R.id.tv_leave_message);
		createTime = (TextView) findViewById(R.id.tv_cretime);
		skillTitle = (TextView) findViewById(R.id.tv_skill_title);
		skillLayout = findViewById(R.id.layout_skill);
		avatarImage = (ImageView) findViewById(R.id.iv_user_avatar);
		skillLabel = (TextView) findViewById(R.id.tv_skill);
		avTag = (TextView) findViewById(R.id.iv_av);
		skillPrice = (TextView) findViewById(R.id.tv_skill_price);
		skillPriceUnit = (TextView) findViewById(R.id.tv_skill_price_unit);
		skillDescription = (TextView) findViewById(R.id.tv_skill_description);
		chatButton = (Button) findViewById(R.id.btn_order_chat);
		// The chat button is hidden and gets no listener here, so its onClick case only runs if a
		// subclass registers it.
		chatButton.setVisibility(View.GONE);
		phoneButton = (Button) findViewById(R.id.btn_order_phone);
		submitButton = (Button) findViewById(R.id.btn_submit);
		infoLayout = findViewById(R.id.layout_info);
		topLayout = findViewById(R.id.layout_top);
		ticketLayout = findViewById(R.id.layout_ticket);
		ticketSum = (TextView) findViewById(R.id.tv_ticket_sum);
		ticketDivider = findViewById(R.id.ticket_divider);
		codeLayout = (LinearLayout) findViewById(R.id.ll_code);
		orderNumberLabel = (TextView) findViewById(R.id.tv_order_number_label);
		checkTicketButton = (Button) findViewById(R.id.btn_check_ticket);
		deadlineText = (TextView) findViewById(R.id.tv_deadline);
		deadlineLayout = (LinearLayout) findViewById(R.id.ll_deadline);
		activityTimeLayout = (LinearLayout) findViewById(R.id.ll_activity_time);
		activityTimeLabel = (TextView) findViewById(R.id.tv_activity_time_label);
		activityTime = (TextView) findViewById(R.id.tv_activity_time);
		activityAddressLayout = (LinearLayout) findViewById(R.id.ll_activity_address);
		activityAddressLabel = (TextView) findViewById(R.id.tv_activity_address_label);
		activityAddress = (TextView) findViewById(R.id.tv_activity_address);
		detailLayout = findViewById(R.id.rl_detail);
		// Operate and submit buttons are not registered here; they get this listener only through
		// setOperateButton and setSubmitButton.
		detailLayout.setOnClickListener(this);
		messageLayout = findViewById(R.id.layout_message);
		refreshLayout.setOnPullDownToRefreshListener(this);
		skillLayout.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		codeLayout.setOnClickListener(this);
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.service.example/app/orderNew/getOrderDetail")) {
			// The indicator is closed before the body check, so an empty response still ends the
			// refresh.
			if (refreshPending) {
				refreshLayout.onRefreshComplete();
				refreshPending = false;
			}
			// The stored order and the views change only when the body's string form is non-empty;
			// otherwise the previous order stays on screen.
			if (!StringUtils.isEmpty(data.toString())) {
				order = (Order) data;
				showOrder();
			}
		} else if (url.equals("http://api.service.example/app/orderNew/generateOrderQRCode")) {
			OrderCode code = (OrderCode) data;
			// On failure no dialog appears; the dialog receives both the decoded bitmap and the
			// raw base64 text.
			if (code.isSuccess()) {
				qrBitmap = BitmapUtils.base64toBitmap(code.base64);
				DialogHelper.showQRImageDialog(this, qrBitmap, code.base64, true);
			}
		}
	}

	@Override
	protected void onErrorResponse(String url, String code, String message) {
		// Runs for any request, so an error on the QR request also closes a pending refresh.
		super.onErrorResponse(url, code, message);
		if (refreshPending) {
			refreshLayout.onRefreshComplete();
			refreshPending = false;
		}
	}

	/** 初始化界面 */
	protected void showOrderDetail() {
		// Buyers see the counterpart's nickname and can open their profile; any other role gets
		// the detail row hidden and an "invite" number and title chosen by skill kind.
		if (order.role == Order.BUYER) { // 邀约
			orderNumber.setText(getString(R.string.order_detail_number, orderId));
			skillTitle.setText(order.toNickname);
			detailLayout.setOnClickListener(this);
			// The deadline row appears only for a non-normal skill with a validity date; the value
			// "-1" is shown as the "forever" text.
			if (!StringUtils.isEmpty(order.validityDate) && !order.isNormalSkill()) {
				deadlineLayout.setVisibility(View.VISIBLE);
				if ("-1".equals(order.validityDate))
					deadlineText.setText(getString(R.string.deadline_forever));
				else
					deadlineText.setText(order.validityDate);
			} else
				deadlineLayout.setVisibility(View.GONE);
		} else { // 被邀约
			detailLayout.setVisibility(View.GONE);
			orderNumber.setText(getString(R.string.order_detail_invite_number, orderId));
			if (order.isMicroSkill()) {
				skillTitle.setText(getString(R.string.order_detail_skill_invite_label_for_micro));
			} else if (order.isLiveSkill()) {
				skillTitle.setText(getString(R.string.order_detail_skill_invite_label_for_live));
			} else {
				skillTitle.setText(getString(R.string.order_detail_skill_invite_label));
			}
		}
		// Shows the gross price; it is replaced further down when a voucher was used.
		totalPrice.setText(TextFormatUtils2.get2DecimalValue(order.totalPrice + "") + "元");
		if (!StringUtils.isEmpty(order.contactor)) {
			contactorLayout.setVisibility(View.VISIBLE);
			contractorName.setText(order.contactor);
			contactPhone.setText(order.contactPhone);
		} else {
			contactorLayout.setVisibility(View.GONE);
			// With no contact row, the service-time row's top margin is set to 0 so no gap is left
			// above it.
			LayoutParams layoutParams = (LayoutParams) serviceTime.getLayoutParams();
			layoutParams.topMargin = 0;
			serviceTime.setLayoutParams(layoutParams);
		}
		serviceTime.setText(getString(R.string.order_detail_time_length,
				getString(R.string.order_detail_total_time, order.timeLong)));
		// Free-priced orders show the "free" text with no unit.
		skillPriceUnit.setVisibility(order.isFreePrice() ? View.GONE : View.VISIBLE);
		avTag.setVisibility(View.GONE); // 隐藏代下单tag
		if (order.isMicroSkill()) { // 微服务
			serviceType.setText(order.isMicroMediaVideo() ? getString(R.string.tab_video) : getString(R.string.tab_voice));
			serviceTime.setVisibility(View.GONE);
			liveTag.setText(getString(R.string.my_skill_title_for_micro));
			skillPriceUnit.setText(getString(R.string.yuan));
			activityAddressLayout.setVisibility(View.GONE);
			activityTimeLayout.setVisibility(View.GONE);
		} else if (order.isLiveSkill()) { // 直播技能时
			// lvbType 2 selects the audio label, and every other value selects video.
			serviceType.setText(order.lvbType == 2 ? getString(R.string.live_for_audio) : getString(R.string.live_for_video));
			serviceTime.setVisibility(View.GONE);
			liveTag.setText(getString(R.string.live));
			skillPriceUnit.setText(getString(R.string.yuan));
			activityAddressLayout.setVisibility(View.GONE);
			activityTimeLayout.setVisibility(View.GONE);
			avTag.setVisibility( order.isPrivate ? View.VISIBLE : View.GONE); // 私密直播技能时显示
		} else {
			liveTag.setText(getString(R.string.skill));
			// Handles types 1 to 5; any other value leaves the service-type text and the activity
			// rows as they were.
			switch (order.serviceType) {
				case 1:
					serviceType.setText(getString(R.string.service_type_online));
					activityTimeLayout.setVisibility(View.GONE);
					activityAddressLayout.setVisibility(View.GONE);

					break;
				case 2:
					serviceType.setText(getString(R.string.service_onsite));
					activityTimeLayout.setVisibility(View.GONE);
					activityAddressLayout.setVisibility(View.VISIBLE);
					// Appends the gate to the address only when the gate is non-empty.
					activityAddress.setText(order.address + (StringUtils.isEmpty(order.gate) ? "" : order.gate+""));
					activityAddressLabel.setText(getString(R.string.order_service_address));
					break;
				case 3:
					serviceType.setText(getString(R.string.service_toshop));
					activityTimeLayout.setVisibility(View.GONE);
					activityAddressLayout.setVisibility(View.VISIBLE);
					activityAddress.setText(order.address + (StringUtils.isEmpty(order.gate) ? "" : order.gate+""));
					activityAddressLabel.setText(getString(R.string.order_service_address));
					break;
				case 4:
					serviceType.setText(getString(R.string.service_post));
					activityTimeLayout.setVisibility(View.GONE);
					activityAddressLayout.setVisibility(View.GONE);
					break;
				case 5: // 活动显示地址
					// Type 5 is an activity: with no address it is shown as online, otherwise as
					// offline with address and dates.
					skillLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activity, 0, 0, 0); // 设置活动图标
					if (StringUtils.isEmpty(order.address)) {
						serviceType.setText(getString(R.string.service_type_online));
						activityTimeLayout.setVisibility(View.GONE);
						activityAddressLayout.setVisibility(View.GONE);
					} else {
						serviceType.setText(getString(R.string.order_offline_activity));
						activityAddress.setText(order.address + (StringUtils.isEmpty(order.gate) ? "" : order.gate+""));
						// Shows only the start day when there is no end time, otherwise
						// "start-end", both formatted as month and day.
						activityTime.setText(StringUtils.isEmpty(order.activityEndTime) ? TimeUtils.getMonthAndDay(order.activityStartTime)
								: (TimeUtils.getMonthAndDay(order.activityStartTime) + "-" + TimeUtils.getMonthAndDay(order.activityEndTime)));
						activityTimeLayout.setVisibility(View.VISIBLE);
						activityAddress.setVisibility(View.VISIBLE);
						activityAddressLayout.setVisibility(View.VISIBLE);
					}
					break;
			}
			skillPriceUnit.setText(getString(R.string.yuan));
		}
		if (!StringUtils.isEmpty(order.creTime)) {
			createTime.setText(getString(R.string.order_detail_cretime, order.creTime));
			createTime.setVisibility(View.VISIBLE);
		} else {
			createTime.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(order.note)) {
			messageLayout.setVisibility(View.VISIBLE);
			leaveMessage.setText(order.note);

		} else {
			messageLayout.setVisibility(View.GONE);
		}
		ImageLoaderHelper.getInstance().displaySkillSmallImage(avatarImage, order.skillImageUrl, R.drawable.default_logo_small);
		skillLabel.setText(order.skillName);
		skillPrice.setText(order.isFreePrice() ? getString(R.string.free) : TextFormatUtils2.get2DecimalValueForSkillList(order.price));

		// With a voucher, for example a total of 58.5 and a voucher of 10, the price shown becomes
		// 58.5 - 10.0 = 48.5.
		if (order.useVoucher > 0f) {
			ticketLayout.setVisibility(View.VISIBLE);
			ticketDivider.setVisibility(View.VISIBLE);
			ticketSum.setText(getString(R.string.ticket_sum, TextFormatUtils2.get2DecimalValue(order.useVoucher + "")));
			// 总价 - 优惠券
			BigDecimal totalPriceB = new BigDecimal(String.valueOf(order.totalPrice));
			BigDecimal ticketSumB = new BigDecimal(String.valueOf(order.useVoucher));
			float totalPriceValue = totalPriceB.subtract(ticketSumB).floatValue();

			// A voucher larger than the total, such as 120 on 100, gives -20, which is clamped to
			// 0.
			if (totalPriceValue<0f) totalPriceValue = 0f;
			totalPrice.setText(TextFormatUtils2.get2DecimalValue(totalPriceValue + "") + "元");
		} else {
			ticketLayout.setVisibility(View.GONE);
			ticketDivider.setVisibility(View.GONE);
		}

	}

	/** 显示订单数据 */
	protected void showOrder() {
		// Detail comes first so the subclass's status code can override it.
		showOrderDetail();
		showOrderStatus();
	}

	protected void setOperateVisible(boolean visible) {
		// INVISIBLE keeps the button's space in the layout, unlike the submit button, which uses
		// GONE.
		operateButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	// 设置订单操作按钮的显示文字和可见性，并设置按钮的点击事件
	protected void setOperateButton(String text, boolean visible) {
		operateButton.setText(text);
		operateButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		// The button only responds to taps once a subclass has called this.
		operateButton.setOnClickListener(this);
	}

	protected void setSubmitVisible(boolean visible) {
		submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 设置提交按钮内容和可见性 */
	protected void setSubmitButton(String text, boolean visible) {
		submitButton.setText(text);
		submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		submitButton.setOnClickListener(this);
	}

	/** 隐藏提示、退款和评价区域 */
	protected void hideCommentArea() {
		// The hint is made INVISIBLE, not GONE, so it keeps its space.
		orderHint.setVisibility(View.INVISIBLE);
		refundLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);

		// Clears the detail row's top margin and records the collapse in detailCollapsed;
		// showCommentArea resets neither.
		LayoutParams layoutParams = (LayoutParams) detailLayout.getLayoutParams();
		layoutParams.topMargin = 0;
		detailLayout.setLayoutParams(layoutParams);
		detailCollapsed = true;
	}

	/** 显示评价区域 */
	protected void showCommentArea() {
		orderHint.setVisibility(View.GONE);
		refundLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		// Sets the spacing on orderDetailLayout, a different view from the one whose margin
		// hideCommentArea clears.
		LayoutParams layoutParams = (LayoutParams) orderDetailLayout.getLayoutParams();
		layoutParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.spacing_ten);
		orderDetailLayout.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Taps that come before the first order has loaded are dropped.
		if (order == null)
			return;
		switch (v.getId()) {
			case R.id.btn_order_chat:
				startChatActivity(order.userId);
				break;
			case R.id.btn_order_phone:
				DialogHelper.showDoubleButtonDialog(this, order.mobile, getString(R.string.cancel), getString(R.string.dial),
						new DialogHelper.DoubleButtonListener() {

							@Override
							public void onRightButtonClick() {
								// ACTION_DIAL opens the dialer with the number filled in and does
								// not place the call.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.mobile));
								startActivity(intent);
							}

							@Override
							public void onLeftButtonClick() {
							}
						});

				break;
			case R.id.ll_code:
				// The response is handled by the QR branch of onDataReceived.
				load(OrderApi2.orderCode(order.id));
				break;
			case R.id.layout_skill:
				// A live skill opens live play by skill id; any other skill opens skill detail
				// with the skill id and order type.
				if (order.isLiveSkill())
					startLivePlayActivity(order.skillId);
				else
					startUserSkillDetailActivity(order.skillId, order.type);
				break;
			case R.id.rl_detail:
				startUserDetailActivity(order.toUserId);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		// Only the detail request closes the indicator here, unlike onErrorResponse, which does so
		// for any request.
		if (url.equals("http://api.service.example/app/orderNew/getOrderDetail") && refreshPending) {
			refreshLayout.onRefreshComplete();
			refreshPending = false;
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Set before sending so that whichever handler answers knows to close the indicator.
		refreshPending = true;
		execute(OrderApi2.getOrderDetail(orderId), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshOnResume) {
			// Cleared at once so later resumes do not trigger another refresh.
			refreshLayout.setRefreshing();
			refreshOnResume = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling releases the bitmap's pixel memory; the check is needed because no QR code may
		// have been requested.
		if (qrBitmap != null) {
			qrBitmap.recycle();
			qrBitmap = null;
		}
	}
}
