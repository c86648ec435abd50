package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * Invite tab that lists orders waiting to be accepted, 20 at a time from offset.
 */
public class InviteOrderWaitAcceptFragment extends BaseInviteOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getWaitAcceptOrders(offset,
				20);
	}
}
