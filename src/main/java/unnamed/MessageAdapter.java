/*
 * Binds the messages of one chat conversation to list rows, choosing one of nine layouts per
 * message from its direction and body type, and reusing row views through holder objects kept in
 * each view's tag. Data enters only through a Handler. refresh, refreshAndSelectLast and
 * refreshAndSeekTo queue a reload of the conversation's full message list, sometimes followed by a
 * selection in the host activity's list view, and the queue order makes the selection run after
 * the reload. Binding a sent row starts the send itself when its status is none of SUCCESS, FAIL
 * or INPROGRESS. Timer ticks and SDK send and download callbacks post their view changes through
 * runOnUiThread, and image rows compare the message id with the percent view's tag before writing,
 * because the row may have been rebound to another message by then. Long presses, resend taps and
 * avatar taps are passed by position to optional listeners that the host sets.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.message.model.ChatUser;
import com.nordavel.yuenr.message.ui.BaseChatActivity;
import com.nordavel.yuenr.message.ui.ShowImageActivity;
import com.nordavel.yuenr.utils.SmileUtils;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Renders the messages of one conversation in nine row types: sent and received text, image,
 * voice and location, plus a fallback row. The hosting Context must be a BaseChatActivity,
 * because the casts to Activity and BaseChatActivity run on construction, selection and binding.
 */
public class MessageAdapter extends DataListAdapter<EMMessage> {
    /**
     * The hosting context, cast once on construction. It is used for runOnUiThread, for starting
     * the image viewer and for the failure toast strings, and it is cast again to BaseChatActivity
     * for list selection, voice state and user lookups.
     */
    private Activity activity;

    /**
     * Source of every reload: the handler replaces the adapter data with this conversation's
     * getAllMessages.
     */
    private EMConversation conversation;

    /**
     * Avatar URL drawn on every received row of a one-to-one chat. It is null until
     * setToUserAvatar is called and is passed to the image loader as it is.
     */
    private String toUserAvatarUrl;

    /**
     * Optional host callbacks. Each click handler reads the field when the tap happens and checks
     * it for null, so a listener can be set or replaced after rows are bound.
     */
    private OnMessageResendListener messageResendListener;

    private OnMessageLongClickListener messageLongClickListener;

    private OnMessageAvatarClickListener messageAvatarClickListener;

    /**
     * Pixel bounds read from dimension resources on construction and passed to the image loader
     * for both sent and received pictures.
     */
    private int imageMaxWidth;

    private int imageMaxHeight;

    /**
     * One Timer per uploading sent image, keyed by message id, so rebinding the row during the
     * upload does not start a second poll. Cancelled timers stay in the map, so each id gets at
     * most one polling timer over the adapter's life.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();

    /**
     * View references cached in a row's tag so that rebinding skips findViewById. Sent holders add
     * a spinner and a failure icon; received holders add an avatar and a nickname.
     */
    static class MessageHolder {
        TextView timestamp;
    }

    static class SentHolder extends MessageHolder {
        ProgressBar progress;
        ImageView sendFailed;
    }

    static class SentTextHolder extends SentHolder {
        TextView content;
    }

    /**
     * percent shows the upload progress, and its tag carries the bound message id that late
     * callbacks compare against.
     */
    static class SentImageHolder extends SentHolder {
        ImageView picture;
        TextView percent;
    }

    static class SentVoiceHolder extends SentHolder {
        TextView voiceLength;
        ImageView voiceAnim;
    }

    static class SentLocationHolder extends SentHolder {
        TextView address;
    }

    /**
     * Fields shared by all received layouts, filled by bindAvatarAndName and wired by
     * bindAvatarClick.
     */
    static class ReceivedHolder extends MessageHolder {
        ImageView avatar;
        TextView nickname;
    }

    static class ReceivedTextHolder extends ReceivedHolder {
        TextView content;
    }

    static class ReceivedImageHolder extends ReceivedHolder {
        ImageView picture;
        ProgressBar progress;
        TextView percent;
    }

    /**
     * Adds the unread marker and a spinner for the voice file download.
     */
    static class ReceivedVoiceHolder extends ReceivedHolder {
        TextView voiceLength;
        ImageView voiceAnim;
        ImageView unread;
        ProgressBar progress;
    }

    static class ReceivedLocationHolder extends ReceivedHolder {
        TextView address;
    }

    /**
     * The numeric id is turned into its decimal string for the lookup, so 42 becomes "42". The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public MessageAdapter(Context context, long conversationId) {
        super(context);
        activity = (Activity) context;
        conversation = EMChatManager.getInstance().getConversation("" + conversationId);

        imageMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.chat_image_max_width);
        imageMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_image_max_height);
    }
    
    /**
     * Same as the numeric form, but looks the conversation up by the partner's user name.
     */
    public MessageAdapter(Context context, String chatPartnerUserName) {
        super(context);
        activity = (Activity) context;
        conversation = EMChatManager.getInstance().getConversation(chatPartnerUserName);

        imageMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.chat_image_max_width);
        imageMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_image_max_height);
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener l) {
        messageLongClickListener = l;
    }

    public void setOnMessageResendListener(OnMessageResendListener l) {
        messageResendListener = l;
    }

    public void setOnMessageAvatarClickListener(OnMessageAvatarClickListener l) {
        messageAvatarClickListener = l;
    }

    /**
     * Calls notifyDataSetChanged right away so visible received rows rebind with the new URL. Like
     * any adapter change, call it from the UI thread.
     */
    public void setToUserAvatar(String profileImage) {
        this.toUserAvatarUrl = profileImage;
        this.notifyDataSetChanged();
    }

    // what: 0 reloads the messages, 1 selects the last item, 2 selects the item at arg1
    private Handler handler = new Handler() {
        // Runs on the Looper that the no-argument Handler constructor bound, which is the one of
        // the thread that built the adapter. Messages run one at a time in the order they were
        // sent.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    reloadMessages();
                    break;
                }
                case 1: {
                    // Skips an empty list, where size() - 1 would be -1.
                    if (getData().size() > 0) {
                        ((BaseChatActivity) activity).getListView().setSelection(getData().size() - 1);
                    }
                    break;
                }
                case 2: {
                    // Only positive positions are selected, so a seek to row 0 reloads but leaves
                    // the scroll where it is.
                    if (message.arg1 > 0) {
                        ((BaseChatActivity) activity).getListView().setSelection(message.arg1);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Replaces the whole data set rather than appending, so every message sent or received
        // since the last reload shows up.
        private void reloadMessages() {
            setData(conversation.getAllMessages());
            notifyDataSetChanged();
        }
    };

    /**
     * Coalesces reloads. While one is still queued, no second one is added, so a burst of calls
     * leads to a single rebind.
     */
    public void refresh() {
        if (!handler.hasMessages(0)) {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }

    /**
     * Unlike refresh, this always queues a reload, even when one is pending. The select-last
     * message is queued behind it, so the selection uses the new data size.
     */
    public void refreshAndSelectLast() {
        handler.sendMessage(handler.obtainMessage(0));
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * For example, refreshAndSeekTo(20) reloads and then selects row 20 of the new data. The
     * position travels in arg1 of the second message.
     */
    public void refreshAndSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(0));
        Message msg = handler.obtainMessage(2);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns only 0 to 8, which must stay below this count.
        return 9;
    }

    /**
     * Maps direction and body type to a view type. Sent rows get 1 text, 2 image, 3 voice and 7
     * location; received rows get 4, 5, 6 and 8 in the same order. Any other body type or
     * direction gets 0, the fallback row. getView switches on the same numbers, so the two must
     * change together.
     */
    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        int type;
        switch (message.direct) {
            case SEND:
                switch (message.getType()) {
                    case TXT:
                        type = 1;
                        break;
                    case IMAGE:
                        type = 2;
                        break;
                    case VOICE:
                        type = 3;
                        break;
                    case LOCATION:
                        type = 7;
                        break;
                    default:
                        type = 0;
                        break;
                }
                break;
            case RECEIVE:
                switch (message.getType()) {
                    case TXT:
                        type = 4;
                        break;
                    case IMAGE:
                        type = 5;
                        break;
                    case VOICE:
                        type = 6;
                        break;
                    case LOCATION:
                        type = 8;
                        break;
                    default:
                        type = 0;
                        break;
                }
                break;
            default:
                type = 0;
        }
        return type;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // ListView only passes back a convertView that came from the same view type, which is why
        // each bind method can cast the tag to its own holder class.
        switch (getItemViewType(position)) {
            case 1:
                view = getSentMessageView(position, convertView, parent);
                break;
            case 2:
                view = getSentImageView(position, convertView, parent);
                break;
            case 3:
                view = getSentVoiceView(position, convertView, parent);
                break;
            case 4:
                view = getReceivedMessageView(position, convertView, parent);
                break;
            case 5:
                view = getReceivedImageView(position, convertView, parent);
                break;
            case 6:
                view = getReceivedVoiceView(position, convertView, parent);
                break;
            case 7:
                view = getSentLocationView(position, convertView, parent);
                break;
            case 8:
                view = getReceivedLocationView(position, convertView, parent);
                break;
            default:
                view = getUndefinedView(position, convertView, parent);
        }
        return view;
    }

    /**
     * Uses the received text layout but hides the timestamp, avatar and nickname and shows a fixed
     * placeholder string. It shares the layout with type 4 but not the view type, so its recycled
     * views only come from other type-0 rows.
     */
    private View getUndefinedView(int position, View convertView, ViewGroup parent) {
        ReceivedTextHolder holder;
        if (convertView == null) {
            holder = new ReceivedTextHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_received_message, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.chat_content);
            convertView.setTag(holder);
        } else {
            holder = (ReceivedTextHolder) convertView.getTag();
        }
        holder.timestamp.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.nickname.setVisibility(View.GONE);
        holder.content.setText(context.getString(R.string.msg_undefined));
        return convertView;
    }

    /**
     * Sent text row: shows the time header, wires the resend tap, shows the text with SmileUtils
     * spans, then sets the status views.
     */
    private View getSentMessageView(int position, View convertView, ViewGroup parent) {
        SentTextHolder holder;
        if (convertView == null) {
            holder = new SentTextHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_sent_message, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.content = (TextView) convertView.findViewById(R.id.chat_content);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.sendFailed = (ImageView) convertView.findViewById(R.id.send_failed);
            convertView.setTag(holder);
        } else {
            holder = (SentTextHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        // Both helpers read the item at this position again, so they stay in step with the data
        // the handler last set.
        bindTimestamp(holder, position);
        bindResendClick(holder, position);

        // Type 1 is assigned only to TXT bodies, so this cast matches.
        TextMessageBody messageBody = (TextMessageBody) message.getBody();
        Spannable span = SmileUtils.getSmiledText(context, messageBody.getMessage());
        holder.content.setText(span, TextView.BufferType.SPANNABLE);
        // A new listener replaces the old one on each bind, so a recycled row reports its current
        // position. Returning true consumes the long press even when no listener is set.
        holder.content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageLongClickListener != null) {
                    messageLongClickListener.onMessageLongClick(v, Type.TXT, position);
                }
                return true;
            }
        });

        // For a status outside SUCCESS, FAIL and INPROGRESS, this call starts the send.
        bindSendStatus(message, holder);
        return convertView;
    }

    /**
     * Sent image row: shows the local file as the picture, opens the full-screen viewer on tap,
     * and follows the upload through a polling timer or a send started here, depending on status.
     */
    private View getSentImageView(int position, View convertView, ViewGroup parent) {
        SentImageHolder holder;
        if (convertView == null) {
            holder = new SentImageHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_sent_image, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.percent = (TextView) convertView.findViewById(R.id.percent);
            holder.sendFailed = (ImageView) convertView.findViewById(R.id.send_failed);
            convertView.setTag(holder);
        } else {
            holder = (SentImageHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        final SentImageHolder finalHolder = holder;
        bindTimestamp(holder, position);
        bindResendClick(holder, position);

        // The percent tag is the row's identity check. Timer ticks and send callbacks write to
        // this holder only while the tag still equals their message id.
        holder.progress.setTag(position);
        holder.percent.setTag(message.getMsgId());
        holder.picture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageLongClickListener != null) {
                    messageLongClickListener.onMessageLongClick(v, Type.IMAGE, position);
                }
                return true;
            }
        });

        final ImageMessageBody messageBody = (ImageMessageBody) message.getBody();
        holder.picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A read ack is sent at most once per message object. isAcked is set only after
                // ackMessageRead returns, so an exception leaves it false and a later tap tries
                // again.
                if (message != null && message.direct == Direct.RECEIVE && !message.isAcked) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.isAcked = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Intent intent = new Intent(activity, ShowImageActivity.class);
                if (message.direct == Direct.SEND) {
                    intent.putExtra("image_display_uri", "file://" + messageBody.getLocalUrl());
                } else {
                    intent.putExtra("image_display_uri", messageBody.getRemoteUrl());
                }
                activity.startActivity(intent);
            }
        });

        // The picture always comes from the local file, so it is drawn while the upload is still
        // running and also after it has failed.
        ImageLoaderHelper.getInstance().displayLocalImage(holder.picture, imageMaxWidth, imageMaxHeight, "file://" + messageBody.getLocalUrl(), R.drawable.default_logo_small);

        // SUCCESS and FAIL only set the views. INPROGRESS starts polling, and any other status
        // starts the upload from this bind.
        switch (message.status) {
            case SUCCESS:
                holder.progress.setVisibility(View.GONE);
                holder.percent.setVisibility(View.GONE);
                holder.sendFailed.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.progress.setVisibility(View.GONE);
                holder.percent.setVisibility(View.GONE);
                holder.sendFailed.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.sendFailed.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.percent.setVisibility(View.VISIBLE);
                // Only the first bind of an uploading message starts a timer. Later binds of the
                // same id only show the progress views, while the running timer keeps writing to
                // the holder captured when it started.
                if (!timers.containsKey(message.getMsgId())) {
                    Timer timer = new Timer();
                    timers.put(message.getMsgId(), timer);
                    {
                        final Timer finalTimer = timer;
                        // Poll the upload progress every 500 ms until the message succeeds or fails
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so all view work is
                                // posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // bound becomes false once the captured row shows another
                                        // message. The tick then leaves the views alone but still
                                        // checks the status so that it can stop.
                                        boolean bound = message.getMsgId().equals(finalHolder.percent.getTag());
                                        if (bound) {
                                            finalHolder.progress.setVisibility(View.VISIBLE);
                                            finalHolder.percent.setVisibility(View.VISIBLE);
                                            // The message's progress field is shown with a percent
                                            // sign, so 37 shows as "37%".
                                            finalHolder.percent.setText(message.progress + "%");
                                        }
                                        if (message.status == EMMessage.Status.SUCCESS) {
                                            if (bound) {
                                                finalHolder.progress.setVisibility(View.GONE);
                                                finalHolder.percent.setVisibility(View.GONE);
                                            }
                                            // The timer stops here, but its entry stays in the
                                            // timers map.
                                            finalTimer.cancel();
                                        } else if (message.status == EMMessage.Status.FAIL) {
                                            if (bound) {
                                                finalHolder.progress.setVisibility(View.GONE);
                                                finalHolder.percent.setVisibility(View.GONE);
                                                finalHolder.sendFailed.setVisibility(View.VISIBLE);
                                            }
                                            // The failure toast appears even when the captured row
                                            // now shows another message.
                                            ToastHelper.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
                                            finalTimer.cancel();
                                        }
                                    }
                                });
                            }
                        }, 0, 500);
                    }
                }
                break;
            default:
                // A status outside the three handled ones starts the upload here and shows 0%
                // until the first progress callback.
                sendImageToHolder(message, holder);
        }
        return convertView;
    }

    /**
     * Sent voice row: shows the clip length, the play animation for the clip now playing, and the
     * send status. Unlike the received row, it sets no tap-to-play listener.
     */
    private View getSentVoiceView(int position, View convertView, ViewGroup parent) {
        SentVoiceHolder holder;
        if (convertView == null) {
            holder = new SentVoiceHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_sent_voice, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.voiceLength = (TextView) convertView.findViewById(R.id.voice_length);
            holder.voiceAnim = (ImageView) convertView.findViewById(R.id.voice_anim);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.sendFailed = (ImageView) convertView.findViewById(R.id.send_failed);
            convertView.setTag(holder);
        } else {
            holder = (SentVoiceHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        bindTimestamp(holder, position);
        bindResendClick(holder, position);

        VoiceMessageBody messageBody = (VoiceMessageBody) message.getBody();
        // The length is shown with a trailing double quote, so a length of 7 shows as 7".
        holder.voiceLength.setText(messageBody.getLength() + "\"");
        // The long press goes on the whole row, whereas text and image rows put it on the content
        // view only.
        convertView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageLongClickListener != null) {
                    messageLongClickListener.onMessageLongClick(v, Type.VOICE, position);
                }
                return true;
            }
        });

        // The animation runs only when the activity's playingVoiceMessageId equals this message id and
        // VoicePlayer.isPlaying. Otherwise the static frame is set, which also clears an animation
        // left on a recycled row.
        if (((BaseChatActivity) activity).playingVoiceMessageId != null && ((BaseChatActivity) activity).playingVoiceMessageId.equals(message.getMsgId()) && VoicePlayer.isPlaying) {
            // This resource must inflate to an AnimationDrawable, or the cast on the next line
            // fails.
            holder.voiceAnim.setImageResource(R.drawable.chat_to_voice_icon);
            ((AnimationDrawable) holder.voiceAnim.getDrawable()).start();
        } else {
            holder.voiceAnim.setImageResource(R.drawable.chat_to_voice_3);
        }

        // Runs the same status handling as text rows, including starting the send for an unhandled
        // status.
        bindSendStatus(message, holder);
        return convertView;
    }

    /**
     * Received text row: the same text binding as a sent row, plus avatar, nickname and avatar
     * tap, with no status views.
     */
    private View getReceivedMessageView(int position, View convertView, ViewGroup parent) {
        ReceivedTextHolder holder;
        if (convertView == null) {
            holder = new ReceivedTextHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_received_message, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.chat_content);
            convertView.setTag(holder);
        } else {
            holder = (ReceivedTextHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        bindTimestamp(holder, position);
        // The avatar and nickname depend on the chat type; the avatar tap reports this row's
        // position.
        bindAvatarAndName(holder, position);
        bindAvatarClick(holder, position);

        TextMessageBody messageBody = (TextMessageBody) message.getBody();
        Spannable span = SmileUtils.getSmiledText(context, messageBody.getMessage());
        holder.content.setText(span, TextView.BufferType.SPANNABLE);
        holder.content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageLongClickListener != null) {
                    messageLongClickListener.onMessageLongClick(v, Type.TXT, position);
                }
                return true;
            }
        });

        return convertView;
    }

    /**
     * Received image row: loads the thumbnail or full image from the network at the max bounds and
     * shows download progress only while the row still belongs to this message.
     */
    private View getReceivedImageView(int position, View convertView, ViewGroup parent) {
        ReceivedImageHolder holder;
        if (convertView == null) {
            holder = new ReceivedImageHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_received_image, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.percent = (TextView) convertView.findViewById(R.id.percent);
            convertView.setTag(holder);
        } else {
            holder = (ReceivedImageHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        final ReceivedImageHolder finalHolder = holder;
        bindTimestamp(holder, position);
        bindAvatarAndName(holder, position);
        bindAvatarClick(holder, position);

        // As in the sent image row, the percent tag holds the message id that the load callbacks
        // check.
        holder.progress.setTag(position);
        holder.percent.setTag(message.getMsgId());
        holder.picture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageLongClickListener != null) {
                    messageLongClickListener.onMessageLongClick(v, Type.IMAGE, position);
                }
                return true;
            }
        });

        final ImageMessageBody messageBody = (ImageMessageBody) message.getBody();
        holder.picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null && message.direct == Direct.RECEIVE && !message.isAcked) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.isAcked = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Intent intent = new Intent(activity, ShowImageActivity.class);
                if (message.direct == Direct.SEND) {
                    intent.putExtra("image_display_uri", "file://" + messageBody.getLocalUrl());
                } else {
                    intent.putExtra("image_display_uri", messageBody.getRemoteUrl());
                }
                activity.startActivity(intent);
            }
        });

        // Prefers the thumbnail URL and falls back to the full remote URL when StringUtils.isEmpty
        // reports the thumbnail as empty.
        String imageUrl = messageBody.getThumbnailUrl();
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = messageBody.getRemoteUrl();
        }
        // No view is passed to the loader. The bitmap reaches the picture only through this
        // listener, after the id check.
        ImageLoaderHelper.getInstance().loadImage(imageUrl, imageMaxWidth, imageMaxHeight, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                // If the tag no longer matches, the row was rebound to another message while
                // loading, so the result is dropped and the newer bind's load stays in charge of
                // the views.
                if (!message.getMsgId().equals(finalHolder.percent.getTag())) {
                    return;
                }
                finalHolder.progress.setVisibility(View.GONE);
                finalHolder.percent.setVisibility(View.GONE);
                finalHolder.picture.setImageBitmap(loadedImage);
                // The view is sized to the loaded bitmap, which the loader was asked to keep within
                // the max dimensions.
                ViewGroup.LayoutParams params = finalHolder.picture.getLayoutParams();
                params.width = loadedImage.getWidth();
                params.height = loadedImage.getHeight();
                finalHolder.picture.setLayoutParams(params);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String uri, View view, int current, int total) {
                if (!message.getMsgId().equals(finalHolder.percent.getTag())) {
                    return;
                }
                finalHolder.progress.setVisibility(View.VISIBLE);
                finalHolder.percent.setVisibility(View.VISIBLE);
                // Integer percent from loaded and total amounts: 30 of 120 gives 30 * 100 / 120 =
                // 25%. Multiplying before dividing keeps the result from truncating to 0.
                finalHolder.percent.setText(current * 100 / total + "%");
            }
        });

        return convertView;
    }

    /**
     * Received voice row: shows the length and unread marker, plays on tap through VoicePlayer,
     * and shows a spinner while the voice file is in progress.
     */
    private View getReceivedVoiceView(int position, View convertView, ViewGroup parent) {
        ReceivedVoiceHolder holder;
        if (convertView == null) {
            holder = new ReceivedVoiceHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_received_voice, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.voiceLength = (TextView) convertView.findViewById(R.id.voice_length);
            holder.voiceAnim = (ImageView) convertView.findViewById(R.id.voice_anim);
            holder.unread = (ImageView) convertView.findViewById(R.id.unread);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ReceivedVoiceHolder) convertView.getTag();
        }

        final EMMessage message = getItem(position);
        final ReceivedVoiceHolder finalHolder = holder;
        bindTimestamp(holder, position);
        bindAvatarAndName(holder, position);
        bindAvatarClick(holder, position);

        VoiceMessageBody messageBody = (VoiceMessageBody) message.getBody();
        holder.voiceLength.setText(messageBody.getLength() + "\"");
        // Each bind installs a new VoicePlayer built for this message, with this row's animation
        // and unread views and this adapter.
        convertView.setOnClickListener(new VoicePlayer(message, holder.voiceAnim, holder.unread, this, activity));
        convertView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageLongClickListener != null) {
                    messageLongClickListener.onMessageLongClick(v, Type.VOICE, position);
                }
                return true;
            }
        });

        if (((BaseChatActivity) activity).playingVoiceMessageId != null && ((BaseChatActivity) activity).playingVoiceMessageId.equals(message.getMsgId()) && VoicePlayer.isPlaying) {
            holder.voiceAnim.setImageResource(R.drawable.chat_from_voice_icon);
            ((AnimationDrawable) holder.voiceAnim.getDrawable()).start();
        } else {
            holder.voiceAnim.setImageResource(R.drawable.chat_from_voice_3);
        }

        // INVISIBLE rather than GONE, so the row keeps its width whether or not the clip has been
        // listened to.
        holder.unread.setVisibility(message.isListened() ? View.INVISIBLE : View.VISIBLE);

        // While the body is still in progress, a download callback is attached. On success it
        // hides the spinner and rebinds all rows; on error it only hides the spinner. Both post to
        // the UI thread.
        if (message.status == EMMessage.Status.INPROGRESS) {
            holder.progress.setVisibility(View.VISIBLE);
            ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder.progress.setVisibility(View.INVISIBLE);
                            // Rebinding every row redraws this message from its new status instead
                            // of patching the captured holder alone.
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {}

                @Override
                public void onError(int code, String message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder.progress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        } else {
            // Every other status hides the spinner, which also clears one left by a recycled row.
            holder.progress.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * The address only; it is sent from this bind as a text row is.
     */
    private View getSentLocationView(int position, View convertView, ViewGroup parent) {
        SentLocationHolder holder;
        if (convertView == null) {
            holder = new SentLocationHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_sent_location, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.address = (TextView) convertView.findViewById(R.id.location);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.sendFailed = (ImageView) convertView.findViewById(R.id.send_failed);
            convertView.setTag(holder);
        } else {
            holder = (SentLocationHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        bindTimestamp(holder, position);
        bindResendClick(holder, position);
        // Type 7 is assigned only to LOCATION bodies, so this cast matches.
        holder.address.setText(((LocationMessageBody) message.getBody()).getAddress());
        // The address text is set before bindSendStatus, so it shows while the send is in
        // progress.
        bindSendStatus(message, holder);
        return convertView;
    }

    /**
     * Received location row: the address text plus the shared avatar, nickname and time header
     * handling.
     */
    private View getReceivedLocationView(int position, View convertView, ViewGroup parent) {
        ReceivedLocationHolder holder;
        if (convertView == null) {
            holder = new ReceivedLocationHolder();
            convertView = inflater.inflate(R.layout.listitem_chat_received_location, parent, false);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.address = (TextView) convertView.findViewById(R.id.location);
            convertView.setTag(holder);
        } else {
            holder = (ReceivedLocationHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        bindTimestamp(holder, position);
        bindAvatarAndName(holder, position);
        bindAvatarClick(holder, position);
        // Type 8 is assigned only to received LOCATION bodies, so this cast matches.
        holder.address.setText(((LocationMessageBody) message.getBody()).getAddress());
        return convertView;
    }

    /**
     * The time header shows above the first row, and above any row whose time
     * DateUtils.isCloseEnough does not judge close to the previous message's. Three messages close
     * together therefore get one header, above the first. Every branch sets the visibility, so a
     * recycled row never keeps an old header state.
     */
    private void bindTimestamp(MessageHolder holder, int position) {
        EMMessage message = getItem(position);
        if (position == 0) {
            holder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            EMMessage prevMessage = getItem(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                holder.timestamp.setVisibility(View.GONE);
            } else {
                holder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In a one-to-one chat, every received row shows the partner avatar and hides the nickname. In
     * a group chat, the sender is looked up in the app-wide chatUsers cache; on a miss, the
     * activity is asked to fetch the user, and the row shows the default avatar and a blank name
     * until a later rebind finds the entry. Any other chat type leaves both views as a recycled
     * row had them.
     */
    private void bindAvatarAndName(ReceivedHolder holder, int position) {
        EMMessage message = getItem(position);
        switch (message.getChatType()) {
            case Chat:
                ImageLoaderHelper.getInstance().displayImage(holder.avatar, toUserAvatarUrl, R.drawable.default_avatar);
                holder.nickname.setVisibility(View.GONE);
                break;
            case GroupChat:
                // The sender name must be numeric, because Long.valueOf throws
                // NumberFormatException otherwise.
                long userId = Long.valueOf(message.getFrom());
                ChatUser user = YYApplication.getInstance().chatUsers.get(userId);
                // The lookup request goes through context cast to BaseChatActivity, which is the
                // same object as activity.
                if (user == null) {
                    ((BaseChatActivity) context).requestUserInfo(userId);
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                    holder.nickname.setText("");
                } else {
                    ImageLoaderHelper.getInstance().displayImage(holder.avatar, user.profileImage, R.drawable.default_avatar);
                    holder.nickname.setText(user.nickname);
                }
                holder.nickname.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The position is fixed at bind time. The listener is replaced on each bind, so a recycled row
     * reports its new position.
     */
    private void bindAvatarClick(ReceivedHolder holder, final int position) {
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageAvatarClickListener != null) {
                    messageAvatarClickListener.onMessageAvatarClick(position);
                }
            }
        });
    }

    /**
     * The failure icon doubles as the resend button. The tap passes only the view and position,
     * and the host decides how to resend.
     */
    private void bindResendClick(SentHolder holder, final int position) {
        holder.sendFailed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageResendListener != null) {
                    messageResendListener.onMessageResend(v, position);
                }
            }
        });
    }

    /**
     * Status drives two views: the spinner while INPROGRESS, the failure icon after FAIL, and
     * neither on SUCCESS. Any other status sends the message from inside the bind.
     */
    private void bindSendStatus(EMMessage message, SentHolder holder) {
        switch (message.status) {
            case SUCCESS:
                holder.progress.setVisibility(View.GONE);
                holder.sendFailed.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.progress.setVisibility(View.GONE);
                holder.sendFailed.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                holder.progress.setVisibility(View.VISIBLE);
                holder.sendFailed.setVisibility(View.GONE);
                break;
            default:
                sendMessageToHolder(message, holder);
        }
    }

    /**
     * Shows the spinner first, then hands the message to the SDK. Success and error both go to
     * notifySendResult, which redraws the list from the message status instead of editing this
     * holder.
     */
    private void sendMessageToHolder(final EMMessage message, final SentHolder holder) {
        holder.sendFailed.setVisibility(View.GONE);
        holder.progress.setVisibility(View.VISIBLE);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                notifySendResult(message, holder);
            }

            @Override
            public void onError(int code, String error) {
                notifySendResult(message, holder);
            }

            @Override
            public void onProgress(int progress, String status) {}
        });
    }

    /**
     * Image variant of the send. It shows 0% at once, and each callback changes this holder only
     * while the percent tag still equals the message id. An exception thrown while starting the
     * send is printed and swallowed, leaving the views as set here.
     */
    private void sendImageToHolder(final EMMessage message, final SentImageHolder holder) {
        try {
            holder.sendFailed.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.percent.setVisibility(View.VISIBLE);
            holder.percent.setText("0%");
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (message.getMsgId().equals(holder.percent.getTag())) {
                                holder.progress.setVisibility(View.GONE);
                                holder.percent.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message.getMsgId().equals(holder.percent.getTag())) {
                                holder.progress.setVisibility(View.GONE);
                                holder.percent.setVisibility(View.GONE);
                                holder.sendFailed.setVisibility(View.VISIBLE);
                            }
                            // The failure toast appears whether or not the row still shows this
                            // message.
                            ToastHelper.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message.getMsgId().equals(holder.percent.getTag())) {
                                // The callback's progress value is shown as text, so 60 becomes
                                // "60%".
                                holder.percent.setText(progress + "%");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread. It shows the failure toast when the message ended in FAIL, then
     * rebinds every row so bindSendStatus draws the final status.
     */
    private void notifySendResult(final EMMessage message, final MessageHolder holder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getType() == Type.VIDEO) {
                    ((SentVoiceHolder) holder).voiceLength.setVisibility(View.GONE);
                }
                if (message.status == EMMessage.Status.FAIL) {
                    ToastHelper.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * type is the body type of the pressed row and position its index in the adapter data as of
     * the last bind.
     */
    public interface OnMessageLongClickListener {
        void onMessageLongClick(View v, Type type, int position);
    }

    /**
     * Called when a sent row's failure icon is tapped; position indexes the adapter data as of the
     * last bind.
     */
    public interface OnMessageResendListener {
        void onMessageResend(View v, int position);
    }

    /**
     * Called when a received row's avatar is tapped, with that row's position as of the last bind.
     */
    public interface OnMessageAvatarClickListener {
        void onMessageAvatarClick(int position);
    }
}
