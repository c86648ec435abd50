/*
 * Settings menu. initViews binds every row and the logout button to this activity's onClick, which
 * routes by view id to feedback, an update check, the protocol web page, about, FAQ, a dial dialog
 * or a logout confirmation. Login-dependent state (logout button enabled, invite code text) is set
 * in initViews and set again in onLoginSuccess, which also opens a screen chosen by request code.
 * Dialing first checks the CALL_PHONE permission; a request for it is finished in
 * onRequestPermissionsResult under code 101.
 */
package com.nordavel.yuenr.settings.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.info.PayPasswordSettingActivity;
import com.nordavel.yuenr.account.ui.info.PrivacySettingActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.ui.base.BaseUpdateActivity;

import unnamed.DialogHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;

public class SettingsActivity extends BaseUpdateActivity implements
		View.OnClickListener {

	private RelativeLayout changePasswordLayout;

	private RelativeLayout feedbackLayout;

	private RelativeLayout checkUpdateLayout;

	private RelativeLayout protocolLayout;

	private RelativeLayout aboutUsLayout;

	private RelativeLayout commonProblemLayout;

	private RelativeLayout contactServiceLayout;

	private Button logoutButton;

	private TextView inviteCodeText;

	/**
	 * Copied from the current user only when that code is non-empty; otherwise it stays null and
	 * the label keeps its layout text.
	 */
	private String inviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitle(getString(R.string.settings));

		inflateContent(R.layout.activity_setting);

		initViews();
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	private void initViews() {
		changePasswordLayout = (RelativeLayout) findViewById(R.id.account_change_password);
		feedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.layout_check_update);
		protocolLayout = (RelativeLayout) findViewById(R.id.layout_protocol);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.layout_about_us);
		commonProblemLayout = (RelativeLayout) findViewById(R.id.layout_common_problem);
		contactServiceLayout = (RelativeLayout) findViewById(R.id.layout_contact_service);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);

		changePasswordLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		protocolLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		commonProblemLayout.setOnClickListener(this);
		contactServiceLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		// When logged out, the logout button is disabled and the invite label is not touched.
		if (getYYApplication().isLogin()) {
			ViewHelper.enableView(logoutButton);

			if (getYYApplication().currentUser != null
					&& !StringUtils
							.isEmpty(getYYApplication().currentUser.inviteCode)) {
				inviteCode = getYYApplication().currentUser.inviteCode;

				inviteCodeText.setText(getString(R.string.settings_invite_code,
						inviteCode));
			}
		} else {
			ViewHelper.disableView(logoutButton);
		}
	}

	@Override
	protected void onLoginSuccess(int requestCode) {
		super.onLoginSuccess(requestCode);

		// Refreshes the same login-dependent state as initViews, since the user may have
		// just logged in here.
		if (getYYApplication().isLogin()) {
			ViewHelper.enableView(logoutButton);

			if (getYYApplication().currentUser != null
					&& !StringUtils
							.isEmpty(getYYApplication().currentUser.inviteCode)) {
				inviteCode = getYYApplication().currentUser.inviteCode;

				inviteCodeText.setText(getString(R.string.settings_invite_code,
						inviteCode));
			}
		} else {
			ViewHelper.disableView(logoutButton);
		}

		// Request code 102 is the one the change-password row passes to checkLoginThen and leads
		// to the pay-password screen; code 100 leads to privacy settings.
		if (requestCode == 100) {
			startActivity(new Intent(this, PrivacySettingActivity.class));
		} else if (requestCode == 102) {
			startActivity(new Intent(this, PayPasswordSettingActivity.class));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_change_password:
			// Goes through checkLoginThen with 102, the code onLoginSuccess maps to
			// PayPasswordSettingActivity.
			checkLoginThen(102);
			break;
		case R.id.layout_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.layout_check_update:
			checkVersion(true);
			break;
		case R.id.layout_protocol:
			// "title" and "web_url" are the extra keys this screen uses to pass the page title and
			// address to WebViewActivity.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.settings_protocol));
			intent.putExtra("web_url", getString(R.string.protocol_url));
			startActivity(intent);
			break;
		case R.id.layout_about_us:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.layout_common_problem:
			startActivity(new Intent(this, FAQActivity.class));
			break;
		case R.id.layout_contact_service:
			// The dialog has no title; only its right button acts, opening the dialer for the
			// service number.
			DialogHelper.showDoubleButtonDialog(this, null,
					getString(R.string.call_service_phone), true,
					getString(R.string.cancel), getString(R.string.dial),
					new DialogHelper.DoubleButtonListener() {
						@Override
						public void onLeftButtonClick() {
						}

						@Override
						public void onRightButtonClick() {
							// Without CALL_PHONE, the permission is requested; when a rationale
							// is due, a toast is shown first.
							if (ContextCompat.checkSelfPermission(SettingsActivity.this,
									Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								// The rationale toast appears only when the user has already
								// denied the permission once; the request itself is made in both
								// cases.
								if (ActivityCompat.shouldShowRequestPermissionRationale(
										SettingsActivity.this,
										Manifest.permission.CALL_PHONE)) {
									ToastHelper.showToast(R.string.no_call_phone_permission);
								}
								// Request code 101 must match the case handled in
								// onRequestPermissionsResult, which dials on grant.
								ActivityCompat.requestPermissions(SettingsActivity.this,
										new String[]{Manifest.permission.CALL_PHONE},
										101);
							} else {
								// With the permission already held, the dialer opens at once with
								// the service number filled in.
								startActivity(new Intent(
										Intent.ACTION_DIAL,
										Uri.parse("tel:"
												+ getString(R.string.settings_service_real_phone))));
							}
						}
					});
			break;
		case R.id.btn_logout:
			DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip),
					getString(R.string.hint_logout), getString(R.string.cancel),
					getString(R.string.ok), new DialogHelper.DoubleButtonListener() {
						@Override
						public void onLeftButtonClick() {
						}

						@Override
						public void onRightButtonClick() {
							// The logout request is started, then the local session is cleared and
							// the screen closes right away, returning RESULT_OK to the caller.
							loadPage(UserApi.logout(), R.string.processing);
							getYYApplication().logout();// 退出
							setResult(RESULT_OK);
							finish();
						}
					});
			break;
		}
	}

	/**
	 * Cancelling an update does nothing on this screen.
	 */
	@Override
	public void cancelUpdate() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 101:
				// An empty grantResults array, as when the request is interrupted, is treated as a
				// denial and shows the toast.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel:"
									+ getString(R.string.settings_service_real_phone))));
				} else {
					ToastHelper.showToast(R.string.no_call_phone_permission);
				}

				break;
		}
	}

	/**
	 * Only delegates to the base class; this screen handles no responses itself.
	 */
	@Override
	protected void onDataReceived(String requestUrl, Object data) {
		super.onDataReceived(requestUrl, data);
	}

}
