/*
 * Supplies fragment pages to a ViewPager from a list of tab entries, each holding a fragment class
 * and an argument Bundle, with titles read by the same position. Tabs come either all at once from
 * the activity constructor or one at a time through addTab.
 */
package com.nordavel.yuenr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabInfo;

public class FragmentTabAdapter extends FragmentPagerAdapter {
	public List<TabInfo> tabs; 
	
	public List<String> titles = new ArrayList<String>();

	public Context context;

	public FragmentTabAdapter(Fragment host) {
		// Using the host's child fragment manager keeps the pages nested inside the host fragment.
		super(host.getChildFragmentManager());
		context = host.getActivity();
		tabs = new ArrayList<TabInfo>();
	}
	public FragmentTabAdapter(FragmentActivity activity, 
			Class<?>[] classes, String[] titles) {
		super(activity.getSupportFragmentManager());
		context = activity;
		tabs = new ArrayList<TabInfo>();
		
		for (Class<?> clazz : classes) {
			TabInfo tab = new TabInfo(this, clazz, null);
			tabs.add(tab);
		}
		for (String title : titles) {
			this.titles.add(title);
		}
		notifyDataSetChanged();
	}

	/**
	 * Title and tab are appended together so that index i of titles names tab i. Adding after the
	 * pager is attached needs notifyDataSetChanged from the caller.
	 */
	public void addTab(Class<?> clazz, Bundle args, String title){
		titles.add(title);
		TabInfo tab = new TabInfo(this, clazz, args);
		tabs.add(tab);
	}
	
	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo tab = tabs.get(position);
		// Each call builds a fresh instance by class name with the tab's args and keeps it in
		// tab.fragment.
		tab.fragment = Fragment.instantiate(context, tab.clazz.getName(), tab.args);
		return tab.fragment;
	}
	@Override 
    public CharSequence getPageTitle(int position) { 
        return titles != null ? titles.get(position) : null; 
    }  

}
