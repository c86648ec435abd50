/*
 * Lists balance records in pages of 20, with pull-to-refresh and load-more. pageOffset is the
 * shared state: onRefresh resets it to 0, and onLoadMore sets it to the number of records already
 * held. Each reply, error or failure uses pageOffset to decide whether to end the refresh or the
 * load-more indicator, and a reply at offset 0 clears the list first. Tapping a row opens
 * CashDetailActivity with that record's id and status.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.CashHistoryAdapter;
import unnamed.WithdrawRecord;
import unnamed.UserApi;

/**
 * 提现记录
 */
public class CashHistoryListActivity extends BaseHttpActivity implements LiveListCallback, AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;
	private CashHistoryAdapter adapter;
	private List<WithdrawRecord> records = new ArrayList<WithdrawRecord>();

	/**
	 * 0 means the next reply replaces the list; any other value is the count of records already
	 * loaded.
	 */
	private int pageOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainTitle(getString(R.string.extract_record));
		inflateContent(R.layout.activity_cash_history);
		initListView();
		loadPage(pageOffset, true);
	}

	@Override
	protected void onRetry() {
		loadPage(pageOffset, true);
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_cash_history);
		adapter = new CashHistoryAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void loadPage(int offset, boolean showLoading) {
		// Each request asks for 20 records starting at offset.
		execute(UserApi.getBalanceDetails(offset, 20), showLoading);
	}

	@Override
	protected void onDataReceived(String url, Object json) {
		if (url.equals("http://api.app.example/app/u/getBalanceDetails")) {
			@SuppressWarnings("unchecked")
			ResultListData<WithdrawRecord> data = (ResultListData<WithdrawRecord>) json;
			// A server total of zero shows the empty-history message instead of rows.
			if (data.totalSize == 0) {
				listView.onRefreshComplete();
				showNoDataWithText(getString(R.string.cash_history_empty_label));
			} else {
				if (pageOffset == 0) {
					listView.onRefreshComplete();
					records.clear();
				} else {
					listView.onLoadMoreComplete();
				}
				records.addAll(data.resultList);
				adapter.notifyDataSetChanged();
				// Load-more stays enabled while fewer records are held than the server total. For
				// example, a total of 45 allows two more pages after the first 20.
				listView.setCanLoadMore(records.size() < data.totalSize);
			}
		}
	}

	@Override
	protected void onErrorResponse(String url, String errorCode, String errorMsg) {
		super.onErrorResponse(url, errorCode, errorMsg);
		if (pageOffset == 0) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadMoreComplete();
		}
	}

	@Override
	protected void onRequestFailed(String info) {
		if (pageOffset == 0) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		pageOffset = 0;
		loadPage(pageOffset, false);
	}

	@Override
	public void onLoadMore() {
		pageOffset = records.size();
		loadPage(pageOffset, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before reading the adapter, so position 1 maps
		// to the adapter's first record, whose status is passed as the type code.
		startActivity(new Intent(this, CashDetailActivity.class).putExtra("id", adapter.getItem(position - 1).recordId).putExtra("extra_type", adapter.getItem(position - 1).status));
	}
}
