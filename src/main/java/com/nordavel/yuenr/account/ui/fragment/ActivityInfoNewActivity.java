/*
 * Screen for composing an activity listing: it gathers title, start time, deadline, place,
 * category, price sets, tag, cover and a rich-text description into the shared Service object that
 * every handler writes into. Picker screens report back through onActivityResult under request
 * codes 20481 to 20484, while time, tag and online-place choices arrive through dialog callbacks.
 * Publishing runs checkEmpty, then uploadCoverAndPublish, which uploads a local cover before
 * calling the subclass's submitService. updateView repaints every field from service, and the
 * title-bar back button goes through confirmLeave, which offers a draft only to
 * PublishNewServiceActivity.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.skill.AddRichTextActivity;
import com.nordavel.yuenr.account.ui.skill.PreviewSkillActivity;
import com.nordavel.yuenr.account.ui.skill.PublishNewServiceActivity;
import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.account.ui.skill.ServicePriceSetActivity;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.order.ui.SelectAddressActivity;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;

import java.util.Date;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.DownloadPrefs;
import unnamed.ImageLoaderHelper;
import unnamed.QiniuUploader;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TextFormatUtils;
import unnamed.SelectDialogHelper;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 举办活动
 */

public abstract class ActivityInfoNewActivity extends BaseMultimediaActivity implements View.OnClickListener {
    //活动标题
    private EditText titleInput;
    //开始时间
    private TextView startTimeView;
    //举办地点
    private TextView addressView;
    //活动分类
    private TextView categoryView;
    //活动定价
    private TextView priceView;
    //有效期
    private TextView deadlineView;
    //封面
    private RelativeLayout coverLayout;
    //封面
    private ImageView coverImage;
    //活动描述
    private TextView descriptionText;
    //活动描述
    private WebView descriptionWebView;
    //标签
    public TextView tagView;
    /**
     * The one model all handlers and updateView read and write; this class never assigns it, so it
     * must be set before any of them runs or they dereference null.
     */
    public Service service;
    /**
     * Choices for the tag dialog; when null or empty, tapping the tag row shows a toast instead of
     * the dialog.
     */
    public List<String> tags;
    // 点击发布时上传后的图片url
    public String uploadedImageUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back arrow goes through confirmLeave rather than finishing directly, so unsaved
        // input is never dropped silently.
        showTitleWithBack(getString(R.string.main_tab_skill), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });
        titleText.setTextColor(getResources().getColor(R.color.orange));
        inflateContent(R.layout.fragment_activity_info_new);
        // Must follow inflateContent, because initViews looks its views up in the inflated layout.
        initViews();
    }

    @Override
    protected void onImageCropped(ImageFile image) {
        // A null image or empty path leaves the current cover untouched.
        if (image != null && !StringUtils.isEmpty(image.Path)) {
            ImageLoaderHelper.getInstance().displayImage(coverImage, "file://" + image.Path,
                    R.drawable.default_avatar);
            // A local file path. uploadCoverAndPublish tells it apart from a remote URL with isHttpUrl
            // and uploads it on publish.
            service.skillImageUrl = image.Path;
            // The cover's visibility also acts as the "cover chosen" flag that checkEmpty tests.
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so data is only read on RESULT_OK.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 20481:
                // Result of the offline address picker started in chooseOffline.
                Address address = (Address) data.getSerializableExtra("address");
                if (address != null) {
                    addressView.setText(address.getShowAddress());
                    service.userAddress = address;
                }
                break;
            case 20482:
                CategoryList.ResultListBean category = (CategoryList.ResultListBean) data.getSerializableExtra("category");
                if (category != null) {
                    // Tags are dropped only when the category id really changes; picking the same
                    // category again keeps them.
                    if (service.categoryId != category.id)
                        service.skillTags = null;
                    categoryView.setText(category.name);
                    service.categoryId = category.id;
                    service.categoryName = category.name;
                }
                break;
            case 20483:
                List prices = (List) data.getSerializableExtra("service_price_sets");
                // An empty list counts as no answer and leaves the earlier price sets and label
                // unchanged.
                if (prices != null && !prices.isEmpty()) {
                    priceView.setText(R.string.has_set);
                    service.priceSets = prices;
                }
                break;
            case 20484:
                String content = data.getStringExtra("content");
                // Content that is empty once every tag except img and video is stripped, such as a
                // lone empty paragraph, is ignored and the old description stays.
                if (!StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(content))) {
                    // Only the displayed copy gets addHtmlStyle; service.description keeps the
                    // content as the editor returned it.
                    descriptionWebView.loadDataWithBaseURL("",
                            StringUtils.addHtmlStyle(content), "text/html", "utf-8", null);
                    descriptionText.setText("");
                    descriptionWebView.setVisibility(View.VISIBLE);
                    service.description = content;
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // One listener serves every row registered in initViews; the request codes passed to the
        // pickers here must match the cases in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_detail_description:
                AddRichTextActivity.editRichText(this, 7,
                        service.description, 20484);
                break;
            case R.id.btn_preview:
                // checkEmpty returns true, after its own toast, when something is missing, so
                // preview runs only on false.
                if (!checkEmpty())
                    PreviewSkillActivity.previewService(this, service);
                break;
            case R.id.category_layout:
                SelectCategoryActivity.chooseCategory(this, 1, 20482);
                break;
            case R.id.rl_edit_cover:
                showSelectPictureDialog(11);
                break;
            case R.id.price_layout:
                ServicePriceSetActivity.setPriceSet(this, service.priceSets, service.placeType, 20483);
                break;
            case R.id.tv_tag:
                // The tag dialog needs tags to be filled in beforehand.
                if (ListUtils.isNullOrEmpty(tags)) {
                    ToastHelper.showToast(getString(R.string.no_select_category));
                    return;
                }
                DialogHelper.showServiceTagDialog(this, tags, new DialogHelper.TagSelectListener() {
                    @Override
                    public void selectTag(String type) {
                        tagView.setText(type);
                        service.newType = type;
                    }
                });
                break;
            case R.id.start_time_layout:
                // The dialog opens on the current start time, or on now when none is set.
                SelectDialogHelper.showSelectTimeDialog(this, StringUtils.isEmpty(service.startTime) ? TimeUtils.getNow() : service.startTime,
                        "", new SelectDialogHelper.TimeSelectListener() {
                            @Override
                            public void onSelectTime(String date) {
                                startTimeView.setText(TimeUtils.getActivityStartTime(date));
                                service.startTime = date;
                                // The deadline label follows the start time while it is blank, shows
                                // the "forever" text or is later than the new start.
                                // service.deadline follows it in the same case.
                                if (StringUtils.isEmpty(deadlineView.getText().toString())
                                        || getString(R.string.deadline_forever).equals(deadlineView.getText().toString())
                                        || TimeUtils.parseDate(service.deadline).after(TimeUtils.parseDate(date))) {
                                    // Keeps only the first 16 characters, which drops anything
                                    // after the minutes such as a seconds field; the chosen string
                                    // must be at least that long.
                                    deadlineView.setText(date.substring(0, 16));
                                    // The stored deadline takes the full start-time string, not
                                    // the shortened label.
                                    service.deadline = service.startTime;
                                }

                            }
                        });
                break;
            case R.id.address_layout:
                DialogHelper.selectActivityAddress(this, new DialogHelper.AddressChooser() {
                    @Override
                    public void chooseOffline() {
                        // Passes the current address id, or -1L when none is set.
                        long id = service.userAddress == null ? -1L : service.userAddress.id;
                        SelectAddressActivity.chooseAddress(ActivityInfoNewActivity.this, id, 20481);
                    }

                    @Override
                    public void chooseOnline() {
                        Address address = new Address();
                        // An online place is a made-up Address with id -2L and the online label,
                        // stored here without going through onActivityResult.
                        address.id = -2L;
                        address.address = getString(R.string.service_online);
                        service.userAddress = address;
                        addressView.setText(getString(R.string.service_online));
                    }
                });
                break;
            case R.id.period_validity_layout:
                // A start time must exist first, since the chosen deadline is checked against it.
                if (StringUtils.isEmpty(service.startTime)) {
                    ToastHelper.showToast(R.string.please_select_start_time);
                } else {
                    SelectDialogHelper.showSelectTimeDialog(this, StringUtils.isEmpty(service.deadline) ? TimeUtils.getNow() : service.deadline,
                            "", new SelectDialogHelper.TimeSelectListener() {
                                @Override
                                public void onSelectTime(String date) {
                                    Date firstDate = TimeUtils.parseDate(service.startTime);
                                    // Only a deadline later than the start is rejected; one equal
                                    // to or earlier than the start is accepted.
                                    if (TimeUtils.parseDate(date).after(firstDate)) {
                                        ToastHelper.showToast(R.string.tips_deadline_later_start_time);
                                    } else {
                                        deadlineView.setText(date.substring(0, 16));
                                        service.deadline = date;
                                    }
                                }
                            });
                }

                break;

            case R.id.btn_publish:
                // Publishing first uploads a local cover; see uploadCoverAndPublish.
                if (!checkEmpty())
                    uploadCoverAndPublish();
                break;
        }
    }

    /**
     * Repaints every field from service, so it is what clearInput and any caller loading a saved
     * service rely on; service.skillName must be non-null because its length sets the cursor.
     */
    public void updateView() {
        titleInput.setText(service.skillName);
        titleInput.setSelection(service.skillName.length());
        startTimeView.setText(StringUtils.isEmpty(service.startTime) ? "" : TimeUtils.getActivityStartTime(service.startTime));
        addressView.setText(service.userAddress == null ? "" : service.userAddress.getShowAddress());
        // A category shows only when its id is positive, matching the 0 that clearInput writes.
        categoryView.setText(service.categoryId > 0 ? service.categoryName : "");
        if (service.priceSets == null || service.priceSets.isEmpty())
            priceView.setText(getString(R.string.exchange_price));
        else
            priceView.setText(R.string.has_set);

        if (!StringUtils.isEmpty(service.skillImageUrl)) {
            if (StringUtils.isHttpUrl(service.skillImageUrl)) {
                ImageLoaderHelper.getInstance().displayImage(coverImage, service.skillImageUrl,
                        R.drawable.default_logo_small);
            } else {
                ImageLoaderHelper.getInstance().displayImage(coverImage, "file://" + service.skillImageUrl,
                        R.drawable.default_logo_small);
            }
            coverImage.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(service.description))) {
            descriptionWebView.loadDataWithBaseURL("",
                    StringUtils.addHtmlStyle(service.description), "text/html", "utf-8", null);
            descriptionText.setText("");
            descriptionWebView.setVisibility(View.VISIBLE);
        } else
            descriptionWebView.setVisibility(View.GONE);

        boolean isEmpty = StringUtils.isEmpty(service.deadline);
        // An empty deadline shows the "forever" text, which the start-time callback treats as free
        // to overwrite.
        deadlineView.setText(isEmpty ? getString(R.string.deadline_forever) : service.deadline.substring(0, 16));
        tagView.setText(StringUtils.isEmpty(service.newType) ? "" : service.newType);
    }

    /**
     * Checks fields in a fixed order (cover, title, start time, place, description, category,
     * price) and stops at the first gap with a toast, returning true; start time, place, category
     * and price are judged by their labels, not by service. As a side effect the trimmed title is
     * written to service.skillName.
     */
    public boolean checkEmpty() {
        // isShown is false unless the cover and all its ancestors are visible, so a cover only
        // counts once one has been shown.
        if (!coverImage.isShown()) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "封面"));
            return true;
        }
        String newTitle = titleInput.getText().toString().trim();
        if (StringUtils.isEmpty(newTitle)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "约吧标题"));
            return true;
        }
        service.skillName = newTitle;
        if (StringUtils.isEmpty(startTimeView.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.activity_start_time)));
            return true;
        }
        if (StringUtils.isEmpty(addressView.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, "举办地点"));
            return true;
        }
        if (StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(service.description))) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "描述"));
            return true;
        }
        if (StringUtils.isEmpty(categoryView.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, "约吧分类"));
            return true;
        }
        String p = priceView.getText().toString();
        // An unset price is recognised by the label still showing the exchange_price placeholder
        // that updateView writes.
        if (getString(R.string.exchange_price).equals(p)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.exchange_price)));
            return true;
        }
        return false;
    }

    /**
     * Cover, description, deadline, tag, images and video are not reset, so updateView keeps
     * showing them afterwards.
     */
    public void clearInput() {
        service.skillName = "";
        service.startTime = "";
        service.endTime = "";
        service.userAddress = null;
        service.categoryId = 0;
        service.categoryName = "";
        service.skillTags = null;
        service.priceSets = null;
        updateView();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        //可以取消输入框获取焦点
        View sc = ViewHelper.findViewById(this, R.id.sc);
        // Making the scroll view's parent focusable and focused keeps focus off the title input
        // when the screen opens.
        View parent = (View) sc.getParent();
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
        parent.requestFocus();

        titleInput = (EditText) ViewHelper.findViewById(this, R.id.input_title);
        // A hard cap of 40 characters; the watcher below adds a second limit measured by
        // TextFormatUtils.getFormatedLength.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newTitle = s.toString();
                int count = TextFormatUtils.getFormatedLength(newTitle);
                // Over 60 the field is reverted to service.skillName; that setText fires this
                // watcher again with the old title, which passes and just rewrites the same value.
                if (count > 60) {
                    ToastHelper.showEditTextToast(titleInput, getString(R.string.tips_words_count_constraints,
                            30));
                    titleInput.setText(service.skillName);
                    titleInput.setSelection(service.skillName.length());
                } else {
                    // Every accepted edit is copied at once, so hasInput and confirmLeave see the
                    // current title.
                    service.skillName = newTitle;
                }
            }
        });

        findViewById(R.id.start_time_layout).setOnClickListener(this);
        startTimeView = (TextView) ViewHelper.findViewById(this, R.id.start_time);

        findViewById(R.id.address_layout).setOnClickListener(this);
        addressView = (TextView) ViewHelper.findViewById(this, R.id.address);

        findViewById(R.id.category_layout).setOnClickListener(this);
        categoryView = (TextView) ViewHelper.findViewById(this, R.id.category);

        findViewById(R.id.price_layout).setOnClickListener(this);
        priceView = (TextView) ViewHelper.findViewById(this, R.id.tv_price);

        descriptionText = (TextView) ViewHelper.findViewById(this, R.id.tv_detail_description);
        descriptionWebView = (WebView) ViewHelper.findViewById(this, R.id.wv);

        coverLayout = (RelativeLayout) ViewHelper.findViewById(this, R.id.rl_edit_cover);
        coverLayout.setOnClickListener(this);
        coverImage = (ImageView) ViewHelper.findViewById(this, R.id.iv_cover);

        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.btn_preview).setOnClickListener(this);

        deadlineView = (TextView) ViewHelper.findViewById(this, R.id.period_validity);
        findViewById(R.id.period_validity_layout).setOnClickListener(this);

        descriptionText = (TextView) ViewHelper.findViewById(this, R.id.tv_detail_description);
        descriptionText.setOnClickListener(this);

        tagView = (TextView) ViewHelper.findViewById(this, R.id.tv_tag);
        tagView.setOnClickListener(this);
    }

    /**
     * Called once the cover is a remote URL; after an upload the new URL is in uploadedImageUrl,
     * while service.skillImageUrl still holds the local path. The success path leaves hiding any
     * loading indicator to this method.
     */
    protected abstract void submitService();

    /**
     * 上传本地封面后再发布
     */
    private void uploadCoverAndPublish() {
        // A cover already at an http URL needs no upload; anything else is treated as a local file
        // path.
        if (StringUtils.isHttpUrl(service.skillImageUrl))
            submitService();
        else {
            QiniuUploader.getInstance().uploadImage(service.skillImageUrl, new QiniuUploader.UploadCallback() {
                @Override
                public void onUploadFailure(int code, String msg) {
                    ToastHelper.showToast(R.string.msg_upload_image_failed);
                    // Only the failure path hides loading here; on success that is left to
                    // submitService.
                    ActivityInfoNewActivity.this.hideLoading();
                }

                @Override
                public void onUploadSuccess(String url, String key) {
                    // The uploaded URL is stored before submitService runs, so the subclass can
                    // read it there.
                    uploadedImageUrl = url;
                    submitService();
                }
            });
        }
    }

    /**
     * True as soon as any one field of service is set; for example a positive categoryId alone is
     * enough, while startTime and deadline must be empty strings or null to count as blank.
     */
    public boolean hasInput() {
        return !(StringUtils.isEmpty(service.skillName)
                && service.categoryId <= 0 && (service.skillTags == null || service.skillTags.isEmpty())
                && (service.priceSets == null || service.priceSets.isEmpty()) && StringUtils.isEmpty(service.skillImageUrl)
                && (service.imageUrls == null || service.imageUrls.isEmpty()) && StringUtils.isEmpty(service.videoUrl)
                && StringUtils.isEmpty(service.description)
                && StringUtils.isEmpty(service.deadline) && service.userAddress == null
                && StringUtils.isEmpty(service.startTime));
    }

    //点击标题栏返回按钮时逻辑
    private void confirmLeave() {
        if (hasInput()) {
            // Only PublishNewServiceActivity offers a draft: the right button stores service as
            // JSON, the left erases any stored draft, and both then close the screen.
            if (this instanceof PublishNewServiceActivity) {
                final DownloadPrefs downloadPrefs = new DownloadPrefs(this);
                DialogHelper.showDoubleButtonDialog(this, getString(R.string.save_note),
                        getString(R.string.save_draft), getString(R.string.not_save), getString(R.string.save),
                        new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                downloadPrefs.saveActivityDraft(JSON.toJSONString(service));
                                ActivityInfoNewActivity.this.finish();
                            }

                            @Override
                            public void onLeftButtonClick() {
                                downloadPrefs.eraseActivityDraft();
                                ActivityInfoNewActivity.this.finish();
                            }
                        });
            } else {
                // Other subclasses only confirm leaving; the left button does nothing, which keeps
                // the user on the form.
                String msg = getString(R.string.publish_skill_leave_dialog_content, getString(R.string.activity));
                DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), msg, getString(R.string.cancel),
                        getString(R.string.sure_leave), new DialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightButtonClick() {
                                finish();
                            }

                            @Override
                            public void onLeftButtonClick() {
                            }
                        });
            }
        } else {
            // With nothing entered the screen closes without asking.
            finish();
        }
    }
}
