/*
 * Runs a group chat on top of BaseChatActivity, for the group id, owner id and group name passed
 * as extras. When the owner or the name is missing, onCreate fetches the group detail first, and
 * onDataReceived then fills the owner and title before calling initOwnerViews. initOwnerViews
 * limits the input bar for users who are not the owner and makes the title open the owner's
 * profile. The settings button opens QAGroupSettingsActivity with request code 101. A RESULT_OK
 * reply, which that screen sends after the user quits the group, closes this chat.
 */
package com.nordavel.yuenr.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.message.model.ChatUser;

import unnamed.GroupInfo;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.UserApi;

public class GroupChatActivity extends BaseChatActivity {
    private String groupName;

    public static void startChat(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupChatActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivity(intent);
    }

    /**
     * The owner and name extras let onCreate skip the group-detail request.
     */
    public static void startChat(Activity activity, String groupId, String ownerUserId, String groupName) {
        Intent intent = new Intent(activity, GroupChatActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("owner", ownerUserId);
        intent.putExtra("group_name", groupName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // chatType and the extras are set before super.onCreate, so the base class's setup already
        // sees this group's id.
        chatType = 1;
        readIntentExtras();
        super.onCreate(savedInstanceState);

        // If either the owner or the name is missing, the group detail is fetched, and
        // initOwnerViews waits for it in onDataReceived.
        if (StringUtils.isEmpty(ownerUserId) || StringUtils.isEmpty(groupName)) {
            execute(UserApi.getDetailByGroupId(groupId), true);
        } else {
            initOwnerViews();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        ownerUserId = intent.getStringExtra("owner");
        groupName = intent.getStringExtra("group_name");
    }

    private void initOwnerViews() {
        // For a user who is not the owner, only the text field and the send button stay: keyboard,
        // voice, more and emoticon controls are hidden.
        if (!isOwnerUser()) {
            switchKeyboardButton.setVisibility(View.GONE);
            switchVoiceButton.setVisibility(View.GONE);
            showMoreButton.setVisibility(View.GONE);
            showEmoticonButton.setVisibility(View.GONE);
            hideEmoticonButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            inputEditText.setHint(R.string.hint_please_input_message);
        }
        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ownerUserId must be a numeric string, because parseLong throws on null or on
                // non-numeric text.
                startUserDetailActivity(Long.parseLong(ownerUserId));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // A null group name gives an empty title until the group detail supplies one.
        String title = StringUtils.isEmpty(groupName) ? "" : groupName;
        showTitleWithImageButtonAndListener(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishChat();
            }
        }, R.drawable.qa_group_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAGroupSettingsActivity.setQAGroup(GroupChatActivity.this, groupId, ownerUserId, 101);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String groupId = intent.getStringExtra("group_id");
        // An intent for the same group goes to the base class. Any other group id starts a new
        // GroupChatActivity and closes this one.
        if (this.groupId.equals(groupId)) {
            super.onNewIntent(intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Settings returns RESULT_OK only after a successful quit, so the chat is closed.
                // Back from settings gives RESULT_CANCELED and keeps the chat open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDataReceived(String key, Object data) {
        super.onDataReceived(key, data);
        if (key.equals("http://api.app.example/app/u/getNicknameAndProfileImage")) {
            User user = (User) data;
            // The rows already on screen are repainted with the new profile. The shared cache is
            // then keyed by the sender's id, so later rows use the same data.
            updateVisibleAvatars(new ChatUser(user));
            LongSparseArray<ChatUser> chatUsers = YYApplication.getInstance().chatUsers;
            ChatUser chatUser = chatUsers.get(user.id);
            if (chatUser == null) {
                chatUsers.put(user.id, new ChatUser(user));
            } else {
                chatUser.updateNicknameAndAvatar(user);
                chatUser.resetReceivedMessageNumber();
            }
        } else if (key.equals("http://api.app.example/app/u/getDetailByGroupId")) {
            GroupInfo groupInfo = (GroupInfo) data;
            // The owner id from the server replaces the missing extra, before the views that
            // depend on ownership are set up.
            ownerUserId = String.valueOf(groupInfo.ownerId);
            setTitleText(groupInfo.groupName);
            initOwnerViews();
        }

    }

    private void finishChat() {
        finish();
    }

    private void updateVisibleAvatars(ChatUser chatUser) {
        int firstVisibleItem = messageListView.getFirstVisiblePosition();
        int lastVisibleItem = messageListView.getLastVisiblePosition();
        // Only the visible rows are checked. getChildAt counts from the first visible row, so a
        // message at adapter position 12 with first visible 10 is child 2.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            EMMessage message = messageAdapter.getData().get(i);
            if (message.getFrom().equals(String.valueOf(chatUser.id))) {
                View view = messageListView.getChildAt(i - firstVisibleItem);
                if (view != null) {
                    ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
                    TextView nicknameView = (TextView) view.findViewById(R.id.nickname);
                    ImageLoaderHelper.getInstance().displayImage(avatarView,
                            chatUser.profileImage, R.drawable.default_avatar);
                    nicknameView.setText(chatUser.nickname);
                }
            }
        }
    }
}
