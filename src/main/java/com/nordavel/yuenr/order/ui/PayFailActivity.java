/*
 * Shown when a payment fails. Retry just closes this screen, returning to whichever screen opened
 * it. Tapping the service line asks for confirmation in a two-button dialog before opening the
 * dialer. The label shows the service_phone string, but the dialer receives
 * settings_service_real_phone, a separate resource.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.DialogHelper;

public class PayFailActivity extends BaseHttpActivity implements View.OnClickListener {

	private TextView dialText;

	private String servicePhone;

	private Button repayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainTitle(getString(R.string.pay_fail));
		inflateContent(R.layout.activity_pay_fail);
		repayButton = (Button) findViewById(R.id.btn_repay);
		dialText = (TextView) findViewById(R.id.tv_pay_fail_dial);
		servicePhone = getString(R.string.service_phone);
		dialText.setText(getString(R.string.contact_service, servicePhone));
		repayButton.setOnClickListener(this);
		dialText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_pay_fail_dial:
				DialogHelper.showDoubleButtonDialog(this, servicePhone, getString(R.string.cancel), getString(R.string.dial), new DialogHelper.DoubleButtonListener() {

					@Override
					public void onRightButtonClick() {
						// ACTION_DIAL opens the dialer with the number filled in and leaves
						// placing the call to the user.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.settings_service_real_phone)));
						startActivity(intent);
					}

					@Override
					public void onLeftButtonClick() {

					}
				});
				break;
			case R.id.btn_repay:
				// Retry has no payment logic of its own; closing returns the buyer to the previous
				// screen.
				finish();
				break;
			default:
				break;
		}

	}

}
