/*
 * Shows a paged, pull-to-refresh list of skills for one list type, twenty at a time. Subclasses
 * supply the list type and the request. onRefresh resets pageOffset to 0 and onLoadMore raises it
 * by 20 before each request, and onDataReceived replaces or appends rows according to that offset.
 * The first load runs once, when the fragment is visible and its view exists. An item click
 * remembers the opened skill, so results from the detail screen can update its play count and
 * recommendation count.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.ApiRequest;
import unnamed.LiveListCallback;
import unnamed.SkillListAdapter;

public abstract class BaseSkillListFragment extends BaseHttpFragment implements LiveListCallback,
        AdapterView.OnItemClickListener {
    /**
     * Set to 5, this field picks the activity empty text. getListType() drives everything else.
     */
    protected int listType;
    private PullToRefreshListView listView;
    private View emptyLayout;
    /**
     * Offset of the page being requested: 0 for a refresh, then 20, 40 and so on for each
     * load-more.
     */
    protected int pageOffset = 0;

    private List<Skill> skills = new ArrayList<>();
    private SkillListAdapter adapter;
    private Skill selectedSkill;
    private boolean viewCreated = false;
    private boolean needsLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_base_skill);
        initViews(view);
        viewCreated = true;
        // A list that no pager hides (added on its own, as SkillListActivity does) loads at once.
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

    protected abstract int getListType();

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // getListType() 1 gets the micro-skill empty text. For any other type, the listType field
        // chooses between the two other texts.
        if (getListType() == 1) {
            ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(
                    getString(R.string.micro_skill_no_data));
        } else {
            ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(
                    listType == 5 ? getString(R.string.activity_no_data_tag) : getString(R.string.sift_skill_no_data_tag));
        }
        adapter = new SkillListAdapter(getActivity(), getListType());
        adapter.setData(skills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
    }

    protected abstract ApiRequest getListApi();

    private void loadData(boolean showProgress) {
        execute(getListApi(), showProgress);
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // For example, after two load-mores the offset is 40, which requests the third page.
        pageOffset += 20;
        loadData(false);
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        if (url.equals("http://api.app.example/app/skill/getSiftSkills")
                || url.equals("http://api.app.example/app/skill/getMicroSkills")
                || url.equals("http://api.app.example/app/skill/getSkillByCategoryID")
                || url.equals("http://api.app.example/app/skill/getBigStarCourseSkill")) {
            ResultListData resultListData = (ResultListData) result;
            // Offset 0 is a refresh, whose spinner ends; other offsets end the load-more one.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
            }
            // A total of 0 shows the empty layout, even on a load-more, and leaves the list data
            // untouched.
            if (resultListData.totalSize == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // Offset 0 replaces the list. Other offsets append.
                if (pageOffset == 0) {
                    skills.clear();
                }
                skills.addAll(resultListData.resultList);
                this.adapter.notifyDataSetChanged();
                // Load-more stays on while fewer skills are held than the server's total. For
                // example, holding 40 of 45 allows one more page.
                listView.setCanLoadMore(skills.size() < resultListData.totalSize);
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        if (url.equals("http://api.app.example/app/skill/getSiftSkills")
                || url.equals("http://api.app.example/app/skill/getMicroSkills")
                || url.equals("http://api.app.example/app/skill/getSkillByCategoryID")
                || url.equals("http://api.app.example/app/skill/getBigStarCourseSkill")) {
            // A failed load-more steps the offset back by 20, so the next attempt asks for the
            // same page again.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String code, String msg) {
        super.onErrorResponse(url, code, msg);
        if (url.equals("http://api.app.example/app/skill/getSiftSkills")
                || url.equals("http://api.app.example/app/skill/getMicroSkills")
                || url.equals("http://api.app.example/app/skill/getSkillByCategoryID")
                || url.equals("http://api.app.example/app/skill/getBigStarCourseSkill")) {
            // Same rollback as for a failed request, so the offset stays on the last page that
            // arrived.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 converts the list position to an index into skills.
        AnalyticsHelper.clickSkillListTop3(getActivity(), position);
        selectedSkill = skills.get(position - 1);
        ((BaseViewActivity) getActivity()).startUserSkillDetailActivity(selectedSkill.id, getListType(), selectedSkill.type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results apply only to the last opened skill. Code 1 carries a play count, and codes 2 or
        // 3 a recommendation count. A missing extra keeps the current value.
        if (data != null && selectedSkill != null) {
            if ((requestCode == 1) && resultCode == Activity.RESULT_OK) {
                selectedSkill.playCount = data.getIntExtra("play_count", selectedSkill.playCount);
                adapter.notifyDataSetChanged();
            } else if ((requestCode == 2
                    || requestCode == 3)
                    && resultCode == Activity.RESULT_OK) {
                selectedSkill.recommendNum = data.getIntExtra("skill_recommend_number",
                        selectedSkill.recommendNum);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRetry() {
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // needsLoad is cleared after the first load, so later visibility changes do not reload.
        if (viewCreated) {
            if (isVisibleToUser && needsLoad) {
                loadData(true);
                needsLoad = false;
            }
        }
    }
}
