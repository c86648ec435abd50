/*
 * Lists system notifications in pages of twenty from the getNotifications endpoint, opens whatever
 * a notification points to on tap and copies its text on long press. Here offset moves by a fixed
 * twenty per page and is stepped back when a load-more request fails. When the screen closes, the
 * first message in the list is handed back to the caller as the result, if the list has any.
 */
package com.nordavel.yuenr.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.message.model.SystemMessage;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.LiveListCallback;
import unnamed.SystemMessageAdapter;
import unnamed.SystemMessageApi;
import unnamed.ToastHelper;

/**
 * {@link SystemMessageActivity 系统消息}
 */
public class SystemMessageActivity extends BaseHttpActivity implements LiveListCallback, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private PullToRefreshListView listView;
    private SystemMessageAdapter adapter;

    private List<SystemMessage> messages = new ArrayList<SystemMessage>();

    /**
     * Moves in steps of twenty: 0 for the first page, then 20, 40 and so on.
     */
    private int offset = 0;

    /**
     * Set on each tap and read again in onActivityResult, so that result only arrives after a tap
     * has filled it.
     */
    private SystemMessage selectedMessage;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // The title back button and the system back button both go through finishWithResult,
        // so both return the same result.
        showTitleWithBack(getString(R.string.system_message), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        inflateContent(R.layout.activity_system_message);
        initListView();
        requestMessages(true);
    }

    @Override
    protected void onRetry() {
        requestMessages(true);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to redirectActivity, so returning from an opened
        // notification marks it read locally without a new request.
        if (requestCode == 1) {
            selectedMessage.isRead = SystemMessage.ISREAD_READED;
            adapter.notifyDataSetChanged();
        }
    }

    private void finishWithResult() {
        // With an empty list no result is set and the caller gets the default cancelled result.
        if (!messages.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("latest_system_message", messages.get(0));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new SystemMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnPullToRefreshListener(this);
    }

    private void requestMessages(boolean showLoading) {
        execute(SystemMessageApi.getSystemMessageList(offset, 20), showLoading);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is shifted down by one before reading the adapter, so list position
        // 1 maps to message 0.
        selectedMessage = adapter.getItem(position - 1);
        selectedMessage.redirectActivity(this, 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same one-step shift as a tap and returns true so the long press is not also
        // handled as a click.
        DensityUtils.copyToClipboard(this, adapter.getItem(position - 1).content);
        ToastHelper.showToast(R.string.copy_message_success);
        return true;
    }

    @Override
    public void onRefresh() {
        offset = 0;
        requestMessages(false);
    }

    @Override
    public void onLoadMore() {
        // Each load-more asks for the next fixed block, e.g. from 20 to 40.
        offset += 20;
        requestMessages(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataReceived(String api, Object result) {
        if (api.equals("http://api.liveapp.example/app/notification/getNotifications")) {
            ResultListData<SystemMessage> data = (ResultListData<SystemMessage>) result;
            // A zero total ends whichever indicator is running and shows the no-data state; the
            // list is emptied only for a first page.
            if (data.totalSize == 0) {
                if (offset == 0) {
                    listView.onRefreshComplete();
                    messages.clear();
                } else {
                    listView.onLoadMoreComplete();
                }
                adapter.notifyDataSetChanged();
                showNoData();
            } else {
                showContent();
                if (offset == 0) {
                    // On the very first load the list is still empty and the refresh indicator is
                    // left alone.
                    if (!messages.isEmpty()) {
                        listView.onRefreshComplete();
                    }
                    messages.clear();
                } else {
                    listView.onLoadMoreComplete();
                }

                messages.addAll(data.resultList);
                adapter.notifyDataSetChanged();
                // Load-more stays available while fewer messages are held than the server total.
                listView.setCanLoadMore(messages.size() < data.totalSize);
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        if (url.equals("http://api.liveapp.example/app/notification/getNotifications")) {
            listView.onRefreshComplete();
            // A failed load-more undoes its step, e.g. offset 40 goes back to 20, so the next
            // attempt asks for the same page again.
            if (offset > 0) {
                offset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }
}
