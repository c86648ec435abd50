/*
 * Exercises the messages area end to end under Robolectric: message centre, Q&A group list, group
 * and one-to-one chats, group settings, location picking, system notifications and pushed
 * messages. Each test signs in a seed user through the AreaTest helpers, moves between screens
 * with open, openNext and next, taps views, and then checks two things: what the screen shows
 * through shown, and what the chat, push and server stores hold afterwards. The send and
 * notification helpers seed data before a screen is opened, because screens read that data when
 * they load. Each screen built by open is recorded in screens, and leaveScreens pauses and stops
 * them after every test. The frames and idle helpers advance the main looper so that sends and
 * list layouts finish before the assertions run.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.account.ui.FollowerListActivity;
import com.nordavel.yuenr.account.ui.info.MyAccountActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.account.ui.wallet.CurrencyMarketActivity;
import com.nordavel.yuenr.account.ui.wallet.MyWalletActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.message.model.SystemMessage;
import com.nordavel.yuenr.message.ui.SystemMessageActivity;
import com.nordavel.yuenr.order.ui.BalanceTicketActivity;
import com.nordavel.yuenr.order.ui.InviteOrderDetailActivity;
import com.nordavel.yuenr.order.ui.MyOrderDetailActivity;
import com.nordavel.yuenr.search.ui.SearchListActivity;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.igexin.sdk.PushManager;
import com.nordavel.yuenr.message.ui.BaiduMapActivity;
import com.nordavel.yuenr.message.ui.ConversationActivity;
import com.nordavel.yuenr.view.ChatRefreshLayout;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.message.ui.MessageListActivity;
import com.nordavel.yuenr.message.ui.QAGroupSettingsActivity;
import com.nordavel.yuenr.message.ui.ShowImageActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.ui.AlbumActivity;
import com.nordavel.yuenr.message.ui.QAGroupsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import uk.co.senab.photoview.PhotoView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The messages area: message centre, notifications, push, chats, Q&A groups, location. */
public class MessageAreaTest extends AreaTest {

    /** A message that this Easemob user sent, as the chats send it, so the Easemob stand-in holds it. */
    private static void send(String from, EMMessage.ChatType type, String to, String text) {
        // Logs in as the sender so that the message goes out as that user. This leaves the sender
        // logged in, which is why chatWithUser2 logs user "1" back in after sending its notes.
        EMChatManager.getInstance().login(from, null, null);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(type);
        message.addBody(new TextMessageBody(text));
        // The receipt names the recipient: a user id such as "1" for ChatType.Chat, or a group id
        // such as "g71" for ChatType.GroupChat.
        message.setReceipt(to);
        // The callbacks are left empty because the tests read the outcome from the conversation's
        // messages and their status, not from these callbacks.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Controllers of every screen built by open, in opening order; leaveScreens walks this list
     * after each test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Opens the screen as AreaTest does, keeping it so that it can be left at the end. */
    @Override
    protected Activity open(Intent intent) throws Exception {
        // The activity class is looked up by the name in the intent's component, so the intent
        // must be explicit. A class that is not an Activity makes asSubclass throw. setup takes
        // the screen through create, start and resume to visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent()
                .getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        // Lets the work that the screen posts while starting run before the caller inspects it.
        idle(300);
        return screen.get();
    }

    /** The screens are left as a user leaves them, so that a chat stops listening for messages. */
    @After
    public void leaveScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen is paused and then stopped, in the order it was opened. None is
            // destroyed.
            screen.pause().stop();
        }
    }

    private static void click(Activity screen, int id) {
        // Searches from the decor view so that ids in the title bar are found as well as those in
        // the content.
        click(screen.getWindow().getDecorView(), id);
    }

    private static void click(View parent, int id) {
        // Fails the test when tap reports that the view did not take the click.
        assertTrue(tap(parent.findViewById(id)));
    }

    private Activity messageCentre() throws Exception {
        // Seed user 0 is the one whose chat id is "1" in these tests; the title's message area
        // opens the centre.
        click(signedInMain(0), R.id.title_message_layout);
        Activity centre = openNext();
        assertTrue(centre instanceof MessageListActivity);
        // Gives the centre's conversation and notification loads time to finish before rows are
        // read.
        idle(1000);
        return centre;
    }

    @Test
    public void messageCentreShowsNotificationAndGroupsAndDeletesConversation() throws Exception {
        // Another member's message reaches the group's members; another user's notification is theirs.
        send("2", EMMessage.ChatType.GroupChat, "g71", "Which paper for washes?");
        // notification adds a row for user 1; the fluent calls then move it to user 2 and change
        // its content, so the centre must not show it.
        notification(0, "").fluentPut("userId", 2).put("content", "For Zhou Min only");
        Activity centre = messageCentre();
        String text = shown(centre);
        // The centre shows the signed-in user's own seeded notification and leaves out the one
        // just moved to user 2.
        assertTrue(text, text.contains("Thanks for joining") && !text.contains("For Zhou Min only"));
        // shown renders views as "id: text", so this reads the unread badge view.
        assertTrue(text, text.contains("message_unread_number: 1"));
        assertTrue(text, text.contains("Watercolour Q&A"));
        assertTrue(text, text.contains("Which paper for washes?"));

        ListView list = centre.findViewById(R.id.listview);
        // Calls the long-click listener directly on row 0, the group conversation, instead of
        // sending touch events. The listener raises a confirm dialog whose right button deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.right_btn));
        // Deleting removes the conversation from the chat store as well as from the list. The list
        // then holds no rows, so the group was its only conversation.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("g71"));
        assertEquals(0, list.getAdapter().getCount());

        // The centre's title button leads to the Q&A group list; next only reads the started
        // intent and does not build that screen.
        click(centre, R.id.title_button);
        assertEquals(QAGroupsActivity.class.getName(), next(1000).getComponent().getClassName());
    }

    private Activity myGroups() throws Exception {
        // Goes through the centre so the path matches a user's own taps.
        click(messageCentre(), R.id.title_button);
        Activity groups = openNext();
        assertTrue(groups instanceof QAGroupsActivity);
        idle(500);
        return groups;
    }

    @Test
    public void myGroupsListFromTheStoreAndOpenTheChat() throws Exception {
        Activity groups = myGroups();
        assertTrue(shown(groups), shown(groups).contains("Watercolour Q&A"));
        // Uses the format string with the seed group's member count of 2, so the check follows the
        // resource text.
        assertTrue(shown(groups), shown(groups).contains(app.getString(R.string.qa_group_members_count, 2)));
        // The pull-to-refresh wrapper holds the real ListView. Its first group is at position 1,
        // as the system message loop below also relies on.
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        tap(shownRow(list, 1));
        Intent chat = next(1000);
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // These three extras are what the group chat needs; chatPhotoIsSentAndShownFullScreen
        // opens the chat with the same set.
        assertEquals("g71", chat.getStringExtra("group_id"));
        assertEquals("1", chat.getStringExtra("owner"));
        assertEquals("Watercolour Q&A", chat.getStringExtra("group_name"));
    }

    /** Runs the looper with the clock moving, so that changed lists lay out their rows. */
    private static void frames() {
        // idleFor moves the clock by 100 ms, so delayed tasks posted by a send or a list change
        // run as well as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void groupChatOwnerSendsTextThatTheGroupHolds() throws Exception {
        ListView groups = ((PullToRefreshListView) myGroups().findViewById(R.id.listview)).getRefreshableView();
        tap(shownRow(groups, 1));
        Activity chat = openNext();
        assertTrue(shown(chat), shown(chat).contains("title_text: Watercolour Q&A"));
        // The owner is offered voice input; a plain member is not, as
        // groupChatByIdLoadsTheGroupAndGivesMembersTextOnly checks.
        assertTrue(chat.findViewById(R.id.switch_mode_voice).isShown());
        ((EditText) chat.findViewById(R.id.edittext)).setText("Use cold-press paper");
        click(chat, R.id.send);
        // Runs the send and the list's re-layout before the conversation and the screen are read.
        frames();
        EMMessage sent = EMChatManager.getInstance().getConversation("g71").getLastMessage();
        assertEquals("Use cold-press paper", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertTrue(shown(chat), shown(chat).contains("Use cold-press paper"));
    }

    @Test
    public void chatPhotoIsSentAndShownFullScreen() throws Exception {
        signedInMain(0);
        // Opens the chat directly with the extras that the group list would pass, skipping the
        // centre.
        Activity chat = open(new Intent(app, GroupChatActivity.class).putExtra("group_id", "g71")
                .putExtra("owner", "1").putExtra("group_name", "Watercolour Q&A"));
        // The album button sits in the extra-operations panel, so the panel is opened first.
        click(chat, R.id.show_more_operate);
        click(chat, R.id.more_btn_album);
        Intent album = next(1000);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // A real 8 by 8 PNG is written so that the image message has a file it can decode; the
        // file is deleted when the JVM exits.
        File photo = File.createTempFile("lake", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageFile picked = new ImageFile();
        picked.Path = photo.getPath();
        // Hands the album's answer to the chat as the album screen would, with the picked
        // ImageFile under "image_file". The result is matched to the album intent that the chat
        // started.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("image_file", picked));
        frames();
        EMMessage sent = EMChatManager.getInstance().getConversation("g71").getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);

        ListView list = chat.findViewById(R.id.list);
        click(list.getChildAt(list.getChildCount() - 1), R.id.picture);
        Intent full = next(1000);
        assertEquals("file://" + photo.getPath(), full.getStringExtra("image_display_uri"));
        Activity image = open(full);
        assertTrue(image instanceof ShowImageActivity);
        assertTrue(image.findViewById(R.id.image) instanceof PhotoView);
    }

    @Test
    public void locationIsHandedBackToTheChatThatSendsIt() throws Exception {
        signedInMain(0);
        // The device location is set before the map screen starts, so the screen has a fix and an
        // address to offer.
        LocationClient.setDeviceLocation(new BDLocation(30.25, 120.15, "1 Lake Road, Hangzhou"));
        Activity chat = open(new Intent(app, GroupChatActivity.class).putExtra("group_id", "g71")
                .putExtra("owner", "1").putExtra("group_name", "Watercolour Q&A"));
        click(chat, R.id.show_more_operate);
        click(chat, R.id.more_btn_location);
        Intent pick = next(1000);
        Activity map = open(pick);
        assertTrue(map instanceof BaiduMapActivity);
        // The map's title button confirms the location, so the map finishes with a result.
        click(map, R.id.title_button);
        assertTrue(map.isFinishing());
        // The map's result code and data are passed to the chat by hand, because the two screens
        // are built separately.
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        frames();
        EMMessage sent = EMChatManager.getInstance().getConversation("g71").getLastMessage();
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertTrue(shown(chat), shown(chat).contains("1 Lake Road, Hangzhou"));

        // The group's other member gets it, and their chat shows its address.
        signedInMain(1);
        Activity theirs = open(new Intent(app, GroupChatActivity.class).putExtra("group_id", "g71"));
        idle(500);
        assertTrue(shown(theirs), shown(theirs).contains("1 Lake Road, Hangzhou"));
    }

    @Test
    public void noLocationNothingIsSent() throws Exception {
        // With no device location, confirming must not hand anything back.
        LocationClient.setDeviceLocation(null);
        Activity map = open(new Intent(app, BaiduMapActivity.class));
        click(map, R.id.title_button);
        assertEquals(app.getString(R.string.unable_to_get_loaction), ShadowToast.getTextOfLatestToast());
        // The map stays open after the warning toast, so the chat receives no result.
        assertFalse(map.isFinishing());
    }

    /**
     * The one-to-one chat with seed user 2, signed in as the first: user 2 sends these notes (from
     * their own device; this one is then user 1's again), and the notification that they raise is tapped.
     */
    private Activity chatWithUser2(String... notes) throws Exception {
        signedInMain(0);
        for (String note : notes) {
            // Each note goes from user "2" to user "1" as a one-to-one message.
            send("2", EMMessage.ChatType.Chat, "1", note);
        }
        // Logs user "1" back in after the sends and gives the chat time to raise its notification.
        EMChatManager.getInstance().login("1", null, null);
        idle(1000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected whatever the number of notes, as the 25-note test
        // relies on.
        assertEquals(1, shadowOf(notifications).size());
        Notification raised = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text names the sender by nickname.
        assertTrue(String.valueOf(shadowOf(raised).getContentText()), String.valueOf(shadowOf(raised).getContentText()).contains("Zhou Min"));
        // The saved intent is what tapping the notification starts; it carries the sender as a
        // long "user_id" of 2.
        Intent tapped = shadowOf(raised.contentIntent).getSavedIntent();
        assertEquals(2L, tapped.getLongExtra("user_id", 0));
        Activity chat = open(tapped);
        // Its title is the nickname that the server answers, which may take a while.
        for (long end = System.currentTimeMillis() + 5000; !shown(chat).contains("title_text: ")
                && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        return chat;
    }

    private static String text(EMMessage message) {
        // Casts to a text body, so it is used only on TXT messages.
        return ((TextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void easemobChatLoadsHistorySendsTextAndVoice() throws Exception {
        String[] notes = new String[25];
        // Fills notes with "Note 1" through "Note 25", oldest first.
        for (int i = 1; i <= 25; i++) {
            notes[i - 1] = "Note " + i;
        }
        Activity chat = chatWithUser2(notes);
        assertTrue(shown(chat), shown(chat).contains("title_text: Zhou Min"));
        ListView list = chat.findViewById(R.id.list);
        // The chat first shows only the 20 newest of the 25 messages.
        assertEquals(20, list.getAdapter().getCount());
        ChatRefreshLayout history = chat.findViewById(R.id.crl_chat);
        // A touch scroll with the first row visible, 5 of 20 rows on screen, reads as reaching the
        // top. The refresh layout then loads the older messages, bringing the count to 25 with
        // "Note 1" first.
        history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        history.onScroll(list, 0, 5, 20);
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("Note 1", text((EMMessage) list.getAdapter().getItem(0)));

        ((EditText) chat.findViewById(R.id.edittext)).setText("Thanks, got them");
        click(chat, R.id.send);
        frames();
        EMConversation conversation = EMChatManager.getInstance().getConversation("2");
        // The conversation is keyed by the other user's id, "2".
        assertEquals(EMMessage.Status.SUCCESS, conversation.getLastMessage().status);

        // Recording needs the microphone permission and mounted storage, so both are granted
        // before switching to voice mode.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(chat, R.id.switch_mode_voice);
        View speak = chat.findViewById(R.id.press_to_speak);
        // Pressing the speak button starts a recording into an .amr file under the app's files
        // directory.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (File recording : app.getFilesDir().listFiles((dir, name) -> name.endsWith(".amr"))) {
            // Writes the same short fixed bytes into every recording found, so each file has
            // content when the press ends.
            Files.write(recording.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        // Holds the press for 1100 ms of real time, matching the event time given to the release.
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        frames();
        assertEquals(EMMessage.Type.VOICE, conversation.getLastMessage().getType());
        assertEquals(EMMessage.Status.SUCCESS, conversation.getLastMessage().status);

        // Switches to user "2" to check what the other side holds: the text reply second to last
        // and the voice message last, in the conversation keyed "1".
        EMChatManager.getInstance().login("2", null, null);
        List<EMMessage> held = EMChatManager.getInstance().getConversation("1").getAllMessages();
        assertEquals("Thanks, got them", text(held.get(held.size() - 2)));
        assertEquals(EMMessage.Type.VOICE, held.get(held.size() - 1).getType());
    }

    @Test
    public void easemobChatCopiesDeletesAndResendsMessages() throws Exception {
        Activity chat = chatWithUser2("Are you free on Saturday?");
        ListView list = chat.findViewById(R.id.list);
        EditText input = chat.findViewById(R.id.edittext);
        input.setText("Copy me");
        click(chat, R.id.send);
        frames();
        EMConversation conversation = EMChatManager.getInstance().getConversation("2");
        EMMessage sent = conversation.getLastMessage();
        // A long press on the newest row's content raises the dialog with copy and delete.
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_content).performLongClick());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getText().toString());
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_content).performLongClick());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        frames();
        // Delete removes the very message object that was sent, not only its row.
        assertFalse(conversation.getAllMessages().contains(sent));

        // Sending while logged out leaves the message in FAIL status.
        EMChatManager.getInstance().logout();
        input.setText("Resend me");
        click(chat, R.id.send);
        frames();
        EMMessage failed = conversation.getLastMessage();
        assertEquals(EMMessage.Status.FAIL, failed.status);
        // After logging back in, the failed icon and the confirm dialog resend the same message
        // object, so its status turns to SUCCESS and it stays last.
        EMChatManager.getInstance().login("1", null, null);
        click(list.getChildAt(list.getChildCount() - 1), R.id.send_failed);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        frames();
        assertEquals(EMMessage.Status.SUCCESS, failed.status);
        assertEquals("Resend me", text(conversation.getLastMessage()));
    }

    @Test
    public void groupChatByIdLoadsTheGroupAndGivesMembersTextOnly() throws Exception {
        // Seed user 1 is a member but not the owner of "g71", so only the text input and send are
        // shown.
        signedInMain(1);
        Activity chat = open(new Intent(app, GroupChatActivity.class).putExtra("group_id", "g71"));
        idle(500);
        assertTrue(shown(chat), shown(chat).contains("title_text: Watercolour Q&A"));
        assertFalse(chat.findViewById(R.id.switch_mode_voice).isShown());
        assertFalse(chat.findViewById(R.id.show_more_operate).isShown());
        assertTrue(chat.findViewById(R.id.send).isShown());
    }

    /** The settings of group g71, from its chat's title button, as the seed user at this index. */
    private Activity groupSettings(int seedUser) throws Exception {
        // Goes through the chat's title button and opens the settings intent that it starts.
        signedInMain(seedUser);
        Activity chat = open(new Intent(app, GroupChatActivity.class).putExtra("group_id", "g71"));
        idle(500);
        click(chat, R.id.title_button);
        Intent intent = next(1000);
        Activity settings = open(intent);
        assertTrue(settings instanceof QAGroupSettingsActivity);
        idle(500);
        return settings;
    }

    @Test
    public void groupSettingsShowMembersQrCodeBlockAndQuit() throws Exception {
        // A message from user "2" into the group first, so the group chat already holds its
        // members when settings load.
        send("2", EMMessage.ChatType.GroupChat, "g71", "Hello group");
        Activity settings = groupSettings(1);
        // The group's chat holds the two members that joining gave it.
        assertTrue(shown(settings), shown(settings).contains(app.getString(R.string.all_qa_group_members_count, 2)));

        click(settings, R.id.layout_group_qr_code);
        // Reads the QR image from the dialog and copies its pixels out, one int per pixel, for the
        // ZXing reader.
        Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The code holds the link that the scanner (CaptureActivity) joins the group by.
        assertEquals("http://m.app.example/groupChat.html?id=g71", new com.google.zxing.qrcode.QRCodeReader().decode(
                new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                        new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        // The members screen lists both members and their count.
        click(settings, R.id.layout_group_members);
        Activity members = openNext();
        idle(500);
        assertTrue(shown(members), shown(members).contains("Members (2)"));
        assertTrue(shown(members), shown(members).contains("Lin Wei"));
        assertTrue(shown(members), shown(members).contains("Zhou Min"));

        // Each tap toggles blocking; the state is read back from the group manager after each one.
        tap(settings.findViewById(R.id.sbtn_block_messages));
        idle(300);
        assertTrue(EMGroupManager.getInstance().getGroupFromServer("g71").getMsgBlocked());
        tap(settings.findViewById(R.id.sbtn_block_messages));
        idle(300);
        assertFalse(EMGroupManager.getInstance().getGroupFromServer("g71").getMsgBlocked());

        click(settings, R.id.btn_delete_quit);
        idle(1000);
        // Quitting removes member 2 from the server's group record, leaving only member 1, and
        // drops the group conversation.
        assertEquals(Arrays.asList(1), server.store.table("groups").getJSONObject(0).getJSONArray("members"));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("g71"));
        assertTrue(settings.isFinishing());
        // The settings screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void quitRefusedByTheServerKeepsTheGroup() throws Exception {
        send("2", EMMessage.ChatType.GroupChat, "g71", "Still here");
        Activity settings = groupSettings(1);
        // Takes member 2 off the server record before quitting, so the server's answer refuses the
        // quit. remove with an Integer removes that value, not an index.
        server.store.table("groups").getJSONObject(0).getJSONArray("members").remove(Integer.valueOf(2));
        click(settings, R.id.btn_delete_quit);
        idle(1000);
        assertFalse(settings.isFinishing());
        assertTrue(EMChatManager.getInstance().getAllConversations().containsKey("g71"));
    }

    @Test
    public void groupOwnerCannotQuitOrBlock() throws Exception {
        // Seed user 0 owns the group.
        Activity settings = groupSettings(0);
        click(settings, R.id.btn_delete_quit);
        assertEquals(app.getString(R.string.group_owner_can_not_delete_and_quit_qa_group),
                ShadowToast.getTextOfLatestToast());
        // Tapping the block switch as owner gives a toast and leaves blocking off; the group keeps
        // both members and the screen stays open.
        tap(settings.findViewById(R.id.sbtn_block_messages));
        idle(500);
        assertEquals(app.getString(R.string.group_owner_can_not_block_group_messages),
                ShadowToast.getTextOfLatestToast());
        assertFalse(EMGroupManager.getInstance().getGroupFromServer("g71").getMsgBlocked());
        assertEquals(2, server.store.table("groups").getJSONObject(0).getJSONArray("members").size());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void noGroupsSaysSo() throws Exception {
        // Removes user 1 from the only seeded group, so the list has nothing to show.
        server.store.table("groups").getJSONObject(0).getJSONArray("members").remove(Integer.valueOf(1));
        Activity groups = myGroups();
        assertTrue(shown(groups), shown(groups).contains(app.getString(R.string.not_join_any_qa_group)));
    }

    /** Each notification type that SystemMessage.redirectActivity names, with the screen it opens. */
    private static final Object[][] TARGETS = {
            {1, CurrencyMarketActivity.class}, {2, MyAccountActivity.class}, {12, MyAccountActivity.class},
            {4, MyWalletActivity.class}, {5, MyOrderDetailActivity.class}, {6, FollowerListActivity.class},
            {7, UserSkillDetailActivity.class}, {19, MicroSkillDetailActivity.class},
            {8, InviteOrderDetailActivity.class}, {9, MySkillActivity.class}, {11, WebViewActivity.class},
            {13, SearchListActivity.class}, {14, SearchListActivity.class}, {15, SearchListActivity.class},
            {16, BalanceTicketActivity.class}, {17, LivePlayActivity.class}};

    /**
     * Reaches the system messages from the centre's entry and waits for their load.
     */
    private Activity systemMessages() throws Exception {
        Activity centre = messageCentre();
        click(centre, R.id.system_message);
        Activity screen = openNext();
        assertTrue(screen instanceof SystemMessageActivity);
        idle(1000);
        return screen;
    }

    private JSONObject notification(int type, String redirectAddr) {
        // Builds an ordered JSON record with its id set to 100 plus the table size: after a clear,
        // the first gets 100 and the next 101. It belongs to user 1, is unread, and is appended to
        // the server store.
        JSONObject n = new JSONObject(true);
        n.put("id", 100 + server.store.table("notifications").size());
        n.put("userId", 1);
        n.put("pushBatchId", 1);
        n.put("title", "Notice " + type);
        n.put("content", "Content of type " + type);
        n.put("type", type);
        n.put("isRead", 0);
        n.put("redirectAddr", redirectAddr);
        n.put("desc", "Arts");
        server.store.table("notifications").add(n);
        // Returned so tests can change it or read its read mark later.
        return n;
    }

    @Test
    public void systemMessagesOpenTheirTargetsAndKeepReadMarks() throws Exception {
        // Cleared first so the list holds exactly the rows added below, in that order.
        server.store.table("notifications").clear();
        for (Object[] target : TARGETS) {
            // Type 11 gets a page address under the test server; every other target gets "21".
            notification((Integer) target[0], (Integer) target[0] == 11 ? server.url() + "/notice.html" : "21");
        }
        // Type 18 points at a downloadable file; type 3 has no address.
        JSONObject apk = notification(18, server.url() + "/app/version/latest.apk");
        JSONObject account = notification(3, "");
        Activity screen = systemMessages();
        assertTrue(shown(screen), shown(screen).contains("Content of type 1"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();

        for (int i = 0; i < TARGETS.length; i++) {
            // Row i + 1 is TARGETS[i], so the list keeps the order in which the rows were added.
            tap(shownRow(list, i + 1));
            Intent started = next(1000);
            assertEquals("type " + TARGETS[i][0], ((Class<?>) TARGETS[i][1]).getName(),
                    started.getComponent().getClassName());
            // Only for the first target, a RESULT_OK is returned to check that its row is marked
            // read on the screen.
            if (i == 0) {
                shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
                assertEquals(SystemMessage.ISREAD_READED, ((SystemMessage) list.getAdapter().getItem(1)).isRead);
            }
        }

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The type 18 row queues one download of its address instead of opening a screen.
        tap(shownRow(list, TARGETS.length + 1));
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(apk.getString("redirectAddr"),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The type 3 row finishes this screen and asks the main screen for tab 4.
        tap(shownRow(list, TARGETS.length + 2));
        assertTrue(screen.isFinishing());
        assertEquals(4, app.targetTab);
        idle(1000);
        // After the taps, every stored notification is read on the server except the downloaded
        // file's, which stays 0.
        for (Object o : server.store.table("notifications")) {
            assertEquals(o.toString(), o == apk ? 0 : 1, ((JSONObject) o).getIntValue("isRead"));
        }
        assertEquals(1, account.getIntValue("isRead"));
    }

    @Test
    public void systemMessageLongPressCopiesText() throws Exception {
        Activity screen = systemMessages();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // Row 1 is the first notification; its long press copies the text and confirms with a
        // toast.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Thanks for joining", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_message_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSystemMessagesShowsNoData() throws Exception {
        // With no notifications, the list is not shown at all.
        server.store.table("notifications").clear();
        Activity screen = systemMessages();
        assertFalse(screen.findViewById(R.id.listview).isShown());
    }

    @Test
    public void pushedUnreadCountRaisesTheBadge() throws Exception {
        Activity centre = messageCentre();
        // The notification is added before the push, so the centre's reload can show its content.
        notification(0, "");
        PushManager.getInstance().push(app, "task-1", "msg-1",
                "{\"unReadNotificationNum\":2}".getBytes(StandardCharsets.UTF_8));
        idle(1000);
        // The pushed unread count is stored in preferences and shown on the centre's badge.
        assertEquals(2, app.preferences.getKeyUnreadMsgNumber());
        assertTrue(shown(centre), shown(centre).contains("message_unread_number: 2"));
        assertTrue(shown(centre), shown(centre).contains("Content of type 0"));
        // The push's feedback log holds an entry for this task and message id.
        assertTrue(PushManager.getInstance().feedback.contains("task-1 msg-1 90001"));
    }

    @Test
    public void pushedMessageOpensItsTarget() throws Exception {
        signedInMain(0);
        // The payload's type 1 leads to the same screen as in TARGETS; afterwards the first stored
        // notification is read on the server.
        PushManager.getInstance().push(app, "task-2", "msg-2",
                "{\"id\":61,\"pushBatchId\":1,\"type\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals(CurrencyMarketActivity.class.getName(), next(2000).getComponent().getClassName());
        idle(1000);
        assertEquals(1, server.store.table("notifications").getJSONObject(0).getIntValue("isRead"));
    }

    @Test
    public void privateChatSendsTextThatTheOtherUserHolds() throws Exception {
        // startChatActivity starts an implicit intent. It is resolved through the package manager
        // and made explicit, because open needs a component.
        signedInMain(0).startChatActivity(2);
        Intent view = shadowOf(app).getNextStartedActivity();
        view.setComponent(app.getPackageManager().resolveActivity(view, 0).activityInfo.getComponentName());
        Activity chat = open(view);
        assertTrue(chat instanceof ConversationActivity);
        idle(500);
        assertTrue(shown(chat), shown(chat).contains("title_text: Zhou Min"));
        ((EditText) chat.findViewById(R.id.edittext)).setText("See you on Saturday");
        click(chat, R.id.send);
        ListView list = chat.findViewById(R.id.listview);
        // The adapter's items are the message texts themselves, newest last.
        assertEquals("See you on Saturday", list.getAdapter().getItem(list.getAdapter().getCount() - 1));

        List<String> held = new ArrayList<String>();
        // Connects as user "2" and reads up to 10 latest messages of the private conversation with
        // "1". The assertion below relies on onSuccess having run before getLatestMessages
        // returns.
        RongIM.connect("2", null);
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "1", 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            held.add(((TextMessage) message.getContent()).getContent());
                        }
                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // The other user holds exactly the one text that was sent.
        assertEquals(Arrays.asList("See you on Saturday"), held);
    }
}
