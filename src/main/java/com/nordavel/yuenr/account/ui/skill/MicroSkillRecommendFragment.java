/*
 * Shows one page of micro skills for a given type as a pull-to-refresh list, filled lazily the
 * first time the page is both built and visible. onCreateView inflates the layout once and reuses
 * the root view on later calls, and setUserVisibleHint fires the single first load. onRefresh and
 * onLoadMore move pageOffset in steps of 20 before calling requestData. onDataReceived replaces or
 * extends the shared skills list that the adapter draws from, and the failure callbacks undo the
 * offset step. A row tap opens the detail screen, and onActivityResult copies the returned play
 * count into the tapped skill.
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

public class MicroSkillRecommendFragment extends BaseHttpFragment implements
        LiveListCallback, AdapterView.OnItemClickListener {

    /**
     * Both are read from the fragment arguments in loadArguments: tagName is returned as the pager
     * title by getPageTitle, and type is sent with every list request.
     */
    public String tagName;
    public int type;
    private PullToRefreshListView listView;
    private View emptyView;
    private SkillListAdapter adapter;
    /**
     * 页码计数器
     */
    protected int pageOffset = 0;
    /**
     * The adapter receives this same list instance in initViews, so it is cleared and appended in
     * place; assigning a new list here would leave the adapter drawing the old one.
     */
    private List<Skill> skills = new ArrayList<Skill>();
    private View rootView;
    /**
     * Row last tapped; onActivityResult writes a returned play count into this object so the list
     * can redraw it.
     */
    private Skill selectedSkill;

    /**
     * viewCreated stops setUserVisibleHint from requesting before listView and adapter exist,
     * since the pager may call it first; firstLoad limits the automatic load to one.
     */
    private boolean viewCreated = false;
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // A pager can call onCreateView again for the same fragment; reusing the cached root keeps
        // the loaded items, and detaching it first avoids adding a view that still has a parent.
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
            // A page shown at once (the pager's current one) loads now.
            setUserVisibleHint(getUserVisibleHint());
        }
        return rootView;
    }

    /**
     * Needs arguments carrying these keys; getInt returns 0 when "live_list_type" is absent.
     */
    private void loadArguments() {
        tagName = getArguments().getString(
                "live_list_tags");
        type = getArguments().getInt("live_list_type");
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
     * Requests 20 items of the current type, starting at pageOffset. The flag controls network
     * error messages: pulls and load-more pass false, while the first load and retry pass true.
     */
    public void requestData(boolean showNetworkErrorMsg) {
        execute(SkillApi.getMicroSkill(
                type,
                null,
                pageOffset, 20),
                showNetworkErrorMsg);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at the first page, and onDataReceived treats offset 0 as a
        // signal to clear the old items.
        pageOffset = 0;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // The offset is advanced before the request so the response appends; e.g. after one page,
        // 0 becomes 20 and the second page is fetched.
        pageOffset += 20;
        requestData(false);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        if (url.equals("http://api.app.example/app/skill/getMicroSkills")) {
            ResultListData resultListData = (ResultListData) data;
            // Offset 0 means a refresh, so the previous items are dropped before the new page is
            // added; any other offset ends a load-more.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
                skills.clear();
            } else {
                listView.onLoadMoreComplete();
            }
            // A total of zero shows the empty layout instead of the list; the adapter is still
            // notified so rows cleared above disappear.
            if (resultListData.totalSize == 0) {
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                skills.addAll((List<Skill>) resultListData.resultList);
                adapter.notifyDataSetChanged();
                // Paging stays enabled while fewer items are held than the server total, e.g. 40
                // of 45 allows another load and 45 of 45 stops it.
                listView.setCanLoadMore(skills.size() < resultListData.totalSize);
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        if (url.equals("http://api.app.example/app/skill/getMicroSkills")) {
            // A failed next page steps pageOffset back by 20, so the next load-more asks for the
            // same page again (20 returns to 0 after a failed second page); a failed refresh
            // leaves it at 0.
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
        // Ends the pending refresh or load-more and rolls the offset back the same way as
        // onRequestFailed.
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
        // Same completion and offset rollback when the server answers with an error code.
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
        // List positions run one ahead of the skills index, so position 1 maps to skills.get(0).
        int index = position - 1;
        selectedSkill = skills.get(index);
        ((BaseViewActivity)getActivity()).startUserSkillDetailActivity(selectedSkill.id, 1, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with OK is handled. getIntExtra falls back to the current playCount,
        // so a result without "play_count" leaves the count unchanged.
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
        // Retries at the current pageOffset with error messages shown.
        requestData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view exists, the page is visible and no load has happened yet;
        // onCreateView calls this too, which covers a page that was already visible before its
        // view was built.
        if (viewCreated && isVisibleToUser && firstLoad) {
            requestData(true);
            firstLoad = false;
        }
    }

    public String getPageTitle() {
        return tagName;
    }
}
