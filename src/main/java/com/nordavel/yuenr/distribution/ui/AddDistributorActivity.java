/*
 * Lists the user's followers in pages of 20 so some can be ticked as distributors, and returns the
 * ticked ids to the caller. startActivity passes the ids already chosen; readSelectedIds takes
 * them before initViews hands that same list to UserListAdapter, and item clicks keep each user's
 * isCheck flag and selectedIds in step. onDataReceived replaces the list when offset is 0, appends
 * otherwise, and keeps load-more on until the list holds totalSize users. The confirm button
 * rebuilds selectedIds from the isCheck flags of the loaded users and returns it as user_list with
 * RESULT_OK.
 */
package com.nordavel.yuenr.distribution.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshBase;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.FollowApi;
import unnamed.LiveListCallback;
import unnamed.UserListAdapter;

/**
 * 添加分销者Activity
 */
public class AddDistributorActivity extends BaseHttpActivity implements LiveListCallback, AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	/**
	 * Shared with the adapter through setData, so changes here show after notifyDataSetChanged.
	 */
	private List<User> users = new ArrayList<User>();
	private UserListAdapter adapter;
	private TextView tipsView;
	/**
	 * Paging offset into the follower list, set to the loaded count on each load-more: 0, 20, 40.
	 */
	private int offset;
	private ArrayList<Long> selectedIds = new ArrayList<Long>();

	public static void startActivity(Activity activity, ArrayList<Long> userList, int requestCode) {
		Intent intent = new Intent(activity, AddDistributorActivity.class);
		intent.putExtra("user_list", userList);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.title_add_distributor), getString(R.string.qr_certain), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedIds.clear();
				for (User user : users) {
					if (user.isCheck) {
						selectedIds.add(user.id);
					}
				}

				Intent intent = new Intent();
				intent.putExtra("user_list", selectedIds);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		inflateContent(R.layout.activity_new_friend);
		// Must run before initViews, because the adapter is built with this list instance.
		readSelectedIds();
		initViews();
		loadFollowers(true);
	}

	private void readSelectedIds() {
		// A missing extra gives null, which is replaced by an empty list.
		selectedIds = (ArrayList<Long>) getIntent().getSerializableExtra("user_list");
		if (selectedIds == null) {
			selectedIds = new ArrayList<Long>();
		}
	}

	private void initViews() {
		tipsView = (TextView) findViewById(R.id.tv_tips);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull refresh is manual only and onRefresh is empty, so paging comes only from
		// onLoadMore.
		listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

		tipsView.setText(getString(R.string.add_distributor_tips));

		listView.setOnItemClickListener(this);
		listView.setOnPullToRefreshListener(this);
		adapter = new UserListAdapter(this, selectedIds);
		adapter.setData(users);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDataReceived(String apiString, Object obj) {
		ResultListData resultListData = (ResultListData) obj;
		// A totalSize of 0 hides the list and shows the empty-followers label instead.
		if (resultListData.totalSize == 0) {
			listView.setVisibility(View.GONE);
			showNoDataWithText(getString(R.string.follower_list_empty_label));
		} else {
			if (offset == 0) {
				listView.onRefreshComplete();
				users.clear();
			} else {
				listView.onLoadMoreComplete();
			}
			users.addAll(resultListData.resultList);
			adapter.notifyDataSetChanged();

			// Example: totalSize 45; after two pages users holds 40, so load-more stays on; after
			// the third it holds 45 and load-more turns off.
			listView.setCanLoadMore(users.size() < resultListData.totalSize);
		}
	}

	@Override
	protected void onRequestFailed(String apiString) {
		listView.onLoadMoreComplete();
	}

	@Override
	protected void onErrorResponse(String url, String errCode, String toast) {
		super.onErrorResponse(url, errCode, toast);
		listView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Taking the size just before the request makes the next page start right after the last
		// user shown.
		offset = users.size();
		loadFollowers(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one ahead of users, so users index 0 is at position 1.
		users.get(position - 1).isCheck = !users.get(position - 1).isCheck;
		adapter.notifyDataSetChanged();
		// The contains checks keep selectedIds free of duplicates and remove an id only if it is
		// there.
		if (users.get(position - 1).isCheck && !selectedIds.contains(users.get(position - 1).id))
			selectedIds.add(users.get(position - 1).id);
		else if (!users.get(position - 1).isCheck && selectedIds.contains(users.get(position - 1).id))
			selectedIds.remove(Long.valueOf(users.get(position - 1).id));
	}

	private void loadFollowers(boolean showLoading) {
		// showLoading is true only for the first load from onCreate; load-more pages load without
		// it.
		execute(FollowApi.getFollowers(offset, 20), showLoading);
	}
}
