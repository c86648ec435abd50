/*
 * Second step of a publisher or anchor application: the user fills in a verification title and
 * description and may add pictures. The submit button then uploads each ID card image handed over
 * by the first step, one at a time, followed by each grid picture, and posts an application
 * carrying all the uploaded URLs. The upload chains run through callbacks: each success starts the
 * next upload, and the last one sends the request. Index fields and URL lists are shared between
 * the steps and reset on failure. The server reply updates the current user's publisher state and
 * sets the activity result.
 */
package com.nordavel.yuenr.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.IdentityType;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.info.BaseIdentityAuthenticationActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserApi;
import unnamed.VerifyResult;
import unnamed.DialogHelper;
import unnamed.TextChangeWatcher;
import unnamed.ListUtils;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class BecomPublisherSecondActivity extends BaseIdentityAuthenticationActivity
		implements View.OnClickListener{
	private EditText identificationBanner;// 认证标题
	private EditText verifyDescriptionEdit;// 认证说明
	private Button titleSubmitButton;
	private List<String> pendingPaths = new ArrayList<String>();
	/**
	 * Replaced by the URLS extra in readIntentExtras; uploadIdCardPhotos uploads each entry in
	 * list order.
	 */
	private ArrayList<String> idCardUrls = new ArrayList<String>();// 上传身份证照片的本地路径集合
	
	/**
	 * Kept at 0 between submissions, because both the last success and any failure reset it.
	 */
	private int idCardIndex;// 上传身份证照片的索引
	private int becomeRole;// 申请的哪个身份
	private User user;// 用户对象
	private String verifyTitle;// 认证标题
	private ArrayList<String> uploadedIdCardUrls = new ArrayList<String>();// 已上传的身份证照片地址集合
	/**
	 * Reset to 0 after the last picture, on an upload failure and when the verifyUser request
	 * fails, so each submit starts again from the first picture.
	 */
	private int uploadIndex;// 当前上传到第几张
	private ArrayList<String> uploadedPhotoUrls = new ArrayList<String>();// 已上传的认证照片地址集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_another);
		readIntentExtras();
		setupPictureGrid(12, false);
		showTitleWithButtonNoShadow(getString(R.string.rztx), "提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.title_button :// 提交申请
						// pictureFiles is taken from the adapter at tap time, so the pictures
						// present at that moment are the ones uploaded.
						pictureFiles = pictureAdapter.getLocalImageList();
						// Both values are filled by the text watchers; an empty title or
						// description stops the submit before any upload starts.
						if (TextUtils.isEmpty(verifyTitle) || TextUtils.isEmpty(description)) {
							ToastHelper.showToast("认证信息和认证描述不能为空");
						} else {
							startUpload();
						}
						break;
				}
			}
		});
		initVerifyViews();
	}

	/**
	 * Copies what the first step passed in; realName, idNumber and identityType are inherited
	 * fields used by the submit request and by onDataReceived, and becomeRole falls back to 0
	 * without a become_role extra, which selects the non-anchor branch there.
	 */
	private void readIntentExtras() {
		becomeRole = getIntent().getIntExtra("become_role", 0);
		idCardUrls = getIntent().getStringArrayListExtra("URLS");
		realName = getIntent().getStringExtra("REALNAME");
		idNumber = getIntent().getStringExtra("IDNUM");
		identityType = (IdentityType) getIntent().getSerializableExtra("TYPE");
	}
	
	private void initVerifyViews() {
		identificationBanner = (EditText) findViewById(R.id.banner_identification);
		verifyDescriptionEdit = (EditText) findViewById(R.id.et_description);
		titleSubmitButton = (Button) findViewById(R.id.title_button);

		// Watchers are attached before the stored title and description are written back below, so
		// those setText calls go through them as well.
		bindTextWatchers();
		// user refers to the same User object as currentUser at this moment; onDataReceived writes
		// to it through both references.
		user = getYYApplication().currentUser;
		if (user != null) {
			if (!StringUtils.isEmpty(user.description)) {
				verifyDescriptionEdit.setText(user.description);
			}
			if (!StringUtils.isEmpty(user.verifyTitle)) {
				identificationBanner.setText(user.verifyTitle);
			}
		}
	}
	
	private void bindTextWatchers() {
		identificationBanner.addTextChangedListener(new TextChangeWatcher(R.id.banner_identification,new TextChangeWatcher.TextChangeListener() {

			@Override
			public void onAfterTextChanged(int viewId, String identification) {
				verifyTitle = identification;
			}
		}));
		verifyDescriptionEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_description,new TextChangeWatcher.TextChangeListener() {

			@Override
			public void onAfterTextChanged(int viewId, String desccription) {
				BecomPublisherSecondActivity.this.description = desccription;
			}
		}));
	}
	
	/**
	 * No work on input changes here; the title and description are tracked by the watchers
	 * instead.
	 */
	@Override
	protected void onInputChanged() {
	}

	@Override
	protected int getInputChangeAction() {
		return 0;
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		// Only the verifyUser reply is handled, and the user fields change only when verifyResult
		// reports success.
		if (url.equals("http://api.app.example/app/u/verifyUser")) {
			// 接收到认证结果
			VerifyResult verifyResult = (VerifyResult) data;

			if (verifyResult.isSuccess()) {
				getYYApplication().currentUser.realName = realName;
				getYYApplication().currentUser.idType = identityType.type;
				user.idCardNum = idNumber;
				
				// For an anchor application (becomeRole 2) the result code is 1, which
				// BecomePublisherActivity.onActivityResult answers by finishing itself too.
				if (becomeRole == 2) {// 申请主播
					getYYApplication().currentUser.anchorStatus = User.ANCHOR_VALIDATE_ING;
					// publisher moves to processing only if the user is neither a publisher nor
					// already processing, so an existing publisher keeps that state.
					if (!getYYApplication().currentUser.isPublisher() && !getYYApplication().currentUser.isPublisherProcessing()) {
						getYYApplication().currentUser.publisher = User.PUBLISHER_PROCESSING;
					}
					ToastHelper.showToast(R.string.toast_publisher_is_processing_submit);
					setResult(1);
				} else {
					// verifyResult is a string, so it is compared with "2".
					if (String.valueOf(2).equals(verifyResult.verifyResult)) {
						// Result 2 makes the user a publisher with a validated ID card and returns
						// RESULT_OK (-1), which the first step does not treat as a signal to
						// finish; any other value marks both states as pending and shows a dialog.
						getYYApplication().currentUser.publisher = User.IS_PUBLISHER;
						getYYApplication().currentUser.idType = identityType.type;
						getYYApplication().currentUser.idCardNum = idNumber;
						ToastHelper.showToast(R.string.toast_certification_success);
						user.isIDCardValidated = User.IDCARD_VALIDATED;
						getYYApplication().currentUser.publisher = User.IS_PUBLISHER;
						setResult(Activity.RESULT_OK);
					} else {
						getYYApplication().currentUser.publisher = User.PUBLISHER_PROCESSING;
						user.isIDCardValidated = User.IDCARD_VALIDATE_ING;
						DialogHelper.showBeBanner(this);
					}
				}
			}
		}
	}
	
	@Override
	protected void onRequestFailed(String url) {
		super.onRequestFailed(url);
		// uploadedIdCardUrls is not cleared here, but the next submit clears it in
		// uploadIdCardPhotos because idCardIndex is already back to 0.
		if (url.equals("http://api.app.example/app/u/verifyUser")) {
			// 重置认证照片的上传状态
			uploadedPhotoUrls.clear();
			uploadIndex = 0;
		}
	}
	
	private void startUpload() {
		
		 // ID card images go first; the picture chain starts from their last success callback.
		 uploadIdCardPhotos();// 先上传身份证照片
	}

	private void uploadVerificationPhotos() {
		//申请认证点击提交后，开始上传认证照片
		if (uploadIndex == 0) {
			uploadedPhotoUrls.clear();
		}

		showTextLoading(R.string.request_submiting);
		QiniuUploader uploader = QiniuUploader.getInstance();

		// Each call uploads only the picture at uploadIndex under a new verification key, and the
		// callback decides what runs next.
		uploader.uploadFile(pictureFiles.get(uploadIndex).getAbsolutePath(),
				QiniuUploader.getKey("verification", ".jpg"),
				new QiniuUploader.UploadCallback() {

					@Override
					public void onUploadFailure(int errorCode, String errorMsg) {
						// Error code 1001 resets without a toast, while any other code shows one;
						// either way the chain stops and the next submit starts from the first
						// picture.
						if(errorCode!=1001){
							ToastHelper.showToast(R.string.upload_cover_failure);
						}
						uploadIndex = 0;
						uploadedPhotoUrls.clear();
						hideLoading();
					}

					@Override
					public void onUploadSuccess(String url, String key) {
						uploadedPhotoUrls.add(url);
						// Example with three pictures: indexes 0 and 1 recurse, and the success
						// for index 2 meets 2 >= 3 - 1, resets the index and sends the application
						// with all three URLs.
						if (uploadIndex >= pictureFiles.size() - 1) {
							uploadIndex = 0;
							loadPage(UserApi
									.applySkilledManNew(identityType.type,realName,idNumber,verifyTitle,description,
											uploadedIdCardUrls,
											uploadedPhotoUrls,user), R.string.request_submiting);
						} else {
							uploadIndex++;
							uploadVerificationPhotos();
						}
					}
				});
	}
	
	/**
	 * 上传身份证照片
	 * 
	 */
	private void uploadIdCardPhotos() {

		showTextLoading(R.string.request_submiting);
		// A fresh chain starts with an empty URL list, and the later recursive calls append to it.
		if (idCardIndex == 0) {
			uploadedIdCardUrls.clear();
		}
		QiniuUploader uploader = QiniuUploader.getInstance();
		uploader.uploadFile(String.valueOf(idCardUrls.get(idCardIndex)),
				QiniuUploader.getKey("idCardPic", ".jpg"), new QiniuUploader.UploadCallback() {

					@Override
					public void onUploadFailure(int errorCode, String errorMsg) {
						if(errorCode!=1001){
							ToastHelper.showToast("上传证件照失败");
						}
						idCardIndex = 0;
						uploadedIdCardUrls.clear();
						hideLoading();
					}

					@Override
					public void onUploadSuccess(String url, String key) {
						uploadedIdCardUrls.add(url);
						// With two ID images, the first success recurses with index 1 and the
						// second ends the chain. The application then goes out directly with a
						// null picture list when no grid pictures were chosen; otherwise the
						// picture uploads follow.
						if (idCardIndex >= idCardUrls.size() - 1) {
							idCardIndex = 0;
							if(ListUtils.isNullOrEmpty(pictureFiles)){
								// 身份证照片上传完成后
								loadPage(UserApi
										.applySkilledManNew(identityType.type, realName, idNumber, verifyTitle,description,uploadedIdCardUrls, null, user), R.string.request_submiting);
							}else{
								uploadVerificationPhotos();
							}
						} else {
							idCardIndex++;
							uploadIdCardPhotos();
						}
					}
				});
	
	}
}
