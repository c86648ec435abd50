/*
 * Fetches the labels of one category, given by id and title in the launching intent, and shows one
 * tab per label, each holding a ChildClassificationFragment. The pager and tab strip are set up
 * only after the label response arrives, in setupPager. If no labels are held after the response,
 * the screen shows the empty text and hides the tab strip. onRetry sends the label request again.
 */
package com.nordavel.yuenr.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Label;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryApi;
import unnamed.PagedListResult;
import unnamed.ListUtils;

public class ClassificationActivity extends BaseHttpActivity {
    private String categoryId;
    private String categoryTitle;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LabelPagerAdapter pagerAdapter;
    /**
     * Passed to the pager adapter by reference, so the adapter sees the labels added before
     * setupPager runs.
     */
    private List<Label> labels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.fragment_live);
        readIntent();
        initViews();
        loadLabels();
    }

    private void readIntent() {
        categoryId = getIntent().getStringExtra("extra_classification_id");
        categoryTitle = getIntent().getStringExtra("extra_classification_title");
    }

    private void initViews() {
        setTitleText(categoryTitle);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    private void setupPager() {
        pagerAdapter = new LabelPagerAdapter(getSupportFragmentManager(), labels);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps every other label page alive, so switching tabs does not destroy a tab's fragment
        // and the rows it has loaded.
        viewPager.setOffscreenPageLimit(labels.size() - 1);
    }

    @Override
    protected void onRequestFailed(String apiName) {
        super.onRequestFailed(apiName);
    }

    @Override
    protected void onErrorResponse(String apiName, String errorCode, String errorMessage) {
        super.onErrorResponse(apiName, errorCode, errorMessage);
    }

    @Override
    protected void onDataReceived(String apiName, Object result) {
        super.onDataReceived(apiName, result);
        if (apiName.equals("http://api.app.example/app/category/getCategoryLabel")) {
            PagedListResult labelsList = (PagedListResult) result;
            // Items are added only when the response reports success. The list as a whole then
            // decides between the empty text and the pager.
            if (labelsList.isSuccess()) {
                labels.addAll(labelsList.items);
            }
            if (ListUtils.isNullOrEmpty(labels)) {
                showNoDataWithText(getString(R.string.label_list_data_empty));
                tabStrip.setVisibility(View.GONE);
            } else {
                setupPager();
            }
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        loadLabels();
    }

    private void loadLabels() {
        execute(CategoryApi.getCategoryLabel(categoryId), true);
    }

    @Override
    protected boolean isNetworkRequired() {
        return true;
    }

    /**
     * Builds a new ChildClassificationFragment per position from that label's title and id. The
     * position is passed along so that only the first tab loads at once.
     */
    static class LabelPagerAdapter extends FragmentStatePagerAdapter {
        private List<Label> labels;

        public LabelPagerAdapter(FragmentManager fm, List<Label> list) {
            super(fm);
            this.labels = list;
        }

        /**
         * Swaps the list reference. The pager picks up the change only after notifyDataSetChanged.
         */
        public void setTags(List<Label> labels) {
            this.labels = labels;
        }

        @Override
        public Fragment getItem(int position) {
            return ChildClassificationFragment.newInstance(labels.get(position).title, labels.get(position).id, position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero tabs.
            return labels == null ? 0 : labels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return labels.get(position).title;
        }

        /**
         * POSITION_NONE reports every existing page as moved, so notifyDataSetChanged makes the
         * pager recreate all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
