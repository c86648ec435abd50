package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nordavel.yuenr.message.ui.MessageListActivity;
import com.nordavel.yuenr.message.ui.QAGroupsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The messages area: message centre, notifications, push, chats, Q&A groups, location. */
public class MessageAreaTest extends AreaTest {

    /** The sign-in reads the contacts; a device that asks grants them. */
    @Before
    public void grantContacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** A group message sent here, as the group chat sends it, so the Easemob stand-in holds the conversation. */
    private static void sendToGroup(String groupId, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(groupId);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    private static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    private Activity messageCentre() throws Exception {
        click(signedInMain(0), R.id.title_message_layout);
        Activity centre = openNext();
        assertTrue(centre instanceof MessageListActivity);
        idle(1000);
        return centre;
    }

    @Test
    public void messageCentreShowsNotificationAndGroupsAndDeletesConversation() throws Exception {
        sendToGroup("g71", "Which paper for washes?");
        Activity centre = messageCentre();
        String text = shown(centre);
        assertTrue(text, text.contains("Thanks for joining"));
        assertTrue(text, text.contains("message_unread_number: 1"));
        assertTrue(text, text.contains("Watercolour Q&A"));
        assertTrue(text, text.contains("Which paper for washes?"));

        ListView list = centre.findViewById(R.id.listview);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("g71"));
        assertEquals(0, list.getAdapter().getCount());

        click(centre, R.id.title_button);
        assertEquals(QAGroupsActivity.class.getName(), next(1000).getComponent().getClassName());
    }
}
