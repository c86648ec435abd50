/*
 * Full-screen category list that relies on BaseCategoryListActivity for loading and display. It
 * only sets the title and opens the search list for the chosen category, passing -1.
 */
package com.nordavel.yuenr.search.ui;

import android.os.Bundle;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.ui.base.BaseCategoryListActivity;

/**
 * 分类列表页面, 显示所有的分类和二级分类
 */
public class AllCategoryActivity extends BaseCategoryListActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.all_category_title));
	}
	
	// 点击事件的处理
	
	@Override
	protected void onCategorySelected(Category category) {
		// The fragment variant passes 0 from MainActivity, while this screen passes -1.
		startSearchListActivity(category, -1);
	}
}
