/*
 * Shows the welcome image and moves to MainActivity after three seconds or when gonext is tapped,
 * whichever comes first. It uses the bitmap preloaded by StartActivity when present and clears
 * that static reference so the image is used once; otherwise it loads the image named by the
 * imageurl extra. The nextactivity flag lets only the first trigger start MainActivity and finish.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.MyApplication;

public class WelComeActivity extends BaseActivity {

	@ViewInject(R.id.gonext)
	TextView gonext;
	@ViewInject(R.id.welcome)
	ImageView welcome;
	
	String imageurl = "";
	ImageLoader mImageLoader = ImageLoader.getInstance();
	private boolean nextactivity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		ViewUtils.inject(this);
		if(MyApplication.WELCOME_BT!=null){
			welcome.setImageBitmap(MyApplication.WELCOME_BT);
			MyApplication.WELCOME_BT = null;
		}else{
			 imageurl = getIntent().getStringExtra("imageurl");
			 mImageLoader.displayImage("http://images.example:9898/userfile/default/picture/"+imageurl, welcome);
		}
		// The handler does not check what, so the value 2 only marks this three-second timeout.
		handler.sendEmptyMessageDelayed(2, 3000);
		gonext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!nextactivity){
					nextactivity = true;
					startNewActivity(new Intent(WelComeActivity.this, MainActivity.class));
					finish();
				}
			}
		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This guard stops the timeout from starting MainActivity a second time after a tap
			// has already done so.
			if(!nextactivity){
				nextactivity = true;
				startNewActivity(new Intent(WelComeActivity.this, MainActivity.class));
				finish();
			}
		}
	};
}
