/*
 * Shows one user's skills of a given type in a pull-to-refresh list, fetched twenty at a time, and
 * opens a skill on tap. The uid and skill type reach the fragment through the arguments set in
 * newInstance. A fresh load starts at offset zero when the view is created while visible or when
 * the page becomes visible, and load-more sets offset to the item count. onDataReceived replaces
 * the shared skills list at offset zero, appends otherwise, and turns load-more off when a page
 * has fewer than twenty items.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshBase;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeSkillAdapter;
import unnamed.ListUtils;
import unnamed.LiveListCallback;
import unnamed.SkillApi;

public class UserDetailSkillFragment extends BaseHttpFragment implements
		LiveListCallback, AdapterView.OnItemClickListener {
	private int skillType;
	private long uid;

	private HomeSkillAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Start index of the next request; 0 marks a fresh load whose reply replaces the list.
	 */
	private int offset;

	/**
	 * The same list instance the adapter holds, so clear and addAll here change what it shows once
	 * notifyDataSetChanged runs.
	 */
	private List<Skill> skills = new ArrayList<Skill>();
	/**
	 * Guards setUserVisibleHint, which can run before onCreateView while listView is still null.
	 */
	private boolean viewCreated = false;

	public static UserDetailSkillFragment newInstance(String tabName,
			int skillType, long uid) {
		UserDetailSkillFragment fragment = new UserDetailSkillFragment();
		Bundle args = new Bundle();
		args.putInt("skillType", skillType);
		args.putLong("uid", uid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			skillType = getArguments().getInt("skillType");
			uid = getArguments().getLong("uid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = addContentView(inflater, R.layout.listview_userhome);
		viewCreated = true;
		initListView(rootView);
		// The page made visible before its view existed (the pager's first page) loads now.
		if (getUserVisibleHint()) {
			requestData(true);
		}
		return rootView;
	}

	private void initListView(View rootView) {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		adapter = new HomeSkillAdapter(getActivity());
		adapter.setData(skills);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);
		listView.setOnItemClickListener(this);

	}

	public void requestData(boolean showLoading) {
		// The page size 20 here must match the 20 that onDataReceived uses to decide whether more
		// pages exist.
		execute(
				SkillApi.getMyAllSkill(uid, offset, 20, skillType),
				showLoading);
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/skill/getMyAllSkillV2")) {
			ResultListData result = (ResultListData) data;
			if (ListUtils.isNullOrEmpty(result.resultList)) {
				// An empty first page clears any old items; an empty later page only ends
				// load-more.
				if (offset == 0) {
					skills.clear();
					listView.onLoadMoreComplete();
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					listView.setCanLoadMore(false);
					listView.onLoadMoreComplete();
					listView.onRefreshComplete();
				}
				return;
			}

			if (offset == 0) {
				listView.onRefreshComplete();
				skills.clear();
			} else {
				listView.onLoadMoreComplete();
			}

			skills.addAll(result.resultList);
			adapter.notifyDataSetChanged();

			// A short page, such as 13 items, means the end was reached, so load-more is switched
			// off; exactly 20 leaves it on.
			if (result.resultList.size() < 20) {
				listView.setCanLoadMore(false);
			} else {
				listView.setCanLoadMore(true);
			}
		}
	}

	@Override
	protected void onRequestFinished(String url) {
		super.onRequestFinished(url);
		// Null before onCreateView, when there is no list yet to stop.
		if (listView != null) {
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
	}



	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Offset is the number of items already shown, so the second page asks for items from
		// offset 20, and a page that did not arrive is asked for again.
		offset = skills.size();
		requestData(false);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (viewCreated && isVisibleToUser) {
			// Each time the page becomes visible it reloads from the start and scrolls to the top.
			offset = 0;
			requestData(true);
			listView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter positions, so a tap on position 1 reads item 0.
		Skill skill = adapter.getItem(position - 1);
		// Types 0 and 1 open the skill detail, type 2 opens live playback, and any other type does
		// nothing.
		switch (skill.type) {
		case 0:
		case 1: {
			((BaseViewActivity) getActivity()).startUserSkillDetailActivity(skill.id,
					skill.type);
		}
			break;
		case 2: {
			((BaseViewActivity) getActivity()).startLivePlayActivity(skill.id);
		}
			break;
		default:
			break;
		}

	}
}
