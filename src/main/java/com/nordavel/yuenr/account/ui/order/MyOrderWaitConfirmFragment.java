package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * My-order tab that lists orders waiting for confirmation, 20 at a time from offset.
 */
public class MyOrderWaitConfirmFragment extends BaseMyOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getWaitConfirmOrders(offset,
				20);
	}
	
}
