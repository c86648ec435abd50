/*
 * Screen for creating a new activity as a Service object, extending a shared activity-info screen
 * that holds the form views, tags and uploaded image URL. onCreate builds an empty Service, offers
 * to restore a stored draft into it, then requests the type set. onDataReceived preselects the
 * first returned type and closes with RESULT_OK once the add request answers. Back with input asks
 * whether to keep the service as a JSON draft.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.ActivitySetList;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.fragment.ActivityInfoNewActivity;

import java.util.ArrayList;

import unnamed.DownloadPrefs;
import unnamed.ListUtils;
import unnamed.DialogHelper;
import unnamed.SkillApi;
import unnamed.StringUtils;

/**
 * 新增线下活动
 *
 */
public class PublishNewServiceActivity extends ActivityInfoNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before offerDraftRestore, because a restored draft is copied into this existing
        // object.
        createEmptyService();
        offerDraftRestore();
        // The reply arrives in onDataReceived and fills the type tags.
        load(SkillApi.getCourseType());
    }

    /**
     * The caller gets RESULT_OK under requestCode after a successful add.
     */
    public static void publishService(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PublishNewServiceActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    

    /**
     * Offers to restore a saved activity draft. Either answer erases it.
     */
    private void offerDraftRestore() {
        final DownloadPrefs prefs = new DownloadPrefs(this);
        String draft = prefs.fetchActivityDraft();
        if(!StringUtils.isEmpty(draft)) {
            final String finalDraft = draft;
            String message = getString(R.string.continue_edit_tips, getString(R.string.activity));
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.save_note), message,
                    getString(R.string.no), getString(R.string.yes), new DialogHelper.DoubleButtonListener() {

                        @Override
                        public void onRightButtonClick() {
                            // copy merges the parsed draft into the service built in onCreate, and
                            // updateView then refreshes the form from it.
                            service.copy(JSON.parseObject(finalDraft, Service.class));
                            updateView();
                            prefs.eraseActivityDraft();
                        }

                        @Override
                        public void onLeftButtonClick() {
                            prefs.eraseActivityDraft();
                        }
                    });
        }

    }

    /**
     * Starts with an empty image list and placeType 5, so the form and a later restore work on a
     * non-null object.
     */
    private void createEmptyService() {
        service = new Service();
        service.imageUrls = new ArrayList<String>();
        service.placeType = 5;
    }

    @Override
    protected void submitService() {
        // Sends the service with uploadedImageUrl; the reply is handled in onDataReceived.
        load(SkillApi.addService(service, uploadedImageUrl, null, null, null));
    }

    @Override
    protected void onDataReceived(String url, Object obj) {
        // The base class sees every response first; only the add reply and the type-set reply get
        // extra handling here.
        super.onDataReceived(url, obj);
        if(url.equals("http://api.app.example/app/skill/v2/addSkill")) {
            setResult(RESULT_OK);
            finish();
        } else if(url.equals("http://api.app.example/app/skill/getSkillNewTypeSet")) {
            // The first returned type is preselected and stored as service.newType; an empty or
            // null list leaves both unchanged.
            tags = ((ActivitySetList)obj).set;
            if(!ListUtils.isNullOrEmpty(tags)) {
                tagView.setText(tags.get(0));
                service.newType = tags.get(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Prompts only when hasInput() is true; otherwise back simply closes.
        if (this.hasInput()) {
            final DownloadPrefs prefs = new DownloadPrefs(this);
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.save_note), getString(R.string.save_draft),
                    getString(R.string.not_save), getString(R.string.save), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                             // The whole service is stored as JSON for offerDraftRestore to read
                             // on the next launch.
                             prefs.saveActivityDraft(JSON
                             .toJSONString(service));
                             finish();
                        }

                        @Override
                        public void onLeftButtonClick() {
                             prefs.eraseActivityDraft();
                             finish();
                        }
                    });
        } else {
            finish();
        }
    }

}
