/*
 * Opens the micro-skill detail editor with a saved course, fills its fields from that course, and
 * reports edit mode to the base class. The intent extras are read before super.onCreate, so
 * skillType, course and courseCode are already set during the base class's setup. The views are
 * filled only after it. A course whose upload failed has its media reference cleared, and audio
 * courses restore their recorded length and player controls.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.user.model.Course;

import java.io.File;
import java.io.IOException;

import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class EditMicroDetailActivity extends BasePublishMicroSkillDetailActivity {
    /**
     * 1 is treated as video and 2 as audio. It defaults to 1 when the extra is missing.
     */
    private int skillType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentExtras();
        super.onCreate(savedInstanceState);
        this.fillViewsFromCourse();
    }

    private void readIntentExtras() {

        skillType = getIntent().getIntExtra("skill_type", 1);
        course = (Course) getIntent().getSerializableExtra("local_micro_skill");
        courseCode = getIntent().getIntExtra("extra_micro_course_code", 0);
    }

    private void fillViewsFromCourse() {
        // allowTest 1 shows support and turns the switch on. Any other value shows no support.
        allowFreeLabel.setText(course.allowTest ==1 ? getString(R.string.support) : getString(R.string.nonsupport));
        allowFreeSwitch.setChecked(course.allowTest ==1);
        titleEdit.setText(course.auditionName);
        titleEdit.setSelection(titleEdit.getText().length());
        if (isVideoType()) {
            if (course.uploadState == 3) {//上架失败
                ToastHelper.showToast(getString(R.string.micro_publish_failure_for_reason));
                course.videoUrlH = null;
            } else {
                // dealStatus 1 shows a processing label and 3 a failure label. Any other value
                // shows the thumbnail with an edit label.
                if (course.dealStatus == 1) {
                    videoThumb.setVisibility(View.GONE);
                    videoLabel.setText(R.string.video_processing);
                } else if (course.dealStatus == 3) {
                    videoThumb.setVisibility(View.GONE);
                    videoLabel.setText(R.string.service_process_fail_label);
                } else {
                    videoThumb.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.getInstance().displayImage(videoThumb, course.thumbnailUrl, R.drawable.default_logo_small);
                    videoLabel.setText(R.string.edit_video);
                }
            }
        } else if (isAudioType()) {
            microSkillTitle.setText(getString(R.string.micro_skill_audio_title));
            // Audio courses switch the pager to page 1.
            pager.setCurrentItem(1);
            if (course.uploadState == 3) {//上架失败
                ToastHelper.showToast(getString(R.string.micro_publish_failure_for_reason));
                course.audioUrl = null;
                course.videoLength = 0;
            } else {
                this.recordedSeconds = course.videoLength;
                if (!StringUtils.isEmpty(course.audioUrl)) {

                    // Only a path not starting with "http" is used as a local audio file.
                    if (!course.audioUrl.startsWith("http")) {
                        audioFile = new File(course.audioUrl);
                    }
                    // An empty file named after the last path segment is created in the voice
                    // cache. For example, ".../a/b.mp3" gives voiceCachePath + "b.mp3". If
                    // creation fails, the error is only printed.
                    String cachePath = YYApplication.getInstance().voiceCachePath + course.audioUrl.substring(course.audioUrl.lastIndexOf("/") + 1);
                    File cacheFile = new File(cachePath);
                    try {
                        cacheFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                startRecordLayout.setVisibility(View.INVISIBLE);
                endRecordLayout.setVisibility(View.INVISIBLE);
                addCoverLayout.setVisibility(View.VISIBLE);
                voiceProgress.setProgress(0);
                voiceCurrentTime.setText("00:00");
                // recordedSeconds is in seconds, but formatTime receives milliseconds. For
                // example, 75 seconds passes 75000.
                voiceTotalTime.setText(formatTime(recordedSeconds * 1000));
                voicePlayPauseBtn.setVisibility(View.VISIBLE);
                voicePlayPauseBtn.setImageResource(R.drawable.media_play_btn_selector);
            }
        }
    }

    @Override
    protected boolean isEditMode() {
        return true;
    }

    @Override
    protected boolean isVideoType() {
        return skillType == 1;
    }

    @Override
    protected boolean isAudioType() {
        return skillType == 2;
    }
}
