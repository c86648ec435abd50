package com.nordavel.yuenr.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nordavel.yuenr.account.ui.skill.MicroSkillRecommendFragment;
import com.nordavel.yuenr.account.ui.skill.MicroSkillTagFragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.nordavel.yuenr.live.ui.ChildLiveFragment;
import com.nordavel.yuenr.live.ui.ChildLivePlayBackFragment;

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
     * Title comes from the page fragment itself; each supported fragment type is checked in turn.
     */
    @Override public CharSequence getPageTitle(int position) {
        if (fragments.get(position) instanceof ChildLiveFragment) {
            return ((ChildLiveFragment) fragments.get(position)).getPageTitle();
        } else if (fragments.get(position) instanceof MicroSkillRecommendFragment) {
            return ((MicroSkillRecommendFragment) fragments.get(position)).getPageTitle();
        } else if (fragments.get(position) instanceof MicroSkillTagFragment) {
            return ((MicroSkillTagFragment) fragments.get(position)).getPageTitle();
        } else if (fragments.get(position) instanceof ChildLivePlayBackFragment) {
            return ((ChildLivePlayBackFragment) fragments.get(position)).getPageTitle();
        }
        return ((ChildLiveFragment) fragments.get(position)).getPageTitle();
    }
}
