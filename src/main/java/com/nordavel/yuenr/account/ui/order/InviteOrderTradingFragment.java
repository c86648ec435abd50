package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * Invite tab that lists received orders in trading, 20 at a time from offset.
 */
public class InviteOrderTradingFragment extends BaseInviteOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getTradingReceivedOrders(
				offset, 20);
	}
}
