/*
 * Screen for publishing a new micro skill in video mode (mediaType 1) or audio mode (mediaType 2),
 * built on a base activity that owns the form views, media adapter and uploads. onCreate wires the
 * title bar callbacks, starts in video mode and offers to restore a stored audio-visual draft,
 * which initViewsFromSkill copies into fields, price set and media list. Switching modes with
 * content present asks first, then cancels uploads and clears the list and text fields. Every exit
 * goes through confirmExit, which saves or discards the draft.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.HttpLogger;
import unnamed.DialogHelper;
import unnamed.StringUtils;

public class PublishMicroSkillActivity extends BasePublishMicroSkillActivity {

    /**
     * Starts the screen for a result under requestCode; context is cast to Activity, so any other
     * kind of Context throws a ClassCastException.
     */
    public static void publishMicroSkill(Context context, int requestCode) {
        Intent intent = new Intent(context, PublishMicroSkillActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back listener routes through confirmExit; the tab listener passes the pressed tab's
        // buttons on so the switch methods can update their state only after any confirmation.
        showPublishMicroSkillTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        }, null, new BaseViewActivity.MicroSkillTabListener() {

            @Override
            public void onMicroVideoClick(RadioButton videoRadioButton, Button videoTabButton, Button voiceTabButton) {
                switchToVideoMode(videoRadioButton, videoTabButton, voiceTabButton);
            }

            @Override
            public void onMicroAudioClick(RadioButton voiceRadioButton, Button videoTabButton, Button voiceTabButton) {
                switchToAudioMode(voiceRadioButton, videoTabButton, voiceTabButton);

            }
        });

        // 默认1视频模式
        mediaType = 1;
        updateAddMediaText(mediaType);

        // A non-empty string is a JSON Skill stored under the same key confirmExit writes.
        // Restoring leaves it stored, while declining clears it.
        final String draftJson = getYYApplication().preferences.getAudioVisualDraft();
        if (!StringUtils.isEmpty(draftJson)) {
            HttpLogger.i(draftJson);
            // 继续未完成
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.continue_edit_tips, "视听"),
                    getString(R.string.no), getString(R.string.yes), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            skill = JSON.parseObject(draftJson, Skill.class);
                            initViewsFromSkill();
                        }

                        @Override
                        public void onLeftButtonClick() {
                            getYYApplication().preferences.setAudioVisualDraft("");
                            addDefaultPriceSet();
                        }
                    });
        } else {
            addDefaultPriceSet();
        }
        // The dialog answers arrive after onCreate returns, so the top view is shown here first
        // and initViewsFromSkill hides it again if the draft holds media.
        topView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the restored skill to the base class fields and views in turn: distribution
     * settings, mode, title, category, description, first price set, cover and media list.
     */
    private void initViewsFromSkill() {
        // 传默认的值
        distributionRate = skill.distributionRate;
        specialDistributeRate = skill.specialDistributeRate;
        if (specialDistributeRate > 0) {
            // The user id list is taken only when the special rate is positive; otherwise the
            // field keeps its current value.
            specialDistributeUserIds = skill.specialDistributeUserIds;
        }

        // A microMediaType other than 1 or 2 keeps the mode set in onCreate and leaves the tabs as
        // they are.
        if (skill.microMediaType == 1) {
            mediaType = 1;
            videoRadioButton.setChecked(true);
            voiceTabButton.setSelected(false);
            videoTabButton.setSelected(true);
        } else if (skill.microMediaType == 2) {
            mediaType = 2;
            voiceRadioButton.setChecked(true);
            voiceTabButton.setSelected(true);
            videoTabButton.setSelected(false);
        }

        titleEdit.setText(skill.name);
        titleEdit.setSelection(titleEdit.getText().length());

        // The category is keyed on its name: an empty name resets categoryId to -1 even if the
        // draft carries an id.
        if (StringUtils.isEmpty(skill.categoryName)) {
            // 初始化的值
            categoryId = -1;
            categoryText.setText("");
        } else {
            categoryId = skill.categoryId;
            categoryText.setText(skill.categoryName);
        }

        if (!StringUtils.isEmpty(skill.description)) {
            // descriptionHtml keeps the raw text in both branches; only the view used to show it
            // differs.
            descriptionHtml = skill.description;
            // 判断是否含有HTML标签
            if (StringUtils.hasHTMLTag(skill.description)) { // 有标签认为是富文本编辑器
                descriptionWebView.setVisibility(View.VISIBLE);
                descriptionWebView.setVerticalScrollBarEnabled(false);
                descriptionWebView.setHorizontalScrollBarEnabled(false);
                // The WebView shows a styled preview with JavaScript off, and the plain text view
                // is cleared so only one of the two has content.
                descriptionWebView.getSettings().setJavaScriptEnabled(false);
                descriptionWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(skill.description), "text/html",
                        "utf-8", null);
                descriptionText.setText("");
            } else {
                descriptionWebView.setVisibility(View.GONE);
                descriptionText.setText(skill.description);
            }
        }

        if (!ListUtils.isNullOrEmpty(skill.priceSets)) {
            // Only the draft's first price set is used. The price counts as set only when
            // non-empty and not "-1"; a limit of 6 shows 6 followed by the month-validity text,
            // while 0 or less shows the forever text.
            priceSets.add(skill.priceSets.get(0));

            if (!StringUtils.isEmpty(skill.priceSets.get(0).price)
                    && !"-1".equals(skill.priceSets.get(0).price)) {
                priceText.setText(getString(R.string.has_set));
            }
            deadlineText.setText(priceSets.get(0).limit > 0 ? priceSets.get(0).limit
                    + getString(R.string.month_period_validity) : getString(R.string.deadline_forever));
        } else {
            addDefaultPriceSet();
        }

        if (!StringUtils.isEmpty(skill.coverNativePath)) {
            // 本地封面
            coverFile = new ImageFile();
            if (skill.coverNativePath.startsWith("file://")) {
                coverFile.Path = skill.coverNativePath.substring("file://".length());
            } else {
                coverFile.Path = skill.coverNativePath;
            }
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayLocalImage(coverImage, skill.coverNativePath,
                    R.drawable.default_logo_small);

        } else if (!StringUtils.isEmpty(skill.coverImageUrl)) {
            ImageLoaderHelper.getInstance().displayImage(coverImage, skill.coverImageUrl,
                    R.drawable.default_logo_small);
            coverImage.setVisibility(View.VISIBLE);
        }

        // Restored media replaces the empty-state top view, and items with uploadState 3 and a
        // non-null key are passed to uploadCourse again.
        if (!ListUtils.isNullOrEmpty(skill.videolist)) {
            courseAdapter.addDataAndNotify(skill.videolist);
            topView.setVisibility(View.GONE);

            for (int i = 0; i < courseAdapter.getCount(); i++) {
                // key 不空的视为已经上传
                if (courseAdapter.getItem(i).uploadState == 3 && courseAdapter.getItem(i).key != null) {
                    uploadCourse(courseAdapter.getItem(i));
                }
            }

        } else {
            topView.setVisibility(View.VISIBLE);
        }
        // The view type must follow mediaType even when no media was restored, so rows render for
        // the active mode.
        courseAdapter.changeViewType(mediaType);
        courseAdapter.notifyDataSetChanged();

        updateAddMediaText(mediaType);
    }

    /**
     * Closes at once when isFormEmpty() returns true. Otherwise it asks whether to keep a
     * draft, and both answers cancel running uploads before finishing.
     */
    private void confirmExit() {
        if (isFormEmpty()) {
            finish();
        } else {
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.save_note), getString(R.string.save_draft),
                    getString(R.string.not_save), getString(R.string.save), new DialogHelper.DoubleButtonListener() {

                        @Override
                        public void onRightButtonClick() {
                            // 保存草稿 视听
                            buildDraft();
                            cancelUploads();
                            // draft is filled by buildDraft just above, so it is serialised as the
                            // form stands when the user leaves.
                            getYYApplication().preferences.setAudioVisualDraft(JSONObject.toJSONString(draft));
                            finish();
                        }

                        @Override
                        public void onLeftButtonClick() {
                            // 不保存
                            cancelUploads();
                            // Discarding stores category index 2 and clears the draft, so the next
                            // launch offers no restore.
                            getYYApplication().preferences.saveCategoryIndex(2);
                            getYYApplication().preferences.setAudioVisualDraft("");
                            finish();
                        }
                    });
        }
    }

    /**
     * Acts only when the mode is neither 1 nor 0. Because && binds tighter than ||, it prompts
     * when the adapter holds items or hasInputContent is true; otherwise it switches silently and
     * keeps the list.
     */
    private void switchToVideoMode(final RadioButton videoRadioButton, final Button videoTabButton,
            final Button voiceTabButton) {
        if (mediaType != 1 && mediaType != 0) { // 不等于 1 或 0
            if (courseAdapter != null && courseAdapter.getData().size() > 0 || hasInputContent()) {// 判断是否存在已上传的视频 提示是否要重置
                DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.switch_voice_to_video_tip),
                        getString(R.string.cancel), getString(R.string.switch_voice_video_ok),
                        new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                // Confirming cancels uploads, empties the list and clears the text
                                // fields before the tabs change; cancelling leaves mode and data
                                // untouched.
                                mediaType = 1;
                                // 取消视频上传
                                cancelUploads();
                                courseAdapter.changeViewType(mediaType);
                                courseAdapter.clearDataAndNotify();
                                resetForm();
                                updateAddMediaText(mediaType);
                                // 切换按钮状态
                                videoRadioButton.setChecked(true);
                                videoTabButton.setSelected(true);
                                voiceTabButton.setSelected(false);
                            }

                            @Override
                            public void onLeftButtonClick() {

                            }
                        });

            } else { // 没有上传的视频，则不提示
                mediaType = 1;
                updateAddMediaText(mediaType);
                courseAdapter.changeViewType(mediaType);
                courseAdapter.notifyDataSetChanged();
                videoRadioButton.setChecked(true);
                videoTabButton.setSelected(true);
                voiceTabButton.setSelected(false);
            }
        }
    }

    /**
     * Clears only the title, price and description text; category, cover, price sets and
     * descriptionHtml stay as they are.
     */
    private void resetForm() {
        clearInputFields();
    }

    private void clearInputFields() {
        titleEdit.setText("");
        priceText.setText("");
        descriptionText.setText("");
    }

    /**
     * True only when title, price text and description text are all non-empty after trimming; one
     * empty field makes it false.
     */
    private boolean hasInputContent() {
        if (StringUtils.isEmpty(titleEdit.getText().toString().trim()) // 标题
                || StringUtils.isEmpty(priceText.getText().toString().trim())// 价格
                || StringUtils.isEmpty(descriptionText.getText().toString().trim())) { // 详细描述
            return false;
        }
        return true;
    }

    private void switchToAudioMode(final RadioButton voiceRadioButton, final Button videoTabButton,
            final Button voiceTabButton) {
        // Same flow as switchToVideoMode for audio, but it acts whenever the current mode is not
        // 2.
        if (mediaType != 2) { // 不等于音频
            if (courseAdapter != null && courseAdapter.getData().size() > 0 || hasInputContent()) {// 判断是否存在已上传的视频 提示是否要重置
                DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.switch_video_to_voice_tip),
                        getString(R.string.cancel), getString(R.string.switch_voice_video_ok),
                        new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                mediaType = 2;
                                // 取消视频上传
                                cancelUploads();
                                courseAdapter.changeViewType(mediaType);
                                courseAdapter.clearDataAndNotify();
                                resetForm();
                                updateAddMediaText(mediaType);
                                // 切换按钮状态
                                voiceRadioButton.setChecked(true);
                                videoTabButton.setSelected(false);
                                voiceTabButton.setSelected(true);
                            }

                            @Override
                            public void onLeftButtonClick() {

                            }
                        });

            } else { // 没有上传的视频或音频，则不提示
                mediaType = 2;
                updateAddMediaText(mediaType);
                courseAdapter.changeViewType(mediaType);
                courseAdapter.notifyDataSetChanged();
                voiceRadioButton.setChecked(true);
                videoTabButton.setSelected(false);
                voiceTabButton.setSelected(true);
            }
        }
    }

    private void updateAddMediaText(int mediaType) {
        if (mediaType == 1) {
            addVideoText.setText(getString(R.string.micro_add_video));
        } else if (mediaType == 2) {
            addVideoText.setText(getString(R.string.micro_add_audio));
        }
    }

    /**
     * Tells the base class this screen is not in edit mode.
     */
    @Override
    protected boolean isEditMode() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the loading indicator is shown; otherwise they take the
        // same exit path as the title bar back action.
        if (!isLoadingShown()) {
            confirmExit();
        }
    }
}
