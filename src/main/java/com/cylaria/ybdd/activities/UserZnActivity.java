/*
 * Help centre menu. Each of six service rows opens WebViewActivity with a title and an article URL
 * built from a fixed article id, and the back icon closes the screen.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylaria.ybdd.R;

public class UserZnActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	private RelativeLayout userzn_zc;
	private RelativeLayout userzn_kc;
	private RelativeLayout userzn_sf;
	private RelativeLayout userzn_dj;
	private RelativeLayout userzn_bs;
	private RelativeLayout userzn_czc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		userzn_bs.setOnClickListener(this);
		userzn_czc.setOnClickListener(this);
		userzn_dj.setOnClickListener(this);
		userzn_kc.setOnClickListener(this);
		userzn_sf.setOnClickListener(this);
		userzn_zc.setOnClickListener(this);
	}

	private void initData() {

	}

	private void initView() {
		setContentView(R.layout.activity_userzn);
		iv_back = (ImageView) findViewById(R.id.iv_back);  
		userzn_zc = (RelativeLayout) findViewById(R.id.userzn_zc);
		userzn_kc = (RelativeLayout) findViewById(R.id.userzn_kc);
		userzn_sf = (RelativeLayout) findViewById(R.id.userzn_sf);
		userzn_dj = (RelativeLayout) findViewById(R.id.userzn_dj);
		userzn_bs = (RelativeLayout) findViewById(R.id.userzn_bs);
		userzn_czc = (RelativeLayout) findViewById(R.id.userzn_czc);

	}

	@Override
	public void onClick(View v) {
		// Each row id maps to a title and its article id, e.g. userzn_kc maps to "专车" with id "4".
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.userzn_zc:
			jump("专线拼车", "3");
			break;
		case R.id.userzn_kc:
			jump("专车", "4");
			break;
		case R.id.userzn_sf:
			jump("顺风车", "9");
			break;
		case R.id.userzn_dj:
			jump("代驾", "8");
			break;
		case R.id.userzn_bs:
			jump("长途汽车", "5");
			break;
		case R.id.userzn_czc:
			jump("出租车", "7");
			break;  
		default:
			break;
		}

	}

	/**
	 * Appends the id to the article path, so id "3" loads ".../Home/Article/info/id/3", and passes
	 * the title under "title" for WebViewActivity to show.
	 */
	public void jump(String title, String id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", "https://app.example/index.php?s=/Home/Article/info/id/" + id);
		startActivity(intent);
	}
}
