/*
 * A main-tab page (pageType 103) showing skill tags for place type 5 as pager tabs. Two fixed
 * tabs, "whole" and "recommend", come first, and fetched tags follow. The tag request is sent as
 * soon as the view is created. setupPager runs only from onDataReceived in this class, and each
 * tab hosts a SiftSkillFragment for its tag id.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.skill.SiftSkillFragment;
import com.nordavel.yuenr.api.data.ResultListData;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.SkillApi;

public class SkillFragment extends MainTabFragment {
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private List<SkillTag> skillTags = new ArrayList<SkillTag>();

	public SkillFragment() {
		super();
		// pageType is set before any lifecycle call, so the base class has it from onCreate on.
		pageType = 103;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this page's title to the base class's titles list.
		titles.add(context.getString(R.string.activity_new));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view must exist first, since it supplies tabContentLayout for the inflate
		// below.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Tabs and pager are inflated into tabContentLayout and attached there.
		bindViews(inflater.inflate(R.layout.fragment_audio_visual, tabContentLayout, true));
		skillTags.add(new SkillTag(0, getString(R.string.whole)));
		skillTags.add(new SkillTag(-1, getString(R.string.recommend)));
		// Requested eagerly with a dialog, with no check on page visibility.
		execute(SkillApi.getSkillsTagList(5), true);
		return view;
	}

	private void bindViews(View parentView) {
		tabStrip = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabs);
		viewPager = (ViewPager) parentView.findViewById(R.id.view_pager);
	}

	@Override
	protected void onDataReceived(String url, Object obj) {
		super.onDataReceived(url, obj);
		if (url.equals("http://api.app.example/app/skill/getSkillsTagList")) {
			ResultListData<SkillTag> resultListData = (ResultListData<SkillTag>) obj;
			// An empty or null result leaves just the fixed tabs; the pager is built either way.
			if (resultListData != null && !resultListData.resultList.isEmpty()) {
				skillTags.addAll(resultListData.resultList);
			}
			setupPager();
		}
	}

	private void setupPager() {
		viewPager.setAdapter(new SkillPagerAdapter(getChildFragmentManager(),
				skillTags));
		// Keeps all tag pages alive, e.g. four tags give a limit of three.
		viewPager.setOffscreenPageLimit(skillTags.size() - 1);
		tabStrip.setViewPager(viewPager);
		// Opens on the fixed recommend tab at index 1.
		viewPager.setCurrentItem(1);
	}

	class SkillPagerAdapter extends FragmentStatePagerAdapter {
		List<SkillTag> tags;

		public SkillPagerAdapter(FragmentManager fm, List<SkillTag> tags) {
			super(fm);
			this.tags = tags;
		}

		@Override
		public Fragment getItem(int position) {
			SkillTag tag = tags.get(position);
			// Every page uses place type 5, matching the tag request.
			return SiftSkillFragment.newInstance(tag.id, 5);
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tags.get(position).title;
		}
	}

}
