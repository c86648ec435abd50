/*
 * Serves a fixed array of prebuilt views as pager pages. It attaches the view at a position when
 * the pager asks for it and detaches it when the page is dropped. Titles come from an optional
 * parallel array.
 */
package com.nordavel.yuenr.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {
	private View[] views;
	private String[] titles;

	public ViewPagerAdapter(View[] views) {
		this.views = views;
	}

	public ViewPagerAdapter(View[] views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views[position];
		container.addView(view);

		return view;
	}
	
	public View getItem(int position){
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes views[position] rather than the object argument; both are the same view because
		// instantiateItem returns views[position].
		container.removeView(views[position]);
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null ? titles[position] : null;
	}
}
