/*
 * Lists the user's award exchange orders in a grid from a single request for the first 10. Content
 * stays hidden until a reply with orders arrives, which shows the content and appends the orders.
 * An empty or missing list shows the no-data view, and onRetry repeats the request.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.os.Bundle;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.AwardRecord;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExchangeHistoryAdapter;
import unnamed.OrderApi;

/**
 * 我的兑换
 */
public class ExchangeHistoryListActivity extends BaseHttpActivity{
	
	private GridView gridView; //我的兑换列表

	private ExchangeHistoryAdapter adapter;
	private List<AwardRecord> orders = new ArrayList<AwardRecord>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.my_exchange));
		inflateContent(R.layout.activity_exchange_history);
		// Hidden so that the grid appears only once orders have arrived.
		hideContent();
		loadOrders();
		initGridView();
	}

	@Override
	protected void onRetry() {
		
		loadOrders();
	}

	private void loadOrders() {
		// Offset 0 and count 10; no later pages are requested.
		load(OrderApi.getOrders(0, 10));
	}
	
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gv_exchange_history);
		
		adapter = new ExchangeHistoryAdapter(this, orders);
		gridView.setAdapter(adapter);
	}
	@Override
	protected void onDataReceived(String url, Object json) {
		if(url.equals("http://api.app.example/app/commodity/getOrders")){
			@SuppressWarnings("unchecked")
			ResultListData<AwardRecord> data = (ResultListData<AwardRecord>)json;
			if(data.resultList==null||data.resultList.size()==0){
				showNoData();
			}else {
				showContent();
				orders.addAll(data.resultList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
