/*
 * Shows a web page in an in-app WebView: the title text and the address come from the starting
 * Intent's "title" and "url" extras, and the back button closes the screen through finishSelf.
 */
package com.jalrifen.sddjcq.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;

/**
 * 网页：显示 url 对应的页面，标题为 title
 */
public class BrowerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brower);
		((TextView) findViewById(R.id.brower_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.brower_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelf();
			}
		});
		WebView web = (WebView) findViewById(R.id.brower_webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
