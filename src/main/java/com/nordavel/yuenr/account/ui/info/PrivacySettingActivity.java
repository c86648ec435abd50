/*
 * Shows one switch for whether the current user's age is visible, and sends each flip to the
 * server. The switch starts from the cached user object. A successful reply writes the new state
 * back into that object, and an error reply restores the switch from it.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import unnamed.BaseResponse;
import unnamed.UserApi;

public class PrivacySettingActivity extends BaseHttpActivity implements
		CompoundButton.OnCheckedChangeListener {

	private UISwitchButton showAgeSwitch;

	private boolean showAge;
	/**
	 * Values sent to the server for the age flag: 0 hides the age and 1 shows it.
	 */
	public static int AGE_HIDDEN = 0;
	public static int AGE_SHOWN = 1;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showPlainTitle(getString(R.string.privacy_setting));
		inflateContent(R.layout.activity_privacy_setting);

		user = getYYApplication().currentUser;

		initViews();
	}

	private void initViews() {
		showAgeSwitch = (UISwitchButton) findViewById(R.id.sbtn_show_age);

		syncSwitchState();

		showAgeSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sbtn_show_age:
			// The cached user is changed only in onDataReceived, after the server accepts the new
			// value.
			execute(UserApi.updateAgeShow(isChecked ? AGE_SHOWN : AGE_HIDDEN), false);
			break;
		default:
			break;
		}
	}

	private void syncSwitchState() {
		showAge = user.isShowAge();
		showAgeSwitch.setChecked(showAge);
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/u/updateAgeShow")) {
			BaseResponse baseResponse = (BaseResponse) data;
			if (baseResponse.isSuccess()) {
				showAge = showAgeSwitch.isChecked();
				// Stored as 1 or 0 so a later syncSwitchState reads the accepted value.
				user.isShowAge = showAge ? 1 : 0;
			}
		}
	}

	@Override
	protected void onErrorResponse(String url, String returnCode, String msg) {
		if (url.equals("http://api.app.example/app/u/updateAgeShow")) {
			// The listener is detached while the switch is reset; otherwise setChecked would fire
			// onCheckedChanged and send the reverted value as a new request.
			showAgeSwitch.setOnCheckedChangeListener(null);
			syncSwitchState();
			showAgeSwitch.setOnCheckedChangeListener(this);
		}
	}
}
