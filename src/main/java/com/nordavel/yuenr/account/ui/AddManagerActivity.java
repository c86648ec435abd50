/*
 * Lists the accounts the current user follows, using the paging from BaseRelationListActivity in
 * pages of 20. Tapping one asks LiveApi.setManager to make that user a manager of the live room
 * whose id arrived in the "live_id" extra. A successful response closes the screen with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;

import unnamed.BaseResponse;
import unnamed.FollowApi;
import unnamed.LiveApi;

/**
 * 添加房管
 */
public class AddManagerActivity extends BaseRelationListActivity {

	private long liveId;

	public static void addManager(Activity parent, Long liveId, int requestCode) {
		Intent intent = new Intent(parent, AddManagerActivity.class);
		// The boxed Long is stored as a Serializable extra, which readLiveId reads back with
		// getLongExtra.
		intent.putExtra("live_id", liveId);
		parent.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		readLiveId();
		super.onCreate(savedInstanceState);

		setTitleText(getString(R.string.add_manager));
	}

	@Override
	public void loadPage(int offset, boolean isBlocking) {
		execute(FollowApi.getFollowings(offset, 20), isBlocking);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one more than the index into users, hence the subtraction.
		load(LiveApi.setManager(users.get(position - 1).id, liveId));
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/follow/getFollowings")) {
			ResultListData listData = (ResultListData) data;
			onPageReceived();
			// With no followings, the list is hidden and the empty label is shown instead.
			if (listData.totalSize == 0) {
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				showNoDataWithText(getString(R.string.follow_list_empty_label));
			} else {
				users.addAll(listData.resultList);
				adapter.notifyDataSetChanged();
				// More pages load only while fewer users are held than the server total. For
				// example, 20 of 45 allows more, and after the third page 45 of 45 stops.
				listView.setCanLoadMore(users.size() < listData.totalSize);
			}
		} else if (url.equals("http://api.liveapp.example/app/lvb/anchorControl/addManager")) {
			BaseResponse resp = (BaseResponse) data;
			if (resp.isSuccess()) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	}

	private void readLiveId() {
		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing.
		liveId = intent.getLongExtra("live_id", 0);
	}
}
