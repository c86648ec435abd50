/*
 * Shows the user's collected skills in two swipeable tabs, live and micro, each holding a
 * SkillCollectionFragment. The pager adapter creates each tab's fragment by mapping the tab title
 * back to a numeric type through toTabType. The titles array therefore sets both the tab order and
 * the type each tab loads.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.fragment.SkillCollectionFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

/**
 * 收藏页面
 *
 */
public class MyCollectionsActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlainTitle(getString(R.string.text_collection));
        inflateContent(R.layout.activity_my_collections);
        setupTabs();
    }

    private void setupTabs() {

        String[] titles = { getString(R.string.my_skill_title_for_live),
                getString(R.string.my_skill_title_for_micro) };
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new SkillPagerAdapter(getSupportFragmentManager(),
                titles));
        // With only two tabs, a limit of 2 keeps both pages alive once created.
        pager.setOffscreenPageLimit(2);
        tabs.setViewPager(pager);
    }

    class SkillPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public SkillPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
            // so each tab's fragment is built once per fragment manager.
            return SkillCollectionFragment.newInstance(toTabType(titles[position]));
        }

        @Override
        public int getCount() {
            // A null titles array gives zero pages.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Compares against the same string resources used for the titles: the live title gives 2,
         * the micro title gives 1, and anything else gives -1.
         */
        private int toTabType(String skillName) {
            if (skillName.equals(getString(R.string.my_skill_title_for_live))) {
                return 2;
            }
            if (skillName.equals(getString(R.string.my_skill_title_for_micro))) {
                return 1;
            }
            return -1;
        }
    }
}
