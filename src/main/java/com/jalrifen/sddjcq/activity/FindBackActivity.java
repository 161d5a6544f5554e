/*
 * Runs the password-recovery screen: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password typed twice. requestCheckNum generates a six-digit
 * code locally and sends it with the phone number. Once the server accepts it, the code is kept in
 * config and a 60-second countdown on the check button is driven by startThread through hand. The
 * commit button validates the fields against that stored code, and findBack posts the new
 * password. On success loginCommit signs in with it, fills config from the returned user record
 * and broadcasts LOGINSUCCESS, which the receiver here also answers by finishing.
 */
package com.jalrifen.sddjcq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.customview.NonFocusingScrollView;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.security.SecureRandom;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class FindBackActivity extends BaseActivity implements View.OnClickListener {

	private NonFocusingScrollView parent;

	private EditText tel, pwd, pwd2, checkNum;

	private Button check;

	/**
	 * Last code generated by requestCheckNum; it becomes the expected code only when the server
	 * answers "0" and it is copied into config.
	 */
	private String checknumStr = "";

	private Thread thread;

	/**
	 * Created during construction on the main thread, so ticks posted by the countdown thread are
	 * handled on the UI thread. A nonzero arg1 is the seconds still shown; zero re-enables the
	 * button and restores its label.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != 0) {
				check.setText(msg.arg1 + "秒");
			} else if (msg.arg1 == 0) {
				if (check != null) {
					check.setClickable(true);
					check.setText("获取验证码");
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout exists and paired with unregisterReceiver in onDestroy, so
		// each created instance listens for the whole of its life.
		registBroadcastReceiver();
		setContentView(R.layout.activity_findback);
		initpb(this);
		initViews();
	}

	private void initViews() {
		parent = (NonFocusingScrollView) findViewById(R.id.findback_parent);
		parent.setFocusable(false);

		// When the root view is more than 100 px taller than the scroll view, the gap is taken as
		// an open soft keyboard and the form is scrolled to the bottom so the lower fields stay
		// visible.
		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = parent.getRootView().getHeight()
								- parent.getHeight();
						if (heightDiff > 100) {
							parent.fullScroll(View.FOCUS_DOWN);
						}
					}
				});

		findViewById(R.id.findback_back).setOnClickListener(this);
		check = (Button) findViewById(R.id.findback_check);
		check.setOnClickListener(this);
		findViewById(R.id.findback_commit).setOnClickListener(this);

		tel = (EditText) findViewById(R.id.findback_tel);
		pwd = (EditText) findViewById(R.id.findback_pwd);
		pwd2 = (EditText) findViewById(R.id.findback_pwd2);
		checkNum = (EditText) findViewById(R.id.findback_checknum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findback_back:
			finishSelf();
			break;

		case R.id.findback_check:
			if (Util.isPhone(tel.getText().toString())) {
				requestCheckNum();
			} else {
				// An invalid number is cleared, so the user retypes it rather than editing it.
				tel.setText("");
				Util.showMsg(getApplicationContext(), "请填写正确的手机号码");
			}
			break;

		case R.id.findback_commit:
			// Requires a valid phone, a password of at least 6 characters and a non-empty code
			// before any later check runs.
			if (Util.isPhone(tel.getText().toString())
					&& pwd.getText().toString().length() >= 6
					&& !checkNum.getText().toString().equals("")) {
				if (pwd.getText().toString().equals(pwd2.getText().toString())) {
					if (!checkNum.getText().toString().equals("")
							&& checkNum
									.getText()
									.toString()
									.equals(config.getCheckNum())) {
						findBack();
					} else {
						Util.showMsg(getApplicationContext(), "验证码错误");
					}
				} else {
					pwd.setText("");
					pwd2.setText("");
					Util.showMsg(getApplicationContext(), "密码错误");
				}
			} else {
				// The failure branch picks one message: a short password wins; an invalid phone or
				// empty code with a long enough password gets the generic "fill in everything"
				// prompt.
				if (pwd.getText().toString().length() < 6) {
					Util.showMsg(getApplicationContext(), "密码不少于6位");
				} else {
					Util.showMsg(getApplicationContext(), "请将信息填写完整");
				}
			}
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the progress view v is visible, Back only dismisses it. Keys other than Back
			// return false without reaching super.
			if (v != null && v.getVisibility() == View.VISIBLE) {
				disMissProgress();
			} else {
				finishSelf();
			}
		} else {
			b = false;
		}
		return b;
	}

	private void findBack() {
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USERKEY");
		params.addQueryStringParameter("username", tel.getText().toString());
		// The new password travels in the request body; key, user name and code go in the query
		// string.
		params.addBodyParameter("newpassword", pwd.getText().toString());
		params.addQueryStringParameter("checknum", checkNum.getText()
				.toString());
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
				+ "interface.findPwd.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				disMissProgress();
				Util.showMsg(getApplicationContext(), "提交数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					disMissProgress();
					JSONObject obj = new JSONObject(arg0.result);
					String code = obj.getString("resultcode");
					// "1" means the reset succeeded, "2" that the code has expired, and any other
					// value is a general failure.
					if (code.equals("1")) {
						ServiceConfig.getInstance(getApplicationContext()).setpwd(pwd.getText().toString());
						config.setUid(obj.getString("userid"));
						Util.showMsg(getApplicationContext(), "成功找回密码");
						// Signs in at once with the same phone and new password.
						loginCommit();
					} else if (code.equals("2")) {
						Util.showDialogMessage("\t\t验证码失效，请重新获取验证码\t\t",
								FindBackActivity.this);
					}else {
						Util.showDialogMessage("\t\t\t\t\t\t密码找回失败\t\t\t\t\t\t",
								FindBackActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestCheckNum() {
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			return;
		}

		// six-digit code between 100000 and 999999
		DecimalFormat df = new DecimalFormat("0");
		// Pattern "0" formats the value as a whole number. For example, nextDouble 0.25 gives
		// 325000.0, which is formatted as "325000" and stored as "325000".
		checknumStr = ""
				+ Integer
						.parseInt(df.format(new SecureRandom().nextDouble() * 900000.0
								+ 100000.0));

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USERKEY");
		params.addQueryStringParameter("telephone", tel.getText().toString());
		params.addQueryStringParameter("checknum", checknumStr);

		showProgress();
		// The button stays disabled from here until an error path re-enables it or the countdown
		// ends after a "0" reply.
		check.setClickable(false);
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
				+ "interface.findPwdAuthCode.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissProgress();
						check.setClickable(true);
						Util.showMsg(getApplicationContext(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							disMissProgress();
							JSONObject obj = new JSONObject(arg0.result);
							String code = obj.getString("resultcode");
							// This endpoint reports success as "0", unlike findPwd and userLogin,
							// which use "1".
							if (code.equals("0")) {
								config.setCheckNum(checknumStr);
								startThread();

							} else if (code.equals("2")) {
								Util.showDialogMessage(
										"\t\t\t\t\t\t请求失败\t\t\t\t\t\t",
										FindBackActivity.this);
								check.setClickable(true);
							} else if (code.equals("1")) {
								Util.showDialogMessage(
										"\t\t\t\t手机号未注册，无法找回\t\t\t\t",
										FindBackActivity.this);
								check.setClickable(true);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							check.setClickable(true);
						}
					}

				});
	}

	private void startThread() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The first tick reaches the handler after one second carrying 60. The last, at
				// about 60 seconds, carries 1, then the closing message with 0 restores the
				// button.
				int i = 60;
				if (check != null) {
					check.setClickable(false);
				}
				while (i > 0) {
					Message msg = new Message();
					msg.arg1 = i;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i--;
					// msg.arg1 was set before the decrement, so each message carries the value
					// from the start of its second.
					hand.sendMessage(msg);
				}

				Message msg = new Message();
				msg.arg1 = i;
				hand.sendMessage(msg);
			}
		});
		thread.start();
	}

	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Util.LOGINSUCCESS);
		registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any LOGINSUCCESS broadcast closes this screen, including the one sent by
			// loginSuccess below.
			if (intent.getAction().equals(Util.LOGINSUCCESS)) {
				finishSelf();
			}
		}
	};

	private void loginSuccess() {
		Intent in = new Intent();
		in.setAction(Util.LOGINSUCCESS);
		sendBroadcast(in);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void loginCommit() {
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USERKEY");
		params.addQueryStringParameter("username", tel.getText().toString()
				.trim());
		params.addBodyParameter("password", pwd.getText().toString());
		params.addQueryStringParameter("source", "806722338");

		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
				+ "interface.userLogin.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				disMissProgress();
				Util.showMsg(getApplicationContext(), "连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					disMissProgress();
					JSONObject obj = new JSONObject(arg0.result);
					String code = obj.getString("resultcode");
					// On "1" the profile is read from the first element of the "user" array; an
					// empty array throws JSONException and ends in the catch.
					if (code.equals("1")) {
						JSONArray array = obj.getJSONArray("user");
						JSONObject object = array.getJSONObject(0);
						config.setUid(object.getString("user_id"));
						config.setusername(object.getString("user_username"));
						config.setpwd(pwd.getText().toString());
						config.settel(object
								.getString("user_mobile"));
						config.setnicename(object
								.getString("user_nicename"));
						// The stored avatar URL is the fixed picture path followed by the
						// user_images file name.
						config.setimgurl("http://interface.example:9898/userfile/default/picture/"
								+ object.getString("user_images"));
						config.setsex(object.getString("user_sex"));
						config.setaddress(object
								.getString("user_address"));
						// The broadcast goes out before this activity finishes, so other listeners
						// for LOGINSUCCESS can react to the sign-in.
						loginSuccess();
						finishSelf();
					} else {
						Util.showMsg(getApplicationContext(), "登录失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
