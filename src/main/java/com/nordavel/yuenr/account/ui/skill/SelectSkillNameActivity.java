/*
 * Lets the user pick a skill name for a category from the server's tags and returns it as
 * "skill_name" with RESULT_OK. The first reply, for an empty keyword, is laid out as pages of
 * twelve grid cells in a ViewPager with a page indicator. Each later reply comes from typing a
 * keyword and fills the list in the search panel. Both replies share one URL, so firstLoad tells
 * them apart.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.IndicatorView;

import java.util.List;

import unnamed.CategoryApi;
import unnamed.MatchedSkillNameAdapter;
import unnamed.TagInfo;
import unnamed.TitleBarClickListener;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;

public class SelectSkillNameActivity extends BaseHttpActivity implements OnPageChangeListener, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView tagListView;
	private ViewPager tagPager;
	private MatchedSkillNameAdapter tagAdapter;
	private ViewPagerAdapter pagerAdapter;
	private IndicatorView pageIndicator;
	
	private View clearButton;
	private View emptyHint;
	
	private EditText keywordEdit;
	private View searchPanel;
	
	private long categoryId;
	
	/**
	 * True until the first tags reply arrives; that reply builds the pages, and later ones fill
	 * the search list.
	 */
	private boolean firstLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "category_id" extra is required, since getExtras() is read without a check.
		categoryId = getIntent().getExtras().getLong("category_id");
		showTitleWithButton(getString(R.string.skill_set_demo_select_title), getString(R.string.cancel_text), new TitleBarClickListener(this));
		inflateContent(R.layout.activity_select_tag);
		bindViews();
		loadTags();
	}
	
	protected void onReload() {
		loadTags();
	}
	
	private void loadTags() {
		load(CategoryApi.getTagByCategory(categoryId, ""));
	}
	
	private void returnSkillName(String skillName) {
		Intent intent = new Intent();
		intent.putExtra("skill_name", skillName);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void bindViews() {
		
		emptyHint = findViewById(R.id.empty_hint);
		
		keywordEdit = (EditText)findViewById(R.id.keyword_edit);
		clearButton = findViewById(R.id.clear_button);
		searchPanel = findViewById(R.id.search_panel);
		
		tagListView = (ListView)findViewById(R.id.tag_list_view);
		tagPager = (ViewPager)findViewById(R.id.tag_view_pager);
		pageIndicator = (IndicatorView)findViewById(R.id.page_indicator);
		
		tagAdapter = new MatchedSkillNameAdapter(this);
		tagListView.setAdapter(tagAdapter);
		tagListView.setOnItemClickListener(this);
		
		clearButton.setOnClickListener(this);
		keywordEdit.addTextChangedListener(this);
		tagPager.setOnPageChangeListener(this);
		
	}
	
	private void showTagPages(List<TagInfo> tags) {
		// pageCount is tags.size() / 12 rounded up, and each page takes the next twelve tags: 25
		// tags make 3 pages holding 0-11, 12-23 and 24. Every page gets its own adapter over a
		// subList view of tags.
		int pageCount = 0;
		if (tags.size()%12 == 0) { pageCount = tags.size()/12; }
		else { pageCount = tags.size()/12 + 1; }
		View[] pageViews = new View[pageCount];
		for (int i=0;i<pageCount;i++) {
			GridView gridView = (GridView)getLayoutInflater().inflate(R.layout.page_tag, null);
			int fromIndex = i * 12;
			int toIndex = fromIndex + 12 < tags.size() ? fromIndex + 12 : tags.size(); 
			List<TagInfo> tagList = tags.subList(fromIndex, toIndex);
			MatchedSkillNameAdapter pageAdapter = new MatchedSkillNameAdapter(this);
			pageAdapter.setData(tagList);
			gridView.setAdapter(pageAdapter);
			gridView.setOnItemClickListener(this);
			pageViews[i] = gridView;
		}
		pagerAdapter = new ViewPagerAdapter(pageViews);
		tagPager.setAdapter(pagerAdapter);
		pageIndicator.setSelectSkillName(pageCount);
		if (pageCount == 1) {
			pageIndicator.setVisibility(View.INVISIBLE);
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
		pageIndicator.setChecked(position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		String str = s.toString();
		// An empty field hides the search panel and the clear button and sends no request.
		if(StringUtils.isEmpty(str)){
			searchPanel.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
		} else {
			searchPanel.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			String keyword = str;
			// The keyword is filtered and cut to 14 formatted units. If that changes it, the field
			// is rewritten and the cursor put at its end, and the rewrite runs this method again
			// with the cleaned text.
			String filteredKeyword = StringUtils.stringFilter(keyword);
			int length = TextFormatUtils.getFormatedLength(filteredKeyword);
			if (length > 14) {
				filteredKeyword = TextFormatUtils.getStringForNum(14, filteredKeyword);
			}
			if (!filteredKeyword.equals(keyword)) {
				keywordEdit.setText(filteredKeyword);
				keywordEdit.setSelection(filteredKeyword.length());
				keyword = filteredKeyword;
			}
			execute(CategoryApi.getTagByCategory(categoryId, keyword), false);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.clear_button:
			// Clearing the field goes through afterTextChanged, which hides the search panel.
			keywordEdit.setText("");
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stays empty for a parent with neither id.
		String selName = "";
		switch (parent.getId()) {
		case R.id.tag_list_view:
			selName = tagAdapter.getItem(position).tagName;
			break;
		// Each page's grid has its own adapter, so the name is read from the clicked grid's
		// adapter rather than from tagAdapter.
		case R.id.grid_view:
			selName = ((MatchedSkillNameAdapter) parent.getAdapter()).getItem(position).tagName;
			break;
		}
		returnSkillName(selName);
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/category/getTagsByCategory")) {
			List<TagInfo> tags = (List<TagInfo>)data;
			if(firstLoad){//初始加载
				firstLoad = false;
				// No tags make the hint invisible; any tags make it visible.
				if (tags.size()==0) {
					emptyHint.setVisibility(View.INVISIBLE);
				}else {
					emptyHint.setVisibility(View.VISIBLE);
				}
				showTagPages(tags);
			}else {
				List<TagInfo> tagList = tags;
				// Search results are cut to their first ten.
				if (tags.size() > 10) {
					tagList = tags.subList(0, 10);
				}
				tagAdapter.setDataAndNotify(tagList);
			}
		}
	}
}
