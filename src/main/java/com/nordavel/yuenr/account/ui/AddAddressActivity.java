/*
 * Collects a new address and submits it through UserApi.addAddress. The housing text comes back
 * from SelectAddressActivity; the gate number, contact name and phone come from text watchers that
 * copy each field into a string field and show or hide its clear button. The title's complete
 * button first checks the phone length and then sends the request. A successful IdResult is turned
 * into an Address, which is returned as RESULT_OK under "address".
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.IdResult;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;

public class AddAddressActivity extends BaseHttpActivity implements
		View.OnClickListener, TextChangeWatcher.TextChangeListener {

	private TextView housingText;
	private EditText gateNumberInput;
	private EditText contacterInput;
	private EditText contactPhoneInput;
	private View housingLayout;
	private User user;

	private View gateNumberClear;
	private View contacterClear;
	private View contactPhoneClear;

	/**
	 * The typed values are copied here by onAfterTextChanged, and address by onActivityResult.
	 * Both submitting and building the returned Address read these fields, not the views.
	 */
	private String address;
	private String gate;
	private String contactor;
	private String contactPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithTextButton(getString(R.string.activity_add_address),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}, getString(R.string.complete), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An invalid phone leaves the screen open and sends no request.
						if (checkPhone()) {
							loadPage(
									UserApi.addAddress(address, gate, contactor,
											contactPhone),
									R.string.processing);
						}
					}

				});
		// Starts disabled. updateCompleteButton enables it once the three required fields have
		// text.
		setRightButtonEnabled(false);
		// This may be null; initViews then skips pre-filling.
		user = getYYApplication().currentUser;
		inflateContent(R.layout.activity_add_address);
		initViews();
	}

	private void initViews() {
		housingLayout = findViewById(R.id.layout_housing);
		housingText = (TextView) findViewById(R.id.tv_housing);
		gateNumberInput = (EditText) findViewById(R.id.et_gate_number);
		contacterInput = (EditText) findViewById(R.id.et_contacter);
		contactPhoneInput = (EditText) findViewById(R.id.et_contact_phone);

		gateNumberClear = findViewById(R.id.layout_right_gate_number);
		contacterClear = findViewById(R.id.layout_right_contacter);
		contactPhoneClear = findViewById(R.id.layout_right_contact_phone);

		housingLayout.setOnClickListener(this);
		gateNumberClear.setOnClickListener(this);
		contacterClear.setOnClickListener(this);
		contactPhoneClear.setOnClickListener(this);

		// Each watcher carries its field's view id, which lets onAfterTextChanged tell the three
		// fields apart.
		gateNumberInput.addTextChangedListener(new TextChangeWatcher(
				R.id.et_gate_number, this));
		contacterInput.addTextChangedListener(new TextChangeWatcher(
				R.id.et_contacter, this));
		contactPhoneInput.addTextChangedListener(new TextChangeWatcher(
				R.id.et_contact_phone, this));

		// The watchers are attached before pre-filling, so pre-filled text passes through
		// onAfterTextChanged like typed text.
		if (user != null) {
			if (!StringUtils.isEmpty(user.mobile)) {
				contactPhoneInput.setText(user.mobile);
			}
			// The real name is filled in only after the ID card is validated; otherwise the
			// contact field starts empty.
			if (user.isIDCardValidated() && !StringUtils.isEmpty(user.realName)) {
				contacterInput.setText(user.realName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_housing:
			// Request code 1 is the one onActivityResult checks when it reads the chosen housing
			// text.
			intent = new Intent(this, SelectAddressActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.layout_right_gate_number:
			gateNumberInput.setText("");
			gateNumberInput.requestFocus();
			break;
		case R.id.layout_right_contacter:
			contacterInput.setText("");
			contacterInput.requestFocus();
			break;
		case R.id.layout_right_contact_phone:
			contactPhoneInput.setText("");
			contactPhoneInput.requestFocus();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://api.app.example/app/u/addAddress")) {
			IdResult result = (IdResult) data;
			// A failed result does nothing, so the user stays on the form and can submit again.
			if (result.isSuccess()) {
				Intent intent = new Intent();
				// The id is the only value taken from the server. Every other field repeats what
				// was sent, so the caller gets a complete Address without reloading.
				Address address = new Address();
				address.id = result.id;
				address.address = this.address;
				address.contactor = this.contactor;
				address.contactPhone = this.contactPhone;
				address.gate = this.gate;
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				ToastHelper.showToast(R.string.toast_add_address_success);
				finish();
			}
		}
	}

	/**
	 * Only the length is checked. For example, "12345" is rejected with a toast and "123456"
	 * passes.
	 */
	private boolean checkPhone() {
		boolean valid = true;
		if (contactPhone.length() < 6) {
			ToastHelper.showToast(R.string.toast_wrong_phone);
			valid = false;
		}

		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// A cancelled pick keeps the earlier housing text and address.
				address = data.getStringExtra("address");
				housingText.setText(address);
				updateCompleteButton();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAfterTextChanged(int id, String newText) {
		switch (id) {
		case R.id.et_gate_number:
			gate = newText;
			// Over 50, as measured by TextFormatUtils.getFormatedLength, only the last character
			// is dropped, so the keystroke that crossed the limit is undone. The cursor is then
			// moved back to the end.
			if (TextFormatUtils.getFormatedLength(gate) > 50) {
				gate = gate.substring(0, gate.length() - 1);
				gateNumberInput.setText(gate);
				gateNumberInput.setSelection(gateNumberInput.getText()
						.length());
			}
			gateNumberClear.setVisibility(StringUtils.isEmpty(gate) ? View.INVISIBLE
					: View.VISIBLE);
			break;
		case R.id.et_contacter:
			contactor = newText;
			contacterClear
					.setVisibility(StringUtils.isEmpty(contactor) ? View.INVISIBLE
							: View.VISIBLE);
			break;
		case R.id.et_contact_phone:
			contactPhone = newText;
			contactPhoneClear
					.setVisibility(StringUtils.isEmpty(contactPhone) ? View.INVISIBLE
							: View.VISIBLE);
			break;
		default:
			break;
		}
		updateCompleteButton();
	}

	/**
	 * The gate number is optional; only address, contact name and phone gate the complete button.
	 */
	private void updateCompleteButton() {
		setRightButtonEnabled(!StringUtils.isEmpty(address)
				&& !StringUtils.isEmpty(contactor)
				&& !StringUtils.isEmpty(contactPhone));
	}
}
