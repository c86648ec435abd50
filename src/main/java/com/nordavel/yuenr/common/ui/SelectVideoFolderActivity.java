/*
 * Builds a list of the folders that hold videos, with one entry per parent directory. A new thread
 * queries the media store and fills videoFolders, then the UI thread shows either an empty message
 * or the adapter with that list.
 */
package com.nordavel.yuenr.common.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.common.model.VideoFolder;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.VideoFolderAdapter;

/**
 * 选择视频文件夹界面
 * 
 */
public class SelectVideoFolderActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

	private ListView listView;

	private VideoFolderAdapter adapter;

	private List<VideoFolder> videoFolders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.select_video));
		inflateContent(R.layout.activity_select_video_folder);
		initViews();
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoFolders = new ArrayList<VideoFolder>();
				queryVideoFolders();
				SelectVideoFolderActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (videoFolders == null || videoFolders.isEmpty()) {
							showNoDataWithText(getString(R.string.no_video_folder_label));
						} else {
							adapter.setDataAndNotify(videoFolders);
						}
					}
				});
			}
		}).start();

	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new VideoFolderAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 获得视频文件夹
	 */
	private void queryVideoFolders() {
		Cursor cursor = getContentResolver()
				.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID, Media.TITLE, Media.DURATION,
						Media.DATA, Media.SIZE }, null, null, Media.DATE_MODIFIED + " DESC");

		if (cursor != null && cursor.moveToFirst()) {
			Set<String> set = new HashSet<String>();
			// When external storage is unavailable the root is "", which no parent path matches,
			// so no folder is named "/".
			String rootPath = getYYApplication().externalStorageAvailable ? Environment.getExternalStorageDirectory().getPath() : "";
			do {
				int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
				String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
				String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
				int duration = cursor.getInt(cursor.getColumnIndex(Media.DURATION));
				long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
				File file = new File(path);
				// Unreadable files are skipped before the folder is recorded, so a folder whose
				// newest video is unreadable takes its next readable one.
				if (!file.canRead()) {
					continue;
				}
				VideoFolder folder = new VideoFolder();
				folder.video = new VideoFile(id, title, path, size, duration);
				path = file.getParent();
				// A HashSet of parent paths keeps only the first video seen for each folder.
				if (set.contains(path)) {
					continue;
				}
				set.add(path);
				folder.path = path;
				// The storage root itself is shown as "/"; other folders show their last path
				// segment, so "/a/b/Movies" becomes "Movies".
				folder.name = path.equals(rootPath) ? "/" : path.substring(path.lastIndexOf("/") + 1);
				videoFolders.add(folder);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
