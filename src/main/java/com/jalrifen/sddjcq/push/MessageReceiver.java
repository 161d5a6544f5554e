/*
 * Handles push SDK callbacks. A shown notification raises a saved unread counter in ServiceConfig
 * and then broadcasts ServiceConfig.RECEIVERTAG, so listeners can read the new count. A clicked
 * notification brings MainActivity to the front. Register, unregister and tag results, like text
 * messages, are turned into a status string that is passed to show.
 */
package com.jalrifen.sddjcq.push;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.util.ServiceConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	private ServiceConfig config;

	private void show(Context context, String text) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// ServiceConfig.getInstance reuses its singleton, so the context only matters on the first
		// call in the process.
		config=ServiceConfig.getInstance(context);
		// The counter is 0 when nothing is stored, and a stored 3 becomes 4 here. The save commits
		// before the broadcast is sent, so a receiver that calls getMessageNum sees the new value.
		int i =config.getMessageNum() ;
		config.setMessageNum(++i);
		Intent in=new Intent();
		in.setAction(ServiceConfig.RECEIVERTAG);
		context.sendBroadcast(in);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is a click in the notification bar and 2 is the notification being
		// cleared; any other type falls through and nothing is done.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			text = "通知被打开 :" + message;
			// 获取自定义key-value
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
			}
			Intent intent=new Intent(context, MainActivity.class);
			// The receiver's context is not an Activity, so starting one needs
			// FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses a running MainActivity and finishes the
			// activities above it in its task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else if (message.getActionType() == 2L) {
			// 通知被清除啦。。。。
			text = "通知被清除 :" + message;
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		show(context, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				// Custom content is parsed as a JSON object, and its "key" field is read when it
				// is present and not null. Malformed JSON is only printed, so the status text
				// still reaches show.
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		show(context, text);
	}
}
