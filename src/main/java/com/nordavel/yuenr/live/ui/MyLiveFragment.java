/*
 * Shows one tab of purchased live sessions, loaded 20 at a time with pull-to-refresh and
 * load-more. pageOffset is shared state: onRefresh resets it to 0, onLoadMore adds 20, each
 * request sends it together with tabType, and the failure callbacks subtract 20 again so the same
 * page can be retried. onDataReceived clears orders at offset 0 and appends otherwise. The adapter
 * is bound to that same list, so changing the list and notifying updates the screen. Share clicks
 * store the id and request a share template, which opens a share dialog when it arrives.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.live.model.LiveOrder;
import com.nordavel.yuenr.ui.base.BaseLoginFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.LiveOrderAdapter;
import unnamed.ListUtils;
import unnamed.OrderApi2;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.SystemApi;
import unnamed.ToastHelper;

public class MyLiveFragment extends BaseLoginFragment implements LiveListCallback,
        AdapterView.OnItemClickListener, LiveOrderAdapter.OnShareClickListener {

    private PullToRefreshListView listView;
    private LiveOrderAdapter adapter;
    /**
     * Tab key taken from the arguments and sent with every list request.
     */
    private String tabType;
    /**
     * Start offset of the page being requested; it moves in steps of 20.
     */
    private int pageOffset = 0;
    /**
     * Id from the last share click, used to build the share link when the template response
     * arrives.
     */
    private long shareId;
    /**
     * Backing list handed to the adapter. It is cleared and appended in place, never replaced, so
     * the adapter keeps showing it.
     */
    private List<LiveOrder> orders = new ArrayList<>();

    public static MyLiveFragment newInstance(String title, String tabType) {
        MyLiveFragment fragment = new MyLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_name", title);
        bundle.putString("tab_type", tabType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabType = getArguments().getString("tab_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_child_live);
        initListView(view);
        // The first load passes isLoading true, while refresh and load-more pass false.
        loadOrders(true);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LivePlayActivity.class);
        // The position is reduced by one, so the list is expected to place one row ahead of the
        // data rows.
        LiveOrder order = adapter.getItem(position - 1);
        intent.putExtra("skill_id", order.id);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        loadOrders(false);
    }

    @Override
    public void onLoadMore() {
        // For example, after two load-more calls the request asks for offset 40.
        pageOffset += 20;
        loadOrders(false);
    }

    @Override
    protected void onRetry() {
        loadOrders(true);
    }

    @Override
    public void onShareClick(long shareId) {
        this.shareId = shareId;
        load(SystemApi.getShareTemplate(3, shareId));
    }

    @Override
    protected void onDataReceived(String callFullName, Object jsonObject) {
        super.onDataReceived(callFullName, jsonObject);
        if (callFullName.equals("http://api.service.example/app/orderNew/lvb/bought")) {
            ResultListData data = (ResultListData) jsonObject;
            // An empty page at offset 0 means there are no orders, so the list is cleared and the
            // empty state is shown. An empty later page only turns off further load-more.
            if (ListUtils.isNullOrEmpty(data.resultList)) {
                if (pageOffset == 0) {
                    showNoData();
                    orders.clear();
                    listView.onLoadMoreComplete();
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setCanLoadMore(false);
                    listView.onLoadMoreComplete();
                    listView.onRefreshComplete();
                }
            } else {
                showContent();
                if (pageOffset == 0) {
                    orders.clear();
                    listView.onRefreshComplete();
                } else {
                    listView.onLoadMoreComplete();
                }
                orders.addAll(data.resultList);
                adapter.notifyDataSetChanged();
                // Load-more stays enabled only when totalSize equals the page size of 20; any
                // other value, larger or smaller, ends paging.
                if (data.totalSize == 20) {
                    listView.setCanLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }
            }
        } else if (callFullName.equals("http://api.app.example/app/system/shareTemplate")) {
            try {
                ShareEntity shareEntity = (ShareEntity) jsonObject;
                // The link embeds shareId. The profile image gets a -150 suffix when present, and
                // null is passed when it is absent. Any exception here, such as a failed cast,
                // shows a failure toast instead.
                ShareHelper.showCustomShareDialog(getActivity(), shareEntity.title, shareEntity.content,
                        shareEntity.contentWithoutTitle, getString(R.string.share_skill_live_h5_website, shareId),
                        StringUtils.isEmpty(shareEntity.profile) ? null : shareEntity.profile
                                + "-150", null, null);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getString(R.string.share_content_failed));
            }
        }
    }

    @Override
    protected void onErrorResponse(String callFullName, String errorCode, String errorMessage) {
        super.onErrorResponse(callFullName, errorCode, errorMessage);
        if (callFullName.equals("http://api.service.example/app/orderNew/lvb/bought")) {
            // On the first page, error code 10009 shows the empty state and other errors only stop
            // the refresh. A failed later page undoes its offset step, so the next load-more asks
            // for the same page.
            if (pageOffset == 0) {
                if (errorCode.equals("10009")) {
                    showNoData();
                } else {
                    listView.onRefreshComplete();
                }
            } else {
                pageOffset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onRequestFailed(String callFullName) {
        super.onRequestFailed(callFullName);
        if (callFullName.equals("http://api.service.example/app/orderNew/lvb/bought")) {
            // Transport failures get the same rollback of the later-page offset, but a failed
            // first page only ends the refresh.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
            } else {
                pageOffset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    /**
     * 调用接口
     */
    protected void loadOrders(boolean isLoading) {
        // The page size of 20 must match the step in onLoadMore, the rollback in both failure
        // handlers and the totalSize check in onDataReceived.
        execute(OrderApi2.getLvbBought(tabType, pageOffset, 20), isLoading);
    }

    private void initListView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        adapter = new LiveOrderAdapter(getActivity());
        // The shared orders list is set before the adapter is attached, so the list renders from
        // it from the start.
        adapter.setData(this.orders);
        listView.setAdapter(adapter);
        adapter.setOnShareClickListener(this);
    }
}
