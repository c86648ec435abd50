/*
 * Broadcast receiver that, on every broadcast it receives, replaces the application's shared
 * WeChat API object with a newly created one and registers the app id with it.
 */
package com.nordavel.yuenr.thirdparty.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nordavel.yuenr.YiyiApplication;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		YiyiApplication.getInstance().wxApi = null;
		YiyiApplication.getInstance().wxApi = WXAPIFactory.createWXAPI(context,
				"YOUR_WECHAT_APP_ID");
		YiyiApplication.getInstance().wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

}
