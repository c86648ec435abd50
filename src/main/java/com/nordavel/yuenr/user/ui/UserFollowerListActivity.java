/*
 * Shows the followers of one user as a paged list. The user id comes from the launching intent.
 * Each page is requested through FollowApi and appended to the shared users list. The action bar
 * title carries the follower total, with the text from the opening parenthesis on drawn smaller.
 */
package com.nordavel.yuenr.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.BaseRelationListActivity;
import com.nordavel.yuenr.api.data.ResultListData;

import unnamed.FollowApi;

public class UserFollowerListActivity extends BaseRelationListActivity {


	/**
	 * 需要查看的用户ID
	 */
	private long userId = -1;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so userId already holds the intent value if the base onCreate
		// requests a page.
		readUserId();
		super.onCreate(savedInstanceState);
		// 设置ActionBar标题
		String title = getString(R.string.user_follower_list_title, 0);
		// The first title is formatted with a count of 0; onDataReceived replaces it with the real
		// total once a page arrives.
		SpannableString spannable = new SpannableString(title);
		int start = title.indexOf("(");// 括号开始的位置
		int end = title.length();
		// The span runs from the '(' to the end at 78% size, so the formatted string must contain
		// '('.
		spannable.setSpan(new RelativeSizeSpan(0.78f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		showPlainTitle(spannable);
	}

	@Override
	protected void loadPage(int offset, boolean needLoading) {
		// Requests up to 20 followers from offset; needLoading is passed on to execute.
		execute(FollowApi.getFollowersByUserId(userId, offset, 20),needLoading);
	}



	@SuppressWarnings("unchecked")
	@Override
	protected void onDataReceived(String reqTag, Object result) {

		ResultListData data = (ResultListData) result;
		//用户粉丝数
		int totalSize =0;
		onPageReceived();
		// A total of zero hides the list and shows the empty view with no custom text; the title
		// then shows 0.
		if (data.totalSize == 0) {// 当前粉丝列表为空
			totalSize =0;
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			showNoDataWithText(null);
		} else {
			// 当前粉丝列表不为空
			
			 totalSize=data.totalSize;
			// Pages accumulate in users: with a total of 45, after two pages of 20 the list holds
			// 40 and loading more stays allowed, after the third it holds 45 and it turns off.
			users.addAll(data.resultList);
			adapter.notifyDataSetChanged();
			// 设置是否能够继续加载
			listView.setCanLoadMore(users.size() < data.totalSize);
		}
		//修改标题，显示粉丝总数
		setTitleText(buildTitle(totalSize));

	}



	// 读取需要查看的用户ID
	private void readUserId() {
		// 获取跳转意图
		Intent intent = getIntent();
		userId = intent.getLongExtra("user_id", -1);
	}

	/**
	 * Same formatting as in onCreate, but with the real count.
	 */
	private SpannableString buildTitle(int count) {
		// 设置ActionBar标题
		String title = getString(R.string.user_follower_list_title, count);
		SpannableString spannable = new SpannableString(title);
		int start = title.indexOf("(");// 括号开始的位置
		int end = title.length();
		spannable.setSpan(new RelativeSizeSpan(0.78f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

}
