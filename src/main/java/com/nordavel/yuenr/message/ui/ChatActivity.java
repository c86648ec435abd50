/*
 * Runs a one-to-one chat with the user whose id arrives in the "user_id" extra, on top of
 * BaseChatActivity. onCreate sets the chat fields before the base setup runs, then requests the
 * partner's nickname and avatar. onDataReceived shows that profile in the title and the adapter
 * and stores it in the app-wide ChatUser cache. If the cached nickname or avatar differed,
 * finishWithResult hands the new User back to the caller.
 */
package com.nordavel.yuenr.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.message.model.ChatUser;

import unnamed.HttpLogger;
import unnamed.StringUtils;

public class ChatActivity extends BaseChatActivity {
    private User user;
    /**
     * Set once a fetched profile differs from the cached ChatUser; it decides whether
     * finishWithResult returns RESULT_OK.
     */
    private boolean profileChanged = false;
    private long userId;

    public static void startChat(Activity activity, long userId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // chatType and singleChatId are assigned before super.onCreate, so they are already set
        // when the base class builds the chat. A missing extra gives id 0 and chat id "0".
        chatType = 0;
        userId = getIntent().getLongExtra("user_id", 0);
        singleChatId = String.valueOf(userId);
        HttpLogger.logInfo("chatUserId = " + singleChatId);
        super.onCreate(savedInstanceState);
        requestUserInfo(userId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        long tempUserId = intent.getLongExtra("user_id", 0);
        // The same partner reuses this screen. A different id starts a fresh ChatActivity with the
        // new intent and closes this one.
        if (tempUserId == userId) {
            super.onNewIntent(intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        showTitleWithImageButtonAndListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }

        }, R.drawable.chat_title_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserDetailActivity(userId);
            }

        });
    }

    private void finishWithResult() {
        // Without a change no result is set, so the caller gets the Activity default of
        // RESULT_CANCELED and no data.
        if (profileChanged) {
            Intent data = new Intent();
            data.putExtra("user", user);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void showUserInfo(User user) {
        setTitleText(user.nickname);
        if (!StringUtils.isEmpty(user.profileImage)) {
            messageAdapter.setToUserAvatar(user.profileImage);
        }
    }

    @Override
    protected void onDataReceived(String key, Object data) {
        super.onDataReceived(key, data);
        if (key.equals("http://api.app.example/app/u/getNicknameAndProfileImage")) {
            User user = (User) data;
            this.user = user;
            showUserInfo(user);
            LongSparseArray<ChatUser> chatUsers = YYApplication.getInstance().chatUsers;
            ChatUser chatUser = chatUsers.get(userId);
            // The first sighting of this partner adds a cache entry. Otherwise a difference in
            // either field, such as a new avatar with the same nickname, flags profileChanged
            // before the entry is overwritten and its received-message count is reset.
            if (chatUser == null) {
                chatUsers.put(userId, new ChatUser(user));
            } else {
                if (!StringUtils.isEqual(user.nickname, chatUser.nickname)
                        || !StringUtils.isEqual(user.profileImage, chatUser.profileImage)) {
                    profileChanged = true;
                }
                chatUser.updateNicknameAndAvatar(user);
                chatUser.resetReceivedMessageNumber();
            }
        }
    }
}
