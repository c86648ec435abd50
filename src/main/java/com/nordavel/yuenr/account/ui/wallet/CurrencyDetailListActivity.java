/*
 * Shows the current user's coin records from a single request for the first 10 entries. An empty
 * or missing result list shows the no-data view; otherwise the records are appended to the list
 * backing the adapter and the adapter is refreshed. onRetry issues the same request again.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.os.Bundle;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrencyDetailAdapter;
import unnamed.GoldRecord;
import unnamed.GoldApi;

/**
 * 币详情,也就是当前用户的币的记录
 */
public class CurrencyDetailListActivity extends BaseHttpActivity{



	private ListView listView;//币的列表
	private CurrencyDetailAdapter adapter;
	private List<GoldRecord> details = new ArrayList<GoldRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.my_detail));
		inflateContent(R.layout.activity_currency_detail);
		initListView();
		loadDetails();
	}

	@Override
	protected void onRetry() {
		loadDetails();
	}

	private void loadDetails() {
		// Offset 0 and count 10; no further pages are requested from this screen.
		load(GoldApi.getGoldDetails(0, 10));
	}

	@Override
	protected void onDataReceived(String url, Object json) {
		if (url.equals("http://api.app.example/app/gold/getGoldDetails")) {
			@SuppressWarnings("unchecked")
			ResultListData<GoldRecord> data = (ResultListData<GoldRecord>) json;
			if(data.resultList==null||data.resultList.size()==0){
				showNoData();
			}else {
				// Records are appended to those already held rather than replacing them.
				details.addAll(data.resultList);
				adapter.notifyDataSetChanged();
			}

		}
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.currency_detail_list);
		adapter = new CurrencyDetailAdapter(this, details);
		listView.setAdapter(adapter);
	}
}
