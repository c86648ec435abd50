/*
 * Takes a conversation URI through setUri, saves it in onSaveInstanceState and reads it back on
 * recreation when setUri was not called again. The uppercased last path segment names the
 * RongIMClient conversation type, and the targetId query parameter names the peer. With these,
 * onCreateView loads up to 50 of the latest messages into a string list, keeping only text
 * messages. A sent text joins the list on success and goes back into the input on failure.
 */
package com.nordavel.yuenr.message.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.nordavel.yuenr.R;

import java.util.List;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 会话页面: 显示会话中最近的文字消息, 通过融云发送
 */
public class ConversationFragmentEx extends Fragment {

    private Uri uri;
    private ArrayAdapter<String> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_ex, container, false);
        // A URI set through setUri before the view is created takes priority over the saved one.
        if (uri == null && savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
        // Text messages are appended in the order the list comes back; other content types are
        // skipped, and an error leaves the list empty.
        RongIMClient.getInstance().getLatestMessages(type(), uri.getQueryParameter("targetId"), 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            if (message.getContent() instanceof TextMessage) {
                                adapter.add(((TextMessage) message.getContent()).getContent());
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        final EditText input = (EditText) view.findViewById(R.id.edittext);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Input is trimmed, so a blank entry sends nothing; the field is cleared before
                // the send result comes back.
                if (text.length() > 0) {
                    input.setText("");
                    send(text);
                }
            }
        });
        return view;
    }

    private Conversation.ConversationType type() {
        // A last segment of private maps to the PRIVATE constant; Locale.US keeps uppercasing the
        // same in every device language, and valueOf throws IllegalArgumentException for a segment
        // that names no type.
        return Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    private void send(final String text) {
        RongIMClient.getInstance().sendMessage(type(), uri.getQueryParameter("targetId"), TextMessage.obtain(text), null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        // The sent text appears in the list only after the send succeeds.
                        adapter.add(text);
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        // The view may be gone by the time the callback runs. Otherwise the failed
                        // text goes back to the front of the input, with a space before anything
                        // typed since.
                        View view = getView();
                        if (view != null) {
                            EditText input = (EditText) view.findViewById(R.id.edittext);
                            input.getText().insert(0, input.length() == 0 ? text : text + " ");
                        }
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
