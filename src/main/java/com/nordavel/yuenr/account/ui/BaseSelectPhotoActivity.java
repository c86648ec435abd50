/*
 * Base screen for choosing a photo by camera or album. startCamera and startAlbum record needCrop
 * and launch CameraActivity (12289) or AlbumActivity (12290) with the same flag. onActivityResult
 * reads needCrop to pick which extra to read and calls onPhotoPicked or onPathPicked, which
 * subclasses override. showPictureDialog passes this as the listener, so its choices arrive at
 * onCameraClick or onAlbumClick, both of which ask for cropping.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;

import com.nordavel.yuenr.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;

import unnamed.DialogHelper;
import unnamed.DialogHelper.PictureSelectListener;

/**
 * 方便选取照片时使用
 */
public abstract class BaseSelectPhotoActivity extends BaseLoginActivity implements PictureSelectListener {

	private String pendingPath = null;
	/**
	 * Shared between launch and result: onActivityResult trusts it to match the flag sent with the
	 * request.
	 */
	private boolean needCrop = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// 12289: camera, 12290: album
			if(requestCode == 12289 
					|| requestCode == 12290) {
				
				// With cropping the result carries a serialized ImageFile under "image_file";
				// without it only a path under "image_local_path".
				if(needCrop) {
					ImageFile imageFile = (ImageFile)data.getSerializableExtra("image_file");
					onPhotoPicked(imageFile);
				} else {
					String imagePath = data.getStringExtra("image_local_path");
					onPathPicked(imagePath);
				}
			}
		}
	}
	

	@Override
	public void onCameraClick() {
		startCamera(true);
	}

	@Override
	public void onAlbumClick() {
		startAlbum(true);
	}
	
	/**
	 * 需要处理拍下来的图片时调用该函数。
	 * @param isNeedCrop 是否需要裁剪照片
	 * */
	public void startCamera(boolean isNeedCrop) {
		needCrop = isNeedCrop;
		Intent intent = new Intent(BaseSelectPhotoActivity.this, CameraActivity.class);
		intent.putExtra("is_need_crop_image", needCrop);
		startActivityForResult(intent, 12289);
	}
	
	/**
	 * 需要处理选择的图片时调用该函数。
	 * @param isNeedCrop 是否需要裁剪照片
	 * */
	public void startAlbum(boolean isNeedCrop) {
		needCrop = isNeedCrop;
		Intent intent = new Intent(BaseSelectPhotoActivity.this, AlbumActivity.class);
		intent.putExtra("is_need_crop_image", needCrop);
		startActivityForResult(intent, 12290);
	}
	
	public void showPictureDialog() {
		DialogHelper.showSelectPictureDialog(this, this);
	}


	/**
	 * 需要处理从相机或者相册选择的需要裁剪过的图片时，调用该函数。
	 * @param photo 裁剪后的ImageFile实例
	 * */
	protected void onPhotoPicked(ImageFile photo) {
		
	}


	/**
	 * 需要处理从相机或者相册选择的未经裁剪过的图片时，调用该函数。
	 * @param localPath 图片本地路径
	 * */
	public void onPathPicked(String localPath) {
		
	}
}
