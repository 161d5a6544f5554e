/*
 * Sends a POST with xUtils HttpUtils and reports back through the caller's Handler. It sends
 * INTENT_UN when the network check fails and INTENT_ERROR when the request fails. Otherwise it
 * sends a message whose what is the caller's type and whose obj is the raw response text.
 */
package com.jalrifen.sddjcq.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyHttpPost {
	private static Message msg;
	public static void getHttp(final Context context,final Handler handler,String url,RequestParams params,final int type) {
		if (!Util.getInstance().getNetStatement(context)) {
			handler.sendEmptyMessage(Code.INTENT_UN);
			// A type of 555 skips the toast here and in onFailure; the handler is still notified.
			if (type != 555) {
				Util.showMsg(context, "请检查网络连接");
			}
			
		} else {
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url,params ,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					String toast="服务器获取错误，请稍后重试~";
					
					if (arg1 != null && arg1.indexOf(":")!=-1) {
						String erro=arg1.substring(0, arg1.indexOf(":"));
						if (erro.equals("org.apache.http.conn.HttpHostConnectException")) {
						}
					}
					if (type != 555) {
						Util.showMsg(context,toast);
					}
					handler.sendEmptyMessage(Code.INTENT_ERROR);
				}
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					result(responseInfo.result, handler, type);
				}
			});
		}
	}
	
	private static void result(String Jsonstr,Handler handler,int type){
		// Message.obtain gives a fresh or recycled message each time. what carries the caller's
		// type, so one handler can tell several requests apart.
		msg = Message.obtain();
		msg.obj=Jsonstr;
		msg.what=type;
		handler.sendMessage(msg);
	}
}
