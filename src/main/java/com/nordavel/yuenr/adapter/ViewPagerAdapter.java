/*
 * Serves ready-made views as ViewPager pages, taken from either an array or a List, with optional
 * titles from an array or a List. Every lookup checks the array first and falls back to the list,
 * so the constructor used decides the count, the pages and the titles.
 */
package com.nordavel.yuenr.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private View[] viewArray;
	private List<View> viewList;

	private String[] titleArray;
	private List<String> titleList;

	public ViewPagerAdapter(View[] views) {
		viewArray = views;
	}

	public ViewPagerAdapter(View[] views, String[] titles) {
		viewArray = views;
		titleArray = titles;
	}

	public ViewPagerAdapter(List<View> views, List<String> titles) {
		viewList = views;
		titleList = titles;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (viewArray != null) {
			view = viewArray[position];
		} else if (viewList != null) {
			view = viewList.get(position);
		}

		// The view itself is returned as the page key, which isViewFromObject matches by identity.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = null;
		if (viewArray != null) {
			view = viewArray[position];
		} else if (viewList != null) {
			view = viewList.get(position);
		}

		// The view is found again by position; the key object passed in is not used.
		container.removeView(view);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (viewArray != null) {
			count = viewArray.length;
		} else if (viewList != null) {
			count = viewList.size();
		}
		return count;
	}
	
	public View getItem(int position) {
		return viewArray != null ? viewArray[position] : 
			viewList != null ? viewList.get(position) : null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override 
    public CharSequence getPageTitle(int position) { 
        // The one-argument constructor sets no titles, so every title is null in that case.
        return titleArray != null ? titleArray[position] :
        	titleList != null ? titleList.get(position) : null; 
    }  
}
