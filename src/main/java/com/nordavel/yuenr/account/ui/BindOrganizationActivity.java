/*
 * Binds the user to an institution by its code: the bind button is enabled only while the code
 * field has text, and a tap looks the code up. A non-empty institution name in the reply brings up
 * a confirmation dialog. Confirming sends the bind request, and a successful response shows a
 * toast and closes the screen.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.UserApi;
import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.TextChangeWatcher;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 绑定到组织
 * */
public class BindOrganizationActivity extends BaseHttpActivity
		implements View.OnClickListener,TextChangeWatcher.TextChangeListener {
	//--------------view------
	private EditText organCodeEdit;//组织code
	private View clearCodeView;
	private Button bindButton;
	
	//----------------data----------
	private String organCode;//机构编码code
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.bind_organization));
		inflateContent(R.layout.activity_bind_organization);
		initViews();
	}
	
	private void initViews() {
		organCodeEdit = (EditText) findViewById(R.id.et_organ_code);
		clearCodeView = findViewById(R.id.clear_code);
		bindButton = (Button) findViewById(R.id.btn_bind);
		
		organCodeEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_organ_code, this));
		clearCodeView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		// Starts disabled; onAfterTextChanged enables it once the field has text.
		ViewHelper.disableView(bindButton);
	}

	@Override
	public void onAfterTextChanged(int viewId, String text) {
		// Every edit updates the stored code, the clear icon and the button together, so an empty
		// field both hides the icon and disables binding.
		organCode = text;
		clearCodeView.setVisibility(StringUtils.isEmpty(organCode) ? View.INVISIBLE : View.VISIBLE);
		ViewHelper.setViewEnabled(bindButton, !StringUtils.isEmpty(organCode));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear_code:
				organCodeEdit.setText("");
				organCodeEdit.requestFocus();
				break;
			case R.id.btn_bind:
				load(UserApi.getInstitutionbyCode(organCode));
				break;
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/u/getInstitutionbyCode")) {
			User	queryResult = (User)data;

			// When the lookup returns no institution name, no dialog appears and nothing else
			// happens.
			if(!StringUtils.isEmpty(queryResult.institutionName)){
				DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip),
						getString(R.string.bind_confirm,queryResult.institutionName), getString(R.string.cancel), getString(R.string.bind_sure),new DialogHelper.DoubleButtonListener() {
							@Override
							public void onRightButtonClick() {
								// The bind request uses the code held at the moment the dialog is
								// confirmed.
								loadPage(UserApi.bindInstitution(organCode),R.string.processing);
							}

							@Override
							public void onLeftButtonClick() {
							}
						});
			}
		}else if(url.equals("http://api.app.example/app/u/bindInstitution")){
			BaseResponse res = (BaseResponse)data;
			// A response that is not successful leaves the screen open with no message here.
			if(res.isSuccess()){
				ToastHelper.showToast(getString(R.string.toast_bind_success));
				finish();
			}
		}
	}
}
