/*
 * Changes the user's password from three fields: current, new and confirmation. Each field's
 * PasswordTextWatcher copies its raw text into a field and shows or hides its clear button. The
 * confirm button first checks those copies for emptiness, then validateInput re-reads the trimmed
 * text and applies the rules, and only then is updatePassword sent. Success finishes the activity.
 * One error code instead opens FindPasswordActivity, and this screen finishes when that returns
 * OK.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.FindPasswordActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;

public class ChangePasswordActivity extends BaseHttpActivity implements View.OnClickListener {
	// 当前密码
	private EditText currentPasswordEdit;
	// 当前密码清空按钮
	private RelativeLayout currentClearLayout;
	// 新密码
	private EditText newPasswordEdit;
	// 新密码清空按钮
	private RelativeLayout newClearLayout;
	// 再次输入密码
	private EditText confirmPasswordEdit;
	// 再次输入密码清空按钮
	private RelativeLayout confirmClearLayout;
	// 确认修改按钮
	private Button confirmButton;

	/**
	 * Set raw by the watchers and replaced with trimmed text in validateInput.
	 */
	private String currentPassword, newPassword, confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainTitle(getString(R.string.change_password));
		inflateContent(R.layout.activity_change_password);

		bindViews();

	}

	private void bindViews() {
		currentPasswordEdit = (EditText) findViewById(R.id.et_current_password);
		currentClearLayout = (RelativeLayout) findViewById(R.id.layout_right_current_password);
		newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
		newClearLayout = (RelativeLayout) findViewById(R.id.layout_right_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
		confirmClearLayout = (RelativeLayout) findViewById(R.id.layout_right_confirm_password);
		confirmButton = (Button) findViewById(R.id.btn_confirm_change);

		currentClearLayout.setOnClickListener(this);
		newClearLayout.setOnClickListener(this);
		confirmClearLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		currentPasswordEdit.addTextChangedListener(new PasswordTextWatcher(R.id.et_current_password));
		newPasswordEdit.addTextChangedListener(new PasswordTextWatcher(R.id.et_new_password));
		confirmPasswordEdit.addTextChangedListener(new PasswordTextWatcher(R.id.et_confirm_password));

	}

	/**
	 * Checks run in order and the first failure shows its toast: each field empty, current or new
	 * shorter than 6, new not equal to confirmation, then new equal to current. For example,
	 * current "abc123" with new and confirmation "abc123" pass every check up to the last and fail
	 * there.
	 */
	private boolean validateInput() {
		boolean valid = false;

		currentPassword = currentPasswordEdit.getText().toString().trim();
		newPassword = newPasswordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();

		if (StringUtils.isEmpty(currentPassword)) {
			ToastHelper.showToast(R.string.toast_current_null);
		} else if (StringUtils.isEmpty(newPassword)) {
			ToastHelper.showToast(R.string.toast_new_null);
		} else if (StringUtils.isEmpty(confirmPassword)) {
			ToastHelper.showToast(R.string.toast_confirm_null);
		} else if (currentPassword.length() < 6) {
			ToastHelper.showToast(R.string.toast_invalid_current);
		} else if (newPassword.length() < 6) {
			ToastHelper.showToast(R.string.toast_wrong_new);
		} else if (!newPassword.equals(confirmPassword)) {
			ToastHelper.showToast(R.string.toast_unmatch_new);
		} else if (newPassword.equals(currentPassword)) {
			ToastHelper.showToast(R.string.toast_should_not_match);
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_right_current_password:
			currentPasswordEdit.setText("");
			currentPasswordEdit.requestFocus();
			break;
		case R.id.layout_right_new_password:
			newPasswordEdit.setText("");
			newPasswordEdit.requestFocus();
			break;
		case R.id.layout_right_confirm_password:
			confirmPasswordEdit.setText("");
			confirmPasswordEdit.requestFocus();
			break;
		case R.id.btn_confirm_change:
			// These checks use the untrimmed watcher copies, so input of only spaces passes here
			// but fails validateInput after trimming.
			if (StringUtils.isEmpty(currentPassword)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "原密码"));
			} else if (StringUtils.isEmpty(newPassword)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "新密码"));
			} else if (StringUtils.isEmpty(confirmPassword)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "确认密码"));
			} else {
				if (validateInput()) {
					loadPage(UserApi.updatePassword(currentPassword, newPassword), R.string.processing);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/u/updatePassword")) {
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				ToastHelper.showToast(R.string.toast_change_success);
				finish();
			}
		}
	}

	@Override
	protected void onErrorResponse(String url, String errcode, String errmsg) {
		if (url.equals("http://api.app.example/app/u/updatePassword")) {
			// For this error code the user is sent to FindPasswordActivity with request code 1000.
			// Other codes go to the default handler, and errors from other URLs are dropped.
			if (errcode.equals("20124")) {
				ToastHelper.showToast(getString(R.string.toast_no_password));
				Intent it = new Intent(ChangePasswordActivity.this, FindPasswordActivity.class);
				it.putExtra("set_password", 1000);
				startActivityForResult(it, 1000);
			} else {
				super.onErrorResponse(url, errcode, errmsg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Once the password has been set on that screen, this one closes as well.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * One instance per field; fieldId picks which string to update and which clear button to
	 * toggle.
	 */
	class PasswordTextWatcher implements TextWatcher {
		private int fieldId;

		public PasswordTextWatcher(int fieldId) {
			this.fieldId = fieldId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			switch (fieldId) {
			case R.id.et_current_password:
				currentPassword = s.toString();
				if (StringUtils.isEmpty(currentPassword)) {
					ViewHelper.hideView(currentClearLayout);
				} else {
					ViewHelper.showView(currentClearLayout);
				}
				break;
			case R.id.et_new_password:
				newPassword = s.toString();
				if (StringUtils.isEmpty(newPassword)) {
					ViewHelper.hideView(newClearLayout);
				} else {
					ViewHelper.showView(newClearLayout);
				}
				break;
			case R.id.et_confirm_password:
				confirmPassword = s.toString();
				if (StringUtils.isEmpty(confirmPassword)) {
					ViewHelper.hideView(confirmClearLayout);
				} else {
					ViewHelper.showView(confirmClearLayout);
				}
				break;
			default:
				break;
			}
		}
	}

}
