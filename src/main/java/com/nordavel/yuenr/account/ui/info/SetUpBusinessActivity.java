/*
 * Shows a switch for whether the current user allows contact, loads its state from the server on
 * open, and sends each flip back. The get reply sets the switch, and a failed or error get turns
 * it off. Replies to the set request trigger nothing here.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import unnamed.AllowContactInfo;
import unnamed.UserApi;

public class SetUpBusinessActivity extends BaseHttpActivity implements CompoundButton.OnCheckedChangeListener{
	
	private UISwitchButton businessSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.set_up_business));
		inflateContent(R.layout.activity_set_up_business);
		// initSwitch must run before load, because the reply handlers write to businessSwitch.
		initSwitch();
		// Reads the current user's id directly, so this screen expects a logged-in user.
		load(UserApi.getAllowContact(YYApplication.getInstance().currentUser.id));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_btn_set_up_business:
			// Sends 1 when the switch is turned on and 0 when it is turned off.
			load(UserApi.setAllowContact(isChecked ? 1 : 0));
			break;
		default:
			break;
		}
	}
	
	private void initSwitch() {
		businessSwitch = (UISwitchButton) findViewById(R.id.switch_btn_set_up_business);
		businessSwitch.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if(url.equals("http://api.app.example/app/u/getAllowContact")) {
			AllowContactInfo allowContactInfo = (AllowContactInfo) data;
			businessSwitch.setChecked(allowContactInfo.isAllow());
		} else if(url.equals("http://api.app.example/app/u/setAllowContact")) {
			
		}
	}
	
	@Override
	protected void onRequestFailed(String url) {
		super.onRequestFailed(url);
		if(url.equals("http://api.app.example/app/u/getAllowContact")) {
			// A failed load shows the switch as off rather than leaving it at its layout state.
			businessSwitch.setChecked(false);
		}
	}
	
	@Override
	protected void onErrorResponse(String url, String returnCode, String msg) {
		super.onErrorResponse(url, returnCode, msg);
		if(url.equals("http://api.app.example/app/u/getAllowContact")) {
			businessSwitch.setChecked(false);
		}
	}
}
