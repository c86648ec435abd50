/*
 * Shows one tab's playback items in a pull-to-refresh list, fetching them twenty at a time by
 * offset. Tapping an item opens a detail screen, and the share button opens a share dialog. Data
 * loads once per fragment: at once in onCreateView for the tab at index 0, otherwise on the first
 * setUserVisibleHint that reports the tab visible after the view exists. autoLoad keeps either
 * path from repeating. Refresh resets offset to zero and load-more adds twenty, and the response
 * and failure handlers use offset to replace, append or roll back rows. The skills list is given
 * to the adapter once and then changed in place, followed by notifyDataSetChanged.
 */
package com.nordavel.yuenr.live.ui;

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
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.live.model.ResultLiveDataList;
import com.nordavel.yuenr.ui.base.BaseLoginFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.BaseLiveListAdapter;
import unnamed.LivePlayBackAdapter;
import unnamed.LiveApi;
import unnamed.SystemApi;
import unnamed.ShareHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class ChildLivePlayBackFragment extends BaseLoginFragment implements LiveListCallback, BaseLiveListAdapter.OnShareClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private View emptyView;
    private LivePlayBackAdapter adapter;
    public String tags;
    public int type;
    public int index;
    /**
     * Any call to loadData clears this flag, so the visibility hook triggers at most one automatic
     * fetch.
     */
    protected boolean autoLoad = true;
    /**
     * Offset of the page being requested, in steps of twenty, which is the page size loadData
     * sends.
     */
    private int offset = 0;
    /**
     * Backing list shared with the adapter. It is cleared and refilled but never replaced, so the
     * adapter keeps reading the same instance.
     */
    private List<Skill> skills = new ArrayList<>();
    /**
     * Item last tapped or shared. The share response and onActivityResult read it after their
     * asynchronous round trip.
     */
    private Skill selectedSkill;
    /**
     * Id placed into the share link format string when the share template response arrives.
     */
    private long shareId;
    /**
     * Guards setUserVisibleHint, which the pager can call before onCreateView while listView and
     * emptyView are still null.
     */
    private boolean viewCreated = false;

    /**
     * Values go through the arguments Bundle so that onCreate can read them back when the system
     * recreates the fragment.
     */
    public static ChildLivePlayBackFragment newInstance(String title, int type, int index) {
        ChildLivePlayBackFragment fragment = new ChildLivePlayBackFragment();

        Bundle args = new Bundle();
        args.putString("live_list_tags", title);
        args.putInt("live_list_type", type);
        args.putInt("live_list_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tags = getArguments().getString("live_list_tags");
            type = getArguments().getInt("live_list_type");
            index = getArguments().getInt("live_list_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_child_live);
        initViews(view);
        viewCreated = true;

        // Only the first tab loads as soon as its view exists. Other tabs wait for
        // setUserVisibleHint.
        if (index == 0) {
            requestData();
        }
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.live_empty);
        TextView noDataTv = (TextView) emptyView.findViewById(R.id.no_data_text);
        noDataTv.setText(getEmptyMessageRes());
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        adapter = new LivePlayBackAdapter(getActivity(), -100);
        adapter.setData(skills);
        listView.setAdapter(adapter);
        adapter.setOnShareClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so a tap at position 1 reads item
        // 0.
        selectedSkill = adapter.getItem(position - 1);
        ((BaseViewActivity) getActivity()).startUserSkillDetailActivity(selectedSkill.id, 1, 1);
    }

    /**
     * Hides the empty view before each request so an earlier empty state does not stay behind new
     * rows. The page title is sent with type, offset and page size.
     */
    protected void loadData(boolean isShowProgressDialog) {
        autoLoad = false;
        emptyView.setVisibility(View.GONE);
        execute(LiveApi.getLivePlayBackList(type, offset, 20,getPageTitle()), isShowProgressDialog);
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // The offset moves before the request is sent, and the failure handlers subtract twenty
        // again. For example, 40 becomes 60, and a failure returns it to 40 so the same page is
        // asked for next time.
        offset += 20;
        loadData(false);
    }

    protected void requestData() {
        loadData(true);
    }

    @Override
    protected void onDataReceived(String apiName, Object result) {
        super.onDataReceived(apiName, result);
        if (apiName.equals("http://api.liveapp.example/app/lvb/getLvbList")) {
            ResultLiveDataList resultList = (ResultLiveDataList) result;
            // Load-more stays on while a full page arrives. The first page replaces the rows and
            // later pages are appended.
            listView.setCanLoadMore(resultList.list != null && resultList.list.size() >= 20);
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            // An empty reply clears the rows and shows the empty view only for the first page. For
            // an empty later page, such as offset 20 with no rows, the existing rows stay and the
            // size check above simply ends load-more.
            if (ListUtils.isNullOrEmpty(resultList.list)) {
                if (offset == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    skills.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (offset == 0) {
                    skills.clear();
                }
                skills.addAll(resultList.list);
                adapter.notifyDataSetChanged();
            }
        } else if (apiName.equals("http://api.app.example/app/system/shareTemplate")) {
            try {
                ShareEntity share = (ShareEntity) result;
                // shareId and selectedSkill were set in onShareClick before the template request.
                // A non-empty profile gets "-150" appended, otherwise null is passed. Any
                // exception, including a failed cast, ends in a toast instead of a crash.
                ShareHelper.showSkillShareDialog(getActivity(), share.title, share.content,
                        share.contentWithoutTitle,
                        getString(R.string.share_skill_micro_h5_website, shareId),
                        StringUtils.isEmpty(share.profile) ? null : share.profile + "-150",
                        null, null, selectedSkill.name, selectedSkill.profileImageUrl, selectedSkill.nickname);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getString(R.string.share_content_failed));
            }
        }
    }

    @Override
    protected void onRequestFailed(String apiName) {
        if (apiName.equals("http://api.liveapp.example/app/lvb/getLvbList")) {
            listView.onRefreshComplete();
            // For a load-more failure the offset steps back twenty so the next load-more repeats
            // that page. At offset 0 only the refresh indicator is ended.
            if (offset > 0) {
                listView.onLoadMoreComplete();
                offset -= 20;
            }
        }
    }

    @Override
    protected void onErrorResponse(String apiName, String errorCode, String errorMessage) {
        // Server-reported errors on the list request get the same rollback as onRequestFailed.
        if (apiName.equals("http://api.liveapp.example/app/lvb/getLvbList")) {
            listView.onRefreshComplete();
            if (offset > 0) {
                listView.onLoadMoreComplete();
                offset -= 20;
            }
        }
    }

    public String getPageTitle() {
        return tags;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clearing autoLoad here, and in loadData, stops a reload when the user swipes back to
        // this tab.
        if (viewCreated && isVisibleToUser && autoLoad) {
            loadData(true);
            autoLoad = false;
        }
    }

    private int getEmptyMessageRes() {
        return R.string.live_list_empty_msg_for_playback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1 with RESULT_OK updates the last tapped item's play
        // count. A missing play_count extra keeps the old value.
        if (data != null) {
            if (selectedSkill != null) {
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    selectedSkill.playCount = data.getIntExtra("play_count", selectedSkill.playCount);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onShareClick(long id, Skill skill) {
        // Both values are stored before the asynchronous template request because the response
        // handler reads them.
        shareId = id;
        selectedSkill = skill;
        load(SystemApi.getShareTemplate(2, id));
    }
}
