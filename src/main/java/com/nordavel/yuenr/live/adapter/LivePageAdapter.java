package com.nordavel.yuenr.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments; the list is kept by reference, not copied.
 */
public class LivePageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    /**
     * Use this constructor when the pager sits inside a fragment, so the pages go through its
     * child fragment manager.
     */
    public LivePageAdapter(Fragment fragment, List<Fragment> pages) {
        super(fragment.getChildFragmentManager());
        fragments = pages;
    }

    public LivePageAdapter(FragmentActivity activity, List<Fragment> pages) {
        super(activity.getSupportFragmentManager());
        fragments = pages;
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }


    /**
     * Title comes from the page's arguments: the tab strip asks for it before the page is
     * created, when the fragment's own title field is still empty.
     */
    @Override public CharSequence getPageTitle(int position) {
        return fragments.get(position).getArguments().getString("live_list_tags");
    }
}
