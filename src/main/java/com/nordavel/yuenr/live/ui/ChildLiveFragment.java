/*
 * Shows one tag's page of lives in a pull-to-refresh list, 20 per request, appending on load-more
 * and replacing on refresh. pageOffset is shared by every path: responses and failures read it to
 * decide whether to replace or append and which spinner to stop. The first page loads at view
 * creation for index 0, or on first visibility for other tabs. After the user returns from a live
 * opened from this tab, the list reloads from offset 0.
 */
package com.nordavel.yuenr.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.ResultLiveDataList;
import com.nordavel.yuenr.ui.base.BaseLoginFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.ChannelDetailAdapter2;
import unnamed.LiveApi;
import unnamed.LiveListCallback;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class ChildLiveFragment extends BaseLoginFragment
        implements LiveListCallback, AdapterView.OnItemClickListener {

    /**
     * pageTags doubles as the page title sent with the request and compared with string resources.
     */
    public String pageTags;
    public int pageType;
    public int pageIndex;
    private PullToRefreshListView listView;

    private View emptyView;

    private ChannelDetailAdapter2 liveAdapter;
    // 只有从直播间回来时自动刷新页面，进入tab
    private boolean isResuming;

    /**
     * List index of the last tapped live, which is the row position minus one. Together with
     * clickedPageTag it decides whether onResume reloads.
     */
    private int lastClickedPosition;
    private String clickedPageTag;

    /**
     * Set only from a first page's size, so it counts items on page one, not across all pages.
     */
    private int totalCount;

    protected boolean isFirstLoad = true;

    /**
     * Always a multiple of 20: it is reset to 0, raised by 20 and stepped back by 20.
     */
    private int pageOffset = 0;
    private List<Live> liveList = new ArrayList<>();

    private boolean isViewCreated = false;

    public static ChildLiveFragment newInstance(String pageTags, int pageType, int pageIndex) {
        ChildLiveFragment fragment = new ChildLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_list_tags", pageTags);
        bundle.putInt("live_list_type", pageType);
        bundle.putInt("live_list_index", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageTags = getArguments().getString("live_list_tags");
            pageType = getArguments().getInt("live_list_type");
            pageIndex = getArguments().getInt("live_list_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_child_live);
        bindViews(view);
        isViewCreated = true;
        // Marks the onResume that immediately follows view creation, so that resume does not
        // trigger a reload.
        isResuming = true;
        // Only index 0 loads here; other tabs wait for setUserVisibleHint.
        if (pageIndex == 0) {
            // 本fragment有从预加载页面开始加载标记
            onRetry();
        }
        return view;
    }

    private void bindViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.live_empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.no_data_text);
        textView.setText(getEmptyMessageRes());

        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        liveAdapter = new ChannelDetailAdapter2(getActivity());
        liveAdapter.setData(liveList);
        listView.setAdapter(liveAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 直播列表top3统计
        AnalyticsHelper.clickLiveListTop3(getActivity(), position);
        ((BaseViewActivity) getActivity()).startLivePlayActivity(liveAdapter.getItem(position - 1).skillId);
        // Item lookup also subtracts one, so row position 1 maps to liveList index 0.
        lastClickedPosition = position - 1;
        clickedPageTag = pageTags;
    }

    protected void loadLiveList(boolean showLoading) {
        // Clearing the flag stops setUserVisibleHint from loading a second time.
        isFirstLoad = false;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        execute(LiveApi.getLiveList(pageType, pageOffset, 20, getPageTitle()), showLoading);
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        loadLiveList(false);
    }

    @Override
    public void onLoadMore() {
        // The offset is advanced before the request is made. On failure it chooses which spinner
        // to stop and is then stepped back.
        pageOffset += 20;
        loadLiveList(false);
    }

    @Override
    protected void onRetry() {
        loadLiveList(true);
    }

    @Override
    protected void onDataReceived(String tag, Object object) {
        super.onDataReceived(tag, object);
        // The response tag is matched against the list endpoint.
        if (tag.equals("http://api.liveapp.example/app/lvb/getLvbList")) {
            ResultLiveDataList data = (ResultLiveDataList) object;
            if (ListUtils.isNullOrEmpty(data.list)) {
                // An empty first page clears the list and shows the empty view. An empty later
                // page only disables load-more; pageOffset is not stepped back.
                if (pageOffset == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    liveList.clear();
                    listView.onLoadMoreComplete();
                    listView.onRefreshComplete();
                    liveAdapter.notifyDataSetChanged();
                } else {
                    listView.setCanLoadMore(false);
                    listView.onLoadMoreComplete();
                    listView.onRefreshComplete();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (pageOffset == 0) {
                    listView.onRefreshComplete();
                    liveList.clear();
                    totalCount = data.list.size();
                } else {
                    listView.onLoadMoreComplete();
                }
                liveList.addAll(data.list);
                liveAdapter.notifyDataSetChanged();
                // 推荐页不加载更多
                if (isAdded() && getActivity().getString(R.string.recommend).equals(getPageTitle())) {
                    listView.setCanLoadMore(false);
                } else if (pageOffset == 0 && data.list.size() < 2) {
                    listView.setCanLoadMore(false);
                } else {
                    listView.setCanLoadMore(true);
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(String tag) {
        if (tag.equals("http://api.liveapp.example/app/lvb/getLvbList")) {
            // Offset 0 means a refresh was in flight. Otherwise the load-more spinner stops and
            // the offset steps back, for example from 40 to 20, so a retry asks for the same page.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    protected void onErrorResponse(String tag, String errorCode, String message) {
        if (tag.equals("http://api.liveapp.example/app/lvb/getLvbList")) {
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                pageOffset -= 20;
            }
        }
    }

    @Override
    protected void onNoNetwork(String tag) {
        super.onNoNetwork(tag);
        // Only this other tag shows a toast; no-network for the list request goes to the
        // superclass only.
        if (tag.equals("http://api.app.example/app/system/shareTemplate")) {
            ToastHelper.showToast(R.string.net_error_toast);
        }
    }

    public String getPageTitle() {
        return pageTags;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当前fragment没有预加载
        if (isViewCreated && isVisibleToUser && isFirstLoad) {
            loadLiveList(true);
            isFirstLoad = false;
        }
    }

    private int getEmptyMessageRes() {
        int emptyMessageRes;
        // A blank title or the "whole" title gives the all-lives message. Recommend and attention
        // get their own messages, and any other tag gets the tag message.
        if (!StringUtils.isEmpty(getPageTitle())) {
            if (!getString(R.string.live_whole).equals(getPageTitle())) {
                if (getString(R.string.recommend).equals(getPageTitle())) {
                    emptyMessageRes = R.string.live_list_empty_msg_for_recommend;
                } else if (getString(R.string.live_attention).equals(getPageTitle())) {
                    emptyMessageRes = R.string.live_list_empty_msg_for_concern;
                } else {
                    emptyMessageRes = R.string.live_list_empty_msg_for_tag;
                }
            } else {
                emptyMessageRes = R.string.live_list_empty_msg_for_all;
            }
        } else {
            emptyMessageRes = R.string.live_list_empty_msg_for_all;
        }
        return emptyMessageRes;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isResuming) {
            // For example, after tapping index 3 with totalCount 20 on this same tag, the list
            // reloads from offset 0. Clearing clickedPageTag makes that happen once per click.
            if (lastClickedPosition < totalCount && (clickedPageTag != null && pageTags != null && clickedPageTag.equals(pageTags))) {
                pageOffset = 0;
                clickedPageTag = null;
                loadLiveList(false);
            }
        } else {
            isResuming = false;
        }
    }
}
