/*
 * Collects identity details through the inherited form, uploads any attached pictures one at a
 * time, then sends the certification request with the URLs those uploads returned. The submit
 * button calls submitIdentity only after isFormComplete passes. Each upload success calls
 * submitIdentity again, with currentImageIndex and uploadedImageUrls holding the progress; every
 * failure path resets them to 0 and empty. A successful server response copies the submitted
 * values into the application's current user and closes the screen. An error response records a
 * verification count or identity type on that user, depending on the error code.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.IdentityType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.UserApi;
import unnamed.BaseResponse;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 身份认证
 *
 */
public class IdentityAuthenticationActivity extends BaseIdentityAuthenticationActivity {

    /**
     * URLs returned by successful picture uploads, kept in the same order as pictureFiles and sent
     * with the certification request.
     */
    private List<String> uploadedImageUrls = new ArrayList<String>();
    /**
     * Index in pictureFiles of the picture being uploaded; set back to 0 after the last upload, on
     * upload failure and on a server error.
     */
    private int currentImageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithButton(getString(R.string.identification), getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormComplete()) {
                    submitIdentity();
                }
            }
        });
        // Starts disabled, so the empty form cannot be submitted before any input change has been
        // seen.
        setRightButtonEnabled(false);
        inflateContent(R.layout.activity_identity_authentication);

        findIdentityViews();

        // Defaults to type 1 with the ID card label; onIdentityTypeClick does nothing in this
        // class.
        identityType = new IdentityType();
        identityType.type = 1;
        identityType.name = getString(R.string.idcard);
        identityTypeText.setText(identityType.name);

        //限制证件号长度
        idNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    }


    @Override
    public void onClick(View v) {
    }

    // After each change the base recomputes the submit button (2).
    @Override
    protected int getInputChangeAction() {
        return 2;
    }

    @Override
    protected void onInputChanged() {
    }

    protected int getAuthenticationType() {
        return 2;
    }

    protected void onIdentityTypeClick() {

    }


    @Override
    protected void onDataReceived(String url, Object object) {
        if (url.equals("http://api.app.example/app/u/certificateIdentity")) {
            BaseResponse responseResult = (BaseResponse) object;
            if (responseResult.isSuccess()) {
                // Stores the submitted name, number and type on the shared current user, then
                // shows a toast and finishes.
                getYYApplication().currentUser.isIDCardValidated = 3;
                getYYApplication().currentUser.realName = realName;
                getYYApplication().currentUser.idCardNum = idNumber;
                getYYApplication().currentUser.idType = identityType.type;
                ToastHelper.showToast(R.string.toast_publisher_is_processing_submit);
                finish();
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String errorMsg) {
        super.onErrorResponse(url, errorCode, errorMsg);
        if (url.equals("http://api.app.example/app/u/certificateIdentity")) {
            // Reset so that a resubmission uploads every picture again, starting from the first.
            currentImageIndex = 0;
            uploadedImageUrls.clear();

            if (errorCode.equals("20173")) {
                //验证失败1次
                getYYApplication().currentUser.idCardVerifyCount = 1;
            } else if (errorCode.equals("20174")) {
                //验证失败2次
                getYYApplication().currentUser.idCardVerifyCount = 2;
            } else if (errorCode.equals("20175")) {
                //验证失败3次
                getYYApplication().currentUser.idCardVerifyCount = 3;
            } else if (errorCode.equals("20180")) {
                getYYApplication().currentUser.idCardVerifyCount = 3;
            } else if (errorCode.equals("20172")) {
                //无需处理
            } else if (errorCode.equals("20179")) {
                // Records the selected type on the user even though the request failed.
                getYYApplication().currentUser.idType = identityType.type;
            }
        }
    }


    private void submitIdentity() {
        // A null or empty pictureFiles skips uploading, and the request carries uploadedImageUrls
        // as it stands.
        if (ListUtils.isNullOrEmpty(pictureFiles)) {
            //不需要上传图片
            loadPage(UserApi.certificateIdentity(identityType.type, idNumber, realName, description, uploadedImageUrls), R.string.processing);
        } else {
            // Clearing only at index 0 keeps the URLs gathered by earlier recursive calls. With
            // two pictures, the first call uploads index 0; its success adds one URL and moves to
            // 1. The recursive call uploads index 1, and that success sees 1 >= 2 - 1, resets the
            // index and sends both URLs.
            if (currentImageIndex == 0) {
                uploadedImageUrls.clear();
            }
            //先上传图片
            showTextLoading(R.string.processing);
            final QiniuUploader uploadManager = QiniuUploader.getInstance();
            uploadManager.uploadFile(pictureFiles.get(currentImageIndex).getAbsolutePath(), QiniuUploader.getKey("verification", ".jpg"), new QiniuUploader.UploadCallback() {
                @Override
                public void onUploadFailure(int code, String message) {
                    // Any failure code other than 1001 shows a toast; 1001 still resets progress
                    // but stays silent.
                    if (code != 1001) {
                        ToastHelper.showToast(R.string.upload_failure);
                    }
                    currentImageIndex = 0;
                    uploadedImageUrls.clear();
                    hideLoading();
                }

                @Override
                public void onUploadSuccess(String url, String key) {
                    uploadedImageUrls.add(url);
                    if (currentImageIndex >= pictureFiles.size() - 1) {
                        currentImageIndex = 0;
                        loadPage(UserApi.certificateIdentity(identityType.type, idNumber, realName, description, uploadedImageUrls), R.string.processing);
                    } else {
                        currentImageIndex++;
                        submitIdentity();
                    }
                }
            });
        }
    }


}
