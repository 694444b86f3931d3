/*
 * About screen with two rows that open WebViewActivity on article pages: the company introduction
 * is article 10 and the contact page is article 11. The back icon closes the screen.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylaria.ybdd.R;

public class GuanyuActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private RelativeLayout rl_gsjs;
	private RelativeLayout rl_lxwm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		rl_gsjs.setOnClickListener(this);
		rl_lxwm.setOnClickListener(this);
	}

	private void initData() {
		
	}

	private void initView() {
		setContentView(R.layout.activity_guanyu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_gsjs = (RelativeLayout) findViewById(R.id.rl_gsjs);
		rl_lxwm = (RelativeLayout) findViewById(R.id.rl_lxwm);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_gsjs://公司介绍
			jump("公司介绍","10");
			break;
		case R.id.rl_lxwm://联系我们
			jump("联系我们","11");
			break;

		default:
			break;
		}
	}
	/**
	 * Appends id to a fixed article path and passes it with the title as the "title" and "url"
	 * extras to WebViewActivity.
	 */
	public void jump(String title,String id) {
		Intent intent = new Intent(GuanyuActivity.this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", "https://app.example/index.php?s=/Home/Article/info/id/"+id);
		startActivity(intent);
	}
}
