/*
 * Returns a picked image to the caller, optionally through a crop step. The intent extras say
 * whether to crop and which image type to use. cropOrReturnImage either starts CropImageActivity
 * with request code 8193 or returns the ImageFile directly. onActivityResult forwards a successful
 * crop's ImageFile the same way and finishes.
 */
package com.nordavel.yuenr.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.ui.CropImageActivity;

public abstract class BaseCropImageActivity extends BaseViewActivity {

	/**
	 * Read from the is_need_crop_image extra in onCreate; false when the extra is absent.
	 */
	public boolean needCropImage = false;
	private int imageType = 0;

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// image_type defaults to 0 and is only forwarded to the crop screen.
		imageType = intent.getIntExtra("image_type", 0);
		needCropImage = intent.getBooleanExtra("is_need_crop_image", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed crop matches neither condition, so this screen stays open with no
		// result set.
		if (requestCode == 8193
				&& resultCode == RESULT_OK) {
			ImageFile imageFile = (ImageFile) data
					.getSerializableExtra("image_file");
			Intent intent = new Intent();
			intent.putExtra("image_file", imageFile);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 处理图片，如果需要裁剪则跳转到 CropImageActivity， 如果不需要，则直接设置intent中的参数并finish。
	 */
	public void cropOrReturnImage(ImageFile imageFile) {
		// handle crop image
		if (needCropImage) {
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("image_local_path", imageFile.Path);
			intent.putExtra("image_type", imageType);
			startActivityForResult(intent, 8193);
		} else {
			Intent intent = new Intent();
			intent.putExtra("image_file", imageFile);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
