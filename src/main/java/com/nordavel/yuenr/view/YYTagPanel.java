/*
 * Shows a wrapping row of tag chips (TextViews) and, in edit mode, an inline text field after
 * them. Text typed into the field is split on separator characters by SeparatorFilter and each
 * piece goes through addTag. TagTextWatcher enforces the length and count limits while typing, and
 * DeleteKeyListener makes backspace at the start of the field first highlight the last chip, then
 * delete it. Each chip's view tag holds 0 (unselected) or 1 (selected); the click listener,
 * isTagSelected and clearHighLight all read it. The `tags` list and the chip children keep the
 * same order, and edits are reported through OnEditListener, mostly posted to run later.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.lib.view.flowlayout.FlowLayout;
import com.nordavel.yuenr.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.HttpLogger;

public class YYTagPanel extends FlowLayout {

	/**
	 * Event codes passed as the `type` of onEdit; the tag text comes with them, except
	 * TAG_INPUT_TOO_MORE, which carries the maximum count as a string.
	 */
	public static final int TAG_ADDED = 0x0001;
	public static final int TAG_DELETED = 0x0002;
	public static final int TAG_SELECTED = 0x0004;
	public static final int TAG_REMOVED = 0x0008;

	public static final int TAG_INPUT_TOO_MORE = 0x0010;

	public static interface OnEditListener {
		public void onEdit(int type, String tag);
	}

	/**
	 * Pairs a chip view with its trimmed text; the text is the key for every lookup, update and
	 * removal.
	 */
	static final class TagInfo {
		public TextView view;
		public String text;
	}

	class SeparatorFilter implements InputFilter {
		List<String> pendingTags = new LinkedList<String>();
		int segmentStart;

		public SeparatorFilter() {
		}

		/**
		 * Scans the inserted chars for separators; each one closes a tag. The first tag also takes
		 * the field text before the insertion point. Example: field "ab" with the cursor at 2,
		 * typing "c,d" gives tag "abc" and leaves "d" in the field, followed by any text that was
		 * after the cursor.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			HttpLogger.logInfo("SpecialCharactersFilter, " + source + "["
					+ start + ", " + end + "], " + dest + "[" + dstart + ", "
					+ dend + "]");

			// Per-call state: it is reset here because the same filter instance handles every
			// edit.
			segmentStart = -1;
			pendingTags.clear();
			char[] v = new char[end - start];
			TextUtils.getChars(source, start, end, v, 0);

			for (int i = start; i < end; ++i) {
				final char c = v[i - start];
				if (c == '\n' || c == ',' || c == ';' || c == 0x3001 || // IDEOGRAPHIC
																		// COMMA
						c == 0xFF0C || // FULLWIDTH COMMA
						c == 0xFF1B || // FULLWIDTH SEMICOLON
						c == 0x0020 || // SPACE
						c == 0x3000) { // IDEOGRAPHIC SPACE
					// separator character

					if (-1 == segmentStart) {
						String left = dest.subSequence(0, dstart).toString();
						pendingTags.add((left + source.subSequence(start, i))
								.trim());
					} else {
						pendingTags.add(source.subSequence(segmentStart, i)
								.toString().trim());
					}

					// The next segment starts after the separator, so a run such as ",," yields an
					// empty piece, which the empty check below drops.
					segmentStart = i + 1;
				}
			}

			if (!pendingTags.isEmpty()) {
				for (String tag : pendingTags) {
					// 长度
					if (!StringUtils.isEmpty(tag)
							&& TextFormatUtils.getFormatedLength(tag) <= maxTagLength) {
						// Room is checked before addTag because addTag rejects the tag at the
						// limit; TAG_ADDED is reported only when there was room. Pieces longer
						// than maxTagLength are dropped without any event.
						boolean accepted = tags.size() < maxTagCounts;
						addTag(tag, true);
						if (accepted && null != onEditListener)
							onEditListener.onEdit(TAG_ADDED, tag);
					}
				}

				// Only runs when a tag was cut off; the leftover after the last separator replaces
				// the field content.
				editText.setText(source.subSequence(segmentStart, end)
						.toString()
						+ dest.subSequence(dend, dest.length()).toString());
			}
			return null;
		}

	}

	class TagTextWatcher implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		/**
		 * Any typed text removes the delete highlight, so a later backspace starts the two-step
		 * delete again.
		 */
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			if (content.length() > 0) {
				clearHighLight();
			}
			// 检测长度
			if (TextFormatUtils.getFormatedLength(content) > maxTagLength) {
				String newContent = TextFormatUtils.getLimitLengthString(
						content, maxTagLength);
				// setText re-enters this watcher with the truncated text, which is now within the
				// limit.
				editText.setText(newContent);
				editText.setSelection(newContent.length());
			}

			// 检测标签数量
			if (tags != null && tags.size() >= maxTagCounts
					&& content.length() != 0) {
				post(new Runnable() {

					@Override
					public void run() {
						if (null != onEditListener) {
							onEditListener.onEdit(TAG_INPUT_TOO_MORE,
									String.valueOf(maxTagCounts));
						}
					}
				});
				editText.setText("");
			}
		}
	}

	class DeleteKeyListener implements View.OnKeyListener {
		/**
		 * Returns false in every case, so the field still handles the key itself; at position 0
		 * with no selection, that deletes nothing.
		 */
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DEL:
					int selectStart = editText.getSelectionStart();
					int selectEnd = editText.getSelectionEnd();
					HttpLogger.logInfo("on del click, selection["
							+ selectStart + ", " + selectEnd + "]");
					// Acts only when the cursor sits at the very start with no selection and at
					// least one tag exists.
					if (selectStart != 0
							|| selectStart != selectEnd
							|| (tags == null || tags.isEmpty())) {
						break;
					}

					// Two-press delete: the first press highlights the last chip and hides the
					// cursor; the second deletes it if it is still the last one, otherwise the
					// highlight moves to the current last chip.
					if (highlightedTag == null) {
						highlightedTag = tags.getLast();
						setTagStatus(highlightedTag.view, false, true);
						editText.setCursorVisible(false);
					} else {
						if (highlightedTag.text.equals(tags.getLast().text)) {
							final String tag = highlightedTag.text;
							removeTag(tag);
							if (null != onEditListener) {
								onEditListener.onEdit(TAG_DELETED, tag);
							}
						} else {
							clearHighLight();
							highlightedTag = tags.getLast();
							setTagStatus(highlightedTag.view, false, true);
							editText.setCursorVisible(false);
						}
					}
					break;
				}
			}
			return false;
		}
	}

	private View inputView;
	private EditText editText;
	/**
	 * Same order as the chip children of this layout.
	 */
	private LinkedList<TagInfo> tags;
	/**
	 * At most one chip is highlighted; clearHighLight restores its normal style and resets this to
	 * null.
	 */
	private TagInfo highlightedTag;

	private boolean editMode;

	private boolean tagEnabled;

	private View.OnClickListener tagClickListener;

	private OnEditListener onEditListener;

	/**
	 * Integer.MAX_VALUE, set in initViews, means no limit for either value.
	 */
	private int maxTagCounts; // 最大允许的Tag数量
	private int maxTagLength;

	/**
	 * Start out in dp and are converted to pixels in initViews. tagTextSize ends up used as
	 * horizontal padding; the text size itself is set to 14dp in setTagStatus.
	 */
	private int tagTextSize = 14;
	private int tagPadding = 4; // 标签内边距

	public YYTagPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public YYTagPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {

		// convert dp to pixels
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// applyDimension multiplies by the screen density; at density 2.0, 14dp becomes 28px and
		// 4dp becomes 8px, truncated by the cast.
		tagTextSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tagTextSize, dm);
		tagPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tagPadding, dm);

		// tags
		tags = new LinkedList<TagInfo>();
		highlightedTag = null;

		// input view
		inputView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_input_tag, null);
		editText = (EditText) inputView.findViewById(R.id.edit);
		editText.setOnKeyListener(new DeleteKeyListener());
		editText.addTextChangedListener(new TagTextWatcher());
		editText.setFilters(new InputFilter[] { new SeparatorFilter() });

		clearEditFocus();
		editMode = false;
		tagEnabled = true;

		maxTagCounts = Integer.MAX_VALUE;
		maxTagLength = Integer.MAX_VALUE;

		onEditListener = null;

		// In edit mode, the first click highlights a chip, a second click on the same chip removes
		// it, and a click on another chip moves the highlight. Outside edit mode, a click toggles
		// selection through the 0/1 view tag. Events are posted to the view's queue, so the
		// listener runs after this click returns.
		tagClickListener = new View.OnClickListener() {

			public void onClick(final View view) {
				final String text = ((TextView) view).getText().toString();
				HttpLogger.logInfo("on click " + text);

				if (editMode) {
					if (null == highlightedTag) {
						// highlight this view
						highlightedTag = getTagInfo(text);
						setTagStatus(highlightedTag.view, false, true);
					} else {
						if (highlightedTag.view == view) {
							// remove this view
							highlightedTag = null;
							removeTag(text);
							if (null != onEditListener) {
								view.post(new Runnable() {

									@Override
									public void run() {
										onEditListener.onEdit(TAG_DELETED,
												text);
									}
								});
							}
						} else {
							clearHighLight();
							highlightedTag = getTagInfo(text);
							setTagStatus(highlightedTag.view, false, true);
						}
					}
				} else {
					if (((int) (Integer) view.getTag()) == 0) {
						setTagStatus((TextView) view, true, false);
						if (null != onEditListener)
							view.post(new Runnable() {

								@Override
								public void run() {
									onEditListener.onEdit(TAG_SELECTED, text);
								}
							});
					} else if (((int) (Integer) view.getTag()) == 1) {
						setTagStatus((TextView) view, false, false);
						if (null != onEditListener)
							view.post(new Runnable() {

								@Override
								public void run() {
									onEditListener.onEdit(
											YYTagPanel.TAG_REMOVED, text);
								}
							});
					}
				}
			}
		};
	}

	/**
	 * Linear search by exact text; returns null for empty input or a text not present.
	 */
	public TagInfo getTagInfo(String tag) {
		if (StringUtils.isEmpty(tag)) {
			HttpLogger.logInfo("want to get tag info, but it is null or empty");
			return null;
		}

		for (TagInfo tgi : tags) {
			if (tag.equals(tgi.text))
				return tgi;
		}

		HttpLogger.logInfo("want to get tag " + tag + ", but it not exsited!");
		return null;
	}
	
	public boolean isTagSelected(String tag) {
		boolean selected = false;
		
		if (StringUtils.isEmpty(tag)) {
			HttpLogger.logInfo("want to get tag is Selected, but it is null or empty");
			return selected;
		} else {
			TagInfo tgi = getTagInfo(tag);
			// getTagInfo returns null for text that is not in the panel: not selected.
			selected = tgi != null && (1 == ((int)((Integer)tgi.view.getTag())));
		}
		return selected;
	}

	/**
	 * 清楚输入框焦点
	 */
	final public void clearEditFocus() {
		// The keyboard is hidden only when the field has focus and is attached to a window
		// (non-null token).
		if (editText != null && editText.isFocused()) {
			HttpLogger.logInfo("do clear edit focus");
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				IBinder token = editText.getWindowToken();
				if (null != token) {
					imm.hideSoftInputFromWindow(token, 0);
					editText.clearFocus();
				}
			}
		}
	}

	/**
	 * 设置编辑模式，编辑/显示
	 */
	final public void setEditMode(boolean mode) {
		if (mode != editMode) {
			editMode = mode;

			// Removed first and then appended, so in edit mode the input view is always the last
			// child; addTag relies on this when it inserts chips at getChildCount() - 1.
			removeView(inputView);
			if (editMode) {
				addView(inputView);
				clearEditFocus();
			}
		}
	}

	/**
	 * 设置Tag是否可点击
	 */
	final public void setTagEnabled(boolean enable) {
		tagEnabled = enable;
	}

	/**
	 * 设置编辑事件监听
	 */
	public void setOnEditListener(OnEditListener listener) {
		onEditListener = listener;
	}

	/**
	 * 设置标签最大数量
	 */
	final public void setMaxTagCounts(int count) {
		maxTagCounts = count;
	}

	/**
	 * 设置标签最大长度
	 */
	public void setMaxTagLength(int length) {
		maxTagLength = length;
	}

	/**
	 * 添加一组标签
	 * 
	 * @param selectedTags
	 *            已选部分
	 * @param allTags
	 *            所有标签
	 */
	final public void addTags(Collection<String> selectedTags,
			List<String> allTags) {
		// Replaces everything, so it works as a reset. Tags past maxTagCounts are refused by
		// addTag, which posts a TAG_INPUT_TOO_MORE event for each one.
		tags.clear();
		removeAllViews();

		if (editMode) {
			addView(inputView);
		}

		if (allTags != null && !allTags.isEmpty()) {
			for (String s : allTags) {
				addTag(s, selectedTags != null && selectedTags.contains(s));
			}
		}
	}

	/**
	 * 获取所有标签内容
	 */
	final public List<String> getAllTags() {
		// A fresh list in display order; changing it does not touch the panel.
		List<String> result = new ArrayList<String>();
		for (TagInfo tagInfo : tags) {
			if (!StringUtils.isEmpty(tagInfo.text))
				result.add(tagInfo.text);
		}
		return result;
	}

	/**
	 * 获取当前编辑的标签
	 */
	final public String getEditTag() {
		return editText.getText().toString().trim();
	}

	/**
	 * 添加一个标签
	 */
	final public void addTag(String tag, boolean selected) {
		if (StringUtils.isEmpty(tag)) {
			HttpLogger.logInfo("want to add tag, but it is null or empty");
			return;
		}

		// Checked before the duplicate removal, so at the limit even re-adding an existing tag is
		// refused.
		if (tags != null && tags.size() >= maxTagCounts) {
			HttpLogger.logInfo("want to add tag, but limit count is "
					+ maxTagCounts);
			post(new Runnable() {

				@Override
				public void run() {
					if (null != onEditListener) {
						onEditListener.onEdit(TAG_INPUT_TOO_MORE,
								String.valueOf(maxTagCounts));
					}
				}
			});
			return;
		}

		tag = tag.trim();
		HttpLogger.logInfo("want to add tag " + tag + ", do remove tag first");
		// Removing any chip with the same text first means re-adding moves the tag to the end with
		// its new selected state.
		removeTag(tag);
		for (TagInfo tagInfo : tags) {
			if (tag.equals(tagInfo.text)) {
				HttpLogger.logInfo("want to add tag " + tag
						+ ", but it exsited!");
				return;
			}
		}

		TagInfo tagInfo = generateTag();
		setTagText(tagInfo, tag, selected);
		tags.add(tagInfo);

		// With two chips and the input view there are 3 children, so the new chip goes in at index
		// 2, right before the input view.
		if (editMode)
			addView(tagInfo.view, getChildCount() - 1);
		else
			addView(tagInfo.view, getChildCount());
		clearHighLight();
	}

	/**
	 * 删除一个标签
	 */
	final public void removeTag(String tag) {
		if (StringUtils.isEmpty(tag)) {
			HttpLogger.logInfo("want to remove tag, but it is null or empty");
			return;
		}

		for (TagInfo tagInfo : tags) {
			if (tag.equals(tagInfo.text)) {
				// Returning right after the removal keeps the for-each loop from continuing over a
				// modified list, which would throw ConcurrentModificationException.
				tags.remove(tagInfo);
				removeView(tagInfo.view);
				clearHighLight();
				return;
			}
		}

		HttpLogger.logInfo("want to remove tag " + tag + ", but it not exsited!");
	}

	/**
	 * 清除高亮标签
	 */
	final public void clearHighLight() {
		if (editText != null) {
			HttpLogger.logInfo("do clear high light info, edittext is focus "
					+ editText.isFocused());
			editText.setCursorVisible(true);
		}

		if (highlightedTag != null) {
			// The highlight branch of setTagStatus never writes the view tag, so the 0/1 selection
			// state set before the highlight survives it and is restored here.
			boolean selected = ((int) (Integer) (highlightedTag.view
					.getTag()) == 1);
			setTagStatus(highlightedTag.view, selected, false);
			highlightedTag = null;
		}
	}

	/**
	 * 创建一个新的标签
	 */
	final public TagInfo generateTag() {
		TagInfo tagInfo = new TagInfo();
		TextView v = new TextView(getContext());
		// 0 marks the chip as unselected; setTagStatus rewrites it as the selection changes.
		v.setTag(0);
		v.setGravity(Gravity.CENTER);
		// The click listener is fixed from tagEnabled at this moment; a later setTagEnabled
		// affects a chip only when setTagText runs on it again.
		v.setOnClickListener(tagEnabled ? tagClickListener : null);
		v.setEllipsize(TextUtils.TruncateAt.END);
		v.setSingleLine();
		tagInfo.view = v;
		return tagInfo;
	}

	/**
	 * 设置标签的文字内容
	 * 
	 * @param tagInfo
	 *            标签
	 * @param text
	 *            文字
	 * @param selected
	 *            是否已选
	 */
	final public void setTagText(TagInfo tagInfo, String text, boolean selected) {
		tagInfo.text = text;
		tagInfo.view.setText(text);
		tagInfo.view.setOnClickListener(tagEnabled ? tagClickListener : null);
		setTagStatus(tagInfo.view, selected, false);
	}

	/**
	 * 设置标签的显示状态
	 */
	final public void setTagStatus(TextView tag, boolean selected,
			boolean highLight) {
		tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tag.setPadding(tagTextSize, tagPadding, tagTextSize, tagPadding);
		// The highlight look is white text with a delete icon on the right; the plain states
		// differ only in background and text color.
		if (highLight) {
			tag.setBackgroundResource(R.drawable.tag_highlighted_shape);
			tag.setTextColor(getResources().getColor(R.color.white));
			tag.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.delete_highlighted_tag, 0);
		} else {
			if (selected) {
				tag.setTag(1);
				tag.setBackgroundResource(R.drawable.tag_normal_selected_shape);
				tag.setTextColor(getResources().getColor(R.color.orange));
			} else {
				tag.setTag(0);
				tag.setBackgroundResource(R.drawable.tag_normal_shape);
				tag.setTextColor(getResources().getColor(R.color.text_color_black));
			}
			tag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * 更新标签的显示状态
	 */
	final public void updateTagStatus(String tag, boolean selected) {
		if (StringUtils.isEmpty(tag)) {
			HttpLogger.logInfo("want to update tag status, but it is null or empty");
			return;
		}

		for (TagInfo tagInfo : tags) {
			if (tag.equals(tagInfo.text)) {
				// Goes through setTagText, so the current tagEnabled value is also applied to this
				// chip's click listener.
				setTagText(tagInfo, tag, selected);
				clearHighLight();
				return;
			}
		}

		HttpLogger.logInfo("want to update tag " + tag + ", but it not exsited!");
	}
}
