/*
 * Binds a phone number to a third-party login: the user requests an SMS code for a number and
 * types the code, and the finish button sends the intent's temporary access token with the number
 * and code to the thirdRegister API. The reply goes to the base login handling. Only once that
 * completes does the screen request a chat token, store the open id and login type, and finish
 * with RESULT_OK. The chat token reply then opens the RongIM connection and, on success, flags the
 * application as connected.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import unnamed.RongCloudApi;
import unnamed.UserApi;
import unnamed.TokenHolder;
import unnamed.TextFormatUtils;
import unnamed.TextChangeWatcher;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.HttpLogger;

/**
 * 绑定手机号
 * */
public class BindMobileActivity extends BaseVerifyCodeActivity
		implements View.OnClickListener,TextChangeWatcher.TextChangeListener {

	/** view **/
	private EditText phoneEdit;//电话号码
	private EditText captchaEdit;//验证码
	private Button sendSmsButton;//发送验证码
	private View clearPhoneView;//清除电话号码
	private View clearCodeView;//清楚验证码
	private Button finishBindButton;//完成绑定
	private ImageView backImage;

	/**已输入的电话号码**/
	private String phoneNumber;
	/**输入的验证码**/
	private String captchaCode;

	private boolean phoneUntouched = true;
	
	private String tempAccessToken;// 临时access token
	private String openId;
	private int loginType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_bind_mobile);
		// These three come from the launching intent; the token is sent in thirdRegister, while
		// openId and loginType (default -1) are saved only after login handling completes.
		tempAccessToken = getIntent().getStringExtra("temp_access_token");
		openId = getIntent().getStringExtra("open_id");
		loginType = getIntent().getIntExtra("login_type",-1);
		initViews();
	}
	
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_phone_number);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		sendSmsButton = (Button) findViewById(R.id.btn_send_sms);
		clearPhoneView = findViewById(R.id.iv_phone_clear);
		clearCodeView = findViewById(R.id.iv_code_clear);
		finishBindButton = (Button) findViewById(R.id.btn_finish_bind);
		backImage = (ImageView) findViewById(R.id.title_back);

		phoneEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_phone_number, this));
		captchaEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_captcha, this));
		sendSmsButton.setOnClickListener(this);
		clearPhoneView.setOnClickListener(this);
		clearCodeView.setOnClickListener(this);
		finishBindButton.setOnClickListener(this);
		backImage.setOnClickListener(this);

		// Sets up the base country-code picker; changes to it arrive in onCountryCodeChanged.
		initCountryCodeView();
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first, before the cases below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.iv_phone_clear://清除电话号码
				phoneEdit.setText("");
				phoneEdit.requestFocus();
				break;
			case R.id.btn_send_sms://发送验证码
				// phoneNumber is set here from requestVerifyCode and keeps the number the code
				// was requested for.
				phoneNumber = requestVerifyCode(captchaEdit, phoneEdit, sendSmsButton,
						3, countryName, countryCode);
				break;
			case R.id.iv_code_clear://清除验证码
				captchaEdit.setText("");
				captchaEdit.requestFocus();
				break;
			case R.id.btn_finish_bind://完成绑定
				if (validateInput()) {
					// Sends phoneNumber, the number the code was requested for, which
					// validateInput has already matched against the typed number.
					loadPage(UserApi.thirdRegister(tempAccessToken, phoneNumber, captchaCode, countryName, countryCode), R.string.processing);
				}
				break;
		}
	}



	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/u/thirdRegister")) {
			// The loading text stays up through login handling and is hidden in the completion
			// callback.
			showTextLoading(R.string.processing);
			LoginSuccessData dt = (LoginSuccessData) data;

			startLogin(dt.accessToken, dt.user, dt.isNewUser(),
					new BaseUserActivity.OnHandleCompleteListener() {
						@Override
						public void onHandleComplete() {
							hideLoading();
							// Only after login handling completes: fetch the chat token, save
							// openId and login type, and return RESULT_OK.
							load(RongCloudApi.getRongcloudToken());
							getYYApplication().preferences.saveOpenIdAndType(openId,loginType);
							setResult(RESULT_OK);
							finish();
						}
					});
		} else if (url.equals("http://api.app.example/app/rongyun/getToken")) {
			TokenHolder dt = (TokenHolder) data;
			// A null reply or an empty token skips the connection; on error only the message is
			// logged.
			if (dt != null && !StringUtils.isEmpty(dt.token)) {
				// 建立与服务器的连接
				RongIM.connect(dt.token,
						new RongIMClient.ConnectCallback() {

							@Override
							public void onSuccess(String userId) {
								getYYApplication().rongConnected = true;
							}

							@Override
							public void onError(
									RongIMClient.ErrorCode errorCode) {
								// 连接失败时记录错误信息
								HttpLogger.i(errorCode.getMessage());
							}

							@Override
							public void onTokenIncorrect() {
							}
						});

			}
		}
	}
	
	@Override
	protected void onCountryCodeChanged(int newCode) {
		// 根据国际区号限制手机号的长度
		if (TextFormatUtils.isChinesePhoneCode(newCode)) {
			phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else {
			phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		}
	}
	
	/**
	 * Checks in order and stops at the first failure with a toast: empty number, number format
	 * (only for Chinese codes), empty code, code shorter than 6 characters, and a typed number
	 * different from the one the code was sent to.
	 */
	private boolean validateInput() {
		String phoneString = phoneEdit.getText().toString().trim();

		// 没有输入电话号码的情况下
		if (StringUtils.isEmpty(phoneString)) {
			String promptPhoneNum = getResources().getString(
					R.string.toast_for_empty_info, getString(R.string.phone_number));
			ToastHelper.showToast(promptPhoneNum);
			return false;
		} else {
			if (TextFormatUtils.isChinesePhoneCode(countryCode)
					&& TextFormatUtils.isChinesePhoneCode(countryCode)
					&& !TextFormatUtils.isPhoneNumber(phoneString)) {
				ToastHelper.showToast(R.string.mobile_error_toast);
				return false;
			} else {
				// 输完电话号码仍旧没有验证码的情况下
				if (StringUtils.isEmpty(captchaCode)) {
					String promptVerifyCode = getString(R.string.toast_for_empty_info,
							getString(R.string.identify_code));
					ToastHelper.showToast(promptVerifyCode);
					return false;
				} else {
					// A 5-character code fails here, while 6 or more passes this step.
					if (captchaCode.length() < 6) {
						// 验证码长度不足
						ToastHelper.showToast(R.string.sms_code_error_toast);
						return false;
					} else if (!phoneString.equals(phoneNumber)) {
						// 当前输入的电话号码和发送验证码的电话号码不同
						ToastHelper.showToast(R.string.mobile_and_smscode_not_match_toast);
						return false;
					} else {
						return true;
					}
				}
			}
		}
	}

	@Override
	public void onAfterTextChanged(int viewId, String text) {
		switch (viewId) {
			case R.id.et_phone_number:
				// INVISIBLE rather than GONE keeps the clear icon's space, so the field does not
				// shift as text appears.
				boolean isPhoneEmpty = StringUtils.isEmpty(text);
				clearPhoneView.setVisibility(isPhoneEmpty ? View.INVISIBLE : View.VISIBLE);

				if (phoneUntouched) {
					phoneUntouched = false;
				}
				break;
			case R.id.et_captcha:
				// captchaCode is set only here, so validateInput sees the last typed value.
				captchaCode = text;
				clearCodeView.setVisibility(
						StringUtils.isEmpty(captchaCode) ? View.INVISIBLE : View.VISIBLE);
				break;
		}

	}
}
