/*
 * Builds a five-page ViewPager of fragments and a row of image tabs created in code, and keeps the
 * two in step: page changes repaint the icons through selectTab, and tab clicks move the pager to
 * the tab's index. onResume may jump to a page given by the application's targetTab and then
 * clears it. The account fragment is held in a field so that cropped images reach its
 * uploadAvatar. Login action 1 opens the publish screen.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.AccountFragment;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.live.ui.LiveFragment;
import com.nordavel.yuenr.ui.base.BaseUpdateActivity;

/**
 * 主页面：首页、直播、微技能、活动、我的 五个标签
 */
public class MainActivity extends BaseUpdateActivity {
    /**
     * Both icon arrays are indexed by tab position, so their order and length must match the
     * fragments array; selectTab reads them by child index.
     */
    private static final int[] TAB_NORMAL = {R.drawable.main_tab_home_normal, R.drawable.main_tab_live_normal,
            R.drawable.main_tab_audio_visual_normal, R.drawable.main_tab_skill_normal,
            R.drawable.main_tab_account_normal};
    private static final int[] TAB_SELECTED = {R.drawable.main_tab_home_selected, R.drawable.main_tab_live_selected,
            R.drawable.main_tab_audio_visual_selected, R.drawable.main_tab_skill_selected,
            R.drawable.main_tab_account_selected};

    private ViewPager viewPager;
    private LinearLayout tabLayout;
    private AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        inflateContent(R.layout.activity_main);

        // 重建时复用 FragmentPagerAdapter 已恢复的"我的"页面
        Fragment restoredAccount = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + 4);
        // The tag follows FragmentPagerAdapter's naming for position 4. After recreation the
        // adapter reuses the restored fragment instead of calling getItem, so the field must point
        // to that same instance for onImageCropped to reach the page on screen.
        accountFragment = restoredAccount instanceof AccountFragment
                ? (AccountFragment) restoredAccount : new AccountFragment();
        final Fragment[] fragments = {new HomeFragment(), new LiveFragment(), new AudioVisualFragment(),
                new SkillFragment(), accountFragment};
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // A limit of four keeps all five pages alive once created, so switching tabs does not
        // destroy a page's views.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // After recreation getItem runs only for pages that were not restored, so the new
                // fragments here for those positions go unused.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // 底部标签栏，每个标签一个图标
        tabLayout = (LinearLayout) findViewById(R.id.main_show);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < fragments.length; i++) {
            ImageView tab = new ImageView(this);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab's index among its siblings is its page number; false switches without
                    // the scroll animation.
                    viewPager.setCurrentItem(tabLayout.indexOfChild(v), false);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // onPageSelected does not fire for the first page when the adapter is set, so the initial
        // icons are set here.
        selectTab(0);

        checkVersion(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // backToMainActivity 指定的标签：1 首页，4 我的
        switch (getYYApplication().targetTab) {
            case 1:
                viewPager.setCurrentItem(0, false);
                break;
            case 4:
                viewPager.setCurrentItem(4, false);
                break;
            default:
                break;
        }
        // It is cleared so the jump happens on this resume only.
        getYYApplication().targetTab = 0;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((ImageView) tabLayout.getChildAt(i)).setImageResource(i == position ? TAB_SELECTED[i] : TAB_NORMAL[i]);
        }
    }

    /**
     * 首页发布按钮：登录后进入发布页
     */
    public void publishSkill() {
        // Action code 1 is the one onLoginSuccess checks before opening the publish screen.
        checkLoginThen(1);
    }

    @Override
    protected void onLoginSuccess(int action) {
        super.onLoginSuccess(action);
        if (action == 1) {
            PublishActivity.publish(this);
        }
    }

    /**
     * 我的页面选择的头像，裁剪后上传
     */
    @Override
    protected void onImageCropped(ImageFile imageFile) {
        accountFragment.uploadAvatar(imageFile);
    }

    /**
     * 标签页各自处理无网络的情况
     */
    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    @Override
    public void cancelUpdate() {
        // 取消可选更新，留在主页面
    }
}
