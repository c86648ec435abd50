/*
 * Displays a preview of a skill by placing a matching fragment into the preview container. Each
 * static launcher puts a SkillType into the intent, plus the skill object for the service and live
 * types. showPreviewFragment reads the type back and picks the fragment. Only SERVICE and LIVE
 * place a fragment; AUDIO and VIDEO open the screen without skill data, and the switch adds
 * nothing for them.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.fragment.LiveFragment;
import com.nordavel.yuenr.account.ui.fragment.ServiceFragment;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

/**
 * 技能预览页面
 *
 */
public class PreviewSkillActivity extends BaseViewActivity {

    /**
     * 直播/微课
     *
     */
    enum SkillType {
        /**
         * Travels as a Serializable intent extra; Java enums serialize by constant name, so the
         * value read back is the same constant.
         */
        SERVICE, AUDIO, VIDEO, LIVE
    }

    public static void previewService(Activity context, Service skillInfo) {
        Intent intent = new Intent(context, PreviewSkillActivity.class);
        intent.putExtra("skill_type", SkillType.SERVICE);
        // Service must be Serializable to go through putExtra here; it is read back with
        // getSerializableExtra under the same key.
        intent.putExtra("service_skill_info", skillInfo);
        context.startActivity(intent);
    }

    public static void previewAudio(Activity context) {
        Intent intent = new Intent(context, PreviewSkillActivity.class);
        intent.putExtra("skill_type", SkillType.AUDIO);
        context.startActivity(intent);
    }

    public static void previewVideo(Activity context) {
        Intent intent = new Intent(context, PreviewSkillActivity.class);
        intent.putExtra("skill_type", SkillType.VIDEO);
        context.startActivity(intent);
    }

    public static void previewLive(Activity context, LiveInfo skillInfo) {
        Intent intent = new Intent(context, PreviewSkillActivity.class);
        intent.putExtra("skill_type", SkillType.LIVE);
        intent.putExtra("live_skill_info",
                skillInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_preview_skill);
        showPreviewFragment();
    }

    private void showPreviewFragment() {
        Intent intent = getIntent();
        SkillType skillType = (SkillType) intent
                .getSerializableExtra("skill_type");
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // Switching on the enum requires "skill_type" to be present, since a null value throws
        // NullPointerException here.
        switch (skillType) {
            case SERVICE:
                Service service = (Service)intent.getSerializableExtra("service_skill_info");
                ft.replace(R.id.preview_skill, ServiceFragment.newInstance(service));
                break;
            case LIVE:
                LiveInfo liveInfo = (LiveInfo)intent.getSerializableExtra("live_skill_info");
                ft.replace(R.id.preview_skill, LiveFragment.newInstance(liveInfo));
                break;
        }
        // Commits even when no case matched, which leaves the container empty.
        ft.commit();
    }

}
