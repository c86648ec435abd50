/*
 * Lets the user edit one block of text and returns it to the calling screen. The caller passes an
 * integer "content_type" and an optional starting "content". The title, hint, length limit and
 * save rules all branch on contentType. Each edit goes through onAfterTextChanged, which cuts
 * over-limit text with truncateToLength and turns the save button on or off. Saving trims the
 * text, checks minimum lengths for types 1 and 3, and finishes with RESULT_OK and the text under
 * "content"; onDataReceived fills a tabbed pager of example texts when a matching response
 * arrives.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.List;

import unnamed.Announcement;
import unnamed.DataListResult;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class AddContentActivity extends BaseHttpActivity implements
		TextChangeWatcher.TextChangeListener {

	/**
	 * Read from "content_type" and defaults to 0 when the extra is absent, which matches none of
	 * the branches below.
	 */
	private int contentType;
	private EditText editText;
	/**
	 * Starting text from the intent; it may be null, which initViews handles through
	 * StringUtils.isEmpty.
	 */
	private String content;

	private View exampleLayout;
	private PagerSlidingTabStrip tabStrip;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setupTitleBar and initViews, since both read contentType and content.
		readIntentExtras();
		setupTitleBar();
		inflateContent(R.layout.activity_add_content);
		// Runs after inflation because findViewById needs the layout in place.
		initViews();
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	private void setupTitleBar() {
		int title = R.string.description;
		if (contentType == 1) {
			title = R.string.add_content_title_skill_description;
		} else if (contentType == 2) {
			title = R.string.add_content_title_skill_consideration;
		} else if (contentType == 3) {
			title = R.string.add_content_title_requirement_description;
		} else if (contentType == 4) {
			title = R.string.live_description;
		} else if (contentType == 5
				|| contentType == 6) {
			title = R.string.micro_album_desc;
		}
		showTitleWithButton(getString(title), getString(R.string.save),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String str = editText.getText().toString().trim();
						int formatedLength = TextFormatUtils
								.getFormatedLength(str);
						// Only types 1 and 3 have a minimum length; every other type saves any
						// text, including an empty one.
						if (contentType == 1) {
							if (formatedLength < 40) {
								ToastHelper
										.showToast(getString(R.string.skill_description_too_short));
								return;
							}
						} else if (contentType == 3) {
							if (formatedLength < 20) {
								ToastHelper
										.showToast(getString(R.string.requirement_description_too_short));
								return;
							}
						}
						// Hides the keyboard before finishing; the result carries the trimmed
						// text, not the raw field.
						hideSoftInput(editText);
						Intent intent = new Intent();
						intent.putExtra("content", str);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		contentType = intent.getIntExtra("content_type", 0);
		content = intent.getStringExtra("content");
	}

	private void initViews() {
		editText = (EditText) findViewById(R.id.edittext);
		exampleLayout = findViewById(R.id.example_layout);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// The watcher is tagged with the edit text's id so onAfterTextChanged can check which view
		// changed.
		TextChangeWatcher watcher = new TextChangeWatcher(R.id.edittext, this);
		editText.addTextChangedListener(watcher);

		int hint = 0;
		if (contentType == 1) {
			hint = R.string.skill_description_hint_long;
		} else if (contentType == 2) {
			hint = R.string.skill_consideration_hint_long; 
		} else if (contentType == 3) {
			hint = R.string.requirement_description_hint;
		} else if (contentType == 4) {
			hint = R.string.hint_input_detail_description;
		} else if (contentType == 5) {
			hint = R.string.micro_skill_description_video_hint;
		} else if (contentType == 6) {
			hint = R.string.micro_skill_description_voice_hint;
		}

		editText.setHint(hint);

		// Prefilled text puts the cursor at its end and enables save; with no text save starts
		// disabled until an edit re-evaluates it.
		if (!StringUtils.isEmpty(content)) {
			editText.setText(content);
			editText.setSelection(editText.getText().length());
			setRightButtonEnabledCompat(true);
		} else {
			setRightButtonEnabledCompat(false);
		}
	}

	@Override
	public void onAfterTextChanged(int viewId, String text) {
		boolean enabled = false;
		if (viewId == R.id.edittext) {
			// Limits are in the units counted by truncateToLength; Integer.MAX_VALUE leaves types
			// 2, 5 and 6 with no practical cap.
			int limit = 0;
			if (contentType == 1) {
				limit = 10000;
			} else if (contentType == 2) {
				limit = Integer.MAX_VALUE;
			} else if (contentType == 3) {
				limit = 1000;
			} else if (contentType == 4) {
				limit = 10000;
			} else if (contentType == 6
					|| contentType == 5) {
				limit = Integer.MAX_VALUE;
			}

			// Only the length limit is applied while typing; leading and trailing spaces are
			// trimmed on save.
			String str = text.trim();
			// Truncation works on the untrimmed text, so leading and trailing spaces count toward
			// the limit.
			String newStr = truncateToLength(text, limit);
			if (!newStr.equals(text)) {
				// setText fires this callback again; that pass finds in-limit text and
				// makes no further change.
				editText.setText(newStr);
				editText.setSelection(editText.getText().length());
			}

			// Types 2, 4, 5 and 6 may save blank text; the other types need non-blank trimmed
			// text.
			if (contentType == 2
					|| contentType == 4
					|| contentType == 6
					|| contentType == 5) {
				enabled = true;
			} else {
				if (!StringUtils.isEmpty(str)) {
					enabled = true;
				}
			}

			setRightButtonEnabledCompat(enabled);
		}
	}

	// Chinese characters count as two units towards the limit
	private String truncateToLength(String str, int limit) {
		String s = str;
		// Text within the limit comes back as the same string, so the caller's equals check sees
		// no change and skips setText.
		int length = TextFormatUtils.getFormatedLength(str);
		if (length > limit) {
			char[] chars = str.toCharArray();
			int count = 0;
			int end = 0;
			// Stops at the character that brings the count to or past limit, and keeps it only
			// within limit. With limit 5 and three Chinese characters, it keeps two (count 4).
			for (int i = 0; i < chars.length; i++) {
				if (TextFormatUtils.isChinese(Character.toString(chars[i]))) {
					count += 2;
				} else {
					count += 1;
				}
				// end counts kept characters and doubles as the substring end index, since each
				// loop pass covers one char.
				if (count <= limit) end++;
				if (count >= limit) {
					break;
				}
			}
			s = str.substring(0, end);
		}
		return s;
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		// Only this request's response is handled; a failed result or an empty list leaves
		// exampleLayout with its laid-out visibility.
		if (url.equals("http://api.service.example/app/other/getExample")) {
			DataListResult result = (DataListResult) data;
			if (result.isSuccess()) {
				List<Announcement> anns = result.data;
				if (anns != null && !anns.isEmpty()) {
					exampleLayout.setVisibility(View.VISIBLE);
					int size = anns.size();
					// views and titles are parallel arrays: page i shows announcement i's content
					// and tab i its title.
					View[] views = new View[size];
					String[] titles = new String[size];
					for (int i = 0; i < size; i++) {
						Announcement ann = anns.get(i);
						View view = getLayoutInflater().inflate(
								R.layout.view_content_example, null);
						((TextView) view.findViewById(R.id.content))
								.setText(ann.content);
						views[i] = view;
						titles[i] = ann.title;
					}
					viewPagerAdapter = new ViewPagerAdapter(views, titles);
					viewPager.setAdapter(viewPagerAdapter);
					// The strip is bound after the adapter is set so it can read the page titles.
					tabStrip.setViewPager(viewPager);
				}
			}
		}
	}
}
