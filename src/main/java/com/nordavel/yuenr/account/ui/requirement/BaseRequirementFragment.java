/*
 * Shows a paged list of requirements fetched 20 at a time, with pull-to-refresh and load-more
 * driving a shared offset. Subclasses supply the request, the adapter and the empty text. Each
 * request is built from the current offset, so offset must be set before loadRequirements runs.
 * Responses for the two list actions either replace the list (offset 0) or append to it, toggle
 * the empty view, and close whichever pull indicator the offset implies. Tapping a row opens its
 * detail screen.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Requirement;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.ResponseData;

public abstract class BaseRequirementFragment extends BaseHttpFragment implements AdapterView.OnItemClickListener, LiveListCallback {

    /**
     * Backing list shared with the adapter that subclasses create; it is changed in place so the
     * adapter sees every change.
     */
    protected List<Requirement> requirements = new ArrayList<>();
    public PullToRefreshListView listView;
    private View emptyView;
    /**
     * Start index of the page being requested; advanced by 20 on each load-more and reset to 0 on
     * refresh.
     */
    protected int offset = 0;
    protected BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_requirement_list);
        initViews(view);
        // The first load shows a progress dialog; pull refreshes and tab switches load without
        // one.
        loadData();
        return view;
    }

    protected void loadData() {
        loadRequirements(true);
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.ptl_requirement_list);
        emptyView = view.findViewById(R.id.ll_empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_txt);
        textView.setText(getEmptyTextResId());
        // Subclasses may also set the field inside createAdapter; the returned value is stored
        // here either way.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
    }

    protected abstract BaseAdapter createAdapter();

    protected abstract int getEmptyTextResId();

    public void resetOffsetAndRequest() {
        offset = 0;
        loadRequirements(true);
    }


    @Override
    public void onRefresh() {
        offset = 0;
        loadRequirements(false);
    }

    @Override
    public void onLoadMore() {
        // Pages are 20 rows, matching the limit subclasses pass with the offset.
        offset += 20;
        loadRequirements(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first page is fetched again each time this tab becomes visible (once its views exist;
        // their creation loads it the first time).
        if (isVisibleToUser && listView != null) {
            offset = 0;
            loadRequirements(false);
        }
    }

    @Override
    protected void onDataReceived(String actionName, Object result) {
        if (actionName.equals("http://203.0.113.10/yuenr/requirement/getRequirements") || actionName.equals("http://203.0.113.10/yuenr/requirement/getBiddingRequirements")) {
            ResultListData<Requirement> data = (ResultListData<Requirement>) result;
            // A page with no rows swaps the list for the empty view on the first page; otherwise
            // it only ends the load-more.
            if (data.totalSize == 0 || data.resultList.size() == 0) {
                if (offset == 0) {
                    listView.onRefreshComplete();
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.onLoadMoreComplete();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (offset == 0) {
                    // The refresh indicator is closed only when the list already had rows.
                    if (!requirements.isEmpty()) {
                        listView.onRefreshComplete();
                    }
                    requirements.clear();
                } else {
                    listView.onLoadMoreComplete();
                }

                requirements.addAll(data.resultList);
                adapter.notifyDataSetChanged();

                // More pages remain while fewer rows are held than the server total. With a total
                // of 45, pages of 20 give 20 and 40 (more to load), then 45 (done).
                listView.setCanLoadMore(requirements.size() < data.totalSize);
            }
        }
    }

    @Override
    protected void onRequestFailed(String action) {
        if (action.equals("http://203.0.113.10/yuenr/requirement/getRequirements") || action.equals("http://203.0.113.10/yuenr/requirement/getBiddingRequirements")) {
            // A failed load-more undoes its 20-row step, so the next attempt asks for the same
            // page.
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                offset -= 20;
            }
        }
    }

    @Override
    protected void onErrorResponse(String actionName, String errorCode, String errorMsg) {
        super.onErrorResponse(actionName, errorCode, errorMsg);
        // Closes the indicator that matches the current offset.
        if (offset == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RequirementDetailActivity.class);
        // Positions are shifted by one against the list, so position 1 opens the first
        // requirement.
        intent.putExtra("requirement_id", requirements.get(position - 1).id);
        startActivity(intent);
    }

    protected void loadRequirements(boolean bShowDialog) {
        execute(buildRequest(), bShowDialog);
    }

    protected abstract ResponseData buildRequest();
}
