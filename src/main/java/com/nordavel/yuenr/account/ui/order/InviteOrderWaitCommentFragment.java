package com.nordavel.yuenr.account.ui.order;

import unnamed.ApiRequest;
import unnamed.OrderApi2;

/**
 * Invite tab that lists received orders waiting for a comment, 20 at a time from offset.
 */
public class InviteOrderWaitCommentFragment extends BaseInviteOrderFragment {
	@Override
	protected ApiRequest createRequest() {
		return OrderApi2.getWaitCommentReceivedOrders(offset,
				20);
	}
}
