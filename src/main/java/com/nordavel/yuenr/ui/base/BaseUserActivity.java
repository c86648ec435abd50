package com.nordavel.yuenr.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.home.ui.SplashActivity;
import com.nordavel.yuenr.service.InitLoginService;
import com.nordavel.yuenr.service.UploadContactService;
import com.nordavel.yuenr.service.UploadDeviceInfoService;

import unnamed.ChatNotificationActivity;
import unnamed.EasemobPasswordResult;
import unnamed.HttpLogger;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * Base for activities that finish a login. It stores the session on the application, starts the
 * background services and logs in to chat, then calls the listener.
 */
public abstract class BaseUserActivity extends BaseMultimediaActivity {
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    private OnHandleCompleteListener completeListener;
    private boolean isDataReady = false;
    /**
     * Counts chat password refreshes. refreshEasemobPassword allows one, so a second failure
     * finishes login without chat.
     */
    private int easemobRetryCount = 0;

    /**
     * user must not be null because user.id is read right away. listener must not be null because
     * notifyCompleteIfReady calls it without a check.
     */
    public void startLogin(String token, User user, boolean isNewUser,
                           OnHandleCompleteListener listener) {
        completeListener = listener;

        showInitLoading();

        YYApplication application = getYYApplication();
        application.token = token;
        application.currentUser = user;
        application.isReady = false;

        // Zero means nothing was recorded before. Example: a stored 42 with user.id 42 gives
        // secondarySessionFlag false, and with user.id 57 gives true.
        if (application.lastLoginUserId > 0) {
            application.sessionFlag = true;
            application.secondarySessionFlag = application.lastLoginUserId != user.id;
        }

        // Must come after the comparison above, or secondarySessionFlag would always be false.
        application.lastLoginUserId = user.id;

        Intent intent = new Intent(this, InitLoginService.class);
        intent.putExtra("is_register", isNewUser);
        startService(intent);

        // Device info is uploaded only once READ_PHONE_STATE is granted. Otherwise the result
        // comes back in onRequestPermissionsResult under code 104.
        int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, nothing is requested, and the upload is skipped
            // for this login.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        104);
            }
        } else {
            startService(new Intent(this, UploadDeviceInfoService.class));
        }


        // Contacts are skipped entirely once the user has refused them.
        if (!getYYApplication().preferences.isRefuseReadContact()) {
            boolean isNeedRead = false;

            // 是否需要读取通讯录判断
            long lastReadContactTime = getYYApplication().preferences.getLastReadContactTime(user.id);
            long currentDate = System.currentTimeMillis();


            // Whole days, truncated. Example: 31.5 days gives 31, so contacts are read; exactly 30
            // days gives 30, so they are not.
            long day = (currentDate - lastReadContactTime) / (1000 * 60 * 60 * 24);
            if (day > 30) {
                isNeedRead = true;
            }

            if (isNewUser || isNeedRead) {
                int contactPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                // The grant result comes back in onRequestPermissionsResult under code 103.
                if (contactPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                103);
                    }
                } else {
                    startService(new Intent(this, UploadContactService.class));
                }
            }
        }

        // Runs right after the permission requests are issued and does not wait for their results.
        loginChat();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 103 and 104 match the requests made in startLogin. Only the first result is
        // checked, since each request asks for one permission.
        switch (requestCode) {
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startService(new Intent(this, UploadContactService.class));
                }
                break;
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startService(new Intent(this, UploadDeviceInfoService.class));
                }
                break;
        }
    }

    @Override
    protected void onRequestFinished(String message) {
    }

    /**
     * If chat is already logged in, only the conversations are reloaded, off the UI thread.
     * Otherwise a full chat login follows.
     */
    private void loginChat() {
        if (ChatNotificationActivity.getInstance().isLogined()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EMChatManager.getInstance().loadAllConversations();
                    // isDataReady and the listener are only touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDataReady = true;
                            notifyCompleteIfReady();
                        }
                    });
                }
            }).start();
        } else {
            loginEasemob();
        }
    }

    private void loginEasemob() {
        final User user = YYApplication.getInstance().currentUser;
        // With no chat password, a new one is requested instead of logging in.
        if (StringUtils.isEmpty(user.easemobPassword)) {
            HttpLogger.logInfo("easemobPassword is null");
            refreshEasemobPassword();
        } else {
            EMChatManager.getInstance().login("" + user.id, user.easemobPassword, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    HttpLogger.logInfo("EMChatManager.getInstance().login() onSuccess()");

                    YYApplication.getInstance().setHXCurrUserName("" + user.id);

                    // 开启离线消息只获取固定条数
                    EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
                    // The fixed count is 1.
                    chatOptions.setNumberOfMessagesLoaded(1);
                    EMChatManager.getInstance().setChatOptions(chatOptions);

                    // Failures here are ignored so login still completes.
                    try {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                    }
                    EMChatManager.getInstance().updateCurrentUserNick(user.nickname);

                    // The login callback result is moved to the UI thread before state and the
                    // listener are touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDataReady = true;
                            notifyCompleteIfReady();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(final int code, final String message) {
                    HttpLogger.logInfo("EMChatManager.getInstance().login() onError(),code:" + code + ",message:" + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // -1005: fetch a new easemob password and retry
                            if (code == -1005) {
                                refreshEasemobPassword();
                            } else {
                                // Any other error still finishes login, just without chat.
                                isDataReady = true;
                                notifyCompleteIfReady();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Requests a new chat password at most once. After that it finishes login without chat.
     */
    private void refreshEasemobPassword() {
        if (easemobRetryCount >= 1) {
            isDataReady = true;
            notifyCompleteIfReady();
        } else {
            easemobRetryCount++;
            // The reply arrives in onDataReceived.
            load(UserApi.updateEasemob());
        }
    }

    /**
     * Proceeds only after one of the chat paths has set isDataReady.
     */
    private void notifyCompleteIfReady() {
        if (isDataReady) {
            completeListener.onHandleComplete();
            hideLoading();
        }
    }

    private void showInitLoading() {
        // SplashActivity gets no loading text.
        if (!(this instanceof SplashActivity)) {
            showTextLoading(R.string.request_init_data);
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        // Only the password refresh reply is handled here, and its data is an
        // EasemobPasswordResult.
        if (url.equals("http://api.app.example/app/u/updateEasemob")) {
            showInitLoading();
            EasemobPasswordResult result = (EasemobPasswordResult) data;
            if (result.isSuccess()) {
                YYApplication.getInstance().currentUser.easemobPassword = result.easemobPassword;
                // Retries the chat login with the new password. Another failure ends in
                // refreshEasemobPassword, which now finishes instead of retrying.
                loginEasemob();
            } else {
                refreshEasemobPassword();
            }
        }
    }

    public interface OnHandleCompleteListener {
        void onHandleComplete();
    }
}
