/*
 * Shows skill tags as pager tabs: two fixed tabs, "whole" (id 0) and "recommend" (id -1), followed
 * by tags fetched for placeType. The request waits until the view exists and the page is visible,
 * except for placeType 50, which loads at once. setupPager runs on success, error and failure
 * alike, so the pager always gets built. Each tab hosts a SiftSkillFragment built from the tag id
 * and the place type.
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
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.SkillApi;

public class SkillCategoryFragment extends BaseHttpFragment{
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private int placeType;
	private List<SkillTag> skillTags = new ArrayList<SkillTag>();
	/**
	 * pageReady stops setUserVisibleHint from requesting before views are bound; loadSkillTags
	 * clears needsLoad so visibility changes do not repeat the request.
	 */
	private boolean pageReady = false,needsLoad=true;
	
	/**
	 * placeType travels in the arguments under "placeType" and is read back by readArguments in
	 * onCreateView.
	 */
	public static SkillCategoryFragment newInstance(int placeType){
		SkillCategoryFragment fragment = new SkillCategoryFragment();
		Bundle args = new Bundle();
		args.putInt("placeType", placeType);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void readArguments(){
		Bundle args = getArguments();
		placeType = args.getInt("placeType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		readArguments();
		// Fixed tabs go first; fetched tags are appended after them in onDataReceived.
		skillTags.add(new SkillTag(0, getString(R.string.whole)));
		skillTags.add(new SkillTag(-1, getString(R.string.recommend)));
		pageReady = true;
		View view = addContentView(inflater, R.layout.fragment_audio_visual);
		bindViews(view);
		// placeType 50 loads at once; other types load now if already reported visible, else wait
		// for setUserVisibleHint to report the page visible.
		if(placeType==50 || (getUserVisibleHint() && needsLoad))
			loadSkillTags(true);
		pageReady = true;
		return view;
	}
	
	@Override
	protected void onDataReceived(String url, Object obj) {
		super.onDataReceived(url, obj);
		if (url.equals("http://api.app.example/app/skill/getSkillsTagList")) {
			ResultListData<SkillTag> resultListData = (ResultListData<SkillTag>) obj;
			// A null or empty result leaves only the two fixed tabs, but the pager is still built.
			if(resultListData != null && !resultListData.resultList.isEmpty()){
				skillTags.addAll(resultListData.resultList);
			}
			setupPager();
		} 
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(pageReady && isVisibleToUser && needsLoad)
			loadSkillTags(true);
	}
	
	/**
	 * Sends the request through execute and clears needsLoad; onRetry calls this directly,
	 * bypassing the flag.
	 */
	protected void loadSkillTags(boolean needsDialog) {
		execute(SkillApi.getSkillsTagList(placeType), needsDialog);
		needsLoad = false;
	}
	
	@Override
	protected void onErrorResponse(String url, String errorCode,
			String errorMsg) {
		super.onErrorResponse(url, errorCode, errorMsg);
		if (url.equals("http://api.app.example/app/skill/getSkillsTagList")) {
			// Errors still build the pager with the fixed tabs, so the page is not left blank.
			setupPager();
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		super.onRequestFailed(url);
		if (url.equals("http://api.app.example/app/skill/getSkillsTagList")) {
			// Same fallback as for an error response.
			setupPager();
		}
	}
	
	private void bindViews(View parentView){
		tabStrip = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabs);
		viewPager = (ViewPager) parentView.findViewById(R.id.view_pager);
	}
	
	private void setupPager(){
		viewPager.setAdapter(new SkillCategoryPagerAdapter(getChildFragmentManager(), skillTags));
		// Keeps every page alive, e.g. five tags give a limit of four; the two fixed tabs make the
		// limit at least one.
		viewPager.setOffscreenPageLimit(skillTags.size()-1);
		tabStrip.setViewPager(viewPager);
		// Opens on index 1, the fixed recommend tab.
		viewPager.setCurrentItem(1);
	}
	
	@Override
	protected void onRetry() {
		loadSkillTags(true);
	}
	
	
	/**
	 * Shares the fragment's skillTags list, so each page maps to the tag at the same position.
	 */
	class SkillCategoryPagerAdapter extends FragmentStatePagerAdapter{
		List<SkillTag> tags;
		
		public SkillCategoryPagerAdapter(FragmentManager fm, List<SkillTag> tags) {
			super(fm);
			this.tags = tags;
		}

		@Override
		public Fragment getItem(int position) {
			SkillTag tag = tags.get(position);
			SiftSkillFragment fragment=null;
			// Types 1, 2, 3 and 5 are passed through; any other value, including 50, falls back to
			// 1.
			switch (placeType) {
			case 1:
				fragment = SiftSkillFragment.newInstance(tag.id, 1);
				break;
			case 2:
				fragment = SiftSkillFragment.newInstance(tag.id, 2);
				break;
			case 3:
				fragment = SiftSkillFragment.newInstance(tag.id, 3);
				break;
			case 5:
				fragment = SiftSkillFragment.newInstance(tag.id, 5);
				break;
			default:
				fragment = SiftSkillFragment.newInstance(tag.id, 1);
				break;
			}
			return fragment;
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
