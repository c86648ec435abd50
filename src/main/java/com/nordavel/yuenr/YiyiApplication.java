/*
 * Holds process-wide state in a singleton Application: login session fields, city and district
 * data, screen metrics, cache paths, the IM manager and the set of live activities. onCreate
 * returns early in any process whose name differs from the package name, so in those processes
 * instance and these fields stay unset and getInstance returns null. In the main process it sets
 * instance, creates loginStore, fills metrics, city codes, cache paths and version info, starts
 * the IM manager, push and map SDKs, then starts InitRunnable on a thread and installs
 * CrashHandler. Activities register through addActivity and removeActivity so backToMainActivity
 * and finishActivity can finish them. initCity reads loginStore, so it must run after onCreate.
 */
package com.nordavel.yuenr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Process;
import android.support.v4.util.LongSparseArray;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.renn.rennsdk.RennClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.message.model.ChatUser;
import com.nordavel.yuenr.model.Business;
import com.nordavel.yuenr.model.District;
import com.nordavel.yuenr.model.LocationInfo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DensityUtils;
import unnamed.CityInfo;
import unnamed.CrashHandler;
import unnamed.DistrictHelper;
import unnamed.IMManager;
import unnamed.InitRunnable;
import unnamed.DownloadPrefs;
import unnamed.QqAuthHelper;
import unnamed.StringUtils;

/**
 * 全局应用程序类
 */
public class YiyiApplication extends Application{
	/**
	 * Assigned only in onCreate, and only in the main process; null before that and in every other
	 * process.
	 */
	private static YiyiApplication instance;
	
    public LongSparseArray<ChatUser> chatUsers;

	public int versionCode;
	public String versionName;
	
	// 当前登录账号对象
	public User currentUser;
	// 登录相关信息字符串
	public long lastActiveTime;
	public int loginType;
	public String userName;
	public String loginToken;
	
	public DownloadPrefs loginStore;
	public String backTarget; 
	/**
	 * A HashSet, so adding the same activity twice keeps one entry; only activities passed to
	 * addActivity are tracked.
	 */
	private Set<Activity> activities = new HashSet<Activity>();
	
	public LocationInfo location = null;
	public String city = null;
	public List<District> districts = null;
	public Map<District, List<Business>> districtBusinesses = null;

	// 微信接口
	public IWXAPI wxApi = null;
	public QqAuthHelper sdkManager = null;
	public RennClient rennClient = null;

	public CityInfo cityInfo = null;
	
	public IMManager imManager;
	public float density = 0;
	
	public int screenWidth = 0;
	public int screenHeight = 0;
	public Map<String,String>  cityCodeMap = null;
	
	public String imageCachePath;
	public String videoCachePath;
	
	public boolean initialized = false;
	public boolean paused = false;
	public boolean loggedOut = false;
	public boolean messagePending = false;
	
	public Typeface typeface;

	/**
	 * 当前用户是否登录
	 */
	public boolean isLogin(){
		// Both parts are needed: a non-empty userName and a non-null currentUser. After logout
		// clears both, this returns false.
		return !StringUtils.isEmpty(userName) &&currentUser!=null;
	}
    
	/**
	 * 退出用户，清楚用户信息
	 * */
	public  void  logout() {
		// 关闭个推
		PushManager.getInstance().turnOffPush(this);
		currentUser = null;
		userName = null;
		loginType = 0;
		loginToken = null;
		
		// notify that the user has logged out.
		Intent broadcast = new Intent("com.nordavel.yuenr.action.clear_message");
		// Other components receive this broadcast and can drop message state tied to the departed
		// user.
		sendBroadcast(broadcast);
		
		imManager.logout(null);
		loggedOut = false;
		// chatUsers is created in onCreate, so logout assumes onCreate ran in this process.
		chatUsers.clear();
		messagePending = false;
		
		// Removes the stored login name and password, so they are not used for a later login.
		loginStore.deleteLoginNameAndPassword();
	}
	
	public boolean isSameUser(long uid) {
		// isLogin runs first, so currentUser.id is read only when currentUser is non-null.
		return isLogin() && uid == currentUser.id;
	}
	
	public static final synchronized YiyiApplication getInstance() {
		return instance;
	}
	
    /**
     * 关闭除MainActivity以外的所有Activity
     * */
	public void backToMainActivity(String backTarget){
		// Stored before any activity is finished, so it is already set by the time the remaining
		// screens run.
		this.backTarget = backTarget;
		
		// Collecting first and finishing in a second loop leaves the set unchanged while it is
		// iterated, even if finishing leads to removeActivity. Instances of MainActivity and its
		// subclasses are kept.
		Set<Activity> toBeRemoved = new HashSet<Activity>();
		for(Activity activity : activities) {
			if(! (activity instanceof MainActivity)) {
				toBeRemoved.add(activity);
			}
		}
		for(Activity activity : toBeRemoved) {
			activity.finish();
		}
	}
    
	public void addActivity(Activity activity){
	  	activities.add(activity);
	}
	
	public void removeActivity(Activity activity){
		activities.remove(activity);
	}
	
	
	/**
	 * Finishes every tracked activity, then kills this process, so nothing after this call runs.
	 */
	public void finishActivity() {
		for (Activity activity : activities) {
			if (null != activity) {
				activity.finish();
			}
		}
		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public String getHXCurrUserName() {
		return imManager.getHXId();
	}
	
	public void setHXCurrUserName(String id) {
		imManager.setHXId(id);
	}
	
	/**
	 * Uses the last city from loginStore when it is non-empty, otherwise R.string.default_city,
	 * and then rebuilds the district data for that city.
	 */
	public void initCity(){
		String lastCity = loginStore.getLastCity();
		if(!StringUtils.isEmpty(lastCity)){
			city = lastCity;
		}else{
			city = getString(R.string.default_city);
		}
		initDistrictAndBusiness();
	}
	
	public void initDistrictAndBusiness(){
		DistrictHelper helper = new DistrictHelper(this);
		districts = helper.getDistrictListWithBusiness(city);
		
		// The map is reused and cleared, not replaced, so holders of the old reference see the new
		// contents.
		if(districtBusinesses == null) districtBusinesses = new HashMap<District, List<Business>>();
		else districtBusinesses.clear();
		
		// Each district becomes a key whose value is the business list it already carries.
		for(District district : districts) {
			districtBusinesses.put(district, district.businessList);
		}
	}
	
	private void initScreenMetrics() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
	}

	/**
	 * Each array entry is split at its first "-" only: "A-B-C" gives key "A" and value "B-C".
	 * Every entry must contain a "-", since s[1] is read.
	 */
	private void loadCityCodes() {
		cityCodeMap = new HashMap<String, String>();
		String[] codes = getResources().getStringArray(R.array.city_codes);
		for(String c : codes ) {
			String[] s = c.split("-", 2);
			cityCodeMap.put(s[0], s[1]);
		}
	}
	
	/**
	 * Picks the cache root in order: app folder under external Android/data when storage is
	 * mounted and the folder exists or can be made, then getCacheDir(), then a fixed internal
	 * path. The image and video folders sit under that root.
	 */
	private void initCacheDirs() {
		File appCache = null;
		String cardState="";
		try {
			// If the state query throws, cardState stays "" and storage is treated as not mounted.
			cardState = Environment.getExternalStorageState();
		} catch (Exception e) {
		}
		if (Environment.MEDIA_MOUNTED.equals(cardState)) {
			File cachePath = new File(Environment.getExternalStorageDirectory(), "Android");
			File dataPath = new File(cachePath, "data");
			appCache = new File(new File(dataPath, getPackageName()), "cache");	
			if(!appCache.exists()) {
			    // Failing to create the external folder drops back to internal storage.
			    if (!appCache.mkdirs()) {
			    	appCache = null;
			    }
			}
        }
        if(appCache == null) {
        	appCache = getCacheDir();
        }
        if(appCache == null) {
        	appCache = new File("/data/data/" + getPackageName() + "/cache/");
        }
        
        File imgCache = new File(appCache, "image");
        if(!imgCache.exists()) {
        	imgCache.mkdirs();
        }
        
        File videoCache = new File(appCache, "video");
        if(!videoCache.exists()) {
        	videoCache.mkdirs();
        }
        
        // A trailing "/" lets callers append a file name directly.
        imageCachePath = imgCache.getPath()+"/";
        videoCachePath = videoCache.getPath()+"/";
	}

	private void loadVersionInfo() {
		versionName = DensityUtils.getVersionName(this);
		versionCode = DensityUtils.getVersionCode(this);
	}
	
	private void startInitThread() {

		new Thread(new InitRunnable(this)).start();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Every process of the app creates this Application, so initialization is skipped unless
		// the process name equals the package name.
		String processName = DensityUtils.getAppName(this, Process.myPid());
		if(processName == null || !processName.equals(getPackageName())) {
			// only initialize in the main process
			return;
		}
		
		instance = this;
		loginStore = new DownloadPrefs(this);
		
		//initialize non-Activity necessary properties.
		initScreenMetrics();
		loadCityCodes();
		initCacheDirs();
		loadVersionInfo();

		//initialize IM Manager
		imManager = new IMManager();
		imManager.onInit(this);
        chatUsers = new LongSparseArray<ChatUser>();
        
		// Push is initialized and then at once turned off, the same state logout leaves it in.
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().turnOffPush(this);
		
		//init Baidu SDK.
		SDKInitializer.initialize(getApplicationContext());

		startInitThread();
		
		// Installed last, so exceptions thrown earlier in onCreate are not routed to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	/**
	 * Not an Application lifecycle callback; these session fields are reset only when code calls
	 * this.
	 */
	public void onDestroy() {
		loginType = 0;
		loginToken = null;
		lastActiveTime = 0;
		initialized = false;
		paused = false;
	}
	

}
