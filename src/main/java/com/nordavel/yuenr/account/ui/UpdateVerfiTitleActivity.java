/*
 * Lets the user edit an existing verification title, description and proof pictures, then submit
 * them. findViews attaches text watchers and requests the current verification info, and fillData
 * puts the response into the edit fields and the picture adapter. Submitting needs a non-empty
 * title and description. Pictures still on the device are first uploaded to Qiniu, and their URLs
 * are sent after the remote ones already shown. A successful update closes the screen.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.info.BaseIdentityAuthenticationActivity;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.UserVerificationResult;
import unnamed.MediaEntry;

public class UpdateVerfiTitleActivity extends BaseIdentityAuthenticationActivity {

	private EditText verifyTitleEdit;
	private EditText verifyDescriptionEdit;

	/**
	 * Kept in sync with the title field by its watcher, so submission reads this field rather than
	 * the view.
	 */
	private String verifyTitle;
	private ImageFile pickedImage;
	private List<String> localImagePaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_update_verfititle);

		setupPictureGrid(5, false);

		showTitleWithButton("修改认证信息", " 提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The description field is inherited and updated by the second watcher.
				if (!StringUtils.isEmpty(verifyTitle) && !StringUtils.isEmpty(description)) {
					submitVerifyInfo();
				} else {
					ToastHelper.showToast("认证信息和认证描述不能为空");
				}
			}
		});

		findViews();
	}

	private void findViews() {
		verifyTitleEdit = (EditText) findViewById(R.id.banner_verifytitle);
		verifyDescriptionEdit = (EditText) findViewById(R.id.et_description);
		addTextWatchers();

		getVerifyInfo();
	}

	private void addTextWatchers() {
		verifyTitleEdit.addTextChangedListener(new TextChangeWatcher(R.id.banner_identification,
				new TextChangeWatcher.TextChangeListener() {

					@Override
					public void onAfterTextChanged(int id, String s) {
						verifyTitle = s;
					}
				}));
		verifyDescriptionEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_description,
				new TextChangeWatcher.TextChangeListener() {

					@Override
					public void onAfterTextChanged(int id, String s) {
						description = s;
					}
				}));
	}

	@Override
	protected void onImageSelected(ImageFile imageFile) {
		super.onImageSelected(imageFile);
		pickedImage = imageFile;
		if (localImagePaths == null) {
			localImagePaths = new ArrayList<>();
		}
		// Paths collected here are replaced in submitVerifyInfo by the adapter's own list of local
		// URIs.
		localImagePaths.add(pickedImage.Path);
	}

	private void submitVerifyInfo() {
		localImagePaths = pictureAdapter.getLocalImageUris();

		// With nothing local to upload, the existing remote URLs are sent directly.
		if (localImagePaths.size() == 0) {
			execute(UserApi.updateVerifyPic(pictureAdapter.getRemoteImageUrls(), verifyTitle,
					description), true);
		} else {
			showTextLoading(R.string.request_uploading);
			QiniuUploader.getInstance().uploadImages(localImagePaths, new QiniuUploader.BatchUploadListener() {

				@Override
				public void onUploadFailure(int code, String msg) {
					ToastHelper.showToast(R.string.upload_failed);
					// On failure no update request is sent, so the user stays on the screen with
					// their edits.
					hideLoading();
				}

				@Override
				public void onUploadSuccess(List<String> urls, List<String> blurUrls) {
					hideLoading();
					// Existing remote URLs go first and newly uploaded ones after, which keeps the
					// grid's order.
					List<String> list = new ArrayList<>();
					list.addAll(pictureAdapter.getRemoteImageUrls());
					list.addAll(urls);
					execute(UserApi.updateVerifyPic(list, verifyTitle, description), true);
				}
			});
		}
	}

	@Override
	protected void onDataReceived(String api, Object data) {
		super.onDataReceived(api, data);
		// Responses are told apart by request URL: the update closes the screen, and the fetch
		// fills the form.
		if (api.equals("http://api.app.example/app/u/updateVerifyInfo")) {
			ToastHelper.showToast("修改成功");
			finish();
		} else if (api.equals("http://api.app.example/app/u/getEditVerifyInfo")) {
			UserVerificationResult res = (UserVerificationResult) data;
			fillData(res);
		}
	}

	private void fillData(UserVerificationResult res) {
		// Both fields are set even when empty, so a blank server value still blocks submission
		// until the user types one.
		verifyTitle = res.userVerification.getVerifyTitle();
		description = res.userVerification.getDescription();

		if (!StringUtils.isEmpty(description))
			verifyDescriptionEdit.setText(description);
		if (!StringUtils.isEmpty(verifyTitle))
			verifyTitleEdit.setText(verifyTitle);
		List<String> provePics = res.getProvePic();
		// With no proof pictures, the adapter keeps its current data.
		if (!ListUtils.isNullOrEmpty(provePics)) {

			List<MediaEntry> img = new ArrayList<>();
			for (int i = 0; i < provePics.size(); i++) {
				Image image = new Image();
				image.url = provePics.get(i);
				MediaEntry entry = new MediaEntry(2);
				entry.image = image;
				// The list index is stored as the timestamp to keep entries in server order.
				entry.timeStamp = i;
				img.add(entry);
			}

			// A final entry built with 3 is appended after the picture entries.
			img.add(new MediaEntry(3));

			pictureAdapter.setData(img);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getInputChangeAction() {
		return 1;
	}

	@Override
	protected void onInputChanged() {

	}

	public void getVerifyInfo() {
		execute(UserApi.getVerifyInfo(), true);
	}
}
