/*
 * Lets a logged-in user change the password. The commit button checks the two new-password fields
 * locally, then changePwd posts the old and new passwords along with the user name and id from
 * config. The request starts only when a network is present, and the progress overlay stays up
 * until a callback runs. A resultcode of 1 closes the screen; any other code, or a body that fails
 * to parse, leaves the screen open with a failure message.
 */
package com.jalrifen.sddjcq.activity;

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
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwd, newPwd, newPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		// The overlay is added after setContentView, so it sits above the layout.
		initpb(this);
		initViews();
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		findViewById(R.id.changepwd_back).setOnClickListener(this);
		findViewById(R.id.changepwd_commit).setOnClickListener(this);

		oldPwd = (EditText) findViewById(R.id.changepwd_oldpwd);
		newPwd = (EditText) findViewById(R.id.changepwd_newpwd);
		newPwd2 = (EditText) findViewById(R.id.changepwd_newpwd2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepwd_back:
			finishSelf();
			break;

		case R.id.changepwd_commit:
			// Both new fields must match and be at least 6 characters long. The old password is
			// not checked here and may be empty.
			if (newPwd.getText().toString()
					.equals(newPwd2.getText().toString())
					&& newPwd.getText().toString().length() >= 6) {

				changePwd();

			} else {
				// A short password is reported before a mismatch, so 123 and 456 get the length
				// message. Both new fields are cleared either way, and the old field is kept.
				if (newPwd.getText().toString().length() < 6)
					Util.showMsg(getApplicationContext(), "密码不小于6位");
				else
					Util.showMsg(getApplicationContext(), "新密码输入错误");

				newPwd.setText("");
				newPwd2.setText("");
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Hiding the overlay does not cancel the request; its callback still runs later and
			// can still close the screen.
			if (v != null && v.getVisibility() == View.VISIBLE) {
				disMissProgress();
			} else {
				finishSelf();
			}
			return true;
		} else {
			return false;
		}
	}

	// 修改密码
	private void changePwd() {
		if (!getNetStatement()) {
			Util.showMsg(ChangePwdActivity.this, "请确保网络通畅");
			return;
		}

		RequestParams params = new RequestParams();
		// The user name and id go in the query string, while both passwords go in the POST body.
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("username", config.getusername());
		params.addBodyParameter("newpassword", newPwd.getText()
				.toString());
		params.addQueryStringParameter("userid", config.getUid());
		params.addBodyParameter("oldpassword", oldPwd.getText()
				.toString());

		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, config.URL + "interface.editPwd.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						disMissProgress();
						Util.showMsg(ChangePwdActivity.this
								.getApplicationContext(), "提交数据失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {

							disMissProgress();

							JSONObject obj = new JSONObject(arg0.result);
							if (obj.getString("resultcode").equals("1")) {
								Util.showMsg(ChangePwdActivity.this
										.getApplicationContext(), "修改成功");
								// On success, finishSelf returns to the previous screen with the
								// slide-out transition.
								finishSelf();

							} else {
								Util.showMsg(ChangePwdActivity.this
										.getApplicationContext(), "密码修改失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.showMsg(ChangePwdActivity.this
									.getApplicationContext(), "密码修改失败");
						}

					}
				});
	}
}
