/*
 * Hosts one of three skill lists, chosen by the "skill_type" extra, which defaults to 1. Type 1
 * fetches micro-skill tags and builds a tabbed pager: a recommend page first, then one page per
 * tag. Types 2 and 3 hide the tabs and put a single fragment in the plain container. Results from
 * started screens are passed on to whichever fragment is showing. The routing depends on the
 * request code matching the skill type.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.MicroTagResult;
import com.nordavel.yuenr.home.ui.PublishActivity;
import com.nordavel.yuenr.live.adapter.LivePageAdapter;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.live.ui.ChildLivePlayBackFragment;
import com.nordavel.yuenr.ui.base.BaseCheckPublishActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.SkillApi;

/**
 * 微技能页面 / 筛选技能页面
 * 
 */
public class SkillListActivity extends BaseCheckPublishActivity {

	/**
	 * Tags from the last micro-tag response; it is cleared and refilled on each response.
	 */
	private List<SkillTag> tags = new ArrayList<SkillTag>();
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private View tapContainer;
	
	private int skillType;
	// 当筛选技能或者高手课程时用
	private Fragment currentFragment;
	
	/**
	 * Null until the micro tags arrive, so result forwarding for type 1 is skipped before then.
	 */
	private LivePageAdapter pageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skillType = getIntent().getIntExtra("skill_type", 1);
		inflateContent(R.layout.activity_micro_skill);

		initViews();
		
		// An unknown type sets no title and shows no content.
		switch (skillType) {
		// 微技能
		case 1:
			showTitleWithButton(getString(R.string.micro_skill_title),
			  	 getString(R.string.micro_skill_publish),
				 new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 PublishActivity.publish(SkillListActivity.this);
					 }
				 });
			requestMicroTags();
			break;
		// 筛选技能
		case 2:
			setTitleText(getString(R.string.sift_skill_name));
			showSiftSkillFragment();
			break;
		// 高手课程
		case 3:
			setTitleText(getString(R.string.home_big_names_courses));
			showBigStarCourseFragment();
			break;
		}
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tapContainer = findViewById(R.id.fl_tap);
	}
	
	private void showSiftSkillFragment() {
		tapContainer.setVisibility(View.GONE);
		findViewById(R.id.fl).setVisibility(View.VISIBLE);
		currentFragment = new SiftSkillFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fl, currentFragment).commit();
	}
	
	private void showBigStarCourseFragment() {
		tapContainer.setVisibility(View.GONE);
		findViewById(R.id.fl).setVisibility(View.VISIBLE);
		currentFragment = new BigStarCourseFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fl, currentFragment).commit();
	}
	
	/**
	 * 将结果转给当前显示的fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 goes to the page currently selected in the pager. Codes 2 and 3 go to the
		// single fragment. Results that are not OK are not forwarded.
		if (requestCode == 1 && resultCode == RESULT_OK && pageAdapter != null) {
			pageAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		} else if ((requestCode == 2 || requestCode == 3) && resultCode == RESULT_OK) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true for every skill type.
	 */
	protected boolean isPublishCheckEnabled() {
		return true;
	}

	/**
	 * 获取微技能标签
	 */
	private void requestMicroTags() {
		this.execute(SkillApi.getMicroTag(), true);
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		// A null or empty tag list still rebuilds the pager, giving just the recommend page.
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/skill/getMicroSkillsTagList")) {
			MicroTagResult result = (MicroTagResult) data;
			tags.clear();
			if (result != null && result.tagList != null && !result.tagList.isEmpty()) {
				tags.addAll(result.tagList);
			}
			this.showMicroTagPages();
		}
	}

	private void showMicroTagPages() {
		// Rebuilt from scratch each time, so a retry does not duplicate pages.
		fragments.clear();
		MicroSkillRecommendFragment recommendFragment = new MicroSkillRecommendFragment();
		Bundle recommend = new Bundle();
		recommend.putString("live_list_tags", getString(R.string.recommend));
		// The recommend page uses list type 1; each tag page below uses type 4 with the tag title
		// as its filter.
		recommend.putInt("live_list_type", 1);
		recommendFragment.setArguments(recommend);
		fragments.add(recommendFragment);
		// 添加微技能分类
		if(!ListUtils.isNullOrEmpty(tags)){
			for (int i = 0; i < tags.size(); i++) {
				Bundle bundle = new Bundle();
				bundle.putString("live_list_tags", tags.get(i).title);
				bundle.putInt("live_list_type", 4);
				// A tag whose id is -100 gets a ChildLivePlayBackFragment; every other tag gets a
				// MicroSkillTagFragment.
				if (tags.get(i).id == -100) {
					ChildLivePlayBackFragment fragment = new ChildLivePlayBackFragment();
					fragment.setArguments(bundle);
					fragments.add(fragment);
				} else {
					MicroSkillTagFragment fragment = new MicroSkillTagFragment();
					fragment.setArguments(bundle);
					fragments.add(fragment);
				}
			}
		}
		pageAdapter = new LivePageAdapter(this, fragments);
		viewPager.setAdapter(pageAdapter);
		// Keeps every page alive offscreen. For example, recommend plus 3 tags makes 4 pages and a
		// limit of 3.
		viewPager.setOffscreenPageLimit(pageAdapter.getCount() - 1);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Marks the first page visible explicitly, since it is shown without a page change.
		recommendFragment.setUserVisibleHint(true);
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		// Fetches the tags again after a failure.
		this.requestMicroTags();
	}
	
}
