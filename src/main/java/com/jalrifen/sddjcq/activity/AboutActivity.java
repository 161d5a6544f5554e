/*
 * Shows the installed version code and version name, a rounded launcher icon and a hotline number,
 * and lets the user ask the server for a newer version. onCreate fills the views from config and
 * Util and stores the installed version code in code. A tap on the check button runs
 * getNewVersion, which sends a GET with the shared httpUtils, shows the progress overlay while the
 * request runs, and compares the returned versioncode with code. Only a strictly larger server
 * code opens the update dialog, and the back key first hides a visible progress overlay before it
 * closes the screen.
 */
package com.jalrifen.sddjcq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.customview.ToastUpdate;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于页面
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView banbenhao, telnum;
	private TextView banbencode;
	private ImageView icon;
	/**
	 * Overwritten in onCreate with the installed version code; getNewVersion compares the server's
	 * code against this value.
	 */
	private int code = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the hidden progress overlay and stores it in v, which onKeyDown and the request
		// callbacks toggle.
		initpb(this);
		setContentView(R.layout.activity_about);
		findViewById(R.id.about_back).setOnClickListener(this);
		findViewById(R.id.about_check).setOnClickListener(this);

		banbenhao = (TextView) findViewById(R.id.banbenhao);
		banbencode = (TextView) findViewById(R.id.banbencode);
		icon = (ImageView) findViewById(R.id.about_icon);

		// The launcher drawable is cast to BitmapDrawable, so the resource must be a bitmap; a
		// different drawable type would throw ClassCastException here.
		BitmapDrawable dra = (BitmapDrawable) getResources().getDrawable(
				R.drawable.ic_launcher);
		
		icon.setImageBitmap(Util.getRoundBitmap(dra.getBitmap(), 5));
				

		telnum = (TextView) findViewById(R.id.about_telnum);

		// An empty hotline from config falls back to the fixed Util.TELNUMBER.
		if (config.gethottel().equals("")) {
			telnum.setText(Util.TELNUMBER);
		} else {
			telnum.setText(config.gethottel());
		}
		
		code = Util.getInstance().getVersionCode(AboutActivity.this);

		banbencode.setText(code + "");
		banbenhao.setText(Util.getInstance().getVersionName(AboutActivity.this));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_back) {
			finishSelf();
		} else if (v.getId() == R.id.about_check) {
			getNewVersion();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first hides a visible progress overlay and keeps the screen open; a second
			// press then finishes with the slide-out animation. Both cases consume the key.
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

	private void getNewVersion() {
		// Without a network the check stops here, before any overlay is shown.
		if (!getNetStatement()) {
			Util.showMsg(AboutActivity.this, "请确保网络通畅");
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");

		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.GET, config.URL + "interface.getNewestVersion.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						disMissProgress();
						Util.showMsg(AboutActivity.this.getApplicationContext(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {

							disMissProgress();

							// Each literal null in the raw body becomes an empty JSON string
							// before parsing, so a null field reads back as an empty string.
							JSONObject obj = new JSONObject(arg0.result.replace("null", "\"\""));

								if (obj.getString("resultcode").equals("1")) {
									obj = obj.getJSONObject("version");
									String versionCode= obj.getString("versioncode");
									// A null versioncode is now an empty string, so parseInt
									// throws NumberFormatException and the catch shows the failure
									// message.
									int Code = Integer.parseInt(versionCode);
									// Equal codes count as up to date: a server code of 7 against
									// an installed 7 stops here, and only 8 or more goes on to the
									// dialog.
									if(Code<=code){
										Util.showMsg(AboutActivity.this.getApplicationContext(), "当前已是最新版本");
										return ;
									}
									String update = obj.getString("versionurl");
									// An isclose of 0 passes false, and any other integer passes
									// true.
									ToastUpdate.showUpdateDialog(AboutActivity.this, update ,(obj.getInt("isclose")==0)?false:true);
								} else {
									Util.showMsg(AboutActivity.this.getApplicationContext(), "更新失败");
								}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
							Util.showMsg(AboutActivity.this.getApplicationContext(), "更新失败");
						}

					}
				});
	}
}
