/*
 * Settings screen for an Easemob QA group, opened for a result by GroupChatActivity. It shows the
 * member count and the message-block state, offers the group QR code, and lets a member who is not
 * the owner quit. loadGroup fetches the group on a background executor and posts the results to
 * the UI thread. The block switch calls Easemob on the same executor. setBlockSwitchSilently
 * changes the switch without re-triggering its listener. A confirmed quit returns RESULT_OK, which
 * makes the calling chat close as well. Back returns RESULT_CANCELED.
 */
package com.nordavel.yuenr.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import java.util.List;

import unnamed.DialogHelper;
import unnamed.HttpLogger;
import unnamed.ListUtils;
import unnamed.QrCodeGenerator;
import unnamed.TaskExecutor;
import unnamed.ToastHelper;
import unnamed.UserApi;

public class QAGroupSettingsActivity extends BaseHttpActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView memberCountView;
    private UISwitchButton blockSwitch;
    private String groupId;
    private String ownerId;

    /**
     * The request code comes back in onActivityResult, where GroupChatActivity checks for 101.
     */
    public static void setQAGroup(Activity context, String groupId, String owner, int requestCode) {
        Intent intent = new Intent(context, QAGroupSettingsActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("owner", owner);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read first, because loadGroup uses groupId to fetch the
        // group.
        readIntentExtras();
        showPlainTitle(getString(R.string.qa_group_settings));
        inflateContent(R.layout.activity_qagroup_settings);
        initViews();
        loadGroup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_group_members:
                QAGroupMembersActivity.showMembers(this, groupId);
                break;
            case R.id.layout_group_qr_code:
                Bitmap logo = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                // The QR image and the dialog text use the same group chat URL built from the
                // group id, with the launcher icon as the logo in the code.
                Bitmap bitmap = QrCodeGenerator.getQRImage(getString(R.string.group_chat_url, "" + groupId), logo);
                DialogHelper.showQRImageDialog(this, bitmap, getString(R.string.group_chat_url, "" + groupId), false);
                break;
            case R.id.btn_delete_quit:
                // The owner cannot quit their own group. A member sends the quit request and sees
                // a processing message while it runs.
                if (isOwner()) {
                    ToastHelper.showToast(R.string.group_owner_can_not_delete_and_quit_qa_group);
                    return;
                }
                loadPage(UserApi.quitChatGroup(groupId), R.string.processing);
                break;
        }
    }

    @Override
    protected void onDataReceived(String key, Object data) {
        super.onDataReceived(key, data);
        if (key.equals("http://api.app.example/app/u/operateMemberToGroup")) {
            // After the server confirms the quit, the local Easemob conversation for the group is
            // deleted, and RESULT_OK tells the chat screen to close too.
            EMChatManager.getInstance().deleteConversation(groupId, true);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sbtn_block_messages:
                // The owner cannot block their own group's messages, so the handler returns with
                // only a toast.
                if (isOwner()) {
                    ToastHelper.showToast(R.string.group_owner_can_not_block_group_messages);
                    return;
                }
                if (isChecked) {
                    // Block and unblock run on the background executor; a failure is logged and the
                    // switch is reset.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        public void run() {
                            try {
                                EMGroupManager.getInstance().blockGroupMessage(groupId);
                            } catch (EaseMobException e) {
                                HttpLogger.logInfo("blockGroupMessage Exception : "
                                        + e.toString());
                                setBlockSwitchSilently(false);
                            }
                        }
                    });
                } else {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMGroupManager.getInstance().unblockGroupMessage(groupId);
                            } catch (EaseMobException e) {
                                HttpLogger.logInfo("unblockGroupMessage Exception : "
                                        + e.toString());
                                setBlockSwitchSilently(true);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED keeps the calling chat open, unlike the RESULT_OK sent after a quit.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        ownerId = intent.getStringExtra("owner");
    }

    private void initViews() {
        findViewById(R.id.layout_group_members).setOnClickListener(this);
        memberCountView = (TextView) findViewById(R.id.tv_group_members);
        memberCountView.setText(getString(R.string.all_qa_group_members_count, 0));
        findViewById(R.id.layout_group_qr_code).setOnClickListener(this);
        blockSwitch = (UISwitchButton) findViewById(R.id.sbtn_block_messages);
        // The switch is reset before the listener is attached, so this initial setChecked starts
        // no block or unblock call.
        blockSwitch.setChecked(false);
        blockSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_delete_quit).setOnClickListener(this);
    }

    private void loadGroup() {
        showRefreshLoading();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network fetch runs off the UI thread. The group is cached locally, and
                    // the UI changes are posted back to the UI thread with runOnUiThread.
                    final EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    if (group != null) {
                        HttpLogger.logInfo("EMGroup = " + group.toString());
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<String> members = group.getMembers();
                                // A null or empty member list shows a count of 0.
                                if (ListUtils.isNullOrEmpty(members)) {
                                    memberCountView.setText(getString(R.string.all_qa_group_members_count, 0));
                                } else {
                                    memberCountView.setText(getString(R.string.all_qa_group_members_count, members.size()));
                                }
                                // The server's block state is applied without the listener, so
                                // loading the screen never sends a block or unblock call.
                                setBlockSwitchSilently(group.getMsgBlocked());
                                hideLoading();
                            }
                        });
                    }
                } catch (EaseMobException e) {
                    HttpLogger.logInfo("getGroupFromServer Exception : " + e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    private boolean isOwner() {
        // The current user's numeric id is compared as text with the owner extra. A null extra
        // means this user is not the owner.
        return String.valueOf(YYApplication.getInstance().currentUser.id).equals(ownerId);
    }

    private void setBlockSwitchSilently(final boolean checked) {
        // The change is posted to the UI thread because the block and unblock failure paths call
        // this from executor threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is removed while the value changes and then attached again.
                // Otherwise the reset would call onCheckedChanged and start the opposite request.
                blockSwitch.setOnCheckedChangeListener(null);
                blockSwitch.setChecked(checked);
                blockSwitch.setOnCheckedChangeListener(QAGroupSettingsActivity.this);
            }
        });
    }
}
