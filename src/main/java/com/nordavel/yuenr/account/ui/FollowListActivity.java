/*
 * Lists the users the current user follows, 20 per page, with a title showing the total in a
 * smaller font. Pages are requested through loadPage from the base class, and each response
 * appends users, updates load-more and rebuilds the title.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;

import unnamed.FollowApi;

public class FollowListActivity extends BaseRelationListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows a count of 0 until the first page arrives.
		String title = getString(R.string.follow_list_title, 0);
		SpannableString s = new SpannableString(title);
		int start = title.indexOf("(");
		int end = title.length();
		// Everything from the opening parenthesis to the end of the title is drawn at 78% size.
		s.setSpan(new RelativeSizeSpan(0.78f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		showPlainTitle(s);
	}

	@Override
	protected void loadPage(int pageNo, boolean showLoading) {
		execute(FollowApi.getFollowings(pageNo, 20), showLoading);
	}

	@Override
	protected void onDataReceived(String url, Object returnData) {
		ResultListData followListData = (ResultListData) returnData;
		onPageReceived();
		// A zero total hides the list and shows the empty message instead.
		if (followListData.totalSize == 0) {
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			showNoDataWithText(getString(R.string.follow_list_empty_label));
		} else {
			users.addAll(followListData.resultList);
			adapter.notifyDataSetChanged();
			// Load-more stays on while fewer users are held than the total, for example 20 of 45.
			listView.setCanLoadMore(users.size() < followListData.totalSize);
		}

		setTitleText(buildTitle(followListData.totalSize));
	}
	
	private SpannableString buildTitle(int totalSize) {
		String title = getString(R.string.follow_list_title, totalSize);
		SpannableString s = new SpannableString(title);
		int start = title.indexOf("(");
		int end = title.length();
		s.setSpan(new RelativeSizeSpan(0.78f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}
}
