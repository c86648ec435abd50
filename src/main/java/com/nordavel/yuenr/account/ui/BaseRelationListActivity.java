/*
 * Base for paged user-relation lists. It binds a pull-to-refresh list to RelationAdapter over
 * users and pages in steps of 20 through offset. Subclasses implement loadPage and, when data
 * arrives, call onPageReceived before appending results to users. Refresh resets offset to 0,
 * load-more advances it before loading, and failures undo that advance. Tapping a row opens that
 * user's detail.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.RelationAdapter;

public abstract class BaseRelationListActivity extends BaseHttpActivity implements LiveListCallback, AdapterView.OnItemClickListener {

    public PullToRefreshListView listView;
    public RelationAdapter adapter;
    /**
     * Subclasses append to this list and then notify the adapter; onPageReceived clears it for a
     * first page.
     */
    public List<User> users = new ArrayList();
    /**
     * This is the offset of the page most recently requested, always a multiple of 20.
     */
    public int offset = 0;

    protected abstract void loadPage(int offset, boolean isBlocking);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_relation);
        listView = (PullToRefreshListView)this.findViewById(R.id.listview);
        adapter = new RelationAdapter(this);
        adapter.setData(users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        // The first page is a blocking load; later refresh and load-more loads are not.
        loadPage(offset, true);
    }

    @Override
    protected void onRetry() {
        loadPage(offset, true);
    }

    @Override
    protected void onRequestFailed(String msg) {
        // A failed later page rolls the offset back, so the next load-more asks for the same page.
        // For example, 40 fails and becomes 20, and load-more then requests 40 again.
        if(offset == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
            offset -= 20;
        }
    }

    @Override
    protected void onErrorResponse(String taskType, String errorCode, String errorMessage) {
        super.onErrorResponse(taskType, errorCode, errorMessage);
        if(offset == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
            offset -= 20;
        }
    }

    /**
     * Stops the indicator of the page that has come back: a first page (offset 0) replaces the
     * users, a later one is appended by the subclass.
     */
    protected void onPageReceived() {
        if (offset == 0) {
            listView.onRefreshComplete();
            users.clear();
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is one more than the index into users, hence the subtraction.
        startUserDetailActivity(users.get(position - 1).id);
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadPage(offset, false);
    }

    @Override
    public void onLoadMore() {
        // The offset is advanced before loading; the failure handlers subtract the same 20.
        offset += 20;
        loadPage(offset, false);
    }
}
