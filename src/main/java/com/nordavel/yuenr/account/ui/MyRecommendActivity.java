/*
 * Shows recommendation list type 2 through BaseRecommendListActivity.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;

import com.nordavel.yuenr.ui.base.BaseRecommendListActivity;

/**
 * 我的推荐
 */
public class MyRecommendActivity extends BaseRecommendListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the type is already in place during base setup.
		setRecommendType(2);
		super.onCreate(savedInstanceState);
		
	}

}
