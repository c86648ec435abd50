package com.nordavel.yuenr.moment.adapter;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.nordavel.yuenr.adapter.FragmentTabAdapter;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.moment.ui.ChildMomentFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryProvider;

public class MomentPageAdapter extends FragmentTabAdapter {

	public List<ChildMomentFragment> fragments = new ArrayList<ChildMomentFragment>();
	CategoryProvider categoryProvider;
	private boolean needsRefresh = false;

	public MomentPageAdapter(Fragment host) {
		super(host);
		this.context = host.getActivity();
	}

	/**
	 * Needs at least two tabs and two titles, otherwise subList throws IndexOutOfBoundsException.
	 */
	public void removeCategoryPage() {
		// keep only the first two pages
		tabs = tabs.subList(0, 2);
		titles = titles.subList(0, 2);
	}

	public void removePage(int position) {
		tabs.remove(position);
		titles.remove(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// While needsRefresh is set, every page reports POSITION_NONE, so the pager drops and
		// recreates all its pages.
		if (needsRefresh) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ChildMomentFragment fragment = (ChildMomentFragment) super
				.instantiateItem(container, position);
		// The flag is cleared by the first page created after notifyFragment.
		if (needsRefresh) {
			needsRefresh = false;
		}
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		ChildMomentFragment fragment = (ChildMomentFragment) super
				.getItem(position);
		// Pages are kept by position so that notifyFragment can refresh them later.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragments.set(position, fragment);
		Log.i("moment_log", "map.put " + position);
		return fragment;
	}

	public void notifyFragment(CategoryProvider categoryProvider) {
		// Set before notifyDataSetChanged so that getItemPosition returns POSITION_NONE during
		// that pass. Each tab and page is first pointed at its category, so that a page that the
		// pass builds again loads that category. Titles are then rebuilt for every tab that has a
		// matching category.
		needsRefresh = true;
		this.categoryProvider = categoryProvider;
		for (int i = 0; i < tabs.size() && i < categoryProvider.getCount(); i++) {
			long categoryId = categoryProvider.getItem(i).id;
			tabs.get(i).args.putLong("category_id", categoryId);
			if (i < fragments.size() && fragments.get(i) != null) {
				fragments.get(i).getArguments().putLong("category_id", categoryId);
			}
		}
		notifyDataSetChanged();
		titles.clear();
		for (int i = 0; i < tabs.size(); i++) {
			ChildMomentFragment fragment = i < fragments.size() ? fragments.get(i) : null;
			if (i < categoryProvider.getCount()) {
				Category category = categoryProvider.getItem(i);
				if (fragment != null) {
					fragment.refresh(category.id);
				}
				titles.add(category.name);
				Log.i("moment_log", "notifyFragment refresh  " + i + " "
						+ category.name);
			}
		}
	}
}
