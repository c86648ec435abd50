/*
 * Hosts two tabs in a ViewPager, the user's requirements and the user's bids, with a title action
 * handled by RequirementListRightClickListener. Location is not needed on this screen. An OK
 * result for request code 1 switches to the first tab and reloads it from offset 0.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.adapter.FragmentTabAdapter;
import com.nordavel.yuenr.ui.base.BaseSetLocationActivity;

import unnamed.RequirementListRightClickListener;

public class MyRequirementListActivity extends BaseSetLocationActivity {

    private FragmentTabAdapter tabAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_my_requirement_list);
        initTabs();
        setupTitleTabsWithAction(viewPager, null, getString(R.string.requirement_my), new RequirementListRightClickListener(this), false);
    }

    protected boolean isLocationNeeded() {
        return false;
    }

    private void initTabs() {
        initLocationViews();
        viewPager = (ViewPager) findViewById(R.id.vp_requirement_list);
        String[] titles = {getString(R.string.my_requirement), getString(R.string.my_bid)};
        Class[] classes = {MyRequirementFragment.class, MyJoinRequirementFragment.class};
        tabAdapter = new FragmentTabAdapter(this, classes, titles);
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            viewPager.setCurrentItem(0);
            // resetOffsetAndRequest reloads with a progress dialog, unlike a pull refresh.
            MyRequirementFragment fragment = (MyRequirementFragment) tabAdapter.getItem(0);
            fragment.resetOffsetAndRequest();
        }
    }
}
