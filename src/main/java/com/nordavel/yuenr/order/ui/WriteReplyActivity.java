/*
 * Reply screen for an order's refund review, built on BaseReplyActivity, which uses the hook
 * methods here for the title button, length limit and hint. The title button sends the base
 * class's replyText with the order id, and the screen closes after a successful response.
 */
package com.nordavel.yuenr.order.ui;

import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;

import unnamed.BaseResponse;
import unnamed.OrderApi2;

/**
 * 订单详情页,填写回复页面
 */

public class WriteReplyActivity extends BaseReplyActivity {
    // activity参数

	private long orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the order id before super.onCreate, so it is already set when the base class runs
		// its hooks.
		orderId = getIntent().getLongExtra("orderid", -1);
		super.onCreate(savedInstanceState);
		addReplyTextWatcher();
	}

	@Override
	protected void beforeContentView() {
		showTitleWithButton(getString(R.string.title_reply), getString(R.string.finish),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						load(OrderApi2.addRefundReview(orderId, replyText));
					}
				});
	}

	@Override
	protected int getMaxLength() {
		return 100;
	}

	@Override
	protected String getHintText() {
		return getString(R.string.ask_input_reply);
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		// Finishes only when the response succeeds, and sets no result for the caller.
		if (url.equals("http://api.service.example/app/orderNew/addRefundReview")&&((BaseResponse) data).isSuccess()){
			finish();
		}
	}
}
