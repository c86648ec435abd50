/*
 * Shows a payment-success receipt with the skill name and the time the screen was built, and
 * routes the buyer onward by the pay_entry extra. initViews uses payEntry to choose the labels,
 * and onClick uses the same code to choose where the goto button leads. The title back, the back
 * key and goto set RESULT_OK before finishing; the home button finishes without a result.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaySuccessActivity extends BaseHttpActivity implements View.OnClickListener {
	private Button homeButton;
	private Button gotoButton;
	/**
	 * -1 when the extra is absent, which falls through to the order-detail label.
	 */
	private int payEntry;
	private String skillName;
	private long orderId;
	private long skillId;
	private TextView skillText;
	private TextView skillLabelText;
	private TextView dateTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithBackListener(getString(R.string.pay_success), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		inflateContent(R.layout.activity_pay_success);
		Intent intent = getIntent();
		orderId = intent.getLongExtra("orderid", -1);
		skillId = intent.getLongExtra("skill_id", -1);
		payEntry = getIntent().getIntExtra("pay_entry", -1);
		skillName = intent.getStringExtra("skill_name");
		initViews();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	private void initViews() {
		homeButton = (Button) findViewById(R.id.btn_home);
		gotoButton = (Button) findViewById(R.id.btn_goto);
		skillLabelText = (TextView) findViewById(R.id.tv_lable_skill);
		skillText = (TextView) findViewById(R.id.tv_skill);
		dateTimeText = (TextView) findViewById(R.id.tv_date_time);
		skillText.setText(skillName);
		homeButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		// The applied pattern replaces the locale's default date style, and the time shown is the
		// device time when this screen was built, not the order's time.
		SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		format.applyPattern("yyyy-MM-dd HH:mm");
		String currentTime = format.format(new Date());
		dateTimeText.setText(currentTime);
		// Entries 4 and 5 get the micro-skill label, 6 to 8 the live label, and any other entry
		// the order-detail label.
		if (payEntry == 5 || payEntry == 4) {
			gotoButton.setText(R.string.goto_micro_skill_detail);
		} else if (payEntry == 7 || payEntry == 6 || payEntry == 8) {
			skillLabelText.setText(R.string.order_live);
			gotoButton.setText(R.string.goto_live_skill_detail);
		} else {
			gotoButton.setText(R.string.goto_order_detail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				// Home finishes without setting a result before going back to the main screen.
				finish();
				getYYApplication().backToMainActivity(1);
				break;
			case R.id.btn_goto:
				// Entries 2 and 3 open the order detail, 4 and 5 the skill detail, and 6 and 8
				// live play. Entry 7 shows the live label but opens nothing here, so it, like any
				// unlisted entry, only closes with RESULT_OK.
				if (payEntry == 2 || payEntry == 3) {
					Intent intent = new Intent(this, MyOrderDetailActivity.class);
					intent.putExtra("orderid", orderId);
					startActivity(intent);
				} else if (payEntry == 5 || payEntry == 4) {
					startUserSkillDetailActivity(skillId, 1);
				} else if (payEntry == 6 || payEntry == 8) {
					startLivePlayActivity(skillId);
				}
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
}
