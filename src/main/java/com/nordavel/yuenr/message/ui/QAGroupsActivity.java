/*
 * Shows the groups the current user belongs to as a pull-to-refresh list, loaded twenty at a time
 * from the getMyGroups endpoint, and opens a group chat when a row is tapped. The offset field is
 * shared by requests and responses: onResume, onRefresh and onLoadMore set it before calling
 * execute. onDataReceived, onErrorResponse and onRequestFailed then read it to tell a first-page
 * answer from a next-page one. The groups list is the same object the adapter draws from, so it is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.nordavel.yuenr.message.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataListAdapter;
import unnamed.GroupInfo;
import unnamed.ImageLoaderHelper;
import unnamed.LiveListCallback;
import unnamed.UserApi;

/**
 * 群组
 */
public class QAGroupsActivity extends BaseHttpActivity implements LiveListCallback, AdapterView.OnItemClickListener {

    private PullToRefreshListView pullListView;
    private GroupAdapter adapter;
    /**
     * Start index of the page most recently requested. Zero means first page, which decides both
     * whether the list is cleared and which pull-to-refresh indicator is stopped when the answer
     * arrives.
     */
    private int offset = 0;
    /**
     * Backs the adapter directly, so it must only be replaced by clearing and adding, never by
     * assigning a new list.
     */
    private List<GroupInfo> groups = new ArrayList<GroupInfo>();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        showTitle(getString(R.string.qa_group));
        inflateContent(R.layout.activity_qagroups);
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is requested
        // again each time the screen comes back, starting again from the first page.
        offset = 0;
        onRetry();
    }

    @Override
    protected void onRetry() {
        // This initial request passes true to execute; the pull-to-refresh and load-more paths
        // pass false.
        execute(UserApi.getMyGroups(offset, 20), true);
    }

    @Override
    public void onRefresh() {
        // Resetting to zero makes the response handler clear the old rows before adding the fresh
        // first page.
        offset = 0;
        execute(UserApi.getMyGroups(offset, 20), false);
    }

    @Override
    public void onLoadMore() {
        // The next page starts right after the rows already held, e.g. with 20 groups shown the
        // request asks for items 20 to 39.
        offset = groups.size();
        execute(UserApi.getMyGroups(offset, 20), false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataReceived(String api, Object result) {
        super.onDataReceived(api, result);
        // Responses from other endpoints pass through the base class only.
        if (api.equals("http://api.app.example/app/u/getMyGroups")) {
            ResultListData<GroupInfo> data = (ResultListData<GroupInfo>) result;
            // 第一页时先清空原来的列表
            if (offset == 0) {
                groups.clear();
                // The refresh indicator is stopped for a first page and the load-more indicator
                // for later pages, matching whichever gesture started the request.
                pullListView.onRefreshComplete();
            } else {
                pullListView.onLoadMoreComplete();
            }
            // A total of zero clears the list and shows the empty-state text.
            if (data.totalSize != 0) {
                // Shows the content again, which an empty answer's showNoDataWithText hid.
                showContent();
                // Later pages are appended after what is already shown, because the list was only
                // cleared above when offset is zero.
                groups.addAll(data.resultList);
                adapter.notifyDataSetChanged();
                // Load-more stays on while fewer rows are held than the server total, e.g. 40 of
                // 45 keeps it on and 45 of 45 turns it off.
                pullListView.setCanLoadMore(groups.size() < data.totalSize);
            } else {
                // The clear is repeated here because a zero total can also arrive for a later
                // page, where the list was not cleared above.
                groups.clear();
                adapter.notifyDataSetChanged();
                showNoDataWithText(getString(R.string.not_join_any_qa_group));
            }
        }
    }

    @Override
    protected void onErrorResponse(String api, String code, String message) {
        super.onErrorResponse(api, code, message);
        if (api.equals("http://api.app.example/app/u/getMyGroups")) {
            // On an error nothing is added or removed; only the running indicator is stopped so
            // the list can be pulled again.
            if (offset == 0) {
                pullListView.onRefreshComplete();
            } else {
                pullListView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onRequestFailed(String api) {
        super.onRequestFailed(api);
        if (api.equals("http://api.app.example/app/u/getMyGroups")) {
            if (offset == 0) {
                pullListView.onRefreshComplete();
            } else {
                pullListView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read back through the view's own adapter rather than from groups, so the
        // position is taken as that adapter counts it.
        GroupInfo group = (GroupInfo) parent.getAdapter().getItem(position);
        // The owner id is numeric on the model and is passed to the chat screen as text.
        GroupChatActivity.startChat(this, group.groupId, String.valueOf(group.ownerId), group.groupName);
    }

    private void initListView() {

        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new GroupAdapter(this, groups);
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(this);
        pullListView.setOnPullToRefreshListener(this);
    }

    static class GroupViewHolder {
        public TextView nameView, contentView, timeView, unreadView;
        public ImageView avatar;
        public View sendFailView, dividerView, shadowView;
    }

    class GroupAdapter extends DataListAdapter<GroupInfo> {

        public GroupAdapter(Context c, List<GroupInfo> list) {
            super(c, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Rows are recycled: a new row looks up its views once and keeps them in a tag, and a
            // reused row takes them back from that tag.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.listitem_message, parent, false);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.contentView = (TextView) convertView.findViewById(R.id.message_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
                holder.unreadView = (TextView) convertView.findViewById(R.id.message_unread_number);
                holder.sendFailView = convertView.findViewById(R.id.message_send_fail);
                holder.dividerView = convertView.findViewById(R.id.divider);
                holder.shadowView = convertView.findViewById(R.id.shadow);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            GroupInfo group = getItem(position);
            ImageLoaderHelper.getInstance().displayImage(holder.avatar, group.imageUrl, R.drawable.default_avatar);

            holder.nameView.setText(group.groupName);
            // The shared message row layout is reused, so the group icon is added at the end of
            // the name and the message-only parts are hidden below.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_qa_group, 0);

            // The second line shows the member count through a formatted string instead of a
            // message preview.
            holder.contentView.setText(context.getString(R.string.qa_group_members_count, group.affiliationsCount));
            holder.timeView.setVisibility(View.GONE);
            holder.unreadView.setVisibility(View.GONE);
            holder.sendFailView.setVisibility(View.GONE);

            // Only the last row swaps its divider for a shadow; both branches set both views
            // because a recycled row may carry the other state.
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
                holder.shadowView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.shadowView.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

}
