/*
 * Renders one order's detail screen and the actions that fit its current state. showOrderStatus
 * switches on order.status to set the labels and hint text and to choose which of the operate,
 * submit and check-ticket buttons appear; onClick switches on the same status, so one button id
 * means a different action per state. Actions either open another screen for a result, whose
 * RESULT_OK in onActivityResult triggers a refresh, or confirm a dialog and send an OrderApi2
 * request through loadPage, whose successful response in onDataReceived also refreshes. A
 * broadcast receiver refreshes the same way, and review images are split by author into two shared
 * lists before the review card is built.
 */
package com.nordavel.yuenr.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.model.OrderReviewImage;
import com.nordavel.yuenr.view.RatingStar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.OrderApi2;
import unnamed.OrderReviewImageAdapter;
import unnamed.StringUtils;
import android.animation.ValueAnimator;
import unnamed.ViewHelper;

public class InviteOrderDetailActivity extends BaseOrderDetailActivity implements
		View.OnClickListener {

	/**
	 * Launches this screen from any Context, passing the order id in the "orderid" extra.
	 */
	public static void showOrderInfo(Context cxt, long orderId) {
		Intent intent = new Intent(cxt, InviteOrderDetailActivity.class);
		intent.putExtra("orderid", orderId);
		cxt.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and paired with the unregister in onDestroy, so a refresh broadcast
		// reaches this screen only while it exists.
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.nordavel.yuenr.action.refresh_seller_order"));
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so the receiver cannot fire into a screen being
		// torn down.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/*
	 * 根据订单状态刷新界面
	 */
	@Override
	protected void showOrderStatus() {
		// Reset on every redraw, so the hint slide-in inside the posted runnable runs only if
		// animateHint is set back to true before that runnable executes.
		animateHint = false;
		statusText.setText(order.getStatusString(this));
		// The code line and code layout are hidden for every status; no case below shows them
		// again.
		codeLine.setVisibility(View.GONE);
		codeLayout.setVisibility(View.GONE);
		// 是否显示联系卖家
		if (order.isNormalSkill()) {
			phoneButton.setVisibility(View.VISIBLE);
			contactPhone.setVisibility(View.VISIBLE);
		} else {
			phoneButton.setVisibility(View.INVISIBLE);
			contactPhone.setVisibility(View.INVISIBLE);
		}
		// Each case sets the order-number label, the button visibility, the comment area, the hint
		// and the check-ticket button. An unlisted status falls to default and leaves these views
		// as they were.
		switch (order.status) {
		case Order.STATUS_WAIT_PAY:// 代付款--------------------
			orderNumberLabel.setText(getString(R.string.order_wait_buy));
			setOperateVisible(true);
			hideCommentArea();
			setSubmitVisible(false);
			operateButton.setText(getString(R.string.change_price));
			operateButton.setOnClickListener(this);
			orderHint.setText(getString(R.string.order_wait_buy_pay_contet, order.payOverTime));
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_CANCELED:// 已关闭--------------------
			orderNumberLabel.setText(getString(R.string.order_wait_buy));
			setOperateVisible(false);
			hideCommentArea();
			setSubmitVisible(false);
			// An empty cancelReason shows generic text; otherwise the reason is formatted into the
			// message.
			if (StringUtils.isEmpty(order.cancelReason)) {
				orderHint
						.setText(getString(R.string.order_detail_buyer_cancel_content));
			} else {
				orderHint.setText(getString(
						R.string.order_detail_buyer_cancel_reason,
						order.cancelReason));
			}
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_PAY_TIMEOUT:// 代付款--------------------
			orderNumberLabel.setText(getString(R.string.order_wait_buy));
			setOperateVisible(false);
			hideCommentArea();
			setSubmitVisible(false);
			orderHint.setText(getString(R.string.order_detail_pay_long_content));
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_WAIT_ACCEPT:// 已到账--------------------
			orderNumberLabel.setText(getString(R.string.order_paid));
			setOperateVisible(true);
			hideCommentArea();
			setSubmitVisible(true);
			operateButton
					.setText(getString(R.string.order_detail_wait_accept_not_btn));
			operateButton.setOnClickListener(this);
			orderHint
					.setText(getString(R.string.order_detail_wait_accept_content));
			submitButton
					.setText(getString(R.string.order_detail_wait_accept_btn_wait));
			submitButton.setOnClickListener(this);
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_REFUSE_INVITE:// 已到账--------------------
			orderNumberLabel.setText(getString(R.string.order_paid));
			setOperateVisible(false);
			hideCommentArea();
			setSubmitVisible(false);
			orderHint.setText(getString(
					R.string.order_detail_refuse_invite_content, order.rejectReason));
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_WAIT_CONFIRM_FINISH:// 已到账--------------------
			orderNumberLabel.setText(getString(R.string.order_paid));
			setOperateVisible(true);
			hideCommentArea();
			setSubmitVisible(true);
			operateButton.setText(getString(R.string.order_refund_to_buyer));
			operateButton.setOnClickListener(this);
			// An empty remindTime leaves the submit button active, so it opens the notify-payment
			// dialog. Otherwise the hint shows remindTime and the button is disabled, so it cannot
			// open that dialog again.
			if (StringUtils.isEmpty(order.remindTime)) {
				orderHint.setText(getString(R.string.order_wait_buy_sure_content));
				submitButton.setText(getString(R.string.order_aware_money));
				submitButton.setOnClickListener(this);
			} else {
				orderHint.setText(getString(
						R.string.order_aware_content, order.remindTime));
				submitButton.setText(getString(R.string.order_you_aware_money));
				ViewHelper.disableView(submitButton);
			}
			// The check-ticket button appears only for normal-skill orders, and its click starts
			// the capture screen.
			if (order.isNormalSkill()) {
				checkTicketButton.setVisibility(View.VISIBLE);
				checkTicketButton.setOnClickListener(this);
			} else {
				checkTicketButton.setVisibility(View.GONE);
			}
			break;
		case Order.STATUS_REFUNDED:// 投诉--------------------
			orderNumberLabel.setText(getString(R.string.order_paid));
			setOperateVisible(false);
			hideCommentArea();
			setSubmitVisible(false);
			// Both branches read order.refund, so a refunded order needs a non-null refund.
			// isNoComplain only picks which message wraps the same refundReviewContent.
			if (order.isNoComplain()) {
				orderHint.setText(getString(
						R.string.order_seller_refund_reason,
						order.refund.refundReviewContent));
			} else {
				orderHint.setText(getString(
						R.string.order_seller_refund_to_buyer,
						order.refund.refundReviewContent));
			}
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_WAIT_COMMENT:// ----------------------------------------//
				// 买家待评论
			orderNumberLabel.setText(getString(R.string.order_paid));
			setOperateVisible(false);
			showCommentArea();
			// Cleared before the review card is added, so repeated refreshes do not stack
			// duplicate cards.
			userCommentLayout.removeAllViews();
			setSubmitVisible(false);
			myCommentLayout.setVisibility(View.VISIBLE);
			myCommentLayout.setOnClickListener(this);
			RatingStar star = (RatingStar) findViewById(R.id.my_comment_rating);
			// The rating on the entry to write one's own comment starts at zero, because no such
			// comment exists in this state.
			star.setSmallRatingStar(0.0F);
			// The images must be split by author before addBuyerReview builds the review grid
			// from the buyer list.
			splitReviewImages();
			// The buyer's review card is added only when its content is non-empty.
			if (order.review != null
					&& !StringUtils.isEmpty(order.review.buyerReviewContent)) {
				addBuyerReview();
			}
			checkTicketButton.setVisibility(View.GONE);
			break;
		case Order.STATUS_COMMENTED:
			orderNumberLabel.setText(getString(R.string.order_paid));
			// Clicking this button reaches the STATUS_COMMENTED branch of onClick, which reopens
			// the comment editor with the existing review.
			setOperateButton(
					getString(R.string.order_detail_modify_evaluation), true);
			showCommentArea();
			userCommentLayout.removeAllViews();
			setSubmitVisible(false);
			myCommentLayout.setVisibility(View.GONE);
			splitReviewImages();
			// In this state the card is gated on a non-empty buyerReviewTime rather than on the
			// content.
			if (order.review != null
					&& !StringUtils.isEmpty(order.review.buyerReviewTime)) {
				addBuyerReview();
			}
			checkTicketButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Posted so it runs after layout, when topLayout.getHeight() returns the measured height
		// rather than 0. The info layout is then pushed down by exactly that height.
		infoLayout.post(new Runnable() {
			public void run() {
				// 计算要居顶层的距离
				int regionHeight = topLayout.getHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoLayout
						.getLayoutParams();

				params.topMargin = regionHeight;
				infoLayout.setLayoutParams(params);
				// The hint is first lifted by its own height through a negative top margin. A 400
				// ms animator then walks the margin back to 0 and reapplies the params on each
				// frame; for a 60 px hint it goes from -60 to 0. orderHintAnimation runs on the
				// view at the same time and sets it VISIBLE when it ends.
				if (animateHint) {
					// 计算订单提示的高度
					int hintHeight = orderHint.getHeight();
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) orderHint
							.getLayoutParams();
					params1.topMargin = -hintHeight;
					orderHint.setLayoutParams(params1);
					ValueAnimator animator = ValueAnimator.ofInt(-hintHeight,
							0).setDuration(400);
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					// A final alias is needed so the anonymous update listener can change the same
					// params object.
					final LinearLayout.LayoutParams params2=params1;
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int margin = (Integer) valueAnimator.getAnimatedValue();
							params2.topMargin = margin;
							orderHint.setLayoutParams(params2);
						}
					});
					animator.start();
					orderHintAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							orderHint.setVisibility(View.VISIBLE);
						}
					});
					orderHint.startAnimation(orderHintAnimation);
				}
			}
		});
	}

	/*
	 * 加载订单评价
	 */
	private void addBuyerReview() {
		// The card is inflated without a parent and is only attached when addView inserts it at
		// position 0 of userCommentLayout.
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_item_order_comment, null);
		TextView textLabel = (TextView) view
				.findViewById(R.id.tv_comment_label);
		TextView textDate = (TextView) view
				.findViewById(R.id.tv_date);
		RatingStar rating = (RatingStar) view
				.findViewById(R.id.rating_star);
		TextView textComment = (TextView) view
				.findViewById(R.id.tv_comment);
		GridView gridView = (GridView) view
				.findViewById(R.id.gv_comment);
		// Type 1 selects userReviewImages, the images whose buyerId equals order.userId after
		// splitReviewImages.
		setupReviewImages(gridView, 1);
		textLabel.setText(getString(R.string.order_other_review));
		// Only the first ten characters of buyerReviewTime are shown. A string shorter than ten
		// characters makes substring throw StringIndexOutOfBoundsException.
		textDate.setText(order.review.buyerReviewTime.substring(0, 10));
		rating.setSmallRatingStar(order.review.buyerReviewScore);
		textComment.setText(order.review.buyerReviewContent);
		userCommentLayout.addView(view, 0);
	}

	/*
	 * 显示订单评价图片
	 */
	private void setupReviewImages(GridView childGridView, int type) {
		// Holds url-only Image models for the viewer opened on tap. They are built in the same
		// order as the list given to the adapter, so a tapped grid position indexes the same image
		// here.
		final List<com.nordavel.yuenr.common.model.Image> images = new ArrayList<com.nordavel.yuenr.common.model.Image>();
		List<OrderReviewImage> imageList;
		// Type 2 selects myReviewImages; any other value, including the 1 used above, selects
		// userReviewImages.
		if (type == 2) {
			imageList = myReviewImages;
		} else {
			imageList = userReviewImages;
		}

		// A null or empty list hides the grid and sets no adapter or click listener.
		if (imageList != null && imageList.size() > 0) {
			for (OrderReviewImage image : imageList) {
				com.nordavel.yuenr.common.model.Image model = new com.nordavel.yuenr.common.model.Image();
				model.url = image.imageUrl;
				images.add(model);
			}
			childGridView.setVisibility(View.VISIBLE);
			childGridView
					.setAdapter(new OrderReviewImageAdapter(this, imageList));
			childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startEditMultiImageActivity(images, position);
				}
			});
		} else {
			childGridView.setVisibility(View.GONE);
		}
	}

	/*
	 * 分类订单评价的图片
	 */
	private void splitReviewImages() {
		// Both lists are cleared first, so calling this on every refresh does not accumulate
		// images.
		userReviewImages.clear();
		myReviewImages.clear();
		if (order.orderReviewImageList != null
				&& order.orderReviewImageList.size() > 0) {
			for (int i = 0; i < order.orderReviewImageList.size(); i++) {
				OrderReviewImage image = order.orderReviewImageList.get(i);
				// An image whose buyerId equals order.userId goes to the user list; every other
				// image goes to the "my" list.
				if (image.buyerId == order.userId) {
					userReviewImages.add(image);
				} else {
					myReviewImages.add(image);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first. Nothing below runs until the order has
		// loaded.
		super.onClick(v);
		if (order == null) {
			return;
		}
		// Dispatch goes by status first and view id second. For example, btn_operate changes the
		// price, cancels, edits the review or applies for a refund, depending on the state.
		switch (order.status) {
		case Order.STATUS_WAIT_PAY:// 买家待付款--------------------------//
				// 代付款
			if (v.getId() == R.id.btn_operate) {// 修改价格
				//跳转到修改价格
				Intent intent = new Intent(this, ChangeOrderPriceActivity.class);
				intent.putExtra("order_price", order.totalPrice);
				intent.putExtra("orderid", orderId);
				// Each request code used in this method is matched in onActivityResult, where
				// RESULT_OK triggers a refresh.
				startActivityForResult(intent, 8196);
			}
			break;
		case Order.STATUS_WAIT_ACCEPT:// ----------------------------------------//
				// 买家已付款，未到服务时间
			if (v.getId() == R.id.btn_operate) {
				// 取消订单
				Intent intent = new Intent(this, CancelOrderActivity.class);
				intent.putExtra("cancel_type", 2);
				intent.putExtra("orderid", orderId);
				startActivityForResult(intent, 8195);
			} else if (v.getId() == R.id.btn_submit) {
				DialogHelper.showDoubleButtonDialog(this,
						getString(R.string.tip),
						getString(R.string.order_detail_ask_accept_invite),
						getString(R.string.cancel),
						getString(R.string.order_detail_wait_accept_btn_wait),
						new DialogHelper.DoubleButtonListener() {

							@Override
							public void onRightButtonClick() {
								// Only the right button sends the accept request; its response
								// arrives in onDataReceived. The left button does nothing here.
								loadPage(OrderApi2.accept(orderId),
										R.string.processing);
							}

							@Override
							public void onLeftButtonClick() {
							}
						});
			}
			break;
		case Order.STATUS_WAIT_COMMENT:// ----------------------------------------//
				// 买家待评论
			if (v.getId() == R.id.layout_my_comment) {
				Intent intent = new Intent(this, WriteCommentActivity.class);
				intent.putExtra("orderid", orderId);
				intent.putExtra("role", order.role);
				startActivityForResult(intent, 8193);
			}
			break;
		case Order.STATUS_COMMENTED:
			if (v.getId() == R.id.btn_operate) {// 修改评价
				// The same request code as writing a new comment is used, so an edited review
				// refreshes the screen the same way.
				WriteCommentActivity.evaluateOrder(this, orderId, order.role,
						order.review, 8193);
			}
			break;
		case Order.STATUS_WAIT_CONFIRM_FINISH:
			if (v.getId() == R.id.btn_operate) {// 申请退款
				Intent intent = new Intent(this, ApplyRefundActivity.class);
				intent.putExtra("orderid", orderId);
				intent.putExtra("price", order.totalPrice);
				intent.putExtra("role", order.role);
				startActivityForResult(intent, 8194);
			} else if (v.getId() == R.id.btn_submit) {
				DialogHelper.showDoubleButtonDialog(this,
						getString(R.string.tip),
						getString(R.string.order_ask_give_money),
						getString(R.string.cancel),
						getString(R.string.order_detail_sure_warn_confrim),
						new DialogHelper.DoubleButtonListener() {

							@Override
							public void onRightButtonClick() {
								loadPage(
										OrderApi2.notifyPayment(orderId),
										R.string.processing);
							}

							@Override
							public void onLeftButtonClick() {
							}
						});
			} else if (v.getId() == R.id.btn_check_ticket) {
				// startCaptureActivity belongs to the base class.
				startCaptureActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDataReceived(String url, Object object) {
		super.onDataReceived(url, object);
		// The URL identifies which request answered. For each of the three, a successful
		// BaseResponse starts a refresh, and a failed one changes nothing here. The cast assumes
		// these URLs always deliver a BaseResponse.
		if (url.equals("http://api.service.example/app/orderNew/accept")) {
			if (((BaseResponse) object).isSuccess()) {
				refreshLayout.setRefreshing();
			}
		} else if (url.equals("http://api.service.example/app/orderNew/notifyPayment")) {
			if (((BaseResponse) object).isSuccess()) {
				refreshLayout.setRefreshing();
			}
		} else if (url.equals("http://api.app.example/app/orderNew/confirmStart")) {
			if (((BaseResponse) object).isSuccess()) {
				refreshLayout.setRefreshing();
			}
		}
	}

	@Override
	protected void initTitle() {
		// The title's refresh action uses the same pull-to-refresh trigger as every other refresh
		// path.
		showTitleWithRefresh(getString(R.string.order_detail_invite_title),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 刷新
						refreshLayout.setRefreshing();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four request codes are handled alike. A result other than RESULT_OK, such as a
		// cancel, leaves the screen as it is.
		if (requestCode == 8194 && resultCode == RESULT_OK) {
			// refresh whole view
			refreshLayout.setRefreshing();
		} else if (requestCode == 8193 && resultCode == RESULT_OK) {
			// refresh whole view
			refreshLayout.setRefreshing();
		} else if (requestCode == 8195
				&& resultCode == RESULT_OK) {
			// refresh whole view
			refreshLayout.setRefreshing();
		} else if (requestCode == 8196
				&& resultCode == RESULT_OK) {
			// refresh whole view
			refreshLayout.setRefreshing();
		}
	}

	/**
	 * Created as a field, so it exists before onCreate registers it. The action is checked again
	 * even though the filter already limits it to this one action.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.nordavel.yuenr.action.refresh_seller_order".equals(intent.getAction())) {
				refreshLayout.setRefreshing();
			}
		}
	};
}
