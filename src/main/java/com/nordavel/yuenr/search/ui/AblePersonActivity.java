/*
 * Lists users for the id passed in the intent in a pull-to-refresh list, twenty per request, and
 * lets the user follow one after logging in. onCreate reads the id and title written by
 * startAblePersonActivity and loads the first page with a progress dialog. Following runs in
 * steps: onFollowClick stores the user and asks for login, and onLoginSuccess with request code 1
 * checks whether the user is already followed. The follow request is sent only when the user is
 * not yet followed. Either way the user is then marked followed and the list redrawn.
 */
package com.nordavel.yuenr.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.CategoryApi;
import unnamed.FollowApi;
import unnamed.UserApi;
import unnamed.CollectionStatusResult;
import unnamed.BaseResponse;
import unnamed.UserAdapter;

public class AblePersonActivity extends BaseLoginActivity implements LiveListCallback, AdapterView.OnItemClickListener, UserAdapter.OnRefreshListener {

    protected PullToRefreshListView listView;
    protected UserAdapter adapter;
    protected List<User> users = new ArrayList<>();
    private String title;
    private String id;
    /**
     * Offset of the current request rather than a page number: refresh sets it to 0 and each
     * load-more adds twenty.
     */
    private int page;
    /**
     * Set in onFollowClick and read later by the follow-status and follow responses.
     */
    private User selectedUser;

    public static void startAblePersonActivity(Context context, String id, String title) {
        Intent intent = new Intent(context, AblePersonActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setTitleText(title);
        inflateContent(R.layout.activity_relation);
        initViews();
        loadUsers(true);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new UserAdapter(this,this);
        adapter.setData(users);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
    }

    private void readIntent() {
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onDataReceived(String apiName, Object result) {
        super.onDataReceived(apiName, result);
        if (apiName.equals("http://api.app.example/app/category/getByCategoryIdUserList")) {
            ResultListData resultListData = (ResultListData) result;
            // Offset 0 means a refresh, so the rows are replaced. Otherwise the page is appended
            // and only the load-more indicator is ended.
            if (page == 0) {
                listView.onRefreshComplete();
                users.clear();
            } else {
                listView.onLoadMoreComplete();
            }
            // A zero total hides the list and shows the empty text. Otherwise load-more stays on
            // while fewer rows are held than the server total: 40 of 45 keeps it on, and 45 of 45
            // turns it off.
            if (resultListData.totalSize == 0) {
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                showNoDataWithText(getString(R.string.empty_able_person));
            } else {
                users.addAll(resultListData.resultList);
                adapter.notifyDataSetChanged();
                listView.setCanLoadMore(users.size() < resultListData.totalSize);
            }
        } else if (apiName.equals("http://api.app.example/app/follow/follow")) {
            if (((BaseResponse) result).isSuccess()) {
                selectedUser.isFollow = 1;
                adapter.notifyDataSetChanged();
            }
        } else if (apiName.equals("http://api.app.example/app/u/isFollow")) {
            boolean isFollowed = ((CollectionStatusResult) result).isCollected();
            if (isFollowed) {
                selectedUser.isFollow = 1;
                adapter.notifyDataSetChanged();
            } else {
                load(FollowApi.follow(selectedUser.id));
            }
        }
    }

    @Override
    protected void onRequestFailed(String apiName) {
        super.onRequestFailed(apiName);
        if (apiName.equals("http://api.app.example/app/category/getByCategoryIdUserList")) {
            if (page == 0) {
                listView.onRefreshComplete();
            } else {
                // Steps the offset back so the next load-more repeats the failed page.
                page -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadUsers(false);
    }

    @Override
    public void onLoadMore() {
        page += 20;
        loadUsers(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of the users list, so position 1 opens users.get(0).
        startUserDetailActivity(users.get(position - 1).id);
    }

    private void loadUsers(boolean showProgress) {
        execute(CategoryApi.getAblePersonList(id, page, 20), showProgress);
    }

    @Override
    public void onFollowClick(int position, User user) {
        selectedUser = user;
        // Request code 1 comes back in onLoginSuccess, which starts the follow-status check.
        checkLoginThen(1);
    }

    @Override
    protected void onLoginSuccess(int requestCode) {
        super.onLoginSuccess(requestCode);
        switch (requestCode) {
            case 1:
                load(UserApi.isFollowed(selectedUser.id));
                break;
        }
    }
}
