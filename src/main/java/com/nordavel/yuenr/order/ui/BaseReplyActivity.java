/*
 * Provides a text-reply screen whose subclass supplies a setup hook, a character limit and a hint.
 * onCreate inflates the reply layout, then applies a length filter and a remaining-count label,
 * with -1 meaning no limit and a hidden counter. After a subclass calls addReplyTextWatcher, each
 * edit updates replyText and the count, trims overflow and enables the right button only for
 * non-empty text.
 */
package com.nordavel.yuenr.order.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.TextFormatUtils;

/**
 * 回复基类
 */
public abstract class BaseReplyActivity extends BaseHttpActivity implements TextChangeListener{

	public EditText replyEdit;

	protected TextView replyCount;
	/** 内容 */
	public String replyText;
	/** 最大字数 */
	protected int maxLength;
	/** 剩余输入字数 */
	protected int remaining = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeContentView();
		inflateContent(R.layout.activity_reply);
		// Read before setupReplyInput, which chooses the filter and the counter from it.
		maxLength = getMaxLength();
		setupReplyInput();
	}

	protected abstract void beforeContentView();

	private void setupReplyInput() {
		replyEdit = (EditText) findViewById(R.id.et_reply);
		replyCount = (TextView) findViewById(R.id.tv_reply);
		if (maxLength == -1){ // 无限制时隐藏计数框
			replyCount.setVisibility(View.GONE);
			// With no limit, the filter is set to Integer.MAX_VALUE, which in practice caps
			// nothing.
			InputFilter[] list = {new LengthFilter(Integer.MAX_VALUE)};
			replyEdit.setFilters(list);
		}else{
			replyCount.setText(Integer.toString(maxLength));
			InputFilter[] list = {new LengthFilter(maxLength)};
			replyEdit.setFilters(list);
		}
		replyEdit.setHint(getHintText());
	}
	
	//获取字数限制
	protected abstract int getMaxLength();
	
	//获取提示
	protected abstract String getHintText();
	
	protected void addReplyTextWatcher() {
		// onCreate does not attach the watcher, so replyText and the counter stay unchanged until
		// a subclass calls this.
		replyEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_reply, this));
	}
	
	@Override
	public void onAfterTextChanged(int id, String text) {
		boolean enable = false;
		switch (id) {
			case R.id.et_reply:
				replyText = text;
				// Uses the formatted length, not the character count; with a maximum of 10 and a
				// formatted length of 11, remaining is -1.
				remaining = maxLength - TextFormatUtils.getFormatedLength(replyText);
				if (maxLength != -1 && remaining<0) { // 超出限制时删去最后一个字符
					// Removes only the last character; setText fires the watcher again, which
					// recounts and trims further if still over the limit.
					replyText = replyText.substring(0, replyText.length()-1);
					replyEdit.setText(replyText);
					replyEdit.setSelection(replyText.length());
				}
				if (maxLength != -1)
					replyCount.setText(Integer.toString(remaining));
				// The right button is enabled exactly when the reply text is non-empty.
				setRightButtonEnabled(!StringUtils.isEmpty(replyText) ? true : enable);
				break;

		}
	}
}
