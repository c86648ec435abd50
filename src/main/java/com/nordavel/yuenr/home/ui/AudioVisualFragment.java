/*
 * Shows a tabbed pager of micro-skill lists whose tabs come from a server tag request.
 * onCreateView lets the superclass build its layout, inflates this page into tabContentLayout,
 * binds the pager and strip, then requests the tags. The success, error and failure callbacks for
 * the tag URL each rebuild the pages, so the pager appears even when the request fails, just
 * without tag pages. setupPager always places two fixed MicroSkillRecommendFragment pages first
 * and one MicroSkillTagFragment per tag after them, then selects the second page and asks it to
 * load. onRetry re-issues the tag request.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.MicroTagResult;
import com.nordavel.yuenr.account.ui.skill.MicroSkillRecommendFragment;
import com.nordavel.yuenr.account.ui.skill.MicroSkillTagFragment;
import com.nordavel.yuenr.live.adapter.LivePageAdapter;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.SkillApi;

/**
 * 微技能
 **/
public class AudioVisualFragment extends MainTabFragment {

    /**
     * Holds the tags from the latest answer; it is cleared on every success, error or failure
     * before setupPager runs, so tags from an earlier response never survive into a rebuild.
     */
    private List<SkillTag> tagList = new ArrayList<>();
    private LivePageAdapter pageAdapter;
    /**
     * Rebuilt from scratch by each setupPager call; index 1 always holds the second fixed page,
     * which setupPager casts and tells to load.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    public AudioVisualFragment() {
        // pageType is inherited and is set here in the constructor, before onCreate runs.
        pageType = 102;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appends this page's title to the inherited titles list once per onCreate.
        titles.add(getString(R.string.publish_micro_skill));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates into tabContentLayout, so super.onCreateView must run first to set up that
        // container.
        View tabContent = inflater.inflate(R.layout.fragment_audio_visual, tabContentLayout, true);
        bindViews(tabContent);
        // Pages are built only when the tag request answers, so viewPager and tabStrip must be
        // bound before this call.
        requestTags();
        return view;
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // Only the tag-list response is handled here; any other URL goes only to the superclass.
        if (url.equals("http://api.app.example/app/skill/getMicroSkillsTagList")) {
            MicroTagResult result = (MicroTagResult) data;
            tagList.clear();
            // A null result, a null list or an empty list all leave tagList empty, which gives a
            // pager with just the two fixed pages.
            if (result != null && result.tagList != null && !result.tagList.isEmpty()) {
                tagList.addAll(result.tagList);
            }
            setupPager();
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorMessage) {
        super.onErrorResponse(url, errorCode, errorMessage);
        if (url.equals("http://api.app.example/app/skill/getMicroSkillsTagList")) {
            tagList.clear();
            setupPager();
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        super.onRequestFailed(url);
        if (url.equals("http://api.app.example/app/skill/getMicroSkillsTagList")) {
            tagList.clear();
            setupPager();
        }
    }

    private void bindViews(View tabContent) {
        tabStrip = (PagerSlidingTabStrip) tabContent.findViewById(R.id.tabs);
        viewPager = (ViewPager) tabContent.findViewById(R.id.view_pager);
    }

    private void setupPager() {
        fragments.clear();
        // The first fixed page gets list type 2 and the second gets type 1; tag pages get type 4
        // plus the tag id.
        MicroSkillRecommendFragment allFragment = new MicroSkillRecommendFragment();
        Bundle allArguments = new Bundle();
        allArguments.putString("live_list_tags", "全部");
        allArguments.putInt("live_list_type", 2);
        allFragment.setArguments(allArguments);
        fragments.add(allFragment);


        MicroSkillRecommendFragment recommendFragment = new MicroSkillRecommendFragment();
        Bundle recommendArguments = new Bundle();
        recommendArguments.putString("live_list_tags", "推荐");
        recommendArguments.putInt("live_list_type", 1);
        recommendFragment.setArguments(recommendArguments);
        fragments.add(recommendFragment);


        // For example, three tags give five pages: the fixed pages at indices 0 and 1 and tag
        // pages at 2 to 4, each carrying its tag's title and id.
        if (!ListUtils.isNullOrEmpty(tagList)) {
            for (int i = 0; i < tagList.size(); i++) {
                Bundle arguments = new Bundle();
                arguments.putString("live_list_tags", tagList.get(i).title);
                arguments.putInt("live_list_type", 4);
                arguments.putLong("live_list_id", tagList.get(i).id);

                MicroSkillTagFragment fragment = new MicroSkillTagFragment();
                fragment.setArguments(arguments);
                fragments.add(fragment);
            }
        }
        // A new adapter is made on every rebuild and replaces the pager's previous one.
        pageAdapter = new LivePageAdapter(this, fragments);
        viewPager.setAdapter(pageAdapter);
        // A limit of count minus one keeps every page alive once created; five pages give a limit
        // of 4, and the two fixed pages alone give 1.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount() - 1);
        tabStrip.setViewPager(viewPager);
        // Index 1 is always a MicroSkillRecommendFragment, so the cast on the next line holds;
        // that page is told to load right away rather than waiting to be created.
        viewPager.setCurrentItem(1);
        ((MicroSkillRecommendFragment) fragments.get(1)).requestData(true);
    }

    private void requestTags() {
        execute(SkillApi.getMicroTag(), true);
    }

    @Override
    protected boolean shouldCheckNetwork() {
        return true;
    }

    @Override
    protected void onRetry() {
        requestTags();
    }
}
