/*
 * Builds a time-management screen filled with fixed placeholder content. Five time rows are added
 * directly to a LinearLayout, and five empty entries are handed to a list adapter. onCreate sets
 * the title and layout, wires the views and the add button, then fills the entries. No request is
 * sent, and clicks fall through to the default case.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeManagerAdapter;

public class OrderTimeManagerActivity extends BaseHttpActivity implements View.OnClickListener {
	private LinearLayout timeLayout;
	private TextView numberText;
	private ListView appointList;
	private TimeManagerAdapter appointAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.time_manager));
		inflateContent(R.layout.activity_order_time_manager);
		initViews();
		
		fillFixedEntries();
	}
	
	/**
	 * This must run before fillFixedEntries, which uses timeLayout, numberText and
	 * appointAdapter.
	 */
	private void initViews() {
		timeLayout = (LinearLayout) findViewById(R.id.appoint_time_layout);
		numberText = (TextView) findViewById(R.id.appoint_number);
		appointList = (ListView) findViewById(R.id.appoint_list);
		findViewById(R.id.add_appoint).setOnClickListener(this);
		appointAdapter = new TimeManagerAdapter(this);
		appointList.setAdapter(appointAdapter);
	}
	
	private void fillFixedEntries() {
		// Each row's label ends with the loop index, so the labels run from 0 to 4.
		for (int number=0; number<5; number++) {
			// The row is inflated without a parent, so the explicit LayoutParams below supply its
			// full width and wrapped height.
			View view = getLayoutInflater().inflate(R.layout.view_item_appoint_time, null);
			TextView textview = (TextView) view.findViewById(R.id.time);
			textview.setText("今天9:00-12:00 "+number);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			timeLayout.addView(view, params);
		}
		// The count 5 mirrors the two loop bounds, so all three must change together.
		numberText.setText(getString(R.string.my_appoint,5));
		List<String> list = new ArrayList<String>();
		for (int i=0; i<5; i++) {
			list.add(new String(""));
		}
		// One empty string per row gives the adapter five items to draw.
		appointAdapter.addDataAndNotify(list);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		default:
			break;
		}
	}
}
