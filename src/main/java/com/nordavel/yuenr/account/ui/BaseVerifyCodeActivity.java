/*
 * Base for screens that request SMS verification codes. It keeps the selected country, defaulting
 * to China and 86, which SelectCountryActivity can change through request 16385. requestVerifyCode
 * sends one of three code requests, chosen by type. Each success shows a toast and starts a
 * 60-second countdown that disables the get-code button until it ends. A getVerifyCode response
 * also stores its temporary token in verifyToken and in preferences.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import unnamed.BaseResponse;
import unnamed.TempTokenHolder;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;

public abstract class BaseVerifyCodeActivity extends BaseUserActivity implements View.OnClickListener {

	/**
	 * This is set by requestVerifyCode and later used by the countdown, so requestVerifyCode must
	 * run before startCodeCountdown.
	 */
	private Button getCodeButton;

	private CountDownTimer countDownTimer;

	protected String countryName;

	protected int countryCode;

	protected String displayName;

	public String verifyToken;

	private TextView countryCodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countryName = getString(R.string.china);
		countryCode = 86;
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onTick from writing to the button after the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16385
				&& resultCode == RESULT_OK) {
			// Falls back to -1 if the extra is missing. Subclasses are told of the new code before
			// the label changes.
			countryCode = data.getIntExtra("country_code", -1);
			onCountryCodeChanged(countryCode);
			countryName = data.getStringExtra("country_name");
			// Names longer than four characters are cut for the label. For example, country code
			// 44 with "United Kingdom" shows "+44 Unit...".
			if (countryName.length() > 4) {
				displayName = countryName.substring(0, 4) + "...";
			} else {
				displayName = countryName;
			}
			countryCodeText.setText("+" + countryCode + " " + displayName);
		}
	}

	protected abstract void onCountryCodeChanged(int countryCode);

	protected void initCountryCodeView() {
		countryCodeText = (TextView) findViewById(R.id.tv_country_code);

		findViewById(R.id.layout_country).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_country) {
			startActivityForResult(new Intent(this, SelectCountryActivity.class),
					16385);
		}
	}

	/**
	 * Type 2 needs no mobile number and returns "". Other types send the trimmed number, validated
	 * only for the Chinese country code. Type 3 uses the bind request, and any other type is
	 * passed to getVerifyCode. The number is returned even when validation fails and nothing is
	 * sent.
	 */
	public String requestVerifyCode(EditText currentInput, EditText mobileInput,
			Button getCodeButton, int type, String tempToken, int dur) {
		this.getCodeButton = getCodeButton;
		currentInput.requestFocus();
		String mobile = "";
		if (type == 2) {  // getVerifyCodeForLogined
			loadPage(UserApi.getVerifyCodeForLogined(), R.string.request_sending);
		} else {
			mobile = mobileInput.getText().toString().trim();
			if (TextFormatUtils.isChinesePhoneCode(countryCode)
					&& !TextFormatUtils.isPhoneNumber(mobile)) {
				ToastHelper.showToast(R.string.mobile_error_toast);
			} else {
				if(type == 3) {
					loadPage(UserApi.getBindVerifyCode(mobile, tempToken, dur), R.string.request_sending);
				} else {
					loadPage(UserApi.getVerifyCode(mobile, type, tempToken, dur), R.string.request_sending);
				}
			}
		}
		return mobile;
	}

	protected void startCodeCountdown() {
		ViewHelper.disableView(getCodeButton);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Any running timer is cancelled first, so only one countdown updates the button.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining time is shown in whole seconds, so 59500 ms shows 59.
				getCodeButton.setText(getString(
						R.string.reget_sms_code_countdown,
						millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				ViewHelper.enableView(getCodeButton);
				getCodeButton.setText(R.string.reget_sms_code);
			}
		}.start();
	}

	@Override
	protected void onDataReceived(String taskType, Object data) {
		super.onDataReceived(taskType, data);
		if (taskType.equals("http://api.app.example/app/u/getVerifyCode")) {  // getVerifyCode
			ToastHelper.showToast(R.string.sms_code_sended_toast);
			// This response is read as a TempTokenHolder, and the countdown starts without
			// checking a success flag.
			TempTokenHolder h = (TempTokenHolder) data;
			verifyToken = h.tempAccessToken;
			getYYApplication().preferences.saveTempToken(verifyToken);
			startCodeCountdown();
		} else if (taskType.equals("http://api.app.example/app/u/getVerifyCodeForLogined")) {  // getVerifyCodeForLogined
			BaseResponse resp = (BaseResponse) data;
			if (resp.isSuccess()) {
				ToastHelper.showToast(R.string.sms_code_sended_toast);
				startCodeCountdown();
			}
		} else if (taskType.equals("http://api.app.example/app/u/getBindVerifyCode")) {
			BaseResponse resp = (BaseResponse) data;
			if (resp.isSuccess()) {
				ToastHelper.showToast(R.string.sms_code_sended_toast);
				startCodeCountdown();
			}
		}
	}
}
