/*
 * Shows the shared recommendation list for type 1, set before super.onCreate runs.
 */
package com.nordavel.yuenr.user.ui;

import android.os.Bundle;

import com.nordavel.yuenr.ui.base.BaseRecommendListActivity;

public class UserRecommendListActivity extends BaseRecommendListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRecommendType(1);
		super.onCreate(savedInstanceState);
	}

}
