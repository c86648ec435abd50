/*
 * Holds app-wide state for the main process: the session, the account, cache paths, screen size
 * and the current city. It also sets up third-party SDKs at startup. onCreate initialises the IM
 * and push SDKs in every process, then returns early in any process other than the main one. So
 * instance, preferences, imManager and chatUsers exist only in the main process. logout, initCity
 * and getHXCurrUserName read those fields, so they must run there after onCreate. Activities
 * register through addActivity and removeActivity so they can be finished together.
 */
package com.nordavel.yuenr;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.LongSparseArray;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.common.model.Business;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.model.District;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.common.model.Version;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.message.model.ChatUser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppInitializer;
import unnamed.BadgeHelper;
import unnamed.ChatNotificationActivity;
import unnamed.uk_2;
import unnamed.CityRepository;
import unnamed.CropImageUtils;
import unnamed.DensityUtils;
import unnamed.DownloadPrefs;
import unnamed.SdkManager;
import unnamed.StringUtils;
import unnamed.TencentShareApi;

public class YYApplication extends MultiDexApplication {

	/**
	 * Set only in the main process, so getInstance returns null in any other process.
	 */
	private static YYApplication instance;

	public ChatNotificationActivity imManager;

	public LongSparseArray<ChatUser> chatUsers;

	public DownloadPrefs preferences;

	public boolean isReady;

	public int unreadSystemMessageCount;

	/* ***************************账户信息 ************************ */

	public User currentUser;

	public String token;

	public String latestSystemMessage;

	public long lastLoginUserId;

	public LocationInfo locationInfo = null;

	/**
	 * Each path ends with "/" so callers can append a file name directly; videoPath stays null
	 * when external storage is not mounted.
	 */
	public String cachePath, imageCachePath, voiceCachePath, videoPath;// 缓存目录

	public boolean externalStorageAvailable;

	/**
	 * Set only when external storage is mounted; otherwise it stays null.
	 */
	public String externalRootPath;// SD卡根目录，最后+‘/’

	public String currentCity = null;


	public List<District> districts = new ArrayList<District>();

	public Map<District, List<Business>> businessesByDistrict = new HashMap<District, List<Business>>();

	public Version updateInfo = null;

	public IWXAPI wxApi = null;

	public TencentShareApi shareApi = null;

	public uk_2 weiboApi = null;

	public Map<String, Long> forbiddenTimeMap;

	public int targetTab;

	/**
	 * Zero until initScreenMetrics runs in onCreate; the two side lengths below are also zero
	 * until then.
	 */
	public float density = 0;

	public int screenShortSide = 0;

	public int screenLongSide = 0;

	/**
	 * Maps each error code, the text before the first hyphen of an entry, to its message; null
	 * until onCreate builds it.
	 */
	public Map<String, String> errorCodeMessages = null;

	public boolean lacksHardwareKeys = false;
	/** 动态页：为 true 时重新加载我的圈子 */
	public boolean paused = false;

	public boolean sessionFlag, secondarySessionFlag, rongConnected;

	public String versionName;
	public int versionCode;

	public String channel;

	public String publishGuideUrl;

	public Version version;

	public List<Category> categories = new ArrayList<Category>();

	public Map<String, Long> lastUpdateTimes = new HashMap<String, Long>();

	public List<String> downloadingUrls = new ArrayList<String>();


	public static YYApplication getInstance() {

		return instance;
	}


	public boolean isLogin() {
		// Needs both a non-empty token and a user object; either one alone counts as logged out.
		return !StringUtils.isEmpty(token) && currentUser != null;

	}

	/**
	 * Resets the in-memory session fields first, then shuts down push, the chat manager, stored
	 * credentials, badge counts, notifications and the RongIM connection. It dereferences
	 * imManager, chatUsers and preferences, so it must only be called in the main process after
	 * onCreate.
	 */
	public void logout() {

		// /私聊推送关闭
		PushManager.getInstance().turnOffPush(this);
		currentUser = null;
		token = null;
		rongConnected = false;
		unreadSystemMessageCount = 0;
		latestSystemMessage = null;

		// Sent after the fields above are reset, so screens that listen for this action can drop
		// their message state.
		sendBroadcast(new Intent("com.nordavel.yuenr.action.clear_message"));
		imManager.logout(null);
		chatUsers.clear();
		preferences.deleteLoginNameAndPassword();
		preferences.setKeyUnreadMsgNumber(0);
		BadgeHelper.clearIconNumber();

		((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		RongIM.getInstance().disconnect();
		rongConnected = false;
		RongIM.getInstance().logout();

	}

	public boolean isSameUser(long userId) {
		// isLogin is checked first, so currentUser is non-null when its id is read.
		return isLogin() && userId == currentUser.id;
	}

	/**
	 * Stores the tab in targetTab, then finishes every tracked activity that is not a
	 * MainActivity, so only MainActivity instances remain.
	 */
	public void backToMainActivity(int tab) {
		this.targetTab = tab;

		// Activities are collected first and finished in a second loop, so the activities set is
		// not being iterated while finish runs.
		Set<Activity> next = new HashSet<Activity>();

		for (Activity activity : activities) {
			if (!(activity instanceof MainActivity)) {
				next.add(activity);
			}
		}

		for (Activity activity : next) {
			activity.finish();
		}
	}

	/**
	 * Holds each activity passed to addActivity until removeActivity drops it; as a HashSet it
	 * ignores a duplicate add.
	 */
	private Set<Activity> activities = new HashSet<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);

	}

	/**
	 * Finishes every tracked activity and then ends the process, so nothing after this call runs.
	 */
	public void finishActivity() {

		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	public void finishAllActivity() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * Delegates to imManager, so it only works after onCreate has run in the main process.
	 */
	public String getHXCurrUserName() {

		return this.imManager.getHXId();
	}

	public void setHXCurrUserName(String hxId) {
		this.imManager.setHXId(hxId);

	}


	/**
	 * Uses the last saved city, or the localised Beijing string when none is saved, then reloads
	 * districts for it; preferences must already exist.
	 */
	public void initCity() {
		String lastCity = preferences.getLastCity();
		if (!StringUtils.isEmpty(lastCity)) {
			currentCity = lastCity;
		} else {
			currentCity = getString(R.string.beijing);
		}

		initDistrictAndBusiness();
	}

	/**
	 * Clears and rebuilds districts and businessesByDistrict, so repeated calls never duplicate
	 * entries. For the abroad city, or when CityRepository returns null, both stay empty.
	 * currentCity must be non-null here.
	 */
	public void initDistrictAndBusiness() {
		districts.clear();
		businessesByDistrict.clear();

		if (!currentCity.equals(getString(R.string.abroad))) {
			CityRepository dao = new CityRepository(this);

			List<District> allDistricts = dao.getDistrictListWithBusiness(currentCity);

			if (allDistricts != null) {
				districts.addAll(allDistricts);
				for (District d : districts) {
					// Each district maps to its own businessList, so the map and the District
					// objects share the same list instances.
					businessesByDistrict.put(d, d.businessList);
				}
			}
		}

	}

	private void initScreenMetrics() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		density = metrics.density;

		// Example: 1080x1920 in portrait and 1920x1080 in landscape both give a short side of 1080
		// and a long side of 1920, so the result does not depend on orientation.
		screenShortSide = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		screenLongSide = metrics.widthPixels < metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
	}

	private void initErrorCodeMessages() {
		errorCodeMessages = new HashMap<String, String>();

		// If the array resource is missing, the map stays empty rather than null.
		try {
			String[] arrCodeMessages = getResources().getStringArray(R.array.error_code_message);
			for (String entry : arrCodeMessages) {
				// With a limit of 2, only the first hyphen splits: "1001-a-b" gives "1001" and
				// "a-b". Each entry needs a hyphen, or parts[1] throws.
				String[] parts = entry.split("-", 2);
				errorCodeMessages.put(parts[0], parts[1]);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefers <external root>/Android/data/<package>/cache, then the internal cache dir, and last
	 * a fixed /data/data path. It then creates image and voice subfolders under whichever dir was
	 * chosen.
	 */
	private void initCacheDirs() {
		String storageState = "";
		try {
			// If reading the state throws, it stays empty and is treated as not mounted.
			storageState = Environment.getExternalStorageState();
		} catch (Exception e) {
		}

		File cacheDir = null;

		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			// Set to true once storage is mounted, even if the cache dir below cannot be created,
			// so externalRootPath and videoPath are still filled in.
			externalStorageAvailable = true;

			File dir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
			dir = new File(new File(dir, getPackageName()), "cache");

			// The external dir is used only if it already exists or mkdirs succeeds; otherwise the
			// code falls back to the internal cache.
			if (dir.exists() || dir.mkdirs()) {
				cacheDir = dir;
			}
		}

		if (cacheDir == null) {

			cacheDir = getCacheDir();
			if (cacheDir == null) {
				cacheDir = new File("/data/data/" + getPackageName() + "/cache/");
			}
		}

		cachePath = cacheDir.getPath() + "/";

		// image
		File imageDir = new File(cacheDir, "image");
		if (!imageDir.exists()) {
			// The mkdirs result is not checked; the path is recorded either way.
			imageDir.mkdirs();
		}

		// voice
		File voiceDir = new File(cacheDir, "voice");
		if (!voiceDir.exists()) {
			voiceDir.mkdirs();
		}

		imageCachePath = imageDir.getPath() + "/";
		voiceCachePath = voiceDir.getPath() + "/";

		if (externalStorageAvailable) {
			externalRootPath = Environment.getExternalStorageDirectory().getPath() + "/";
		}

		// create video path
		if (externalStorageAvailable) {
			// The video folder sits directly under the external storage root, named by the
			// yuenr_video string, not inside the cache dir.
			File videoDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.yuenr_video));
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}

			videoPath = videoDir.getPath() + "/";
		}

	}

	private void initVersionInfo() {
		versionName = DensityUtils.getVersionName(this);
		versionCode = DensityUtils.getVersionCode(this);
	}

	/**
	 * Writes the bundled share image to imageCachePath/yuenr/share/share.png on a background
	 * thread, keeping decoding and disk writes off the main thread. It must run after
	 * initCacheDirs has set imageCachePath.
	 */
	private void saveShareImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imageCachePath = YYApplication.this.imageCachePath;
				File dir = new File(imageCachePath + "/yuenr/share");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(imageCachePath + "/yuenr/share/share.png");
				// rewrite the share image if it is missing or empty
				if (!file.exists() || file.length() <= 0) {
					Bitmap bmp = BitmapFactory.decodeResource(YYApplication.this.getResources(), R.drawable.img_share);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						// PNG is lossless, so the quality value of 100 has no effect on the
						// output.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						CropImageUtils.closeSilently(fos);
					}
				}
			}
		}).start();
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// The current process name; it is compared below to tell the main process apart from
		// service processes such as the RongIM push process.
		String processAppName = DensityUtils.getAppName(this, android.os.Process.myPid());

		// Runs in every process, because it comes before the process check.
		initSdks();


		// RongIMClient is initialised only in the main process and in the "io.rong.push" process.
		if ((getApplicationInfo().packageName.equals(processAppName)) || ("io.rong.push").equals(processAppName)) {
			RongIMClient.init(this);
		}

		// Every other process, including one whose name is null, returns here, so none of the
		// fields below are set there.
		if (processAppName == null || !processAppName.equals(getPackageName())) {

			return;
		}

		instance = this;

		// Created before anything that reads it, such as initCity and logout.
		preferences = new DownloadPrefs(this);

		initScreenMetrics();

		initErrorCodeMessages();

		// Must come before saveShareImage, which reads imageCachePath.
		initCacheDirs();

		initVersionInfo();

		imManager = new ChatNotificationActivity();

		imManager.onInit(this);

		chatUsers = new LongSparseArray<ChatUser>();

		// Push is initialised and then immediately turned off; logout also turns it off.
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().turnOffPush(this);
		saveShareImage();

		StreamingEnv.init(getApplicationContext());

		SdkManager.getInstance().init();

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

	}

	/**
	 * RongIM and AppInitializer are set up in every process, because onCreate calls this before
	 * the process check.
	 */
	private void initSdks() {
		RongIM.init(this);
		AppInitializer.init(this);
	}


	/**
	 * Resets counters and session flags but leaves currentUser, token and chat state untouched.
	 */
	public void onDestroy() {
		isReady = false;
		unreadSystemMessageCount = 0;
		latestSystemMessage = null;
		lastLoginUserId = 0;

		sessionFlag = false;
		secondarySessionFlag = false;

	}
}
