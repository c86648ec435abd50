/*
 * Runs a chat screen for either a one-to-one or a group conversation. A chatType of 0 selects
 * singleChatId as the conversation and receiver, and any other value selects groupId. onCreate
 * builds the views, the voice recorder, the emoticon pages and then the conversation with its
 * MessageAdapter. Each send path builds an EMMessage, adds it to the shared conversation and
 * refreshes the adapter. Chat SDK events registered in onResume become list refreshes or
 * notifications, while onPause and onStop release recording, playback, the wake lock and the
 * listener. Subclasses supply initTitleBar and must give chatType, the ids and ownerUserId their
 * values, since this class never assigns them.
 */
package com.nordavel.yuenr.message.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.message.model.ChatUser;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;
import com.nordavel.yuenr.utils.SmileUtils;
import com.nordavel.yuenr.view.ChatRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserApi;
import unnamed.ChatNotificationActivity;
import unnamed.AppContext;
import unnamed.ExpressionAdapter;
import unnamed.MessageAdapter;
import unnamed.VoicePlayer;
import unnamed.UnreadMessageHelper;
import unnamed.DeviceUtils;
import unnamed.DialogHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 聊天界面基类，支持单聊和群聊
 */
public abstract class BaseChatActivity extends BaseMultimediaActivity
        implements TextWatcher, View.OnClickListener,
        MessageAdapter.OnMessageAvatarClickListener,
        MessageAdapter.OnMessageLongClickListener,
        MessageAdapter.OnMessageResendListener,
        EMEventListener, ChatRefreshLayout.RefreshListener {

    /**
     * Request codes matched in onActivityResult: the map picker returns under 1, the camera under
     * 2 and the album under 3.
     */
    private static final int REQUEST_CODE_MAP = 1;
    private static final int REQUEST_CODE_SELECT_PICTURE_FROM_CAMERA = 2;
    private static final int REQUEST_CODE_SELECT_PICTURE_FROM_ALBUM = 3;

    protected ListView messageListView;
    protected View switchKeyboardButton;
    protected View switchVoiceButton;
    protected View pressToSpeakView;
    protected EditText inputEditText;
    protected View showEmoticonButton;
    protected View hideEmoticonButton;
    protected Button sendButton;
    private List<String> emoticonNames;
    protected ViewPager emoticonPager;
    protected View showMoreButton;
    protected View moreButtonLayout;
    protected LinearLayout bottomButtonLayout;

    protected View recordLayout;
    /**
     * Six animation frames filled by initVoiceRecorder and indexed 0 to 5 by volumeHandler.
     */
    private int[] recordAnimRes;
    protected ImageView recordAnimView;
    protected TextView recordTextView;
    protected VoiceRecorder voiceRecorder;
    protected MessageAdapter messageAdapter;
    /**
     * Screen-dim wake lock held only while the press-to-speak button is down. It is released on
     * key-up, on cancel, on a failed start and in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    protected EMConversation conversation;
    /**
     * Target file for a camera capture. selectPicFromCamera sets it before launching, and
     * onActivityResult reads it back when request code 2 returns.
     */
    private File cameraImageFile;
    /**
     * Written by the resend dialog just before resendMessage reads it, so it holds the position
     * the user last confirmed.
     */
    private int resendPosition;
    private ChatRefreshLayout refreshLayout;

    public String playingVoiceMessageId;

    /**
     * Receives volume levels from VoiceRecorder and picks a frame at half the level, capped at 5.
     * A level of 7 gives index 3 and shows record_anim_03; any level of 10 or more shows
     * record_anim_05.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int voiceLevel = msg.what / 2 <= 5 ? msg.what / 2 : 5;
            recordAnimView.setImageResource(recordAnimRes[voiceLevel]);
        }
    };

    /**
     * 0 means one-to-one chat and 1 means group chat. Elsewhere, any value other than 0 selects
     * groupId, but the GroupChat type is set on outgoing messages only for exactly 1.
     */
    protected int chatType;
    protected String singleChatId;
    protected String groupId;
    private ClipboardManager clipboardManager;
    private InputMethodManager inputMethodManager;
    /**
     * Compared with the current user's id in isOwnerUser. While it is null nobody is the owner, so
     * in group chats onClick, onTextChanged and the list touch listener leave the emoticon and
     * send buttons as they are.
     */
    protected String ownerUserId;

    /**
     * Order matters here. The layout must be inflated before initViews looks up views. initViews
     * must run before the three setup steps that use pressToSpeakView, emoticonPager and
     * messageListView. initTitleBar runs before initViews, so an implementation cannot
     * use any view field assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_chat);
        // Runs after inflation but before initViews and initConversation. Any chatType or id a
        // subclass assigns here is therefore already in place when initConversation reads it.
        initTitleBar();
        initViews();
        initVoiceRecorder();
        initEmoticonPager();
        // Must stay last: it reads chatType, singleChatId and groupId, and it attaches the adapter
        // to messageListView, which initViews must already have found.
        initConversation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed in onStop, so no events reach the list while the screen is
        // stopped. Refreshing here picks up anything that arrived meanwhile, and the activity is
        // pushed onto the notification stack before the listener is registered again.
        messageAdapter.refresh();
        ((ChatNotificationActivity) ChatNotificationActivity.getInstance()).pushActivity(this);
        // 注册接收消息
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventDeliveryAck,
                EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    protected void onStop() {
        // The listener is dropped here rather than in onPause. Events therefore keep refreshing
        // the list while the activity is paused but still visible, and onResume registers it
        // again.
        EMChatManager.getInstance().unregisterEventListener(this);
        ((ChatNotificationActivity) ChatNotificationActivity.getInstance()).popActivity(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A lock left over from a recording is released first. Then any voice playback is stopped,
        // and an unfinished recording is discarded with its overlay hidden. Any exception from the
        // recorder is swallowed, so pausing never fails here.
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
            VoicePlayer.currentPlayer.stopPlayVoice();
        }

        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化表情页
     */
    private void initEmoticonPager() {
        // Builds the names ee_1 to ee_35. createExpressionView puts the first 20 on page 1 and the
        // remaining 15 on page 2, then appends a delete key to each, giving grids of 21 and 16
        // cells.
        emoticonNames = new ArrayList<String>();
        for (int i = 1; i <= 35; i++) {
            String item = "ee_" + i;
            emoticonNames.add(item);
        }
        View[] views = new View[2];
        views[0] = createExpressionView(1);
        views[1] = createExpressionView(2);
        emoticonPager.setAdapter(new ViewPagerAdapter(views));
    }

    private void initVoiceRecorder() {
        recordAnimRes = new int[]{R.drawable.record_anim_00,
                R.drawable.record_anim_01, R.drawable.record_anim_02,
                R.drawable.record_anim_03, R.drawable.record_anim_04,
                R.drawable.record_anim_05};
        // The recorder posts its volume levels to volumeHandler, which animates recordAnimView.
        // pressToSpeakView and the record views must already have been found by initViews.
        voiceRecorder = new VoiceRecorder(volumeHandler);
        pressToSpeakView.setOnTouchListener(new VoiceRecordTouchListener());
    }

    private void initViews() {
        recordLayout = findViewById(R.id.record_layout);
        recordAnimView = (ImageView) findViewById(R.id.record_anim);
        recordTextView = (TextView) findViewById(R.id.record_text);

        refreshLayout = (ChatRefreshLayout) ViewHelper.findViewById(this, R.id.crl_chat);
        refreshLayout.setRefreshListener(this);

        messageListView = (ListView) findViewById(R.id.list);
        inputEditText = (EditText) findViewById(R.id.edittext);
        switchKeyboardButton = findViewById(R.id.switch_mode_keyboard);
        switchVoiceButton = findViewById(R.id.switch_mode_voice);
        sendButton = (Button) findViewById(R.id.send);
        pressToSpeakView = findViewById(R.id.press_to_speak);
        emoticonPager = (ViewPager) findViewById(R.id.viewpager);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.botttom_buutton_layout);
        showEmoticonButton = findViewById(R.id.show_emoticon);
        hideEmoticonButton = findViewById(R.id.hide_emoticon);
        showMoreButton = findViewById(R.id.show_more_operate);
        moreButtonLayout = findViewById(R.id.more_button_layout);

        switchKeyboardButton.setOnClickListener(this);
        switchVoiceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        showEmoticonButton.setOnClickListener(this);
        hideEmoticonButton.setOnClickListener(this);
        showMoreButton.setOnClickListener(this);

        findViewById(R.id.more_btn_camera).setOnClickListener(this);
        findViewById(R.id.more_btn_album).setOnClickListener(this);
        findViewById(R.id.more_btn_location).setOnClickListener(this);
        findViewById(R.id.more_btn_give).setOnClickListener(this);

        // The input box gets both a click listener and a text watcher. A click collapses the
        // panels, and each text change swaps the send and more buttons.
        inputEditText.setOnClickListener(this);
        inputEditText.addTextChangedListener(this);

        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the lock is held during
        // recording. The tag string only labels the lock.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    private void initConversation() {
        // The conversation is looked up by the partner id when chatType is 0 and by the group id
        // otherwise. Its unread count is saved for UnreadMessageHelper and then reset, so opening
        // the chat marks it read.
        conversation = EMChatManager.getInstance().getConversation(
                chatType == 0 ? singleChatId : groupId);
        // 记录当前会话的未读消息数
        UnreadMessageHelper.setUnreadMsgNumber(conversation.getUnreadMsgCount());
        // 把此会话的未读数置为0
        conversation.resetUnreadMsgCount();
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Tops up a short in-memory history. When 1 to 19 messages are cached and more are stored
        // in total, up to 20 older ones are loaded before the oldest cached message. For example,
        // 3 cached of 50 stored loads 20 more. With 0 cached nothing is loaded here, and 20 or
        // more cached are left as they are.
        if (msgCount != 0 && msgCount < 20 && msgCount < conversation.getAllMsgCount()) {
            String msgId = msgs.get(0).getMsgId();
            if (chatType == 0) {
                conversation.loadMoreMsgFromDB(msgId, 20);
            } else {
                conversation.loadMoreGroupMsgFromDB(msgId, 20);
            }
        }

        // The adapter is keyed by the same id as the conversation. This activity handles the
        // adapter's long-click, resend and avatar callbacks.
        messageAdapter = new MessageAdapter(this, chatType == 0 ? singleChatId : groupId);
        messageAdapter.setOnMessageLongClickListener(this);
        messageAdapter.setOnMessageResendListener(this);
        messageAdapter.setOnMessageAvatarClickListener(this);
        // 显示消息
        messageListView.setAdapter(messageAdapter);
        messageAdapter.refreshAndSelectLast();
        // Touching the list collapses the keyboard and the bottom panels through
        // ChatListTouchListener.
        messageListView.setOnTouchListener(new ChatListTouchListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled camera, album or map screen leaves the chat
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PICTURE_FROM_CAMERA) {// 发送照片
                // The camera writes to cameraImageFile, chosen before launch, so the result intent
                // is not read. If that file does not exist, nothing is sent.
                if (cameraImageFile != null && cameraImageFile.exists())
                    sendImageMessage(cameraImageFile.getAbsolutePath());
            } else if (requestCode == REQUEST_CODE_SELECT_PICTURE_FROM_ALBUM) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendImageFromUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_MAP) { // 地图
                // Coordinates default to 0 when absent, so the address alone decides success. An
                // empty address shows the location toast and sends nothing. On success,
                // setMoreView toggles the more panel before the message is sent.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (!StringUtils.isEmpty(locationAddress)) {
                    setMoreView();
                    sendLocationMessage(latitude, longitude, locationAddress);
                } else {
                    ToastHelper.showToast(R.string.unable_to_get_loaction);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the input row and the more panel. Any id not listed below takes
        // no action here.
        switch (v.getId()) {
            case R.id.edittext://点击消息输入框
                // In a group chat where the current user is not the owner, tapping the input box
                // leaves every panel as it is.
                if (chatType == 0 || isOwnerUser()) {
                    moreButtonLayout.setVisibility(View.GONE);
                    showEmoticonButton.setVisibility(View.VISIBLE);
                    hideEmoticonButton.setVisibility(View.GONE);
                    emoticonPager.setVisibility(View.GONE);
                    bottomButtonLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.switch_mode_voice:
                setModeVoice();
                break;
            case R.id.switch_mode_keyboard:// 显示键盘
                setModeKeyboard();
                break;

            case R.id.show_emoticon:// 显示表情
                // Switches to text mode first so the input box is showing. It then opens the
                // emoticon pager inside the more panel, swaps the emoticon toggle, hides the
                // bottom buttons and closes the soft keyboard.
                setModeKeyboard();
                moreButtonLayout.setVisibility(View.VISIBLE);
                showEmoticonButton.setVisibility(View.GONE);
                hideEmoticonButton.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.GONE);
                emoticonPager.setVisibility(View.VISIBLE);
                hideSoftKeyboard();
                break;
            case R.id.hide_emoticon:// 隐藏表情
                moreButtonLayout.setVisibility(View.GONE);
                showEmoticonButton.setVisibility(View.VISIBLE);
                hideEmoticonButton.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                emoticonPager.setVisibility(View.GONE);
                break;
            case R.id.show_more_operate://显示更多选择
                setMoreView();
                break;

            case R.id.send:
                sendTextMessage();
                break;
            case R.id.more_btn_album:
                openAlbumWithType(8);
                break;

            case R.id.more_btn_camera:
                openCameraWithType(8);
                break;

            case R.id.more_btn_location:
                // The map screen's latitude, longitude and address extras are read back under
                // REQUEST_CODE_MAP in onActivityResult.
                startActivityForResult(new Intent(this, BaiduMapActivity.class), REQUEST_CODE_MAP);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send shows whenever the untrimmed text is non-empty. A box holding only spaces therefore
        // shows send, while sendTextMessage trims the text and sends nothing for it.
        if (chatType == 0 || isOwnerUser()) {
            if (!TextUtils.isEmpty(s)) {
                showMoreButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            } else {
                showMoreButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
                EMMessage message = (EMMessage) event.getData();
                // The sender id is parsed as a number to look up chatUsers. An unknown sender
                // triggers requestUserInfo to fetch its nickname and image, and a non-numeric id
                // throws here.
                long partnerId = Long.valueOf(message.getFrom());
                ChatUser chatUser = YYApplication.getInstance().chatUsers.get(partnerId);
                if (chatUser == null) {
                    requestUserInfo(partnerId);
                }

                // A message belongs to this screen when its sender equals singleChatId in
                // one-to-one mode, or its receiver equals groupId in group mode. It then refreshes
                // the list and plays the tone and vibration; otherwise it only raises a
                // notification. A chatType other than 0 or 1 does neither.
                switch (chatType) {
                    case 0: // 单聊消息
                        if (message.getFrom().equals(singleChatId)) { // 判断是当前聊天窗口还是其他窗口发来的
                            // 当前聊天窗口接收到消息， 刷新
                            refreshAndSelectLastOnUi();
                            // 声音和震动提示有新消息
                            AppContext.getInstance().getNotifier().viberateAndPlayTone(message);
                        } else { // 不是当前会话的消息
                            // 发送通知栏通知
                            AppContext.getInstance().getNotifier().onNewMsg(message);
                        }
                        break;
                    case 1: // 群聊消息
                        if (message.getTo().equals(groupId)) {
                            // 当前聊天窗口接收到消息， 刷新
                            refreshAndSelectLastOnUi();
                            // 声音和震动提示有新消息
                            AppContext.getInstance().getNotifier().viberateAndPlayTone(message);
                        } else { // 不是当前会话的消息
                            // 发送通知栏通知
                            AppContext.getInstance().getNotifier().onNewMsg(message);
                        }
                        break;
                }
                break;
            case EventDeliveryAck: // 对方接收到了消息
                EMMessage deliveryAckMessage = (EMMessage) event.getData();
                // Delivery and read receipts change only the status of rows already shown, so the
                // list is refreshed without the select-last step.
                refreshOnUi();
                break;

            case EventReadAck: // 对方看到了消息
                EMMessage readAckMessage = (EMMessage) event.getData();
                refreshOnUi();
                break;
            case EventOfflineMessage:
                refreshOnUi();
                break;

            default:
                break;
        }
    }

    @Override
    public void loadingHistoryMessages() {
        // Callback of the ChatRefreshLayout listener set in initViews. With no messages loaded it
        // just ends the refresh. Otherwise it loads up to 20 messages older than the first row,
        // from the one-to-one or group store according to chatType.
        List<EMMessage> messageList = messageAdapter.getData();
        if (messageList == null || messageList.isEmpty()) {
            refreshLayout.loadingComplete();
            return;
        }

        EMMessage firstMessage = messageAdapter.getData().get(0);
        List<EMMessage> history;
        if (chatType == 0) {
            history = conversation.loadMoreMsgFromDB(firstMessage.getMsgId(), 20);
        } else {
            history = conversation.loadMoreGroupMsgFromDB(firstMessage.getMsgId(), 20);
        }

        // Re-setting the adapter rebuilds the list, and the selection is then moved to keep the
        // old first row near view. With 20 loaded and a visible span of 8, selection goes to 19
        // and then to 8 + 20 - 2 = 26. A full page of 20 leaves history enabled; any shorter page
        // turns it off.
        if (history != null && history.size() > 0) {
            messageAdapter.notifyDataSetChanged();
            messageListView.setAdapter(messageAdapter);
            messageListView.setSelection(history.size() - 1);
            int chatHeight = messageListView.getLastVisiblePosition() -
                    messageListView.getFirstVisiblePosition();
            messageListView.setSelection(chatHeight + history.size() - 2);
            refreshLayout.setHasHistoryMessages(history.size() == 20);
        } else {
            refreshLayout.setHasHistoryMessages(false);
        }

        // Both branches reach this line, and the empty case also calls it before returning, so the
        // refresh indicator always stops.
        refreshLayout.loadingComplete();
    }

    /**
     * Event callbacks post adapter work through runOnUiThread so the list is only changed on the
     * main thread, whatever thread delivered the event.
     */
    private void refreshAndSelectLastOnUi() {
        runOnUiThread(new Runnable() {
            public void run() {
                messageAdapter.refreshAndSelectLast();
            }
        });
    }

    /**
     * Same posting as above, but uses refresh without the select-last step, for receipts and
     * offline events.
     */
    private void refreshOnUi() {
        runOnUiThread(new Runnable() {
            public void run() {
                messageAdapter.refresh();
            }
        });
    }

    @Override
    protected void onImageSelected(ImageFile file) {
        // Sends the picked file's Path as an image message, the same way as camera and album
        // results.
        sendImageMessage(file.Path);
    }

    public void selectPicFromCamera() {
        // The file name joins the current chat user name and the time in milliseconds, so two
        // captures only collide within the same millisecond. Parent folders are created before the
        // camera is told to write there through EXTRA_OUTPUT.
        cameraImageFile = new File(PathUtil.getInstance().getImagePath(),
                YYApplication.getInstance().getHXCurrUserName()
                        + System.currentTimeMillis() + ".jpg");
        cameraImageFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraImageFile));
        startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE_FROM_CAMERA);
    }

    public void selectPicFromAlbum() {
        Intent intent;
        // Below API 19 any image content is requested with GET_CONTENT; from 19 onward the pick is
        // made from the external image store. Both return under code 3, where sendImageFromUri
        // turns the Uri into a path.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE_FROM_ALBUM);
    }

    /**
     * Attaches an em_apns_ext attribute whose JSON has a single "sender" key holding the current
     * nickname. When no current user is loaded, the message goes out without it.
     */
    private void addSenderExtension(EMMessage message) {
        if (getYYApplication().currentUser != null) {
            JSONObject senderJson = new JSONObject();
            try {
                senderJson.put("sender", getYYApplication().currentUser.nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setAttribute("em_apns_ext", senderJson.toString());
        }
    }

    // 发送文本消息
    private void sendTextMessage() {
        // The text is trimmed, and a blank entry sends nothing and leaves the box untouched.
        // Clearing the box after sending fires onTextChanged, which brings the more button back.
        String messageContent = inputEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(messageContent)) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // 如果是群聊，设置chattype, 默认是单聊
            if (chatType == 1)
                message.setChatType(EMMessage.ChatType.GroupChat);
            TextMessageBody txtBody = new TextMessageBody(messageContent);
            // 设置消息body
            message.addBody(txtBody);
            // 设置接收人
            message.setReceipt(chatType == 0 ? singleChatId : groupId);
            addSenderExtension(message);

            // 把消息加入到此会话对象中
            conversation.addMessage(message);
            // 刷新ui
            messageAdapter.refreshAndSelectLast();
            inputEditText.setText("");
        }
    }

    // 发送语音消息
    private void sendVoiceMessage(String filePath, String fileName, String length,
                                  boolean isResend) {
        // A missing recording file returns silently. The length string is parsed back to an int
        // for the body; a parse failure is printed before the message is added, so nothing is
        // added.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            // 如果是群聊，设置chattype,默认是单聊
            if (chatType == 1)
                message.setChatType(EMMessage.ChatType.GroupChat);
            message.setReceipt(chatType == 0 ? singleChatId : groupId);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            addSenderExtension(message);
            conversation.addMessage(message);
            messageAdapter.refreshAndSelectLast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送图片
    private void sendImageMessage(String imagePath) {
        // Built like a text message: the GroupChat type is set only for chatType 1, the receiver
        // comes from the chat id and the sender attribute is added before the message is stored in
        // the conversation.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (chatType == 1)
            message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(chatType == 0 ? singleChatId : groupId);
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);
        addSenderExtension(message);
        conversation.addMessage(message);

        // The adapter is set on the list again before refreshAndSelectLast, as sendLocationMessage
        // and loadingHistoryMessages also do.
        messageListView.setAdapter(messageAdapter);
        messageAdapter.refreshAndSelectLast();
    }

    private void sendImageFromUri(Uri uri) {
        // Resolves a content Uri through the DATA column of the cursor's first row. A null path or
        // the literal text "null" is reported as not found. When the resolver gives no cursor, the
        // Uri's own path is tried as a file and must exist.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String imagePath = cursor.
                    getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();

            if (imagePath == null || imagePath.equals("null")) {
                ToastHelper.showToast(R.string.cant_find_pictures);
                return;
            } else
                sendImageMessage(imagePath);
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                ToastHelper.showToast(R.string.cant_find_pictures);
                return;
            }
            sendImageMessage(file.getAbsolutePath());
        }
    }

    // 发送位置信息
    private void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        // The body takes the address first, then latitude and longitude. The receiver and group
        // type follow the same chatType rules as the other sends.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        if (chatType == 1)
            message.setChatType(EMMessage.ChatType.GroupChat);
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude,
                longitude);
        message.addBody(locBody);
        message.setReceipt(chatType == 0 ? singleChatId : groupId);
        addSenderExtension(message);
        conversation.addMessage(message);
        messageListView.setAdapter(messageAdapter);
        messageAdapter.refreshAndSelectLast();
    }

    /**
     * 重发消息
     */
    private void resendMessage() {
        // Reads the conversation message at resendPosition, so the adapter row index must match
        // the conversation index. This method only resets the status to CREATE and refreshes the
        // list at that row; it makes no send call itself.
        EMMessage msg = conversation.getMessage(resendPosition);
        msg.status = EMMessage.Status.CREATE;
        messageAdapter.refreshAndSeekTo(resendPosition);
    }


    /**
     * 切换到语音输入模式
     */
    public void setModeVoice() {
        // Hides the keyboard while the input box still has focus, then swaps the text box for
        // press-to-speak. It resets the row to the more button with every panel closed.
        hideSoftKeyboard();
        switchVoiceButton.setVisibility(View.GONE);
        switchKeyboardButton.setVisibility(View.VISIBLE);
        pressToSpeakView.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.GONE);
        showEmoticonButton.setVisibility(View.VISIBLE);
        hideEmoticonButton.setVisibility(View.GONE);
        showMoreButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButtonLayout.setVisibility(View.GONE);
    }

    /**
     * 切换到文字输入模式
     */
    public void setModeKeyboard() {
        // Restores text mode. Send or more is chosen from the trimmed text, so a box holding only
        // spaces shows more here, even though onTextChanged would have shown send.
        inputEditText.requestFocus();
        // 显示voice图标
        switchVoiceButton.setVisibility(View.VISIBLE);
        switchKeyboardButton.setVisibility(View.GONE);
        pressToSpeakView.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);

        showEmoticonButton.setVisibility(View.VISIBLE);
        hideEmoticonButton.setVisibility(View.GONE);
        if (StringUtils.isEmpty(inputEditText.getText().toString().trim())) {
            showMoreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            showMoreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        moreButtonLayout.setVisibility(View.GONE);
    }

    /**
     * 按住说话的触摸监听
     */
    class VoiceRecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without RECORD_AUDIO the touch is declined. If the system says a rationale should be
            // shown, only a toast appears; otherwise the permission is requested with code 101.
            // Returning false on the down event means the rest of the gesture does not reach this
            // listener.
            if (ContextCompat.checkSelfPermission(BaseChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(BaseChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    ToastHelper.showToast(R.string.no_record_audio_permission);
                } else {
                    ActivityCompat.requestPermissions(BaseChatActivity.this, new String[]{
                            Manifest.permission.RECORD_AUDIO
                    }, 101);
                }
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // External storage is checked before recording starts, and without it the
                    // gesture is declined with a toast.
                    if (!DeviceUtils.isSdCardExist()) {
                        String needSdcardText = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(BaseChatActivity.this, needSdcardText, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Start order: press state, wake lock, stop any voice playback, show the
                    // overlay, then record into a file named for the chat id. Any failure undoes
                    // each of these steps and declines the gesture.
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        if (VoicePlayer.isPlaying) {
                            VoicePlayer.currentPlayer.stopPlayVoice();
                        }
                        recordLayout.setVisibility(View.VISIBLE);
                        recordTextView.setText(getString(R.string.move_up_to_cancel));
                        recordTextView.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null,
                                chatType == 0 ? singleChatId : groupId,
                                getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(BaseChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger has slid above the button's top edge. The hint
                    // switches to release-to-cancel on a highlighted background, and back again
                    // when the finger returns.
                    if (event.getY() < 0) {
                        recordTextView.setText(getString(R.string.release_to_cancel));
                        recordTextView.setBackgroundResource(R.drawable.recording_text_bg);
                    } else {
                        recordTextView.setText(getString(R.string.move_up_to_cancel));
                        recordTextView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordLayout.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the button discards the take. Otherwise the result of
                    // stopRecoding decides: a positive length sends a voice message with that
                    // length, -1011 shows the no-permission toast, and 0 or any other value shows
                    // the too-short toast. Exceptions show the send-failure toast.
                    if (event.getY() < 0) {
                        // 停止录音
                        voiceRecorder.discardRecording();

                    } else {
                        String noPermissionText = getResources().getString(R.string.Recording_without_permission);
                        String tooShortText = getResources().getString(R.string.The_recording_time_is_too_short);
                        String sendFailureText = getResources().getString(R.string.send_failure_please);
                        try {
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoiceMessage(voiceRecorder.getVoiceFilePath(),
                                        voiceRecorder.getVoiceFileName(chatType == 0 ? singleChatId : groupId),
                                        Integer.toString(length), false);
                            } else if (length == -1011) {
                                Toast.makeText(getApplicationContext(), noPermissionText,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), tooShortText,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BaseChatActivity.this,
                                    sendFailureText, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                // Any other action, such as a cancel when a parent takes the gesture, resets the
                // button and overlay, releases the lock and discards the recording.
                default:
                    v.setPressed(false);
                    recordLayout.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * 清空当前聊天记录
     */
    public void showClearChatHistoryDialog() {
        // The right button confirms: the SDK clears this chat's conversation by id, and the
        // refresh shows the emptied list. The left button only closes the dialog.
        DialogHelper.showDoubleButtonDialog(this,
                getString(R.string.whether_to_empty_all_chats),
                getString(R.string.cancel), getString(R.string.ok),
                new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onRightButtonClick() {
                        EMChatManager.getInstance()
                                .clearConversation(chatType == 0 ? singleChatId : groupId);
                        messageAdapter.refresh();
                    }

                    @Override
                    public void onLeftButtonClick() {
                    }
                }
        );
    }

    /**
     * 关闭软键盘
     */
    private void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN. Otherwise
        // a focused view is needed, because its window token is what the keyboard is hidden from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示或隐藏更多操作面板
     */
    public void setMoreView() {
        // Three cases. Panel closed: it opens on the bottom buttons with the keyboard hidden. Open
        // on emoticons: it switches to the buttons and resets the emoticon toggle. Open on the
        // buttons: it closes.
        if (moreButtonLayout.getVisibility() == View.GONE) {
            hideSoftKeyboard();
            moreButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            emoticonPager.setVisibility(View.GONE);
        } else {
            if (emoticonPager.getVisibility() == View.VISIBLE) {
                emoticonPager.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                showEmoticonButton.setVisibility(View.VISIBLE);
                hideEmoticonButton.setVisibility(View.GONE);
            } else {
                moreButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 触摸消息列表时收起键盘和底部面板
     */
    public class ChatListTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the list collapses the keyboard and every panel, but the show-emoticon
            // button is restored only for one-to-one chats or the owner. Returning false leaves
            // the touch to the list, so it still scrolls and takes clicks.
            hideSoftKeyboard();
            moreButtonLayout.setVisibility(View.GONE);
            if (chatType == 0 || isOwnerUser())
                showEmoticonButton.setVisibility(View.VISIBLE);
            hideEmoticonButton.setVisibility(View.GONE);
            emoticonPager.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * 创建表情页View
     */
    private View createExpressionView(int position) {
        // Page 1 shows emoticonNames 0 to 19 and page 2 shows 20 to the end; any other position
        // gets only the delete key. Every page ends with delete_expression, so the last cell is
        // the delete key.
        View view = View.inflate(this, R.layout.expression_gridview,
                null);
        GridView gv = (GridView) view
                .findViewById(R.id.gridview);
        List<String> emoticonPageNames = new ArrayList<>();
        if (position == 1) {
            emoticonPageNames.addAll(emoticonNames.subList(0, 20));
        } else if (position == 2) {
            emoticonPageNames.addAll(emoticonNames.subList(20, emoticonNames.size()));
        }
        emoticonPageNames.add("delete_expression");
        final ExpressionAdapter adapter = new ExpressionAdapter(this,
                emoticonPageNames);

        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps take effect only while switchKeyboardButton is hidden, which is text mode.
                // In voice mode every tap is ignored.
                String filename = adapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入表情
                    if (switchKeyboardButton.getVisibility() != View.VISIBLE) {

                        // An emoticon cell's name is looked up by reflection as a public static
                        // field of SmileUtils. The field's String value goes through getSmiledText
                        // and is appended. A name with no such field throws, and the tap is
                        // dropped silently.
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class<?> clz = Class
                                    .forName("com.nordavel.yuenr.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            inputEditText.append(SmileUtils.getSmiledText(BaseChatActivity.this, (String) field
                                    .get(null)));
                        } else { // 删除文字或者表情
                            // Delete checks the text from the last '[' before the cursor up to the
                            // cursor. For example, with "ok[ab]" before the cursor and "[ab]" a
                            // SmileUtils key, indices 2 to 6 go at once. When that tail is not a
                            // key, or there is no '[', only the character before the cursor is
                            // removed. At cursor 0 nothing changes.
                            if (!TextUtils.isEmpty(inputEditText.getText())) {

                                int selectionStart = inputEditText
                                        .getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = inputEditText.getText()
                                            .toString();
                                    String tempStr = body.substring(0,
                                            selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i,
                                                selectionStart);
                                        if (SmileUtils.containsKey(cs
                                                .toString()))
                                            inputEditText.getEditableText()
                                                    .delete(i, selectionStart);
                                        else
                                            inputEditText.getEditableText()
                                                    .delete(selectionStart - 1,
                                                            selectionStart);
                                    } else {
                                        inputEditText.getEditableText().delete(
                                                selectionStart - 1,
                                                selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }


    public ListView getListView() {
        return messageListView;
    }

    @Override
    public void onMessageLongClick(View view, EMMessage.Type type, final int position) {
        // Only text messages offer copy, since copyMessageText casts the body to TextMessageBody.
        // Every other type gets delete only.
        if (type == EMMessage.Type.TXT) {
            DialogHelper.showMessageCopyDeleteDialog(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            copyMessageText(position);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteMessage(position);
                        }
                    }
            );
        } else {
            DialogHelper.showMessageDeleteDialog(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteMessage(position);
                        }
                    }
            );
        }
    }

    private void copyMessageText(int pos) {
        // Copies through the text ClipboardManager obtained in initViews, using the row's adapter
        // item.
        EMMessage emMessage = messageAdapter.getItem(pos);
        TextMessageBody textMessageBody = (TextMessageBody) emMessage.getBody();
        clipboardManager.setText(textMessageBody.getMessage());
    }

    private void deleteMessage(int pos) {
        // Removes the message by its id from the conversation, then refreshes the list around the
        // same row index.
        EMMessage messageToDelete = messageAdapter.getItem(pos);
        conversation.removeMessage(messageToDelete.getMsgId());
        messageAdapter.refreshAndSeekTo(pos);
    }

    @Override
    public void onMessageResend(View resendBtnView, final int position) {
        DialogHelper.showDoubleButtonDialog(this,
                getString(R.string.confirm_resend),
                getString(R.string.cancel), getString(R.string.ok),
                new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onRightButtonClick() {
                        // The position is stored first because resendMessage reads it from the
                        // field, not from a parameter.
                        resendPosition = position;
                        resendMessage();
                    }

                    @Override
                    public void onLeftButtonClick() {

                    }
                }
        );
    }

    @Override
    public void onMessageAvatarClick(int position) {
        // In one-to-one chat, every avatar opens the partner's profile from singleChatId,
        // whichever row was tapped. In group chat, the sender of the tapped message is opened.
        // Both paths parse the id as a long.
        switch (chatType) {
            case 0:
                startUserDetailActivity(Long.valueOf(singleChatId));
                break;
            case 1:
                EMMessage message = messageAdapter.getData().get(position);
                startUserDetailActivity(Long.valueOf(message.getFrom()));
                break;
        }


    }

    public void requestUserInfo(long userId) {
        // Used by onEvent when a sender is not yet in chatUsers. It queues the nickname-and-image
        // request through the base class execute with the flag false.
        execute(UserApi.getNicknameAndProfileImage(userId), false);
    }

    protected boolean isOwnerUser() {
        // Requires currentUser to be loaded. The id is compared as a decimal string, so
        // ownerUserId must be in the same form to match.
        String current = String.valueOf(YYApplication.getInstance().currentUser.id);
        return current.equals(ownerUserId);
    }

    /**
     * Called from onCreate after the layout is inflated and before initViews, so no view field is
     * set yet.
     */
    protected abstract void initTitleBar();
}
