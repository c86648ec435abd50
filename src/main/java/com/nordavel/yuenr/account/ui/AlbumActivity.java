/*
 * Lets the user pick an image from the device's media store. onCreate shows a loading text and
 * starts LoadImagesRunnable on a new thread. queryLocalImages fills imageFiles and setupGridView
 * binds them to the grid. A tap either returns the path to the caller or, when cropping was
 * requested, opens CropImageActivity with request code 1 and relays its "image_file" result.
 */
package com.nordavel.yuenr.account.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumGridAdapter;
import unnamed.LoadImagesRunnable;

public class AlbumActivity extends BaseViewActivity 
		implements AdapterView.OnItemClickListener{

	private boolean needCrop = false; 
	
	private GridView gridView;
	
	private AlbumGridAdapter imageAdapter;

	private List<ImageFile> imageFiles = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set by the launching screen; decides whether a tap returns the path at once or goes
		// through cropping first.
		needCrop = getIntent().getBooleanExtra("is_need_crop_image", false);
		
		setTitleText(getString(R.string.choose_photo));
		inflateContent(R.layout.activity_photo_wall);

		showLoadingAndLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 matches the CropImageActivity launch in onItemClick; the cropped result
		// is passed through unchanged and this screen closes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Serializable imageFile = data.getSerializableExtra("image_file");
			
			Intent intent = new Intent();
			intent.putExtra("image_file", imageFile);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void showLoadingAndLoad() {
		showTextLoading(R.string.loading);
		Thread thread = new Thread(new LoadImagesRunnable(this));
		thread.start();
	}
	
	/**
	 * Newest-modified images come first. If the query returns null or no rows, imageFiles stays
	 * null.
	 */
	public void queryLocalImages() {
		
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA, Media.SIZE },
				null, null, Media.DATE_MODIFIED + " desc");
		if (cursor != null && cursor.getCount() > 0) {
			imageFiles = new ArrayList<ImageFile>();
			while (cursor.moveToNext()) {
				ImageFile f = new ImageFile();
				f.id = cursor.getLong(cursor.getColumnIndex(Media._ID));
				f.Path = cursor.getString(cursor.getColumnIndex(Media.DATA));
				f.size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
				imageFiles.add(f);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Binds whatever queryLocalImages left in imageFiles, which is null when no images were found.
	 */
	public void setupGridView() {
		
		gridView = (GridView) findViewById(R.id.gridview);
		imageAdapter = new AlbumGridAdapter(this, imageFiles);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageFile imageFile = imageAdapter.getItem(position);
		
		// Cropping keeps this screen open until the crop result returns; otherwise the path is
		// returned and the screen closes.
		if(needCrop) {
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("image_local_path", imageFile.Path);
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent();
			intent.putExtra("image_local_path", imageFile.Path);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
