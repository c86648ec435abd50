/*
 * Shows a grid of channels loaded 20 at a time, with pull-to-refresh and load-more. onCreate sets
 * the title, inflates the layout, binds the grid and starts the first load. Refresh sets offset to
 * 0, and load-more sets it to the number of channels already held, so offset follows the list size
 * rather than steps of 20. Responses replace the list when offset is 0 and append otherwise.
 * onRequestFinished ends both the refresh and load-more indicators, whatever the outcome. Tapping
 * a cell opens the recommend detail screen for that channel.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshGridView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.Channel;
import com.nordavel.yuenr.home.model.ChannelList;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelAdapter;
import unnamed.ChannelApi;
import unnamed.ChannelUrls;
import unnamed.ListUtils;
import unnamed.LiveListCallback;

public class ChannelListActivity extends BaseHttpActivity implements LiveListCallback, AdapterView.OnItemClickListener {

    private PullToRefreshGridView gridView;
    /**
     * Starts at 0, so the first load in onCreate asks for the list from the beginning.
     */
    private int offset;
    private View emptyView;
    private ChannelAdapter adapter;

    private List<Channel> channels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.home_able_person_channel));
        inflateContent(R.layout.activity_channel);
        initViews();
        load(ChannelApi.getDefaultChannelList(offset, 20, -1));
    }


    private void initViews() {
        gridView = (PullToRefreshGridView) findViewById(R.id.gv);
        gridView.setOnItemClickListener(ChannelListActivity.this);
        adapter = new ChannelAdapter(this, channels);
        gridView.setAdapter(adapter);
        gridView.setOnPullToRefreshListener(this);
        emptyView = findViewById(R.id.view_empty);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals(ChannelUrls.channelListUrl)) {
            ChannelList channelList = (ChannelList) data;
            if (!ListUtils.isNullOrEmpty(channelList.resultList)) {
                if (offset == 0) {
                    channels.clear();
                }
                channels.addAll(channelList.resultList);
                adapter.notifyDataSetChanged();
                // Load-more stays on only while the server's total is larger than the count held;
                // with a total of 45, it stays on after 40 items and turns off after 45.
                gridView.setCanLoadMore(channelList.totalSize > channels.size());
            } else if (ListUtils.isNullOrEmpty(channels)) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setCanLoadMore(false);
            }
        }
    }

    @Override
    protected void onRequestFinished(String url) {
        super.onRequestFinished(url);
        if (url.equals(ChannelUrls.channelListUrl)) {
            gridView.onLoadMoreComplete();
            gridView.onRefreshComplete();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes channels directly, because the adapter is built on this same list.
        startRecommendDetailActivity(channels.get(position));
    }

    @Override
    public void onRefresh() {
        offset = 0;
        execute(ChannelApi.getDefaultChannelList(offset, 20, -1), false);
    }

    @Override
    public void onLoadMore() {
        // For example, with 40 channels held, the next request starts at 40.
        offset = channels.size();
        execute(ChannelApi.getDefaultChannelList(offset, 20, -1), false);
    }
}
