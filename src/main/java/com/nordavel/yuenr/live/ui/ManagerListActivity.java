/*
 * Shows the managers of one live room, capped at five, and lets the anchor add or remove them.
 * onCreate reads the live id, forces portrait, builds the list and calls onRetry to fetch
 * managers. Responses arrive in onDataReceived and are told apart by request URL. deleteClick
 * stores the row position so the removeManager response can broadcast and drop that row. Adding
 * opens AddManagerActivity with request code 101 and reloads the list on RESULT_OK. Both back
 * paths return RESULT_OK.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.AddManagerActivity;
import com.nordavel.yuenr.live.model.LiveList;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.LeftSwipeListView;

import unnamed.BaseResponse;
import unnamed.LiveApi;
import unnamed.HttpLogger;
import unnamed.ManagerAdapter;
import unnamed.ToastHelper;

public class ManagerListActivity extends BaseHttpActivity implements AdapterView.OnItemClickListener, ManagerAdapter.OnDeleteClickListener {

    private LeftSwipeListView listView;
    private TextView numberText;
    private ManagerAdapter adapter;
    private Button addButton;
    /**
     * Orientation captured at creation, used by onBackPressed to put a landscape caller back into
     * landscape.
     */
    private int direction;
    /**
     * Zero when the live_id extra is missing. It is passed to AddManagerActivity when a manager is
     * added.
     */
    private long liveId;
    /**
     * Row whose removal is pending. deleteClick sets it and the removeManager response reads it,
     * so only one removal can be tracked at a time.
     */
    private int selectedPosition;

    public static void showManagers(Activity activity, Long liveId) {
        Intent intent = new Intent(activity, ManagerListActivity.class);
        intent.putExtra("live_id", liveId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // Captured before portrait is forced, so the caller's original orientation is not lost.
        direction = getResources().getConfiguration().orientation;
        HttpLogger.i("direction = " + direction);
        if (direction != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        showTitleWithBack(getString(R.string.manager_title), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title back button also returns RESULT_OK, like onBackPressed, so the caller
                // can refresh in either case.
                setResult(RESULT_OK);
                finish();
            }
        });
        inflateContent(R.layout.activity_managerlist);
        initViews();
        onRetry();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code given to AddManagerActivity; a successful add reloads the
            // whole list from the server.
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    onRetry();
                }
                break;
        }
    }

    private void readIntentExtras() {
        liveId = getIntent().getLongExtra("live_id", 0);
    }

    private void initViews() {
        listView = (LeftSwipeListView) findViewById(R.id.lv);
        numberText = (TextView) findViewById(R.id.tv_number);
        adapter = new ManagerAdapter(this);
        adapter.setOnDeleteClickListener(this);
        listView.setAdapter(adapter);
        // Shows 0/5 at first, because the adapter stays empty until the list response arrives.
        numberText.setText(getString(R.string.manager_number, adapter.getCount() + "/5"));
        listView.setOnItemClickListener(this);
        addButton = (Button) findViewById(R.id.add_manager);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding is refused once five managers are loaded; the check uses the data
                // currently held by the adapter.
                if (adapter.getData().size() < 5) {
                    AddManagerActivity.addManager(ManagerListActivity.this, liveId, 101);
                } else {
                    ToastHelper.showToast(R.string.managers_upper_limit);
                }
            }
        });
    }

    @Override
    protected void onRequestFailed(String guideText) {
        super.onRequestFailed(guideText);
    }

    @Override
    protected void onDataReceived(String callFullName, Object jsonObject) {
        super.onDataReceived(callFullName, jsonObject);
        // A successful list response replaces the adapter data entirely and refreshes the counter.
        // For example, three managers show 3/5.
        if (callFullName.equals("http://api.liveapp.example/app/lvb/getManageUserList")) {
            LiveList liveList = (LiveList) jsonObject;
            if (liveList.isSuccess()) {
                adapter.getData().clear();
                adapter.addData(liveList.list);
                adapter.notifyDataSetChanged();
                numberText.setText(getString(R.string.manager_number, adapter.getCount() + "/5"));
            }
        } else if (callFullName.equals("http://api.liveapp.example/app/lvb/anchorControl/removeManager")) {
            BaseResponse baseResponse = (BaseResponse) jsonObject;
            // On success the swiped row is closed and its user is broadcast as cancelled before
            // removeData, so the broadcast carries the removed user and not the next row.
            if (baseResponse.isSuccess()) {
                listView.turnToNormal();
                User manager = adapter.getItem(selectedPosition);
                sendBroadcast(new Intent("com.nordavel.yuenr.action.cancel_live_manager").putExtra("com.nordavel.yuenr.action.cancel_live_manager", manager));
                adapter.removeData(selectedPosition);
                adapter.notifyDataSetChanged();
                numberText.setText(getString(R.string.manager_number, adapter.getCount() + "/5"));
            }
        }
    }

    /**
     * 加载管理员列表
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        execute(LiveApi.getManagerList(), true);
    }

    @Override
    protected boolean isNetworkRequired() {
        return true;
    }

    @Override
    public void deleteClick(User user, int position) {
        listView.canClick();
        // The position is stored before the request is sent, because the response handler removes
        // the row by this index.
        this.selectedPosition = position;
        loadPage(LiveApi.cancelManager(user.id), R.string.cancel_manager_ing);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView.canClick()) {
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        // Runs after super.onBackPressed and restores the orientation captured at creation:
        // landscape if the screen started in landscape, otherwise portrait.
        setRequestedOrientation(direction == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
