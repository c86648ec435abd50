/*
 * Empty settings screen that only runs the base activity's creation and adds no views or behavior.
 */
package com.nordavel.yuenr.settings.ui;

import android.os.Bundle;

import com.nordavel.yuenr.ui.base.BaseViewActivity;

public class MessageSettingsActivity extends BaseViewActivity {
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
}
