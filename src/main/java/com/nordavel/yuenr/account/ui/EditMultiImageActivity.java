/*
 * Shows a swipeable gallery of images and, depending on how it was started, lets the user delete
 * images or save the current one to external storage. editImages opens it with a delete button in
 * the title; deleted ids collect in a set that is returned as the result when the screen closes.
 * showImages opens it with the right button hidden, so saving is reached through a long press.
 * Saving downloads the image on a background task and reports success or failure through a Handler
 * on the main thread, which also asks the media scanner to index the new file.
 */
package com.nordavel.yuenr.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.adapter.UriPagerAdapter;
import com.nordavel.yuenr.common.model.ViewImage;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.GalleryViewPager;
import com.nordavel.yuenr.view.TouchImageView;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DeviceUtils;
import unnamed.DialogHelper;
import unnamed.HttpUtils;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastHelper;

public class EditMultiImageActivity extends BaseViewActivity {

	/**
	 * Message codes sent from the download callback to the handler.
	 */
	private static final int SAVE_IMAGE_SUCCESS = 1002;
	private static final int SAVE_IMAGE_FAILED = 1003;
	private List<ViewImage> images;

	private GalleryViewPager pager;
	private UriPagerAdapter pagerAdapter;
	private int currentIndex;

	private boolean showDeleteButton;
	/**
	 * Ids removed in delete mode, returned to the caller as the result extra.
	 */
	private Set<Long> deletedImageIds = new HashSet<Long>();

	private TouchImageClickListener touchClickListener = new TouchImageClickListener();
	/**
	 * Created along with the activity, so it uses the main thread's looper and shows its toasts
	 * there even though downloads finish on a worker thread.
	 */
	private Handler handler = new SaveImageHandler();

	/**
	 * Static, so it holds no reference to the activity; it broadcasts through the application
	 * instance instead.
	 */
	static class SaveImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_IMAGE_SUCCESS:
				ToastHelper.showToast(R.string.pic_save_success);
				String fileName = msg.getData().getString("fileabsolutepath");
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The scan broadcast makes the saved file visible to gallery apps.
				Uri uri = Uri.parse("file://" + fileName);
				intent.setData(uri);
				YYApplication.getInstance().sendBroadcast(intent);
				break;
			case SAVE_IMAGE_FAILED:
				ToastHelper.showToast(R.string.pic_save_failed);
				break;
			}
			super.handleMessage(msg);
		}
	}

	public void setTouchImageViewClickListener(TouchImageClickListener touchImageViewClickListener) {
		this.touchClickListener = touchImageViewClickListener;
	}

	public TouchImageClickListener getTouchImageViewClickListener() {
		return touchClickListener;
	}

	public static void showImages(Activity context, List<ViewImage> images, int currentIndex) {
		Intent intent = new Intent(context, EditMultiImageActivity.class);
		intent.putExtra("image_list", (Serializable) images);
		intent.putExtra("current_image_index", currentIndex);
		context.startActivity(intent);
	}

	/**
	 * The result goes to the fragment's onActivityResult.
	 */
	public static void editImages(Fragment fragment, List<ViewImage> images, int currentIndex, int requestCode) {
		Intent intent = new Intent(fragment.getContext(), EditMultiImageActivity.class);
		intent.putExtra("image_list", (Serializable) images);
		intent.putExtra("current_image_index", currentIndex);
		intent.putExtra("is_show_title_delete_button", true);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		inflateContent(R.layout.activity_edit_multi_image);
		initPager();

		// The title shows a 1-based position; for example, index 2 of 5 images reads 3/5.
		showTitleWithTextButton((currentIndex + 1) + "/" + images.size(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWithResult();
					}
				}, getString(showDeleteButton ? R.string.delete : R.string.save), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showDeleteButton) {
							// The current page's id is recorded before its entry is removed from
							// the adapter's list.
							int position = pager.getCurrentItem();
							deletedImageIds.add(pagerAdapter.getUris().get(position).id);
							pagerAdapter.getUris().remove(position);
							pagerAdapter.notifyDataSetChanged();

							// Deleting the last image ends the screen at once and returns the
							// deleted ids.
							if (pagerAdapter.getCount() == 0) {
								Intent intent = new Intent();
								intent.putExtra("deleted_image_id_set", (Serializable) deletedImageIds);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								setTitleText((pager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
							}
						} else {
							ViewImage image = images.get(pager.getCurrentItem());
							saveImage(image.uri);
						}
					}
				});

		setRightButtonVisibility(showDeleteButton ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * With no deletions no result is set, so the caller receives RESULT_CANCELED.
	 */
	private void finishWithResult() {
		if (!deletedImageIds.isEmpty()) {
			Intent intent = new Intent();
			intent.putExtra("deleted_image_id_set", (Serializable) deletedImageIds);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void initPager() {
		pager = (GalleryViewPager) findViewById(R.id.gallery);
		pagerAdapter = new UriPagerAdapter(this, images);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new PageChangeListener());
		// Keeps up to three pages on each side of the current one in memory.
		pager.setOffscreenPageLimit(3);
		// Index 0 is the pager's default, so only later indexes need setting.
		if (currentIndex > 0) {
			pager.setCurrentItem(currentIndex);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		images = (List<ViewImage>) intent.getSerializableExtra("image_list");
		currentIndex = intent.getIntExtra("current_image_index", 0);
		showDeleteButton = intent.getBooleanExtra("is_show_title_delete_button", false);
	}

	private void saveImage(final String url) {
		// Both checks must pass; otherwise a toast says there is no card to save to.
		if (DeviceUtils.isSdCardExist() && DeviceUtils.isSdCardSpaceEnough()) {
			final File fileDir = new File(Environment.getExternalStorageDirectory(), "DCIM/app");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The name comes from the URL, so the same image maps to the same file; an existing
			// file counts as already saved and is not downloaded again.
			final String fileNameStr = StringUtils.getImageFileNameFromUrl(url);
			final File savedFile = new File(fileDir, fileNameStr);
			if (!savedFile.exists()) {
				TaskExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						// The download runs off the main thread; its callback posts to the handler
						// instead of touching views.
						HttpUtils.downloadFile(url, savedFile, new DownloadCallback(savedFile.getAbsolutePath(), fileNameStr));
					}
				});
			} else {
				ToastHelper.showToast(R.string.pic_save_success);
			}
		} else {
			// 无SD卡，保存失败
			ToastHelper.showToast(R.string.no_sdcard_to_save_image);
		}
	}

	class DownloadCallback implements HttpUtils.DownloadCallback {

		private String fileName;
		private String filePath;

		public DownloadCallback(String filePath, String fileName) {
			this.filePath = filePath;
			this.fileName = fileName;
		}

		@Override
		public void onProgress(int p) {

		}

		@Override
		public void OnSuccess() {
			// The path travels in the message bundle so the handler can scan the file; the file
			// name is also added but the handler reads only the path.
			Message msg = Message.obtain();
			msg.what = SAVE_IMAGE_SUCCESS;
			Bundle b = new Bundle();
			b.putString("fileabsolutepath", filePath);
			b.putString("filename", fileName);
			msg.setData(b);
			handler.sendMessage(msg);
		}

		@Override
		public void onFail() {
			handler.sendEmptyMessage(SAVE_IMAGE_FAILED);
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the title counter in step with swipes.
			setTitleText((pos + 1) + "/" + pagerAdapter.getCount());
		}
	}

	/**
	 * Only a long press does anything: it offers to save the current page's image.
	 */
	public class TouchImageClickListener implements TouchImageView.OnTouchClickListener {

		TouchImageClickListener() {
		}

		@Override
		public void onClick() {
		}

		@Override
		public void onLongClick() {
			DialogHelper.showImageSaveDialog(EditMultiImageActivity.this, new DialogHelper.ImageSaveListener() {

				@Override
				public void onSaveClick() {
					ViewImage image = images.get(pager.getCurrentItem());
					saveImage(image.uri);
				}

				@Override
				public void onCancelClick() {
				}
			});
		}
	}
}
