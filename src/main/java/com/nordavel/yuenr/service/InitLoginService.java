package com.nordavel.yuenr.service;

import android.app.IntentService;
import android.content.Intent;

import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.LocationInfo;

import unnamed.HttpUtils;
import unnamed.UserApi;

/**
 * 登录后的初始化：上传当前位置
 */
public class InitLoginService extends IntentService {

    public InitLoginService() {
        super("InitLoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocationInfo location = YYApplication.getInstance().locationInfo;
        if (YYApplication.getInstance().isLogin() && location != null) {
            HttpUtils.postOnSubThread(UserApi.updateLocation(location.longitude, location.latitude));
        }
    }
}
