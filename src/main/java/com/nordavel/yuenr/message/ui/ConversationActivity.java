/*
 * Hosts a RongIM conversation for a target taken from the launching URI. onCreate requests a
 * RongCloud token and the target's nickname and avatar, and reads the conversation type from the
 * URI path. Both replies arrive in onDataReceived. The token reply triggers connectRongIM, whose
 * callback inserts ConversationFragmentEx. The profile reply sets the title and loads the RongIM
 * user cache for the target and for the current user. targetId and conversationType are shared
 * fields that both the fragment step and the cache step read.
 */
package com.nordavel.yuenr.message.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

import unnamed.RongCloudApi;
import unnamed.StringUtils;
import unnamed.TokenHolder;
import unnamed.ToastHelper;
import unnamed.UserApi;

/**
 * 会话界面。
 */
public class ConversationActivity extends BaseHttpActivity {
    private String logTag = ConversationActivity.class.getSimpleName();
    private ConversationFragmentEx conversationFragment;
    private String targetId;
    private String avatarUrl;
    private Conversation.ConversationType conversationType;
    private SharedPreferences preferences;
    String token;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("haha");
        inflateContent(R.layout.conversation);
        requestRongToken();

        preferences = getSharedPreferences("config", MODE_PRIVATE);

        // 从 Intent 的 Uri 中取得融云会话页面传递的目标 ID 和会话类型
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // targetId must be numeric, because Long.valueOf throws NumberFormatException for a
            // null or non-numeric value.
            targetId = intent.getData().getQueryParameter("targetId");
            load(UserApi.getNicknameAndProfileImage(Long.valueOf(targetId)));
            // The last path segment names the type, uppercased with Locale.US so valueOf matches
            // the enum constant. For example, ".../conversation/private" gives PRIVATE.
            conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        }
    }

    protected void requestRongToken() {
        load(RongCloudApi.getRongcloudToken());
    }

    @Override
    protected void onDataReceived(String key, Object data) {
        super.onDataReceived(key, data);
        if (key.equals("http://api.app.example/app/rongyun/getToken")) {
            TokenHolder tokenHolder = (TokenHolder) data;
            token = tokenHolder.token;
            // An empty token only shows a toast. No connection is attempted, so the conversation
            // fragment never appears.
            if (StringUtils.isEmpty(token)) {
                ToastHelper.showToast("Token未获取");
            } else {
                connectRongIM(token);
            }

        } else if (key.equals("http://api.app.example/app/u/getNicknameAndProfileImage")) {
            User user = (User) data;
            titleText.setText(user.nickname);
            // An empty profile image falls back to a fixed default image address, so Uri.parse
            // always gets a non-empty string.
            if (StringUtils.isEmpty(user.profileImage)) {
                avatarUrl = "http://pic6.huitu.com/res/20130116/84481_20130116142820494200_1.jpg";
            } else {
                avatarUrl = user.profileImage;
            }

            RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, user.nickname, Uri.parse(avatarUrl)));
            // The current user's numeric id is turned into a string with "" + so it matches the
            // string ids RongIM uses.
            RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + getYYApplication().currentUser.id, getYYApplication().currentUser.nickname, Uri.parse(getYYApplication().currentUser.profileImage)));
            RongIM.getInstance().setMessageAttachedUserInfo(true);     //设置消息体内是否携带用户信息。

        }
    }

    /**
     * 连接融云服务器
     */
    private void connectRongIM(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e(logTag, "---onTokenIncorrect--");
            }

            @Override
            public void onSuccess(String id) {
                Log.i(logTag, "---onSuccess--" + id);
                showConversationFragment(conversationType, targetId);

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.e(logTag, "---onError--" + e);
                // A connection error still shows the conversation fragment, just as onSuccess
                // does.
                showConversationFragment(conversationType, targetId);
            }

        });
    }

    private void showConversationFragment(Conversation.ConversationType conversationType, String targetId) {
        conversationFragment = new ConversationFragmentEx();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .build();
        conversationFragment.setUri(uri);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rong_content, conversationFragment);
        // The connect callback can arrive after the activity has saved its state, where a plain
        // commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
