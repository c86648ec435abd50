/*
 * Runs a paged order list that subclasses specialise through getTabType and createRequest. It
 * loads 20 orders per request starting at offset. The first page replaces the list and later pages
 * are appended. The empty layout is shown whenever the server reports zero orders. Each list reply
 * also passes tab counts to the host activity for its red points, and failed loads of a later page
 * take back their offset step. Comment writing keeps the clicked order in selectedOrder until
 * WriteCommentActivity returns with request code 8194. Detail screens return with 8193, which
 * reloads from the first page.
 */
package com.nordavel.yuenr.account.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.model.OrderResultListData;
import com.nordavel.yuenr.order.ui.WriteCommentActivity;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.LiveListCallback;
import unnamed.OrderAdapter;

public abstract class BaseOrderFragment extends BaseHttpFragment implements
		LiveListCallback, OrderAdapter.CommentClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	private View emptyLayout;
	protected OrderAdapter adapter;

	/**
	 * The index of the first order in the page being requested: 0 means a first page or refresh,
	 * each load-more adds 20, and a failure on a later page subtracts 20 again.
	 */
	protected int offset = 0;
	/**
	 * This same list instance is handed to the adapter, so clearing or adding to it and then
	 * calling notifyDataSetChanged updates the rows.
	 */
	private List<Order> orders = new ArrayList<Order>();

	/**
	 * The order whose comment screen is open; it is marked STATUS_COMMENTED when a successful
	 * comment result comes back.
	 */
	private Order selectedOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = addContentView(inflater, R.layout.fragment_base_order);
		initViews(root);
		// Called after initViews, because the adapter is created there.
		adapter.setOnOrderItemCommentClickListener(this);

		// The "all" tab of my orders loads on creation, and so does a tab that was shown before
		// its view existed. Other tabs load when setUserVisibleHint shows them.
		if (this instanceof MyOrderAllFragment || getUserVisibleHint()) {
			onRetry();
		}

		return root;
	}

	@Override
	protected void onRetry() {
		// The only path that passes true to execute; refresh and load-more pass false.
		loadData(true);
	}

	private void initViews(View root) {
		listView = (PullToRefreshListView) root.findViewById(R.id.listview);
		emptyLayout = root.findViewById(R.id.empty_layout);
		TextView noDataText = (TextView) emptyLayout
				.findViewById(R.id.no_data_text);
		noDataText.setText(R.string.order_list_empty_label);

		// getTabType is called while the view is being built, so it must not depend on state set
		// later; the subclasses return constants.
		adapter = new OrderAdapter(getActivity(), getTabType());
		adapter.setData(orders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnPullToRefreshListener(this);
	}

	protected abstract int getTabType();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// isAdded prevents loading before the fragment is attached. In that case the
		// getUserVisibleHint check in onCreateView loads the list instead.
		if (isVisibleToUser && isAdded()) {
			refreshData();
		}
	}

	public void refreshData() {
		// Rows are not cleared here; they are replaced only when the first page arrives, so old
		// rows stay visible until then.
		offset = 0;
		loadData(false);
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		// For example, after the first page offset goes from 0 to 20 and the request asks for
		// orders 20 to 39.
		offset += 20;
		loadData(false);

	}

	private void loadData(boolean loadCaching) {
		execute(createRequest(), loadCaching);
	}

	protected abstract ApiRequest createRequest();

	@Override
	protected void onDataReceived(String url, Object data) {

		if (url.equals("http://api.service.example/app/orderNew/getOrders")
				|| url.equals("http://api.service.example/app/orderNew/getReceivedOrders")) {
			final OrderResultListData orderData = (OrderResultListData) data;

			// The cast depends on the tab type: 1 expects MyOrderActivity and any other value
			// expects InviteOrderActivity. Hosting the fragment in the other activity would throw
			// ClassCastException.
			if (getActivity() != null) {
				if (getTabType() == 1) {
					((MyOrderActivity) getActivity()).setRedPointVisibility(
							orderData.waitPayNum, orderData.waitCompleteNum,
							orderData.waitReviewNum);
				} else {
					((InviteOrderActivity) getActivity())
							.setRedPointVisibility(orderData.waitAcceptNum,
									orderData.tradingNum,
									orderData.waitReviewNum);
				}
			}

			// A total of zero shows the empty layout and leaves orders as they were.
			if (orderData.totalSize == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				if (offset == 0) {
					// On the first load orders is still empty, so the refresh indicator is closed
					// only when earlier rows exist, as after a pull-to-refresh.
					if (!orders.isEmpty())
						listView.onRefreshComplete();
					orders.clear();
				} else
					listView.onLoadMoreComplete();

				orders.addAll(orderData.resultList);
				adapter.notifyDataSetChanged();

				// For example, with totalSize 45 load-more stays on after 20 and 40 rows and turns
				// off once all 45 are loaded.
				listView.setCanLoadMore(orders.size() < orderData.totalSize);
			}

		}

	}

	@Override
	protected void onRequestFailed(String url) {
		if (url.equals("http://api.service.example/app/orderNew/getOrders")
				|| url.equals("http://api.service.example/app/orderNew/getReceivedOrders")) {
			// Only list requests move the offset, so only they close an indicator or undo the step
			// here.
			if (offset == 0)
				listView.onRefreshComplete();
			else {
				offset -= 20;
				listView.onLoadMoreComplete();
			}
		}
	}

	@Override
	protected void onErrorResponse(String url, String errorCode, String message) {
		super.onErrorResponse(url, errorCode, message);
		// Whichever pull indicator is active is closed, depending on whether this was a first page
		// or a later one. A failed later page gives back its offset so the next load-more asks for
		// it again.
		if (offset == 0)
			listView.onRefreshComplete();
		else {
			// Errors from any URL close an indicator, but only list requests undo the offset step.
			// An accept or cancel error on a later page just closes the load-more indicator.
			if (url.equals("http://api.service.example/app/orderNew/getOrders")
					|| url.equals("http://api.service.example/app/orderNew/getReceivedOrders"))
				offset -= 20;
			listView.onLoadMoreComplete();
		}
	}

	@Override
	public void onOrderItemCommentClick(Order order) {
		selectedOrder = order;
		Intent intent = new Intent(getActivity(), WriteCommentActivity.class);
		intent.putExtra("orderid", order.id);
		intent.putExtra("role", order.role);
		startActivityForResult(intent, 8194);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from a detail screen reloads from the first page, whatever its result code.
		if (requestCode == 8193) {
			refreshData();
		} else if (requestCode == 8194) {
			// data is null when WriteCommentActivity finishes without setting a result; the status
			// changes only when the extra is true.
			if (data != null
					&& data.getBooleanExtra(
							"comment_is_succcessful", false)) {
				selectedOrder.status = Order.STATUS_COMMENTED;

				adapter.notifyDataSetChanged();
			}
		}
	}
}
