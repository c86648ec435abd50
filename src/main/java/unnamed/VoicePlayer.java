/*
 * Plays a chat voice message when its view is clicked, animating the voice icon while the audio
 * runs. The static isPlaying and currentPlayer are shared by all instances, so a click first stops
 * whatever is playing, and clicking the message that is already playing only stops it. playVoice
 * picks speaker or earpiece from a setting and marks received messages as listened. The completion
 * listener and the error path reset the shared state. stopPlayVoice ends the animation, releases
 * the player and refreshes the adapter. A received message whose download failed is fetched again
 * in the background.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.message.ui.BaseChatActivity;
import com.nordavel.yuenr.message.ui.ChatActivity;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {
    private BaseAdapter adapter;
    EMMessage message;
    Activity activity;
    ImageView unreadIcon;
    ImageView voiceIcon;
    VoiceMessageBody voiceBody;
    private AnimationDrawable animation = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Shared by all players. It is set just before playback starts and cleared by stopPlayVoice or
     * when setup fails.
     */
    public static boolean isPlaying = false;
    /**
     * The instance that last started playback. onClick stops playback through it even when that
     * playback belongs to another row.
     */
    public static VoicePlayer currentPlayer = null;

    public VoicePlayer(EMMessage message, ImageView voiceIcon, ImageView unreadIcon, BaseAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.unreadIcon = unreadIcon;
        this.adapter = adapter;
        this.voiceIcon = voiceIcon;
        this.activity = activity;

    }

    /**
     * Expects startAnimation to have run, which sets animation. It resets the icon to a still
     * frame, clears the activity's playing id and refreshes the adapter so rows redraw without the
     * playing state.
     */
    public void stopPlayVoice() {
        animation.stop();
        if (message.direct == EMMessage.Direct.RECEIVE)
            voiceIcon.setImageResource(R.drawable.chat_from_voice_3);
        else
            voiceIcon.setImageResource(R.drawable.chat_to_voice_3);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        ((BaseChatActivity) activity).playingVoiceMessageId = null;
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {

        File file = new File(filePath);
        // A missing file does nothing. playingVoiceMessageId is set first so that onClick can tell which
        // message is playing.
        if (file.exists()) {
            ((BaseChatActivity) activity).playingVoiceMessageId = message.getMsgId();
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            // When the speaker setting is on, audio plays through the speaker on STREAM_RING.
            // Otherwise it is routed to the earpiece in call mode on STREAM_VOICE_CALL.
            if (AppContext.getInstance().getModel().getSettingMsgSpeaker()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            try {
                mediaPlayer.setDataSource(filePath);
                // prepare blocks until the file is ready. Any exception from setDataSource or
                // prepare goes to the catch below, which releases the player, clears the shared
                // state and restores normal audio mode.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Nulling the player before stopPlayVoice makes that method's null check
                        // skip a second stop and release.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice();
                    }

                });
                // The shared flags are set before start so that a click on any row sees this
                // playback.
                isPlaying = true;
                currentPlayer = VoicePlayer.this;
                mediaPlayer.start();
                startAnimation();

                // 如果是接收的消息
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    try {
                        if (!message.isAcked) {
                            message.isAcked = true;
                        }
                    } catch (Exception e) {
                        message.isAcked = false;
                    }
                    // The message is marked listened through EMChatManager only while its unread
                    // icon is still visible, so replays do not repeat the call.
                    if (!message.isListened() && unreadIcon != null && unreadIcon.getVisibility() == View.VISIBLE) {
                        // 隐藏自己未播放这条语音消息的标志
                        unreadIcon.setVisibility(View.INVISIBLE);
                        EMChatManager.getInstance().setMessageListened(message);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isPlaying = false;
                ((BaseChatActivity) activity).playingVoiceMessageId = null;
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }


    private void startAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIcon.setImageResource(R.drawable.chat_from_voice_icon);
        } else {
            voiceIcon.setImageResource(R.drawable.chat_to_voice_icon);
        }
        // The drawables set above must be AnimationDrawables for this cast and start to work.
        animation = (AnimationDrawable) voiceIcon.getDrawable();
        animation.start();
    }

    @Override
    public void onClick(View v) {
        String downloadingHint = activity.getResources().getString(R.string.Is_download_voice_click_later);
        if (isPlaying) {
            // If the click is on the message now playing, playback stops and nothing restarts.
            // Otherwise the other playback stops and this message starts.
            if (((ChatActivity) activity).playingVoiceMessageId != null && ((ChatActivity) activity).playingVoiceMessageId.equals(message.getMsgId())) {
                currentPlayer.stopPlayVoice();
                return;
            }
            currentPlayer.stopPlayVoice();
        }

        // Sent messages play their local file directly. Received ones play only when the status is
        // SUCCESS and the local file exists.
        if (message.direct == EMMessage.Direct.SEND) {
            // 播放本地语音文件
            playVoice(voiceBody.getLocalUrl());
        } else {
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile())
                    playVoice(voiceBody.getLocalUrl());
                else
                    System.err.println("file not exist");

            } else if (message.status == EMMessage.Status.INPROGRESS) {
                Toast.makeText(activity, downloadingHint, Toast.LENGTH_SHORT).show();
            } else if (message.status == EMMessage.Status.FAIL) {
                Toast.makeText(activity, downloadingHint, Toast.LENGTH_SHORT).show();

                // For a FAIL status, the message is fetched again off the UI thread. onPostExecute
                // refreshes the adapter on the UI thread so the row can show its new status.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        // 直接重新下载语音文件
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        adapter.notifyDataSetChanged();
                    }
                }.execute();

            }

        }
    }

}
