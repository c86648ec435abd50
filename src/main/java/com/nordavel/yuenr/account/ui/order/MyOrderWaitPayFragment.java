package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * My-order tab that lists orders waiting for payment, 20 at a time from offset.
 */
public class MyOrderWaitPayFragment extends BaseMyOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getWaitPayOrders(offset, 20);
	}
	
}
