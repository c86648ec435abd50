/*
 * Shows a first-run pager of three guide images that auto-scrolls and leads on to the main or
 * login screen. The browse link always opens the main screen. The adapter's start click opens the
 * main screen for a logged-in user; otherwise it opens the guide login screen, clears the app's
 * Rong connected flag and disconnects the IM client. Both paths finish this activity.
 */
package com.nordavel.yuenr.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.adapter.GuideRecyclingPagerAdapter;
import com.nordavel.yuenr.ui.base.BaseUserActivity;
import com.nordavel.yuenr.view.AutoScrollViewPager;

import io.rong.imkit.RongIM;

public class GuideActivity extends BaseUserActivity implements View.OnClickListener, GuideRecyclingPagerAdapter.OnStartClickListener {
    private static final int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private AutoScrollViewPager viewPager;

    boolean showImageRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_guide);
        setSwipeBackEnable(false);
        initViews();
    }


    private void initViews() {
        viewPager = (AutoScrollViewPager) findViewById(R.id.vp_guide);
        findViewById(R.id.tv_browse).setOnClickListener(this);
        GuideRecyclingPagerAdapter pagerAdapter = new GuideRecyclingPagerAdapter(this);
        pagerAdapter.setOnStartClickListener(this);
        showImageRes = true;
        pagerAdapter.setImageRes(guideImages);
        pagerAdapter.setIsShowImageRes(showImageRes);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers all three guide images, so none of them is dropped while paging.
        viewPager.setOffscreenPageLimit(3);
        // Sets an interval of 5000 ms between automatic page turns.
        viewPager.setInterval(5000L);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_browse:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected boolean isNetworkRequired() {
        // Returning false marks this screen as usable without a network.
        return false;
    }

    @Override
    public void onStartClick() {
        if (getYYApplication().isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GuideLoginActivity.class));
            getYYApplication().rongConnected = false;
            RongIM.getInstance().disconnect();
        }
        finish();
    }
}
