/*
 * Publishes a new micro skill as video or audio, chosen by the "skill_type" extra, on top of the
 * shared micro-skill detail base screen. It always runs outside edit mode and turns the allow-free
 * switch off, labelled with a not-supported string.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.os.Bundle;

import com.nordavel.yuenr.R;

/**
 * 发布微课详情
 * 
 */
public class PublishMicroDetailActivity extends BasePublishMicroSkillDetailActivity {

    /**
     * 微课类型
     */
    private int skillType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so skillType and courseCode are already set during base class
        // setup.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have set up allowFreeSwitch and
        // allowFreeLabel.
        allowFreeSwitch.setChecked(false);
        allowFreeLabel.setText(getString(R.string.nonsupport));
    }

    private void readIntentExtras() {

        // When the extra is absent the value defaults to 1, meaning video; 2 means audio, and any
        // other value is neither.
        skillType = getIntent()
                .getIntExtra("skill_type",
                        1);
        // courseCode is a base-class field and defaults to 0 when the extra is absent.
        courseCode = getIntent().getIntExtra("extra_micro_course_code", 0);
    }

    @Override
    protected boolean isEditMode() {
        return false;
    }

    /**
     * 是否发视频
     */
    @Override
    protected boolean isVideoType() {
        return skillType == 1;
    }

    /**
     * 是否发音频
     */
    @Override
    protected boolean isAudioType() {
        return skillType == 2;
    }
}
