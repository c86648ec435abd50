/*
 * Builds the form for publishing a live session, keeping every entry in one LiveInfo model that
 * the views mirror. onCreate inflates the layout, then initData seeds liveInfo with defaults and
 * initViews wires the listeners. Taps open sub-screens for price, password, section times,
 * description, category and playback, and onActivityResult copies each result into liveInfo and
 * refreshes its label. The video and voice tabs reset the form through switchLiveType,
 * resetLiveInfo and bindLiveInfo. Preview and start run checkInput, and start then calls submit,
 * which uploads local cover and material paths before calling the subclass's sendPublishRequest.
 */
package com.nordavel.yuenr.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.skill.AddRichTextActivity;
import com.nordavel.yuenr.account.ui.skill.PreviewSkillActivity;
import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.account.ui.skill.SetSalePriceActivity;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.live.model.LiveStream;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;
import com.nordavel.yuenr.view.TitleTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.TimeUtils;
import unnamed.ViewHelper;

/**
 * Shared form for publishing a live session. Every field edits the single liveInfo object, and
 * subclasses supply sendPublishRequest and onPublishSuccess.
 */
public abstract class BasePublishLiveActivity extends BaseMultimediaActivity implements View.OnClickListener,
        TitleTabStrip.OnClickTabListener {

    /**
     * Tab position 0 is the video type and position 1 the voice type, matching onClickTab and
     * bindLiveInfo.
     */
    protected TitleTabStrip liveTypeTab;

    protected EditText titleEdit;
    protected TextView categoryText;
    protected TextView priceText;
    protected TextView playbackText;
    protected TextView descriptionText;
    protected TextView typeText;
    protected TextView timeText;

    protected LinearLayout coverEditLayout;
    protected ImageView coverImage;

    protected WebView descriptionWebView;
    protected Button startButton;

    /**
     * Set only in onUploadSuccess, and only when the cover was a local path that had to be
     * uploaded.
     */
    protected String coverUrl;
    /**
     * A subList view of the upload result list, holding the uploaded material URLs in the order
     * submit collected them.
     */
    protected List<String> materialUrls;
    /**
     * Stays null until the playback settings screen returns a list with needPlayback equal to 0.
     */
    protected List<PlayBack> playbacks;
    protected LiveInfo liveInfo;
    protected LiveStream liveStream;

    /**
     * Passed to LiveAddSeriesActivity as the current number of sections. It starts at 1 because
     * initData seeds one section time, and bindLiveInfo resyncs it from sectionTimes.
     */
    protected int sectionCount = 1;


    /**
     * initData runs before initViews so that liveInfo exists before any listener wired by
     * initViews can fire and write to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_publish_live);

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each sub-screen is started with a request code that onActivityResult matches to copy its
     * result back into liveInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.ll_edit_cover:
            case R.id.iv_cover:
                selectCover();
                break;

            case R.id.ll_price:
                // The boolean tells the price screen whether this is the PublishLiveActivity
                // subclass. The result comes back under request code 16388.
                SetSalePriceActivity.startPriceActivity(this, liveInfo.price, liveInfo.distributionRate,
                        liveInfo.specialDistributeRate, this instanceof PublishLiveActivity, 2,
                        liveInfo.specialUserId, 16388);
                break;

            case R.id.tv_live_type:
                // The public choice applies at once and clears the password. The password choice
                // only opens LiveSetPasswordActivity, and the form changes when it returns under
                // 16392.
                DialogHelper.selectLiveType(this, new DialogHelper.LiveTypeListener() {
                    @Override
                    public void choosePublicLive() {
                        typeText.setText(getString(R.string.public_live));
                        typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_public, 0, R.drawable.icon_down, 0);
                        liveInfo.isPrivate = false;
                        liveInfo.lvbPwd = "";
                    }

                    @Override
                    public void choosePsdLive() {
                        LiveSetPasswordActivity.startPsdActivity(BasePublishLiveActivity.this, BasePublishLiveActivity.this instanceof PublishLiveActivity,
                                liveInfo.lvbPwd, liveInfo.isPrivate, true, 16392);
                    }
                });
                break;

            case R.id.rl_live_time:
                // sectionCount is sent along so the series screen knows how many sections exist.
                // The new list returns under 16393.
                LiveAddSeriesActivity.startAddSeriesActivity(this, liveInfo.id, liveInfo.sectionTimes, sectionCount, 16393);
                break;

            case R.id.tv_detail_description:
                editDescription();
                break;

            case R.id.rl_live_category:
                selectCategory();
                break;

            case R.id.rl_support_playback:
                // playbacks may still be null here if the playback screen has not yet returned a
                // list.
                LivePlaybackSettingsActivity.setPlayback(this, liveInfo.id, liveInfo.needPlayback, liveInfo.useLimit,
                        playbacks, 16389);
                break;

            case R.id.btn_preview:
                // checkInput returns true when a field is missing, and it has already shown a
                // toast naming that field.
                boolean hasError = checkInput();
                if (!hasError) PreviewSkillActivity.previewLive(this, liveInfo);
                break;

            case R.id.btn_start:
                boolean error = checkInput();
                if (!error) submit();
                break;
        }
    }

    /**
     * Returns false when a confirm dialog is shown instead of switching. If the user confirms,
     * switchLiveType moves the tab itself through bindLiveInfo. Returns true after an
     * immediate switch, or when the tapped type is already the current one (nothing is reset
     * then).
     */
    @Override
    public boolean onClickTab(int position, String title) {
        // Any position other than 0 or 1 falls through and returns true without changing anything.
        switch (position) {
            case 0:
                // Switching without a prompt only happens when hasUnsavedInput reports no
                // input to lose.
                if (liveInfo.lvbType != LiveType.VIDEO.getValue()) {
                    if (hasUnsavedInput()) {
                        DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip),
                                getString(R.string.tips_switch_live_title),
                                getString(R.string.cancel), getString(R.string.switch_voice_video_ok), new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                switchLiveType(LiveType.VIDEO);
                            }

                            @Override
                            public void onLeftButtonClick() {

                            }
                        });
                        return false;
                    } else {
                        switchLiveType(LiveType.VIDEO);
                    }
                }
                break;

            case 1:
                // Mirrors the video case for the voice tab, with the same confirm dialog when
                // input would be lost.
                if (liveInfo.lvbType != LiveType.VOICE.getValue()) {
                    if (hasUnsavedInput()) {
                        DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip),
                                getString(R.string.tips_switch_live_title),
                                getString(R.string.cancel), getString(R.string.switch_voice_video_ok), new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                switchLiveType(LiveType.VOICE);
                            }

                            @Override
                            public void onLeftButtonClick() {

                            }
                        });
                        return false;
                    } else {
                        switchLiveType(LiveType.VOICE);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onImageCropped(ImageFile imageFile) {
        // The cropped file path is kept as picUrl. Because it is not an http URL, submit will
        // upload it. Making coverImage visible is also what lets checkInput accept the cover.
        if (null != imageFile && !StringUtils.isEmpty(imageFile.Path)) {
            ImageLoaderHelper.getInstance().displayImage(coverImage, "file://" + imageFile.Path, R.drawable.default_avatar);

            liveInfo.picUrl = imageFile.Path;

            coverImage.setVisibility(View.VISIBLE);
            coverEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so a cancelled sub-screen leaves liveInfo and the
        // labels as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16388:
                    liveInfo.price = data.getStringExtra("price");
                    liveInfo.distributionRate = data.getIntExtra("extra_normal_percent", 0);
                    liveInfo.specialDistributeRate = data.getIntExtra("extra_special_percent", 0);
                    liveInfo.specialUserId = (ArrayList<Long>) data.getSerializableExtra("user_list");

                    // isPriceFree decides whether the label shows the free text or the raw price
                    // string.
                    if (StringUtils.isPriceFree(liveInfo.price)) {
                        priceText.setText(R.string.free);
                    } else {
                        priceText.setText(liveInfo.price);
                    }
                    break;

                case 16389:
                    liveInfo.needPlayback = data.getIntExtra("need_playback", 0);
                    // A missing use_limit extra becomes -1, which the label shows as having no
                    // deadline.
                    liveInfo.useLimit = data.getIntExtra("use_limit", -1);

                    // needPlayback 0 means playback is supported. Only then is the playback list
                    // replaced and the validity shown, for example use limit 3 as "3" followed by
                    // the month-period text.
                    if (liveInfo.needPlayback == 0) {
                        playbacks = (List<PlayBack>) data.getSerializableExtra("playback_list");
                        if (liveInfo.useLimit == -1) {
                            playbackText.setText(R.string.deadline_forever);
                        } else {
                            playbackText.setText(String.valueOf(liveInfo.useLimit) + getString(R.string.month_period_validity));
                        }
                    } else {
                        playbackText.setText(R.string.nonsupport);
                    }
                    break;

                case 16387:
                    liveInfo.content = data.getStringExtra("content");
                    // The text view gets the description with every HTML tag removed.
                    descriptionText.setText(StringUtils.delHTMLTag(liveInfo.content));

                    // If anything is left once all tags except images and video are stripped, the
                    // styled HTML is rendered in the web view and the plain text is blanked.
                    // Otherwise the web view is hidden and the hint text is shown.
                    String content = StringUtils.deleteHTMLTagExceptImgAndVideo(liveInfo.content);
                    if (!StringUtils.isEmpty(content)) {
                        descriptionWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(liveInfo.content), "text/html", "utf-8", null);
                        descriptionText.setText("");
                        descriptionWebView.setVisibility(View.VISIBLE);
                    } else {
                        descriptionWebView.setVisibility(View.GONE);
                        descriptionText.setText(getString(R.string.hint_input_description));
                    }
                    break;

                case 16386:
                    CategoryList.ResultListBean categoryBean = (CategoryList.ResultListBean) data.getSerializableExtra("category");
                    if (null != categoryBean && !StringUtils.isEmpty(categoryBean.name)) {
                        // Picking a different category clears the tags chosen under the previous
                        // one. Re-picking the same category keeps them.
                        if (liveInfo.categoryId != categoryBean.id) {
                            liveInfo.tags = "";
                            liveInfo.liveTags = null;
                        }

                        categoryText.setText(categoryBean.name);
                        liveInfo.categoryId = categoryBean.id;
                        liveInfo.categoryName = categoryBean.name;
                    }
                    break;

                case 16392:
                    liveInfo.lvbPwd = data.getStringExtra("live_password");
                    liveInfo.isPrivate = data.getBooleanExtra("live_is_private", false);
                    typeText.setText(getString(R.string.password_live));
                    typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_password, 0, R.drawable.icon_down, 0);
                    break;

                case 16393: {
                    // sectionCount is updated only when a list came back. An empty list shows the
                    // label alone.
                    liveInfo.sectionTimes = data.getStringArrayListExtra("section");
                    if (liveInfo.sectionTimes != null) sectionCount = liveInfo.sectionTimes.size();
                    if (ListUtils.isNullOrEmpty(liveInfo.sectionTimes)) {
                        timeText.setText(getString(R.string.live_time));
                    } else if (liveInfo.sectionTimes.get(0).endsWith(":00")) {
                        timeText.setText(getString(R.string.live_time) + " " + liveInfo.sectionTimes.get(0).substring(0,
                                liveInfo.sectionTimes.get(0).length() - 3));
                    } else {
                        timeText.setText(getString(R.string.live_time) + " " + liveInfo.sectionTimes.get(0));
                    }
                }
                break;
            }
        }
    }

    private void initViews() {
        // The scroll view's parent takes focus, so the title field does not receive the initial
        // focus when the screen opens.
        View layout = (View) ViewHelper.findViewById(this, R.id.sc).getParent();
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        findViewById(R.id.btn_back).setOnClickListener(this);

        liveTypeTab = (TitleTabStrip) ViewHelper.findViewById(this, R.id.tts_live_type);
        liveTypeTab.setOnClickTabListener(this);

        titleEdit = (EditText) ViewHelper.findViewById(this, R.id.et_live_title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // getFormatedLength over 60 rejects the edit. Calling setText with the previous
            // liveInfo.title fires this watcher again with that value, and the cursor is moved to
            // its end.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (TextFormatUtils.getFormatedLength(str) > 60) {
                    ToastHelper.showEditTextToast(titleEdit, getString(R.string.tips_words_count_constraints, 30));
                    titleEdit.setText(liveInfo.title);
                    titleEdit.setSelection(liveInfo.title.length());
                } else {
                    liveInfo.title = str;
                }
            }
        });

        ViewHelper.findViewById(this, R.id.rl_live_category).setOnClickListener(this);
        categoryText = (TextView) ViewHelper.findViewById(this, R.id.tv_live_category);

        ViewHelper.findViewById(this, R.id.ll_price).setOnClickListener(this);
        priceText = (TextView) ViewHelper.findViewById(this, R.id.tv_price);

        ViewHelper.findViewById(this, R.id.rl_support_playback).setOnClickListener(this);
        playbackText = (TextView) ViewHelper.findViewById(this, R.id.tv_support_playback);

        coverImage = (ImageView) ViewHelper.findViewById(this, R.id.iv_cover);
        coverEditLayout = (LinearLayout) ViewHelper.findViewById(this, R.id.ll_edit_cover);
        coverImage.setOnClickListener(this);
        coverEditLayout.setOnClickListener(this);

        typeText = (TextView) ViewHelper.findViewById(this, R.id.tv_live_type);
        typeText.setOnClickListener(this);

        ViewHelper.findViewById(this, R.id.tv_detail_description).setOnClickListener(this);
        descriptionText = (TextView) ViewHelper.findViewById(this, R.id.tv_detail_description);
        descriptionWebView = (WebView) ViewHelper.findViewById(this, R.id.wv);
        descriptionWebView.setVerticalScrollBarEnabled(false);
        descriptionWebView.setHorizontalScrollBarEnabled(false);

        ViewHelper.findViewById(this, R.id.rl_live_time).setOnClickListener(this);

        ViewHelper.findViewById(this, R.id.btn_preview).setOnClickListener(this);
        startButton = (Button) ViewHelper.findViewById(this, R.id.btn_start);
        startButton.setOnClickListener(this);

        timeText = (TextView) ViewHelper.findViewById(this, R.id.tv_live_time);
    }

    /**
     * These defaults are what hasUnsavedInput counts as an untouched form: needPlayback 0,
     * useLimit 3, exactly one section time seeded from TimeUtils, and no material.
     */
    private void initData() {
        liveInfo = new LiveInfo();
        liveInfo.needPlayback = 0;
        liveInfo.useLimit = 3;
        liveInfo.sectionTimes = new ArrayList<>();
        liveInfo.sectionTimes.add(TimeUtils.getLiveSectionTime());
        liveInfo.material = new ArrayList<>();
    }

    /**
     * Restores the same defaults as initData and reuses the existing lists, so sectionTimes and
     * material must already be non-null. id, lvbType, specialDistributeRate and specialUserId are
     * not touched.
     */
    protected void resetLiveInfo() {
        liveInfo.title = "";
        liveInfo.categoryId = -1;
        liveInfo.categoryName = "";
        liveInfo.tags = "";
        liveInfo.liveTags = null;
        liveInfo.price = "";
        liveInfo.distributionRate = 0;

        liveInfo.needPlayback = 0;
        liveInfo.useLimit = 3;
        liveInfo.picUrl = "";
        liveInfo.content = "";

        liveInfo.lvbPwd = null;
        liveInfo.isPrivate = false;

        liveInfo.sectionTimes.clear();
        liveInfo.sectionTimes.add(TimeUtils.getLiveSectionTime());

        liveInfo.material.clear();
    }

    // True when the form holds input that switching the live type would discard.
    protected boolean hasUnsavedInput() {
        // Title and category count only for a new session (id 0 or less). The other fields count
        // for any session. For example, a new form with only the price "9" set returns true.
        return (liveInfo.id <= 0L && !StringUtils.isEmpty(liveInfo.title)) ||
                (liveInfo.id <= 0L && liveInfo.categoryId > 0) ||
                (!StringUtils.isEmpty(liveInfo.price)) ||
                (liveInfo.needPlayback != 0 || liveInfo.useLimit != 3) ||
                (!StringUtils.isEmpty(liveInfo.picUrl)) ||
                (liveInfo.sectionTimes.size() > 1) ||
                (!liveInfo.material.isEmpty()) ||
                (!StringUtils.isEmpty(liveInfo.content));
    }

    /**
     * Copies liveInfo into the views. The description and the password label are updated only when
     * there is content or isPrivate is set.
     */
    protected void bindLiveInfo() {
        switch (LiveType.valueOf(liveInfo.lvbType)) {
            case VIDEO:
                liveTypeTab.setCurrentPosition(0);
                break;

            case VOICE:
                liveTypeTab.setCurrentPosition(1);
                break;
        }

        titleEdit.setText(liveInfo.title);
        if (!StringUtils.isEmpty(liveInfo.title)) {
            titleEdit.setSelection(liveInfo.title.length());
        }

        categoryText.setText(liveInfo.categoryName);
        // An empty price clears the price text. "0", "0.0" and "0.00" are shown as free.
        if (!StringUtils.isEmpty(liveInfo.price)) {
            if ("0".equals(liveInfo.price) || "0.0".equals(liveInfo.price) || "0.00".equals(liveInfo.price)) {
                priceText.setText(R.string.free);
            } else {
                priceText.setText(liveInfo.price);
            }
        } else {
            priceText.setText("");
        }

        if (liveInfo.needPlayback == 0) {
            if (liveInfo.useLimit == -1) {
                playbackText.setText(R.string.deadline_forever);
            } else {
                playbackText.setText(String.valueOf(liveInfo.useLimit) + getString(R.string.month_period_validity));
            }
        } else {
            playbackText.setText(R.string.nonsupport);
        }

        if (!StringUtils.isEmpty(liveInfo.picUrl)) {
            if (StringUtils.isHttpUrl(liveInfo.picUrl)) {
                ImageLoaderHelper.getInstance().displayImage(coverImage, liveInfo.picUrl, R.drawable.default_logo_small);
            } else {
                ImageLoaderHelper.getInstance().displayImage(coverImage, "file://" + liveInfo.picUrl, R.drawable.default_logo_small);
            }

            coverImage.setVisibility(View.VISIBLE);
            coverEditLayout.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.GONE);
            coverEditLayout.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(liveInfo.content))) {
            descriptionWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(liveInfo.content), "text/html", "utf-8", null);
            descriptionText.setText("");
            descriptionWebView.setVisibility(View.VISIBLE);
        }

        if (liveInfo.isPrivate) {
            typeText.setText(getString(R.string.password_live));
            typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_password, 0, R.drawable.icon_down, 0);
        }

        if (!ListUtils.isNullOrEmpty(liveInfo.sectionTimes)) {
            if (liveInfo.sectionTimes.get(0).endsWith(":00")) {
                timeText.setText(getString(R.string.live_time) + " " + liveInfo.sectionTimes.get(0).substring(0,
                        liveInfo.sectionTimes.get(0).length() - 3));
            } else {
                timeText.setText(getString(R.string.live_time) + " " + liveInfo.sectionTimes.get(0));
            }

            // Keeps sectionCount in step with the list, so the next tap on the live time row
            // reports the right number.
            sectionCount = liveInfo.sectionTimes.size();
        }
    }

    protected void switchLiveType(LiveType type) {
        // The type must be set before the reset. resetLiveInfo keeps lvbType, and
        // bindLiveInfo picks the tab from it.
        liveInfo.lvbType = type.getValue();

        resetLiveInfo();
        bindLiveInfo();
    }

    protected void selectCover() {
        showSelectPictureDialog(11);
    }

    /**
     * The chosen category returns under 16386 as a serialized ResultListBean.
     */
    protected void selectCategory() {
        Intent intent = new Intent(this, SelectCategoryActivity.class);
        intent.putExtra("publish_type", 4);
        startActivityForResult(intent, 16386);
    }

    /**
     * The current content is passed in so the editor opens with it. The edited HTML returns under
     * 16387.
     */
    protected void editDescription() {
        Intent intent = new Intent(this, AddRichTextActivity.class);
        intent.putExtra("content_type", 4);
        intent.putExtra("content", liveInfo.content);
        startActivityForResult(intent, 16387);
    }

    /**
     * Fields are checked in this order: title and category (new sessions only), the price label,
     * cover visibility, then description content. The first missing one shows a toast and makes
     * the method return true.
     */
    protected boolean checkInput() {
        if (liveInfo.id <= 0L && StringUtils.isEmpty(liveInfo.title)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.live_name)));
            return true;
        } else if (liveInfo.id <= 0L && liveInfo.categoryId <= 0) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.live_category)));
            return true;
        } else if (StringUtils.isEmpty(priceText.getText().toString().trim())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.price_setting)));
            return true;
        } else if (coverImage.getVisibility() == View.GONE) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, getString(R.string.live_cover)));
            return true;
        } else if (StringUtils.isEmpty(priceText.getText().toString().trim())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.price_setting)));
            return true;
        } else if (StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(liveInfo.content))) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "详情"));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each path that is not an http URL is collected, with the cover first when it is local and
     * then the local materials in list order. With a local cover and materials /a and /b, the
     * upload list is [cover, /a, /b].
     */
    protected void submit() {
        List<String> data = new ArrayList<>();
        if (!StringUtils.isHttpUrl(liveInfo.picUrl)) {
            data.add(liveInfo.picUrl);
        }

        if (!liveInfo.material.isEmpty()) {
            for (String url : liveInfo.material) {
                if (!StringUtils.isHttpUrl(url)) {
                    data.add(url);
                }
            }
        }

        // When nothing is local, the request is sent at once and coverUrl and materialUrls are not
        // set on this path.
        if (data.isEmpty()) {
            sendPublishRequest();
        } else {
            this.showTextLoading(R.string.request_submiting);
            QiniuUploader.getInstance().uploadLiveMaterials(data, new QiniuUploader.BatchUploadListener() {
                @Override
                public void onUploadFailure(int position, String result) {
                    // A failed upload hides the loading view and shows a toast, and no publish
                    // request is sent.
                    ToastHelper.showToast(R.string.upload_cover_failure);
                    BasePublishLiveActivity.this.hideLoading();
                }

                /**
                 * 上传成功回调
                 *
                 * @param imgList
                 */
                @Override
                public void onUploadSuccess(List<String> imgList, List<String> titles) {
                    BasePublishLiveActivity.this.hideLoading();

                    // Continuing the example, the result [c, a, b] sets coverUrl to c and
                    // materialUrls to [a, b]. When the cover was already http, start stays 0 and
                    // every result goes to materialUrls.
                    int start = 0;
                    if (!StringUtils.isHttpUrl(liveInfo.picUrl)) {
                        coverUrl = imgList.get(0);
                        start = 1;
                    }
                    if (!liveInfo.material.isEmpty()) {
                        materialUrls = imgList.subList(start, imgList.size());
                    }
                    sendPublishRequest();
                }
            });
        }
    }

    /**
     * Called once the upload step is done, or at once when nothing needed uploading.
     */
    protected abstract void sendPublishRequest();

    /**
     * A hook for subclasses. Nothing in this class calls it.
     */
    protected abstract void onPublishSuccess();


    /**
     * Maps each tab to the integer stored in liveInfo.lvbType: VIDEO is 1 and VOICE is 2.
     */
    enum LiveType {
        VIDEO(1),
        VOICE(2);

        private int value;

        LiveType(int value) {
            this.value = value;
        }

        /**
         * Unknown values fall back to VIDEO, so an lvbType of 0 makes bindLiveInfo select tab 0.
         */
        public static LiveType valueOf(int value) {
            for (LiveType liveType : values()) {
                if (liveType.getValue() == value) {
                    return liveType;
                }
            }

            return VIDEO;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
