/*
 * Shows the driver recruitment screen with six category tiles. Each tile opens WebViewActivity
 * with the same title, the same URL and its own ctype number. Taps only act when
 * MyContant.customerBean is set; otherwise the user is sent to log in.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;

/**
 * 司机招募界面
 */
public class SijizhaomuActivity extends Activity implements View.OnClickListener{

	/**
	 * Back button; it is handled inside the same login check as the tiles.
	 */
	private ImageView iv_back;
	private LinearLayout ll_kuaiche;
	private LinearLayout ll_shunfenche;
	private LinearLayout ll_daijia;
	private LinearLayout ll_wuche;
	private LinearLayout ll_shijia;
	private LinearLayout ll_haoche;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		ll_kuaiche.setOnClickListener(this);
		ll_shunfenche.setOnClickListener(this);
		ll_daijia.setOnClickListener(this);
		ll_wuche.setOnClickListener(this);
		ll_shijia.setOnClickListener(this);
		ll_haoche.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_sijizhaomu);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_kuaiche = (LinearLayout) findViewById(R.id.ll_kuaiche);
		ll_shunfenche = (LinearLayout) findViewById(R.id.ll_shunfenche);
		ll_daijia = (LinearLayout) findViewById(R.id.ll_daijia);
		ll_wuche = (LinearLayout) findViewById(R.id.ll_wuche);
		ll_shijia = (LinearLayout) findViewById(R.id.ll_shijia);
		ll_haoche = (LinearLayout) findViewById(R.id.ll_haoche);
	}

	@Override
	public void onClick(View v) {
		// Every click, including back, goes through this check. Without a logged-in customer, even
		// tapping back redirects to LoginActivity.
		if(MyContant.customerBean!=null){
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.ll_kuaiche:
					Intent kuaiche =new Intent(this,WebViewActivity.class);
					kuaiche.putExtra("title","司机招募");
					// All six intents carry the same URL, so ctype is the only value that tells
					// the pages apart: kuaiche 1, haoche 2, shunfenche 3, shijia 4, daijia 5,
					// wuche 6.
					kuaiche.putExtra("ctype",1);
					kuaiche.putExtra("url", "https://app.example//index.php?s=/Api/Carview/index/access_token/");;
					startActivity(kuaiche);
					break;
				case R.id.ll_shunfenche:
					Intent shunfengche =new Intent(this,WebViewActivity.class);
					shunfengche.putExtra("ctype", 3);
					shunfengche.putExtra("title","司机招募");
					shunfengche.putExtra("url","https://app.example//index.php?s=/Api/Carview/index/access_token/");;
					startActivity(shunfengche);
					break;
				case R.id.ll_daijia:
					Intent daijia =new Intent(this,WebViewActivity.class);
					daijia.putExtra("ctype", 5);
					daijia.putExtra("title","司机招募");
					daijia.putExtra("url", "https://app.example//index.php?s=/Api/Carview/index/access_token/");
					startActivity(daijia);
					break;
				case R.id.ll_wuche:
					Intent zhuanxian =new Intent(this,WebViewActivity.class);
					zhuanxian.putExtra("ctype", 6);
					zhuanxian.putExtra("title","司机招募");
					zhuanxian.putExtra("url", "https://app.example//index.php?s=/Api/Carview/index/access_token/");
					startActivity(zhuanxian);
					break;
				case R.id.ll_shijia:
					Intent changtu =new Intent(this,WebViewActivity.class);
					changtu.putExtra("ctype", 4);
					changtu.putExtra("title","司机招募");
					changtu.putExtra("url", "https://app.example//index.php?s=/Api/Carview/index/access_token/");
					startActivity(changtu);
					break;
				case R.id.ll_haoche:
					Intent chuzuche =new Intent(this,WebViewActivity.class);
					chuzuche.putExtra("ctype", 2);
					chuzuche.putExtra("title","司机招募");
					chuzuche.putExtra("url", "https://app.example//index.php?s=/Api/Carview/index/access_token/");
					startActivity(chuzuche);
					break;
				default:
					break;
			}
		}else{
			ShowToast.show(this, "请先登录，再操作");
			StartActivityUtils.startActivity(SijizhaomuActivity.this, LoginActivity.class);
			// Closing this screen after starting login means returning from login does not land
			// back here.
			finish();
		}
	}

}
