/*
 * Lists the micro skills of one category, loaded 20 at a time into a pull-to-refresh list that
 * first fills when its view exists and the page is visible. The root view is built once and
 * reattached on later onCreateView calls. The first load starts from onCreateView or from
 * setUserVisibleHint, whichever first sees both conditions, and firstLoad prevents a second one.
 * onRefresh resets pageOffset and onLoadMore advances it. onDataReceived then replaces or extends
 * the skills list behind the adapter, and the failure handlers move the offset back. A row tap
 * opens the detail screen, and a returned play count updates the tapped item.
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

import unnamed.LiveListCallback;
import unnamed.SkillListAdapter;
import unnamed.SkillApi;

public class MicroSkillTagFragment extends BaseHttpFragment implements
        LiveListCallback, AdapterView.OnItemClickListener {

    /**
     * Filled by loadArguments; tagName is also the page title returned by getPageTitle.
     */
    public String tagName;
    public int type;
    /**
     * Selects which category's skills requestData fetches; getLong returns 0 when "live_list_id"
     * is missing.
     */
    public long categoryId;
    private PullToRefreshListView listView;
    private View emptyView;
    private SkillListAdapter adapter;
    /**
     * 分类的课程列表
     */
    private List<Skill> skills = new ArrayList<Skill>();
    /**
     * Set by onItemClick and updated from the detail screen's result in onActivityResult.
     */
    private Skill selectedSkill;
    /**
     * Kept across view recreation so the list and its loaded items survive the pager destroying
     * and rebuilding the view.
     */
    private View rootView;
    /**
     * 页码
     */
    protected int pageOffset = 0;

    /**
     * Set only after initViews, so no request starts before listView exists for the response
     * handlers to use.
     */
    private boolean viewCreated = false;
    //是否第一次加载
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // A repeated onCreateView returns the cached root after detaching it from any previous
        // parent, since a view cannot be added to two parents.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            loadArguments();
            rootView = addContentView(inflater, R.layout.fragment_base_skill);
            initViews(rootView);
            viewCreated = true;
            // Covers a page that is already visible when its view is built; offscreen pages wait
            // for setUserVisibleHint to report visibility.
            if (getUserVisibleHint() && firstLoad) {
                requestData(true);
                firstLoad = false;
            }
        }
        return rootView;
    }

    private void loadArguments() {
        tagName = getArguments().getString(
                "live_list_tags");
        type = getArguments().getInt("live_list_type");
        categoryId = getArguments().getLong("live_list_id");
    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.listview);
        emptyView = rootView
                .findViewById(R.id.empty_layout);
        TextView textView = (TextView) emptyView
                .findViewById(R.id.no_data_text);
        textView.setText(getString(R.string.sift_skill_no_data_tag));

        adapter = new SkillListAdapter(getActivity(),
                1);

        adapter.setData(skills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
    }

    /**
     * Asks for 20 skills of categoryId starting at pageOffset; the flag decides whether network
     * error messages are shown.
     */
    public void requestData(boolean showNetworkErrorMsg) {
        execute(
                SkillApi.getMicroSkillCategory(categoryId,
                        pageOffset, 20),
                showNetworkErrorMsg);
    }

    @Override
    public void onRefresh() {
        // Back to the first page; onDataReceived then clears the old items before adding the new
        // ones.
        pageOffset = 0;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request, e.g. 20 becomes 40 for the third page.
        pageOffset += 20;
        requestData(false);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        if (url.equals("http://api.app.example/app/skill/getMicroSkillByCategoryID")) {
            ResultListData resultListData = (ResultListData) data;
            // Offset 0 is a refresh and clears the list; otherwise the page is appended after
            // ending the load-more indicator.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
                skills.clear();
            } else {
                listView.onLoadMoreComplete();
            }
            // Zero total swaps in the empty layout; the notify still runs so cleared rows are
            // removed.
            if (resultListData.totalSize == 0) {
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                skills.addAll((List<Skill>) resultListData.resultList);
                adapter.notifyDataSetChanged();
                // More pages are allowed only while the list is shorter than the total, e.g. 20 of
                // 25 allows one more load.
                listView.setCanLoadMore(skills.size() < resultListData.totalSize);
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        // Undoes the advance from onLoadMore, so a failed 40 returns to 20 and the same page is
        // requested next time.
        if (url.equals("http://api.app.example/app/skill/getMicroSkillByCategoryID")) {
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    protected void onNoNetwork(String url) {
        // After the base handling, ends whichever indicator is pending and undoes a load-more
        // step.
        super.onNoNetwork(url);
        if (pageOffset == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
            pageOffset -= 20;
        }
    }

    @Override
    protected void onErrorResponse(String url, String code, String msg) {
        // A server error code gets the same indicator reset and offset rollback.
        super.onErrorResponse(url, code, msg);
        if (pageOffset == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
            pageOffset -= 20;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Row positions are one ahead of skills indices, so position 1 is the first skill.
        int index = position - 1;
        selectedSkill = skills.get(index);
        ((BaseViewActivity)getActivity()).startUserSkillDetailActivity(selectedSkill.id, 1, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 with OK, the returned "play_count" replaces the tapped skill's count,
        // or keeps it if the extra is absent.
        if (data != null && selectedSkill != null) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        selectedSkill.playCount = data
                                .getIntExtra(
                                        "play_count",
                                        selectedSkill.playCount);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onRetry() {
        // Reloads the current page with error messages shown.
        requestData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs the view built, the page visible and no earlier automatic load.
        if (viewCreated && isVisibleToUser && firstLoad) {
            requestData(true);
            firstLoad = false;
        }
    }

    public String getPageTitle() {
        return tagName;
    }
}
