/*
 * Lists one user's moments under a profile header, with a title bar that fades from transparent
 * toward the solid title color as that header scrolls away. Pages of 20 are requested at
 * pageOffset: a reply at offset 0 replaces the list, and later replies append to it until
 * totalSize is reached. The profile views are filled once, from the first reply. Without a
 * network, or after a failed first load with nothing listed, a retry view replaces the list, and
 * onClickRefresh reloads with the transparent header restored.
 */
package com.nordavel.yuenr.moment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.moment.model.UserMoment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.ColorEvaluator;
import unnamed.ImageLoaderHelper;
import unnamed.TextFormatUtils2;
import unnamed.MomentApi;
import unnamed.Moment;
import unnamed.DensityUtils;
import unnamed.RetryClickListener;
import unnamed.StringUtils;
import unnamed.TitleBarActionListener;

public class UserMomentFragment extends BaseMomentFragment implements AbsListView.OnScrollListener {

	/** 标题栏背景色 */
	private int titleBarColor;

	private View headerView;
	/** 背景布局 */
	private View headerBackground;
	private ImageView headerLeftIcon;
	/** 更多图标 */
	private ImageView headerRightIcon;
	/** 标题 */
	private TextView headerTitle;
	/** 标题栏布局 */
	private View titleBar;

	/** 头视图布局 */
	private View profileHeader;
	/** 头像 */
	private ImageView avatarView;
	/** 用户昵称 */
	private TextView nicknameView;
	/** 描述 */
	private TextView descriptionView;

	/** 空视图 */
	private View emptyView;
	/** 重试布局 */
	private View retryView;

	/**
	 * The profile header is filled from the first successful reply only.
	 */
	private boolean profileNeedsUpdate = true;
	/** 点击刷新 */
	private boolean refreshRequested = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		titleBarColor = getResources().getColor(R.color.title_bg);
		// user_id comes from the arguments that UserMomentActivity sets.
		userId = getArguments().getLong("user_id");
		View rootView = addContentView(inflater, R.layout.fragment_user_moment);
		initViews(rootView);
		// When offline, no request is made; the solid header and the retry view are shown instead.
		if (DensityUtils.isNetworkAvailable(getContext())) {
			loadMoments(true);
		} else {
			showDefaultHeader();
			listView.setVisibility(View.INVISIBLE);
			retryView.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * 点击刷新数据
	 */
	public void onClickRefresh() {
		refreshRequested = true;
		loadMoments(true);
	}

	/**
	 * 自动滑动不加载
	 */
	protected boolean isAutoLoadEnabled() {
		return false;
	}

	/**
	 * <pre>
	 * 初始化
	 * 注意监听事件
	 * 1.动态滑动
	 * </pre>
	 */
	private void initViews(View rootView) {
		headerView = rootView.findViewById(R.id.moment_header_view);
		headerBackground = headerView.findViewById(R.id.header_wrapper);
		headerView.findViewById(R.id.iv_header_back).setOnClickListener(this);

		headerLeftIcon = (ImageView) headerView.findViewById(R.id.menu_icon);
		View leftTextView = headerView.findViewById(R.id.text_left1);
		headerRightIcon = (ImageView) headerView.findViewById(R.id.others_icon);
		View rightTextView = headerView.findViewById(R.id.text_right1);
		View centerTextView = headerView.findViewById(R.id.text_center1);
		headerTitle = (TextView) headerView.findViewById(R.id.title);

		titleBar = headerView.findViewById(R.id.page_title);
		BaseViewActivity activity = (BaseViewActivity) getActivity();
		activity.initUserMomentTitleView(titleBar, centerTextView, rightTextView, leftTextView, new TitleBarActionListener(this, activity), null);

		// 头视图布局
		profileHeader = getActivity().getLayoutInflater().inflate(R.layout.profile_view_user_moment_list, null);
		avatarView = (ImageView) profileHeader.findViewById(R.id.iv_avatar);
		nicknameView = (TextView) profileHeader.findViewById(R.id.tv_nickname);
		descriptionView = (TextView) profileHeader.findViewById(R.id.tv_description);

		avatarView.setOnClickListener(this);

		emptyView = rootView.findViewById(R.id.common_empty_firm);
		((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.text_empty_my_moment);
		
		retryView = rootView.findViewById(R.id.common_retry_firm);
		retryView.setOnClickListener(new RetryClickListener(this));

		initListView(rootView);
		// The profile view is added as a list header, so it scrolls with the moments and its top
		// offset drives onScroll.
		listView.getRefreshableView().addHeaderView(profileHeader);
		listView.setOnScrollListener(this);
	}

	/**
	 * <pre>
	 * 显示默认标题栏视图
	 * 除滑动到顶部时都是显示默认标题栏视图
	 * </pre>
	 */
	private void showDefaultHeader() {
		titleBar.setVisibility(View.VISIBLE);
		headerBackground.setBackgroundColor(titleBarColor);
		headerLeftIcon.setImageResource(R.drawable.actionbar_ic_back);
		headerRightIcon.setImageResource(R.drawable.actionbar_ic_more);
	}

	/**
	 * <pre>
	 * 显示透明标题栏
	 * 滑动到顶部
	 * </pre>
	 */
	private void showTransparentHeader(float f) {
		titleBar.setVisibility(View.INVISIBLE);
		// The background color is computed by ColorEvaluator from f, 0 and titleBarColor.
		headerBackground.setBackgroundColor((Integer) ColorEvaluator.getInstance().evaluate(f, 0, titleBarColor));
		headerLeftIcon.setImageResource(R.drawable.actionbar_ic_back_trans);
		headerRightIcon.setImageResource(R.drawable.actionbar_ic_more_trans);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 非常态显示头视图
		// 滑动过程中透明度变化
		if (firstVisibleItem <= 1) {
			// Example: a 400 pixel header with top -100 gives f 0.25 and a partly transparent
			// header; as the header scrolls off, f approaches 1.
			float top = Math.abs(profileHeader.getTop());
			float height = profileHeader.getHeight();
			
			float f = top / height;
			
			// The solid header is shown once TextFormatUtils2 returns 1.0 for f.
			if(TextFormatUtils2.getRoundHalfUp1Value(f) == 1.0f){
				showDefaultHeader();
			}else{
				showTransparentHeader(f);
			}
		} else {
			// Once the list has scrolled past its first two items, the solid header is used.
			showDefaultHeader();
		}
	}

	@Override
	public void onMomentAvatarClick(Moment item) {
		// no - op
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			((BaseViewActivity) getActivity()).startUserDetailActivity(userId);
			break;
		case R.id.iv_header_back:
			getActivity().finish();
			break;
		}
	}

	@Override
	protected void loadMoments(boolean refresh) {
		// The page size is 20, the same step onRequestFailed takes back.
		execute(MomentApi.getUserMomentList(userId, pageOffset, 20), refresh);
	}

	@Override
	protected void onDataReceived(String url, Object object) {
		super.onDataReceived(url, object);
		if (url.equals("http://203.0.113.10/app/dynamic/getMyDynamics")) {
			UserMoment userMoment = (UserMoment) object;
			listView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);

			// 是根据刷新数据显示标题栏视图
			if (refreshRequested) {
				showTransparentHeader(0);
				refreshRequested = false;
			}

			// 设置用户头布局 只设置一次
			if (profileNeedsUpdate) {
				// 加载头像
				ImageLoaderHelper.getInstance().displayImage(avatarView, userMoment.profileImage, R.drawable.ic_default_avatar);
				nicknameView.setText(userMoment.nickname);
				if (!StringUtils.isEmpty(userMoment.description)) {
					descriptionView.setText(userMoment.description);
				}
				adapter.setUserInfo(userMoment.nickname, userMoment.profileImage);
				profileNeedsUpdate = false;
			}

			// An empty later page only ends loading more, while an empty first page shows the
			// empty view.
			if (pageOffset > 0 && (userMoment.resultList == null || userMoment.resultList.isEmpty())) {
				listView.onLoadMoreComplete();
				listView.setCanLoadMore(false);
			} else if (userMoment.resultList == null || userMoment.resultList.isEmpty()) {
				// 没有数据，显示空白页面
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				showDefaultHeader();
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				// Offset 0 is a refresh: the old list is dropped before the new page is added.
				if (pageOffset == 0) {
					if (!moments.isEmpty()) {
						listView.onRefreshComplete();
					}
					moments.clear();
				} else {
					listView.onLoadMoreComplete();
				}
				moments.addAll(userMoment.resultList);
				// Loading more stays on while fewer than totalSize moments are held. Example: with
				// totalSize 45 it stays on after 20 and 40 items and stops at 45.
				adapter.notifyDataSetChanged();
				// 数据是否全部请求完毕
				listView.setCanLoadMore(moments.size() < userMoment.totalSize);
			}
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		if (url.equals("http://203.0.113.10/app/dynamic/getMyDynamics")) {
			// A failed load-more steps pageOffset back by the page size of 20; a failed first load
			// shows the retry view only if nothing is listed.
			if (pageOffset > 0) {
				pageOffset -= 20;
				listView.onLoadMoreComplete();
			} else {
				listView.onRefreshComplete();
				if (moments.isEmpty()) {
					showDefaultHeader();
					listView.setVisibility(View.INVISIBLE);
					retryView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
