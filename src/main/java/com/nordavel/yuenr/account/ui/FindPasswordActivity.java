/*
 * Resets or sets a password using a phone number and a verification code. Text watchers copy each
 * field into phone, identifyCode and newPassword and toggle the fields' clear buttons. The code
 * button asks the base class to send a code and keeps the phone it returns. Submit validates the
 * fields and sends the reset with the token held by the base class, and a successful response
 * finishes with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;

import unnamed.BaseResponse;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;

public class FindPasswordActivity extends BaseVerifyCodeActivity implements View.OnClickListener,
		TextChangeWatcher.TextChangeListener {
	private EditText phoneEdit;
	private EditText identifyCodeEdit;
	private EditText newPasswordEdit;
	private Button identifyCodeButton;
	private Button submitButton;

	private LinearLayout phoneClearLayout;
	private LinearLayout identifyCodeClearLayout;
	private LinearLayout newPasswordClearLayout;

	private String phone;
	private String newPassword;
	private String identifyCode;

	private boolean firstInput = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only 1000 selects the set-password title; any other value, including a missing extra,
		// shows find-password, and the flow is the same either way.
		int set_password = getIntent().getIntExtra("set_password", -1);
		if (1000 == set_password) {
			showTitle(getString(R.string.set_password));
		} else {
			showTitle(getString(R.string.find_password));
		}
		inflateContent(R.layout.activity_find_password);
		initViews();
	}

	private void initViews() {
		phoneClearLayout = (LinearLayout) findViewById(R.id.layout_right_phone);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		identifyCodeClearLayout = (LinearLayout) findViewById(R.id.layout_right_verify_code);
		identifyCodeEdit = (EditText) findViewById(R.id.et_identify_code);
		identifyCodeButton = (Button) findViewById(R.id.btn_identify_code);
		newPasswordClearLayout = (LinearLayout) findViewById(R.id.layout_right_new_password);
		newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		identifyCodeButton.setOnClickListener(this);
		identifyCodeClearLayout.setOnClickListener(this);
		newPasswordClearLayout.setOnClickListener(this);
		phoneClearLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_phone, this));
		identifyCodeEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_identify_code, this));
		newPasswordEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_new_password, this));
		initCountryCodeView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_right_verify_code:
			identifyCodeEdit.setText("");
			identifyCodeEdit.requestFocus();
			break;
		case R.id.layout_right_phone:
			phoneEdit.setText("");
			phoneEdit.requestFocus();
			break;
		case R.id.btn_identify_code:
			// phone is overwritten with whatever requestVerifyCode returns, replacing what the
			// watcher stored.
			phone = requestVerifyCode(identifyCodeEdit, phoneEdit,
					identifyCodeButton, 1,
					countryName, countryCode);
			break;
		case R.id.btn_submit:
			if (!validateInput()) {
				return;
			}
			// verifyToken, countryName and countryCode come from the base class; validateInput has
			// already required a non-empty token.
			loadPage(UserApi.resetPasswordByMobile(phone, identifyCode,
					newPassword, verifyToken, countryName, countryCode), R.string.processing);
			break;
		case R.id.layout_right_new_password:
			newPasswordEdit.setText("");
			newPasswordEdit.requestFocus();
			break;
		}
	}

	@Override
	protected void onDataReceived(String url, Object returnData) {
		super.onDataReceived(url, returnData);
		if (url.equals("http://api.app.example/app/u/resetPasswordByMobile")) {
			BaseResponse resp = (BaseResponse) returnData;
			// A failed response leaves the screen open, and nothing is shown from here.
			if (resp.isSuccess()) {
				ToastHelper.showToast(R.string.change_password_success);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCountryCodeChanged(int countryCode) {
		// The maximum phone length is 11 digits for Chinese codes and 15 for all others.
		if (TextFormatUtils.isChinesePhoneCode(countryCode)) {
			phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else {
			phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		}
	}

	/**
	 * Checks run in order and only the first failure is shown; for example, an empty code together
	 * with a short password reports the empty code. The 11-digit format check applies only to
	 * Chinese country codes, while password and code both need at least 6 characters.
	 */
	private boolean validateInput() {
		boolean flag = false;
		if (StringUtils.isEmpty(phone)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.phone_number)));
		} else if (StringUtils.isEmpty(identifyCode)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.identify_code)));
		} else if (StringUtils.isEmpty(newPassword)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.password)));
		} else if (TextFormatUtils.isChinesePhoneCode(countryCode)
				&& (phone.length() < 11 || !TextFormatUtils.isPhoneNumber(phone))) {
			ToastHelper.showToast(getString(R.string.bad_phone_number));
		} else if (newPassword.length() < 6) {
			ToastHelper.showToast(getString(R.string.bad_new_password));
		} else if (identifyCode.length() < 6) {
			ToastHelper.showToast(getString(R.string.bad_identify_code));
		} else if (StringUtils.isEmpty(verifyToken)) {
			ToastHelper.showToast(R.string.toast_null_temptoken);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onAfterTextChanged(int viewId, String value) {
		switch (viewId) {
		case R.id.et_phone:
			this.phone = value;
			if (StringUtils.isEmpty(phone)) {
				ViewHelper.hideView(phoneClearLayout);
			} else {
				ViewHelper.showView(phoneClearLayout);

				if (firstInput && phone.length() >= 6) {
					firstInput = false;
				}
			}
			break;
		case R.id.et_identify_code:
			this.identifyCode = value;
			// The code and password clear buttons use INVISIBLE, so they keep their space in the
			// layout.
			identifyCodeClearLayout.setVisibility(StringUtils.isEmpty(identifyCode) ? View.INVISIBLE : View.VISIBLE);
			break;
		case R.id.et_new_password:
			this.newPassword = value;
			newPasswordClearLayout.setVisibility(StringUtils.isEmpty(newPassword) ? View.INVISIBLE : View.VISIBLE);
			break;
		}
	}
}
