/*
 * Registers a user by phone number in two steps. The get-code button creates a six-digit code and
 * posts it with the phone number to the auth-code endpoint. On success it stores the code in
 * config and starts a 60-second countdown on the button through the hand Handler. Submit checks
 * the phone, the password length and match, and the entered code against the stored one, then
 * registCommit posts the registration. On success it saves the returned user fields to config and
 * broadcasts Util.LOGINSUCCESS, which the receiver registered in onCreate and removed in onDestroy
 * also listens for.
 */
package com.jalrifen.sddjcq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */
public class RegistActivity extends BaseActivity implements OnClickListener {
	
	private EditText tel,pwd,pwd2,checkNum;//注册必要信息
	private Button check;//获取检验码
	private NonFocusingScrollView parent;
	/**
	 * Countdown thread from startThread; each successful code request creates and starts a new
	 * one.
	 */
	private Thread thread;
	/**
	 * Holds the code made by the latest requestCheckNum call. It is copied into config only when
	 * the server reports success, and submission compares against that config copy rather than
	 * this field.
	 */
	private String checknumStr="";
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registBroadcastReceiver();
		setContentView(R.layout.activity_regist);
		initpb(this);
		initViews();
	}
	
	private void initViews() {
		parent=(NonFocusingScrollView) findViewById(R.id.regist_parent);
		parent.setFocusable(false);
		// When the root view is more than 100 pixels taller than the scroll view, for example a
		// 1920-pixel root over a 1100-pixel scroll view (difference 820), the view scrolls to its
		// bottom so the lower fields and buttons stay reachable.
		parent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
					@Override
                    public void onGlobalLayout() {
                        int screenHeight = parent.getRootView().getHeight();
                        int heightDifference = screenHeight- parent.getHeight();
                        if (heightDifference > 100) {
                            parent.fullScroll(View.FOCUS_DOWN);
                        }
                    }});
		
		findViewById(R.id.regist_back).setOnClickListener(this);
		check=(Button) findViewById(R.id.regist_check);
		check.setOnClickListener(this);
		findViewById(R.id.regist_commit).setOnClickListener(this);
		tel=(EditText) findViewById(R.id.regist_tel);
		pwd=(EditText) findViewById(R.id.regist_pwd);
		pwd2=(EditText) findViewById(R.id.regist_pwd2);
		checkNum=(EditText) findViewById(R.id.regist_checknum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back://返回
			finishSelf();
			break;
		case R.id.regist_check://获取检验码
			// Only a number that Util.isPhone accepts starts a request; otherwise the field is
			// cleared and a prompt is shown.
			if(Util.isPhone(tel.getText().toString())){
				requestCheckNum();
			}else{
				tel.setText("");
				Util.showMsg(getApplicationContext(), "请填写正确的手机号码");
			}
			break;
		case R.id.regist_commit://提交注册
			if(Util.isPhone(tel.getText().toString())){
				// Checks run in a fixed order: phone format, then non-empty fields with a password
				// of at least 6 characters, then password match, then code equality. When this
				// combined test fails, the else branch checks length first, so an empty password
				// (length 0) gets the too-short message rather than the incomplete-fields one.
				if(!pwd.getText().toString().equals("")&&!pwd2.getText().toString().equals("")&&pwd.getText().toString().length()>=6&&!checkNum.getText().toString().equals("")){
					if(pwd.getText().toString().equals(pwd2.getText().toString())){
						// The entered code must equal the one that requestCheckNum's success path
						// saved in config.
						if(!checkNum.getText().toString().equals("")&&checkNum.getText().toString().equals(config.getCheckNum())){
							registCommit();
						}
						else{
							Util.showMsg(getApplicationContext(), "验证码错误");
						}
					}else{
						pwd.setText("");
						pwd2.setText("");
						Util.showMsg(getApplicationContext(), "密码输入错误");
					}
				}else{
					if(pwd.getText().toString().length()<6){
						Util.showMsg(getApplicationContext(), "密码不小于6位");
					}else{
						Util.showMsg(getApplicationContext(), "请将其他信息填写完整");
					}
				}
			}else{
				tel.setText("");
				Util.showMsg(getApplicationContext(), "请填写完整的手机号码");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Consumes only back-key presses. If v is non-null and visible, back calls disMissProgress
	 * instead of leaving. Any other key returns false so the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			flag=true;
			if(v!=null&&v.getVisibility()==View.VISIBLE){
				disMissProgress();
			}else{
				finishSelf();
			}
		}
		return flag;
	}
	
	private void showDialog(){
		dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCancelable(false);
		View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_successdialog, null);
		// The layout is set after show() because the dialog builds its own content when it is
		// first shown, which would replace a view set before that.
		dialog.setContentView(view);
		view.findViewById(R.id.successdialog_goforservice).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/***
	 * 注册提交数据
	 */
	private void registCommit(){
		if(!getNetStatement()){
			Util.showMsg(this, "请确保网络通畅");
		}
		else{
			RequestParams params=new RequestParams();
			// The password goes in the request body, while the other fields go in the query
			// string; nicename is sent empty.
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("username", tel.getText().toString());
			params.addBodyParameter("password",pwd.getText().toString());
			params.addQueryStringParameter("nicename","");
			params.addQueryStringParameter("checknum", checkNum.getText().toString());
			params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
			// Progress is shown before sending, and both the failure and success callbacks hide it
			// again.
			showProgress();
			httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.userRegister.do", params, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String msg) {
					disMissProgress();
					Util.showMsg(getApplicationContext(), "提交数据失败"+msg);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(
						ResponseInfo<String> arg0) {
					try {
						disMissProgress();
						// The raw response goes through Util.checkResult before parsing. Here
						// resultcode 1 is success, 2 an expired code and 0 a failed registration.
						// Any other value leaves the screen as it is.
						String result=Util.checkResult(arg0.result);
						JSONObject json=new JSONObject(result);
						String code=json.getString("resultcode");
						if(code.equals("1")){
							JSONObject user=json.getJSONObject("user");
							config.setUid(user.getString("user_id"));
							config.setusername(user.getString("user_username"));
							// The password is taken from the input field, since the returned user
							// object is not read for one.
							config.setpwd(pwd.getText().toString());
							config.settel(user.getString("user_mobile"));
							config.setnicename(user.getString("user_nicename"));
							config.setsex(user.getString("user_sex"));
							config.setaddress(user.getString("user_address"));
							// The broadcast lets other listeners react to the login, and
							// finishSelf then closes this screen directly.
							loginSuccess();
							finishSelf();
						}else if(code.equals("2")){
							Util.showDialogMessage("\t\t验证码失效，请重新获取验证码\t\t", RegistActivity.this);
						}else if(code.equals("0")){
							Util.showDialogMessage("\t\t\t\t\t\t注册失败\t\t\t\t\t\t", RegistActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.showMsg(getApplicationContext(), "提交数据失败");
					}
				}
			});
		}
	}
	
	/**
	 * 请求获取检验码
	 */
	@SuppressWarnings("deprecation")
	private void requestCheckNum(){
		if(!getNetStatement()){
			Util.showMsg(this, "请确保网络通畅");
		}else{
			// nextInt(900000) yields 0 to 899999, so adding 100000 gives a six-digit code from
			// 100000 to 999999. Each request replaces the previous code.
			checknumStr=""+(new SecureRandom().nextInt(900000) + 100000);
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("telephone", tel.getText().toString());
			params.addQueryStringParameter("checknum", checknumStr);
			showProgress();
			// The button stays unclickable until the request fails, the server rejects it, or the
			// countdown ends, so the same number cannot be sent repeatedly.
			check.setClickable(false);
			httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.registerAuthCode.do", params, new RequestCallBack<String>(){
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
						JSONObject json=new JSONObject(arg0.result);
						String code=json.getString("resultcode");
						// The result codes mean different things from registration: 0 is success,
						// 1 means the number is already registered, and 2 means the request
						// failed.
						if(code.equals("0")){
							config.setCheckNum(checknumStr);
							startThread();
						}else if(code.equals("2")){
							Util.showDialogMessage("\t\t\t\t\t\t请求失败\t\t\t\t\t\t", RegistActivity.this);
							check.setClickable(true);
						}
						else if(code.equals("1")){
							Util.showDialogMessage("\t\t\t该用户已注册，请直接登录\t\t\t",RegistActivity.this);
							check.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						check.setClickable(true);
					}
				}
			});
		}
	}
	
	/**
	 * Runs on the main thread with values from the countdown thread. A non-zero arg1 shows the
	 * remaining seconds on the button. A value of 0 re-enables the button and restores its label.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1!=0){
				check.setText(""+msg.arg1+"秒");
			}else if(msg.arg1==0){
				if(check!=null){
					check.setClickable(true);
					check.setText("获取验证码");
				}
			}
		}
	};
	
	/**
	 * Each message carries the count before the decrement and is sent after a one-second sleep.
	 * The button therefore shows 60 after the first second, then 59 and so on down to 1, and the 0
	 * message follows the 1 at once. An interrupt cuts a step short, but the count has already
	 * been decremented.
	 */
	private void startThread(){
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
				int i=60;
				if(check!=null){
					check.setClickable(false);
				}
				while(i>0){
					Message msg = new Message();
					msg.arg1=i;
					try {
						i--;
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					hand.sendMessage(msg);//每秒更新倒计时
				}
				Message msg = new Message();
				msg.arg1=i;
				hand.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	/**
	 * Finishes this screen on any Util.LOGINSUCCESS broadcast, whether it comes from loginSuccess
	 * here or from elsewhere in the app.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Util.LOGINSUCCESS)){
				finishSelf();
			}
		}
	};
	
	/**
	 * Called from onCreate, so the receiver is active for the whole life of the activity until
	 * onDestroy unregisters it.
	 */
	private void registBroadcastReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction(Util.LOGINSUCCESS);
		registerReceiver(receiver, filter);
	}
	
	/**
	 * 登录成功
	 */
	private void loginSuccess(){
		final Intent intent=new Intent();
		intent.setAction(Util.LOGINSUCCESS);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
