package com.nordavel.yuenr.message.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.message.model.ChatUser;
import com.nordavel.yuenr.message.model.LatestSystemMessage;
import com.nordavel.yuenr.message.model.SystemMessage;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ConversationInfo;
import unnamed.DialogHelper;
import unnamed.GroupInfo;
import unnamed.ImageLoaderHelper;
import unnamed.HttpLogger;
import unnamed.MessageListAdapter;
import unnamed.StringUtils;
import unnamed.SystemMessageApi;
import unnamed.UnreadMessageHelper;
import unnamed.UserApi;

public class BaseMessageFragment extends BaseHttpFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected ListView listView;
    protected TextView unreadNumberView;
    protected TextView contentView;
    protected TextView timeView;

    /** 消息列表 **/
    private MessageListAdapter adapter;
    private List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.nordavel.yuenr.action.update_unread_system_message_number".equals(action)) {
                int number = intent.getIntExtra("unread_system_message_number", 0);
                updateUnreadNumber(number);
                loadLatestSystemMessage();
            } else if ("com.nordavel.yuenr.action.clear_message".equals(action)) {
                resetUnreadState();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_message);

        initViews(view);
        registerReceivers();

        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8193) {
            resetUnreadState();

            if (resultCode == Activity.RESULT_OK) {
                SystemMessage message = (SystemMessage) data.getSerializableExtra("latest_system_message");
                contentView.setText(message.content);
                timeView.setText(message.time);
            }
        }
    }

    private void loadLatestSystemMessage() {
        execute(SystemMessageApi.getLatestSystemMessage(), false);
    }

    protected void resetUnreadState() {
        YYApplication.getInstance().unreadSystemMessageCount = 0;
        YYApplication.getInstance().latestSystemMessage = null;
        unreadNumberView.setText("0");
        unreadNumberView.setVisibility(View.GONE);
        contentView.setText(R.string.system_message_empty_label);
        timeView.setText("");
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordavel.yuenr.action.update_unread_system_message_number");
        intentFilter.addAction("com.nordavel.yuenr.action.clear_message");
        intentFilter.addAction("com.nordavel.yuenr.action.hx_login_success");
        
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo ci = adapter.getItem(position);
        if (StringUtils.isEmpty(ci.groupId)) {
            ((BaseViewActivity) getActivity()).startChatActivity(Long.parseLong(ci.lastMessage), 8194);
        } else {
            GroupChatActivity.startChat(getActivity(), ci.groupId, ci.owner, ci.name);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        DialogHelper.showDoubleButtonDialog(getActivity(),
                getActivity().getString(R.string.delete_message_dialog_content),
                getActivity().getString(R.string.cancel), getActivity().getString(R.string.ok),
                new DialogHelper.DoubleButtonListener() {

                    @Override
                    public void onRightButtonClick() {
                        ConversationInfo ci = adapter.getItem(position);
                        if (EMChatManager.getInstance() != null && ci.groupId != null) {
                        	EMChatManager.getInstance().deleteConversation(ci.emConversation.getUserName(), 
                        			ci.emConversation.isGroup(), true);
						} else if (RongIM.getInstance() != null) {
							RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, ci.lastMessage, null);
						}
                        adapter.removeDataAndNotify(ci);
                    }

                    @Override
                    public void onLeftButtonClick() {
                    }
                });
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_message:
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                startActivityForResult(intent, 8193);

                if (unreadNumberView.getVisibility() == View.VISIBLE
                        && unreadNumberView.getText().toString().length() > 0
                        && Integer.parseInt(unreadNumberView.getText().toString()) > 0) {
                    YYApplication.getInstance().preferences.setKeyUnreadMsgNumber(YYApplication
                            .getInstance().preferences.getKeyUnreadMsgNumber()
                            - Integer.parseInt(unreadNumberView.getText().toString()));
                    UnreadMessageHelper.setUnreadMsgNumber(Integer.parseInt(unreadNumberView.getText().toString()));
                }
                break;
            default:
                break;
        }
    }

    private void updateUnreadNumber(int number) {
        YYApplication.getInstance().unreadSystemMessageCount = number;

        YYApplication.getInstance().preferences.setKeyUnreadMsgNumber(number);

        unreadNumberView.setText(String.valueOf(YYApplication.getInstance().unreadSystemMessageCount));
        unreadNumberView.setVisibility(View.VISIBLE);
        UnreadMessageHelper.setUnreadMsgNumber();
    }

    private void initViews(View view) {
        ((ImageView) view.findViewById(R.id.avatar)).setImageResource(R.drawable.message_system_icon);
        ((TextView) view.findViewById(R.id.name)).setText(R.string.system_message);

        contentView = (TextView) view.findViewById(R.id.message_content);
        contentView.setText(R.string.system_message_empty_label);
        timeView = (TextView) view.findViewById(R.id.message_time);
        unreadNumberView = (TextView) view.findViewById(R.id.message_unread_number);

        view.findViewById(R.id.system_message).setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new MessageListAdapter(getActivity(), conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public void refresh() {
        HttpLogger.i("BaseMessageFragment refresh");
        conversations.clear();
        conversations.addAll(loadConversations());
        adapter.notifyDataSetChanged();
         
        if (YYApplication.getInstance().unreadSystemMessageCount > 0) {
            unreadNumberView.setText(String.valueOf(YYApplication.getInstance().unreadSystemMessageCount));
            unreadNumberView.setVisibility(View.VISIBLE);
        } else {
            unreadNumberView.setText("0");
            unreadNumberView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(YYApplication.getInstance().latestSystemMessage)) {
            contentView.setText(YYApplication.getInstance().latestSystemMessage);
        }

        loadLatestSystemMessage();
    }

    /**
     * 从环信SDK中取出群组会话，按最后消息时间倒序排列
     */
    private List<ConversationInfo> loadConversations() {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();

        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            EMMessage message = conversation.getLastMessage();

            ConversationInfo ci = new ConversationInfo(conversation);
            String username = conversation.getUserName();
            HttpLogger.i("conversation userName = " + username);
            if (ci.emConversation.isGroup()) {
                ci.groupId = username;
                ci.name = ci.groupId;
                ci.lastMsgTime = message.getMsgTime();
                load(UserApi.getDetailByGroupId(ci.groupId));

                list.add(ci);
            }
        }
        
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo lhs, ConversationInfo rhs) {
                if (lhs.lastMsgTime == rhs.lastMsgTime) {
                    return 0;
                } else if (lhs.lastMsgTime < rhs.lastMsgTime) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        if (url.equals("http://api.liveapp.example/app/notification/getNotificationsSnapshot")) {
            LatestSystemMessage ms = (LatestSystemMessage) data;
            if (ms.systemMessage != null) {
                contentView.setText(ms.systemMessage.content);
                timeView.setText(ms.systemMessage.time);
            }

            if (ms.unreadNumber > 0) {
                updateUnreadNumber(ms.unreadNumber);
            }
            UnreadMessageHelper.setUnreadMsgNumber();
        } else if (url.equals("http://api.app.example/app/u/getNicknameAndProfileImage")) {
            User u = (User) data;
            LongSparseArray<ChatUser> chatUsers = YYApplication.getInstance().chatUsers;
            ChatUser cu = chatUsers.get(u.id);
            if (cu == null) {
                chatUsers.put(u.id, new ChatUser(u));
            } else {
                cu.updateNicknameAndAvatar(u);
            }
            int position = 0;
            for (ConversationInfo ci : conversations) {
                if (ci.name.equals(String.valueOf(u.id))) {
                    ci.name = u.nickname;
                    ci.imageUrl = u.profileImage;
                    updateListItemAvatar(position, u.profileImage, u.nickname);
                    break;
                }
                position++;
            }
        } else if (url.equals("http://api.app.example/app/u/getDetailByGroupId")) {
            GroupInfo group = (GroupInfo) data;
            int position = 0;
            for (ConversationInfo ci : conversations) {
                if (String.valueOf(group.groupId).equals(ci.groupId)) {
                    ci.name = group.groupName;
                    ci.imageUrl = group.imageUrl;
                    ci.owner = String.valueOf(group.ownerId);
                    updateListItemAvatar(position, group.imageUrl, group.groupName);
                    break;
                }
                position++;
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String resultCode, String resultMessage) {
        if (url.equals("http://api.app.example/app/u/getNicknameAndProfileImage")) {

        } else if (url.equals("http://api.app.example/app/u/getDetailByGroupId")) {

        } else {
            super.onErrorResponse(url, resultCode, resultMessage);
        }
    }

    private void updateListItemAvatar(int position, String imageUrl, String groupName) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (firstVisiblePosition <= position && position <= lastVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            if (view != null) {
                ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
                ImageLoaderHelper.getInstance().displayImage(avatarView, imageUrl, R.drawable.default_avatar);
                ((TextView) view.findViewById(R.id.name)).setText(groupName);
            }
        }
    }
}
