/*
 * Shows a skill-tag picker: one request for the category's tags fills a paged grid, and typing in
 * the search box sends more requests whose results fill a match list below it. The first response
 * to arrive goes to the grid and every later one goes to the match list, so the firstLoad flag
 * ties the two flows to the same endpoint. Tapping a grid tag, tapping a match, or pressing the
 * title's OK button after validation ends the activity with the chosen name in the result intent
 * under "skill_name".
 */
package com.nordavel.yuenr.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.live.model.LiveTag;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryApi;
import unnamed.MatchedSkillNameAdapter;
import unnamed.SkillTagAdapter;
import unnamed.TagInfo;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 选择标签界面
 * 
 */
public class SelectTagListActivity extends BaseHttpActivity implements ViewPager.OnPageChangeListener, TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText searchInput;;
	private ImageButton clearButton;
	private LinearLayout clearContainer;
	private LinearLayout matchedContainer;
	private ListView matchedListView;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private IndicatorView indicatorView;
	private TextView selectTextView;
	private MatchedSkillNameAdapter matchedAdapter;
	private long categoryId;
	private int labelType;
	/**
	 * Starts true and is cleared by the first tag response, so that response goes to the grid and
	 * all later ones go to the match list.
	 */
	private boolean firstLoad;
	private String skillName;

	public SelectTagListActivity() {
		firstLoad = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();

		// The OK button trims the typed text, validates it and only then returns it; invalid input
		// leaves the activity open after a toast.
		showTitleWithButton(getString(R.string.select_skill_name_title), getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String skillName = searchInput.getText().toString().trim();
				if (isSkillNameValid(skillName)) {
					returnSkillName(searchInput.getText().toString().trim());
				}
			}

		});

		inflateContent(R.layout.activity_select_label);
		initViews();
		// The initial request uses an empty keyword, which is what fills the grid pages.
		loadCategoryTags();
	}

	@Override
	protected void onRetry() {
		// firstLoad stays true until a response arrives, so a retried load still goes to the grid.
		loadCategoryTags();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		labelType = intent.getIntExtra("select_label_type", 0);
		categoryId = intent.getLongExtra("category_id", 0L);
		skillName = intent.getStringExtra("skill_name");
	}

	/**
	 * 请求当前分类下的标签
	 */
	private void loadCategoryTags() {
		// The response comes back through onDataReceived.
		load(CategoryApi.getTagByCategory(categoryId, ""));
	}

	/**
	 * 验证技能名
	 */
	private boolean isSkillNameValid(String skillName) {
		// Only skill-name mode (labelType 1) is checked; any other mode accepts every string,
		// including an empty one.
		if (labelType == 1) {
			if (StringUtils.isEmpty(skillName)) {
				ToastHelper.showToast(R.string.skill_name_empty);
				return false;
			} else if (TextFormatUtils.getFormatedLength(skillName) > 40) {
				ToastHelper.showToast(getString(R.string.skill_name_too_long));
				return false;
			}
		}
		return true;
	}

	/**
	 * 返回技能名
	 */
	private void returnSkillName(String skillName) {
		Intent data = new Intent();
		data.putExtra("skill_name", skillName);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private void initViews() {
		selectTextView = (TextView) findViewById(R.id.select_text);
		searchInput = (EditText) findViewById(R.id.edittext);
		clearButton = (ImageButton) findViewById(R.id.clear);
		clearContainer = (LinearLayout) findViewById(R.id.edittext_clear);
		matchedContainer = (LinearLayout) findViewById(R.id.matched_view);
		matchedListView = (ListView) findViewById(R.id.matched_listview);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicatorView = (IndicatorView) findViewById(R.id.indicator);
		clearButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);

		// 技能名
		if (labelType == 1) {
			searchInput.setHint(getString(R.string.select_skill_name_hint));
			selectTextView.setText(getString(R.string.select_skill_name_label));
			selectTextView.setSingleLine(true);
			matchedAdapter = new MatchedSkillNameAdapter(this);
			matchedListView.setAdapter(matchedAdapter);
			matchedListView.setOnItemClickListener(this);
			// The preset name is filled in before the text watcher is attached below, so it does
			// not start a search.
			if (!StringUtils.isEmpty(skillName)) {
				searchInput.setText(skillName);
				searchInput.setSelection(searchInput.getText().length());
				clearContainer.setVisibility(View.VISIBLE);
			}
		}
		searchInput.addTextChangedListener(this);
	}

	private void showTagPages(List<LiveTag> list) {
		int pageSize = 12;
		// Ceiling division: 25 tags give 25 / 12 = 2 with remainder 1, so 3 pages.
		int pageNum = (list.size() % pageSize == 0) ? (list.size() / pageSize) : (list.size() / pageSize + 1);
		View[] views = new View[pageNum];
		for (int i = 0; i < pageNum; i++) {
			GridView gridView = (GridView) this.getLayoutInflater().inflate(R.layout.view_select_skill_grid, null);
			// The end index is clamped to the list size, so for 25 tags the third page is
			// subList(24, 25) with a single tag.
			List<LiveTag> data = list.subList(i * pageSize, (i * pageSize + pageSize) < list.size() ? (i * pageSize + pageSize)
					: list.size());
			gridView.setAdapter(new SkillTagAdapter(this, data));
			// Every page shares this listener; onItemClick reads the tag from the clicked grid's
			// own adapter.
			gridView.setOnItemClickListener(this);
			views[i] = gridView;
		}
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		indicatorView.setSelectSkillName(pageNum);
		// The indicator is hidden when there is a single page; an empty list never reaches here
		// because onDataReceived handles it first.
		if (pageNum == 1) {
			indicatorView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		indicatorView.setChecked(position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = s.toString();
		// Emptying the text hides the match list and the clear button, which also covers the clear
		// button's setText("").
		if (StringUtils.isEmpty(content)) {
			matchedContainer.setVisibility(View.GONE);
			clearContainer.setVisibility(View.GONE);
		} else {
			matchedContainer.setVisibility(View.VISIBLE);
			clearContainer.setVisibility(View.VISIBLE);
			if (labelType == 1) {
				if (TextFormatUtils.getFormatedLength(content) > 40) {
					// Input longer than 40 formatted units is cut back to 40.
					content = TextFormatUtils.getStringForNum(40, content);
				}
				if (!s.toString().equals(content)) {
					// setText runs this method again; on that nested pass the text already
					// matches, so it is not set a second time.
					searchInput.setText(content);
					searchInput.setSelection(content.length());
				}
				// The search response arrives in onDataReceived, where firstLoad is already false,
				// so it fills the match list.
				execute(CategoryApi.getTagByCategory(categoryId, content), false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.clear) {
			searchInput.setText("");
			clearContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String result = "";
		// The source view's id decides where the name comes from; any other source returns an
		// empty string.
		switch (parent.getId()) {
		case R.id.matched_listview:
			TagInfo info = matchedAdapter.getItem(position);
			result = info.tagName;
			break;
		case R.id.select_gridview:
			SkillTagAdapter adapter = (SkillTagAdapter) parent.getAdapter();
			LiveTag tag = adapter.getItem(position);
			result = tag.tag;
			break;
		default:
			break;
		}
		returnSkillName(result);
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		// Responses from other endpoints are ignored here.
		if (url.equals("http://api.app.example/app/category/getTagsByCategory")) {
			List<TagInfo> list = (List<TagInfo>) data;
			if (firstLoad) {
				firstLoad = false;
				if (list.size() == 0) {
					selectTextView.setVisibility(View.INVISIBLE);
				} else {
					// Each TagInfo is converted into a LiveTag that carries only the name, because
					// the grid adapters take LiveTag.
					List<LiveTag> datas = new ArrayList<LiveTag>();
					for (TagInfo info : list) {
						LiveTag tag = new LiveTag();
						tag.tag = info.tagName;
						datas.add(tag);
					}
					showTagPages(datas);
					selectTextView.setVisibility(View.VISIBLE);
				}
			} else {
				List<TagInfo> result;
				// At most the first 10 matches are shown.
				if (list.size() > 10) {
					result = list.subList(0, 10);
				} else {
					result = list;
				}
				matchedAdapter.setDataAndNotify(result);
			}
		}
	};

}
