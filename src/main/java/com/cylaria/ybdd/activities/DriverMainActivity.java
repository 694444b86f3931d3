/*
 * Hosts the driver's home screen: one frame shows a fragment chosen by the vehicle type of the
 * logged-in account, and three bottom tabs switch between profile, home and more. onCreate
 * initializes the Baidu map SDK, then initView sets the window flags, inflates the layout, reads
 * the type and shows the matching fragment. Back sends the task to the background instead of
 * finishing. While the screen is paused or stopped, an ongoing notification leads back to it;
 * resume and destroy cancel it and set or clear keep-screen-on.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.fragment.DriverMainFragment;
import com.cylaria.ybdd.fragment.DriverMainFragmentChangtu;
import com.cylaria.ybdd.fragment.DriverMainFragmentShunFeng;
import com.cylaria.ybdd.fragment.DriverMainFragmentXianlu;
import com.cylaria.ybdd.fragment.DriverMoreFragment;
import com.cylaria.ybdd.fragment.DriverPersonalFragment;
import com.cylaria.ybdd.utils.MyContant;

public class DriverMainActivity extends Activity implements View.OnClickListener {

	private TextView tv_my;
	private View v_my;
	private ImageView iv_log;
	private TextView tv_more;
	private View v_more;
	private View v_log;
	/**
	 * Each fragment is created once with the activity and reused on every switch, so replace()
	 * swaps the same instances back in.
	 */
	DriverMainFragment mainFragment=new DriverMainFragment();//专车、出租车、代驾主界面
	DriverMainFragmentXianlu xianluFragment =new DriverMainFragmentXianlu(); //专线拼车主界面
	DriverPersonalFragment personalFragment=new DriverPersonalFragment();//个人中心
	DriverMoreFragment moreFragment =new DriverMoreFragment();//更多页面
	DriverMainFragmentShunFeng shunfengFragment=new DriverMainFragmentShunFeng();//顺风车主界面
	DriverMainFragmentChangtu changtuFragment=new DriverMainFragmentChangtu();//长途客运主界面
	/**
	 * Vehicle type id; it stays 0 if reading the car throws, and showFragment does nothing for 0.
	 */
	private int type;
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//声明在setcontentview之前
		SDKInitializer.initialize(getApplicationContext());
		initView();
		initEvent();
	}
	
	private void initEvent() {
		 tv_my.setOnClickListener(this);
		 iv_log.setOnClickListener(this);
		 tv_more.setOnClickListener(this);
		 
	}

	private void initView() {
		//需要设置的代码放在setcontentview之前
		//设置透明状态栏和透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.activity_driver_main);
		tv_my = (TextView) findViewById(R.id.tv_my);
		iv_log = (ImageView) findViewById(R.id.iv_log);
		tv_more = (TextView) findViewById(R.id.tv_more);
		v_my = findViewById(R.id.v_my);
		v_log = findViewById(R.id.v_log);
		v_more = findViewById(R.id.v_more);
		fm = getFragmentManager();
		// Any exception while reading the car, such as a null car object, is caught so the layout
		// still loads, but with no home fragment.
		try {
			//显示对应的fragment
			type=MyContant.customerBean.getCar().getT_id();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showFragment(type);
		
	}
	
	/**
	 * Types 1, 2 and 5 share mainFragment, while 3, 4 and 6 each get their own fragment; any other
	 * value commits no transaction and leaves fl_show as inflated.
	 */
	private void showFragment(int type) {
		//根据司机账号的车辆类型加载不同界面
		if(type== 4){
			//长途客运
			fm.beginTransaction().replace(R.id.fl_show, changtuFragment).commit();
		}else if(type== 2){
			//出租车
			fm.beginTransaction().replace(R.id.fl_show, mainFragment).commit();
		}else if(type == 5){
			//代驾
			fm.beginTransaction().replace(R.id.fl_show, mainFragment).commit();
		}else if(type == 1){
			//专车
			fm.beginTransaction().replace(R.id.fl_show, mainFragment).commit();
		}else if(type== 6){
			//专线拼车
			fm.beginTransaction().replace(R.id.fl_show, xianluFragment).commit();
		}else if(type == 3){
			//顺风车
			fm.beginTransaction().replace(R.id.fl_show, shunfengFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my:
			changeColor(R.id.tv_my);
			// Every tab replaces whatever is in the same container, so only one fragment is
			// attached at a time.
			fm.beginTransaction().replace(R.id.fl_show, personalFragment).commit();
			break;
		case R.id.iv_log:
			changeColor(R.id.iv_log);
			//切换用户主界面
			showFragment(type);
			break;
		case R.id.tv_more:
			changeColor(R.id.tv_more);
			fm.beginTransaction().replace(R.id.fl_show, moreFragment).commit();
			break;
			
		}
	}

	/**
	 * The selected tab gets light text and an orange underline, and the others get grey text and a
	 * transparent underline; the home tab is an image, so only its underline changes.
	 */
	private void changeColor(int id) {
		switch (id) {
		case R.id.tv_my:
			//设置字体颜色
			tv_my.setTextColor(Color.parseColor("#e9eaec"));
			//设置下划线颜色
			v_my.setBackgroundColor(Color.parseColor("#ffa621"));
			v_log.setBackgroundColor(Color.parseColor("#00000000"));
			tv_more.setTextColor(Color.parseColor("#8e919f"));
			v_more.setBackgroundColor(Color.parseColor("#00000000"));
			break;
		case R.id.iv_log:
			tv_my.setTextColor(Color.parseColor("#8e919f"));
			v_my.setBackgroundColor(Color.parseColor("#00000000"));
			v_log.setBackgroundColor(Color.parseColor("#ffa621"));
			tv_more.setTextColor(Color.parseColor("#8e919f"));
			v_more.setBackgroundColor(Color.parseColor("#00000000"));
			break;
		case R.id.tv_more:
			tv_my.setTextColor(Color.parseColor("#8e919f"));
			v_my.setBackgroundColor(Color.parseColor("#00000000"));
			v_log.setBackgroundColor(Color.parseColor("#00000000"));
			tv_more.setTextColor(Color.parseColor("#e9eaec"));
			v_more.setBackgroundColor(Color.parseColor("#ffa621"));
			break;
		}
	}

	private long mExitTime=Integer.MIN_VALUE;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the activity alive so it can be reopened from the
		// notification; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果按下的返回键
			//退到后台
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// onPause and onStop both post the notification; because both use id 0, the second call
		// replaces the first instead of adding another.
		showNotification();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		showNotification();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Removes the background notification as the screen returns to the foreground.
		closeNotification();
		//不息屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		closeNotification();
		//取消屏幕常亮
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

    //开启通知栏
    private void showNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification n = new Notification(R.drawable.ic_launcher, "快捷约车", System.currentTimeMillis());
        // 正在进行的事件
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        // 点击“清除通知”时不会被清除
        n.flags |= Notification.FLAG_NO_CLEAR;
        // 闪灯
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.defaults=Notification.DEFAULT_LIGHTS;//默认闪灯
        CharSequence from = "快捷约车";
        CharSequence message = "快捷约车正在后台运行";
        Intent notificationIntent = new Intent(this, DriverMainActivity.class);
        // Tapping the notification opens DriverMainActivity through this PendingIntent, created
        // with request code 0 and no flags.
        PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        n.setLatestEventInfo(this, from, message, contentItent);
        nm.notify(0, n);
     
    }

    //关闭通知栏
    private void closeNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one with id 0.
        nm.cancelAll();
    }
		
}
