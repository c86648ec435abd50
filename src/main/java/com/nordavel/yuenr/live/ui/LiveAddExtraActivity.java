/*
 * Edits two extras of a live session, its material photos and its bound skills, by launching
 * editor screens and keeping their results in a LiveInfo. The static startActivity packs the ids,
 * the type and an optional LiveInfo into the intent. readIntentExtras takes LiveInfo from the
 * intent, or for type 1 fetches it from the server. Taps are ignored until liveInfo exists, and
 * results from the editors overwrite its lists and update the two status labels.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.BindingSkillActivity;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;

import unnamed.ListUtils;
import unnamed.LiveApi;
import unnamed.ModelConverter;

public class LiveAddExtraActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * requestType becomes the request code, so the caller's onActivityResult receives RESULT_OK
     * when this screen's back button is pressed.
     */
    public static void startActivity(Activity activity, long skillId, long liveId, int extraType, LiveInfo info, int requestType) {
        Intent intent = new Intent(activity, LiveAddExtraActivity.class);
        intent.putExtra("live_id", liveId);
        intent.putExtra("skill_id", skillId);
        intent.putExtra("skill", info);
        intent.putExtra("extra_type", extraType);
        activity.startActivityForResult(intent, requestType);
    }

    private TextView materialText;
    private TextView skillText;
    private LiveInfo liveInfo;
    private long skillId;
    private int extraType;
    private long liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithBack(getString(R.string.tv_add_extra), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always reports RESULT_OK, whether or not anything was edited.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        inflateContent(R.layout.activity_add_live_extra);
        // Views are bound before the extras are read because a type-1 fetch updates the labels
        // when its response arrives.
        bindViews();
        readIntentExtras();
    }

    private void readIntentExtras() {
        // Missing extras fall back to -1 for the ids and 0 for the type, and any type other than 1
        // reads LiveInfo from the intent.
        skillId = getIntent().getLongExtra("skill_id", -1);
        liveId = getIntent().getLongExtra("live_id", -1);
        extraType = getIntent().getIntExtra("extra_type", 0);
        if (extraType != 1) {
            liveInfo = (LiveInfo) getIntent().getSerializableExtra("skill");
        } else { //类型1从服务端加载可编辑的直播信息
            execute(LiveApi.getUpdateLvb(liveId), true);
        }
    }

    private void bindViews() {
        findViewById(R.id.ll_image).setOnClickListener(this);
        findViewById(R.id.ll_skill).setOnClickListener(this);

        materialText = (TextView) findViewById(R.id.tv_image);
        skillText = (TextView) findViewById(R.id.tv_skill);
    }

    @Override
    public void onClick(View v) {
        // Until liveInfo is set, from the intent or the type-1 response, taps open nothing.
        if (liveInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_image: {//素材图片
                // 4098 and 4099 are the request codes matched in onActivityResult.
                LiveMaterialActivity.editPhotos(this, skillId, liveId, liveInfo.material, 4098);
            }
            break;
            case R.id.ll_skill: {//本领
                BindingSkillActivity.bindServices(this, skillId, ModelConverter.basicInfo2Skill(liveInfo.bindingSkills), 4099);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4098: {//素材图片
                    // Reached only after a tap with liveInfo set; the list is created if absent
                    // and then replaced wholesale, so the label reads added only when the editor
                    // returned photos.
                    if (liveInfo.material == null) {
                        liveInfo.material = new ArrayList<>();
                    }
                    liveInfo.material.clear();
                    liveInfo.material.addAll(data.getStringArrayListExtra("live_material_photos"));
                    materialText.setText(liveInfo.material.isEmpty() ? "" : getString(R.string.added));
                }
                break;
                case 4099: {//本领
                    // The returned list is converted back and replaces the previous skills; a null
                    // or empty result clears the label.
                    liveInfo.bindingSkills = ModelConverter.skill2basicInfo((ArrayList) data.getSerializableExtra("binding_skills"));
                    boolean isEmpty = liveInfo.bindingSkills == null || liveInfo.bindingSkills.isEmpty();
                    skillText.setText(isEmpty ? "" : getString(R.string.has_recommended));
                }
                break;
            }
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbEditInfo")) {
            liveInfo = (LiveInfo) data;
            // The id is set from the intent, so it matches the id the edit info was requested
            // with.
            liveInfo.id = liveId;
            skillText.setText(ListUtils.isNullOrEmpty(liveInfo.bindingSkills) ? "" : getString(R.string.has_recommended));
            materialText.setText(ListUtils.isNullOrEmpty(liveInfo.material) ? "" : getString(R.string.added));
        } else if (url.equals("http://api.liveapp.example/app/lvb/voice/saveEditInfo")) {
            // A save response ends the screen with RESULT_OK for the caller.
            setResult(RESULT_OK);
            finish();
        }
    }
}
