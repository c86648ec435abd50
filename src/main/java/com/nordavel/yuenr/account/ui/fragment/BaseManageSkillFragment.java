/*
 * Base for paged skill-management lists that refresh on pull and load more on demand. It reads
 * skill_id from the arguments, binds listView to adapter and to itself as click and pull listener,
 * and fetches through the abstract loadData with offsets in steps of 20. The shared pageOffset
 * moves forward before a load-more request and is rolled back when that request fails. Subclasses
 * must create adapter before onViewCreated binds it and must implement loadData.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import unnamed.DataListAdapter;
import unnamed.LiveListCallback;
import unnamed.ViewHelper;

/**
 * 约吧管理列表基类，支持下拉刷新和分页加载
 */

public abstract class BaseManageSkillFragment extends BaseHttpFragment
        implements LiveListCallback, AdapterView.OnItemClickListener {

    protected PullToRefreshListView listView;
    protected DataListAdapter adapter;
    protected int pageOffset = 0;
    protected long skillId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a missing skill_id comes back as 0 from getLong.
        skillId = getArguments().getLong("skill_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_base_manage_skill);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) ViewHelper.findViewById(view, R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        // Only this first load passes openLoading as true; later refreshes and load-mores pass
        // false.
        loadData(pageOffset, true);
    }

    @Override
    protected void onRequestFailed(String error) {
        // An offset of 0 means the failed request was a refresh; otherwise the 20-step is undone,
        // so a failure at 40 returns to 20 and the next load-more asks for 40 again.
        if (pageOffset == 0)
            listView.onRefreshComplete();
        else {
            listView.onLoadMoreComplete();
            pageOffset -= 20;
        }
    }

    @Override
    protected void onErrorResponse(String url, String error, String errorKey) {
        super.onErrorResponse(url, error, errorKey);
        // Same recovery as onRequestFailed, after the base class has handled the error.
        if (pageOffset == 0)
            listView.onRefreshComplete();
        else {
            listView.onLoadMoreComplete();
            pageOffset -= 20;
        }
    }

    /**
     * Item clicks do nothing here; subclasses that need them override this.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page.
        pageOffset = 0;
        loadData(pageOffset, false);
    }

    @Override
    public void onLoadMore() {
        // The offset advances before the request and is rolled back on failure.
        pageOffset = pageOffset + 20;
        loadData(pageOffset, false);
    }

    /**
     * @param offset 分页偏移量
     */
    protected abstract void loadData(int offset, boolean openLoading);
}
