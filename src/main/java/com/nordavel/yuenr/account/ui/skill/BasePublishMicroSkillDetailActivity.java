/*
 * Lets a user add or edit one micro-skill item, either a video picked from the device or an MP3
 * recorded on the spot, with a title and a free-preview switch, and return it to the calling
 * screen as a Course extra. Subclasses choose the mode through isEditMode, isVideoType and
 * isAudioType, and the title-bar button leads into publish(). Recording and playback share one
 * handler: message 1 counts recorded seconds once a second, and message 2 refreshes the playback
 * position every 500 ms. publish() validates the input, then either returns the title change alone
 * or requests an upload token. The token response arrives in onDataReceived, which finishes the
 * screen through returnPublishResult.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.AudioPlayer;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.ui.base.BasePublishActivity;
import com.nordavel.yuenr.user.model.Course;
import com.nordavel.yuenr.view.UISwitchButton;

import java.io.File;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ImageLoaderHelper;
import unnamed.ToastHelper;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.QiniuUploader;
import unnamed.UploadTokenApi;
import unnamed.UploadTokenResult;
import unnamed.WeakHandler;
import unnamed.Mp3Recorder;

/**
 * 基类: 添加或编辑微技能
 */
public abstract class BasePublishMicroSkillDetailActivity extends BasePublishActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        TextChangeWatcher.TextChangeListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {

    /**
     * Video chosen in this session through onVideoSelected. A non-null value counts as new content
     * and supplies the path, duration and id that returnPublishResult copies into the course.
     */
    protected VideoFile videoFile = null;

    /**
     * Current recording file, created anew by startRecording. deleteRecording and the reset button
     * drop it.
     */
    protected File audioFile = null;
    /**
     * Counted by handler message 1, one per second, and not read from the recorder. validateInput
     * needs it above zero for a recording to count, and returnPublishResult stores it as the audio
     * length.
     */
    protected int recordedSeconds = 0;

    /**
     * Null until the first recording starts, so onBackPressed and stopRecording check for null.
     * The pause and continue buttons rely on the catch blocks instead.
     */
    private Mp3Recorder recorder = null;
    /**
     * Besides messages 1 and 2 it runs the debounced seek and the delayed retry. onDestroy clears
     * all of them at once.
     */
    private Handler handler = new PlayerHandler(this);

    protected ViewPager pager;

    // 添加视频
    protected ImageView videoThumb;
    protected TextView videoLabel;

    // 添加语音
    protected View startRecordLayout;
    protected View endRecordLayout;
    protected View addCoverLayout;

    protected ImageButton pauseRecordBtn;
    protected ImageButton continueRecordBtn;
    protected TextView voiceLength;
    protected SeekBar voiceProgress;
    protected TextView voiceCurrentTime;
    protected TextView lookTips;
    protected TextView voiceTotalTime;
    protected ImageView voicePlayPauseBtn;

    protected EditText titleEdit;
    protected TextView microSkillTitle;
    protected TextView allowFreeLabel;
    protected UISwitchButton allowFreeSwitch;

    private ViewPagerAdapter pagerAdapter;
    protected String title;
    protected Course course;

    protected int courseCode;
    private AudioManager audioManager;

    /**
     * Built once in initDetailViews and reports prepare, completion and errors back to this
     * activity.
     */
    private AudioPlayer player;
    /**
     * Pending seek; onProgressChanged replaces it on every drag step, so only the last position is
     * applied.
     */
    private Runnable seekRunnable;
    private Runnable retryRunnable;

    /**
     * Upload key made in publish() before the token request. It is copied into the course only
     * once the token response arrives.
     */
    private String fileKey;

    /**
     * Track length in milliseconds, set in onPrepared. It scales seek bar progress (0 to 1000) to
     * positions and back.
     */
    private long duration;
    /**
     * Set after the first loadAudio call, so the path is given to the player only once until reset
     * clears it.
     */
    private boolean audioLoaded = false;
    /**
     * Set only by onPrepared. Until then the play button shows a downloading toast instead of
     * toggling.
     */
    private boolean playerReady = false;
    /**
     * Set once playback has reached the end, and tested by onError before it schedules a reload.
     */
    private boolean playbackCompleted = false;
    /**
     * Set by recording, choosing or deleting a video, or resetting audio. In edit mode it decides
     * whether publish() requests a new upload or only returns the title.
     */
    private boolean contentChanged; // 课程内容是否有改变


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (isVideoType()) {
            // Both title-bar variants differ only in their text. Each routes its confirm button to
            // publish().
            showTitleWithButton(isEditMode() ? getString(R.string.edit_video) : getString(R.string.add_video), getString(R.string.qr_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publish();
                }
            });

        } else {
            showTitleWithButton(isEditMode() ? getResources().getString(R.string.micro_edit_audio) : getResources().getString(R.string.add_audio), getString(R.string.qr_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publish();
                }
            });
        }
        // The content layout must be inflated before initDetailViews looks up its views.
        inflateContent(R.layout.activity_publish_micro_skill_detail);
        initDetailViews();
        // Swipe-back is turned off, so leaving goes through onBackPressed, which stops the
        // recorder and timer first.
        setSwipeBackEnable(false);
    }

    @Override
    public void onPause() {
        // Only pauses playback; the ticker keeps running until togglePlayback, completion or
        // onDestroy removes it.
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While a loading indicator is shown, for example during the token request, back does
        // nothing.
        if (!isLoadingShown()) {
            try {
                // A recorder that is already stopped may throw here; the exception is only logged
                // so the screen still closes.
                if (recorder != null) {
                    recorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopRecordTimer();
            closeScreen();
        }
    }

    /**
     * True when an existing course is being edited, which lets its stored URLs stand in for new
     * files.
     */
    protected abstract boolean isEditMode();

    /**
     * Chooses the video page and video upload settings; otherwise the audio page is shown.
     */
    protected abstract boolean isVideoType();

    /**
     * Checked separately from isVideoType in validateInput and publish, so audio-specific checks
     * run only when it returns true.
     */
    protected abstract boolean isAudioType();

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Called asynchronously after loadAudio sets a path. It unlocks togglePlayback and starts
        // the position ticker.
        playerReady = true;
        duration = player.getDuration();
        voiceTotalTime.setText(formatTime(duration));
        voicePlayPauseBtn.setImageResource(R.drawable.media_pause_btn_selector);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Resets the bar and time label to zero and stops the ticker. The flag lets onError reload
        // the source later.
        playbackCompleted = true;
        voicePlayPauseBtn.setImageResource(R.drawable.media_play_btn_selector);
        voiceProgress.setProgress(0);
        voiceCurrentTime.setText(formatTime(0));
        handler.removeMessages(2);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Only what -10000 is handled. Extra -2 is ignored, and a reload after 3000 ms is
        // scheduled only when playback has completed and extra equals -541478725. Every path
        // returns true, reporting the error as handled.
        if (what == -10000) {
            switch (extra) {
                case -2:
                    break;
                case -541478725:
                default:
                    if (playbackCompleted && extra == -541478725) {
                        retryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                loadAudio();
                            }
                        };
                        handler.postDelayed(retryRunnable, 3000);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * A fresh local recording takes priority. The course's stored audioUrl is used only when
     * isEditMode() is true. With neither, no path is set, so onPrepared never fires and
     * playback stays blocked.
     */
    private void loadAudio() {
        String path;
        if (audioFile != null) {
            path = audioFile.getPath();
        } else if (isEditMode() && !StringUtils.isEmpty(course.audioUrl)) {
            path = course.audioUrl;
        } else {
            path = null;
        }
        if (!StringUtils.isEmpty(path)) {
            player.setAudioPath(path);
        }
    }

    /**
     * Reached only after playerReady is true. Pausing removes the ticker and starting sends it
     * again, so the bar moves only while audio plays.
     */
    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
            voicePlayPauseBtn.setImageResource(R.drawable.media_play_btn_selector);
            handler.removeMessages(2);
        } else {
            player.start();
            voicePlayPauseBtn.setImageResource(R.drawable.media_pause_btn_selector);
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticker so it cannot pull the thumb back during a drag, and mutes the music
        // stream while scrubbing.
        handler.removeMessages(2);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is per mille of the track. With duration 180000 ms and progress 250,
            // position = 180000 * 250 / 1000 = 45000 ms.
            final long position = duration * progress / 1000; // ms
            // Debounce: each drag step cancels the pending seek and schedules a new one 200 ms
            // later, so a quick drag ends in one seek.
            handler.removeCallbacks(seekRunnable);
            seekRunnable = new Runnable() {
                @Override
                public void run() {
                    player.seekTo(position);
                }
            };
            handler.postDelayed(seekRunnable, 200);
            // The label follows the thumb right away, before the delayed seek takes effect.
            voiceCurrentTime.setText(formatTime(position));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeMessages(2);
        // Restores the stream that onStartTrackingTouch muted.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // A final seek uses the same scaling as during the drag. Once prepared, the ticker resumes
        // only after one second.
        player.seekTo(duration * seekBar.getProgress() / 1000);
        // Before onPrepared the ticker is not resumed, because duration is not yet known.
        if (playerReady) {
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    protected static String formatTime(long milliseconds) {
        // For example, 3725000 ms gives secs 3725, sec 5, min 2 and hour 1, formatted "01:02:05".
        // 75000 ms gives "01:15" because the hour field is dropped when it is zero.
        int secs = (int) (milliseconds / 1000);
        int sec = secs % 60;
        int min = secs / 60 % 60;

        int hour = secs / 3600;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", min, sec).toString();
        }
    }


    protected void closeScreen() {
        finish();
    }


    /**
     * Builds a two-page pager with video at index 0 and audio at index 1. setCurrentItem(1) below
     * depends on that order. The player is also set up here.
     */
    private void initDetailViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        titleEdit = (EditText) findViewById(R.id.title_edit);
        // The watcher reports edits with this view id to onAfterTextChanged, where the title is
        // truncated.
        titleEdit.addTextChangedListener(new TextChangeWatcher(R.id.title_edit, this));
        allowFreeSwitch = (UISwitchButton) findViewById(R.id.switch_btn_allow_free);
        allowFreeLabel = (TextView) findViewById(R.id.tv_allow_free);
        lookTips = (TextView) findViewById(R.id.look_tips);
        allowFreeSwitch.setOnCheckedChangeListener(this);
        microSkillTitle = (TextView) findViewById(R.id.micro_skill_title);
        View videoView = getLayoutInflater().inflate(R.layout.publish_micro_skill_add_video, null);
        View audioView = getLayoutInflater().inflate(R.layout.publish_micro_skill_add_voice, null);
        // Page order here must match the titles array and the page index chosen for audio.
        View[] views = new View[]{videoView, audioView};
        String[] titles = new String[]{getString(R.string.tab_video), getString(R.string.tab_voice)};
        pagerAdapter = new ViewPagerAdapter(views, titles);
        pager.setAdapter(pagerAdapter);

        videoThumb = (ImageView) videoView.findViewById(R.id.video_thumb);
        videoLabel = (TextView) videoView.findViewById(R.id.label);
        videoView.findViewById(R.id.add_video_layout).setOnClickListener(this);

        startRecordLayout = audioView.findViewById(R.id.start_record_layout);
        endRecordLayout = audioView.findViewById(R.id.end_record_layout);
        addCoverLayout = audioView.findViewById(R.id.add_cover_layout);
        pauseRecordBtn = (ImageButton) audioView.findViewById(R.id.pause_record_btn);
        continueRecordBtn = (ImageButton) audioView.findViewById(R.id.continue_record_btn);

        voiceLength = (TextView) audioView.findViewById(R.id.voice_length);
        voiceProgress = (SeekBar) audioView.findViewById(R.id.voice_progress);
        voiceCurrentTime = (TextView) audioView.findViewById(R.id.voice_current_time);
        voiceTotalTime = (TextView) audioView.findViewById(R.id.voice_total_time);
        voicePlayPauseBtn = (ImageView) audioView.findViewById(R.id.voice_play_pause_btn);

        audioView.findViewById(R.id.start_record_btn).setOnClickListener(this);
        audioView.findViewById(R.id.pause_record_btn).setOnClickListener(this);
        audioView.findViewById(R.id.continue_record_btn).setOnClickListener(this);
        audioView.findViewById(R.id.voice_ok_btn).setOnClickListener(this);
        audioView.findViewById(R.id.voice_cancel_btn).setOnClickListener(this);
        audioView.findViewById(R.id.reset_voice_btn).setOnClickListener(this);
        audioView.findViewById(R.id.voice_play_pause_layout).setOnClickListener(this);
        voiceProgress.setOnSeekBarChangeListener(this);
        voiceProgress.setOnSeekBarChangeListener(this);
        // Max 1000 makes progress a per-mille value, matching the /1000 scaling in seeking and in
        // the ticker.
        voiceProgress.setMax(1000);

        player = new AudioPlayer(this);
        AVOptions options = new AVOptions();
        // 打开 mediaCodec 硬解
        options.setInteger("mediacodec", 1);
        player.setAVOptions(options);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        // 微技能音频切换
        if (!isVideoType()) { // 默认第0页, 即微技能视频
            // Audio mode jumps to the voice page and swaps hints, labels and the free-preview
            // wording.
            pager.setCurrentItem(1);
            titleEdit.setHint(getString(R.string.micro_skill_name_voice_hint_detail));
            microSkillTitle.setText(getString(R.string.micro_skill_audio_title));
            lookTips.setText(getString(R.string.audio_free_look_tips));
            ((TextView) findViewById(R.id.micro_skill_allow_free)).setText(getString(R.string.micro_skill_allow_audio_free));
        }
    }


    /**
     * Checks the title first, then the media. It shows a toast for the missing part and stores the
     * trimmed title in the field that returnPublishResult reads. It returns false at the first
     * failure.
     */
    protected boolean validateInput() {
        boolean valid = false;
        title = titleEdit.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, microSkillTitle.getText().toString()));
            return valid;
        } else {
            // && binds tighter than ||: a chosen video counts on its own, while a recording counts
            // only with at least one counted second.
            boolean videoCompleted = videoFile != null || audioFile != null && recordedSeconds > 0;
            if (course != null) {
                // Media already on the course. Stored audio counts only if its URL starts with
                // "http" or a local recording also exists.
                boolean videoAdded = !StringUtils.isEmpty(course.videoUrlH)
                        || !StringUtils.isEmpty(course.videoUrlH)
                        || !StringUtils.isEmpty(course.videoUrlH)
                        || !StringUtils.isEmpty(course.audioUrl) && (course.audioUrl.startsWith("http") || audioFile != null);
                if (isVideoType()) {
                    if (!videoAdded && !videoCompleted) {
                        ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "\u89c6\u9891"));
                        return valid;
                    }
                } else if (isAudioType()) {
                    // For audio, a stored URL or any local file is enough here, whatever
                    // recordedSeconds is.
                    if (StringUtils.isEmpty(course.audioUrl) && audioFile == null) {
                        ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "\u8bed\u97f3"));
                        return valid;
                    }
                }
                // A final check without a toast; it rejects items with neither new nor stored
                // media.
                if (!videoCompleted && !videoAdded) {
                    return valid;
                }
            } else if (isVideoType() && videoFile == null) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "\u89c6\u9891"));
                return valid;
            } else if (isAudioType() && (audioFile == null || recordedSeconds == 0)) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "\u8bed\u97f3"));
                return valid;
            } else if (!videoCompleted) {
                return valid;
            }
        }
        valid = true;
        return valid;
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
            case R.id.title_edit:
                String t = truncateByWidth(text, 40);
                if (!t.equals(text)) {
                    titleEdit.setText(t);
                    titleEdit.setSelection(t.length());
                    ToastHelper.showEditTextToast(titleEdit, getString(R.string.tips_words_count_constraints, 20));
                }
                break;
        }
    }

    private void stopRecordTimer() {
        // Dropping the pending tick freezes recordedSeconds at its current value; sending message
        // 1 again resumes counting.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    /**
     * Called from the OK button and from the handler at the 600-second cap. The recorder is
     * stopped first, then the counter, so the shown length matches the file. It shows
     * recordedSeconds as the total before the player has loaded anything.
     */
    private void finishRecording() {
        try {
            recorder.stop(); // 结束, 记录time
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopRecordTimer();
        startRecordLayout.setVisibility(View.INVISIBLE);
        endRecordLayout.setVisibility(View.INVISIBLE);
        addCoverLayout.setVisibility(View.VISIBLE);
        voiceCurrentTime.setText("00:00");
        voiceTotalTime.setText(StringUtils.formatVoiceLength(recordedSeconds));
        voicePlayPauseBtn.setVisibility(View.VISIBLE);
        voicePlayPauseBtn.setImageResource(R.drawable.media_play_btn_selector);
    }

    /**
     * Holds the activity through WeakHandler. When getOwner() yields null or the player is not yet
     * created, the message is dropped.
     */
    static class PlayerHandler extends WeakHandler<BasePublishMicroSkillDetailActivity> {

        public PlayerHandler(BasePublishMicroSkillDetailActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePublishMicroSkillDetailActivity activity = getOwner();
            if (activity == null || activity.player == null) {
                return;
            }
            switch (msg.what) {
                case 1: // 录音
                    // One tick is one second. At 10 * 60 = 600 seconds the recording ends by
                    // itself; before that, the next tick is scheduled.
                    activity.recordedSeconds++;
                    activity.voiceLength.setText(activity.getString(R.string.voice_recording_length_label, StringUtils.formatVoiceLength(activity.recordedSeconds)));
                    if (activity.recordedSeconds >= 10 * 60) {
                        activity.finishRecording();
                    } else {
                        activity.handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2: // 播放
                    // The position is capped at duration, so the bar never passes its end.
                    long t = activity.player.getCurrentPosition(); // ms
                    if (t > activity.duration) {
                        t = activity.duration;
                    }
                    activity.voiceCurrentTime.setText(formatTime(t));
                    // The buffer percentage runs from 0 to 100 and is multiplied by 10 to fit the
                    // 1000 scale.
                    activity.voiceProgress.setSecondaryProgress(activity.player.getBufferPercentage() * 10);
                    // With t 45000 ms and duration 180000 ms, progress = 45000 * 1000 / 180000 =
                    // 250.
                    activity.voiceProgress.setProgress((int) (t * 1000 / activity.duration));
                    // Reschedules itself until togglePlayback, onCompletion, a drag or onDestroy
                    // removes message 2.
                    sendEmptyMessageDelayed(2, 500);
                    break;
            }
        }
    }

    /**
     * Stops the recorder only if it is recording, then stops the counter. Errors are logged, so
     * callers can use it on any state.
     */
    protected void stopRecording() {
        try {
            if (recorder != null) {
                if (recorder.isRecording()) {
                    recorder.stop(); // 结束, 记录time
                }
            }
            stopRecordTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects audioFile to be non-null. It deletes the file on disk and resets the count, so
     * validateInput no longer accepts the recording.
     */
    protected void deleteRecording() {
        if (audioFile.exists()) {
            audioFile.delete();
        }
        audioFile = null;
        recordedSeconds = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_video_layout: // 视频
                // In edit mode a course with dealStatus 1 cannot have its video opened or
                // replaced; the user only sees a toast.
                if (isEditMode() && course.dealStatus == 1) {
                    ToastHelper.showToast(R.string.service_process_video);
                    return;
                }
                String videoPath;
                if (videoFile != null) {
                    videoPath = videoFile.path;
                } else if (isEditMode()) {
                    videoPath = course.videoUrlH;
                } else {
                    videoPath = null;
                }
                // An existing video is played with request code 20481, whose OK result
                // onActivityResult treats as deletion. With no video, the picker opens with a
                // limit of 10 * 60 * 1000 = 600000 ms.
                if (!StringUtils.isEmpty(videoPath)) {
                    playVideoForResult(videoPath, 20481);
                } else {
                    selectVideo(10 * 60 * 1000); // 视频
                }
                break;
            case R.id.start_record_btn: // 开始录音
                // Without the microphone permission, the request is made only when no rationale is
                // due; otherwise a toast is shown. Code 110 is answered in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                110);
                    } else {
                        ToastHelper.showToast(R.string.error_microphone_closed);
                    }
                } else {
                    startRecording();
                }
                break;
            case R.id.pause_record_btn: // 暂停录音
                try {
                    // Pausing the recorder and the counter together keeps recordedSeconds in step
                    // with the audio written.
                    recorder.pause(); // 暂停录音
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopRecordTimer(); // 暂停计时器
                pauseRecordBtn.setVisibility(View.INVISIBLE);
                continueRecordBtn.setVisibility(View.VISIBLE);
                voiceLength.setText(getString(R.string.voice_pause_length_label, StringUtils.formatVoiceLength(recordedSeconds)));
                break;
            case R.id.continue_record_btn: // 继续录音
                try {
                    recorder.goOn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counting resumes one second after continuing, matching the first tick in
                // startRecording.
                handler.sendEmptyMessageDelayed(1, 1000);
                pauseRecordBtn.setVisibility(View.VISIBLE);
                continueRecordBtn.setVisibility(View.INVISIBLE);
                voiceLength.setText(getString(R.string.voice_recording_length_label, StringUtils.formatVoiceLength(recordedSeconds)));
                break;
            case R.id.voice_ok_btn: // 完成录音
                // A recording that has not reached its first one-second tick is rejected.
                if (recordedSeconds <= 0) {
                    ToastHelper.showToast(R.string.The_recording_time_is_too_short);
                    return;
                }
                addCoverLayout.setVisibility(View.INVISIBLE);
                finishRecording();
                break;
            case R.id.voice_cancel_btn: // 取消录音
                // 显示取消录音标示
                stopRecording();
                deleteRecording();
                startRecordLayout.setVisibility(View.VISIBLE);
                endRecordLayout.setVisibility(View.INVISIBLE);
                addCoverLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.reset_voice_btn: // 重新录制
                // 显示重新录制标示
                if (isEditMode() && course.dealStatus == 1) {
                    ToastHelper.showToast(R.string.service_process_voice);
                    return;
                }
                contentChanged = true;
                startRecordLayout.setVisibility(View.VISIBLE);
                endRecordLayout.setVisibility(View.INVISIBLE);
                addCoverLayout.setVisibility(View.INVISIBLE);
                if (audioFile != null) {
                    audioFile.delete();
                }
                // Clearing the stored URL and length means validateInput and loadAudio no longer
                // treat cloud audio as present.
                if (course != null && !StringUtils.isEmpty(course.audioUrl)) { // 清除云端语音
                    course.audioUrl = null;
                    course.videoLength = 0;
                }
                audioFile = null;
                recordedSeconds = 0;

                // Forces the next play tap to load the source again and wait for a new onPrepared.
                audioLoaded = false;
                playerReady = false;
                break;
            case R.id.voice_play_pause_layout: // 播放/暂停
                if (isEditMode() && course.dealStatus == 1) {
                    ToastHelper.showToast(R.string.service_process_voice);
                    return;
                }
                // dealStatus 3 in edit mode also blocks playback, with its own toast.
                if (isEditMode() && course.dealStatus == 3) {
                    ToastHelper.showToast(R.string.service_process_fail);
                    return;
                }
                // Setting the path starts async preparation. Until onPrepared sets playerReady,
                // taps only show a toast, so playback needs another tap.
                if (!audioLoaded) {
                    loadAudio();
                    audioLoaded = true;
                }
                if (!playerReady) {
                    ToastHelper.showToast(R.string.voice_download_ing);
                    return;
                }
            togglePlayback();
            break;
        }
    }

    /**
     * Each recording gets a new timestamped file, and the second count restarts from zero. If
     * start fails, the layout is switched back, an error is shown and the timer never runs.
     */
    private void startRecording() {
        contentChanged = true;
        startRecordLayout.setVisibility(View.INVISIBLE);
        endRecordLayout.setVisibility(View.VISIBLE);
        addCoverLayout.setVisibility(View.INVISIBLE);
        pauseRecordBtn.setVisibility(View.VISIBLE);
        continueRecordBtn.setVisibility(View.INVISIBLE);
        voiceLength.setText(getString(R.string.voice_recording_length_label, "00:00"));
        // 微技能录音路径
        audioFile = new File(getYYApplication().voiceCachePath + "microskillvoice" + System.currentTimeMillis() + ".mp3");
        recorder = new Mp3Recorder(audioFile);
        recordedSeconds = 0;
        try {
            recorder.start(null);
        } catch (Exception e) {
            e.printStackTrace();
            startRecordLayout.setVisibility(View.VISIBLE);
            endRecordLayout.setVisibility(View.INVISIBLE);
            ToastHelper.showToast(R.string.error_microphone_closed);
            return;
        }
        // The first tick comes one second after start, so recordedSeconds equals whole seconds
        // recorded.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 110:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    ToastHelper.showToast(R.string.error_microphone_closed);
                }
                break;
        }
    }

    @Override
    protected void onVideoSelected(VideoFile videoFile) {
        // Keeps the selection for returnPublishResult and shows a thumbnail from the media store
        // URI built from the video id.
        this.videoFile = videoFile;
        contentChanged = true;
        // 显示视频预览
        videoThumb.setVisibility(View.VISIBLE);
        videoLabel.setText(R.string.edit_video);
        ImageLoaderHelper.getInstance().displayLocalImage(videoThumb, "content://media/external/video/media/"
                + videoFile.id, R.drawable.default_logo_small);
    }

    @Override
    protected void onDataReceived(String url, Object obj) {
        // Only the upload-token response is handled here. Its token completes the publish started
        // in publish().
        super.onDataReceived(url, obj);
        if (url.equals("http://api.service.example/app/qiniu/uploadToken")) {
            UploadTokenResult result = (UploadTokenResult) obj;
            returnPublishResult(result.uploadToken);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 20481 comes from playing an existing video, and an OK result means
                // it was deleted.
                case 20481: // 删除视频
                    // A local selection is cleared first. Only without one is the course's stored
                    // video cleared, and only when isEditMode() is true.
                    if (videoFile != null) {
                        videoFile = null;
                    } else if (isEditMode()) {
                        course.videoUrlH = null;
                        course.videoLength = 0;
                    }
                    videoThumb.setVisibility(View.INVISIBLE);
                    videoLabel.setText(R.string.add_video);
                    contentChanged = true;
                    break;
            }
        }
    }

    /**
     * Fills the course with title, length, file path, key and token, sets uploadState and progress
     * to 0 and dealStatus to 2, and returns it. This class starts no upload; the caller receives
     * the values.
     */
    private void returnPublishResult(String uploadToken) {
        if (course == null) {
            course = new Course();
        }
        course.auditionName = title;
        // Video length is converted from milliseconds to seconds, e.g. 95000 becomes 95; audio
        // uses the counted seconds.
        course.videoLength = isVideoType() ? videoFile.duration / 1000 : recordedSeconds;
        if (isVideoType()) {
            course.videoUrlH = videoFile.path;
            course.thumbnailUrl = "content://media/external/video/media/" + videoFile.id;
        } else {
            // In audio mode audioFile must be non-null here, which validateInput ensures for audio
            // items.
            course.audioUrl = audioFile.getAbsolutePath();
        }
        course.key = fileKey;
        course.uploadToken = uploadToken;
        course.uploadState = 0;
        course.progress = 0;
        // 是否允许试听
        course.allowTest = allowFreeSwitch.isChecked() == true ? 1 : 0;
        course.dealStatus = 2;

        Intent intent = new Intent();
        // False tells the caller that media changed and must be uploaded, unlike updateTitleOnly.
        intent.putExtra("extra_micro_only_update_title", false);
        intent.putExtra("extra_micro_course", course);
        setResult(RESULT_OK, intent);
        finish();
    }


    // 只更新标题
    private void updateTitleOnly() {
        // Edit-mode shortcut that returns the course with only the title and free-preview flag
        // changed, and no key or token.
        Intent intent = new Intent();
        course.auditionName = titleEdit.getText().toString().trim();
        // 是否允许试听
        course.allowTest = allowFreeSwitch.isChecked() == true ? 1 : 0;
        intent.putExtra("extra_micro_course", course);
        intent.putExtra("extra_micro_only_update_title", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A recording still running is stopped, and the player, the ticker and the pending seek
        // and retry go with the screen.
        stopRecording();
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the label text in step with the switch state.
        switch (buttonView.getId()) { // 微技能音频语音中是否允许免费这么一个操作
            case R.id.switch_btn_allow_free:
                if (allowFreeSwitch.isChecked() == true)
                    allowFreeLabel.setText(getString(R.string.support));
                else
                    allowFreeLabel.setText(getString(R.string.nonsupport));
                break;
        }
    }


    /**
     * Refuses while recording is active, because the pause button is visible only then. Otherwise
     * it validates the input and picks one outcome: report no change, request a token, just
     * finish, or return a title-only update.
     */
    private void publish() {
        if (BasePublishMicroSkillDetailActivity.this.isAudioType() && pauseRecordBtn.isShown()) {
            ToastHelper.showToast(getString(R.string.micro_please_stop));
        } else if (BasePublishMicroSkillDetailActivity.this.validateInput()) {
            if (BasePublishMicroSkillDetailActivity.this.isEditMode()) {
                // No media change, same title and same switch state means nothing to publish, so
                // only a toast is shown.
                if (!contentChanged && titleEdit.getText().toString().equals(course.auditionName)
                        && course.allowTest == (allowFreeSwitch.isChecked() ? 1 : 0)) {
                    ToastHelper.showToast(getString(R.string.micro_publish_failure_for_no_change));
                } else if (contentChanged && (!isVideoType() || videoFile != null)) { // 音视频有修改, 会重新上传, 需要校验
                    String prefix;
                    String ext;
                    if (isVideoType()) {
                        prefix = "microSkill";
                        ext = ".mp4";
                    } else {
                        prefix = "microSkillAudio";
                        ext = ".mp3";
                    }
                    // The key is stored before the request so returnPublishResult can put it into
                    // the course when the token arrives.
                    fileKey = QiniuUploader.getKey(prefix, ext);
                    BasePublishMicroSkillDetailActivity.this.load(UploadTokenApi.getToken(fileKey));
                } else if (titleEdit.getText().toString().equals(course.auditionName) && course.allowTest == (!allowFreeSwitch.isChecked() ? 0 : 1)) {
                    BasePublishMicroSkillDetailActivity.this.finish();
                } else { // 只修改标题和是否免费入门
                    BasePublishMicroSkillDetailActivity.this.updateTitleOnly();
                }
            } else {
                String prefix;
                String ext;
                if (isVideoType()) {
                    prefix = "microSkill";
                    ext = ".mp4";
                } else {
                    prefix = "microSkillAudio";
                    ext = ".mp3";
                }
                fileKey = QiniuUploader.getKey(prefix, ext);
                // New items always need an upload, so a key and token are requested without
                // comparing against a course.
                BasePublishMicroSkillDetailActivity.this.load(UploadTokenApi.getToken(fileKey));
            }
        }
    }
}
