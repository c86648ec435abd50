/*
 * Collects a description and, for the enterprise type, a license photo, then submits an
 * application for a sales authorization code. The photo comes in through onImageSelected; tapping
 * the frame again opens EditSingleImageActivity, and an OK result from it clears the photo. On
 * submit for the enterprise type, the photo is first uploaded with QiniuUploader unless licenseUrl
 * already holds an uploaded address, and the upload callback then sends the request; the person
 * type sends it at once without a license. A successful response sets the current user's
 * distributeStatus to 3 and returns RESULT_OK.
 */
package com.nordavel.yuenr.distribution.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.EditSingleImageActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BasePublishActivity;

import unnamed.BaseResponse;
import unnamed.DistributeApi;
import unnamed.ImageLoaderHelper;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 申请销售授权码Activity
 */
public class ApplyAuthorizationCodeActivity extends BasePublishActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ImageView iconView;
	private EditText descriptionEdit;
	private RadioGroup typeGroup;
	private View pictureLayout;
	private TextView label;
	private ImageView imageView;
	private ImageFile imageFile;
	/** 已上传的执照地址 */
	private String licenseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.apply_sale_code));
		inflateContent(R.layout.activity_apply_authorization_code);
		findViews();
	}

	private void findViews() {
		descriptionEdit = (EditText) findViewById(R.id.et_description);
		typeGroup = (RadioGroup) findViewById(R.id.radiogroup);
		pictureLayout = findViewById(R.id.add_picture_layout);
		label = (TextView) findViewById(R.id.label);
		imageView = (ImageView) findViewById(R.id.image);
		iconView = (ImageView) findViewById(R.id.icon);
		findViewById(R.id.layout_frame).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_frame:
			if (imageFile != null) {
				// With a photo chosen, the frame opens the editor under request code 513, matched
				// in onActivityResult; with none it opens the picture dialog.
				String uri = "file://" + imageFile.Path;
				Intent intent = new Intent(this, EditSingleImageActivity.class);
				intent.putExtra("image_display_uri", uri);
				startActivityForResult(intent, 513);
			} else {
				showSelectPictureDialog(10);
			}
			break;
		case R.id.btn_submit:
			hideSoftInput(descriptionEdit);
			if (StringUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.description)));
			} else if (pictureLayout.isShown() && imageFile == null) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.more_btn_album)));
			} else {
				// The enterprise choice sends type 2 with the license URL; any other choice sends
				// type 1 with no license.
				if (typeGroup.getCheckedRadioButtonId() == R.id.rb_enterprise) {
					if (!StringUtils.isEmpty(licenseUrl)) {
						load(DistributeApi.applyDistributeCode(2, descriptionEdit.getText().toString().trim(), licenseUrl));
					} else {
						// Reusing licenseUrl means a repeated submit after a successful upload
						// sends the request without uploading again.
						uploadLicense(imageFile.Path);
					}
				} else {
					load(DistributeApi.applyDistributeCode(1, descriptionEdit.getText().toString().trim(), null));
				}
			}
			break;
		}
	}

	@Override
	protected void onImageSelected(ImageFile imageFile) {
		this.imageFile = imageFile;
		imageView.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		ImageLoaderHelper.getInstance().displayImage(imageView, "file://" + imageFile.Path, R.drawable.default_logo_small);
		label.setText(getString(R.string.edit_photo));
		// A new photo invalidates any earlier upload, so the next submit uploads again.
		licenseUrl = null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_person:
			pictureLayout.setVisibility(View.GONE);
			break;
		case R.id.rb_enterprise:
			pictureLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	protected void uploadLicense(String fileName) {
		showTextLoading(R.string.processing);
		final QiniuUploader uploader = QiniuUploader.getInstance();
		String key = QiniuUploader.getKey("license", ".jpg");
		uploader.uploadFile(fileName, key, new QiniuUploader.UploadCallback() {

			@Override
			public void onUploadFailure(int errorType, String message) {
				// errorType 2001 shows an upload-failure toast and 1001 shows none; in every case
				// the chosen photo is dropped and the frame reset, so the user must pick a photo
				// again.
				switch (errorType) {
				case 1001:
					break;
				case 2001:
					ToastHelper.showToast(R.string.upload_cover_failure);
					break;
				}
				imageFile = null;
				label.setText(getString(R.string.add_photo));
				imageView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				hideLoading();
			}

			@Override
			public void onUploadSuccess(String url, String key) {
				// The request is sent from here so it goes out only once the uploaded license URL
				// exists.
				licenseUrl = url;
				hideLoading();
				load(DistributeApi.applyDistributeCode(2, descriptionEdit.getText().toString().trim(), licenseUrl));
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 513:
				// Any OK result from the editor clears the photo and its uploaded URL, returning
				// the frame to its add-photo state.
				if (imageFile != null) {
					imageFile = null;
				}
				imageView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				label.setText(getString(R.string.add_photo));
				licenseUrl = null;
				break;
			}
		}
	}

	@Override
	protected void onDataReceived(String apiString, Object obj) {
		super.onDataReceived(apiString, obj);

		// Only a successful response from the apply endpoint finishes the screen; any other
		// response just passes through the superclass.
		if (apiString.equals("http://api.app.example/app/distribute/applyDistributeAuthCode") && ((BaseResponse) obj).isSuccess()) {
			if (getYYApplication().currentUser != null)
				getYYApplication().currentUser.distributeStatus = 3;
			Intent intent = new Intent();
			// The caller gets 3 under extra_is_apply_code, the same status set on the current
			// user.
			intent.putExtra("extra_is_apply_code", 3);
			setResult(RESULT_OK, intent);
			ToastHelper.showToast(getString(R.string.toast_publisher_is_processing_submit));
			finish();
		}
	}

}
