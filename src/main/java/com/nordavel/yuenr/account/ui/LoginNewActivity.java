/*
 * Signs the user in either with a phone number and SMS code or through WeChat, Weibo or QQ
 * authorization, and finishes with RESULT_OK once a session is set up. In the phone flow, the
 * number, the code and a stored temporary token are posted. The reply either logs in at once or
 * slides in a second panel that asks for a nickname. The third-party flows take a token or code
 * from the SDK and post it to thirdLoginFirst, which either logs in or sends the user on to phone
 * binding. Server replies arrive in onDataReceived and are dispatched by request; after login, a
 * chat token is fetched and used to connect RongIM.
 */
package com.nordavel.yuenr.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

import unnamed.LoginResult;
import unnamed.QQShareError;
import unnamed.QQShareListener;
import unnamed.RongCloudApi;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.TencentShareApi;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.TokenHolder;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.WeiboAccessToken;
import unnamed.WeiboAuthInfo;
import unnamed.WeiboRequestListener;
import unnamed.WeiboTokenStore;
import unnamed.ModelConverter;
import unnamed.HttpLogger;

public class LoginNewActivity extends BaseVerifyCodeActivity implements
		View.OnClickListener, TextChangeWatcher.TextChangeListener {

	/**
	 * Static, so code outside this activity can set it. onResume uses wechatCode only when this
	 * flag is true and loginType is 2, and initSdks clears both.
	 */
	public static boolean wechatCodeReady = false;
	public static String wechatCode = "";

	private IWXAPI wxApi;
	private TencentShareApi tencentHelper;
	private QqAuthListener qqListener;

	private View secondView;

	private Button nicknameNextButton;
	private EditText nicknameEdit;
	private ImageView nicknameClear;

	private LinearLayout protocolLayout;
	private LinearLayout countryLayout;
	private ImageView phoneClear;
	private ImageView codeClear;
	private Button loginButton;
	private EditText phoneEdit;
	private EditText captchaEdit;
	private TextView countryText;
	private Button sendSmsButton;

	private LinearLayout thirdLoginLayout;
	private ImageButton weixinButton;
	private ImageButton weiboButton;
	private ImageButton qqButton;
	private ImageView closeImage;

	/**
	 * Read from the "from" extra. The default 0 hides the back button and shows the close icon and
	 * the third-party login row.
	 */
	private int from;

	private WeiboAccessToken weiboAccessToken;
	private WeiboAuthInfo weiboAuthInfo;
	private SsoHandler ssoHandler;
	private WeiboAuthListener weiboListener;

	/**
	 * Stays -1 until a third-party button is tapped; it then becomes 1 for QQ, 2 for WeChat or 3
	 * for Weibo. The value is sent to the server and saved with the open id.
	 */
	private int loginType = -1;
	/**
	 * Follows the phone field through onAfterTextChanged, and is also overwritten by the value
	 * requestVerifyCode returns.
	 */
	private String phoneNumber;
	private String captcha;
	private String selectedCountryName;
	/**
	 * 86 goes with the default country name set from R.string.china in onCreate.
	 */
	private int selectedCountryCode = 86;
	/**
	 * Set from the QQ or Weibo SDK response, or for WeChat from the thirdLoginFirst result. It is
	 * passed to phone binding and saved after a third-party login.
	 */
	private String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view exists, so the China comparison in the login click always has a
		// value.
		selectedCountryName = getString(R.string.china);
		inflateContent(R.layout.activity_loginnew);
		readIntentExtras();
		findViews();
		initViews();
		initSdks();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the country picker. Its code sets the phone length limit (11 for Chinese
		// codes, 15 otherwise). Names longer than four characters are cut to four plus "...", so a
		// six-character name shows as "+code" followed by its first four characters and "...".
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				selectedCountryCode = data.getIntExtra("country_code", -1);
				phoneEdit.setFilters(TextFormatUtils
						.isChinesePhoneCode(selectedCountryCode) ? new InputFilter[] { new InputFilter.LengthFilter(
						11) } : new InputFilter[] { new InputFilter.LengthFilter(
						15) });
				selectedCountryName = data.getStringExtra("country_name");
				if (selectedCountryName.length() > 4) {
					countryText.setText("+" + selectedCountryCode + " "
							+ selectedCountryName.substring(0, 4) + "...");
				} else {
					countryText.setText("+" + selectedCountryCode + " " + selectedCountryName);
				}
			}
		} else if (requestCode == 4) {
			// Request 4 is the personalization screen opened after a nickname registration; its OK
			// result closes login as a success.
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == 11101) {
			// This request code goes to TencentShareApi together with qqListener, which then
			// receives the QQ login response.
			TencentShareApi.onActivityResultData(requestCode, resultCode, data,
					qqListener);
		}
		// Runs for every request code while Weibo is the active login type, so the SSO handler can
		// pick up its own result.
		if (loginType == 3 && ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Request 2 is phone binding, opened when thirdLoginFirst asks for a next step.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns the WeChat button back on after it was turned off during authorization, and clears
		// the loading overlay left from that step.
		weixinButton.setEnabled(true);
		hideLoading();
		if (loginType == 2 && wechatCodeReady) {
			// The flag is cleared before the request, so a later resume does not send the same
			// code again.
			wechatCodeReady = false;
			loadPage(UserApi.thirdLoginFirst(wechatCode, null, loginType),
					R.string.request_logining);
		}
	}

	private void findViews() {
		secondView = findViewById(R.id.view_second);
		countryLayout = (LinearLayout) findViewById(R.id.ll_select_country);
		countryLayout.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.et_phone_number);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		loginButton = (Button) findViewById(R.id.btn_login);

		countryText = (TextView) findViewById(R.id.tv_country);
		phoneClear = (ImageView) findViewById(R.id.iv_phone_clear);
		codeClear = (ImageView) findViewById(R.id.iv_code_clear);
		sendSmsButton = (Button) findViewById(R.id.btn_send_sms);
		codeClear.setOnClickListener(this);
		phoneClear.setOnClickListener(this);

		protocolLayout = (LinearLayout) findViewById(R.id.ll_protocol);
		protocolLayout.setOnClickListener(this);
		sendSmsButton.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);

		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		nicknameClear = (ImageView) findViewById(R.id.iv_nickname_clear);
		nicknameNextButton = (Button) findViewById(R.id.btn_nickname_next);
		nicknameClear.setOnClickListener(this);
		nicknameNextButton.setOnClickListener(this);

		closeImage = (ImageView) findViewById(R.id.iv_right_close);
		thirdLoginLayout = (LinearLayout) findViewById(R.id.ll_third_login);
		weiboButton = (ImageButton) findViewById(R.id.btn_weibo);
		weixinButton = (ImageButton) findViewById(R.id.btn_weixin);
		qqButton = (ImageButton) findViewById(R.id.btn_qq);
		closeImage.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);

		String phoneText = phoneEdit.getText().toString();
		String captchaText = captchaEdit.getText().toString();
		// Puts the cursor after any text already in the two fields.
		phoneEdit.setSelection(phoneText.length());
		captchaEdit.setSelection(captchaText.length());

		loginButton.setOnClickListener(this);
		secondView.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new TextChangeWatcher(
				R.id.et_phone_number, this));
		captchaEdit.addTextChangedListener(new TextChangeWatcher(
				R.id.et_captcha, this));
		nicknameEdit.addTextChangedListener(new TextChangeWatcher(
				R.id.et_nickname, this));
		// A "mobile" extra fills in the number and moves focus straight to the code field.
		String mobile = getIntent().getStringExtra("mobile");
		if (!StringUtils.isEmpty(mobile)) {
			phoneEdit.setText(mobile);
			captchaEdit.requestFocus();
		}
	}

	private void initViews() {
		if (from == 0) {
			findViewById(R.id.title_back).setVisibility(View.GONE);
			closeImage.setVisibility(View.VISIBLE);
			thirdLoginLayout.setVisibility(View.VISIBLE);
		}
	}

	// toggles the soft keyboard
	private void toggleSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than forces a hidden state, using HIDE_NOT_ALWAYS as the hide flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.iv_phone_clear:
			phoneEdit.setText("");
			phoneEdit.requestFocus();
			break;
		case R.id.btn_send_sms:
			// Checks the field's text directly, not phoneNumber; the number returned by
			// requestVerifyCode then replaces phoneNumber.
			if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
				ToastHelper
						.showToast(getString(R.string.toast_for_empty_info,
								getString(R.string.phone_number)));
			} else {
				phoneNumber = requestVerifyCode(captchaEdit, phoneEdit,
						sendSmsButton, 0, selectedCountryName, selectedCountryCode);
			}
			break;
		case R.id.iv_code_clear:
			captchaEdit.setText("");
			captchaEdit.requestFocus();
			break;
		case R.id.btn_weixin:
			if (ShareHelper.isWeiXinInstalled(wxApi)) {
				// The loading overlay and the disabled button stay until onResume runs after the
				// WeChat round trip.
				loginType = 2;

				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "app_wechat_auth";
				wxApi.sendReq(req);

				showTextLoading(R.string.request_logining);
				weixinButton.setEnabled(false);
			} else {
				ToastHelper.showToast(R.string.wechat_not_installed);
			}

			break;
		case R.id.btn_weibo:
			// loginType is set before authorize, so onActivityResult passes results on to
			// ssoHandler.
			loginType = 3;
			ssoHandler.authorize(weiboListener);
			break;
		case R.id.btn_qq:
			// The response comes back to QqAuthListener through the request code routed in
			// onActivityResult.
			loginType = 1;
			tencentHelper.login(this, "get_user_info,get_simple_userinfo",
					qqListener);
			break;
		case R.id.iv_right_close:
			finish();
			break;
		case R.id.ll_select_country:
			Intent intent = new Intent(this, SelectCountryActivity.class);
			startActivityForResult(intent, 3);
			break;

		case R.id.btn_login:
			toggleSoftKeyboard();
			// Validation uses the phoneNumber and captcha fields that onAfterTextChanged keeps up
			// to date.
			if (validateInput()) {
				String countryName = null;
				int countryCode = 0;
				// With China selected, a null name and code 0 are sent; any other country sends
				// its name and code.
				if (!selectedCountryName.equals(getString(R.string.china))) {
					countryName = selectedCountryName;
					countryCode = selectedCountryCode;
				}
				// Without a temporary token in preferences, the login is not sent and a toast is
				// shown instead.
				if (StringUtils.isEmpty(getYYApplication().preferences.getTempToken())) {
					ToastHelper.showToast(getString(R.string.sms_is_empty));
				} else {
					verifyToken = getYYApplication().preferences.getTempToken();
					loadPage(
							UserApi.login(phoneNumber, captcha, countryName,
									countryCode, verifyToken),
							R.string.request_logining);
				}
			}

			break;
		case R.id.ll_protocol:
			Intent intentWeb = new Intent(this, WebViewActivity.class);
			intentWeb.putExtra("title", getString(R.string.settings_protocol));
			intentWeb.putExtra("web_url", getString(R.string.protocol_url));
			startActivity(intentWeb);
			break;
		case R.id.iv_nickname_clear:
			nicknameEdit.setText("");
			break;
		case R.id.btn_nickname_next:
			// A nickname must be non-empty after trimming and at least 4 formatted units long.
			// Each character must be Chinese, a letter, a digit, "_" or "-".
			if (StringUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info,
						"昵称"));
			} else {
				String name = nicknameEdit.getText().toString().trim();
				char[] charArrays = name.toCharArray();

				// The length comes from TextFormatUtils, not String.length. Below 4, break leaves
				// the switch without sending a request.
				int length = TextFormatUtils.getFormatedLength(charArrays);
				if (length < 4) {
					ToastHelper.showToast(R.string.bad_name_length);
					break;
				}
				for (char r : charArrays) {
					String rstr = Character.toString(r);
					if (!TextFormatUtils.isChinese(rstr)
							&& !TextFormatUtils.isLetter(rstr)
							&& !TextFormatUtils.isNumeric(rstr)
							&& !rstr.equals("_") && !rstr.equals("-")) {
						ToastHelper.showToast(R.string.bad_nick_name);
						// Returns from onClick at the first character that fails, so no request is
						// sent.
						return;
					}
				}
				// Falls back to the field's text when no number has been recorded yet.
				if (phoneNumber == null) {
					phoneNumber = phoneEdit.getText().toString();
				}
				loadPage(UserApi.registerSecond(phoneNumber, name),
						R.string.request_set_name);
			}
			break;
		}

	}

	private boolean validateInput() {
		// Checks run in order and stop at the first failure with a single toast. The 11-digit
		// minimum applies only to Chinese codes, and the code must be at least 6 characters long,
		// so a valid phone number with code "12345" gives the bad_password toast.
		boolean valid = false;
		if (StringUtils.isEmpty(phoneNumber)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info,
					getString(R.string.phone_number)));
		} else if (StringUtils.isEmpty(captcha)) {
			ToastHelper.showToast(getString(R.string.toast_for_empty_info,
					getString(R.string.identify_code)));
		} else if (TextFormatUtils.isChinesePhoneCode(selectedCountryCode)
				&& phoneNumber.length() < 11) {
			ToastHelper.showToast(getString(R.string.bad_phone_number));
		} else if (captcha.length() < 6) {
			ToastHelper.showToast(getString(R.string.bad_password));
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onDataReceived(String requestUrl, Object result) {
		// The base class handles the reply first; each branch below then matches the endpoint of
		// the request that finished.
		super.onDataReceived(requestUrl, result);
		if (requestUrl.equals("http://api.app.example/app/u/loginWithCode")) {
			showTextLoading(R.string.request_logining);
			final LoginSuccessData loginData = (LoginSuccessData) result;
			// When a next step is needed, the nickname panel slides in from the right and loading
			// is hidden. Otherwise the login goes through at once.
			if (loginData.isNeedNext()) {
				secondView.setVisibility(View.VISIBLE);
				Animation in = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_right);
				secondView.startAnimation(in);

				hideLoading();
			} else {
				// Once startLogin completes, this saves the token, phone, country and converted
				// user, deletes the temporary token, asks for the chat token, and finishes with
				// OK.
				startLogin(loginData.accessToken, loginData.user, false,
						new BaseUserActivity.OnHandleCompleteListener() {
							@Override
							public void onHandleComplete() {
								hideLoading();
								getYYApplication()
										.preferences.saveLoginNameAndPassword(
												loginData.accessToken,
												phoneNumber, selectedCountryName,
												selectedCountryCode,
												JSON.toJSONString(ModelConverter
														.getUser(loginData.user)));

								getYYApplication().preferences.deleteTempToken();

								load(RongCloudApi.getRongcloudToken());

								setResult(RESULT_OK);
								finish();
							}
						});
			}
		} else if (requestUrl.equals("http://api.app.example/app/u/thirdLoginFirst")) {
			showTextLoading(R.string.request_logining);

			final LoginResult loginResult = (LoginResult) result;
			// Only WeChat takes its open id from the server; QQ and Weibo set openId from their
			// SDK responses before sending the request.
			if (loginType == 2) {
				openId = loginResult.openid;
			}
			if (loginResult.isSuccess()) {
				startLogin(loginResult.accessToken, loginResult.user, false,
						new BaseUserActivity.OnHandleCompleteListener() {
							@Override
							public void onHandleComplete() {
								hideLoading();
								getYYApplication().preferences.deleteTempToken();
								load(RongCloudApi.getRongcloudToken());
								getYYApplication().preferences.saveOpenIdAndType(openId,
										loginType);
								setResult(RESULT_OK);
								finish();

							}
						});
			} else if (loginResult.isNextStep()) {
				// No linked account exists yet, so the temporary token, open id and login type go
				// to BindMobileActivity. Its OK result on request 2 closes this screen.
				hideLoading();
				// 跳转到手机绑定
				Intent intent = new Intent(this, BindMobileActivity.class);
				intent.putExtra("temp_access_token", loginResult.tempAccessToken);
				intent.putExtra("open_id", openId);
				intent.putExtra("login_type", loginType);
				startActivityForResult(intent, 2);
			} else {
				hideLoading();
			}
		} else if (requestUrl.equals("http://api.app.example/app/u/registerSecond")) {
			showTextLoading(R.string.request_logining);
			final LoginSuccessData loginData = (LoginSuccessData) result;
			// Unlike the other branches, completion does not finish here: it saves the credentials
			// and opens PersonalizeNewActivity as request 4.
			startLogin(loginData.accessToken, loginData.user, false,
					new BaseUserActivity.OnHandleCompleteListener() {
						@Override
						public void onHandleComplete() {
							hideLoading();
							getYYApplication().preferences.saveLoginNameAndPassword(
									loginData.accessToken, phoneNumber,
									selectedCountryName, selectedCountryCode,
									JSON.toJSONString(ModelConverter
											.getUser(loginData.user)));
							Intent intent = new Intent(LoginNewActivity.this,
									PersonalizeNewActivity.class);
							startActivityForResult(intent, 4);
						}
					});
		} else if (requestUrl.equals("http://api.app.example/app/rongyun/getToken")) {
			TokenHolder token = (TokenHolder) result;
			// Connects only with a non-empty token. Success marks rongConnected on the
			// application, errors are logged, and an incorrect-token callback does nothing.
			if (token != null && !StringUtils.isEmpty(token.token)) {
				RongIM.connect(token.token, new RongIMClient.ConnectCallback() {
					@Override
					public void onTokenIncorrect() {

					}

					@Override
					public void onSuccess(String s) {
						getYYApplication().rongConnected = true;
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						HttpLogger.i(errorCode.getMessage());
					}
				});
			}
		}
	}

	@Override
	protected void onCountryCodeChanged(int countryCode) {
		// Applies the same length rule as the country picker result: 11 for Chinese codes, 15
		// otherwise.
		phoneEdit.setFilters(TextFormatUtils.isChinesePhoneCode(countryCode) ? new InputFilter[] { new InputFilter.LengthFilter(
				11) } : new InputFilter[] { new InputFilter.LengthFilter(
				15) });
	}

	@Override
	public void onAfterTextChanged(int id, String value) {
		// Each watcher reports its field id. Each clear icon shows only while its field has text.
		switch (id) {
		case R.id.et_phone_number:
			phoneNumber = value;
			phoneClear
					.setVisibility(StringUtils.isEmpty(phoneNumber) ? View.INVISIBLE
							: View.VISIBLE);
			break;
		case R.id.et_captcha:
			captcha = value;
			codeClear
					.setVisibility(StringUtils.isEmpty(captcha) ? View.INVISIBLE
							: View.VISIBLE);
			break;
		case R.id.et_nickname:
			String nickname = nicknameEdit.getText().toString().trim();
			int length = TextFormatUtils.getFormatedLength(nickname);
			// Past 40 formatted units, the last character is dropped and the field is rewritten.
			// The cursor is then moved back to the end of the shorter text.
			if (length > 40) {
				nickname = nickname.substring(0,
						nickname.length() - 1);
				nicknameEdit.setText(nickname);

				nicknameEdit.setSelection(nicknameEdit.getText().length());
			}
			nicknameClear
					.setVisibility(StringUtils.isEmpty(nickname) ? View.INVISIBLE
							: View.VISIBLE);
			break;
		}
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the nickname panel is showing, back returns false and this handler does not take
		// the key. Otherwise the keyboard is toggled and the activity finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (secondView.isShown()) {
				return false;
			}
			toggleSoftKeyboard();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initSdks() {
		// Reuses the application's QQ and WeChat API objects. If one is null, ShareHelper
		// initializes it and the field is read again.
		qqListener = new QqAuthListener();
		tencentHelper = getYYApplication().shareApi;
		if (tencentHelper == null) {
			ShareHelper.initTecent(getApplicationContext());
			tencentHelper = getYYApplication().shareApi;
		}
		weiboListener = new WeiboAuthListener();
		// Weibo authorization is built from an app key, a redirect address and the requested
		// scopes.
		weiboAuthInfo = new WeiboAuthInfo(this, "YOUR_SINA_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback",
				"email,follow_app_official_microblog,friendships_groups_read");

		ssoHandler = new SsoHandler(this, weiboAuthInfo);

		wxApi = getYYApplication().wxApi;
		if (wxApi == null) {
			ShareHelper.initWeChat(getApplicationContext());
			wxApi = getYYApplication().wxApi;
		}
		// Clears any WeChat code left over from an earlier use of this screen.
		wechatCodeReady = false;
		wechatCode = "";
	}

	class QqAuthListener implements QQShareListener {
		private QqAuthListener() {
		}

		@Override
		public void onComplete(Object response) {
			// A null or empty response shows a failure toast. The token, expiry and open id must
			// all be non-empty before thirdLoginFirst is sent. A missing key throws, and the catch
			// below ends the attempt without a message.
			if (response == null) {
				ToastHelper.showToast(R.string.login_failed);
				return;
			} else {
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0) {
					ToastHelper.showToast(R.string.login_failed);
					return;
				}
				try {
					String accessToken = jsonResponse.getString("access_token");
					String expires = jsonResponse.getString("expires_in");
					String openid = jsonResponse.getString("openid");
					if (!TextUtils.isEmpty(accessToken)
							&& !TextUtils.isEmpty(expires)
							&& !TextUtils.isEmpty(openid)) {
						openId = openid;
						// QQ授权成功
						loadPage(
								UserApi.thirdLoginFirst(accessToken, openid,
										loginType), R.string.request_logining);
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onError(QQShareError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	class WeiboAuthListener implements WeiboRequestListener {
		private WeiboAuthListener() {
		}

		@Override
		public void onComplete(Bundle values) {
			weiboAccessToken = WeiboAccessToken.parseAccessToken(values);
			// A valid session stores the token, uses the uid as openId and sends thirdLoginFirst.
			// Otherwise a long toast shows any "code" value returned.
			if (weiboAccessToken.isSessionValid()) {

				WeiboTokenStore.writeAccessToken(LoginNewActivity.this,
						weiboAccessToken);
				openId = weiboAccessToken.getUid();
				loadPage(UserApi.thirdLoginFirst(weiboAccessToken.getToken(),
						weiboAccessToken.getUid(), loginType),
						R.string.request_logining);
			} else {
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginNewActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}

}
