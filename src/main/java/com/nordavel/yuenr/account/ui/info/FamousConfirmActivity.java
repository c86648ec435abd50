/*
 * Collects a verification request made of a platform name, a username on that platform, a
 * description, a category and local images, and sends it once the images are uploaded. Text
 * watchers copy each field into a String field and cap its formatted length. The submit button is
 * enabled only when isPublishable holds. Pressing it needs a description of at least 20 formatted
 * units. It then runs submit, which uploads the images one after another through shared
 * uploadIndex and uploadedUrls, then posts the request and finishes with RESULT_OK on success.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.ui.base.BasePublishActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.CategoryApi;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;

public class FamousConfirmActivity extends BasePublishActivity
        implements View.OnClickListener, TextChangeWatcher.TextChangeListener {

    private View layoutType;
    private EditText platformNameEdit;
    private EditText platformUsernameEdit;
    private EditText extraMessageEdit;

    private View clearUsernameView;
    private View clearPlatformView;
    private TextView typeText;

    /**
     * Refreshed from the base class in onImagesChanged; it stays null until then, which
     * isPublishable checks for.
     */
    private List<File> imageFiles;//本地图片文件
    /**
     * -1 means no category has been chosen yet; a real id arrives only through onActivityResult.
     */
    private long categoryId = -1L;
    /**
     * Image URLs gathered in upload order; they are reset whenever an upload round starts at index
     * 0 or fails.
     */
    private List<String> uploadedUrls = new ArrayList<String>();

    private String platformName;
    private String platformUsername;
    private String extraMessage;

    /**
     * Position in imageFiles of the file being uploaded; submit leaves it at 0 between rounds so
     * the next round starts fresh.
     */
    private int uploadIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitleWithButton(getString(R.string.famous_confirm), getString(R.string.submit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button can be enabled with a short description because isPublishable
                        // only checks that it is non-empty, so the 20-unit minimum is enforced
                        // here instead.
                        if (TextFormatUtils.getFormatedLength(extraMessage) < 20) {
                            ToastHelper.showToast(R.string.toast_des_num);
                        } else {
                            submit();
                        }
                    }
                });
        inflateContent(R.layout.activity_famous_confirm);
        bindViews();

        // Starts disabled because no images, description or category exist yet.
        setRightButtonEnabledCompat(false);

        load(CategoryApi.getCategory(-1L));
    }

    private void bindViews() {

        layoutType = findViewById(R.id.layout_type);
        platformNameEdit = (EditText) findViewById(R.id.et_platform_name);
        platformUsernameEdit = (EditText) findViewById(R.id.et_platform_username);
        extraMessageEdit = (EditText) findViewById(R.id.et_extra_message);

        clearPlatformView = findViewById(R.id.clear_platform);
        clearUsernameView = findViewById(R.id.clear_username);
        typeText = (TextView) findViewById(R.id.tv_type);


        platformNameEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_platform_name, this));
        platformUsernameEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_platform_username, this));
        extraMessageEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_extra_message, this));

        layoutType.setOnClickListener(this);
        clearUsernameView.setOnClickListener(this);
        clearPlatformView.setOnClickListener(this);

        setupPictureGrid(9, false);
        extraMessageEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Allow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself (cursor,
                // selection, scrolling).
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_type:
                intent = new Intent(this, SelectCategoryActivity.class);
                // Request code 5 must match the check in onActivityResult, or the chosen category
                // is ignored.
                intent.putExtra("publish_type", 3);
                startActivityForResult(intent, 5);
                break;
            case R.id.clear_platform:
                platformNameEdit.setText("");
                platformNameEdit.requestFocus();
                break;
            case R.id.clear_username:
                platformUsernameEdit.setText("");
                platformUsernameEdit.requestFocus();
                break;
        }
    }

    @Override
    public void onAfterTextChanged(int id, String txt) {

        switch (id) {
            case R.id.et_platform_name:
                platformName = txt;
                // The limit is 45 formatted units. When it is exceeded, only the last character is
                // dropped, the text is written back and the cursor is moved to the end. For
                // example, a formatted length of 46 gives dif = -1, which removes one character.
                int dif = 45 - TextFormatUtils.getFormatedLength(platformName);
                if (dif < 0) {
                    platformName = platformName.substring(0, platformName.length() - 1);
                    platformNameEdit.setText(platformName);
                    platformNameEdit.setSelection(platformNameEdit.getText().length());
                } else {
                    // The clear button shows only while there is text. This branch does not touch
                    // the submit button, because the platform fields are not part of
                    // isPublishable.
                    clearPlatformView.setVisibility(StringUtils.isEmpty(platformName) ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            case R.id.et_platform_username:
                platformUsername = txt;
                // Same truncation rule as the platform name, with a limit of 100.
                dif = 100 - TextFormatUtils.getFormatedLength(platformUsername);
                if (dif < 0) {
                    platformUsername = platformUsername.substring(0, platformUsername.length() - 1);
                    platformUsernameEdit.setText(platformUsername);
                    platformUsernameEdit.setSelection(platformUsernameEdit.getText().length());
                } else {
                    clearUsernameView.setVisibility(StringUtils.isEmpty(platformUsername) ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            case R.id.et_extra_message:
                extraMessage = txt;
                // The description limit is 1000. It is the only text field whose changes
                // re-evaluate the submit button.
                dif = 1000 - TextFormatUtils.getFormatedLength(extraMessage);
                if (dif < 0) {
                    extraMessage = extraMessage.substring(0, extraMessage.length() - 1);
                    extraMessageEdit.setText(extraMessage);
                    extraMessageEdit.setSelection(extraMessageEdit.getText().length());
                } else {
                    setRightButtonEnabledCompat(isPublishable());
                }
                break;

        }
    }

    @Override
    protected void onImagesChanged() {
        imageFiles = getLocalImageFiles();
        setRightButtonEnabledCompat(isPublishable());
    }

    private boolean isPublishable() {
        // All three must hold. For example, 2 images, description "abc" and categoryId 7 gives
        // true, while the same with categoryId -1 gives false.
        return (imageFiles != null && imageFiles.size() > 0) &&
                !StringUtils.isEmpty(extraMessage) && categoryId != -1L;
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        // Only the response for the certification request is acted on; responses for any other URL
        // fall through untouched.
        if (url.equals("http://api.app.example/app/u/certificateV")) {
            // When the response is not a success, nothing happens here and the screen stays open.
            if (((BaseResponse) result).isSuccess()) {
                ToastHelper.showToast(R.string.toast_v_submit_finish);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // The selector is expected to return a serializable "category" extra whenever it
            // reports RESULT_OK.
            CategoryList.ResultListBean category = (CategoryList.ResultListBean) data.getSerializableExtra("category");
            String typeName = category.name;
            categoryId = category.id;
            typeText.setText(typeName);
            // Choosing a category can complete the conditions, so the button state is recomputed.
            setRightButtonEnabledCompat(isPublishable());
        }
    }

    // Uploads the images one at a time, then submits the certification request
    private void submit() {

        // Only the first call of a round clears old URLs; the recursive calls for later images
        // keep appending.
        if (uploadIndex == 0) uploadedUrls.clear();
        showTextLoading(R.string.request_submiting);

        // Each image gets a new key under "verification" with a ".jpg" suffix, whatever its actual
        // format.
        QiniuUploader.getInstance().uploadFile(imageFiles.get(uploadIndex).getAbsolutePath(),
                QiniuUploader.getKey("verification", ".jpg"), new QiniuUploader.UploadCallback() {
                    @Override
                    public void onUploadFailure(int errorCode, String msg) {
                        // Every code but 1001 shows a toast; 1001 just stops the loading
                        // indicator.
                        if (errorCode != 1001) {
                            ToastHelper.showToast(R.string.upload_cover_failure);
                        }
                        // Resetting the index and URLs makes the next press re-upload every image
                        // from the first one.
                        uploadIndex = 0;
                        uploadedUrls.clear();
                        hideLoading();
                    }

                    @Override
                    public void onUploadSuccess(String url, String key) {

                        uploadedUrls.add(url);

                        // Each success either moves to the next file or finishes the round. For
                        // example, with 3 files the uploads run at indices 0, 1 and 2. After the
                        // third success the index returns to 0, and certificateV is sent with 3
                        // URLs.
                        if (uploadIndex < imageFiles.size() - 1) {
                            uploadIndex++;
                            submit();
                        } else {
                            uploadIndex = 0;
                            // The request reads the current field values, so edits made during the
                            // uploads are included.
                            loadPage(UserApi.certificateV(platformName, platformUsername,
                                    uploadedUrls, extraMessage, categoryId), R.string.famous_processing);
                        }

                    }
                });
    }
}
