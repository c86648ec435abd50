/*
 * Provides the anchor's input panel for a live chatroom, sending either normal chat messages or
 * notifications to the room through the RongIM client. The room, skill and segment ids come from
 * the arguments set in newInstance. A text watcher shows either the send button or the type
 * switch, depending on whether the input is empty. After a send, the input is cleared, the type
 * goes back to MESSAGE, and the keyboard and panel are hidden. Send errors are logged and reported
 * to the server with the three ids. A successful send result is passed to a host that implements
 * MessageListener.
 */
package com.nordavel.yuenr.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.LiveMessage;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import unnamed.DeviceUtils;
import unnamed.ErrorLogApi;
import unnamed.HttpLogger;
import unnamed.StringUtils;
import unnamed.ViewHelper;

public class LiveChatFragment extends BaseHttpFragment implements View.OnClickListener {

    private String chatroomId;
    private long skillId, segmentId;
    private EditText inputView;
    private Button sendButton;
    private ImageButton switchButton;

    /**
     * Starts as MESSAGE; the switch button toggles it, and each send resets it to MESSAGE.
     */
    private MessageType messageType = MessageType.MESSAGE;

    public static LiveChatFragment newInstance(String roomId, long skillId, long segmentId) {
        LiveChatFragment fragment = new LiveChatFragment();
        Bundle args = new Bundle();
        args.putString("chatroom_id", roomId);
        args.putLong("skill_id", skillId);
        args.putLong("segment_id", segmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chatroomId = getArguments().getString("chatroom_id");
            skillId = getArguments().getLong("skill_id");
            segmentId = getArguments().getLong("segment_id");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_live_chat);
    }

    @Override public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        inputView = ViewHelper.findViewById(v, R.id.input_msg);
        inputView.addTextChangedListener(new InputWatcher());

        sendButton = ViewHelper.findViewById(v, R.id.send_msg);
        sendButton.setOnClickListener(this);

        switchButton = ViewHelper.findViewById(v, R.id.switch_msg_type);
        switchButton.setOnClickListener(this);

        // 点击空白处隐藏面板
        v.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_msg_type:
                if (messageType == MessageType.MESSAGE) {
                    setMessageType(MessageType.NOTIFICATION);
                } else {
                    setMessageType(MessageType.MESSAGE);
                }
                break;

            // This case has no break, so after sending it falls through to the default branch,
            // which hides the keyboard and the panel.
            case R.id.send_msg:
                // The text is trimmed before it is sent, and it is sent with whichever type was
                // current before the reset below.
                sendMessage(inputView.getText().toString().trim());
                // Clearing the input makes the watcher hide the send button and show the switch
                // button again.
                inputView.setText("");
                setMessageType(MessageType.MESSAGE);
            default:
                DeviceUtils.hideSoftInput(getContext(), inputView);
                getActivity().getSupportFragmentManager().
                    beginTransaction().hide(LiveChatFragment.this).commit();
                break;
        }
    }

    private void sendMessage(String content) {
        LiveMessage msg;
        switch (messageType) {
            case MESSAGE:
                // Normal chat messages use the three-argument factory; notifications use their own
                // factory.
                msg = LiveMessage.obtain(content, false, true);
                break;
            case NOTIFICATION:
                msg = LiveMessage.obtainNotification(content);
                break;
            default:
                msg = LiveMessage.obtain(content);
                break;
        }
        // Both callbacks are passed: SendCallback reports the outcome by message id, and
        // SendResultCallback receives the Message object that is shown locally.
        RongIMClient.getInstance().sendMessage(
            Conversation.ConversationType.CHATROOM, chatroomId, msg, null, null,
            new SendCallback(), new SendResultCallback());
    }

    /**
     * Updates the switch icon and the input hint to match the type before storing it, so the view
     * and the field stay in step.
     */
    private void setMessageType(MessageType type) {
        switch (type) {
            case MESSAGE:
                switchButton.setImageResource(R.drawable.live_anchor_send_notification);
                inputView.setHint(R.string.live_chat_input_hint);
                break;
            case NOTIFICATION:
                switchButton.setImageResource(R.drawable.live_anchor_send_message);
                inputView.setHint(R.string.notification_input_hint);
                break;
        }
        messageType = type;
    }

    class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Send and switch are never visible at the same time: when the field is empty only the
         * switch shows, and when it has text only send shows, so the type can be changed only
         * before typing.
         */
        @Override public void afterTextChanged(Editable s) {
            boolean isEmpty = StringUtils.isEmpty(s.toString());
            sendButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            switchButton.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    class SendCallback extends RongIMClient.SendMessageCallback {

        @Override public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
            HttpLogger.logInfo("RongIMClient sendMessage onError(), errorCode = " + errorCode);
            // The error code's numeric value goes in as a string along with a "send_error:" label,
            // so the server can tie the failure to this room, skill and segment.
            execute(ErrorLogApi.saveError(errorCode.getValue() + "", "send_error:" + errorCode, chatroomId, skillId,
                segmentId), false);
        }

        @Override public void onSuccess(Integer messageId) {
            HttpLogger.logInfo("RongIMClient sendMessage onSuccess()");
        }
    }

    class SendResultCallback extends RongIMClient.ResultCallback<Message> {

        @Override public void onSuccess(Message message) {
            HttpLogger.logInfo("RongIM sendMessage Result onSuccess()");
            // Only a host activity that implements MessageListener sees the sent message; any
            // other host just gets the log line.
            if (getContext() instanceof MessageListener) {
                ((MessageListener) getContext()).showMessage(message);
            }
        }

        @Override public void onError(RongIMClient.ErrorCode errorCode) {
            HttpLogger.logInfo("RongIM sendMessage Result onError(), errorCode = " + errorCode);
            execute(ErrorLogApi.saveError(errorCode.getValue() + "",
                "send_error:" + errorCode, chatroomId, skillId, segmentId), false);
        }
    }

    public interface MessageListener {
        void showMessage(Message message);
    }

    enum MessageType {
        MESSAGE, NOTIFICATION;
    }
}
