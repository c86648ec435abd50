/*
 * Crops a local image. onCreate reads the path, shows a title with a disabled Next button, and
 * loads the file at screen-short-side size through ImageLoaderHelper, with CropImageLoadListener
 * getting the result. Next is handled by CropNextListener; saveCroppedImage shows a saving text
 * and runs SaveCroppedImageRunnable on a new thread. readExifDegree and rotateBitmapByDegree
 * convert and apply EXIF rotation.
 */
package com.nordavel.yuenr.account.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;

import com.nordavel.lib.view.crop.CropImageView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.io.IOException;

import unnamed.CropImageLoadListener;
import unnamed.CropNextListener;
import unnamed.ImageLoaderHelper;
import unnamed.SaveCroppedImageRunnable;

public class CropImageActivity extends BaseViewActivity {
	
	public CropImageView cropImageView;
	
	public String imagePath;
	
	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imagePath = getIntent().getStringExtra("image_local_path");

		showTitleWithButton(getString(R.string.crop_image_title), getString(R.string.next), new CropNextListener(this));
		// Next starts disabled, so it cannot be pressed while the image is still loading.
		setRightButtonEnabled(false);
		inflateContent(R.layout.activity_crop_image);

		cropImageView = (CropImageView)findViewById(R.id.cropper_view);

		showTextLoading(R.string.loading);
		int screenWidth = getYYApplication().screenShortSide;
		ImageLoaderHelper.getInstance().loadLocalImage("file://" + imagePath, 
				screenWidth, 
				new CropImageLoadListener(this));
	}
	
	public void saveCroppedImage() {
		showTextLoading(R.string.saving);
		new Thread(new SaveCroppedImageRunnable(this)).start();
	}

    @SuppressLint("NewApi")
    private int getBitmapByteCountOf(Bitmap bitmap) {
    	int size = 0;
    	
    	if (Build.VERSION.SDK_INT >= 19) {	// API 19
    		size = bitmap.getAllocationByteCount();
    	} else if (Build.VERSION.SDK_INT >= 12) {	// API 12
    	    size = bitmap.getByteCount();
    	} else {
    	    size = bitmap.getRowBytes() * bitmap.getHeight();
    	}
        
    	return size;
    }

	/**
	 * Maps EXIF orientation to clockwise degrees 90, 180 or 270. Normal, mirrored or missing tags
	 * and an unreadable file all return 0.
	 */
	public int readExifDegree(String path) {

		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
	    			ExifInterface.TAG_ORIENTATION,
	    			ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 0;

	}

	/**
	 * On OutOfMemoryError the original bitmap is returned unrotated. When a new bitmap is made,
	 * the input is recycled, so callers must use only the returned bitmap.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Bitmap	rotated_bitmap = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		
		try {
			rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, 
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch(OutOfMemoryError e) {
			
		}

		if(rotated_bitmap == null) {
			rotated_bitmap = bitmap;
		}
		// createBitmap can return the source itself, so this check keeps the returned bitmap from
		// being recycled.
		if (bitmap != rotated_bitmap) {
			bitmap.recycle();
		}
		
		return rotated_bitmap;
	}

}
