/*
 * Shows the user's related friends in a pull-to-refresh list, loaded in pages of 20. pageOffset is
 * shared by refresh, load-more and the failure handlers: it is reset to 0 on refresh, moved
 * forward by 20 on load-more, and moved back when a list load fails. Following a friend marks them
 * followed and lowers the user's new-friend count. Each resume after a pause reloads the first
 * page.
 */
package com.nordavel.yuenr.discover.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.discover.model.Friend;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.FriendAdapter;
import unnamed.UserApi;
import unnamed.LiveListCallback;
import unnamed.ToastHelper;

/**
 * 新朋友页面
 * 
 */
public class NewFriendActivity extends BaseHttpActivity implements
		FriendAdapter.OnFollowClickListener, LiveListCallback, AdapterView.OnItemClickListener {

	private List<Friend> friends = new ArrayList<Friend>();
	private FriendAdapter friendAdapter;

	private PullToRefreshListView listView;

	/**
	 * Offset of the page requested last. Responses use it to decide between replacing and
	 * appending.
	 */
	private int pageOffset = 0;

	private Friend selectedFriend;

	/**
	 * Set in onPause and used in onResume, so the first resume after onCreate does not load twice.
	 */
	private boolean refreshPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitleText(getString(R.string.new_friend));
		inflateContent(R.layout.activity_new_friend);
		
		this.initViews();
		showRefreshLoading();
		this.loadFriends(this.pageOffset, true);
	}

	private void initViews() {
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		friendAdapter = new FriendAdapter(this, friends, this);
		listView.setAdapter(friendAdapter);
		listView.setOnPullToRefreshListener(this);
		listView.setOnItemClickListener(this);
	}


	/**
	 * 获得朋友数据
	 */
	private void loadFriends(int pageOffset, boolean showProgressDialog) {
		execute(UserApi.getMyRelatedFriends(pageOffset, 20), showProgressDialog);
	}

	/**
	 * 点击关注朋友按钮
	 */
	@Override
	public void onFollowClick(int position, Friend friend) {
		this.selectedFriend = friend;
		// The friend is kept so the response handler can mark that same object followed.
		loadPage(UserApi.bindFriend(friend.friendNo, 4),
				R.string.follow_friend_processing);
	}

	@Override
	public void onRefresh() {
		this.pageOffset = 0;
		this.loadFriends(this.pageOffset, false);
	}

	@Override
	public void onLoadMore() {
		this.pageOffset += 20;
		this.loadFriends(this.pageOffset, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.refreshPending) {
			this.refreshPending = false;
			this.onRefresh();
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/u/getMyRelatedFriends")) {
			ResultListData result = (ResultListData) data;
			// Zero friends hides the list, shows the empty text and resets the user's new-friend
			// count.
			if(result.totalSize == 0){
				listView.setVisibility(View.GONE);
				showNoDataWithText(getString(R.string.dont_have_friend));
				if(getYYApplication().currentUser != null) {
					getYYApplication().currentUser.newFriendNum = 0;
                }
				return;
			}else {
				//隐藏网页加载动画
				hideLoading();
				listView.setVisibility(View.VISIBLE);
				// showNoDataWithText hid the content and showed the empty view.
				getContentLayout().setVisibility(View.VISIBLE);
				findViewById(R.id.no_data_layout).setVisibility(View.GONE);
			}
			// Offset 0 replaces the list; later pages are appended.
			if (this.pageOffset == 0) {
				this.listView.onRefreshComplete();
				this.friends.clear();
			} else {
				this.listView.onLoadMoreComplete();
			}
			this.friends.addAll(result.resultList);
			this.friendAdapter.notifyDataSetChanged();
			// For example, with 45 in total, the loads at offsets 0 and 20 give 40 items, so more
			// can load; offset 40 brings it to 45 and stops.
			this.listView
					.setCanLoadMore(this.friends.size() < result.totalSize);
		} else if (url.equals("http://api.app.example/app/u/bindFriend")) {
			BaseResponse result = (BaseResponse) data;
			if(result.isSuccess()) {
				ToastHelper.showToast(R.string.follow_successed);
				this.selectedFriend.followed = true;
				this.friendAdapter.notifyDataSetChanged();
				if(getYYApplication().currentUser != null) {
					// Each successful follow lowers the user's new-friend count by one.
					getYYApplication().currentUser.newFriendNum--;
                }
			}
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		// Ends whichever spinner is running. A failed load-more of the friend list moves the
		// offset back, so the next load-more asks for the same page again.
		if (this.pageOffset == 0) {
			this.listView.onRefreshComplete();
		} else {
			this.listView.onLoadMoreComplete();
			if (url.equals("http://api.app.example/app/u/getMyRelatedFriends")) {
				this.pageOffset -= 20;
			}
		}
	}
	
	@Override
	protected void onErrorResponse(String url, String code, String msg) {
		super.onErrorResponse(url, code, msg);
		// Same rollback as onRequestFailed, for error responses from the server.
		if (this.pageOffset == 0) {
			this.listView.onRefreshComplete();
		} else {
			this.listView.onLoadMoreComplete();
			if (url.equals("http://api.app.example/app/u/getMyRelatedFriends")) {
				this.pageOffset -= 20;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Assumes the list reports positions one past the friends index, so position 1 maps to
		// friends[0].
		Friend friend = this.friends.get(position - 1);
		this.startUserDetailActivity(friend.userId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.refreshPending = true;
	}
}
