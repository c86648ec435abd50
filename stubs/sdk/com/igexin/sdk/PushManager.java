// Stand-in for the Getui push SDK: no push service. Pushes come only from push(), which hands a
// pass-through message to the app's receiver as the SDK does (action "com.igexin.sdk.action."
// plus the package, extras action 10001, payload, taskid, messageid); feedback is kept in memory.
// Switching push off is accepted and changes nothing.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** The feedback sent back, each as taskId, messageId and actionId. */
    public final List<String> feedback = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + " " + messageId + " " + actionId);
        return true;
    }

    /** Delivers a pass-through message to the app, as the push service would. */
    public void push(Context context, String taskId, String messageId, byte[] payload) {
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("taskid", taskId);
        intent.putExtra("messageid", messageId);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }
}
