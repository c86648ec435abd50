/*
 * Feeds a ViewPager with fragments built lazily from fragment classes, one tab per class in the
 * order given. The constructor and addTab append TabInfo entries. getItem creates a tab's fragment
 * by reflection the first time its position is asked for, then keeps returning that same instance.
 * Titles are looked up by position in a parallel array.
 */
package com.nordavel.yuenr.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter
{
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	private String[] titles;
	private Context context;

	public FragmentTabAdapter(FragmentActivity activity,
			Class<? extends Fragment>[] tabClasses, String[] titles)
	{
		super(activity.getSupportFragmentManager());
		context = activity;
		this.titles = titles;

		for (Class<?> tabClass : tabClasses)
			tabs.add(new TabInfo(tabClass));
		notifyDataSetChanged();
	}

	public void addTab(Class<?> tabClass)
	{
		TabInfo tabInfo = new TabInfo(tabClass);
		tabs.add(tabInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		TabInfo tabInfo = tabs.get(position);
		// Fragment.instantiate needs a public no-argument constructor on the class; it is passed
		// null arguments, so the new fragment gets no Bundle.
		if (tabInfo.fragment == null)
			tabInfo.fragment = Fragment.instantiate(context,
					tabInfo.tabClass.getName(), null);
		return tabInfo.fragment;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// titles must be at least as long as the tab list; a tab added by addTab past the array's
		// end makes this throw ArrayIndexOutOfBoundsException.
		return titles != null ? titles[position] : null;
	}

	class TabInfo
	{
		private final Class<?> tabClass;
		private Fragment fragment;

		TabInfo(Class<?> tabClass)
		{
			this.tabClass = tabClass;
		}
	}
}
