/*
 * Handles push SDK broadcasts by switching on the "action" int in their extras. For message
 * deliveries it sends a feedback receipt, decodes the byte payload as a JSON PushMessage and
 * either publishes an unread system-message count or hands the message to its own redirect.
 * Intents without extras are ignored.
 */
package com.nordavel.yuenr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.PushMessage;

import unnamed.HttpLogger;
import unnamed.UnreadMessageHelper;

/**
 * 个推推送消息的接收器
 *
 */
public class GetuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
        	HttpLogger.i("GetuiPushReceiver onReceive():" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
            	case 10001: //收到个推返回的消息
            		// 获取透传（payload）数据
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");
                    // 第三方回执调用接口
                    PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                	if (payload != null) {
	                    // Decodes with the platform default charset.
	                    String data = new String(payload);
	                    HttpLogger.i("GetuiPushReceiver onReceive():" + data);
	                    PushMessage pushMsg = JSON.parseObject(data, PushMessage.class);
	                    
	                    // A positive unread count is broadcast to listeners, saved in preferences
	                    // and applied through UnreadMessageHelper. This path skips
	                    // redirectActivity.
	                    if (pushMsg.unreadSysMsgNumber > 0){
	                    	Intent msgIntent = new Intent("com.nordavel.yuenr.action.update_unread_system_message_number");
	                    	msgIntent.putExtra("unread_system_message_number", pushMsg.unreadSysMsgNumber);
	                    	context.sendBroadcast(msgIntent);
	                        
	                        YYApplication.getInstance().preferences.setKeyUnreadMsgNumber(pushMsg.unreadSysMsgNumber);
	                        UnreadMessageHelper.setUnreadMsgNumber();
	                        // Leaves the switch just as the later break does.
	                        break;
	                    }else {
	                    	pushMsg.redirectActivity(context);
	                    	// Messages of type 0 still redirect but do not set an unread number.
	                    	if (pushMsg.type != 0) {
	                            UnreadMessageHelper.setUnreadMsgNumber(1);
	                    	}
	                    }
                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    bundle.getString("clientid");
                    break;
            }
        }
    }
}
