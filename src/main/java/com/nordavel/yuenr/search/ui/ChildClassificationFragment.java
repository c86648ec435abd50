/*
 * Shows the items under one label in a pull-to-refresh list, fetching twenty at a time by offset.
 * A tap opens live items in the live player and all other items in the skill detail screen. The
 * tab at index 0 loads in onCreateView, and other tabs load on their first visible
 * setUserVisibleHint after the view exists. Refresh resets the offset and load-more adds twenty,
 * and the handlers use offset to replace, append or roll back rows. Sharing takes two steps:
 * onShareClick records the item, its id and its type and requests a share template, and the
 * template response picks the link format by that stored type.
 */
package com.nordavel.yuenr.search.ui;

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
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.CategoryApi;
import unnamed.SystemApi;
import unnamed.PagedListResult;
import unnamed.LabelSkillAdapter;
import unnamed.ShareHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class ChildClassificationFragment extends BaseHttpFragment implements LiveListCallback, AdapterView.OnItemClickListener, LabelSkillAdapter.OnShareClickListener {
    public String tags;
    /**
     * Label id taken from the arguments and sent as the first argument of each list request.
     */
    public String type;
    private int index;
    private PullToRefreshListView listView;
    private View emptyView;
    private LabelSkillAdapter adapter;
    protected boolean autoLoad = true;
    private int offset = 0;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced.
     */
    private List<Skill> skills = new ArrayList<>();
    /**
     * Guards setUserVisibleHint, which can run before onCreateView has created the list views.
     */
    private boolean viewCreated = false;

    private Skill selectedSkill;
    private long shareId;
    /**
     * Item type remembered at share time so the template response picks the matching link format.
     */
    private int shareType;

    public static ChildClassificationFragment newInstance(String title, String id, int index) {
        ChildClassificationFragment fragment = new ChildClassificationFragment();

        Bundle args = new Bundle();
        args.putString("live_list_tags", title);
        args.putString("live_list_type", id);
        args.putInt("extra_classification_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tags = getArguments().getString("live_list_tags");
            type = getArguments().getString("live_list_type");
            index = getArguments().getInt("extra_classification_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_child_live);
        initViews(view);
        viewCreated = true;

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
        adapter = new LabelSkillAdapter(getActivity());
        adapter.setData(skills);
        listView.setAdapter(adapter);
        adapter.setOnShareClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one to index the adapter. Live items open the player by
        // id, and any other type opens the detail screen with its type passed along.
        switch (adapter.getItem(position - 1).type) {
            case Skill.TYPE_LIVE:
                ((BaseViewActivity)getActivity()).startLivePlayActivity(adapter.getItem(position - 1).id);
                break;
            default:
                ((BaseViewActivity)getActivity()).startUserSkillDetailActivity(adapter.getItem(position - 1).id, adapter.getItem(position - 1).type);
                break;
        }
    }

    protected void loadData(boolean showDialog) {
        // emptyView is null before onCreateView, so autoLoad is cleared only once the views exist.
        // The request is sent in either case.
        if (emptyView != null) {
            autoLoad = false;
            emptyView.setVisibility(View.GONE);
        }
        execute(CategoryApi.getLabelSkill(type, offset, 20), showDialog);
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // The offset moves before the request, and the failure handlers undo the step so the page
        // can be asked for again.
        offset += 20;
        loadData(false);
    }

    protected void requestData() {
        loadData(true);
    }

    @Override
    protected void onDataReceived(String apiName, Object result) {
        super.onDataReceived(apiName, result);
        if (apiName.equals("http://api.app.example/app/category/getLabelSkill")) {
            PagedListResult labelResult = (PagedListResult) result;
            // An empty first page clears the rows and shows the empty view. An empty later page
            // keeps the rows and turns load-more off. Both branches end both indicators because
            // either one may be running.
            if (ListUtils.isNullOrEmpty(labelResult.items)) {
                if (offset == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    skills.clear();
                    listView.onLoadMoreComplete();
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setCanLoadMore(false);
                    listView.onLoadMoreComplete();
                    listView.onRefreshComplete();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Refresh replaces rows and load-more appends them. Load-more then stays on while
                // fewer rows are held than labelResult.total: 20 of 35 keeps it on, and 35 of 35
                // turns it off.
                if (offset == 0) {
                    listView.onRefreshComplete();
                    skills.clear();
                } else {
                    listView.onLoadMoreComplete();
                }
                skills.addAll(labelResult.items);
                adapter.notifyDataSetChanged();
                listView.setCanLoadMore(skills.size() < labelResult.total);
            }
        } else if (apiName.equals("http://api.app.example/app/system/shareTemplate")) {
            try {
                ShareEntity share = (ShareEntity) result;
                // The three cases differ only in the string resource that formats the link with
                // shareId. A type matching none of them shows no dialog. A non-empty profile gets
                // "-150" appended, and any exception ends in a toast.
                switch (shareType){
                    case Skill.TYPE_NORMAL:
                        ShareHelper.showSkillShareDialog(getActivity(), share.title, share.content,
                                share.contentWithoutTitle,
                                getString(R.string.share_skill_h5_website, shareId),
                                StringUtils.isEmpty(share.profile) ? null : share.profile + "-150",
                                null, null, selectedSkill.name, selectedSkill.profileImageUrl, selectedSkill.nickname);
                        break;
                    case Skill.TYPE_MICRO:
                        ShareHelper.showSkillShareDialog(getActivity(), share.title, share.content,
                                share.contentWithoutTitle,
                                getString(R.string.share_skill_micro_h5_website, shareId),
                                StringUtils.isEmpty(share.profile) ? null : share.profile + "-150",
                                null, null, selectedSkill.name, selectedSkill.profileImageUrl, selectedSkill.nickname);
                        break;
                    case Skill.TYPE_LIVE:
                        ShareHelper.showSkillShareDialog(getActivity(), share.title, share.content,
                                share.contentWithoutTitle,
                                getString(R.string.share_skill_live_h5_website, shareId),
                                StringUtils.isEmpty(share.profile) ? null : share.profile + "-150",
                                null, null, selectedSkill.name, selectedSkill.profileImageUrl, selectedSkill.nickname);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getString(R.string.share_content_failed));
            }
        }
    }

    @Override
    protected void onRequestFailed(String apiName) {
        if (apiName.equals("http://api.app.example/app/category/getLabelSkill")) {
            // A failed load-more steps offset back twenty so it can be retried. A failed first
            // page only ends the refresh indicator.
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                offset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onErrorResponse(String apiName, String errorCode, String errorMessage) {
        if (apiName.equals("http://api.app.example/app/category/getLabelSkill")) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                offset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onNoNetwork(String apiName) {
        super.onNoNetwork(apiName);
        if (apiName.equals("http://api.app.example/app/system/shareTemplate")) {
            ToastHelper.showToast(R.string.net_error_toast);
        }
    }

    public String getPageTitle() {
        return tags;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads on the first visible call after the view exists. Clearing autoLoad stops a reload
        // when the user swipes back.
        if (viewCreated && isVisibleToUser && autoLoad) {
            loadData(true);
            autoLoad = false;
        }
    }

    private int getEmptyMessageRes() {
        if (StringUtils.isEmpty(getPageTitle())) {
            return R.string.label_list_data_empty;
        }
        return R.string.label_list_data_empty;
    }

    @Override
    public void onShareClick(Skill skill) {
        selectedSkill = skill;
        shareId = skill.id;
        shareType = skill.type;
        // Template numbers 1, 2 and 3 go with the normal, micro and live item types. For any other
        // type the fields are stored but no request is sent.
        switch (skill.type) {
            case Skill.TYPE_NORMAL:
                load(SystemApi.getShareTemplate(1, skill.id));
                break;
            case Skill.TYPE_MICRO:
                load(SystemApi.getShareTemplate(2, skill.id));
                break;
            case Skill.TYPE_LIVE:
                load(SystemApi.getShareTemplate(3, skill.id));
                break;
        }
    }
}
