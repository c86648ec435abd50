/*
 * Lets the user pick a video from the device's external media store and hands it back to the
 * calling screen. onCreate starts a background thread running VideoLoadTask, and the static
 * helpers expose the private list, query and grid setup to outside code. videoFiles must be
 * assigned before queryVideos or initGridView runs, since both use it without a null check. A tap
 * returns the chosen VideoFile with RESULT_OK unless it is over the size limit.
 */
package com.nordavel.yuenr.account.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.VideoFile;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.List;

import unnamed.ToastHelper;
import unnamed.VideoGridAdapter;
import unnamed.VideoLoadTask;

/**
 * 选择视频界面
 * 
 */
public class SelectVideoActivity extends BaseViewActivity implements
		OnItemClickListener {

	private GridView videoGrid;// 视频显示控件
	private VideoGridAdapter adapter;// 适配器
	private List<VideoFile> videoFiles;// 视频文件集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b(getString(2131100559));
		i(2130903119);// 布局
		new Thread(new VideoLoadTask(this)).start();
	}

	/**
	 * 扫描所有视频资源
	 */
	private void queryVideos() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Video.Media.DISPLAY_NAME);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int id = cursor
						.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
				String title = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.TITLE));
				String url = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				int duration = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Video.Media.DURATION));
				long rawSize = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Video.Media.SIZE));
				// Clamps the 64-bit size so the cast cannot wrap: a 3,000,000,000-byte file
				// becomes 2,147,483,647, which still fails the limit check in onItemClick.
				int size = (int) Math.min(rawSize, Integer.MAX_VALUE);
				// Builds the thumbnail URI from the row id, so id 42 gives a path ending in /42.
				String thumbPath = "content://media/external/video/media/" + id;
				VideoFile video = new VideoFile(id, title, url, size, duration,
						thumbPath);
				videoFiles.add(video);
			} while (cursor.moveToNext());
		}
		// Closes the cursor also when the query found no rows.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 加载视频加载的gridView
	 */
	private void initGridView() {
		videoGrid = (GridView) findViewById(R.id.select_video_gv);
		adapter = new VideoGridAdapter(this, videoFiles);
		videoGrid.setAdapter(adapter);
		videoGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes the same list the adapter was built from.
		VideoFile videoFile = videoFiles.get(position);
		// 20971520 is 20 × 1024 × 1024 bytes; a file of exactly that size is accepted.
		if (videoFile.size > 20971520) {// 视频不能超过20m
			ToastHelper.showToast(2131100828);
		} else {
			Intent intent = new Intent();
			intent.putExtra("video_file", videoFile);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Replaces the list reference and returns the list that was passed in.
	 */
	public static List setVideoFiles(SelectVideoActivity activity, List videoFileList){
		activity.videoFiles = videoFileList;
		return videoFileList;
	}
	public static void loadVideos(SelectVideoActivity activity){
		activity.queryVideos();
	}
	public static void setupGridView(SelectVideoActivity activity){
		activity.initGridView();
	}
	

}
