/*
 * Full-screen camera capture. The buttons close the screen, switch camera or take a picture;
 * taking one passes this as the listener, so the captured bytes arrive in onCameraResult. That
 * shows a saving text and runs ProcessPhotoRunnable on a new thread. When a crop screen returns
 * with request code 1, its ImageFile is relayed to the caller and this screen closes.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.lib.view.camera.CameraContainer;
import com.nordavel.lib.view.camera.CameraContainer.OnCameraResultListener;
import com.nordavel.lib.view.camera.CameraView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.ProcessPhotoRunnable;

public class CameraActivity extends BaseViewActivity implements
		View.OnClickListener, OnCameraResultListener {

	private CameraContainer cameraContainer;
    /**
     * Public and read from the launching intent, so code given this activity, such as
     * ProcessPhotoRunnable, can see whether cropping was requested.
     */
    public boolean needCrop = false;
	
	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		needCrop = getIntent().getBooleanExtra("is_need_crop_image", false);
		
		inflateContent(R.layout.activity_camera);

		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1 && resultCode == RESULT_OK) {
			
			ImageFile imageFile = (ImageFile)data.getSerializableExtra("image_file");
			
			Intent intent = new Intent();
			intent.putExtra("image_file", imageFile);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void initViews() {

		cameraContainer = (CameraContainer) findViewById(R.id.camera_container);
		
		findViewById(R.id.camera_close).setOnClickListener(this);
		findViewById(R.id.camera_rotate).setOnClickListener(this);
		findViewById(R.id.camera_take).setOnClickListener(this);
		
		// Every session starts with flash off.
		cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.camera_close:
			finish();
			break;
		case R.id.camera_rotate:
			cameraContainer.switchCamera();
			break;
		case R.id.camera_take:
			cameraContainer.startCamera(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCameraResult(byte[] data) {
		showTextLoading(R.string.saving);
		// Photo bytes are handled off the UI thread while the saving text is shown.
		Thread thread = new Thread(new ProcessPhotoRunnable(this, data));
		thread.start();
	}
}
