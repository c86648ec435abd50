/*
 * Lists frequently asked questions. onCreate builds the adapter over the faqs list and then starts
 * the FAQ request. onDataReceived appends the returned items to that list and refreshes the
 * adapter.
 */
package com.nordavel.yuenr.settings.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaqAdapter;
import unnamed.FaqItem;
import unnamed.OtherApi;

public class FAQActivity extends BaseHttpActivity {

	private ListView listView;

	private FaqAdapter adapter;

	/**
	 * This is the list handed to the adapter in initViews, and the list that received items are
	 * appended to.
	 */
	private List<FaqItem> faqs = new ArrayList<FaqItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitle(getString(R.string.common_problem));

		inflateContent(R.layout.activity_common_problem);

		initViews();

		// initViews runs first so that adapter is already set when onDataReceived calls
		// notifyDataSetChanged.
		execute(OtherApi.getFAQs(), true);
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_faq);

		adapter = new FaqAdapter(this, faqs);

		listView.setAdapter(adapter);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onDataReceived(String requestUrl, Object data) {
		// Only the FAQ endpoint's response is handled, and its data is cast to a list of FaqItem
		// unchecked. Each response appends, so a second response would add its items after the
		// first.
		if (requestUrl.equals("http://api.service.example/app/other/getFAQs")) {
			faqs.addAll((List<FaqItem>) data);
			adapter.notifyDataSetChanged();
		}
	}

}
