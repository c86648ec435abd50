/*
 * Shows a list of channel details for one channel id, loaded 20 at a time with pull-to-refresh and
 * load-more. newInstance packs the title, id and page index into arguments, which onCreate reads
 * back. The page at index 0 loads as soon as its view is built; other pages load the first time
 * they become visible after their view exists. offset is shared state: refresh sets it to 0,
 * load-more adds 20, failures take the 20 back, and the response handler uses offset == 0 to
 * choose between replacing and appending items. Tapping a row opens a skill detail or live play
 * screen depending on the item's type.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshBase;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.ChannelDetail;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelApi;
import unnamed.ChannelDetailAdapter;
import unnamed.ChannelSkills;
import unnamed.ChannelUrls;
import unnamed.ListUtils;
import unnamed.LiveListCallback;
import unnamed.ToastHelper;

public class ChannelFragment extends BaseHttpFragment implements LiveListCallback, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private String title;
    private long channelId;
    /**
     * Start index of the page most recently requested; 0 means the first page, then 20, 40 and so
     * on.
     */
    private int offset = 0;
    /**
     * True until the first request; requestList clears it, so setUserVisibleHint triggers at most
     * one load.
     */
    protected boolean firstLoad = true;
    private List<ChannelDetail> items = new ArrayList<>();
    private ChannelDetailAdapter adapter;
    private View emptyView;
    private int index;
    /**
     * Set once the views are bound, so setUserVisibleHint cannot request a list before listView
     * and emptyView exist.
     */
    private boolean viewCreated;

    public static ChannelFragment newInstance(String title, long channelId, int index) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putLong("id", channelId);
        args.putString("title", title);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); {
            // With no arguments, title stays null, channelId stays 0 and index stays 0, so such a
            // page loads eagerly in onCreateView.
            if (getArguments() != null) {
                title = getArguments().getString("title");
                channelId = getArguments().getLong("id");
                index = getArguments().getInt("index");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_channel);
        initViews(view);
        viewCreated = true;
        // Only the first page loads eagerly; the others wait for setUserVisibleHint.
        if (index == 0) {
            requestList(true);
        }
        return view;
    }


    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyView = view.findViewById(R.id.live_empty);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.no_data_text);
        emptyTextView.setText(getEmptyTipResId());

        listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        adapter = new ChannelDetailAdapter(getActivity(), items);
        adapter.setData(items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is position minus one, so the row at position 1 reads item 0. Type 1
        // opens skill detail with flag 1, type 2 opens live play with the item id, and any other
        // type opens skill detail with flag 0.
        switch (adapter.getItem(position - 1).type) {
            case 1:
                ((BaseViewActivity) getActivity()).startUserSkillDetailActivity(adapter.getItem(position - 1).id, 1);
                break;
            case 2:
                ((BaseViewActivity) getActivity()).startLivePlayActivity(adapter.getItem(position - 1).id);
                break;
            default:
                ((BaseViewActivity) getActivity()).startUserSkillDetailActivity(adapter.getItem(position - 1).id, 0);
                break;
        }

    }

    /**
     * Clears firstLoad, hides the empty view if it is already bound, and requests 20 items from
     * offset for this channel. Only the initial load and retry pass true as the second argument;
     * refresh and load-more pass false.
     */
    protected void requestList(boolean isFirstPage) {
        firstLoad = false;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        execute(ChannelApi.getSkillList(offset, 20, channelId), isFirstPage);
    }


    @Override
    public void onRefresh() {
        offset = 0;
        requestList(false);
    }

    @Override
    public void onLoadMore() {
        // For example, after the first page, offset goes from 0 to 20 and the request asks for
        // items 20 to 39.
        offset = offset + 20;
        requestList(false);
    }

    @Override
    protected void onRetry() {
        requestList(true);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals(ChannelUrls.skillsBySecondCateUrl)) {
            ChannelSkills channelSkills = (ChannelSkills) data;
            // An empty page at offset 0 clears the list and shows the empty view; an empty later
            // page keeps the items and turns load-more off.
            if (ListUtils.isNullOrEmpty(channelSkills.skillList)) {
                if (offset == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    items.clear();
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
                // Offset 0 replaces the items, while any later offset appends to them.
                if (offset == 0) {
                    listView.onRefreshComplete();
                    items.clear();
                } else {
                    listView.onLoadMoreComplete();
                }
                items.addAll(channelSkills.skillList);
                adapter.notifyDataSetChanged();
                // Load-more is turned off only when the first page has fewer than two items; every
                // other non-empty page turns it back on.
                if (offset == 0 && channelSkills.skillList.size() < 2) {

                    listView.setCanLoadMore(false);
                } else {
                    listView.setCanLoadMore(true);
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        if (url.equals(ChannelUrls.skillsBySecondCateUrl)) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                // Takes back the step made by onLoadMore, so the next load-more asks for the same
                // page again; a failed request at 40 returns offset to 20, and the next load-more
                // asks for 40.
                offset = offset - 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorMessage) {
        if (url.equals(ChannelUrls.skillsBySecondCateUrl)) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                offset = offset - 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onNoNetwork(String url) {
        super.onNoNetwork(url);
        // A toast appears only for the share-template request; other URLs get only the superclass
        // handling.
        if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            ToastHelper.showToast(R.string.net_error_toast);
        }
    }


    public String getPageTitle() {
        return title;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions must hold: the views exist, the page is shown to the user, and no
        // load has happened yet.
        if (viewCreated && isVisibleToUser && firstLoad) {
            requestList(true);
            firstLoad = false;
        }
    }

    private int getEmptyTipResId() {
        return R.string.tips_channel_empty;

    }

}
