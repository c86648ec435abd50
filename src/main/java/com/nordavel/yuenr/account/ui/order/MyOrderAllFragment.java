package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * My-order tab that lists all orders, 20 at a time from offset.
 */
public class MyOrderAllFragment extends BaseMyOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getAllOrders(offset, 20);
	}
}
