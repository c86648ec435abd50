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
import unnamed.ResponseResult;
import unnamed.StringUtils;
import unnamed.UploadManager;
import unnamed.ToastHelper;

/**
 * 身份认证
 *
 */
public class IdentityAuthenticationActivity extends BaseIdentityAuthenticationActivity {

    private List<String> uploadedImageUrls = new ArrayList<String>();
    private int currentImageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar(getString(R.string.identification), getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitIdentity();
                }
            }
        });
        setRightButtonEnabled(false);
        setContentLayout(R.layout.activity_identity_authentication);

        initViews();

        identityType = new IdentityType();
        identityType.type = 1;
        identityType.name = getString(R.string.idcard);
        identityTypeView.setText(identityType.name);

        //限制证件号长度
        idNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getAuthenticationType() {
        return 2;
    }

    @Override
    protected void onIdentityTypeClick() {

    }


    @Override
    protected void onRequestSuccess(String url, Object object) {
        if (url.equals("http://api.service.example/api/u/certificateIdentity")) {
            ResponseResult responseResult = (ResponseResult) object;
            if (responseResult.isSuccess()) {
                getYYApplication().user.isIDCardValidated = 3;
                getYYApplication().user.realName = realName;
                getYYApplication().user.idCardNum = idNumber;
                getYYApplication().user.idType = identityType.type;
                ToastHelper.showToast(R.string.toast_publisher_is_processing_submit);
                finish();
            }
        }
    }

    @Override
    protected void onRequestFailure(String url, String errorCode, String errorMsg) {
        super.onRequestFailure(url, errorCode, errorMsg);
        if (url.equals("http://api.service.example/api/u/certificateIdentity")) {
            currentImageIndex = 0;
            uploadedImageUrls.clear();

            if (errorCode.equals("20173")) {
                //验证失败1次
                getYYApplication().user.idCardVerifyCount = 1;
            } else if (errorCode.equals("20174")) {
                //验证失败2次
                getYYApplication().user.idCardVerifyCount = 2;
            } else if (errorCode.equals("20175")) {
                //验证失败3次
                getYYApplication().user.idCardVerifyCount = 3;
            } else if (errorCode.equals("20180")) {
                getYYApplication().user.idCardVerifyCount = 3;
            } else if (errorCode.equals("20172")) {
                //无需处理
            } else if (errorCode.equals("20179")) {
                getYYApplication().user.idType = identityType.type;
            }
        }
    }


    private void submitIdentity() {
        if (ListUtils.isNullOrEmpty(imageFiles)) {
            //不需要上传图片
            sendRequest(UserApi.certificateIdentity(identityType.type, idNumber, realName, extraInfo, uploadedImageUrls), R.string.processing);
        } else {
            if (currentImageIndex == 0) {
                uploadedImageUrls.clear();
            }
            //先上传图片
            showProgressDialog(R.string.processing);
            final UploadManager uploadManager = UploadManager.getInstance();
            uploadManager.uploadFile(imageFiles.get(currentImageIndex).getAbsolutePath(), UploadManager.getKey("verification", ".jpg"), new UploadManager.FileUploadCallback() {
                @Override
                public void onUploadFailure(int code, String message) {
                    if (code != 1001 && code == 2001) {
                        ToastHelper.showToast(R.string.upload_failure);
                    }
                    currentImageIndex = 0;
                    uploadedImageUrls.clear();
                    dismissProgressDialog();
                }

                @Override
                public void onUploadSuccess(String url, String key) {
                    uploadedImageUrls.add(url);
                    if (currentImageIndex >= imageFiles.size() - 1) {
                        sendRequest(UserApi.certificateIdentity(identityType.type, idNumber, realName, extraInfo, uploadedImageUrls), R.string.processing);
                    } else {
                        currentImageIndex++;
                        submitIdentity();
                    }
                }
            });
        }
    }


}
