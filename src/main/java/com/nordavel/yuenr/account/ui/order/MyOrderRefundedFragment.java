package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * My-order tab that lists refunded orders, 20 at a time from offset.
 */
public class MyOrderRefundedFragment extends BaseMyOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getRefundedOrders(offset, 20);
	}
	
}
