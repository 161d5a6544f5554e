/*
 * Signs the user in: it checks that the name and password are present, posts them, and on
 * resultcode "1" stores the first returned user record, plus the password as typed, in config. A
 * successful login then sends a Util.LOGINSUCCESS broadcast. Each LoginActivity registers a
 * receiver for that action in onCreate and removes it in onDestroy, and the receiver finishes its
 * screen. So every open login screen, this one included, closes after a login. If the launching
 * intent carries an "id" extra, MainActivity is started before the screen finishes.
 */
package com.jalrifen.sddjcq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @ClassName: LoginActivity
 * @Description: 登入界面
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText name, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before the layout is set, and onDestroy unregisters it, so
		// each instance listens only while it exists.
		registBroadcastReceiver();
		setContentView(R.layout.activity_login);
		initpb(this);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_commit).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		name = (EditText) findViewById(R.id.login_name);
		pwd = (EditText) findViewById(R.id.login_password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finishSelf();
			break;
		case R.id.login_forget:
			Intent intent = new Intent(this, FindBackActivity.class);
			startNewActivity(intent);
			break;
		case R.id.login_commit:
			checkLogin();
			break;
		case R.id.login_regist:
			Intent intent2 = new Intent(this, RegistActivity.class);
			startNewActivity(intent2);
			break;
		default:
			break;
		}

	}

	private void checkLogin() {
		// These checks compare the raw text without trimming, so a name of only spaces passes. The
		// missing field is reported first.
		if (!name.getText().toString().equals("")) {
			if (!pwd.getText().toString().equals("")) {
				loginCommit();
			} else {
				Util.showMsg(getApplicationContext(), "请输入密码");
				pwd.setText("");
			}

		} else {
			name.setText("");
			Util.showMsg(getApplicationContext(), "请输入用户名");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key-down is consumed. It calls disMissProgress when v is visible and
		// otherwise finishes the screen. Other keys return false.
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (v != null && v.getVisibility() == View.VISIBLE)
				disMissProgress();
			else
				finishSelf();
		} else {
			handled = false;
		}

		return handled;
	}

	private void loginCommit() {
		if (!this.getNetStatement())
			Util.showMsg(this, "请确保网络通畅");
		else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			// The username is trimmed and sent in the query string. The password is sent untrimmed
			// as a body parameter.
			params.addQueryStringParameter("username", name.getText()
					.toString().trim());
			params.addBodyParameter("password", pwd.getText()
					.toString());
			params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
			showProgress();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ServiceConfig.URL + "interface.userLogin.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							disMissProgress();
							Util.showMsg(getApplicationContext(), "连接失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								disMissProgress();
								JSONObject obj = new JSONObject(responseInfo.result);
								if (obj.getString("resultcode").equals("1")) {
									// Only the first element of "user" is read. An empty array
									// throws JSONException, which shows the same failure dialog as
									// a rejected login.
									JSONArray arr = obj.getJSONArray("user");
									JSONObject o = arr.getJSONObject(0);
									config.setUid(o.getString("user_id"));
									config.setusername(o
											.getString("user_username"));
									// The password saved is the text as typed, not a value from
									// the reply.
									config.setpwd(pwd.getText().toString());
									config.settel(o.getString("user_mobile"));
									config.setnicename(o
											.getString("user_nicename"));
									config.setimgurl("http://files.example:9898/userfile/default/picture/"
											+ o.getString("user_images"));
									config.setsex(o.getString("user_sex"));
									config.setaddress(o
											.getString("user_address"));
									// The broadcast goes out before finishSelf. This instance's
									// own receiver also gets it and calls finishSelf.
									loginSuccess();
									// The "id" extra only decides whether MainActivity is started;
									// its value is not read.
									if (getIntent().hasExtra("id"))
										startNewActivity(new Intent(
												LoginActivity.this,
												MainActivity.class));
									finishSelf();
								} else {
									Util.showDialogMessage("\t\t\t\t\t\t登录失败\t\t\t\t\t\t", LoginActivity.this);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Util.showDialogMessage("\t\t\t\t\t\t登录失败\t\t\t\t\t\t", LoginActivity.this);
							}

						}
					});
		}
	}

	/**
	 * Finishes this screen when a login success is broadcast, whichever login screen sent it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Util.LOGINSUCCESS))
			{   finishSelf();
			}
				
		}
	};

	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Util.LOGINSUCCESS);
		registerReceiver(receiver, filter);
	}

	/**
	 * Uses an implicit intent with only the action set, so any receiver registered for
	 * Util.LOGINSUCCESS gets it.
	 */
	private void loginSuccess() {
		// 发送登录成功的广播
		Intent intent = new Intent();
		intent.setAction(Util.LOGINSUCCESS);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
