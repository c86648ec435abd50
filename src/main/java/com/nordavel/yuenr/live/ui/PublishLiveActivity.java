/*
 * Publishes a new live session on top of the shared form and request handling in
 * BasePublishLiveActivity. On creation it offers to restore a saved draft and shows a one-time
 * guide overlay. Leaving with unsaved input asks whether to store liveInfo as a JSON draft.
 * sendPublishRequest posts liveInfo with the cover and material URLs. A successful createLvbVoice
 * response shows a dialog that can open LiveMaterialActivity with request code 4098. A RESULT_OK
 * for 4098 or 36865 closes this screen with RESULT_OK, while every back path returns
 * RESULT_CANCELED.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.live.model.LiveStream;

import unnamed.DownloadPrefs;
import unnamed.LiveApi;
import unnamed.HttpLogger;
import unnamed.DialogHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 发布直播的界面
 */
public class PublishLiveActivity extends BasePublishLiveActivity {

    public static void publishLive(Context context, int requestCode) {
        // The context is cast to Activity to start the screen for a result, so callers must pass
        // an Activity.
        Intent intent = new Intent(context, PublishLiveActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The draft prompt comes first and the guide check second; both run after super.onCreate
        // has built the form.
        restoreDraft();
        showFirstTimeGuide();
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedInput()) {
            // The right button saves liveInfo as JSON and the left button erases any stored draft.
            // Both then finish with RESULT_CANCELED.
            final DownloadPrefs draftPrefs = new DownloadPrefs(this);
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.save_note),
                    getString(R.string.save_draft), getString(R.string.not_save), getString(R.string.save),
                    new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            draftPrefs.saveLiveDraft(JSON.toJSONString(liveInfo));
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onLeftButtonClick() {
                            draftPrefs.eraseLiveDraft();
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void sendPublishRequest() {
        loadPage(LiveApi.createLive(liveInfo, coverUrl, materialUrls), R.string.request_publish_live);
    }

    @Override
    protected void onPublishSuccess() {
        DialogHelper.showLiveSuccessDialog(this, liveStream.skillId, liveStream.id,
                new DialogHelper.LiveAddListener() {
                    @Override
                    public void add(long serviceId, long liveId) {
                        LiveMaterialActivity.editPhotos(PublishLiveActivity.this,
                                serviceId, liveId, liveInfo.material, 4098);
                    }
                });
    }

    @Override
    protected void onDataReceived(String callFullName, Object jsonObject) {
        super.onDataReceived(callFullName, jsonObject);
        if (callFullName.equals("http://api.liveapp.example/app/lvb/voice/createLvbVoice")) {
            // liveStream must be set before onPublishSuccess, which reads its skillId and id for
            // the success dialog.
            liveStream = (LiveStream) jsonObject;
            if (liveStream.isSuccess()) {
                // The returned skillId becomes the id of liveInfo.
                liveInfo.id = liveStream.skillId;
                onPublishSuccess();
            } else {
                ToastHelper.showToast(R.string.publish_live_failure);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 4098 is the code onPublishSuccess uses for LiveMaterialActivity. Both codes
                // close this screen with RESULT_OK, and other results are ignored.
                case 4098:
                case 36865:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 恢复保存的直播草稿
     */
    private void restoreDraft() {
        final DownloadPrefs draftPrefs = new DownloadPrefs(this);
        final String draft = draftPrefs.fetchLiveDraft();
        HttpLogger.i("live draft = " + draft);
        // With no draft, the form starts as a video live. Declining the draft does the same and
        // erases it, while accepting it copies the parsed draft into liveInfo and rebinds the
        // form. Either choice erases the stored draft.
        if (StringUtils.isEmpty(draft)) {
            switchLiveType(LiveType.VIDEO);
        } else {
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.save_note),
                    getString(R.string.continue_edit_tips, getString(R.string.live)),
                    getString(R.string.no), getString(R.string.yes), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onLeftButtonClick() {
                            switchLiveType(LiveType.VIDEO);
                            draftPrefs.eraseLiveDraft();
                        }

                        @Override
                        public void onRightButtonClick() {
                            liveInfo.copy(JSON.parseObject(draft, LiveInfo.class));
                            bindLiveInfo();
                            draftPrefs.eraseLiveDraft();
                        }
                    });
        }
    }

    /**
     * 展示首次发布直播的引导层
     */
    private void showFirstTimeGuide() {
        DownloadPrefs downloadPrefs = new DownloadPrefs(this);
        // The guide covers the whole content frame and hides when tapped.
        if (downloadPrefs.isFirstTimePublishLive()) {
            FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
            final View guideView = new View(this);
            guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            guideView.setBackgroundResource(R.drawable.guide_publish_live_choose_type);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                }
            });
            content.addView(guideView);
        }
        // The flag is cleared on every visit, so the guide appears at most once even if it is
        // never tapped.
        downloadPrefs.setFirstTimePublishLive(false);
    }
}
