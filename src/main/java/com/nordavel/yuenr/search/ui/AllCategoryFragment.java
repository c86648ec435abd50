/*
 * Fetches the category tree and shows each top-level category as an inflated row with an image, a
 * name and a grid of its subcategories. A successful response shows the content and hides the
 * empty view; an error response or a failed request does the reverse. When the fragment is shown
 * again while the empty view is visible, it reloads. A subcategory tap logs an analytics event and
 * is routed according to the type of the host activity.
 */
package com.nordavel.yuenr.search.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.ui.base.BaseCategoryListActivity;
import com.nordavel.yuenr.ui.base.BaseLoginFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.NoScrollGridView;

import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.CategoryApi;
import unnamed.CategoryGridAdapter;
import unnamed.ImageLoaderHelper;

/**
 * 分类页面, 显示所有的分类和二级分类
 */
public class AllCategoryFragment extends BaseLoginFragment {

	private LinearLayout categoryLayout;
	private View emptyView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = addContentView(inflater, R.layout.fragment_all_category);
		bindViews(view);
		// Every creation of the view starts a load that shows progress.
		onRetry();
		return view;
	}
	
	@Override
	protected void onRetry() {
		loadCategories(true);
	}

	private void loadCategories(boolean showProgress) {
		execute(CategoryApi.getCategoryTree(), showProgress);
	}

	private void bindViews(View view) {
		categoryLayout = (LinearLayout) view.findViewById(R.id.content);
		emptyView = view.findViewById(R.id.empty_view);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// isShown is true only when the empty view and all its ancestors are visible, so a retry
		// happens only after a failed load, once the fragment is revealed.
		if (hidden == false && emptyView.isShown()) {
			onRetry();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataReceived(String url, Object data) {
		// The isAdded check stops rendering after the fragment has been detached, when
		// getActivity() would no longer give a usable context for inflation.
		if (url.equals("http://api.app.example/app/category/getCategoryTree") && data != null && isAdded()) {
			List<Category> categories = (List<Category>) data;
			emptyView.setVisibility(View.GONE);
			categoryLayout.setVisibility(View.VISIBLE);
			showCategories(categories);
		}
	}

	@Override
	protected void onErrorResponse(String url, String statusCode, String errorMessage) {
		super.onErrorResponse(url, statusCode, errorMessage);
		if (url.equals("http://api.app.example/app/category/getCategoryTree")) {
			emptyView.setVisibility(View.VISIBLE);
			categoryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		super.onRequestFailed(url);
		if (url.equals("http://api.app.example/app/category/getCategoryTree")) {
			emptyView.setVisibility(View.VISIBLE);
			categoryLayout.setVisibility(View.GONE);
		}
	}

	private void showCategories(final List<Category> categories) {
		// Clearing first keeps repeated successful loads from stacking duplicate rows.
		categoryLayout.removeAllViews();
		for (final Category category : categories) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_category, categoryLayout, false);

			ImageView imageView = (ImageView) layout.findViewById(R.id.iv_category);
			TextView textView = (TextView) layout.findViewById(R.id.tv_category);
			GridView gridView = (NoScrollGridView) layout.findViewById(R.id.gv_category);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderHelper.getInstance().displayImage(imageView, category.imageUrl, R.drawable.default_logo_small);
			textView.setText(category.name);
			gridView.setAdapter(new CategoryGridAdapter(getActivity(), category.subCategoryList));
			// The click handler indexes this same list that the adapter was given, so a grid
			// position maps to the subcategory shown there.
			final List<Category> subCategories = category.subCategoryList;
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Category subCategory = subCategories.get(position);
					AnalyticsHelper.clickSkillCategory(getActivity(), subCategory.name);

                    // Hosts that are neither type still log the analytics event but do nothing
                    // else.
                    if(getActivity() instanceof BaseCategoryListActivity){
                        ((BaseCategoryListActivity)getActivity()).onItemClick(subCategory);
                    }else if(getActivity() instanceof MainActivity){
                        ((BaseViewActivity)getActivity()).startSearchListActivity(subCategory, 0);
                    }
				}
			});
			
			// Each row is inflated with attachToRoot false so it gets the parent's layout params,
			// and it is added here in category order.
			categoryLayout.addView(layout);
		}
	}

}
