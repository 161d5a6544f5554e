/*
 * Stand-in for Tencent XG push's receiver base (the push server can't be had). It hands a received
 * push intent to its callbacks: PUSH_MESSAGE with the boolean extra "notification" is a shown
 * notification, without it a text message; FEEDBACK is a notification click, with the long extra
 * "action" (0 opened, 2 cleared). "custom_content" is the pushed key-value JSON.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String custom = intent.getStringExtra("custom_content");
        if (PUSH_MESSAGE.equals(intent.getAction())) {
            if (intent.getBooleanExtra("notification", false)) {
                onNotifactionShowedResult(context, new XGPushShowedResult());
            } else {
                onTextMessage(context, new XGPushTextMessage(custom));
            }
        } else if (FEEDBACK.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("action", 0), custom));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
