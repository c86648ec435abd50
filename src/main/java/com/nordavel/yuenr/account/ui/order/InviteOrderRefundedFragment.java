package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * Invite tab that lists refunded received orders, 20 at a time from offset.
 */
public class InviteOrderRefundedFragment extends BaseInviteOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getRefundedReceivedOrders(
				offset, 20);
	}
}
