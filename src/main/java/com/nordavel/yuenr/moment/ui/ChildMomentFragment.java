/*
 * Moment list for one tab of the moment pages: categoryId decides which list request loadMoments
 * sends, and onDataReceived replaces or extends moments with the reply. The category comes from
 * the category_id argument when the view is built, and refresh(long) switches to another category
 * and reloads from the first page. A pageOffset of 0 means the reply replaces the list; otherwise
 * the reply is appended, and a failed load-more moves the offset back by 20.
 */
package com.nordavel.yuenr.moment.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.Moment;
import unnamed.MomentApi;

public class ChildMomentFragment extends BaseMomentFragment {

	private View emptyView;
	public long categoryId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing argument gives 0, which loads by category; this is read first because
		// setupView and loadMoments depend on it.
		categoryId = getArguments().getLong("category_id", 0);
		View contentView = addContentView(inflater, R.layout.fragment_moment_child);
		setupView(contentView);
		// The first load shows the loading dialog.
		loadMoments(true);
		return contentView;
	}

	@Override
	protected void onRetry() {
		loadMoments(true);
	}

	public void refresh() {
		pageOffset = 0;
		loadMoments(true);
	}

	/**
	 * Resetting the offset makes the reply replace the current list instead of being appended.
	 */
	public void refresh(long categoryId) {
		this.categoryId = categoryId;
		pageOffset = 0;
		loadMoments(true);
		Log.i("moment_log", "refresh " + this.categoryId);
	}

	protected void onExtraResult(String url, String extra1, String extra2) {
	}

	@Override
	protected void updateEmptyState() {
		// With no items the empty view replaces the list; otherwise the list is shown again.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void setupView(View contentView) {
		initListView(contentView);
		emptyView = contentView.findViewById(R.id.layout_empty);
		TextView tv = (TextView) emptyView.findViewById(R.id.empty_text);
		// 39312 is the follow feed
		if (categoryId == 39312L) {
			tv.setText(R.string.empty_follow_moment);
		} else {
			tv.setText(R.string.empty_moment);
		}
	}

	@Override
	public void onMomentAvatarClick(Moment moment) {
		((BaseViewActivity) getActivity()).startUserMomentActivity(moment.userId);
	}

	@Override
	protected void onDataReceived(String url, Object result) {
		super.onDataReceived(url, result);
		// Only the three moment list requests are handled here; the like reply is already handled
		// by the base class above.
		if (url.equals("http://203.0.113.10/app/dynamic/getDynamics")
				|| url.equals("http://203.0.113.10/app/dynamic/getDynamicsByRecommand")
				|| url.equals("http://203.0.113.10/app/dynamic/getDynamicsByCategory")) {
			ResultListData<Moment> resultListData = (ResultListData<Moment>) result;
			// An empty reply on the first page clears the list, and the empty view is shown for an
			// empty reply on any page.
			if (resultListData.totalSize == 0) {
				if (pageOffset == 0) {
					if (!moments.isEmpty()) {
						listView.onRefreshComplete();
					}
					moments.clear();
					adapter.notifyDataSetChanged();
				}
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// A first page replaces the list; a later page is appended and ends the load-more
				// animation.
				if (pageOffset == 0) {
					if (!moments.isEmpty()) {
						listView.onRefreshComplete();
					}
					moments.clear();
				} else {
					listView.onLoadMoreComplete();
				}
				moments.addAll(resultListData.resultList);
				adapter.notifyDataSetChanged();
				// More pages are offered while fewer items are loaded than totalSize, so 40 of 45
				// allows one more page.
				listView.setCanLoadMore(moments.size() < resultListData.totalSize);
				if (pageOffset == 0) {
					// After a first page the list is moved to row 1.
					listView.getRefreshableView().setSelection(1);
				}
			}
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		// A failed moment list request ends the pull or load-more animation.
		if (url.equals("http://203.0.113.10/app/dynamic/getDynamics")
				|| url.equals("http://203.0.113.10/app/dynamic/getDynamicsByRecommand")
				|| url.equals("http://203.0.113.10/app/dynamic/getDynamicsByCategory")) {
			// Takes back the 20 that onLoadMore added, so the next load asks for the same page
			// again, for example 40 back to 20.
			if (pageOffset > 0) {
				pageOffset -= 20;
				listView.onLoadMoreComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void loadMoments(boolean showLoadingDialog) {
		// 39312 is the follow feed, 39313 the hot feed
		if (categoryId == 39312L) {
			// Each request asks for 20 items starting at pageOffset.
			execute(MomentApi.getFollowMomentList(pageOffset, 20),
					showLoadingDialog);
		} else if (categoryId == 39313L) {
			execute(MomentApi.getHotMomentList(pageOffset, 20), showLoadingDialog);
		} else {
			execute(MomentApi.getMomentListByCategory(categoryId, pageOffset, 20),
					showLoadingDialog);
		}
	}

}
