/*
 * Adds the actions for the user's own orders on top of the shared order list: pay, confirm finish
 * and cancel. Each handler first stores the clicked order in a field. Pay opens ConfirmPayActivity
 * with request code 12289, and a RESULT_OK return removes that order from the adapter. Confirm and
 * cancel show a two-button dialog and then send a request. Their successful replies set the stored
 * order to STATUS_WAIT_COMMENT or STATUS_CANCELED and redraw the list. Clicking a row opens
 * MyOrderDetailActivity with request code 8193, and the base class reloads the list when that
 * screen returns.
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
import com.nordavel.yuenr.order.ui.ConfirmPayActivity;
import com.nordavel.yuenr.order.ui.MyOrderDetailActivity;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.OrderAdapter;
import unnamed.OrderApi2;

/**
 * Desc:我的约单的基类
 */
public abstract class BaseMyOrderFragment extends BaseOrderFragment implements
		OrderAdapter.CancelClickListener, OrderAdapter.ConfirmClickListener, OrderAdapter.PayClickListener
{

	/**
	 * The order whose pay, confirm or cancel is in progress; the result or reply handlers read it.
	 * Only one order is tracked at a time.
	 */
	private Order order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The adapter exists only after super.onCreateView, so the listeners are attached here.
		adapter.setOnOrderItemPayClickListener(this);
		adapter.setOnOrderItemConfirmClickListener(this);
		adapter.setOnOrderItemCancelClickListener(this);
		return view;

	}

	@Override
	protected final int getTabType()
	{
		// Tab type 1 selects the my-order buttons in OrderAdapter and makes the base class update
		// MyOrderActivity's red points.
		return 1;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		Order order = adapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
		intent.putExtra("orderid", order.id);
		startActivityForResult(intent, 8193);
	}

	@Override
	public void onOrderItemPayClick(final Order order)
	{
		BaseMyOrderFragment.this.order = order;
		Intent intent = new Intent(getActivity(), ConfirmPayActivity.class);
		intent.putExtra("orderid", order.id);
		intent.putExtra("skill_id", order.skillId);
		// pay_entry follows the order type: type 1 sends 4, type 2 sends 6, and any other type
		// sends 3. Each branch also sets skill_id to the same value as the line before.
		if (order.type == 1)
		{
			intent.putExtra("pay_entry", 4);
			intent.putExtra("skill_id", order.skillId);
		}else if (order.type == 2) {
			intent.putExtra("pay_entry", 6);
			intent.putExtra("skill_id", order.skillId);
		} else
		{
			intent.putExtra("pay_entry", 3);
			intent.putExtra("skill_id", order.skillId);
		}
		// Request code 12289 with RESULT_OK removes this order from the list in onActivityResult.
		startActivityForResult(intent, 12289);
	}

	@Override
	public void onOrderItemConfirmClick(final Order order)
	{
		// The order is stored before the dialog opens, so it changes even if the user then
		// cancels.
		BaseMyOrderFragment.this.order = order;
		DialogHelper.showDoubleButtonDialog(getActivity(),
				getString(R.string.tip), getString(R.string.order_ask_pay),
				getString(R.string.cancel),
				getString(R.string.order_detail_sure_confirm_finish),
				new DialogHelper.DoubleButtonListener()
				{
					@Override
					public void onRightButtonClick()
					{
						// The request uses the id captured from the parameter and passes
						// order_confirm_processing to loadPage together with it.
						loadPage(
								OrderApi2.confirmFinish(order.id),
								R.string.order_confirm_processing);
					}

					@Override
					public void onLeftButtonClick()
					{
					}
				});

	}

	@Override
	public void onOrderItemCancelClick(final Order order)
	{
		BaseMyOrderFragment.this.order = order;
		DialogHelper.showDoubleButtonDialog(getActivity(),
				getString(R.string.tip),
				getString(R.string.order_confirm_cancel),
				getString(R.string.no_cancel), getString(R.string.sure_cancel),
				new DialogHelper.DoubleButtonListener()
				{
					@Override
					public void onRightButtonClick()
					{
						// The id is read from the field rather than the captured parameter, and
						// converted to a String for this API. Another action taken while the
						// dialog is open would change which order gets cancelled.
						load(OrderApi2.cancelOrder(String
								.valueOf(BaseMyOrderFragment.this.order.id)));
					}

					@Override
					public void onLeftButtonClick()
					{
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A finished payment takes the order out of this list instead of changing its status.
		if ((requestCode == 12289) && resultCode == Activity.RESULT_OK)
		{
			adapter.removeDataAndNotify(order);
		}

	}

	@Override
	protected void onDataReceived(String url, Object data)
	{
		super.onDataReceived(url, data);

		// super handles list replies first. A successful confirmFinish marks the stored order
		// STATUS_WAIT_COMMENT and a successful cancelOrder marks it STATUS_CANCELED. Unsuccessful
		// replies change nothing.
		if (url.equals("http://api.service.example/app/orderNew/confirmFinish"))
		{
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess())
			{
				order.status = Order.STATUS_WAIT_COMMENT;
				adapter.notifyDataSetChanged();
			}
		} else if (url.equals("http://api.service.example/app/orderNew/cancelOrder"))
		{
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess())
			{
				order.status = Order.STATUS_CANCELED;
				adapter.notifyDataSetChanged();
			}
		}
	}
}
