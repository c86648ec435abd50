/*
 * Drives a form for publishing a new paid micro course, or editing one, made of video or audio
 * items. The items sit in a list, and the list's footer holds the title, category, cover, price,
 * deadline and rich-text description fields. Each item file starts uploading as soon as it is
 * added; the cover is uploaded only at submit time. Results from the category, description, price
 * and item screens come back through onActivityResult into shared fields such as categoryId,
 * descriptionHtml and priceSets, which buildDraft gathers into a LocalMicroSkill. The publish or
 * update request goes out only once getPublishStatus reports every item as uploaded.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.LocalMicroSkill;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BasePublishActivity;
import com.nordavel.yuenr.user.model.Course;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.HttpLogger;
import unnamed.MicroPublishAdapter;
import unnamed.SkillApi;
import unnamed.SkillPeriodAdapter;
import unnamed.DeviceUtils;
import unnamed.TextChangeWatcher;
import unnamed.QiniuUploader;
import unnamed.SelectDialogHelper;

/**
 * Serves as the item menu listener, the click listener for form views, the list row listener and
 * the title text watcher; subclasses say whether the screen edits an existing skill, and in that
 * mode the skill field must be set.
 */
public abstract class BasePublishMicroSkillActivity extends BasePublishActivity implements MicroPublishAdapter.ItemViewClickListener, View.OnClickListener, AdapterView.OnItemClickListener, TextChangeWatcher.TextChangeListener {
    protected MicroPublishAdapter courseAdapter;
    protected View topView, categoryLayout;
    /**
     * mediaType 1 takes the video path (videoUrlH, video wording in toasts), and any other value
     * is treated as audio; the two rates and the user ids come back from the price screen, and
     * categoryId stays -1 until a category is picked, which validateForm checks.
     */
    protected int mediaType, //视频或音频
            distributionRate = 0,
            specialDistributeRate = 0,
            categoryId = -1;
    protected EditText titleEdit;
    protected TextView addVideoText, descriptionText, previewText, publishText, categoryText, skillCategoryText, priceText,deadlineText;
    protected String title;
    protected String descriptionHtml;// 描述的HTML
    protected String coverKey;// 上传后的封面key
    protected Skill skill;
    /**
     * Row index saved before opening the item edit screen, so the result for request 20481
     * replaces or updates the same row.
     */
    private int editPosition;
    /**
     * Scratch list reused by the move up and move down handlers; it is cleared before each
     * rebuild.
     */
    private List<Course> tempList = new ArrayList<>();
    protected WebView descriptionWebView;
    protected LinearLayout coverEditLayout;
    protected ImageFile coverFile;
    protected ImageView coverImage;
    /**
     * Rebuilt from the form by buildDraft before every submit or preview; uploadCover reads it
     * later, so it must be built before the cover upload starts.
     */
    protected LocalMicroSkill draft;
    private RelativeLayout priceLayout;
    /**
     * Only index 0 is read or written here, so the list needs at least one entry before the price
     * or deadline actions run; addDefaultPriceSet adds one.
     */
    protected List<SetMealEntity> priceSets = new ArrayList<SetMealEntity>();
    protected ArrayList<Long> specialDistributeUserIds;
    protected LinearLayout publishLayout;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_publish_micro_skill);
        // The views are looked up in the inflated layout, so this must come after inflateContent.
        initFormViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Copies the current form state into a fresh LocalMicroSkill; submitSkill and the preview both
     * start from it, so any new form field must be copied here to be published.
     */
    protected void buildDraft() {
        draft = new LocalMicroSkill();
        draft.skillName = titleEdit.getText().toString().trim();
        // Anything other than exactly 2 is stored as 1, so the server only ever gets one of two
        // media types.
        if (mediaType == 2) {
            draft.microMediaType = 2;
        } else {
            draft.microMediaType = 1;
        }
        draft.description = descriptionHtml;
        draft.categoryId = categoryId;
        draft.categoryName = categoryText.getText().toString();
        draft.priceSets = priceSets;
        draft.distributionRate = distributionRate;
        draft.specialDistributeRate = specialDistributeRate;
        draft.specialDistributeUserIds = specialDistributeUserIds;
        draft.mediaType = mediaType;
        // A locally chosen cover wins over the cover of the skill being edited; coverKey holds
        // the key of the last uploaded cover.
        if (coverFile != null) {
            draft.coverNativePath = "file://" + coverFile.Path;
            draft.skillImageUrl = coverKey;
        } else if (skill != null) {
            draft.skillImageUrl = skill.coverImageUrl;
            draft.coverNativePath = skill.coverNativePath;
        }
        // The adapter's own item list is stored, carrying each item's upload state, key and
        // persistentId for getPublishStatus.
        draft.videolist = courseAdapter.getData();
        if (isEditMode() && skill != null) {
            draft.id=skill.id;
        }
    }

    /**
     * Runs only after validation. When a new cover was picked, the request is sent from
     * uploadCover's success callback, so the cover key reaches the server. Otherwise it is sent at
     * once, with the cover URL already in the draft. While any item is missing or still uploading,
     * only a toast is shown.
     */
    protected void submitSkill() {
        if (validateForm()) {
            buildDraft();
            if (isEditMode()) {
                draft.id = skill.id;
                draft.videolist = courseAdapter.getData();
                // Status 2 also covers an empty list, but validateForm has already rejected an
                // empty list for media types 1 and 2.
                if (getPublishStatus(draft.videolist) == 2) {
                    // Disabled here and enabled again in onRequestFinished or onNoNetwork for the
                    // two skill requests, or in uploadCover's failure callback.
                    setRightButtonEnabled(false);
                    setNavigationEnabled(false);
                    if (coverFile != null) {
                        uploadCover(coverFile.Path);
                    } else {
                        load(SkillApi.updateMicroSkilllNew(draft.id, draft.skillName, draft.categoryId, draft.description, draft.skillImageUrl, draft.videolist, draft.microMediaType, priceSets, draft.distributionRate,draft.specialDistributeRate,draft.specialDistributeUserIds));
                    }
                } else if (getPublishStatus(draft.videolist) == 1) {
                    ToastHelper.showToast(getString(R.string.micro_publish_failure_for_reason, mediaType == 1 ? "视频" : "语音"));
                    setRightButtonEnabled(true);
                    setNavigationEnabled(true);
                } else {
                    ToastHelper.showToast(getString(R.string.micro_video_publish_ing, mediaType == 1 ? "视频" : "语音"));
                }
            } else {
                draft.videolist = courseAdapter.getData();
                if (getPublishStatus(draft.videolist) == 2) {
                    setRightButtonEnabled(false);
                    setNavigationEnabled(false);
                    if (coverFile != null) {
                        uploadCover(coverFile.Path);
                    } else {
                        load(SkillApi.publishMicroSkilllNew(draft.skillName, draft.categoryId, draft.description, draft.skillImageUrl, draft.videolist, draft.microMediaType, draft.distributionRate, priceSets,draft.specialDistributeRate,draft.specialDistributeUserIds));
                    }
                } else if (getPublishStatus(draft.videolist) == 1) {
                    ToastHelper.showToast(getString(R.string.micro_publish_failure_for_reason, mediaType == 1 ? "视频" : "语音"));

                } else {
                    ToastHelper.showToast(getString(R.string.micro_video_publish_ing, mediaType == 1 ? "视频" : "语音"));

                }
            }

        }
    }

    protected abstract boolean isEditMode();

    /**
     * Sorts each item into one of three groups, and the sizes of the groups decide the result.
     * Example: three items, one with id > 0, one with key and persistentId, one with no key, give
     * 1 + 1 of 3 with one not uploaded, so the result is 1. An item that has a key but no
     * persistentId and uploadState 1 falls into no group, which yields 0. An empty list yields 2.
     */
    private int getPublishStatus(List<Course> videolist) {
        int publishStatus = 0;//0上传中，1有未上传的，2全部已上传
        int allUploaded = 0;
        int allNotUpload = 0;
        int allUploadSuccess = 0;
        for (int i = 0; i < videolist.size(); i++) {
            // A positive id marks an item that is already saved on the server; editing an item
            // resets its id to 0 so it is counted again.
            if (videolist.get(i).id > 0) {
                allUploaded++;
            } else if (!StringUtils.isEmpty(videolist.get(i).key) && !StringUtils.isEmpty(videolist.get(i).persistentId)) {
                allUploadSuccess++;
            } else if (StringUtils.isEmpty(videolist.get(i).key) || videolist.get(i).uploadState != 1) {
                allNotUpload++;
            }
        }
        if (allUploaded + allUploadSuccess == videolist.size()) {
            publishStatus = 2;
        } else if (allUploaded == videolist.size()) {
            publishStatus = 2;
        } else if (allNotUpload > 0) {
            publishStatus = 1;
        } else if (allUploaded + allUploadSuccess == videolist.size()) {
            publishStatus = 2;
        }
        return publishStatus;
    }

    /**
     * 初始化视图
     */
    private void initFormViews() {
        listView = (ListView) findViewById(R.id.lv_pb);
        // The form fields live in a list footer, so they scroll below the item rows, and footer
        // views are looked up from the inflated footer, not the activity.
        View view = View.inflate(this, R.layout.activity_publish_micro_foot, null);
        listView.addFooterView(view);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);
        coverEditLayout = (LinearLayout) view.findViewById(R.id.ll_edit_cover);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        topView = view.findViewById(R.id.view_top);
        addVideoText = (TextView) view.findViewById(R.id.tv_add_video);
        descriptionText = (TextView) view.findViewById(R.id.tv_detail_description);
        descriptionText.setOnClickListener(this);
        titleEdit = (EditText) view.findViewById(R.id.title_edit);
        categoryLayout = view.findViewById(R.id.category_layout);
        categoryText = (TextView) view.findViewById(R.id.category_text);
        categoryLayout.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TextChangeWatcher(R.id.title_edit, this));
        skillCategoryText = (TextView) view.findViewById(R.id.micro_skill_category);
        priceLayout = (RelativeLayout) view.findViewById(R.id.rl_price);
        priceLayout.setOnClickListener(this);
        descriptionWebView = (WebView) view.findViewById(R.id.wv);
        descriptionWebView.setVerticalScrollBarEnabled(false);
        descriptionWebView.setHorizontalScrollBarEnabled(false);
        // The description preview only shows user HTML, and scripts stay off.
        descriptionWebView.getSettings().setJavaScriptEnabled(false);
        //预览
        publishLayout = (LinearLayout) view.findViewById(R.id.ll_publish);
        previewText = (TextView) view.findViewById(R.id.tv_preview);
        //发布
        publishText = (TextView) view.findViewById(R.id.tv_publish);
        publishText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        coverEditLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        // The adapter gets mediaType as it stands at this point, before any subclass code after
        // super.onCreate has run.
        courseAdapter = new MicroPublishAdapter(this, mediaType);
        listView.setAdapter(courseAdapter);
        courseAdapter.setItemViewClickListener(this);
        listView.setOnItemClickListener(this);

        // The add and deadline controls are looked up from the activity layout, not from the
        // footer.
        findViewById(R.id.ll_add).setOnClickListener(this);
        findViewById(R.id.ll_deadline).setOnClickListener(this);
        deadlineText= (TextView) findViewById(R.id.tv_deadline);
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem: title, category,
     * price, cover, at least one item for media type 1 or 2, then a description. It also stores
     * the trimmed title in the title field.
     */
    protected boolean validateForm() {
        title = titleEdit.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "视听名称"));
            return false;
        } else if (categoryId == -1) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, skillCategoryText.getText().toString()));
            return false;
        } else if (StringUtils.isEmpty(priceText.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "购买价格"));
            return false;
        } else if (coverImage.getVisibility() != View.VISIBLE) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "视听封面"));
            return false;
        } else if (mediaType == 1) {
            if (courseAdapter.getCount() == 0) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "视频"));
                return false;
            }
        } else if (mediaType == 2) {
            if (courseAdapter.getCount() == 0) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "语音"));
                return false;
            }
        }

        // Tags other than img and video are stripped first, so a description made only of empty
        // markup is rejected, while one holding just an image passes.
        if (StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(descriptionHtml))) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "详情"));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
            case R.id.title_edit:
                // truncateByWidth is called with 60; writing the shortened text back triggers this
                // watcher again, but the text is then unchanged, so it stops.
                String inputLimitedText = truncateByWidth(text, 60);
                if (!inputLimitedText.equals(text)) {
                    titleEdit.setText(inputLimitedText);
                    titleEdit.setSelection(inputLimitedText.length());
                    ToastHelper.showEditTextToast(titleEdit, getString(R.string.tips_words_count_constraints, 30));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each control either opens another screen with a request code handled in
        // onActivityResult, or acts on the form directly.
        switch (v.getId()) {
            case R.id.ll_edit_cover://图片编辑
            case R.id.iv_cover:
                showSelectPictureDialog(4);
                break;
            case R.id.ll_add:
                Intent intent = new Intent(BasePublishMicroSkillActivity.this, PublishMicroDetailActivity.class);
                intent.putExtra("skill_type", mediaType);
                // The new item comes back under request 20485, where it is added to the list and
                // its upload starts.
                startActivityForResult(intent, 20485);
                break;
            case R.id.ll_deadline:
                String[] stringArray=getResources().getStringArray(R.array.skill_period_validity);
                // The chosen text is shown as is; the permanent option or an empty choice sets
                // limit -1, and any other option has the month suffix removed by regex and the
                // rest parsed as a number of months.
                SelectDialogHelper.showSkillPeriodValidity(this,new SkillPeriodAdapter(this, Arrays.asList(stringArray)), new SelectDialogHelper.SkillPeriodListener() {
                    @Override
                    public void onSelectSkillPeriodValidity(int validity, String periodValidity) {
                        deadlineText.setText(periodValidity);
                        if(StringUtils.isEmpty(periodValidity)|| getString(R.string.deadline_forever).equals(periodValidity)){
                            priceSets.get(0).limit=-1;
                        }else {
                            priceSets.get(0).limit=Integer.parseInt(periodValidity.replaceAll(getString(R.string.month_period_validity),""));
                        }
                    }
                });
                break;
            case R.id.tv_detail_description:
                Intent descriptionIntent = new Intent();
                descriptionIntent.setClass(BasePublishMicroSkillActivity.this, AddRichTextActivity.class);
                descriptionIntent.putExtra("content_type", 6);
                descriptionIntent.putExtra("content", descriptionHtml);
                startActivityForResult(descriptionIntent, 20486);
                break;
            case R.id.category_layout:
                Intent categoryIntent = new Intent(BasePublishMicroSkillActivity.this, SelectCategoryActivity.class);
                categoryIntent.putExtra("publish_type", 5);
                // Handled as request 0X5003; the category is only taken when the returned name is
                // non-empty.
                startActivityForResult(categoryIntent, 0X5003);
                break;
            case R.id.tv_preview://预览
                if (validateForm()) {
                    buildDraft();
                    // Round-trips the draft through fastjson so that fields with matching names
                    // are copied into a Skill, which the detail screen shows in preview mode with
                    // the current user and fixed status flags.
                    Skill subject = JSON.parseObject(JSONObject.toJSON(draft).toString(), Skill.class);
                    subject.user = getYYApplication().currentUser;
                    subject.type = 1;
                    subject.isExpire = 0;
                    subject.visibleFlag = 1;
                    subject.deleteFlag = 0;
                    Intent previewIntent = new Intent(BasePublishMicroSkillActivity.this, MicroSkillDetailActivity.class);
                    previewIntent.putExtra("extra_preview", true);
                    previewIntent.putExtra("skill", subject);
                    previewIntent.putExtra("skill_type", 1);
                    startActivity(previewIntent);
                }
                break;
            case R.id.tv_publish://保存
                DeviceUtils.hideSoftInput(this);
                // Network availability is checked before submitting, so an offline tap gives a
                // toast and leaves the buttons enabled.
                if (DensityUtils.isNetworkAvailable(this)) {
                    submitSkill();
                } else {
                    ToastHelper.showToast(getString(R.string.network_connection_failed));
                }
                break;
            case R.id.rl_price:
                // Passes the current price and rates, whether this is the publish subclass, and
                // the ids; the result comes back under request 20487.
                SetSalePriceActivity.startPriceActivity(this, priceSets.get(0).price, distributionRate,specialDistributeRate, this instanceof PublishMicroSkillActivity,1,specialDistributeUserIds, 20487);
                break;
        }
    }

    @Override
    protected void onImageCropped(ImageFile imageFile) {
        coverFile = imageFile;
        coverImage.setVisibility(View.VISIBLE);
        ImageLoaderHelper.getInstance().displayImage(coverImage, "file://" + imageFile.Path, R.drawable.default_logo_small);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing; every branch below assumes data is non-null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0X5003://分类
                    CategoryList.ResultListBean categoryEntity = (CategoryList.ResultListBean) data.getSerializableExtra("category");
                    if (categoryEntity != null) {
                        if (!StringUtils.isEmpty(categoryEntity.name)) {
                            categoryId = (int) categoryEntity.id;
                            categoryText.setText(categoryEntity.name);
                        }
                    }
                    break;
                // Removes the cover: a local file is dropped first, otherwise the draft's URL is
                // cleared, and in edit mode the skill's URL is cleared too, so buildDraft cannot
                // bring it back.
                case 20482:
                    if (coverFile != null) {//删除图片
                        coverFile = null;
                    } else if (draft != null) {
                        draft.skillImageUrl = null;
                    }
                    if (isEditMode()) {
                        skill.coverImageUrl = null;
                    }
                    coverImage.setVisibility(View.GONE);
                    break;
                case 20481://编辑微课
                    // A title-only change copies the name and trial flag onto the existing row,
                    // keeping its upload state; otherwise the row is replaced and id 0 makes
                    // getPublishStatus wait for the new upload.
                    boolean updateTitle = data.getBooleanExtra("extra_micro_only_update_title", false);
                    Course course = (Course) data.getSerializableExtra("extra_micro_course");
                    if (updateTitle) {
                        courseAdapter.getData().get(editPosition).auditionName = course.auditionName;
                        courseAdapter.getData().get(editPosition).allowTest = course.allowTest;
                    } else {
                        course.id = 0;
                        courseAdapter.getData().set(editPosition, course);
                        uploadCourse(course);
                    }
                    courseAdapter.notifyDataSetChanged();
                    break;
                case 20485:
                    // Adding the first item hides the empty-list hint, which onDelete shows again
                    // when the list becomes empty.
                    Course newCourse = (Course) data.getExtras().getSerializable("extra_micro_course");
                    courseAdapter.addDataAndNotify(newCourse);
                    topView.setVisibility(View.GONE);
                    uploadCourse(newCourse);
                    break;
                case 20486:
                    descriptionHtml = data.getStringExtra("content");
                    // Only text containing HTML tags is rendered in the WebView; anything else
                    // clears descriptionHtml's preview and shows the input hint.
                    if (!StringUtils.isEmpty(descriptionHtml) && StringUtils.hasHTMLTag(descriptionHtml)) {
                        descriptionWebView.setVisibility(View.VISIBLE);
                        descriptionWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(descriptionHtml), "text/html", "utf-8", null);
                        descriptionText.setText("");
                    } else {
                        descriptionText.setText(getString(R.string.hint_input_description));
                        descriptionWebView.setVisibility(View.GONE);
                    }
                    break;
                case 20487:
                    // A missing rate extra gives -1, and the price text is set to a fixed marker,
                    // which only matters to validateForm by being non-empty.
                    priceSets.get(0).price = data.getStringExtra("price");
                    distributionRate = data.getIntExtra("extra_normal_percent", -1);
                    specialDistributeRate = data.getIntExtra("extra_special_percent", -1);
                    specialDistributeUserIds = (ArrayList<Long>) data.getSerializableExtra("user_list");
                    priceText.setText(getString(R.string.has_set));
                    break;
            }
        }
    }


    @Override
    public void onItemEditClick(final int position) {
        // The flags tell the dialog whether the row is first or last, and each callback acts on
        // the captured position.
        DialogHelper.showEditMicroSkillDialog(this, position == 0, position == courseAdapter.getCount() - 1, new DialogHelper.MicroSkillEditListener() {
            @Override
            public void onEdit() {
                // Rows with dealStatus 1 cannot be edited; the same check guards row taps in
                // onItemClick.
                if (courseAdapter.getData().get(position).dealStatus == 1) {
                    ToastHelper.showToast(getString(R.string.micro_not_edit));
                } else {
                    editPosition = position;
                    Intent intent = new Intent(BasePublishMicroSkillActivity.this, EditMicroDetailActivity.class);
                    intent.putExtra("skill_type", mediaType);
                    intent.putExtra("local_micro_skill", (Serializable) (courseAdapter.getData().get(position)));
                    startActivityForResult(intent, 20481);
                }
            }

            @Override
            public void onMoveUp(TextView view) {
                // Rebuilds the list with rows position-1 and position swapped. Example: [A,B,C,D]
                // at position 2 gives [A] + C + B + [D] = [A,C,B,D]. It needs position ≥ 1.
                tempList.clear();
                for (int i = 0; i < position - 1; i++) {
                    tempList.add(courseAdapter.getData().get(i));
                }
                tempList.add(courseAdapter.getData().get(position));
                tempList.add(courseAdapter.getData().get(position - 1));
                for (int i = position + 1; i < courseAdapter.getCount(); i++) {
                    tempList.add(courseAdapter.getData().get(i));
                }
                courseAdapter.clearData();
                courseAdapter.addDataAndNotify(tempList);
            }

            @Override
            public void onMoveDown(TextView view) {
                tempList.clear();
                // The same rebuild for moving down, swapping position and position+1; it needs a
                // row below. Example: [A,B,C] at position 0 gives [B,A,C].
                for (int i = 0; i < position; i++) {
                    tempList.add(courseAdapter.getData().get(i));
                }
                tempList.add(courseAdapter.getData().get(position + 1));
                tempList.add(courseAdapter.getData().get(position));
                for (int i = position + 2; i < courseAdapter.getCount(); i++) {
                    tempList.add(courseAdapter.getData().get(i));
                }
                courseAdapter.clearData();
                courseAdapter.addDataAndNotify(tempList);
            }

            @Override
            public void onDelete() {
                // Removing a row does not cancel its upload.
                courseAdapter.removeData(position);
                if (courseAdapter.getData().size() == 0) {
                    topView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The back control and media tabs may be absent from some layouts, so each is null-checked
     * before toggling; this keeps the user from leaving or switching media mid-request.
     */
    private void setNavigationEnabled(boolean enabled) {
        View backView = findViewById(R.id.title_back);
        View videoTab = findViewById(R.id.tab_video);
        View voiceTab = findViewById(R.id.tab_voice);
        if (backView != null)
            backView.setEnabled(enabled);
        if (videoTab != null)
            videoTab.setEnabled(enabled);
        if (voiceTab != null)
            voiceTab.setEnabled(enabled);
    }


    @Override
    protected void onDataReceived(String url, Object result) {
        super.onDataReceived(url, result);
        // A successful publish also resets the saved audio-visual draft in preferences; a
        // successful update leaves it alone. Both return operate_type 2 with RESULT_OK.
        if (url.equals("http://api.app.example/app/skill/addMicroSkillV3")) {
            ToastHelper.showToast(getString(R.string.micro_skill_upload_success));
            Intent intent = new Intent();
            intent.putExtra("operate_type", 2);
            setResult(RESULT_OK, intent);
            getYYApplication().preferences.setAudioVisualDraft("");
            finish();
        } else if (url.equals("http://api.app.example/app/skill/updateMicroSkillV3")) {
            ToastHelper.showToast(getString(R.string.micro_skill_upload_success));
            Intent intent = new Intent();
            intent.putExtra("operate_type", 2);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onRequestFinished(String url) {
        super.onRequestFinished(url);
        // Runs after either skill request ends, so the controls disabled during submit come back
        // whatever the outcome.
        if (url.equals("http://api.app.example/app/skill/addMicroSkillV3") || url.equals("http://api.app.example/app/skill/updateMicroSkillV3")) {
            setRightButtonEnabled(true);
            setNavigationEnabled(true);
        }
    }

    @Override
    protected void onNoNetwork(String url) {
        super.onNoNetwork(url);
        ToastHelper.showToast(getString(R.string.network_connection_failed));
        if (url.equals("http://api.app.example/app/skill/addMicroSkillV3") || url.equals("http://api.app.example/app/skill/updateMicroSkillV3")) {
            setRightButtonEnabled(true);
            setNavigationEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size belong to the form footer, so taps on the footer are
        // ignored.
        if (position < courseAdapter.getData().size()) {
            if (courseAdapter.getData().get(position).dealStatus == 1) {
                ToastHelper.showToast(getString(R.string.micro_not_edit));
            } else {
                editPosition = position;
                Intent intent = new Intent(this, EditMicroDetailActivity.class);
                intent.putExtra("skill_type", mediaType);
                intent.putExtra("local_micro_skill", (Serializable) (courseAdapter.getData().get(position)));
                startActivityForResult(intent, 20481);
            }
        }
    }

    protected boolean isFormEmpty() {
        // True only when every listed field is blank, there are no items and the cover edit prompt
        // is shown, i.e. no cover has been set.
        if ((courseAdapter == null || courseAdapter.getCount() == 0)
                && StringUtils.isEmpty(titleEdit.getText().toString().trim())
                && StringUtils.isEmpty(categoryText.getText().toString().trim())
                && coverEditLayout.isShown()
                && StringUtils.isEmpty(priceText.getText().toString())
                )
            return true;
        else
            return false;
    }

    /**
     * Starts the file upload for one item, using the item's own key and token, and records
     * progress and result on the item itself; getPublishStatus and cancelUploads later read those
     * states.
     */
    protected void uploadCourse(final Course course) {
        String uploadPath;
        // Media type 1 uploads the high-quality video path; any other type uploads the audio path.
        if (mediaType == 1) {
            uploadPath = course.videoUrlH;
        } else {
            uploadPath = course.audioUrl;
        }
        // State 1 means in progress, 2 success and 3 failure, across this class.
        course.uploadState = 1;
        QiniuUploader.getInstance().upload(uploadPath, course.key, course.uploadToken, new QiniuUploader.ProgressUploadCallback() {
            @Override
            public void onUploadFailure(int code, String message) {
                course.uploadState = 3;
                HttpLogger.logInfo("七牛上传失败");
                courseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUploadSuccess(final String key, final String persistentId) {
                course.persistentId = persistentId;
                course.uploadState = 2;
                courseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUploadProgress(final String key, final double progress) {
                // Progress arrives as a fraction, so 0.42 shows as 42.
                course.progress = (int) (progress * 100);
                course.uploadState = 1;
                courseAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void cancelUploads() {
        // Only items with a key and state below 2 are cancelled, and each is marked failed (3), so
        // getPublishStatus counts it as not uploaded.
        if (courseAdapter != null && courseAdapter.getCount() > 0) {
            for (int i = 0; i < courseAdapter.getCount(); i++) {
                if (courseAdapter.getItem(i).key != null) {
                    if (courseAdapter.getItem(i).uploadState < 2) {
                        QiniuUploader.getInstance().cancelUpload(courseAdapter.getItem(i).key);
                        courseAdapter.getItem(i).uploadState = 3;
                    }
                }
            }
        }
    }

    /**
     * Uploads the cover under a newly generated key, then sends the publish or update request with
     * that key in place of the draft's cover URL; the draft must already be built.
     */
    protected void uploadCover(String filePath) {
        setRightButtonEnabled(false);
        setNavigationEnabled(false);
        showTextLoading(R.string.processing);
        String key = QiniuUploader.getKey("microSkill", ".jpg");
        QiniuUploader.getInstance().uploadFile(filePath, key, new QiniuUploader.UploadCallback() {
            @Override
            public void onUploadFailure(int code, String message) {
                // Code 1001 ends silently; 2001 shows a toast. Either way the loading view goes
                // away and the controls come back.
                if (code == 1001) {
                } else if (code == 2001) {
                    ToastHelper.showToast(R.string.upload_cover_failure);
                }
                hideLoading();
                setRightButtonEnabled(true);
                setNavigationEnabled(true);
            }

            @Override
            public void onUploadSuccess(String key, String s) {
                // Kept so a later buildDraft with the same cover file sends this key as the image
                // URL.
                coverKey = key;
                hideLoading();
                if (isEditMode()) {
                    load(SkillApi.updateMicroSkilllNew(draft.id, draft.skillName, draft.categoryId, draft.description, coverKey, draft.videolist, draft.microMediaType, priceSets, distributionRate,specialDistributeRate,specialDistributeUserIds));
                } else {
                    load(SkillApi.publishMicroSkilllNew(draft.skillName, draft.categoryId, draft.description, coverKey, draft.videolist, draft.microMediaType, draft.distributionRate, priceSets,specialDistributeRate,specialDistributeUserIds));
                }
            }
        });
    }

    /**
     * Creates the single price set the rest of the class reads at index 0, with an empty price and
     * a limit of 3.
     */
    protected void addDefaultPriceSet() {
        SetMealEntity setMealEntity=new SetMealEntity();
        setMealEntity.price="";
        setMealEntity.limit=3;
        setMealEntity.name=getString(R.string.default_micro_pricesets_name);;
        priceSets.add(setMealEntity);
    }
}
