/*
 * Shows a tabbed pager of live-stream skill tags inside the main tab layout. When the view is
 * created, the tag list is cleared and a tag request is sent. A successful response appends the
 * returned tags. Success, failure and error responses for that endpoint all end in setupPager.
 * setupPager either shows the empty view or builds a fresh adapter over the shared skillTags list.
 * A retry sends the request again without clearing the list.
 */
package com.nordavel.yuenr.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.ui.MainTabFragment;
import com.nordavel.yuenr.live.model.LiveTagResult;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveApi;
import unnamed.ListUtils;

public class LiveFragment extends MainTabFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private SkillTagPagerAdapter pagerAdapter;
    private View emptyView;
    /**
     * This list outlives the view and is the same list the pager adapter reads, so onCreateView
     * clears it before each new request.
     */
    private List<SkillTag> skillTags = new ArrayList<>();

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles.add(getString(R.string.live));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The live layout is attached inside tabContentLayout, so the root returned by super wraps
        // it.
        bindViews(inflater.inflate(R.layout.fragment_live, tabContentLayout, true));
        // Clearing before loading keeps tags from an earlier view from showing up again next to
        // the new response.
        resetTags();
        loadTags();
        return rootView;
    }

    @Override protected boolean shouldCheckNetwork() {
        return true;
    }

    @Override protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.liveapp.example/app/lvb/getUserTagList")) {
            LiveTagResult tags = (LiveTagResult)data;
            // A null result, a null list or an empty list adds nothing, so setupPager then shows
            // the empty view unless tags are already held.
            if (tags != null && tags.tagList != null && !tags.tagList.isEmpty()) {
                skillTags.addAll(tags.tagList);
            }

            setupPager();
        }
    }

    @Override protected void onRequestFailed(String url) {
        super.onRequestFailed(url);
        if (url.equals("http://api.liveapp.example/app/lvb/getUserTagList")) {
            // A failed request still calls setupPager, so the screen switches to either the empty
            // view or the pager over tags already held.
            setupPager();
        }
    }

    @Override protected void onErrorResponse(String url, String errorCode, String msg) {
        super.onErrorResponse(url, errorCode, msg);
        if (url.equals("http://api.liveapp.example/app/lvb/getUserTagList")) {
            // An error response is handled the same way as a failed request.
            setupPager();
        }
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override protected void onRetry() {
        super.onRetry();
        loadTags();
    }

    private void bindViews(View view) {
        viewPager = (ViewPager)view.findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        emptyView = view.findViewById(R.id.live_empty);
    }

    private void resetTags() {
        if (skillTags == null) {
            skillTags = new ArrayList<>();
        } else {
            skillTags.clear();
        }
    }

    private void setupPager() {
        if (ListUtils.isNullOrEmpty(skillTags)) {
            emptyView.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);

            // A new adapter is built on every call; it keeps a reference to skillTags itself, not
            // a copy, so changes to that list are what the pager reads.
            pagerAdapter = new SkillTagPagerAdapter(getChildFragmentManager(), skillTags);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);

            // Opens on the second tab; with a single tag, ViewPager clamps this to the only page.
            viewPager.setCurrentItem(1);
            // Keeps every other page alive, e.g. 4 tags give a limit of 3; ViewPager raises any
            // value below 1 to 1.
            viewPager.setOffscreenPageLimit(skillTags.size() - 1);
        }
    }

    /**
     * Sends the tag request through the base class; responses are matched by URL in the callbacks
     * above.
     */
    private void loadTags() {
        execute(LiveApi.getLiveRecommendedTag(), true);
    }

    /**
     * Serves one ChildLiveFragment per tag, created with the tag's title and its position in the
     * list.
     */
    static class SkillTagPagerAdapter extends FragmentStatePagerAdapter {
        private List<SkillTag> tags;
        public SkillTagPagerAdapter(FragmentManager fm, List<SkillTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override public CharSequence getPageTitle(int position) {
            return tags.get(position).title;
        }

        @Override public Fragment getItem(int position) {
            return ChildLiveFragment.newInstance(tags.get(position).title, 4, position);
        }

        @Override public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        /**
         * Returning POSITION_NONE makes ViewPager discard and rebuild every page whenever the
         * adapter reports a data change.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
