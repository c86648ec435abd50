package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.OrderApi2;

/**
 * 买家的订单详情
 */
public class MyOrderDetailActivity extends BaseOrderDetailActivity {

	@Override
	protected void initTitle() {
		showTitleWithRefresh(getString(R.string.my_order_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshLayout.setRefreshing();
			}
		});
	}

	/** 根据订单状态刷新界面 */
	@Override
	protected void showOrderStatus() {
		statusText.setText(order.getStatusString(this));
		phoneButton.setVisibility(order.isNormalSkill() ? View.VISIBLE : View.INVISIBLE);
		contactPhone.setVisibility(order.isNormalSkill() ? View.VISIBLE : View.INVISIBLE);
		// 待确认完成时出示订单二维码，供卖家扫码验证
		boolean showCode = order.status == Order.STATUS_WAIT_CONFIRM_FINISH && order.isNormalSkill();
		codeLine.setVisibility(showCode ? View.VISIBLE : View.GONE);
		codeLayout.setVisibility(showCode ? View.VISIBLE : View.GONE);
		checkTicketButton.setVisibility(View.GONE);
		myCommentLayout.setVisibility(View.GONE);
		orderNumberLabel.setText(getString(order.status <= 3 ? R.string.order_wait_buy : R.string.order_paid));
		if (order.status == Order.STATUS_WAIT_COMMENT || order.status == Order.STATUS_COMMENTED) {
			showCommentArea();
		} else {
			hideCommentArea();
		}
		setOperateVisible(false);
		setSubmitVisible(false);
		switch (order.status) {
		case Order.STATUS_WAIT_PAY:// 待付款
			setOperateButton(getString(R.string.cancel_order), true);
			setSubmitButton(getString(R.string.go_pay), true);
			break;
		case Order.STATUS_WAIT_ACCEPT:// 待卖家接受
			setOperateButton(getString(R.string.cancel_order), true);
			break;
		case Order.STATUS_WAIT_CONFIRM_FINISH:// 待确认完成
			setOperateButton(getString(R.string.order_wait_refund), true);
			setSubmitButton(getString(R.string.order_sure_service_finish), true);
			break;
		case Order.STATUS_REFUNDED:// 退款：退款说明，买家可回复
			if (order.refund != null) {
				refundLayout.setVisibility(View.VISIBLE);
				refundReason.setText(order.refund.refundReviewContent);
				setOperateButton(getString(R.string.title_reply), true);
			}
			break;
		case Order.STATUS_WAIT_COMMENT:// 待评价
			myCommentLayout.setVisibility(View.VISIBLE);
			myCommentLayout.setOnClickListener(this);
			break;
		case Order.STATUS_COMMENTED:// 已评价
			setOperateButton(getString(R.string.order_detail_modify_evaluation), true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (order == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_operate && (order.status == Order.STATUS_WAIT_PAY || order.status == Order.STATUS_WAIT_ACCEPT)) {
			Intent intent = new Intent(this, CancelOrderActivity.class);
			intent.putExtra("cancel_type", 1);
			intent.putExtra("orderid", orderId);
			startActivityForResult(intent, 8195);
		} else if (id == R.id.btn_submit && order.status == Order.STATUS_WAIT_PAY) {
			Intent intent = new Intent(this, ConfirmPayActivity.class);
			intent.putExtra("orderid", orderId);
			intent.putExtra("skill_id", order.skillId);
			intent.putExtra("pay_entry", order.type == Order.TYPE_MICRO ? 4 : order.type == Order.TYPE_LIVE ? 6 : 3);
			startActivityForResult(intent, 12289);
		} else if (id == R.id.btn_operate && order.status == Order.STATUS_WAIT_CONFIRM_FINISH) {
			Intent intent = new Intent(this, ApplyRefundActivity.class);
			intent.putExtra("orderid", orderId);
			intent.putExtra("price", order.totalPrice);
			intent.putExtra("role", order.role);
			startActivityForResult(intent, 8194);
		} else if (id == R.id.btn_submit && order.status == Order.STATUS_WAIT_CONFIRM_FINISH) {
			DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.order_ask_pay),
					getString(R.string.cancel), getString(R.string.order_detail_sure_confirm_finish),
					new DialogHelper.DoubleButtonListener() {
						@Override
						public void onRightButtonClick() {
							loadPage(OrderApi2.confirmFinish(orderId), R.string.order_confirm_processing);
						}

						@Override
						public void onLeftButtonClick() {
						}
					});
		} else if (id == R.id.layout_my_comment && order.status == Order.STATUS_WAIT_COMMENT) {
			Intent intent = new Intent(this, WriteCommentActivity.class);
			intent.putExtra("orderid", orderId);
			intent.putExtra("role", order.role);
			startActivityForResult(intent, 8193);
		} else if (id == R.id.btn_operate && order.status == Order.STATUS_REFUNDED) {
			Intent intent = new Intent(this, WriteReplyActivity.class);
			intent.putExtra("orderid", orderId);
			startActivityForResult(intent, 8195);
		} else if (id == R.id.btn_operate && order.status == Order.STATUS_COMMENTED) {
			WriteCommentActivity.evaluateOrder(this, orderId, order.role, order.review, 8193);
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.service.example/app/orderNew/confirmFinish")
				&& ((BaseResponse) data).isSuccess()) {
			refreshLayout.setRefreshing();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付、取消、退款、评价成功后刷新
		if (resultCode == RESULT_OK && (requestCode == 12289 || (requestCode >= 8193 && requestCode <= 8195))) {
			refreshLayout.setRefreshing();
		}
	}
}
