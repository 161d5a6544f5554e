/*
 * Shows the user's messages in a paged pull-to-refresh list loaded from the server. The page field
 * is shared by the refresh and load-more listeners and the request callback. Refresh sets page to
 * 1 and load-more increments it, while a failed or rejected request steps it back so the next
 * load-more asks for the same page again. A page-1 success replaces the list and adapter, and
 * later pages append to it. Each request also zeroes the stored unread count, broadcasts the
 * change and cancels all notifications.
 */
package com.jalrifen.sddjcq.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.MessageAdapter;
import com.jalrifen.sddjcq.bean.MessageBean;
import com.jalrifen.sddjcq.customview.CustomListView;
import com.jalrifen.sddjcq.customview.CustomListView.OnLoadMoreListener;
import com.jalrifen.sddjcq.customview.CustomListView.OnRefreshListener;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements OnClickListener {

	private CustomListView list;

	private List<MessageBean> datas;
	private MessageAdapter adapter;
	/**
	 * Page to request next; starts at 1 and every step back is guarded, so it never drops below 1.
	 */
	private int page = 1;
	private LinearLayout nulldata;
	private TextView nullDataTV;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_message);
		config.setMessageNum(0);
		initViews();

	}

	private void initViews() {
		findViewById(R.id.message_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishSelf();
			}
		});
		nulldata = (LinearLayout) findViewById(R.id.nulldata_layout);
		nullDataTV = (TextView) findViewById(R.id.nulldatatext);
		list = (CustomListView) findViewById(R.id.message_lists);
		datas = new ArrayList<MessageBean>();
		adapter = new MessageAdapter(getApplicationContext(), datas, 0);
		list.setAdapter(adapter);
		list.setLocationGone();
		list.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				requestMessage();
			}
		});

		list.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page++;
				requestMessage();
			}
		});

		// The first page loads as soon as the views are set up.
		requestMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void requestMessage() {
		// Runs before the network check, so the unread count and notifications are cleared even
		// when offline.
		clearMessageNum();
		nulldata.setVisibility(View.GONE);
		if (!getNetStatement()) {

			Util.showMsg(getApplicationContext(), "请确保网络通畅");
			// Undoes the load-more increment, while a refresh stays at page 1.
			if (page > 1) page--;
			// Both list indicators are stopped because either listener may have started this
			// request.
			list.onRefreshComplete();
			list.onLoadMoreComplete();
			nulldata.setVisibility(View.VISIBLE);
			nullDataTV.setText("无法连接网络");
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", ServiceConfig.getInstance(
				getApplicationContext()).getUid());
		params.addQueryStringParameter("page", "" + page);
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL + "interface.getSendMessage.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissProgress();
						list.onRefreshComplete();
						list.onLoadMoreComplete();
						nulldata.setVisibility(View.VISIBLE);
						nullDataTV.setText("获取数据失败");
						if (page > 1) page--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							disMissProgress();
							list.onRefreshComplete();
							list.onLoadMoreComplete();

							JSONObject o = new JSONObject(arg0.result);
							if (o.getString("resultcode").equals("1")) {
								// Page 1 gets a new list and adapter, dropping earlier pages;
								// later pages add to the same list.
								if (page == 1) {
									datas = new ArrayList<MessageBean>();
									adapter = new MessageAdapter(
											getApplicationContext(), datas, 0);
									list.setAdapter(adapter);
								}
								JSONArray ja = o.getJSONArray("message");

								int jasize;
								if (page == 1) {
									jasize = ja.length();
								} else {
									jasize = ja.length();
								}
								for (int i = 0; i < jasize; i++) {
									JSONObject jd = ja.getJSONObject(i);
									MessageBean b = new MessageBean();
									b.time = jd.getString("created");
									b.info = jd.getString("content");
									datas.add(b);
								}
								adapter.notifyDataSetChanged();
								// An empty list hides the load-more footer, while a non-empty list
								// with an empty page means all messages are loaded.
								if (datas.size() == 0) {
									list.setMoreGone();
								} else if (ja.length() == 0) {
									// 数据加载完毕
									list.noDatas();
								}

							} else {
								Util.showNullMsg(getApplicationContext());
								if (page > 1) page--;

							}
							// The empty-state text is shown after both success and rejection
							// whenever no messages are held.
							if (datas.size() == 0) {
								nulldata.setVisibility(View.VISIBLE);
								nullDataTV.setText("还没消息哦");
							}

						} catch (JSONException e) {
							// A parse error leaves datas and page unchanged; only the list
							// indicators are stopped.
							list.onRefreshComplete();
							list.onLoadMoreComplete();
							e.printStackTrace();
						}

					}
				});

	}

	private void clearMessageNum() {
		ServiceConfig config = ServiceConfig
				.getInstance(getApplicationContext());
		int m = config.getMessageNum();
		config.setMessageNum(0);
		// 发出广播
		Intent intent = new Intent();
		intent.setAction(ServiceConfig.RECEIVERTAG);
		sendBroadcast(intent);

		// 消除通知
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels every notification this app has shown, not only message ones.
		mNotificationManager.cancelAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down is consumed; when v is non-null and visible it calls
		// disMissProgress instead of finishing.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v != null && v.getVisibility() == View.VISIBLE)
				disMissProgress();
			else
				finishSelf();
			flag = true;
		}
		return flag;
	}

}
