/*
 * Base screen that loads one of three recommendation lists into a ListView. For the received and
 * sent lists, a popup under the title lets the user switch between them. recommendType picks the
 * list, and a subclass must set it through setRecommendType before this onCreate reads it, or no
 * request is made. Each request goes through the parent's load, and its result comes back in
 * onDataReceived, keyed by request URL. The recommends list is both the adapter's data and the
 * store that results are appended to, and popupVisible lets the title click open or close the
 * popup.
 */
package com.nordavel.yuenr.ui.base;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.user.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecommendAdapter;
import unnamed.RecommendApi;
import unnamed.RecommendListResult;

public abstract class BaseRecommendListActivity extends BaseHttpActivity {
	private int recommendType = -1;// 类型：1用户被推荐，2收到推荐，3发出推荐
	/**
	 * Shared by reference with recommendAdapter, so clearing or appending here, followed by
	 * notifyDataSetChanged, updates the visible list.
	 */
	private List<Recommend> recommends = new ArrayList<Recommend>();
	private RecommendAdapter recommendAdapter;
	private ListView recommendList;
	private View emptyView;
	private PopupWindow popupWindow;
	private TextView receivedTab;
	private TextView sendTab;
	private boolean popupVisible = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_user_recommend);
		// The list and adapter must exist before any load, because onDataReceived writes to them.
		initRecommendList();
		// Type 1 gets a fixed title and no popup. Type 3 has no branch here and is reached only
		// through the popup.
		if (recommendType == 1) {
			showTitle(getString(R.string.user_recommend_title));
			load(RecommendApi.getRecommendsByUserID(0, 10,
					32L));
		}
		if (recommendType == 2) {
			// 设置收到推荐列表
			load(RecommendApi.getRecommendReceive(0, 10));
			// 标题显示：收到的推荐
			showRecommendTitle(getString(R.string.recommend_receive),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup's dismiss listener sets popupVisible back to false, so a
							// second title click dismisses the popup and a third reopens it.
							if (!popupVisible) {
								showTypePopup(recommendType);
								popupVisible = true;
							} else {
								popupWindow.dismiss();
							}
						}
					});
		}
	}

	private void showTypePopup(int type) {
		// The popup view is built once and then reused. measure(0, 0) gives it a measured width
		// before it is first shown, and the x offset below needs that width.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// 引入窗口布局
			View popView = inflater.inflate(R.layout.popup_recommend, null);
			popView.measure(0, 0);
			receivedTab = (TextView) popView
					.findViewById(R.id.tv_recommend_received);
			sendTab = (TextView) popView.findViewById(R.id.tv_recommend_send);
			popupWindow = new PopupWindow(popView);
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置外部区域可点击
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// 点击外部 自动dismiss
			// 添加pop窗口关闭事件
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupVisible = false;
							setTitleIconResource(R.drawable.orange_expand_arrow_down);
						}
					});
		}
		// The title arrow changes while the popup is open, and the dismiss listener restores the
		// down arrow. The tab that matches the current type gets the focus background.
		setTitleIconCompat(R.drawable.orange_expand_arrow);
		if (recommendType == 2) {
			receivedTab
					.setBackgroundResource(R.drawable.popup_recommend_text_focus_selector);
			sendTab.setBackgroundResource(R.drawable.popup_recommend_text_unfocus_selector);
		}
		if (recommendType == 3) {
			receivedTab
					.setBackgroundResource(R.drawable.popup_recommend_text_unfocus_selector);
			sendTab.setBackgroundResource(R.drawable.popup_recommend_text_focus_selector);
		}
		// Listeners are attached again on every show. Picking a different tab clears the old rows
		// first, because onDataReceived appends to the list instead of replacing it. Picking the
		// current tab only closes the popup.
		receivedTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recommendType != 2) {
					recommends.clear();
					recommendAdapter.notifyDataSetChanged();
					load(RecommendApi.getRecommendReceive(0, 10));
					recommendType = 2;
					setTitleText(getString(R.string.recommend_receive));
				}
				popupWindow.dismiss();

			}
		});

		sendTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recommendType != 3) {
					recommends.clear();
					recommendAdapter.notifyDataSetChanged();
					load(RecommendApi.getRecommendSend(0, 10));
					recommendType = 3;
					setTitleText(getString(R.string.recommend_send));
				}
				popupWindow.dismiss();

			}
		});
		// 弹窗的y偏移
		int offsetY = -getResources().getDimensionPixelSize(
				R.dimen.spacing_seven);
		// 弹窗的x偏移，使其相对标题居中
		int offsetX = (getTitleTextLayout().getWidth() - popupWindow
				.getContentView().getMeasuredWidth()) / 2;
		// Example: a 300 px title and a 200 px popup give offsetX 50, which centers the popup
		// under the title. The negative offsetY raises it by the spacing_seven dimension.
		popupWindow.showAsDropDown(getTitleTextLayout(), offsetX, offsetY);
	}

	@Override
	protected void onDataReceived(String method, Object result) {
		// Results are matched by request URL, and an unmatched URL leaves the list untouched. Each
		// branch appends the new page, then stamps the type on every item in the list, not only
		// the new ones. If the combined list is empty, the empty view replaces the ListView.
		RecommendListResult tempResult = (RecommendListResult) result;
		if (method.equals("http://api.service.example/app/recommend/getRecommendsByUserID")) {
			// 用户被推荐列表
			recommends.addAll(tempResult.recommendList);
			if (recommends != null && recommends.size() > 0) {
				for (int i = 0; i < recommends.size(); i++) {
					recommends.get(i).type = Recommend.TYPE_USER_GET;
				}
				recommendList.setVisibility(View.VISIBLE);
				// 设置是否显示为空
				emptyView.setVisibility(View.GONE);
				recommendAdapter.notifyDataSetChanged();
			} else {
				recommendList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		if (method.equals("http://api.service.example/app/recommend/getRecommendsReceived")) {
			// 收到的推荐列表
			recommends.addAll(tempResult.recommendList);
			if (recommends != null && recommends.size() > 0) {
				for (int i = 0; i < recommends.size(); i++) {
					recommends.get(i).type = Recommend.TYPE_GET;
				}
				recommendList.setVisibility(View.VISIBLE);
				// 设置是否显示为空
				emptyView.setVisibility(View.GONE);
				recommendAdapter.notifyDataSetChanged();
			} else {
				recommendList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		if (method.equals("http://api.service.example/app/recommend/getRecommendsSend")) {
			// 发出的推荐列表
			recommends.addAll(tempResult.recommendList);
			if (recommends != null && recommends.size() > 0) {
				for (int i = 0; i < recommends.size(); i++) {
					recommends.get(i).type = Recommend.TYPE_SEND;
				}
				recommendList.setVisibility(View.VISIBLE);
				// 设置是否显示为空
				emptyView.setVisibility(View.GONE);
				recommendAdapter.notifyDataSetChanged();
			} else {
				recommendList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Must be called before onCreate runs its type checks. The popup tabs later overwrite the
	 * value when the user switches lists.
	 */
	public void setRecommendType(int type) {
		this.recommendType = type;
	}

	private void initRecommendList() {
		recommendList = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.no_data);
		recommendAdapter = new RecommendAdapter(this, recommends);
		recommendList.setAdapter(recommendAdapter);
	}
}
