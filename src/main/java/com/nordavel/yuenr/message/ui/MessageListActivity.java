/*
 * Hosts the message list. The screen puts a MessageFragment into its content container, and its
 * title image button opens the QA group list.
 */
package com.nordavel.yuenr.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

/**
 * 消息列表界面。
 */
public class MessageListActivity extends BaseViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithImageButton(getString(R.string.message), R.drawable.chat_title_qa_group, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageListActivity.this, QAGroupsActivity.class));
			}
		});
		inflateContent(R.layout.activity_message);
		getSupportFragmentManager().beginTransaction().replace(
				R.id.content, new MessageFragment()).commit();
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}
}
