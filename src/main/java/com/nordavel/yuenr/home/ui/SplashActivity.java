/*
 * Runs the launch screen: it shows the splash picture, sets up analytics, sharing, location and
 * the bundled database, tries an automatic login, then opens the guide, login or main screen. Work
 * flows from onCreate through permission checks into ChannelInitTask on a background thread, which
 * returns to the main thread to choose a login path. Login results arrive in onDataReceived,
 * onErrorResponse or onRequestFailed, and each of these outcomes calls finishStartup. Navigation
 * waits for two handler messages, 1 when startup work ends and 2 when the picture is shown, and
 * keeps the picture up for at least 1.5 s.
 */
package com.nordavel.yuenr.home.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.AnalyticsConfig;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.account.model.TokenStatus;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.model.UserEntity;
import com.nordavel.yuenr.service.UploadDeviceInfoService;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.UserApi;
import unnamed.ShareHelper;
import unnamed.AnalyticsHelper;
import unnamed.LocationHelper;
import unnamed.DownloadPrefs;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ChannelUtils;

/**
 * 启动页面，显示启动画面
 */
public class SplashActivity extends BaseUserActivity implements Handler.Callback {

    /**
     * Background job that resolves the channel, prepares the bundled database and the city data,
     * then picks a login path on the main thread.
     */
    class ChannelInitTask implements Runnable{

        @Override
        public void run() {
            String channel = ChannelUtils.getChannel(SplashActivity.this);
            if(StringUtils.isEmpty((channel))){//如果拿不到channel，就再用友盟检查一下
                channel = AnalyticsConfig.getChannel(SplashActivity.this);
            }

            // The resolved channel goes to the analytics helper and is also kept on the
            // application object.
            AnalyticsHelper.setChannel(channel);

            YYApplication.getInstance().channel = channel;

            // The copy runs only while the import flag is unset. The flag is saved only once the
            // database file is in place, so later launches skip it. A file found without the flag
            // is what initCity opened after a failed copy, so it is replaced.
            if(!getYYApplication().preferences.isImportDB()){

                // Removing any existing file first matters because copyDatabase skips the copy
                // when the file already exists.
                deleteDatabase("yiyi");
                copyDatabase();
                if (getDatabasePath("yiyi").exists()) {
                    getYYApplication().preferences.saveImportDB();
                }

            }
            // Runs after the copy attempt, so it sees the copied file when the copy worked.
            getYYApplication().initCity();
            // The login decision moves back to the main thread because it starts activities,
            // requests permissions and posts to the handler.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadPrefs preferences = getYYApplication().preferences;
                    int type = preferences.getLoginType();
                    // 登录类型为5或没有网络时不自动登录，直接进入下一页面
                    if(type==5 || !DensityUtils.isNetworkAvailable(SplashActivity.this)){
                        // Without READ_PHONE_STATE it asks only when no rationale is due, using
                        // request code 0; with the permission it starts the device info upload at
                        // once.
                        if (ContextCompat.checkSelfPermission(SplashActivity.this,
                                Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
                                    Manifest.permission.READ_PHONE_STATE)) {

                                ActivityCompat.requestPermissions(SplashActivity.this,
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        0);

                            }
                        }else{
                            startService(new Intent(SplashActivity.this, UploadDeviceInfoService.class));
                        }

                        // Startup goes on without waiting for the phone permission answer; that
                        // answer is handled separately in onRequestPermissionsResult.
                        finishStartup();
                    }else {
                        // Type 4 depends on a saved token; when none is stored it opens the login
                        // guide and finishes here, so navigateWhenReady never runs.
                        if(type==4){
                            if (!StringUtils.isEmpty(preferences.getLoginToken())){
                                YYApplication.getInstance().token=preferences.getLoginToken();
                                // The token is set on the application before the check, and the
                                // reply is handled in the token-check branches of the callbacks
                                // below.
                                execute(UserApi.judgeToken(),false);
                            }else{
                                startActivity(new Intent(SplashActivity.this,GuideLoginActivity.class));
                                finish();
                            }
                        }else{
                            // Any other type logs in again through the third-party login with the
                            // saved open id.
                            execute(UserApi.thirdLogin(preferences.getOpenId(),type),false);
                        }

                    }
                }
            });
        }
    }

    /**
     * Code 0 is the phone-state request from ChannelInitTask, and code 1 is the location request
     * from onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // 如果请求取消，则结果数组是空的
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startService(new Intent(SplashActivity.this, UploadDeviceInfoService.class));

                }
                break;
            }
            case 1:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    new LocationHelper(getApplicationContext()).startLocate();

                }
                // The channel task starts whether location was granted or denied, so a refusal
                // does not stall startup.
                new Thread(new ChannelInitTask()).start();
                break;
            }
        }
    }

    @Override
    protected boolean isNetworkRequired() {
        // Returns false, so the splash screen can run without a network connection.
        return false;
    }

    /** 结束启动页面，进入广告引导界面或主界面 */
    private void finishStartup() {
        // Sends message 1, which handleMessage turns into initFinished before it checks whether to
        // navigate.
        this.handler.sendEmptyMessage(1);
    }

    /** 首次启动时把assets中的数据库复制到数据库目录 */
    private void copyDatabase() {
        File dbFile = getDatabasePath("yiyi");
        String path = dbFile.getAbsolutePath();
        // Cuts the path at its last slash to get the database directory, so ".../databases/yiyi"
        // gives ".../databases", which may not exist on first launch.
        String filepath = path.substring(0, path.lastIndexOf("/"));
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdir();
        }

        // Copies only when no file is present, so an existing database is never overwritten here.
        if (!dbFile.exists()) {
            int byteread = 0;
            InputStream in = null;
            FileOutputStream fs = null;
            try {

                in = getAssets().open("yiyi");
                fs = new FileOutputStream(dbFile);
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, so the loop stops there; each pass writes only
                // the bytes just read.
                while ((byteread = in.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                fs.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial file is removed after a failure, so the caller finds no file, leaves
                // the import flag unset, and the copy is retried on the next launch.
                dbFile.delete();
            } finally {
                // These closes cover the exception path, where the closes inside the try were not
                // reached.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {

        // A failed token check clears the session and saved credentials and continues as a
        // logged-out user.
        if(url.equals("http://api.app.example/app/u/judgeTokenStart")){
            getYYApplication().token=null;
            getYYApplication().currentUser=null;
            getYYApplication().preferences.deleteLoginNameAndPassword();
            finishStartup();
        }else if(url.equals("http://api.app.example/app/u/thirdLogin")){
            getYYApplication().preferences.deleteOpenId();
            finishStartup();
        }

    }

    @Override
    protected void onErrorResponse(String url,String error,String msg) {
        // Error responses get the same handling as onRequestFailed.
        if(url.equals("http://api.app.example/app/u/judgeTokenStart")){
            getYYApplication().token=null;
            getYYApplication().currentUser=null;
            getYYApplication().preferences.deleteLoginNameAndPassword();
            finishStartup();
        }else if(url.equals("http://api.app.example/app/u/thirdLogin")){
            getYYApplication().preferences.deleteOpenId();
            finishStartup();
        }
    }

    @Override
    protected void onDataReceived(String url, Object object) {
        super.onDataReceived(url, object);
        // A successful third-party login is applied with the returned token and user, and startup
        // ends only when startLogin reports completion.
        if (url.equals("http://api.app.example/app/u/thirdLogin")){
            try{
                LoginSuccessData data = (LoginSuccessData) object;

                startLogin(data.accessToken, data.user, false, new OnHandleCompleteListener() {

                    @Override
                    public void onHandleComplete() {
                        finishStartup();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }

        }else  if (url.equals("http://api.app.example/app/u/judgeTokenStart")){
            try{
                // For a valid token the user is rebuilt from the cached JSON profile when one is
                // stored; otherwise an empty User is used.
                TokenStatus data = (TokenStatus)object;
                if(data.result){
                    DownloadPrefs preferences = getYYApplication().preferences;
                    String userstring = preferences.getUserInfo();
                    user=new User();
                    if(!StringUtils.isEmpty(userstring)){
                        UserEntity userEntity = JSON.parseObject(userstring, UserEntity.class);
                        user.setUserInfo(userEntity);
                    }else{
                        user = new User();
                    }
                    startLogin(preferences.getLoginToken(), user, false, new OnHandleCompleteListener() {

                        @Override
                        public void onHandleComplete() {
                            finishStartup();
                        }
                    });
                }else{
                    // An invalid token gets the same cleanup as a failed request.
                    getYYApplication().token=null;
                    getYYApplication().currentUser=null;
                    getYYApplication().preferences.deleteLoginNameAndPassword();
                    finishStartup();
                }
            }catch(Exception e){
                e.printStackTrace();
                getYYApplication().token=null;
                getYYApplication().currentUser=null;
                getYYApplication().preferences.deleteLoginNameAndPassword();
                finishStartup();
            }
        }

    }

    // **********************************************************************************************
    // **** Member variables
    // **********************************************************************************************
    User user;
    /** 启动图片至少显示1.5s */
    private final static long MINIMUM_TIME_CONSUMPTION = 1500;
    /** 启动时间计时器 */
    private long startTime;
    /**
     * Set when navigation is ready and compared with startTime to find how long the picture has
     * been visible.
     */
    private long endTime;
    /** 启动初始化流程完成标志 */
    private boolean initFinished = false;
    /** 启动页面图片是否完成加载 */
    private boolean imageLoaded = false;
    /**
     * Decoded off the main thread and recycled in onDestroy.
     */
    private Bitmap splashBitmap;
    /** 启动图片 */
    private ImageView splashImage;
    /** Handler */
    private final Handler handler = new Handler(this);

    // **********************************************************************************************
    // **** Activity Life-cycle Callbacks
    // **********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher only brings an existing task to the front, this extra splash closes at
        // once so startup does not run twice.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        AnalyticsHelper.init(this);
        inflateContent(R.layout.activity_splash);
        setSwipeBackEnable(false);
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Either key missing is enough to set the flag.
        if (!hasBackKey || !hasHomeKey) {
            // 设备缺少实体返回键或Home键
            getYYApplication().lacksHardwareKeys = true;
        }
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        // The bitmap is decoded on a worker thread, and message 2 hands it to the main-thread
        // handler for display.
        new Thread(new Runnable() {
            @Override
            public void run() {
                splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_splash);

                handler.sendEmptyMessage(2);


            }
        }).start();
        ShareHelper.initShareCompoents(SplashActivity.this);


        /////////////权限检查
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // With no rationale due it asks for location with code 1, and
            // onRequestPermissionsResult goes on from there; when a rationale is due it asks
            // nothing and starts the channel task now.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }else{

                new Thread(new ChannelInitTask()).start();

            }
        }else{

            // With location already granted, locating and the channel task both start immediately.
            new LocationHelper(getApplicationContext()).startLocate();
            new Thread(new ChannelInitTask()).start();

        }
    }

    // **********************************************************************************************
    // **** Handler callback
    // **********************************************************************************************

    @Override
    public boolean handleMessage(Message msg) {
        // The handler was created on the main thread, so both messages arrive there in either
        // order.
        switch (msg.what) {
            case 1:
                initFinished = true;
                navigateWhenReady();
                break;
            case 2:
                imageLoaded = true;
                splashImage.setImageBitmap(splashBitmap);
                // 为最终时间做准备
                startTime = System.currentTimeMillis();
                navigateWhenReady();
                break;
        }
        return false;
    }

    // **********************************************************************************************
    // **** Helper
    // **********************************************************************************************

    /**
     * 两个条件同时达成：启动初始化流程完成，启动图片完成加载。
     * 启动图片至少显示 {@value #MINIMUM_TIME_CONSUMPTION}ms 后，跳转到引导页、登录页或主界面
     */
    private void navigateWhenReady() {
        // Only the second of the two messages to arrive gets past this check.
        if (initFinished && imageLoaded) {

            endTime = System.currentTimeMillis();

            // For example, if startup ends 400 ms after the picture appears, delta is 400 and the
            // thread sleeps 1100 ms; if startup ended first, delta is near 0 and it sleeps almost
            // the full 1500 ms.
            long delta = endTime - startTime;
            if (delta < MINIMUM_TIME_CONSUMPTION) {
                try {
                    Thread.sleep(MINIMUM_TIME_CONSUMPTION - delta);
                } catch (InterruptedException e) {

                }
            }

            // A guide value above 0 means the guide slides were already shown.
            if (getYYApplication().preferences.getGuide() > 0) {
                if (getYYApplication().isLogin()) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, GuideLoginActivity.class));
                    // A user who is not logged in is also disconnected from the RongIM connection,
                    // and the connected flag is cleared.
                    getYYApplication().rongConnected = false;
                    RongIM.getInstance().disconnect();
                }

            } else {// 首次安装后 欲显示的滑动页面
                startActivity(new Intent(this, GuideActivity.class));
                // Saving 1 makes later launches skip the guide slides.
                getYYApplication().preferences.saveGuide(1);
            }
            // Finishing removes the splash from the back stack.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the decoded picture, which is null if the activity closed before decoding
        // finished.
        if (splashBitmap != null) {
            splashBitmap.recycle();
        }

        super.onDestroy();
    }

}
