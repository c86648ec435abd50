/*
 * Shows the about screen under a fixed title and fills the version label with the application's
 * version name, prefixed by "V".
 */
package com.nordavel.yuenr.settings.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

public class AboutActivity extends BaseUserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showTitle(getString(R.string.settings_about_us));
		
		inflateContent(R.layout.activity_about_us);
		
		TextView versionName = (TextView) findViewById(R.id.version_name);
		
		versionName.setText("V"+getYYApplication().versionName);
	}

	/**
	 * Overrides the base hook with false; this screen sends no requests.
	 */
	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

}
