/*
 * Gifts currency. The user types an amount and an optional message, sees the amount echoed back
 * and a count of characters left, and can jump to the recharge screen. The amount watcher parses
 * the field into amount. The message watcher keeps message within maxTextLength, as measured by
 * TextFormatUtils.getFormatedLength. Confirm sends both through GoldApi.giveCurrency. A response
 * from the give endpoint that succeeds with flag 1 closes the screen.
 */
package com.nordavel.yuenr.account.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.FlagResult;
import unnamed.GoldApi;
import unnamed.StringUtils;
import unnamed.TextFormatUtils;

/**
 * 赠送钱币页面
 */

public class SendCurrencyActivity extends BaseHttpActivity implements View.OnClickListener {

	private TextView recipientView;
	// currency count you want to give
	private EditText amountEdit;
	private EditText messageEdit;
	// the number of chars still can input
	private TextView textCountView;
	// statistical picnic money
	private TextView payNumView;
	// remaining count of picnic money
	private TextView sumView;
	// recharge picnic money
	private TextView rechargeLink;
	private Button confirmButton;

	/**
	 * Holds the last parsed value; clearing the field resets it to 0.
	 */
	private int amount;

	// gift message
	private String message;

	// the maximum characters that user can input
	private int maxTextLength = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showGiveCurrencyTitle();

		inflateContent(R.layout.activity_send_currency);

		initViews();
	}

	/*****************************************************
	 * 试图和事件相关的方法 start
	 *****************************************************/

	private void initViews() {
		recipientView = (TextView) findViewById(R.id.tv_send_person);
		amountEdit = (EditText) findViewById(R.id.et_num_currency);
		messageEdit = (EditText) findViewById(R.id.et_added_text);
		textCountView = (TextView) findViewById(R.id.tv_text_num);
		payNumView = (TextView) findViewById(R.id.tv_pay_num);
		sumView = (TextView) findViewById(R.id.tv_sum_currency);
		rechargeLink = (TextView) findViewById(R.id.tv_recharge);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		confirmButton.setOnClickListener(this);
		// 跳转到充值界面
		rechargeLink.setOnClickListener(this);

		// 监听文本输入变化
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Pass
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Pass
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text resets amount to 0 and blanks the echo view. Otherwise the text is
				// parsed as a decimal integer and echoed back as text.
				if (!StringUtils.isEmpty(s.toString())) {
					amount = Integer.parseInt(s.toString());
					payNumView.setText(Integer.toString(amount));
				} else {
					amount = 0;
					payNumView.setText("");
				}
			}
		});

		messageEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Pass
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Pass
			}

			@Override
			public void afterTextChanged(Editable editable) {
				message = editable.toString();

				// The allowance is counted in getFormatedLength units, which can differ from
				// message.length(). For example, with a maximum of 20 and a formatted length of
				// 21, allowCount is -1.
				int allowCount = maxTextLength
						- TextFormatUtils.getFormatedLength(message);

				if (allowCount < 0) {
					// too many chars, drop the last one
					message = message.substring(0, message.length() - 1);
					messageEdit.setText(message);
					// set the position of cursor
					messageEdit.setSelection(message.length());
				}
				textCountView.setText(Integer.toString(allowCount));
			}
		});

		// Before any typing the full allowance is shown.
		textCountView.setText(Integer.toString(maxTextLength));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm: {
			// Sends the last parsed amount (0 when the field is empty) and the current message,
			// which is null until the message field has changed, together with the fixed 32L
			// argument.
			load(GoldApi.giveCurrency(amount, message, 32L));
			break;
		}
		case R.id.tv_recharge: {
			// Recharge is opened with startActivity, so its result does not come back to this
			// screen.
			startActivity(new Intent(this, RechargeCurrencyActivity.class));
			break;
		}
		default:
			break;
		}
	}

	/*****************************************************
	 * 试图和事件相关的方法 end
	 *****************************************************/

	/*****************************************************
	 * 网络返回数据相关的方法 start
	 *****************************************************/

	@Override
	protected void onDataReceived(String api, Object responseObject) {
		if (api.equals("http://api.app.example/app/gold/give")) {
			FlagResult result = (FlagResult) responseObject;
			// Both the base success check and a flag equal to 1 are required; any other flag keeps
			// the screen open.
			if (result.isSuccess() && result.flag == 1) {
				finish();
            }
		}
	}

}
