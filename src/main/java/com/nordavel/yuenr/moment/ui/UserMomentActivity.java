/*
 * Shows one user's moments by placing a UserMomentFragment in view_container, passing the intent's
 * user_id, or 0 when it is absent, as its argument; the base action bar is turned off, and the
 * fragment sets up its own title bar.
 */
package com.nordavel.yuenr.moment.ui;

import android.os.Bundle;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

public class UserMomentActivity extends BaseViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long userId = getIntent().getLongExtra("user_id", 0);
		inflateContent(R.layout.activity_fragment);
		UserMomentFragment userMomentFragment = new UserMomentFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		userMomentFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.view_container, userMomentFragment).commit();
	}
	
	protected boolean isActionBarEnabled() {
		return false;
	}
}
