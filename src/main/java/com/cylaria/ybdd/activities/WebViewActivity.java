/*
 * Shows a web page in a WebView under a title bar, both taken from the launching intent, and
 * closes on the back icon.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.MyContant;

/**
 * 显示网页：标题取"title"，地址取"url"；带"ctype"时地址后接access_token和车型
 */
public class WebViewActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_title;
	private WebView wv_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_view = (WebView) findViewById(R.id.wv_view);

		tv_title.setText(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("url");
		int ctype = getIntent().getIntExtra("ctype", 0);
		// Without a ctype extra, the default 0 leaves the url unchanged. Otherwise, for token abc
		// and ctype 2, the page loads url + abc/ctype/2, so the caller's url must end where the
		// token belongs.
		if (ctype != 0) {
			url = url + MyContant.customerBean.getAccess_token() + "/ctype/" + ctype;
		}
		wv_view.loadUrl(url);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
