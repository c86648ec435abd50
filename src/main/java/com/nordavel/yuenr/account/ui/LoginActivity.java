/*
 * Signs the user in either with a phone number and password or through QQ, WeChat or Weibo
 * authorization, and closes with RESULT_OK once a session has started. Text watchers copy the two
 * inputs into mobile and password, and they enable the login button only while both are non-empty.
 * The login button validates the input and posts a login request, whose reply arrives in
 * onDataReceived. Each third-party button sets loginType before handing off to its SDK. QQ and
 * Weibo answers come back through onActivityResult, while WeChat is picked up in onResume from the
 * static wxAuthPending and wxAuthCode fields.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import unnamed.ApiRequests;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.ModelConverter;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.TencentShareApi;
import unnamed.QqLoginListener;
import unnamed.TextChangeWatcher;
import unnamed.ShareHelper;
import unnamed.UserApi;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.WeiboAuthInfo;
import unnamed.WeChatHandler;
import unnamed.WeiboLoginListener;

/**
 * 账号模块 - 登录(使用手机号和密码)
 */
public class LoginActivity extends BaseUserActivity implements View.OnClickListener, TextChangeListener
{
	// 登录类型（1: QQ，2: 微信，3: 微博）
	private int loginType = -1;

	// 第三方登录的OpenId
	private String openId;
	
	// 用于微信认证返回code的静态成员
	public static boolean wxAuthPending = false;
	/**
	 * Being public static, these two fields outlive any one instance. onCreate clears both, and
	 * onResume reads them only while loginType is 2.
	 */
	public static String wxAuthCode = "";

	private TencentShareApi qqAuthHelper;
	private IWXAPI wxApi;
	private WeiboAuthInfo weiboAuthInfo;

	/**
	 * The Weibo handler is built in initThirdPartySdks. onActivityResult forwards results to it
	 * only while loginType is 3.
	 */
	private SsoHandler weiboSsoHandler;
	private WeiboLoginListener weiboListener;
	private QqLoginListener qqListener;
	/**
	 * This field is read and written only through the static accessors below.
	 */
	private WeChatHandler wxCallback;

	// 登录所需的手机号码，内容变化监听并校验输入合法性;密码，内容变化监听及校验输入合法性
	private String mobile;
	/**
	 * These stay null until their field first changes, because only onAfterTextChanged assigns
	 * them.
	 */
	private String password;

	// 密码登录的相关控件
	private EditText mobileInput;
	private EditText passwordInput;

	// 输入的清除按钮
	private View clearMobileButton;
	private View clearPasswordButton;

	// 登录、新浪、QQ、微信登录
	private Button loginButton;
	private View weiboLoginButton;
	private View qqLoginButton;
	private View wechatLoginButton;

	/**
	 * Static accessors read or write this activity's private fields on behalf of other classes,
	 * taking the instance as an explicit argument.
	 */
	public static int getLoginType(LoginActivity activity)
	{
		return activity.loginType;
	}

	/**
	 * Returns the value just stored, as an assignment expression does.
	 */
	public static String setOpenId(LoginActivity activity, String openId)
	{
		return activity.openId = openId;
	}

	public static WeChatHandler setWxCallback(LoginActivity activity, WeChatHandler wxCallback)
	{
		return activity.wxCallback = wxCallback;
	}

	/**
	 * Both this method and onThirdUserInfoLoaded forward to saveUserInfo, which starts a session
	 * from the result's token and user.
	 */
	public static void onUserInfoLoaded(LoginActivity activity, LoginResult userInfo)
	{
		activity.saveUserInfo(userInfo);
	}

	public static WeChatHandler getWxCallback(LoginActivity activity)
	{
		return activity.wxCallback;
	}

	public static void onThirdUserInfoLoaded(LoginActivity activity, LoginResult userInfo)
	{
		activity.saveUserInfo(userInfo);
	}

	/**
	 * The layout must be inflated before initViews looks up its views. The WeChat statics are
	 * reset here so that a code left by an earlier instance is not replayed in onResume.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.do_login), getString(R.string.register),
				new LoginCallback(this));
		inflateContent(R.layout.activity_login);

		LoginActivity.wxAuthPending = false;
		LoginActivity.wxAuthCode = "";

		initViews();
		initThirdPartySdks();
	}

	/**
	 * The QQ and WeChat API objects are taken from the application object. Only when it holds none
	 * does ShareHelper create them, after which they are read back. The Weibo objects are created
	 * fresh for each activity.
	 */
	private void initThirdPartySdks()
	{
		// 初始化QQ登录器
		qqListener = new QqLoginListener(this);
		qqAuthHelper = getYYApplication().shareApi;
		if (qqAuthHelper == null){
			ShareHelper.initTecent(getApplicationContext());
			qqAuthHelper = getYYApplication().shareApi;
		}

		// 初始化Weibo登录器
		weiboListener = new WeiboLoginListener(this);
		// This holds the Weibo app key, redirect address and requested scopes, and the SSO handler
		// below takes it.
		weiboAuthInfo = new WeiboAuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
				"email,follow_app_official_microblog");
		// 创建微博实例
		weiboSsoHandler = new SsoHandler(this, weiboAuthInfo);
		
		// 初始化微信登录器
		wxApi = getYYApplication().wxApi;
		if(wxApi == null) {
			ShareHelper.initWeChat(getApplicationContext());
			wxApi = getYYApplication().wxApi;
		}
	}

	/**
	 * For request code 1, RESULT_OK closes this screen with success. RESULT_CANCELED carrying a
	 * non-empty mobile extra instead fills in the phone field and moves focus to the password.
	 * Code 11101 goes to the QQ result handler.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// 本页面关闭
				setResult(RESULT_OK);
				finish();
			}
			else if (resultCode == RESULT_CANCELED)
			{
				if (data != null) 
				{
					String mobile = data.getStringExtra("mobile");
					if (!StringUtils.isEmpty(mobile))
					{
						// 输入框自动填入返回的手机号
						mobileInput.setText(mobile);
						passwordInput.requestFocus();
					}
				}
			}
		}
		else if(requestCode == 11101)
		{
			// QQ登录回调
			TencentShareApi.onActivityResultData(requestCode, resultCode, data, qqListener);
		}

		// 微博授权回调
		if (loginType == 3 && weiboSsoHandler != null)
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);

		// This check is not chained to the branches above. Code 2 is the bind screen, and its
		// RESULT_OK closes this screen with success.
		if (requestCode == 2
				&& resultCode == RESULT_OK)
		{
			// 绑定成功，关闭当前登录页面
			setResult(RESULT_OK);
			finish();
		}
	}

	// 初始化控件、控件事件监听
	private void initViews() 
	{
		mobileInput = (EditText) findViewById(R.id.mobile_input);
		clearMobileButton = findViewById(R.id.clear_mobile_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		clearPasswordButton = findViewById(R.id.clear_password_input);
		// 底部登录按钮
		loginButton = (Button) findViewById(R.id.login_button);
		// 第三方登录按钮
		weiboLoginButton = findViewById(R.id.weibo_login_button);
		qqLoginButton = findViewById(R.id.qq_login_button);
		wechatLoginButton = findViewById(R.id.wechat_login_button);
		// These lines put the cursor after any text the fields already hold. Login stays disabled
		// until onAfterTextChanged sees both fields non-empty.
		String mobile = mobileInput.getText().toString();
		String loginPassword = passwordInput.getText().toString();
		// 默认设置光标在文字尾部 
		mobileInput.setSelection(mobile.length());
		passwordInput.setSelection(loginPassword.length());
		//禁用登陆按钮
		ViewHelper.disableView(loginButton);
		// 点击监听
		clearMobileButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		weiboLoginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		wechatLoginButton.setOnClickListener(this);
		findViewById(R.id.find_password_button).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
		// Each watcher carries its field's id so that onAfterTextChanged can tell which input
		// changed.
		mobileInput.addTextChangedListener(new TextChangeWatcher(R.id.mobile_input, this));
		passwordInput.addTextChangedListener(new TextChangeWatcher(R.id.password_input, this));
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			// 清除手机号
			case R.id.clear_mobile_input:
				mobileInput.setText("");
				mobileInput.requestFocus();
				break;
				// 清除密码
			case R.id.clear_password_input:
				passwordInput.setText("");
				passwordInput.requestFocus();
				break;
				// 登录
			case R.id.login_button:
				// The button is enabled only when both fields are non-empty, so mobile and
				// password are non-null here. The reply to loadPage arrives in onDataReceived.
				if (validateLoginInput())
					loadPage(ApiRequests.login(mobile, password), R.string.login_ing);
				break;
				// 找回密码
			case R.id.find_password_button:
				Intent intent = new Intent(LoginActivity.this,
						FindPasswordActivity.class);
				startActivity(intent);
				break;
				// 微信登录
			case R.id.wechat_login_button:
				if(ShareHelper.isWeiXinInstalled(wxApi))
				{
					// loginType is set before the request so that onResume knows to collect the
					// WeChat code when the user comes back.
					loginType = 2;
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "yuenr_wechat_auth";
					wxApi.sendReq(req);
				}
				else
					ToastHelper.showToast(R.string.wechat_error_no_weixin);
				break;
				// 微博登录
			case R.id.weibo_login_button:
				// loginType 3 makes onActivityResult pass its results to the Weibo handler.
				loginType = 3;
				weiboSsoHandler.authorize(weiboListener);
				break;
				// QQ登录
			case R.id.qq_login_button:
				// QQ results return through onActivityResult with request code 11101.
				loginType = 1;
				qqAuthHelper.login(this, "get_user_info", qqListener);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true only when mobile has at least 11 characters and passes isPhoneNumber, and
	 * password has at least 6. Otherwise it toasts the first failing rule. Example: 11 valid
	 * digits with a 5-character password shows the too-short toast and returns false.
	 */
	private boolean validateLoginInput()
	{
		boolean isInputOk = false;
		if (mobile.length() >= 11 && TextFormatUtils.isPhoneNumber(mobile))
		{
			if (password.length() < 6)
			{
				ToastHelper.showToast(getString(R.string.password_too_short));
			}
			else
			{
				// 验证成功
				isInputOk = true;
			}
		}
		else
		{
			ToastHelper.showToast(getString(R.string.mobile_format_error));
		}
		return isInputOk;
	}

	/** The older base's saveUserInfo: the current base signs the user in. */
	private void saveUserInfo(LoginResult userInfo)
	{
		// The third argument is false here and in onDataReceived, while the registration page
		// passes true.
		startLogin(userInfo.accessToken, userInfo.user, false, new OnHandleCompleteListener() {
			@Override
			public void onHandleComplete() {
			}
		});
	}

	/**
	 * Replies are matched by request URL, after the base class has seen them.
	 */
	@Override protected void onDataReceived(String url, Object obj)
	{
		super.onDataReceived(url, obj);
		if (url.equals("http://203.0.113.1/yuenr/u/login"))
		{
			// 登录成功
			final LoginSuccessData result = (LoginSuccessData) obj;
			// After the session starts, the token, the phone number, a fixed 86 and a JSON copy of
			// the converted user are saved. The screen then closes with RESULT_OK.
			startLogin(result.accessToken, result.user, false, new OnHandleCompleteListener() {
				@Override
				public void onHandleComplete() {
				}
			});

			// 保存登录手机号码，下次启动用其token登录
			getYYApplication().preferences.saveLoginNameAndPassword(result.accessToken, mobile, null, 86,
					JSON.toJSONString(ModelConverter.getUser(result.user)));

			// 关闭本页面
			setResult(RESULT_OK);
			finish();
		}
		else if(url.equals("http://api.app.example/app/u/thirdLoginFirst"))
		{
			// openId is taken from the reply only for WeChat. For other login types it keeps
			// whatever setOpenId stored.
			LoginResult loginResult = (LoginResult)obj;
			if(loginType == 2)
				openId = loginResult.openid;

			// Success signs in and saves openId and loginType to preferences. isNextStep opens the
			// bind screen with the temporary token under request code 2. Any other reply leaves
			// this screen open.
			if(loginResult.isSuccess())
			{
				// 保存用户信息
				saveUserInfo(loginResult);

				// 保存登录OpenId和登录类型 到本地配置文件
				getYYApplication().preferences.saveOpenIdAndType(openId, loginType);
				setResult(RESULT_OK);
				finish();
			}
			else if(loginResult.isNextStep())
			{
				// 未关联手机号，跳转至绑定页
				Intent intent = new Intent(this, BindMobileActivity.class);
				intent.putExtra("temp_access_token", loginResult.tempAccessToken);
				intent.putExtra("open_id", openId);
				intent.putExtra("login_type", loginType);
				startActivityForResult(intent, 2);
			}
		}
	}

	/**
	 * For one specific error code on the password login request, the saved login details are
	 * deleted.
	 */
	@Override protected void onErrorResponse(String url, String errorCode, String errorMsg)
	{
		super.onErrorResponse(url, errorCode, errorMsg);
		if (url.equals("http://203.0.113.1/yuenr/u/login") && errorCode.equals("20123"))
			getYYApplication().preferences.deleteLoginNameAndPassword();
	}

	/**
	 * Stores the changed value, shows that field's clear button only while its text is non-empty,
	 * then enables login only when both values are non-empty.
	 */
	@Override public void onAfterTextChanged(int id, String newValue)
	{
		switch (id)
		{
			// 手机号码输入框
			case R.id.mobile_input:
				mobile = newValue;
				clearMobileButton.setVisibility(StringUtils.isEmpty(mobile) ? View.INVISIBLE : View.VISIBLE);
				break;
				// 密码输入框
			case R.id.password_input:
				password = newValue;
				clearPasswordButton.setVisibility(StringUtils.isEmpty(password) ? View.INVISIBLE : View.VISIBLE);
				break;
			default:
				break;
		}

		// 设置登录按钮的可用状态
		ViewHelper.setViewEnabled(loginButton, !StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(password));

	}

	/**
	 * The flag is cleared before the request so that later resumes do not resend the same code.
	 * The reply to thirdLoginFirst is handled in onDataReceived.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		if(loginType == 2 && LoginActivity.wxAuthPending)
		{
			// 微信授权返回后，使用授权码进行第三方登录
			LoginActivity.wxAuthPending = false;
			load(UserApi.thirdLoginFirst(LoginActivity.wxAuthCode, null, loginType));
		}
	}
}
