/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, introduction,
 * education, work, awards, avatar, background picture, a video and a photo wall. onCreate requests
 * basic info, and showUserInfo renders the reply into text fields, three row containers and a
 * media grid. Edits open child screens for a result, and onActivityResult applies each result to
 * both the in-memory list and its row. Images are uploaded first and then sent to a UserApi call,
 * and each reply is handled in onDataReceived by its request URL. Video completion arrives as a
 * broadcast caught by a receiver registered in onStart and unregistered in onStop.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Education;
import com.nordavel.yuenr.account.model.Employment;
import com.nordavel.yuenr.account.model.Honor;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.common.model.ViewImage;
import com.nordavel.yuenr.common.ui.MultiAlbumActivity;
import com.nordavel.yuenr.service.UploadVideoService;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import unnamed.BackgroundResult;
import unnamed.BaseResponse;
import unnamed.SelectDialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.MediaAdapter;
import unnamed.MediaItem;
import unnamed.OnItemClickListener;
import unnamed.ProfileImageHolder;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;

/**
 * 我的账户个人信息编辑类
 */
public class MyAccountActivity extends BaseMultimediaActivity implements View.OnClickListener, OnItemClickListener {

	/**
	 * onActivityResult switches on these codes, so each value must differ from every other one in
	 * this group.
	 */
	private static final int REQUEST_CODE_ADD_EDUCATION = 16385;
	private static final int REQUEST_CODE_ADD_WORK = 16386;
	private static final int REQUEST_CODE_ADD_AWARD = 16387;
	private static final int REQUEST_CODE_EDIT_EDUCATION = 16388;
	private static final int REQUEST_CODE_EDIT_WORK = 16389;
	private static final int REQUEST_CODE_EDIT_AWARD = 16390;
	private static final int REQUEST_CODE_EDIT_ADDRESS = 16391;
	private static final int REQUEST_CODE_EDIT_NICKNAME = 16392;
	private static final int REQUEST_CODE_EDIT_INTRODUCTION = 16393;
	private static final int REQUEST_CODE_EDIT_GENDER = 16400;
	private static final int REQUEST_CODE_VIEW_IMAGES = 16403;
	private static final int REQUEST_CODE_DELETE_VIDEO = 16404;
	private static final int REQUEST_CODE_CHOOSE_IMAGES = 16407;

	/**
	 * Set when an existing row is tapped and read by the EDIT_* result branches. selectedIndex is
	 * the row's child index, which equals its position in the matching list because rows are
	 * inserted in list order ahead of each container's two trailing children.
	 */
	private View selectedItemView;
	private TextView selectedTitleText, selectedContentText;
	private int selectedIndex;
	private RelativeLayout addEducationLayout, addWorkLayout, addAwardLayout,
			nicknameLayout, introductionLayout, genderLayout, birthdayLayout;
	private LinearLayout educationContainer, workContainer, awardContainer;
	private TextView introductionText, phoneText, birthdayText, nicknameText,
			genderText;
	private ImageView backgroundImage, avatarImage;

	/**
	 * Photos picked from the album. A non-null value also tells the updateBackgroundPic reply
	 * branch to re-read the user info.
	 */
	private List<ImageFile> selectedImages;
	/**
	 * Last cropped image. pendingImageTarget copies pickTarget at crop time (3 background,
	 * otherwise avatar), so a later tap cannot change which slot the file is shown in.
	 */
	private ImageFile pendingImage;
	private List<String> imagePaths = new ArrayList<String>();
	private List<MediaItem> mediaItems = new ArrayList<MediaItem>();
	private List<Education> educations = new ArrayList<Education>();
	private List<Employment> employments = new ArrayList<Employment>();
	private List<Honor> honors = new ArrayList<Honor>();
	private User user;
	private String[] educationTypes;
	private UploadVideoReceiver uploadVideoReceiver;
	private MediaAdapter mediaAdapter;
	private VideoFile pendingVideo;
	/**
	 * Ids sent in the last delete request, kept so the delImage reply removes exactly those grid
	 * items.
	 */
	private Set<Long> deletedImageIds;
	/**
	 * Birthday sent in the last update request. It is copied into user only when the reply
	 * succeeds.
	 */
	private String pendingBirthday;
	/**
	 * Set by taps on the background (3) or the avatar (4), and read when the crop callback
	 * arrives.
	 */
	private int pickTarget;
	private int pendingImageTarget;

	public class UploadVideoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// A missing extra defaults to 2 and is treated as failure. Any other value counts as
			// success.
			int uploadState = data.getIntExtra("upload_video_state", 2);
			// On failure the slot goes back to a plain add item. On success it becomes an add item
			// with processing set, so a tap on it shows the processing toast.
			if (uploadState == 2) {
				ToastHelper.showToast(R.string.video_upload_fail);
				user.videoState = 0;
				MediaItem videoItem = new MediaItem(2, 1);
				mediaItems.set(1, videoItem);
			} else {
				ToastHelper.showToast(R.string.video_upload_success);
				user.videoState = 1;
				MediaItem videoItem = new MediaItem(2, 1);
				videoItem.processing = true;
				mediaItems.set(1, videoItem);
			}
			mediaAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This starts as the application's shared user object, so changes made here are visible
		// through getYYApplication().currentUser until that field is replaced.
		user = getYYApplication().currentUser;
		showTitleWithBack(getString(R.string.my_account),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
		inflateContent(R.layout.activity_my_account);
		educationTypes = getResources().getStringArray(R.array.education_array);
		initViews();
		// Creates the three fixed media slots (avatar, video, add-photo). updateMediaItems calls
		// set(0) and set(1), and those calls need the slots to exist first.
		initMediaItems();
		// The media grid has four columns. It is backed by mediaItems, so every change to that
		// list needs a notifyDataSetChanged afterwards.
		RecyclerView mediaList = (RecyclerView) findViewById(R.id.media_list);
		mediaList.setLayoutManager(new GridLayoutManager(this, 4));
		mediaList.setAdapter(mediaAdapter = new MediaAdapter(this, mediaItems));
		mediaAdapter.setOnItemClickListener(this);
		requestUserInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The same receiver instance is reused across start and stop cycles. Broadcasts are
		// received only between onStart and onStop.
		if (uploadVideoReceiver == null) {
			uploadVideoReceiver = new UploadVideoReceiver();
		}
		IntentFilter filter = new IntentFilter("com.nordavel.yuenr.action.upload_video_finish");
		registerReceiver(uploadVideoReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (uploadVideoReceiver != null) {
			unregisterReceiver(uploadVideoReceiver);
		}
	}

	/**
	 * 图片选择完成回调
	 */
	@Override
	protected void onImageCropped(ImageFile image) {
		// Shows the local file at once while the upload runs, so the user sees the new picture
		// before the server confirms it.
		pendingImage = image;
		pendingImageTarget = pickTarget;
		if (pickTarget == 3) {
			uploadBackgroundImage();
			ImageLoaderHelper.getInstance().displayImage(backgroundImage,
					"file://" + image.Path, R.drawable.default_background);
		} else {
			uploadAvatar();
			ImageLoaderHelper.getInstance().displaySmallImage(avatarImage,
					"file://" + image.Path, R.drawable.icon_user_default_avatar);
		}
	}

	/**
	 * Uploads all paths as one batch, then sends the resulting URLs as a JSON array to
	 * UserApi.uploadPhotos. On failure only a toast is shown and no server call is made.
	 */
	private void uploadSelectedImages(List<String> imagePaths) {
		showTextLoading(R.string.request_uploading);
		QiniuUploader.getInstance().uploadImages(imagePaths,
				new QiniuUploader.BatchUploadListener() {

					@Override
					public void onUploadSuccess(List<String> urls,
							List<String> keys) {
						hideLoading();
						execute(
								UserApi.uploadPhotos(JSON.toJSONString(urls)),
								false);
					}

					@Override
					public void onUploadFailure(int errorCode,
							String errorMessage) {
						ToastHelper.showToast(R.string.upload_failed);
						hideLoading();
					}
				});
	}

	/**
	 * 初始化控件并设置点击监听
	 */
	private void initViews() {
		educationContainer = (LinearLayout) findViewById(R.id.layout_education_information);
		workContainer = (LinearLayout) findViewById(R.id.layout_work_information);
		awardContainer = (LinearLayout) findViewById(R.id.layout_award_information);
		addEducationLayout = (RelativeLayout) findViewById(R.id.layout_add_education);
		addWorkLayout = (RelativeLayout) findViewById(R.id.layout_add_work);
		addAwardLayout = (RelativeLayout) findViewById(R.id.layout_add_award);
		nicknameLayout = (RelativeLayout) findViewById(R.id.layout_nickname);
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		introductionLayout = (RelativeLayout) findViewById(R.id.layout_introduction);
		introductionText = (TextView) findViewById(R.id.introduction_text);
		genderLayout = (RelativeLayout) findViewById(R.id.layout_gender);
		genderText = (TextView) findViewById(R.id.gender_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		birthdayLayout = (RelativeLayout) findViewById(R.id.layout_birthday);
		birthdayText = (TextView) findViewById(R.id.birthday_text);
		// This activity handles every one of these clicks in its own onClick, which switches on
		// the view id.
		addEducationLayout.setOnClickListener(this);
		addWorkLayout.setOnClickListener(this);
		addAwardLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		introductionLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		backgroundImage = (ImageView) findViewById(R.id.selfinfo_bg);
		avatarImage = (ImageView) findViewById(R.id.selfinfo_head);
		backgroundImage.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
	}

	/**
	 * 初始化头像、视频和相册的默认项
	 */
	private void initMediaItems() {
		// Fixes the grid layout used throughout: index 0 is the avatar, index 1 is the video, and
		// the last index is the add-photo slot. Photos are always inserted between the video and
		// that last slot.
		MediaItem headItem = new MediaItem(1, 1);
		MediaItem videoItem = new MediaItem(2, 1);
		MediaItem picItem = new MediaItem(3, 1);
		mediaItems.add(headItem);
		mediaItems.add(videoItem);
		mediaItems.add(picItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selfinfo_bg:
			// pickTarget is only read in onImageCropped, which runs after the user has picked, so
			// setting it after the dialog opens is enough.
			showSelectPictureDialog(16);
			pickTarget = 3;
			break;

		case R.id.selfinfo_head:
			showSelectPictureDialog(1);
			pickTarget = 4;
			break;

		case R.id.layout_nickname:
			startActivityForResult(new Intent(this, EditNickNameActivity.class),
					REQUEST_CODE_EDIT_NICKNAME);
			break;

		case R.id.layout_gender:
			startActivityForResult(new Intent(this, EditGenderActivity.class),
					REQUEST_CODE_EDIT_GENDER);
			break;

		case R.id.layout_introduction:
			startActivityForResult(new Intent(this,
					EditIntroductionActivity.class),
					REQUEST_CODE_EDIT_INTRODUCTION);
			break;

		case R.id.layout_add_education:
			Intent addEducationIntent = new Intent(this,
					EditEducationActivity.class);
			// The editor screens take action 1 for adding. Editing passes action 2 together with
			// the object and its index.
			addEducationIntent.putExtra("action", 1);
			startActivityForResult(addEducationIntent, REQUEST_CODE_ADD_EDUCATION);
			break;

		case R.id.layout_add_work:
			Intent addWorkIntent = new Intent(this, EditWorkActivity.class);
			addWorkIntent.putExtra("action", 1);
			startActivityForResult(addWorkIntent, REQUEST_CODE_ADD_WORK);
			break;

		case R.id.layout_add_award:
			Intent addAwardIntent = new Intent(this, EditAwardActivity.class);
			addAwardIntent.putExtra("action", 1);
			startActivityForResult(addAwardIntent, REQUEST_CODE_ADD_AWARD);
			break;
		case R.id.layout_birthday:
			// The picker starts at the stored birthday, or at a fixed default when none is set.
			String initialBirthday = StringUtils.isEmpty(user.birthday) ? "1990-01-01"
					: user.birthday;
			SelectDialogHelper.showSelectBirthdayDialog(this, initialBirthday,
					new SelectDialogHelper.BirthdayListener() {

						@Override
						public void onSelectBirthday(String birthday) {
							// Parses the chosen yyyy-MM-dd string and moves it to midnight, then
							// rejects any date after now. Today is accepted because its midnight
							// is not after the current time, while tomorrow gets the
							// wrong-birthday toast. A ParseException is only printed and sends
							// nothing.
							SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
									.getDateInstance();
							sdf.applyPattern("yyyy-MM-dd");
							try {
								Date date = sdf.parse(birthday);
								date.setHours(0);
								date.setMinutes(0);
								date.setSeconds(0);
								if (!date.after(new Date())) {
									updateBirthday(birthday);
								} else {
									ToastHelper
											.showToast(R.string.toast_wrong_birthday);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					});
			break;
		}
	}

	/**
	 * 添加工作和奖励信息作为特殊项
	 */
	private void addInfoItem(final LinearLayout container, int layoutResid,
			String titleText, String text) {
		// Inflates a title/text row, inserts it before the container's two trailing children and
		// wires a tap that opens the matching editor. Only the work and award containers react to
		// a tap.
		final int containerId = container.getId();
		final View view = LayoutInflater.from(this).inflate(layoutResid, null);
		final TextView title = (TextView) view.findViewById(R.id.title);
		final TextView content = (TextView) view.findViewById(R.id.text);
		title.setText(titleText);
		content.setText(text);
		// Example: with three rows plus the two trailing children there are 5 children, so the new
		// row goes in at index 3, right after the last row.
		container.addView(view, container.getChildCount() - 2);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (containerId == R.id.layout_work_information) {
					Intent workIntent = new Intent(MyAccountActivity.this,
							EditWorkActivity.class);
					// The index is read at tap time rather than captured when the row is built, so
					// it stays matched to the list after earlier rows have been removed.
					selectedIndex = container.indexOfChild(view);
					workIntent.putExtra("action", 2);
					workIntent.putExtra("work", employments.get(selectedIndex));
					workIntent
							.putExtra("index", selectedIndex);
					selectedItemView = view;
					selectedTitleText = title;
					selectedContentText = content;
					startActivityForResult(workIntent, REQUEST_CODE_EDIT_WORK);
				} else if (containerId == R.id.layout_award_information) {
					Intent awardIntent = new Intent(MyAccountActivity.this,
							EditAwardActivity.class);
					selectedIndex = container.indexOfChild(view);
					awardIntent.putExtra("action", 2);
					awardIntent.putExtra("honor", honors.get(selectedIndex));
					awardIntent.putExtra("index", selectedIndex);
					selectedItemView = view;
					selectedTitleText = title;
					selectedContentText = content;
					startActivityForResult(awardIntent, REQUEST_CODE_EDIT_AWARD);
				}
			}
		});
	}

	/**
	 * 添加教育信息作为特殊项
	 */
	private void addEducationItem(final LinearLayout  container, int layoutResid,
			Education education, int mode) {
		// Mode 0 only adds the view, because the list already holds the entry. Mode 1 inserts the
		// entry into educations in ascending schoolType order and puts the view at the same index.
		final int containerId = container.getId();
		final View view = LayoutInflater.from(this).inflate(layoutResid, null);
		final TextView title = (TextView) view.findViewById(R.id.title);
		final TextView content = (TextView) view.findViewById(R.id.text);
		
		// schoolType is used directly as an index into education_array, so it must lie within that
		// array.
		title.setText(educationTypes[education.schoolType]);
		content.setText(education.schoolName);

		if (mode == 0) {// 直接添加到view中
			container.addView(view, container.getChildCount() - 2);
		} else if (mode == 1) {// 插入到list和view中
			boolean isLast = true;
			// Starts at the old size, so when no entry has a larger type, the view goes after the
			// last row and the entry is appended. Example: types [0,1,3] with a new 1 gives i=2
			// (3>1), so both list and view are inserted at 2, after the existing 1.
			int index = educations.size();
			for (int i = 0; i < educations.size(); i++) {
				Education edu = educations.get(i);
				if (edu.schoolType > education.schoolType) {
					index = i;
					educations.add(i, education);
					isLast = false;
					break;
				}
			}
			if (isLast)
				educations.add(education);
			container.addView(view, index);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (containerId == R.id.layout_education_information) {
					Intent educationIntent = new Intent(MyAccountActivity.this,
							EditEducationActivity.class);
					educationIntent.putExtra("action", 2);
					selectedIndex = container.indexOfChild(view);
					educationIntent.putExtra("education", educations.get(selectedIndex));
					educationIntent.putExtra("index", selectedIndex);
					selectedItemView = view;
					selectedTitleText = title;
					selectedContentText = content;
					startActivityForResult(educationIntent,
							REQUEST_CODE_EDIT_EDUCATION);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A video already processed on the server is deleted remotely, and the slot resets only
		// when the delVideo reply arrives. Any other video is cleared locally at once.
		case REQUEST_CODE_DELETE_VIDEO:
			if (resultCode == RESULT_OK) {
				if (user.isVideoProcessed()) {
					loadPage(UserApi.deleteVideo(),
							R.string.request_deleting);// 删除视频
				} else {
					resetVideoItem();
				}
			}
			break;

		case REQUEST_CODE_CHOOSE_IMAGES:
			if (resultCode == RESULT_OK) {
				// The picker returns its selection under "image_file". An empty or missing list
				// uploads nothing.
				selectedImages = (List<ImageFile>) data
						.getSerializableExtra("image_file");
				if (selectedImages != null && selectedImages.size() > 0) {
					List<String> imagePaths = new ArrayList<String>();
					for (ImageFile imageFile : selectedImages) {
						imagePaths.add(imageFile.Path);
					}
					uploadSelectedImages(imagePaths);
				}
			}
			break;

		case REQUEST_CODE_VIEW_IMAGES:
			if (resultCode == RESULT_OK) {
				// Kept in the field so the delImage reply can find which grid items to drop.
				deletedImageIds = (Set<Long>) data.getSerializableExtra("deleted_image_id_set");
				loadPage(
						UserApi.deletePhotos(JSON.toJSONString(deletedImageIds)),
						R.string.request_deleting);
			}
			break;

		case REQUEST_CODE_ADD_EDUCATION:
			if (resultCode == RESULT_OK) {
				Education education = (Education) data
						.getSerializableExtra("education");
				addEducationItem(educationContainer,
						R.layout.activity_account_child, education, 1);
			}
			break;

		case REQUEST_CODE_EDIT_EDUCATION:
			// Result code 2 from an editor means delete, and it cannot clash with RESULT_OK (-1).
			// The row's view and its list entry are removed at the same index.
			if (resultCode == 2) {
				educationContainer.removeView(selectedItemView);
				educations.remove(selectedIndex);
			} else if (resultCode == RESULT_OK) {
				Education education = (Education) data
						.getSerializableExtra("education");
				// The row keeps its position even if schoolType changed; only its texts and its
				// list entry are replaced.
				selectedTitleText.setText(educationTypes[education.schoolType]);
				selectedContentText.setText(education.schoolName);
				educations.set(selectedIndex, education);
			}
			break;

		case REQUEST_CODE_ADD_WORK:
			if (resultCode == RESULT_OK) {
				Employment employment = (Employment) data.getSerializableExtra("work");
				// The row is inserted first and the entry appended second, keeping the view order
				// and the list order identical.
				addInfoItem(workContainer, R.layout.activity_account_child,
						getString(R.string.work_info),
						employment.companyName);
				employments.add(employment);
			}
			break;

		case REQUEST_CODE_EDIT_WORK:
			if (resultCode == 2) {
				workContainer.removeView(selectedItemView);
				employments.remove(selectedIndex);
			} else if (resultCode == RESULT_OK) {
				Employment employment = (Employment) data.getSerializableExtra("work");
				// Only the content text changes; the title stays the fixed work label.
				selectedContentText.setText(employment.companyName);
				employments.set(selectedIndex, employment);
			}
			break;

		case REQUEST_CODE_ADD_AWARD:
			if (resultCode == RESULT_OK) {
				Honor honor = (Honor) data.getSerializableExtra("honor");
				addInfoItem(awardContainer, R.layout.activity_account_child,
						getString(R.string.award_info), honor.honorName);
				honors.add(honor);
			}
			break;

		case REQUEST_CODE_EDIT_AWARD:
			if (resultCode == 2) {
				awardContainer.removeView(selectedItemView);
				honors.remove(selectedIndex);
			} else if (resultCode == RESULT_OK) {
				Honor honor = (Honor) data.getSerializableExtra("honor");
				selectedContentText.setText(honor.honorName);
				honors.set(selectedIndex, honor);
			}
			break;

		case REQUEST_CODE_EDIT_NICKNAME:
			if (resultCode == RESULT_OK) {
				// The shown value is read from user, not from the result Intent. It is then copied
				// to the application's current user when that object exists.
				nicknameText.setText(user.nickname);
				if(getYYApplication().currentUser!=null){
					getYYApplication().currentUser.nickname=user.nickname;
				}
				
			}
			break;

		case REQUEST_CODE_EDIT_INTRODUCTION:
			if (resultCode == RESULT_OK) {
				introductionText.setText(user.description);
			}
			break;

		case REQUEST_CODE_EDIT_GENDER:
			if (resultCode == RESULT_OK) {
				genderText.setText(user.getGenderString(this));
			}
			break;
		case REQUEST_CODE_EDIT_ADDRESS:
			// An empty business value is stored as null rather than as an empty string.
			if (resultCode == RESULT_OK&&data!=null) {
				String country=   data.getStringExtra("country");
				String city=   data.getStringExtra("city");
				String district=   data.getStringExtra("district");
				String business=   data.getStringExtra("business");
				user.country=country;
				user.city=city;
				user.district=district;
				user.subDistrict=StringUtils.isEmpty(business)?null:business;
			}
			break;
		default:
			break;
		}
		// The base class receives every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择视频回调
	 */
	@Override
	protected void onVideoSelected(VideoFile video) {
		// Starts UploadVideoService with the file path and puts a local-file item in slot 1. A tap
		// on that slot then plays the local file until the broadcast replaces the item.
		pendingVideo = video;
		ToastHelper.showToast(R.string.toast_video_uploading);
		Intent intent = new Intent(this, UploadVideoService.class);
		intent.putExtra("video_path", pendingVideo.path);
		startService(intent);
		MediaItem item = new MediaItem(pendingVideo);
		mediaItems.set(1, item);
		mediaAdapter.notifyDataSetChanged();
	}

	/**
	 * 清除视频信息并恢复默认视频项
	 */
	private void resetVideoItem() {
		// Clears every video field on user and restores slot 1 to the plain add item.
		user.videoUrl = null;
		user.thumbnailVideoUrl = null;
		user.videoState = 0;
		pendingVideo = null;
		MediaItem item = new MediaItem(2, 1);
		mediaItems.set(1, item);
		mediaAdapter.notifyDataSetChanged();
	}

	/**
	 * 个人信息查询
	 */
	private void requestUserInfo() {
		load(UserApi.getUserBasic());
	}

	/**
	 * 请求完成后将结果同步到页面
	 */
	@Override
	protected void onDataReceived(String url, Object result) {
		// Each branch is chosen by the exact URL of the finished request. An unmatched URL only
		// refreshes the adapter, which runs after every reply.
		if (url.equals("http://api.app.example/app/u/getUserBasic")) {
			User fetchedUser = (User) result;
			this.user.setBasicInfo(fetchedUser);
			// While UploadVideoService.uploading is true, the fetched video state is overwritten
			// before showUserInfo reads it.
			if (UploadVideoService.uploading)
				this.user.videoState = 4;
			showUserInfo();
		} else if (url.equals("http://api.app.example/app/u/updateBirthday")) {
			BaseResponse response = (BaseResponse) result;
			// On failure, pendingBirthday is rolled back to the stored value and the shown text is
			// left unchanged.
			if (response.isSuccess()) {
				user.birthday = pendingBirthday;
				birthdayText.setText(pendingBirthday);
			} else {
				pendingBirthday = user.birthday;
			}
		} else if (url.equals("http://api.app.example/app/u/updateProfileImage")) {
			ProfileImageHolder holder = (ProfileImageHolder) result;
			user.profileImage = holder.profileImageUrl;
			// Slot 0 shows the locally picked file instead of the returned URL, while user and the
			// application's current user store the URL.
			MediaItem headImage = new MediaItem(1, pendingImage);
			mediaItems.set(0, headImage);
			if(getYYApplication().currentUser!=null){
				getYYApplication().currentUser.profileImage=user.profileImage;
			}
		} else if (url.equals("http://api.app.example/app/u/updateVideo")) {
		} else if (url.equals("http://api.app.example/app/u/updateBackgroundPic")) {
			BackgroundResult background = (BackgroundResult) result;
			getYYApplication().currentUser.backPicUrl=background.backgroundUrl;
			if (selectedImages != null) {
				// New photos of the wall: read again, with the ids that a delete sends.
				selectedImages = null;
				requestUserInfo();
			}
		} else if (url.equals("http://api.app.example/app/u/delImage")) {
			// Walks only the photo slots, from size-2 down to 2, skipping the avatar, the video
			// and the add slot. Going backwards means each removal cannot shift an index still to
			// be visited. Example: size 6 checks 4, 3, 2.
			int size = mediaItems.size();
			for (int i = size - 2; i >= 2; i--) {
				if (deletedImageIds.contains(mediaItems.get(i).id)) {
					mediaItems.remove(i);
				}
			}
		} else if (url.equals("http://api.app.example/app/u/delVideo")) {
			resetVideoItem();
		}
		mediaAdapter.notifyDataSetChanged();
	}

	private void showUserInfo() {
		updateMediaItems();
		// While a locally picked image exists, its file is shown instead of the server URL for the slot it was picked for.
		if (pendingImage != null) {
			// A background pick shows the background from the local file and the avatar from the
			// server. An avatar pick does the reverse.
			ImageLoaderHelper.getInstance().displayImage(backgroundImage,
					pendingImageTarget == 3 ? "file://" + pendingImage.Path : user.backPicUrl, R.drawable.default_background);
			ImageLoaderHelper.getInstance().displaySmallImage(avatarImage,
					pendingImageTarget == 3 ? user.profileImage : "file://"  + pendingImage.Path, R.drawable.icon_user_default_avatar);
		} else {
			ImageLoaderHelper.getInstance().displaySmallImage(avatarImage,
					user.profileImage, R.drawable.icon_user_default_avatar);
			ImageLoaderHelper.getInstance().displayImage(backgroundImage,
					user.backPicUrl, R.drawable.default_background);
		}
		// The phone number is shown masked through StringUtils, never in full.
		phoneText.setText(StringUtils.hidePhoneNumebrForverseas(user.mobile));
		nicknameText.setText(user.nickname);
		genderText.setText(user.getGenderString(this));
		birthdayText.setText(user.birthday);
		introductionText.setText(user.description);
		// 初始化教育背景
		for (LinearLayout container : new LinearLayout[]{educationContainer, workContainer, awardContainer}) {
			// Removes every row but keeps the two trailing children. With exactly two children the
			// count is zero and nothing is removed.
			container.removeViews(0, container.getChildCount() - 2);
		}
		// These fields become the user's own list objects, so later adds and removes here also
		// change user's lists.
		educations = user.educations;
		employments = user.employments;
		honors = user.honors;
		if (!ListUtils.isNullOrEmpty(educations)) {
			for (int i = 0; i < educations.size(); i++) {
				Education education = educations.get(i);
				// Mode 0 because the entry is already in educations; mode 1 would insert it a
				// second time.
				addEducationItem(educationContainer,
						R.layout.activity_account_child, education, 0);
			}
		}
		if (!ListUtils.isNullOrEmpty(employments)) {
			for (int i = 0; i < employments.size(); i++) {
				Employment employment = employments.get(i);
				addInfoItem(workContainer, R.layout.activity_account_child,
						getString(R.string.work_info),
						employment.companyName);
			}
		}
		if (!ListUtils.isNullOrEmpty(honors)) {
			for (int i = 0; i < honors.size(); i++) {
				Honor honor = honors.get(i);
				addInfoItem(awardContainer, R.layout.activity_account_child,
						getString(R.string.award_info), honor.honorName);
			}
		}
	}

	/**
	 * 设置app个人主页信息
	 */
	private void updateMediaItems() {
		// 设置首图信息
		if (!StringUtils.isEmpty(user.profileImage)) {
			// Slot 0 is replaced only when a URL exists. Otherwise it keeps its default item or a
			// locally set avatar.
			MediaItem headImage = new MediaItem(user.profileImage);
			mediaItems.set(0, headImage);
		}

		// 设置视频首图
		if (user.isVideoUploading()) {
			MediaItem videoItem = new MediaItem(2, 1);
			videoItem.uploading = true;
			mediaItems.set(1, videoItem);
		} else if (user.isVideoProcessing()) {
			MediaItem videoItem = new MediaItem(2, 1);
			videoItem.processing = true;
			mediaItems.set(1, videoItem);
		} else if (user.isVideoProcessed()) {
			MediaItem videoItem = new MediaItem(user.thumbnailVideoUrl,
					user.videoUrl);
			mediaItems.set(1, videoItem);
		} else if (user.isVideoFailed()) {
			ToastHelper.showToast(R.string.toast_video_process_failed);
		}

		// 设置个人相册
		mediaItems.subList(2, mediaItems.size() - 1).clear();
		if (user.images != null && user.images.size() > 0) {
			for (int i = 0; i < user.images.size(); i++) {
				MediaItem imageItem = new MediaItem(user.images.get(i));
				mediaItems.add(mediaItems.size() - 1, imageItem);
			}
		}
	}

	/**
	 * 更改生日请求
	 */
	private void updateBirthday(String birthday) {
		// The request is sent first, and the value is kept so the updateBirthday reply can apply
		// it or roll it back.
		loadPage(UserApi.updateBirthday(birthday), R.string.processing);
		pendingBirthday = birthday;
	}

	@Override
	protected void onRetry() {
		this.requestUserInfo();
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, int position) {
		// The last index is always 2 or more, because the grid keeps three fixed slots, so it
		// never shadows the video slot. Any other position is a photo.
		if (position == 0) {
			showSelectPictureDialog(1);
			pickTarget = 4;
		} else if (position == mediaItems.size() - 1) {
			// Opens the album picker for up to 99 images. Its result comes back under
			// REQUEST_CODE_CHOOSE_IMAGES.
			MultiAlbumActivity.chooseImages(this, null, 99,
					REQUEST_CODE_CHOOSE_IMAGES);
		} else if (position == 1) {
			MediaItem videoItem = mediaItems.get(1);
			// Only a plain add item opens the video picker; a processing or uploading one shows its toast.
			if (videoItem.isAddState()) {
				if (videoItem.processing) {
					ToastHelper.showToast(R.string.toast_video_processing);
				} else if (videoItem.uploading) {
					ToastHelper.showToast(R.string.toast_video_uploading);
				} else {
					selectVideoDefault();
				}
			} else if (videoItem.videoFile != null) {
				playVideo(videoItem.videoFile.path);
			} else {
				playVideoForResult(user.videoUrl, REQUEST_CODE_DELETE_VIDEO);
			}
		} else {
			// Collects the photos at indices 2 to size-2 and opens the editor at position-2, so
			// the tapped photo comes first. Example: position 3 opens photo index 1.
			List<ViewImage> viewImages = new ArrayList<ViewImage>();
			for (int i = 2; i < mediaItems.size() - 1; i++) {
				MediaItem imageItem = mediaItems.get(i);
				viewImages.add(new ViewImage(imageItem.id, imageItem.url));
			}
			openMultiImageEditor(viewImages, position - 2, true,
					REQUEST_CODE_VIEW_IMAGES);
		}
	}

	private void uploadAvatar() {
		// Uploads the cropped file under a generated key, then passes the returned key to
		// UserApi.updateAvatar. Its reply is handled in the updateProfileImage branch.
		String key = QiniuUploader.getKey("head", ".jpg");
		showTextLoading(R.string.request_uploading);
		QiniuUploader.getInstance().uploadFile(pendingImage.Path, key,
				new QiniuUploader.UploadCallback() {

					@Override
					public void onUploadSuccess(String resultKey, String uuid) {
						hideLoading();
						execute(UserApi.updateAvatar(resultKey), true);// 上传头像
					}

					@Override
					public void onUploadFailure(int requestCode,
							String errorMessage) {
						ToastHelper.showToast(R.string.upload_failed);
						hideLoading();
					}
				});
	}

	private void uploadBackgroundImage() {
		// Uses the same key prefix and upload path as the avatar. On success the returned key is
		// passed to UserApi.uploadPhotos.
		String key = QiniuUploader.getKey("head", ".jpg");
		showTextLoading(R.string.request_uploading);
		QiniuUploader.getInstance().uploadFile(pendingImage.Path, key,
				new QiniuUploader.UploadCallback() {

					@Override
					public void onUploadSuccess(String resultKey, String uuid) {
						hideLoading();
						execute(UserApi.uploadPhotos(resultKey), true);
					}

					@Override
					public void onUploadFailure(int requestCode,
							String errorMessage) {
						ToastHelper.showToast(R.string.upload_failed);
						hideLoading();
					}
				});
	}
}
