/*
 * Builds the form for publishing a service or an activity from one fragment per section container,
 * all created from the `service` object, which every pick and edit updates. A subclass must set
 * `service` before this class's onCreate runs, because initViews reads it to choose the activity
 * or ordinary layout. Preview and start both refuse to go on while the info, cover or extra-info
 * fragment reports an empty field. Start runs an upload chain of cover, then gallery images, then
 * video, each step calling the next on success, and ends in the subclass's submitService. Any
 * upload failure shows a toast and hides the loading indicator, which ends the chain.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.fragment.ActivityInfoFragment;
import com.nordavel.yuenr.account.ui.fragment.BaseServiceFragment;
import com.nordavel.yuenr.account.ui.fragment.ServiceCoverFragment;
import com.nordavel.yuenr.account.ui.fragment.ServiceExtraInfoFragment;
import com.nordavel.yuenr.account.ui.fragment.ServiceInfoFragment;
import com.nordavel.yuenr.account.ui.fragment.ServiceMediaFragment;
import com.nordavel.yuenr.account.ui.fragment.ServiceTypeFragment;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;

import java.util.Iterator;
import java.util.List;

import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.QiniuUploader;
import unnamed.ViewHelper;

public abstract class BasePublishServiceActivity extends BaseMultimediaActivity
		implements View.OnClickListener, ServiceCoverFragment.OnAddCoverListener,
		ServiceMediaFragment.OnAddVideoListener, ServiceTypeFragment.OnClickServiceTypeListener {
	
	// （activity和普通服务的）页面中view的id顺序
	private static final int[] pageViewIds = { R.id.service_type, R.id.service_info, R.id.service_cover, R.id.service_media, R.id.service_extra_info };
	/**
	 * Only these three sections are checked by hasEmptyInfo; the type and media sections are never
	 * checked, while pageViewIds is used to refresh every section in applyService.
	 */
	private static final int[] checkViewIds = { R.id.service_info, R.id.service_cover, R.id.service_extra_info };

	private View rootView;
	
	/**
	 * Every fragment is built from this object; the image and video callbacks write local file
	 * paths into it, and the upload chain reads them back.
	 */
	protected Service service;
	
	protected String uploadedCoverUrl;// 封面图
	protected List<String> uploadedImageUrls; // 服务图片
	protected String uploadedVideoUrl;// 服务视频

	/**
	 * The URL the uploader returns for the video, stored next to its key in uploadedVideoUrl.
	 */
	protected String uploadedVideoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_base_publish_service);
		// Runs after the content is inflated, because initViews looks up the root view and the
		// fragment containers.
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		rootView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview:// 预览
			if (hasEmptyInfo())
				return;
			PreviewSkillActivity.previewService(this, service);
			break;
			
		case R.id.start:// 开始
			if (hasEmptyInfo())
				return;
			startPublish();
			break;
		}
	}

	@Override
	public void chooseServiceType(ServiceTypeFragment.ServiceType type) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		switch (type) {
		case POST:
		case ONLINE:
		case ONSITE:
		case TOSHOP:
			// For the four ordinary types an existing ServiceInfoFragment is kept and refreshed;
			// it is replaced only when the slot holds something else, such as an
			// ActivityInfoFragment. ACTIVITY always installs a new fragment.
			Fragment fragment = fManager.findFragmentById(R.id.service_info);
			if (fragment instanceof ServiceInfoFragment)
				((ServiceInfoFragment) fragment).updateView();
			else
				fTransaction.replace(R.id.service_info, ServiceInfoFragment.newInstance(service))
						.commit();
			break;
			
		case ACTIVITY:
			fTransaction.replace(R.id.service_info, ActivityInfoFragment.newInstance(service))
					.commit();
			break;
		}
		
		// Cover and extra info are refreshed after any type change, since they read the same
		// service; each found fragment is cast to BaseServiceFragment.
		int[] frags = { R.id.service_cover, R.id.service_extra_info };
		for (int id : frags) {
			Fragment fragment = fManager.findFragmentById(id);
			if (fragment != null)
				((BaseServiceFragment) fragment).updateView();
		}
	}
	
	@Override
	public void addCover() {
		showSelectPictureDialog(3);
	}

	@Override
	protected void onImageCropped(ImageFile imgFile) {
		super.onImageCropped(imgFile);
		// A null file or empty path leaves the current cover alone. Otherwise the local path is
		// stored, and uploadCoverImage uploads it later because it is not an http URL.
		if (imgFile == null || StringUtils.isEmpty(imgFile.Path))
			return;
		
		service.skillImageUrl = imgFile.Path;
		ServiceCoverFragment fragment = (ServiceCoverFragment) getSupportFragmentManager()
				.findFragmentById(R.id.service_cover);
		fragment.updateView();
	}
	
	@Override
	public void addVideo() {
		selectVideoDefault();
	}
	
	@Override
	protected void onVideoSelected(VideoFile videoFile) {
		super.onVideoSelected(videoFile);
		if (videoFile == null)
			return;
		
		// The local path stays in videoUrl until uploadVideo replaces it with an uploaded key.
		service.videoUrl = videoFile.path;
		ServiceMediaFragment fragment = (ServiceMediaFragment) getSupportFragmentManager()
				.findFragmentById(R.id.service_media);
		fragment.updateView(videoFile);
	}

	private void initViews() {
		rootView = ViewHelper.findViewById(this, R.id.root);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Activity mode installs no type fragment, and its container is hidden below. All
		// replacements are committed together in one transaction.
		if (service.isActivity()) {
			Fragment fragment = ActivityInfoFragment.newInstance(service);
			fragmentTransaction.replace(R.id.service_info, fragment);
		} else {
			fragmentTransaction.replace(R.id.service_type,
					ServiceTypeFragment.newInstance(service));
			fragmentTransaction.replace(R.id.service_info,
					ServiceInfoFragment.newInstance(service));
		}

		fragmentTransaction.replace(R.id.service_cover, ServiceCoverFragment.newInstance(service));
		fragmentTransaction.replace(R.id.service_media, ServiceMediaFragment.newInstance(service));
		fragmentTransaction.replace(R.id.service_extra_info, ServiceExtraInfoFragment.newInstance(service));
		fragmentTransaction.commit();

		findViewById(R.id.service_type).setVisibility(
				service.isActivity() ? View.GONE : View.VISIBLE);

		findViewById(R.id.preview).setOnClickListener(this);
		findViewById(R.id.start).setOnClickListener(this);
	}

	/**
	 * Stops at the first section that reports an empty field. The cast assumes all three
	 * containers hold a BaseServiceFragment.
	 */
	private boolean hasEmptyInfo() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		for (int id : checkViewIds) {
			BaseServiceFragment fragment = (BaseServiceFragment) fragmentManager.findFragmentById(id);
			if (fragment.checkEmpty())
				return true;
		}
		return false;
	}
	
	protected void applyService(Service service) {
		// The data is copied into the existing object instead of reassigning the field. In
		// activity mode the type slot holds no fragment, so the resulting NullPointerException is
		// caught and the remaining sections still refresh.
		this.service.copy(service);
		FragmentManager fragmentManager = getSupportFragmentManager();
		for (int id : pageViewIds) {
			try {
				BaseServiceFragment fragment = (BaseServiceFragment) fragmentManager.findFragmentById(id);
				fragment.updateView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when any field the user can fill holds a value. The address counts only for TOSHOP or
	 * ACTIVITY, and the start or end time only for ACTIVITY. For example, an ONLINE service whose
	 * only value is an address returns false.
	 */
	protected boolean hasDraftContent() {
		return (service.placeType == ServiceTypeFragment.ServiceType.TOSHOP.getValue() && service.userAddress != null)
				|| !StringUtils.isEmpty(service.skillName)
				|| service.categoryId > 0
				|| (service.skillTags != null && !service.skillTags.isEmpty())
				|| (service.priceSets != null && !service.priceSets.isEmpty())
				|| !StringUtils.isEmpty(service.skillImageUrl)
				|| (service.imageUrls != null && !service.imageUrls.isEmpty())
				|| !StringUtils.isEmpty(service.videoUrl)
				|| !StringUtils.isEmpty(service.description)
				|| !StringUtils.isEmpty(service.deadline)
				|| (service.placeType == ServiceTypeFragment.ServiceType.ACTIVITY.getValue()
					&& (service.userAddress != null
						|| !StringUtils.isEmpty(service.startTime)
						|| !StringUtils.isEmpty(service.endTime)));
	}

	/*-****************************-*\
	    		服务发布处理
	\*-****************************-*/

	protected abstract void submitService();
	
	/**
	 * The loading indicator stays up on success; only failure callbacks hide it here.
	 */
	protected void startPublish() {
		showTextLoading(R.string.request_uploading);
		uploadCoverImage();
	}
	
	private void uploadCoverImage() {
		// 已经是url的情况，比如修改的时候
		if (StringUtils.isHttpUrl(service.skillImageUrl)) {
			uploadGalleryImages();
			return;
		}
		
		QiniuUploader.getInstance().uploadImage(service.skillImageUrl,
				new QiniuUploader.UploadCallback() {

					@Override
					public void onUploadFailure(int errorCode, String msg) {
						ToastHelper.showToast(R.string.msg_upload_image_failed);
						hideLoading();
					}

					@Override
					public void onUploadSuccess(String resultKey, String url) {
						// The result key, not the URL, is kept for submission.
						uploadedCoverUrl = resultKey;
						uploadGalleryImages();
					}
				});
	}

	private void uploadGalleryImages() {
		// Expects imageUrls to be non-null.
		if (service.imageUrls.isEmpty()) {
			uploadVideo();
			return;
		}
		
		int imgCount = service.imageUrls.size();
		Iterator<String> iterator = service.imageUrls.iterator();
		int count = 0;
		// 跳过开头已经是url的图片
		while (iterator.hasNext() && StringUtils.isHttpUrl(iterator.next()))
			count++;
		if (count == imgCount) {
			uploadVideo();
			return;
		}
		
		QiniuUploader.getInstance().uploadImages(service.imageUrls.subList(count, imgCount),
				new QiniuUploader.BatchUploadListener() {

					@Override
					public void onUploadFailure(int errorCode, String msg) {
						ToastHelper.showToast(R.string.msg_upload_image_failed);
						hideLoading();
					}

					@Override
					public void onUploadSuccess(List<String> resultKeys,
							List<String> results) {
						// Holds keys only for the uploaded sublist, not for the skipped leading
						// URLs.
						uploadedImageUrls = resultKeys;
						uploadVideo();
					}
				});
	}

	private void uploadVideo() {
		// With no video, or one already at an http URL, submission happens without uploading.
		if (StringUtils.isEmpty(service.videoUrl) || StringUtils.isHttpUrl(service.videoUrl)) {
			submitService();
			return;
		}
		
		// An explicit key built from the "skill" prefix and ".mp4" suffix is passed to the
		// uploader.
		String resultkey = QiniuUploader.getKey("skill", ".mp4");
		QiniuUploader.getInstance().uploadFile(service.videoUrl, resultkey,
				new QiniuUploader.UploadCallback() {

					@Override
					public void onUploadFailure(int errorCode, String msg) {
						ToastHelper.showToast(R.string.msg_upload_video_failed);
						hideLoading();
					}

					@Override
					public void onUploadSuccess(String resultKey, String url) {
						uploadedVideoUrl = resultKey;
						uploadedVideoPath = url;
						submitService();
					}
				});
	}

}
