/*
 * Message list fragment that reloads when it resumes or becomes visible, while never reloading
 * when it is hidden.
 */
package com.nordavel.yuenr.message.ui;

/**
 * 消息列表Fragment。
 */
public class MessageFragment extends BaseMessageFragment {
	private boolean hidden = false;

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}
}
