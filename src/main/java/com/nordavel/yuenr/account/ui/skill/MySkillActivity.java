/*
 * Hosts the user's published skills in two tabs, live and micro, and can open on a chosen tab and
 * refresh it. The tab index travels in "extra_which" from showSkill or an activity result.
 * readTabIndex stores it, setupTabs rebuilds the pager, and selectTab switches to that tab and,
 * after a delay, asks its fragment to refresh. A receiver registered for the micro-publish success
 * action reloads the micro tab, either one skill by id or its whole list. The title button starts
 * publishing a micro skill.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.LocalMicroSkill;
import com.nordavel.yuenr.common.adapter.FragmentTabAdapter;
import com.nordavel.yuenr.home.ui.PublishActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

/**
 * 已发布的技能
 *
 */
public class MySkillActivity extends BaseHttpActivity implements View.OnClickListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * -1 means no tab was requested, so selectTab leaves the pager where it is.
     */
    private int tabIndex = -1;
    private FragmentTabAdapter tabAdapter;
    /**
     * Created on the main thread, so the delayed refresh posted by selectTab runs there too.
     */
    private Handler handler = new Handler();

    public static void showSkill(Activity context, int tabIndex) {
        Intent intent = new Intent(context, MySkillActivity.class);
        intent.putExtra("extra_which", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch delivered to this running activity rebuilds the tabs for the new index.
        // Unregistering before registering keeps exactly one registration, which matches the
        // single unregister in onDestroy.
        super.onNewIntent(intent);
        readTabIndex(intent);
        setupTabs();
        IntentFilter filter = new IntentFilter("com.nordavel.yuenr.action.published_micro_success");
        unregisterReceiver(receiver);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithButton(getString(R.string.published_skill), getString(R.string.publish_micro_skill_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishActivity.publish(MySkillActivity.this, 1);
            }
        });
        inflateContent(R.layout.activity_my_skill);
        readTabIndex(getIntent());
        findViews();
        setupTabs();
        IntentFilter filter = new IntentFilter("com.nordavel.yuenr.action.published_micro_success");
        // Stays registered for the activity's lifetime and is released in onDestroy.
        registerReceiver(receiver, filter);
    }

    private void readTabIndex(Intent intent) {
        if (intent != null) {
            // Without the extra the index becomes -1, meaning no tab to select.
            tabIndex = intent.getIntExtra("extra_which", -1);
        }
    }

    private void findViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void setupTabs() {
        Class[] cs = { PublishedLiveSkillFragment.class, PublishedMicroSkillFragment.class };
        String[] titles = { getString(R.string.my_skill_title_for_live), getString(R.string.my_skill_title_for_micro) };
        tabAdapter = new FragmentTabAdapter(this, cs, titles);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        // Uses the adapter's page count as the limit, so every tab's page is kept alive rather
        // than destroyed when offscreen.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());

        selectTab(tabIndex);// 同时会刷新
    }

    /**
     * Selects the given tab at once, then refreshes its fragment 500 ms later. Index 0 casts to
     * the live list fragment and index 1 to the micro list fragment.
     */
    private void selectTab(final int tab) {
        if (tab == -1) {
            return;
        }
        viewPager.setCurrentItem(tab);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (tab) {
                    case 0:
                        ((PublishedLiveSkillFragment) tabAdapter.getItem(tab))
                                .onRefresh();
                        break;
                    case 1:
                        ((PublishedMicroSkillFragment) tabAdapter.getItem(tab))
                                .onRefresh();
                        break;
                    case 2:
                        ((PublishedActivityFragment) tabAdapter.getItem(tab))
                                .onRefresh();
                        break;

                    default:
                        break;
                }
            }
        }, 500);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.nordavel.yuenr.action.published_micro_success".equals(intent.getAction())) {
                try {
                    LocalMicroSkill skill = (LocalMicroSkill) intent
                            .getSerializableExtra("com.nordavel.yuenr.action.published_micro_success");
                    if (tabAdapter == null
                            || tabAdapter.getItem(1) == null) {
                        return;
                    }
                    // A skill with a positive id reloads only that skill in the micro tab (index
                    // 1); a missing skill or an id of 0 or less reloads that tab's whole list
                    // through loadData(false).
                    if (skill != null && skill.id > 0l) {
                        ((BasePublishedSkillFragment) tabAdapter.getItem(1))
                                .reloadSkill(skill.id);
                    } else {
                        ((BasePublishedSkillFragment) tabAdapter.getItem(1))
                                .loadData(false);
                    }
                } catch (Exception ex) {
                    // Any exception from the extra cast or the fragment calls is printed, and the
                    // broadcast is otherwise dropped.
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results with request code 4145 are forwarded to the tab currently showing; other OK
            // results may carry a tab index to switch to and refresh.
            if (requestCode == 4145) {
                tabAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            } else if (data != null) {
                tabIndex = data.getIntExtra("extra_which", -1);
                if (tabIndex != -1) {
                    selectTab(tabIndex);
                }
            }
        }
    }

    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // Only the title back control is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
