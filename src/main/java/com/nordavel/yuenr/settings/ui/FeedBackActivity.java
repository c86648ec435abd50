/*
 * Collects feedback and contact text and submits both through the title bar's right button. The
 * button starts disabled, and a text watcher on the feedback field enables it only while that
 * field is non-empty. The same watcher trims input past the length limit. A successful save
 * response shows a toast and closes the screen; any other response leaves it open.
 */
package com.nordavel.yuenr.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.FeedbackApi;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class FeedBackActivity extends BaseHttpActivity implements
		TextChangeWatcher.TextChangeListener {
	private EditText feedbackEditText;

	private EditText contactEditText;

	/**
	 * The limit is compared with TextFormatUtils.getFormatedLength, not with the raw character
	 * count of the text.
	 */
	int maxLength = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showTitleWithButton(getString(R.string.feedback),
				getString(R.string.submit), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both fields are trimmed before sending; only the feedback field affects
						// whether the button is enabled.
						String content = feedbackEditText.getText().toString()
								.trim();
						String contact = contactEditText.getText().toString()
								.trim();
						load(FeedbackApi.saveFeedBack(content, contact));
					}
				});

		inflateContent(R.layout.activity_feedback);

		initViews();

	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	@Override
	protected void onDataReceived(String requestUrl, Object data) {
		// A response that is not marked successful falls through with no message, so the user
		// stays on the form.
		if (requestUrl.equals("http://api.service.example/app/feedback/save")) {
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				ToastHelper.showToast(R.string.toast_feedback_submit);
				finish();
				return;
			}
		}
	}

	private void initViews() {
		feedbackEditText = (EditText) findViewById(R.id.edittext_feedback);

		contactEditText = (EditText) findViewById(R.id.et_contact);

		// init right button state (disabled)
		setRightButtonEnabledCompat(false);
		// Watch editText change, then enable/disable right button.
		feedbackEditText.addTextChangedListener(new TextChangeWatcher(
				R.id.edittext_feedback, this));
	}

	@Override
	public void onAfterTextChanged(int editTextId, String feedBackContent) {
		switch (editTextId) {
		case R.id.edittext_feedback:
			if (StringUtils.isEmpty(feedBackContent)) {
				// right button is gray
				setRightButtonEnabledCompat(false);
			} else {
				setRightButtonEnabledCompat(true);
			}

			// When the formatted length goes over 300, only the last character of the current
			// string is removed. setText then produces a new change on the field that its watcher
			// sees.
			if (maxLength - TextFormatUtils.getFormatedLength(feedBackContent) < 0) {
				String subContent = feedBackContent.substring(0,
						feedBackContent.length() - 1);
				feedbackEditText.setText(subContent);
				// The cursor is moved to the end because setText would otherwise leave it at the
				// start of the shortened text.
				feedbackEditText.setSelection(feedbackEditText.getText()
						.length());
			}

			break;
		}
	}

}
