/*
 * Presents the publish chooser. The live button and the audio-visual button each pass a publisher
 * check and an app-version check before launching their publishing screen, and a guide entry opens
 * a web page. publishType records which button was tapped, so that cancelUpdate and the 12289
 * result can resume the same flow later. Results from the publishing screens either go back to a
 * caller that started this screen for a result, carrying which kind was published, or lead to
 * MySkillActivity on the matching tab. Closing paths finish the screen without a transition
 * animation.
 */
package com.nordavel.yuenr.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.account.ui.skill.PublishMicroSkillActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.live.ui.PublishLiveActivity;
import com.nordavel.yuenr.ui.base.BaseUpdateActivity;

import unnamed.StringUtils;
import unnamed.ViewHelper;

public class PublishActivity extends BaseUpdateActivity implements View.OnClickListener, View.OnTouchListener {

    private int publishType;
    private View liveButton;
    private View audioVisualButton;

    /**
     * Starts the chooser without expecting a result. The context must be an Activity, because it
     * is cast to turn off the transition animation.
     */
    public static void publish(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * from is both the intent extra and the request code, so the caller's onActivityResult sees
     * the same value. A positive from makes this screen report back instead of opening
     * MySkillActivity.
     */
    public static void publish(Context context, int from) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("from", from);
        ((Activity) context).startActivityForResult(intent, from);
        ((Activity) context).overridePendingTransition(0, 0);
    }


    /**
     * Zero means the screen was opened with the no-result publish method; onActivityResult
     * branches on whether this is positive.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_publish);

        readIntentExtras();
        initViews();

        checkVersion(false);
    }


    private void readIntentExtras() {
        from = getIntent().getIntExtra("from", from);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Enlarges the pressed button by 5 percent while the finger is down and restores it on
            // release.
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(1.05f);
                v.setScaleY(1.05f);

                break;
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);

                break;
        }
        // Returning false leaves the event unconsumed, so the same button's click listener still
        // fires.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_live:
                // Recorded before any check, so cancelUpdate and the 12289 result can resume the
                // live flow if a dialog interrupts it.
                publishType = 1;
                if (checkIsPublisher(R.string.become_publisher_tip_for_live, R.string.apply_publisher_for_micro_skill)) {
                    // An update dialog is considered only when a version is known, its name
                    // differs from the installed versionName and no already-downloaded package
                    // produced an install dialog. doType 2 shows the update dialog, doType 1 shows
                    // the forced one, and any other value continues to publishing.
                    if (getYYApplication().version != null &&
                            !versionName.equals(getYYApplication().version.versionName) && !showInstallDialogIfDownloaded(getYYApplication().version.downloadUrl)) {
                        if (getYYApplication().version.doType == 2) {
                            showUpdateDialog();
                        } else if (getYYApplication().version.doType == 1) {
                            showForceUpdateDialog();
                        } else {
                            // Request code 8193 marks a live result in onActivityResult.
                            PublishLiveActivity.publishLive(this, 8193);
                        }
                    } else {
                        PublishLiveActivity.publishLive(this, 8193);
                    }
                }
                break;
            case R.id.publish_audio_visual:
                publishType = 2;
                if (checkIsPublisher(R.string.become_publisher_tip_for_micro_skill, R.string.apply_publisher_for_micro_skill)) {
                    if (getYYApplication().version != null &&
                            !versionName.equals(getYYApplication().version.versionName) && !showInstallDialogIfDownloaded(getYYApplication().version.downloadUrl)) {
                        if (getYYApplication().version.doType == 2) {
                            showUpdateDialog();
                        } else if (getYYApplication().version.doType == 1) {
                            showForceUpdateDialog();
                        } else {
                            // Request code 8194 marks a micro skill result in onActivityResult.
                            PublishMicroSkillActivity.publishMicroSkill(this, 8194);
                        }
                    } else {
                        PublishMicroSkillActivity.publishMicroSkill(this, 8194);
                    }
                }
                break;
            case R.id.publish_guide:
                String guideUrl = YYApplication.getInstance().publishGuideUrl;
                // Nothing happens when the application has no guide URL.
                if (!StringUtils.isEmpty(guideUrl)) {
                    WebViewActivity.showWebPage(this, getString(R.string.publish_guide), guideUrl);
                }
                break;
            default:
                // The background and close views land here, so tapping outside the buttons
                // dismisses the chooser.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled publish, finishes the chooser.
        if (resultCode == RESULT_OK) {
            // A caller that started this screen for a result gets extra_which 0 for live, 1 for
            // micro skill and no extra for other request codes, and then the screen closes.
            if (from > 0) {
                Intent intent = new Intent();
                switch (requestCode) {
                    case 8193:
                        intent.putExtra("extra_which", 0);
                        break;
                    case 8194:
                        intent.putExtra("extra_which", 1);
                        break;
                    default:
                        break;
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                switch (requestCode) {
                    // Resumes the flow recorded in publishType; with publishType still 0, nothing
                    // launches and the screen stays open.
                    case 12289:
                        switch (publishType) {
                            case 1:
                                PublishLiveActivity.publishLive(this, 8193);
                                break;
                            case 2:
                                PublishMicroSkillActivity.publishMicroSkill(this, 8194);
                                break;
                        }
                        break;
                    case 8193:
                        // After a successful publish, opens the user's skills on tab 0 for live or
                        // tab 1 for micro skill and closes the chooser.
                        MySkillActivity.showSkill(this, 0);
                        finish();
                        break;
                    case 8194:
                        MySkillActivity.showSkill(this, 1);
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also reached from the default click branch; the zero transition matches the
        // animation-free opening in publish.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void cancelUpdate() {
        // Continues into the publishing screen of the last tapped button; if neither button has
        // been tapped, nothing happens.
        switch (publishType) {
            case 1:
                PublishLiveActivity.publishLive(this, 8193);
                break;
            case 2:
                PublishMicroSkillActivity.publishMicroSkill(this, 8194);
                break;
        }
    }

    private void initViews() {
        findViewById(R.id.activity_publish).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        liveButton = ViewHelper.findViewById(this, R.id.publish_live);
        // Each publish button gets both listeners: onTouch for the scale effect and onClick for
        // the flow.
        liveButton.setOnTouchListener(this);
        liveButton.setOnClickListener(this);

        audioVisualButton = ViewHelper.findViewById(this, R.id.publish_audio_visual);
        audioVisualButton.setOnTouchListener(this);
        audioVisualButton.setOnClickListener(this);

        findViewById(R.id.publish_guide).setOnClickListener(this);
    }

}
