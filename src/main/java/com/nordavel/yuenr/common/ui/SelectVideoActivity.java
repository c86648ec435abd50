/*
 * Lists the device's videos from the media store, optionally limited to a maximum duration, and
 * returns the one the user taps. The query runs on a new thread that fills videoFiles, then the UI
 * thread either shows an empty message or hands that same list to the grid adapter. Because the
 * adapter and onItemClick share the list, a grid position maps straight to an entry in videoFiles.
 */
package com.nordavel.yuenr.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoGridAdapter;

/**
 * 选择视频来源界面
 * 
 */
public class SelectVideoActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {
	private int maxDuration;
	private GridView gridView;

	private VideoGridAdapter adapter;

	private List<VideoFile> videoFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value of 0 (also the default when the extra is missing) disables the duration filter
		// in queryVideoFiles.
		maxDuration = this.getIntent().getIntExtra("video_max_duration", 0);
		showTitle(getString(R.string.select_video));
		inflateContent(R.layout.activity_select_video);
		initViews();
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoFiles = new ArrayList<VideoFile>();
				queryVideoFiles();
				SelectVideoActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// This runs on the UI thread, so the adapter is only touched there.
						if (videoFiles == null || videoFiles.isEmpty()) {
							showNoDataWithText(getString(R.string.no_video_label));
						} else {
							adapter.setDataAndNotify(videoFiles);
						}
					}
				});
			}
		}).start();
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new VideoGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same list given to the adapter, so the clicked position indexes the same video.
		VideoFile videoFile = videoFiles.get(position);

		Intent data = new Intent();
		data.putExtra("video_file", videoFile);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * 获得视频文件
	 */
	private void queryVideoFiles() {
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		String[] cols = new String[] { Media._ID, Media.TITLE, Media.DATA, Media.DURATION, Media.SIZE };
		// Rows are sorted by display name, which sets the grid order.
		Cursor cursor = getContentResolver().query(uri, cols, null, null, Media.DISPLAY_NAME);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
				String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
				String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
				int duration = cursor.getInt(cursor.getColumnIndex(Media.DURATION));
				long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
				// With maxDuration 60000, a 90000 duration is skipped and a 30000 one is kept.
				if (maxDuration > 0 && duration > maxDuration) {
					continue;
				}
				VideoFile video = new VideoFile(id, title, path, size, duration);
				videoFiles.add(video);
			} while (cursor.moveToNext());
		}
		// The cursor is closed even when it has no rows.
		if (cursor != null) {
			cursor.close();
		}
	}

}
