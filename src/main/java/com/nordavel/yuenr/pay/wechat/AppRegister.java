/*
 * On each received broadcast it drops the application's shared WeChat API handle, creates a fresh
 * one with the app id and registers that id with the SDK, so later payment calls use the new
 * handle.
 */
package com.nordavel.yuenr.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nordavel.yuenr.YYApplication;

/**
 * 微信接口，用于调起sdk
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		YYApplication.getInstance().wxApi=null;
		YYApplication.getInstance().wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        YYApplication.getInstance().wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
