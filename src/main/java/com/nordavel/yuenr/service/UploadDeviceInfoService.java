package com.nordavel.yuenr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.LocationInfo;

import unnamed.ChannelUtils;
import unnamed.DensityUtils;
import unnamed.HttpUtils;
import unnamed.OtherApi;
import unnamed.TimeUtils;

/**
 * 上传设备和启动信息
 */
public class UploadDeviceInfoService extends IntentService {

    public UploadDeviceInfoService() {
        super("UploadDeviceInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        YYApplication app = YYApplication.getInstance();
        LocationInfo location = app.locationInfo != null ? app.locationInfo : new LocationInfo();
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        HttpUtils.postOnSubThread(OtherApi.uploadDeviceInfo(location.country, location.city,
                location.latitude, location.longitude,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                Build.MODEL, app.screenLongSide + "*" + app.screenShortSide, Build.VERSION.RELEASE,
                telephony == null ? null : telephony.getNetworkOperatorName(),
                DensityUtils.getNetworkType(this), app.versionName, TimeUtils.getNow(),
                ChannelUtils.getChannel(this), app.currentUser == null ? 0 : app.currentUser.id, null));
    }
}
