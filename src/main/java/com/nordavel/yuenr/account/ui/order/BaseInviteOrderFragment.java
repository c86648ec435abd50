/*
 * Adds the actions for received invitations on top of the shared order list: accepting an
 * invitation and changing its price. It registers both handlers on the adapter that the base class
 * builds. Before each action it stores the clicked order in a field, so that the later server
 * reply or activity result can update that same order in place. Accepting first asks for
 * confirmation and then sends the accept request; a successful reply sets the order to
 * STATUS_WAIT_CONFIRM_FINISH. A price change opens ChangeOrderPriceActivity and copies the
 * returned price into the stored order.
 */
package com.nordavel.yuenr.account.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.ui.ChangeOrderPriceActivity;
import com.nordavel.yuenr.order.ui.InviteOrderDetailActivity;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.OrderAdapter;
import unnamed.OrderApi2;

/**
 * Desc: 邀请的约单的基类
 */
public abstract class BaseInviteOrderFragment extends BaseOrderFragment
		implements OrderAdapter.AcceptClickListener, OrderAdapter.ChangePriceClickListener {
	/**
	 * Holds the order of the last accept or price change, read when the reply or result arrives.
	 * There is only one slot, so a second action before the first one completes replaces it.
	 */
	private Order order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// This must come after super.onCreateView, because the adapter is only created in the base
		// class's initViews.
		adapter.setOnOrderItemAcceptClickListener(this);
		adapter.setOnOrderItemChangePriceClickListener(this);
		return view;

	}

	@Override
	protected final int getTabType() {
		// Tab type 2 chooses the invite button set in OrderAdapter and makes the base class treat
		// the host as InviteOrderActivity.
		return 2;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter index is the list position minus one, so a click at position 1 opens item 0.
		Order order = adapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), InviteOrderDetailActivity.class);
		intent.putExtra("orderid", order.id);
		// Request code 8193 makes the base onActivityResult reload the list when the detail screen
		// returns, whatever its result code.
		startActivityForResult(intent, 8193);
	}

	@Override
	public void onOrderItemAcceptClick(final Order order) {
		DialogHelper.showDoubleButtonDialog(getActivity(),
				getString(R.string.tip),
				getString(R.string.order_detail_ask_accept_invite),
				getString(R.string.cancel),
				getString(R.string.order_detail_wait_accept_btn_wait),
				new DialogHelper.DoubleButtonListener() {
					@Override
					public void onRightButtonClick() {
						// The order is stored only once the user confirms, so cancelling the
						// dialog leaves the earlier order in place.
						BaseInviteOrderFragment.this.order = order;
						loadPage(
								OrderApi2.accept(order.id),
								R.string.processing);
					}

					@Override
					public void onLeftButtonClick() {

					}
				});
	}

	@Override
	public void onOrderItemChangePriceClick(final Order order) {
		BaseInviteOrderFragment.this.order = order;
		Intent intent = new Intent(getActivity(), ChangeOrderPriceActivity.class);
		intent.putExtra("order_price", order.totalPrice);
		intent.putExtra("orderid", order.id);
		startActivityForResult(intent, 12289);

	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		// The base class handles list replies first; here only the accept reply matters. An
		// unsuccessful response leaves the status unchanged.
		if (url.equals("http://api.service.example/app/orderNew/accept")) {
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				order.status = Order.STATUS_WAIT_CONFIRM_FINISH;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 12289) && resultCode == Activity.RESULT_OK) {
	        // The price defaults to 0 when the result carries no order_changed_price extra.
	        float changePrice=data.getFloatExtra("order_changed_price",0);
	        order.totalPrice = changePrice;
	        adapter.notifyDataSetChanged();
	    }
	}
}
