/*
 * Shows a recommendation screen that requests the skill list when it is created, and whose title
 * button submits a recommendation update. Both responses return through onDataReceived, which
 * tells them apart by request URL. A successful update shows a confirmation toast and closes the
 * screen.
 */
package com.nordavel.yuenr.user.ui;

import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.RecommendApi;
import unnamed.SkillApi;
import unnamed.ToastHelper;

/**
 * 推荐用户页面 Activity.
 */
public class RecommendUserActivity extends BaseHttpActivity {
    /**
     * Filled from the skill-list response, so it stays null until that response arrives.
     */
    private List<Skill> skills;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        showTitleWithButton(getString(R.string.writer_recommend), getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(RecommendApi.updateRecommend(32L, "22;33", "123"));
            }
        });
        inflateContent(R.layout.activity_recommend_user);
        loadSkills();
        initViews();
    }

    private void loadSkills() {
        // The false flag goes in the slot the comment screens use for showing a loading dialog, so
        // this background skill request shows none.
        execute(SkillApi.getSkills(32L), false);
    }

    private void initViews() {
    }

    @Override
    protected void onDataReceived(String url, Object obj) {
        //获取技能列表的响应
        if (url.equals("http://api.app.example/app/skill/getSkills")) {
            skills = (List<Skill>) obj;
            if (skills != null && skills.size() > 0) {
                List<String> skillNameList = new ArrayList<String>();
                for (int i = 0; i < skills.size(); i++) {
                    skillNameList.add(skills.get(i).name);
                }
            }
        }
        // Only a successful update closes the screen; otherwise the user stays here and can press
        // the button again.
        if (url.equals("http://api.service.example/app/recommend/updateRecommend")) {
            BaseResponse data = (BaseResponse) obj;
            if (data.isSuccess()) {
                ToastHelper.showToast(R.string.toast_recommend_success);
                finish();
            }

        }
    }
}
