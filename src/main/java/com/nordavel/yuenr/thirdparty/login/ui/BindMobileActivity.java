/*
 * Binds a mobile number after a third-party login. It reads a temporary access token, an open id
 * and a login type from the launching intent, and lets the user request a verification code
 * through the base class. Submitting sends a third-party register request, and a success result
 * logs the user in, stores the open id and type, and closes with RESULT_OK. Both edit fields
 * report changes back through onAfterTextChanged, which shows or hides the clear buttons and
 * enables submit only while both fields hold text.
 */
package com.nordavel.yuenr.thirdparty.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.BaseVerifyCodeActivity;

import unnamed.ApiRequests;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.RegisterResult;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;
import unnamed.TextFormatUtils;
import unnamed.ViewHelper;

/**
 * 第三方授权登录，绑定手机号码
 */
public class BindMobileActivity extends BaseVerifyCodeActivity implements
		View.OnClickListener, TextChangeListener {

	private EditText phoneEditText;
	private EditText codeEditText;
	private Button getCodeButton;
	private View clearPhoneButton;
	private View clearCodeButton;
	private Button submitButton;
	private String tempAccessToken;
	private String openId;
	private int loginType;

	private String phoneNumber;
	private String verifyCode;

	private boolean firstPhoneInput = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle((CharSequence) getString(R.string.bind_mobile_header));
		setContentLayout(R.layout.activity_bind_mobile);
		tempAccessToken = getIntent().getStringExtra("temp_access_token");
		openId = getIntent().getStringExtra("open_id");
		// Falls back to -1 when the intent carries no login type.
		loginType = getIntent().getIntExtra("login_type", -1);
		initViews();
	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.edittext_phone);
		codeEditText = (EditText) findViewById(R.id.edittext_code);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);
		clearPhoneButton = findViewById(R.id.btn_clear_phone);
		clearCodeButton = findViewById(R.id.btn_clear_code);
		submitButton = (Button) findViewById(R.id.btn_submit);

		phoneEditText.addTextChangedListener(new TextChangeWatcher(
				R.id.edittext_phone, this));
		codeEditText.addTextChangedListener(new TextChangeWatcher(
				R.id.edittext_code, this));

		getCodeButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Both buttons start disabled; the first phone edit sets the get-code button, and every
		// edit re-evaluates the submit button.
		ViewHelper.disableView(getCodeButton);
		ViewHelper.disableView(submitButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_phone:
			phoneEditText.setText("");
			phoneEditText.requestFocus();
			break;
		case R.id.btn_clear_code:
			codeEditText.setText("");
			codeEditText.requestFocus();
			break;
		case R.id.btn_get_code:
			// Keeps the number the code was requested for, so checkInput can reject a phone field
			// changed afterwards.
			phoneNumber = requestVerifyCode(codeEditText,
					phoneEditText, getCodeButton,
					3);
			break;
		case R.id.btn_submit:
			if (checkInput()) {
				// Sends the number stored at get-code time rather than the current field text;
				// checkInput has already made sure the two match.
				sendRequest(ApiRequests.thirdRegister(tempAccessToken,
						phoneNumber, verifyCode), R.string.progress_doing_bind);
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(String url, Object result) {
		super.onRequestSuccess(url, result);
		// Only the third-party register response is handled here; other responses get just the
		// base class handling.
		if (url.equals("http://203.0.113.10/app/u/thirdRegister")) {
			RegisterResult registerResult = (RegisterResult) result;
			handleLoginResult(registerResult, registerResult.isNewUser());
			// Saved only after handleLoginResult, and before the result is set and the screen
			// finishes.
			getYiyiApplication().loginStore.saveOpenIdAndType(openId, loginType);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Checks run in order and the first failure shows its toast: phone format, then a code of at
	 * least 6 characters, then the phone text equal to the requested number. For example,
	 * requesting a code for number A and then editing the field to a valid number B fails the
	 * third check.
	 */
	private boolean checkInput() {
		String phoneStr = phoneEditText.getText().toString().trim();
		if (!TextFormatUtils.isPhoneNumber(phoneStr))
			ToastHelper.showToast(R.string.input_error_phone);
		else if (verifyCode.length() < 6)
			ToastHelper.showToast(R.string.input_error_code);
		else if (!phoneStr.equals(phoneNumber))
			ToastHelper.showToast(R.string.error_operation);
		else
			return true;
		return false;
	}

	@Override
	public void onAfterTextChanged(int viewId, String text) {
		switch (viewId) {
		case R.id.edittext_phone:
			boolean empty = StringUtils.isEmpty(text);
			clearPhoneButton.setVisibility(empty ? View.INVISIBLE
					: View.VISIBLE);
			// Only the first phone edit sets the get-code button state; later edits leave it
			// untouched here.
			if (firstPhoneInput) {
				ViewHelper.setViewEnabled(getCodeButton, !empty);
				firstPhoneInput = false;
			}
			break;
		case R.id.edittext_code:
			verifyCode = text;
			clearCodeButton.setVisibility(StringUtils.isEmpty(verifyCode) ? View.INVISIBLE
					: View.VISIBLE);
			break;
		}

		// Recomputed after every edit of either field, so clearing either one disables submit
		// again.
		boolean ready = !StringUtils.isEmpty(phoneEditText.getText().toString())
				&& !StringUtils.isEmpty(verifyCode);
		ViewHelper.setViewEnabled(submitButton, ready);
	}

}
