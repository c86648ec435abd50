/*
 * Collects a withdrawal amount, payout account, real name and SMS verification code, then submits
 * a withdraw request. onCreate copies mobile, balance and realName from the current user before
 * initViews wires up the fields. Each watched edit goes through onAfterTextChanged, which stores
 * the text, shows or hides that field's clear area, and enables confirm only while all four values
 * are non-empty. Confirm runs validateInput before UserApi.withDraw is sent, and a successful
 * reply in onDataReceived returns RESULT_OK and closes the screen. For institution-bound users the
 * name and account come from the user and cannot be edited.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.BaseVerifyCodeActivity;

import unnamed.BaseResponse;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.TextFormatUtils2;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.UserApi;

/**
 * 提现
 */
public class CashActivity extends BaseVerifyCodeActivity implements View.OnClickListener, TextChangeWatcher.TextChangeListener {

	private TextView tvCurrentSum;// 当前可提现总额
	private EditText etExtractSum;// 输入提现金额
	/**
	 * Raw text of the amount field, kept by onAfterTextChanged and parsed only when confirm is
	 * tapped.
	 */
	private String sumText;

	/**
	 * Tapping this area clears the amount field and refocuses it; it is visible only while the
	 * field has text, and the other layoutRight areas work the same way for their fields.
	 */
	private RelativeLayout layoutRightExtractSum;

	private EditText etCashAccount;// 输入提现账户
	private RelativeLayout layoutRightCashAccount;
	/**
	 * Set from user.alipayAccount for institution-bound users, otherwise from each edit of the
	 * account field.
	 */
	private String cashAccount;// 提现账号

	private EditText etRealName;// 输入真实姓名
	private RelativeLayout layoutRightRealName;
	/**
	 * Starts as user.realName, is replaced by institutionName when bound, and otherwise follows
	 * edits of the name field, capped by onAfterTextChanged.
	 */
	private String realName;// 真实姓名

	private EditText etIdentifyCode;// 输入验证码
	private RelativeLayout layoutRightIdentifyCode;
	private Button btnIdentifyCode;

	private Button btnConfirmExtract;// 确认提现

	private TextView tvRealPhone;// 手机号
	private String mobile;

	private TextView tvRealNameLabel;

	private User user;

	/**
	 * Compared with the parsed amount after a float cast, and used to refuse code requests when
	 * under 10.
	 */
	private float balance;// 可提现总额
	/**
	 * Parsed from sumText in validateInput and read again by the confirm handler to build the
	 * request.
	 */
	private double amount;
	private String identifyCode;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user fields must be read before initViews, which uses mobile, balance
		// and realName.
		super.onCreate(savedInstanceState);
		showPlainTitle(getString(R.string.extract));
		inflateContent(R.layout.activity_cash);
		user = getYYApplication().currentUser;
		mobile = user.mobile;
		balance = user.balance;
		realName = user.realName;
		initViews();
	}

	private void initViews() {
		tvCurrentSum = (TextView) findViewById(R.id.tv_real_current_sum);
		etExtractSum = (EditText) findViewById(R.id.et_extract_sum);
		layoutRightExtractSum = (RelativeLayout) findViewById(R.id.layout_right_extract_sum);
		etCashAccount = (EditText) findViewById(R.id.et_cash_account);
		layoutRightCashAccount = (RelativeLayout) findViewById(R.id.layout_right_cash_account);
		etRealName = (EditText) findViewById(R.id.et_real_name);
		layoutRightRealName = (RelativeLayout) findViewById(R.id.layout_right_real_name);
		etIdentifyCode = (EditText) findViewById(R.id.et_identify_code);
		layoutRightIdentifyCode = (RelativeLayout) findViewById(R.id.layout_right_identify_code);
		btnIdentifyCode = (Button) findViewById(R.id.btn_identify_code);
		btnConfirmExtract = (Button) findViewById(R.id.btn_confirm_extract);
		tvRealPhone = (TextView) findViewById(R.id.tv_real_phone);
		tvRealNameLabel = (TextView) findViewById(R.id.tv_real_name);
		tvRealPhone.setText(StringUtils.hidePhoneNumebrForverseas(mobile));

		layoutRightExtractSum.setOnClickListener(this);
		layoutRightCashAccount.setOnClickListener(this);
		layoutRightRealName.setOnClickListener(this);
		layoutRightIdentifyCode.setOnClickListener(this);
		btnIdentifyCode.setOnClickListener(this);
		btnConfirmExtract.setOnClickListener(this);

		// Confirm starts disabled; onAfterTextChanged is the only place in this class that enables
		// it.
		ViewHelper.disableView(btnConfirmExtract);

		tvCurrentSum.setText(TextFormatUtils2.getFormatMoney(this, String.valueOf(balance)));

		// The id passed to each watcher selects the branch of onAfterTextChanged that handles its
		// edits.
		etExtractSum.addTextChangedListener(new TextChangeWatcher(R.id.et_extract_sum, this));
		// 已绑定机构或已有真实姓名时，不允许修改姓名
		if (user.isBindInstitution()) {// 已绑定机构
			tvRealNameLabel.setText(getString(R.string.institution_name));
			etRealName.setText(user.institutionName);
			etRealName.setEnabled(false);

			etCashAccount.setText(user.alipayAccount);
			etCashAccount.setEnabled(false);

			// No watcher is added to the name or account fields in this branch, so these two
			// values are set only here.
			realName = user.institutionName;
			cashAccount = user.alipayAccount;

		} else {
			// A stored real name is shown locked and gets no watcher, so realName keeps the user's
			// value.
			if (!StringUtils.isEmpty(realName)) {
				etRealName.setText(realName);
				etRealName.setEnabled(false);
			} else {
				etRealName.addTextChangedListener(new TextChangeWatcher(R.id.et_real_name, this));
			}

			etCashAccount.addTextChangedListener(new TextChangeWatcher(R.id.et_cash_account, this));
		}

		etIdentifyCode.addTextChangedListener(new TextChangeWatcher(R.id.et_identify_code, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_right_extract_sum:
			etExtractSum.setText("");
			etExtractSum.requestFocus();
			break;

		case R.id.layout_right_cash_account:
			etCashAccount.setText("");
			etCashAccount.requestFocus();
			break;

		case R.id.layout_right_real_name:
			etRealName.setText("");
			etRealName.requestFocus();
			break;

		case R.id.btn_identify_code:
			// Code requests are refused while the balance is under 10, the same minimum
			// validateInput applies to the amount.
			if (balance < 10) {
				ToastHelper.showToast(R.string.toast_cannot_retrive);
				return;
			}
			requestVerifyCode(etIdentifyCode, null, btnIdentifyCode, 2, null, 0);
			break;

		case R.id.layout_right_identify_code:
			etIdentifyCode.setText("");
			etIdentifyCode.requestFocus();
			break;

		case R.id.btn_confirm_extract:
			// Submits only if validateInput accepts the amount and code.
			if (validateInput()) {
				// The double amount goes through TextFormatUtils2.get2DecimalValue as a string and
				// is parsed back to the float that withDraw takes.
				loadPage(UserApi.withDraw(Float.parseFloat(TextFormatUtils2.get2DecimalValue(Double.toString(amount))), realName, cashAccount, identifyCode), R.string.request_commit_retrive);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when sumText parses, lies in 10 to 50000 inclusive, does not exceed the
	 * balance, and the code has at least 6 characters; otherwise it shows the toast for the first
	 * failing check. For example, "60000" fails the range check, "500" with a balance of 300 gets
	 * toast_sum_max, and "500" with a balance of 800 and code "1234" gets toast_invaid_code.
	 * Unparseable text gets the range toast.
	 */
	private boolean validateInput() {
		try {
			amount = Double.parseDouble(sumText);
		} catch (NumberFormatException e) {
			ToastHelper.showToast(R.string.toast_sum_range);
			return false;
		}
		if (amount < 10 || amount > 50000) {
			ToastHelper.showToast(R.string.toast_sum_range);
		} else if ((float) amount > balance) {
			ToastHelper.showToast(R.string.toast_sum_max);
		} else if (identifyCode.length() < 6) {
			ToastHelper.showToast(R.string.toast_invaid_code);
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onDataReceived(String url, Object json) {
		super.onDataReceived(url, json);
		// Only the withdraw endpoint's reply is handled, and only a successful one closes the
		// screen with RESULT_OK for the caller.
		if (url.equals("http://api.app.example/app/u/withdraw")) {
			if (((BaseResponse) json).isSuccess()) {
				ToastHelper.showToast(R.string.toast_retrive_apply_success);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCountryCodeChanged(int countryCode) {
	}

	@Override
	public void onAfterTextChanged(int id, String text) {
		switch (id) {
		case R.id.et_extract_sum:
			sumText = text;
			layoutRightExtractSum.setVisibility(StringUtils.isEmpty(sumText) ? View.INVISIBLE : View.VISIBLE);
			break;

		case R.id.et_cash_account:
			cashAccount = text;
			layoutRightCashAccount.setVisibility(StringUtils.isEmpty(cashAccount) ? View.INVISIBLE : View.VISIBLE);
			break;

		case R.id.et_real_name:
			realName = text;
			// When the formatted length passes 50, the last character is dropped, written back,
			// and the cursor is moved to the end. For example, a paste reaching 52 loses one
			// character in this pass.
			if (TextFormatUtils.getFormatedLength(realName) > 50) {
				realName = realName.substring(0, realName.length() - 1);
				etRealName.setText(realName);
				etRealName.setSelection(etRealName.getText().length());
			}
			layoutRightRealName.setVisibility(StringUtils.isEmpty(realName) ? View.INVISIBLE : View.VISIBLE);
			break;

		case R.id.et_identify_code:
			identifyCode = text;
			layoutRightIdentifyCode.setVisibility(StringUtils.isEmpty(identifyCode) ? View.INVISIBLE : View.VISIBLE);
			break;

		default:
			break;
		}
		/**
		 * 任一项为空，禁用确认提现按钮
		 */
		if (StringUtils.isEmpty(sumText) || StringUtils.isEmpty(cashAccount) || StringUtils.isEmpty(realName) || StringUtils.isEmpty(identifyCode)) {
			ViewHelper.disableView(btnConfirmExtract);
		} else {
			ViewHelper.enableView(btnConfirmExtract);
		}
	}
}
