/*
 * Collects a phone number, SMS verify code, password and optional invite code, checks them with
 * the server, and then hands them on to RegisterCompleteActivity. The verify-code button calls the
 * base class's requestVerifyCode, and its return value becomes mobile. checkAndSubmit, reached
 * through triggerRegisterCheck, refuses to submit if the phone field no longer matches that
 * mobile. A successful registerCheck reply opens the completion page with request code 1. That
 * page's RESULT_OK closes this page with success too.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.ui.WebViewActivity;

import unnamed.ApiRequests;
import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.RegisterCallback;
import unnamed.RegisterDialogListener;
import unnamed.TextChangeWatcher;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.TextFormatUtils;
import unnamed.ViewHelper;

/**
 * 账号模块 - 填写注册信息(手机号、验证码、密码、邀请码)
 */
public class RegisterActivity extends BaseVerifyCodeActivity implements View.OnClickListener, TextChangeListener
{
	// 输入框，手机号，验证码，密码，邀请码
	private EditText mobileInput;
	private EditText verifyCodeInput;
	private EditText passwordInput;
	private EditText inviteCodeInput;

	// 输入框清除按钮
	private View clearMobileButton;
	private View clearVerifyButton;
	private View clearPasswordButton;
	private View clearInviteButton;

	// 获取验证码按钮
	private Button verifyCodeButton;

	// 首次输入手机号时设置验证码按钮的可用状态
	private boolean buttonEnablePending = true;

	// 手机号、验证码、密码、邀请码
	private String mobile;
	/**
	 * mobile is not filled by typing: it holds the number returned from requestVerifyCode. The
	 * other three follow their fields, and checkAndSubmit re-reads verifyCode and password with
	 * trimming.
	 */
	private String verifyCode;
	private String password;
	private String inviteCode;

	/**
	 * A static entry that lets another class run checkAndSubmit on this activity.
	 */
	public static void triggerRegisterCheck(RegisterActivity activity)
	{
		activity.checkAndSubmit();
	}

	public static String getMobile(RegisterActivity activity)
	{
		return activity.mobile;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.register), getString(R.string.input_register),
				new RegisterCallback(this));
		inflateContent(R.layout.activity_register);

		initViews();
	}
	
	/**
	 * Request code 1 is the completion page. Its RESULT_OK means the account was created, so this
	 * page returns RESULT_OK as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == RESULT_OK)
		{
			// 注册完成，本页面关闭
			setResult(RESULT_OK);
			finish();
		}
	}
	
	// 初始化控件，设置控件监听
	private void initViews() 
	{
		mobileInput = (EditText) findViewById(R.id.register_mobile_input);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code_input);
		passwordInput = (EditText) findViewById(R.id.register_password_input);
		inviteCodeInput = (EditText) findViewById(R.id.invite_code_input);

		clearMobileButton = findViewById(R.id.register_clear_mobile_input);
		clearVerifyButton = findViewById(R.id.clear_verify_code_input);
		clearPasswordButton = findViewById(R.id.register_clear_password_input);
		clearInviteButton = findViewById(R.id.clear_invite_code);

		verifyCodeButton = (Button) findViewById(R.id.verify_code_button);

		mobileInput.addTextChangedListener(new TextChangeWatcher(R.id.register_mobile_input, this));
		verifyCodeInput.addTextChangedListener(new TextChangeWatcher(R.id.verify_code_input, this));
		passwordInput.addTextChangedListener(new TextChangeWatcher(R.id.register_password_input, this));
		inviteCodeInput.addTextChangedListener(new TextChangeWatcher(R.id.invite_code_input, this));

		clearMobileButton.setOnClickListener(this);
		clearVerifyButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);
		clearInviteButton.setOnClickListener(this);

		findViewById(R.id.user_agreement_text_view).setOnClickListener(this);

		// The verify-code and submit buttons both start disabled, and text changes decide when
		// they become enabled.
		ViewHelper.disableView(verifyCodeButton);
		setRightButtonEnabled(false); 
	}

	/**
	 * The phone branch does not store newValue. The submit state combines the live phone text with
	 * the stored verifyCode and password; inviteCode plays no part in it.
	 */
	@Override public void onAfterTextChanged(int id, String newValue)
	{
		switch (id)
		{
			case R.id.register_mobile_input:
				final boolean isEnable = !StringUtils.isEmpty(newValue);
				clearMobileButton.setVisibility(isEnable ? View.VISIBLE
						: View.INVISIBLE);
				// 首次输入时设置验证码按钮的可用状态
				if(buttonEnablePending)
				{
					// Example: if the first change leaves the field empty, such as a clear-button
					// tap, the button stays disabled.
					ViewHelper.setViewEnabled(verifyCodeButton, isEnable);
					buttonEnablePending = false;
				}
				break;
			case R.id.verify_code_input:
				verifyCode = newValue;
				clearVerifyButton.setVisibility(StringUtils.isEmpty(verifyCode) ? View.INVISIBLE 
						: View.VISIBLE);
				break;
			case R.id.register_password_input:
				password = newValue;
				clearPasswordButton.setVisibility(StringUtils.isEmpty(password) ? View.INVISIBLE
						: View.VISIBLE);
				break;
			case R.id.invite_code_input:
				inviteCode = newValue;
				clearInviteButton.setVisibility(StringUtils.isEmpty(inviteCode) ? View.INVISIBLE 
						: View.VISIBLE);
				break;
			default:
				break;
		}

		// 根据手机号、验证码、密码三者是否为空设置按钮可用性
		final boolean isEnable = !(StringUtils.isEmpty(mobileInput.getText().toString()) || StringUtils.isEmpty(verifyCode) || StringUtils.isEmpty(password));
		setRightButtonEnabled(isEnable);
	}

	/**
	 * Trims the inputs, then toasts the first failing rule in this order: phone format, a code
	 * under 6 characters, a password under 6, and a phone differing from mobile. Example:
	 * requesting a code for one number and then editing the field to another fails the last check.
	 * inviteCode is sent untrimmed.
	 */
	private void checkAndSubmit() 
	{
		// 检查输入项是否合法
		final String checkMobile = mobileInput.getText().toString().trim();
		verifyCode = verifyCodeInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();

		if(!TextFormatUtils.isPhoneNumber(checkMobile))
		{
			ToastHelper.showToast(R.string.input_right_mobile);
		}
		else if(verifyCode.length() < 6)
		{
			ToastHelper.showToast(R.string.verify_code_too_short);
		}
		else if(password.length() < 6)
		{
			ToastHelper.showToast(R.string.password_length_tip);
		}
		else if(!checkMobile.equals(mobile))
		{
			ToastHelper.showToast(R.string.mobile_inconsist_tip);
		}
		else
		{
			// 检查注册
			loadPage(ApiRequests.registerCheck(mobile, password, verifyCode, verifyToken, inviteCode), R.string.submit_ing);
		}
	}
	
	/**
	 * Extras use the keys RegisterCompleteActivity reads, and verifyToken is passed as
	 * temp_access_token. Request code 1 is matched in onActivityResult.
	 */
	private void openRegisterComplete() 
	{
		// 打开“完善注册”页面
		Intent intent = new Intent(RegisterActivity.this,  RegisterCompleteActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("password", password);
		intent.putExtra("verify_code", verifyCode);
		intent.putExtra("temp_access_token", verifyToken);
		intent.putExtra("invite_code", inviteCode);
		startActivityForResult(intent, 1);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.register_clear_mobile_input:
				// 清除手机号
				mobileInput.setText("");
				mobileInput.requestFocus();
				break;
			case R.id.clear_verify_code_input:
				// 清除验证码
				verifyCodeInput.setText("");
				verifyCodeInput.requestFocus();
				break;
			case R.id.register_clear_password_input:
				// 清除密码
				passwordInput.setText("");
				passwordInput.requestFocus();
				break;
			case R.id.clear_invite_code:
				// 清除邀请码
				inviteCodeInput.setText("");
				inviteCodeInput.requestFocus();
				break;
			case R.id.verify_code_button:
				// 获取短信验证码
				mobile = requestVerifyCode(verifyCodeInput, mobileInput, verifyCodeButton, 0, countryName, countryCode);
				break;
			case R.id.user_agreement_text_view:
				// 用户协议，弹出“用户协议”网页
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.user_agreement));
				intent.putExtra("web_url", getString(R.string.user_agreement_url));
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces the phone field's filters with a length cap of 11 characters when
	 * isChinesePhoneCode accepts the code, and 15 otherwise.
	 */
	@Override protected void onCountryCodeChanged(int countryCode)
	{
		mobileInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				TextFormatUtils.isChinesePhoneCode(countryCode) ? 11 : 15) });
	}

	/**
	 * Only a successful registerCheck reply moves on, and this page stays open underneath the next
	 * one.
	 */
	@Override protected void onDataReceived(String url, Object obj)
	{
		super.onDataReceived(url, obj);
		if(url.equals("http://203.0.113.1/yuenr/u/registerCheck"))
		{
			BaseResponse resp = (BaseResponse) obj;
			if(resp.isSuccess())
			{
				// 本页面不关闭
				// 打开注册完成页面（当前Activity需等待注册完成页面退出OK来监听）
				openRegisterComplete();
			}
		}
	}

	/**
	 * One error code, from any request and not only registerCheck, opens a two-button dialog whose
	 * listener is bound to this activity.
	 */
	@Override protected void onErrorResponse(String url, String errorCode, String errorMsg)
	{
		super.onErrorResponse(url, errorCode, errorMsg);
		if (errorCode.equals("20108"))
		{
			// 该手机号已经注册，提示用户直接登录
			DialogHelper.showDoubleButtonDialog(this, 
					getString(R.string.mobile_registed), getString(R.string.registed_to_login_tip), getString(R.string.cancel),
					getString(R.string.to_login), new RegisterDialogListener(this));
		}
	}
}
