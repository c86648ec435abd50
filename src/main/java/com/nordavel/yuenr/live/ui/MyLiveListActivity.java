/*
 * Hosts the user's live list as two tabs, ongoing and finished, each backed by a MyLiveFragment.
 * setupTabs builds parallel lists of titles and tab types, where index i of both lists describes
 * one page, and hands them to a TabPagerAdapter that creates the fragments. The tab strip is then
 * bound to the ViewPager, so initViews must run first to find both views.
 */
package com.nordavel.yuenr.live.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.nordavel.yuenr.R;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直播间列表界面
 */
public class MyLiveListActivity extends BaseHttpActivity {

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.text_live_history));
        inflateContent(R.layout.activity_my_live_list);
        initViews();
        setupTabs();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    /**
     * 设置标签页
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.ongoing));
        titles.add(getString(R.string.finished));
        List<String> tabTypes = new ArrayList<>();
        tabTypes.add("1");
        tabTypes.add("2");
        // Titles and tab types are parallel lists; the type string "1" or "2" at the same index as
        // a title becomes that fragment's tab type.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, tabTypes);
        viewPager.setAdapter(tabPagerAdapter);
        tabStrip.setViewPager(viewPager);
    }


    /**
     * The page count comes from titles, so tabTypes needs an entry at every index of titles. Only
     * the three-argument constructor sets these lists.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {

        List<String> titles;
        List<String> tabTypes;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public TabPagerAdapter(FragmentManager fm, List<String> titles, List<String> tabTypes) {
            super(fm);
            this.titles = titles;
            this.tabTypes = tabTypes;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter can destroy off-screen pages and ask for them again, so
            // each fragment carries its title and tab type in its arguments.
            return MyLiveFragment.newInstance(titles.get(position), tabTypes.get(position));
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
