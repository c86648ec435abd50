/*
 * Lets the user pick interest categories from a recommended grid and saves the picks. On create it
 * requests the recommended categories, and their response fills the grid adapter. Tapping a cell
 * toggles that category in the adapter's followed list. The next button submits the followed
 * category ids as a JSON array, but only when at least three are picked. The screen finishes with
 * RESULT_OK once the save response reports success, and the back key is ignored.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerListData;
import unnamed.BaseResponse;
import unnamed.CategoryApi;
import unnamed.DataListAdapter;
import unnamed.DensityUtils;
import unnamed.ToastHelper;

public class PersonalizeNewActivity extends BaseHttpActivity implements View.OnClickListener {

	private GridView gridView;
	private CategoryGridAdapter categoryAdapter;

	public String submitResult;
	/**
	 * Cell width in pixels, derived from the screen's short side. For example, at a 1080-pixel
	 * short side where 32dp is 96px and 10dp is 30px, (1080 - 192) / 3 - 30 = 296 - 30 = 266 under
	 * integer division.
	 */
	private int itemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		inflateContent(R.layout.activity_personalize_new);
		initViews();

		// three columns, minus the side margins and the spacing of each item
	 	itemWidth = (getYYApplication().screenShortSide-2 * DensityUtils.dp2px(this, 32))/3-DensityUtils.dp2px(this, 10);
		gridView = (GridView) findViewById(R.id.gv);
		categoryAdapter = new CategoryGridAdapter(this);

		gridView.setAdapter(categoryAdapter);

		// The response arrives in onDataReceived under the recommended-category URL.
		execute(CategoryApi.getRecommendCategory(), true);
	}

	@Override
	public void onBackPressed() {
		// Do nothing
	}

	private void initViews() {
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_next:
			submitResult = submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDataReceived(String url, Object obj) {
		super.onDataReceived(url, obj);
		if (url.equals("http://api.app.example/app/category/getRecommendCategory")) {
			BannerListData result = (BannerListData) obj;
			// The new data replaces the grid items, but followedCategories is not cleared, so
			// earlier picks stay selected.
			categoryAdapter.setData(result.list);
			categoryAdapter.notifyDataSetChanged();
		} else if (url.equals("http://api.app.example/app/category/saveFollowCategory")) {
			BaseResponse result = (BaseResponse) obj;
			// A failed save leaves the screen open with no message.
			if (result.isSuccess()) {
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	/**
	 * For example, two picks show the instructions toast and return null. Three picks with ids 4,
	 * 7 and 9 send and return "[4,7,9]", in the order the cells were tapped.
	 */
	public String submit() {
		List<Category> followedList = categoryAdapter.getFollowedCategories();
		if (followedList.size() >= 3) {
			List<Long> followedIdList = new ArrayList<Long>();
			for (Category category : followedList) {
				followedIdList.add(category.id);
			}

			String result = JSON.toJSONString(followedIdList);
			// The save is asynchronous. Finishing waits for its response in onDataReceived.
			load(CategoryApi.saveFollowCategory(result));
			return result;
		} else {
			ToastHelper.showToast(getString(R.string.choose_interested_instructions));
			return null;
		}
	}

	class CategoryGridAdapter extends DataListAdapter<Category> {

		private Context context;
		/**
		 * Keeps the selection apart from the recycled cell views. contains and remove go through
		 * Category's equals.
		 */
		private List<Category> followedCategories;

		public CategoryGridAdapter(Context context) {
			super(context);
			this.context = context;
			followedCategories = new ArrayList<Category>();
		}

		public List<Category> getFollowedCategories() {
			return followedCategories;
		}

		class ViewHolder {
			TextView titleView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A view is inflated only when no recycled one is passed in. Otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.griditem_follow_category, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Category category = getItem(position);

			holder.titleView.setText(category.name);

			// Colours are set again on every bind, because a recycled view still carries the
			// previous item's look.
			if (followedCategories.contains(category)) {
				holder.titleView.setTextColor(PersonalizeNewActivity.this.getResources().getColor(R.color.white));
				holder.titleView.setBackgroundResource(R.drawable.btn_rectangle_round_orange_shape);
			} else {
				holder.titleView.setTextColor(PersonalizeNewActivity.this.getResources().getColor(R.color.text_color_grey));
				holder.titleView.setBackgroundResource(R.drawable.btn_rectangle_round_gray_shape);
			}
			// The cast requires tv_title to sit directly inside a LinearLayout in the item layout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
			params.width = itemWidth;
			holder.titleView.setLayoutParams(params);
			final ViewHolder finalHolder = holder;
			holder.titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap changes only this view and the followed list. No notifyDataSetChanged
					// is needed because the next bind reads the same list.
					if (followedCategories.contains(category)) {
						finalHolder.titleView.setTextColor(PersonalizeNewActivity.this.getResources().getColor(R.color.text_color_grey));
						finalHolder.titleView.setBackgroundResource(R.drawable.btn_rectangle_round_gray_shape);
						followedCategories.remove(category);
					} else {
						finalHolder.titleView.setTextColor(PersonalizeNewActivity.this.getResources().getColor(R.color.white));
						finalHolder.titleView.setBackgroundResource(R.drawable.btn_rectangle_round_orange_shape);
						followedCategories.add(category);
					}
				}
			});
			return convertView;
		}
	}
}
