/*
 * Lets the user write a message of up to 100 characters, prefilled from the "leave_message" extra.
 * The finish button in the title returns replyText under that same key with RESULT_OK; the edit
 * box and replyText come from the base reply screen.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;

import unnamed.StringUtils;

/**
 * 填写留言
 */
public class LeaveMessageActivity extends BaseReplyActivity {
	private String leaveMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		leaveMessage = getIntent().getStringExtra("leave_message");

		super.onCreate(savedInstanceState);
		addReplyTextWatcher();
		// A null or empty extra leaves the box blank. Otherwise the cursor is placed after the
		// prefilled text.
		if (!StringUtils.isEmpty(leaveMessage)) {
			replyEdit.setText(leaveMessage);
			replyEdit.setSelection(leaveMessage.length());
		}
	}

	@Override
	protected int getMaxLength() {
		return 100;
	}

	@Override
	protected void beforeContentView() {
		showTitleWithButton(getString(R.string.leave_message),
				getString(R.string.finish), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("leave_message", replyText);
						setResult(RESULT_OK, data);
						finish();
					}
				});
	}

	/**
	 * 输入框提示文字
	 */
	@Override
	protected String getHintText() {
		return getString(R.string.input_leave_message);
	}
}
