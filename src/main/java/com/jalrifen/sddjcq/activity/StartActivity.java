/*
 * Splash screen that requests welcome-image data and, after a delay, opens either the welcome
 * screen or the main screen. onCreate sends the request through MyHttpPost, tagged 555 for the
 * handler to read the reply under, and schedules a what=1 tick for two seconds later. Both
 * messages arrive on one Handler, which shares imageurl, loadimg and isfirst. The reply picks an
 * image name and starts loading the image, and the tick then chooses the next screen from what has
 * arrived by then.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.MyHttpParams;
import com.jalrifen.sddjcq.util.MyHttpPost;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	private String imageurl = "";
	/**
	 * loadimg turns true only when the image finishes loading. isfirst allows exactly one extra
	 * one-second wait.
	 */
	private boolean loadimg = false,isfirst = true;
	private ImageLoader mImageloader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initpb(getApplicationContext());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		RequestParams params = MyHttpParams.setParams("userkey", "YOUR_USER_KEY",
				"userid", "");
		MyHttpPost.getHttp(this, hand, ServiceConfig.WELCOMEURL, params, 555);
		// Keeps a 200:720 height-to-width ratio. A 1080-pixel-wide screen gives 1080 * 200 / 720 =
		// 300. Multiplying first avoids losing precision in integer division.
		MyApplication.HOME_SLIDEVIEW_HEIGHT = Util.getScreenWidth(this) * 200
				/ 720;
		hand.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so it cannot start another activity after this one is destroyed.
		hand.removeMessages(1);
		super.onDestroy();
	}

	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Tick outcomes: if the image is loaded, go to WelComeActivity. If an image is named
			// but not loaded, wait one more second the first time, then go to MainActivity. If no
			// image is named, for example because the reply is late or failed, go straight to
			// MainActivity.
			if (msg.what == 1) {
				if (imageurl.length() > 0) {
					if (loadimg) {
						startNewActivity(new Intent(StartActivity.this,
								WelComeActivity.class).putExtra("imageurl",
								imageurl));
						finish();
					}else{
						if(isfirst){
							isfirst = false;
							hand.sendEmptyMessageDelayed(1, 1000);
						}else{
							startNewActivity(new Intent(StartActivity.this,
									MainActivity.class));
							finish();
						}
					}
				} else {
					startNewActivity(new Intent(StartActivity.this,
							MainActivity.class));
					finish();
				}
			} else if (msg.what == 555) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					String code = json.getString("resultcode");
					if (code.equals("1")) {
						JSONObject jsonpic = new JSONObject(
								json.getString("startweb"));
						// Wi-Fi selects the high-quality image and mobile data the normal one. Any
						// other network type leaves imageurl empty, which sends the tick straight
						// to MainActivity.
						String network = getNetType();
						if (network.equals("net_wifi")) {
							imageurl = jsonpic.getString("startweb_gaoqing");
						} else if (network.equals("net_mobile")) {
							imageurl = jsonpic.getString("startweb_putong");
						} else {
							imageurl = "";
						}
						if (imageurl.length() > 0) {
							mImageloader.loadImage("http://images.example:9898/userfile/default/picture/"
									+ imageurl, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									// The bitmap is passed to WelComeActivity through the static
									// MyApplication.WELCOME_BT. If loading fails, loadimg stays
									// false and the tick falls through to MainActivity.
									loadimg = true;
									MyApplication.WELCOME_BT = arg2;
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	};

}
