/*
 * Runs the passenger home screen. It has a sliding left menu, six tab labels that each swap a
 * fragment into the content frame, and a driver icon whose action depends on the logged-in
 * customer's driver flag. On create and on every resume, a background thread fetches the
 * customer's orders. If any main or child order has status 5, that thread posts SHOWDIALOG to the
 * handler, and the main thread then shows a prompt that leads to the journey screen. Before each
 * fragment replace, isPress is called with the same view id so the tab highlight matches the shown
 * fragment.
 */
package com.cylaria.ybdd.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.fragment.ChangtuFragment;
import com.cylaria.ybdd.fragment.ChuzucheMapFragment;
import com.cylaria.ybdd.fragment.DaiJiaMapFragment;
import com.cylaria.ybdd.fragment.KuaicheMapFragment;
import com.cylaria.ybdd.fragment.LeftMenuFragment;
import com.cylaria.ybdd.fragment.ShunfengFragment;
import com.cylaria.ybdd.fragment.ZhuanXianFragment;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private ImageView topButton;
	private LinearLayout ll_main;
	private FragmentManager fm;
	private Fragment mContent;
	private SharedPreferencesUtil spUtil;
	private TextView tv_daijia;
	private TextView tv_shunfenche;
	private TextView tv_kuaiche;
	private TextView tv_chuzuche;
	private TextView tv_xianlupinche;
	private TextView tv_changtuqiche;
	private ImageView iv_driver;	
	/**
	 * Message code that the order-check thread posts to handler; handleMessage matches on it to
	 * show the unpaid-order dialog on the main thread.
	 */
	protected final int SHOWDIALOG = 1;
	private SlidingMenu sm;

	public SlidingMenu SlidingMenu() {
		return sm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized with the application context before initView sets the layout, so
		// it is set up before any view or fragment is created.
		SDKInitializer.initialize(getApplicationContext());
		initView(savedInstanceState);
		initData();
		// initEvent must follow initView because it attaches listeners to the views that initView
		// looks up.
		initEvent();

	}
	//获取未支付的订单
	private void initData() {
		new Thread() {
			public void run() {
				if(MyContant.customerBean!=null){
					List<OrderBean> orders=new ArrayList<OrderBean>();
					List<Order_AccessBean> accessOrder=new ArrayList<Order_AccessBean>();
					String json=HttpUtils_2.postRequest("https://app-server.example/index.php?s=/Api/Order/client_select","access_token:"+MyContant.customerBean.getAccess_token());
					//获取用户的订单
					InternateData data;
					// If the whole response cannot be parsed, its message is shown and the check
					// stops without any dialog.
					try {
						data=JSONObject.parseObject(json,InternateData.class);
					} catch (Exception e1) {
						e1.printStackTrace();
						ShowToast.show(MainActivity.this, e1.getMessage());
						return;
					}
					// Only code "1" is read further: its data string holds a JSON object whose
					// "main" array becomes OrderBean items and whose "child" array becomes
					// Order_AccessBean items; a missing key leaves that list as the empty list
					// created above.
					if(data.getCode().equals("1")){
						org.json.JSONObject jsonObject = null;
						try {
							jsonObject = new org.json.JSONObject(data.getData());
						} catch (org.json.JSONException e) {
							e.printStackTrace();
						}
						
						try {
							orders=JSONArray.parseArray(jsonObject.getString("main"), OrderBean.class);
						} catch (org.json.JSONException e) {
							e.printStackTrace();
						}
						try {
							accessOrder=JSONArray.parseArray(jsonObject.getString("child"),Order_AccessBean.class);
						} catch (org.json.JSONException e) {
							e.printStackTrace();
						}
					}
					// flag marks that a main order already posted the dialog, so the child loop
					// stops at once and at most one message is posted per call; for example, main
					// statuses "2","5" post once and set flag to 1, and child status 5 is then
					// skipped.
					int flag=0;
					if(orders!=null){						
						for (OrderBean orderBean : orders) {
							// Main order status is compared as the string "5", while child status
							// below is compared as the int 5.
							if(orderBean.getStatus().equals("5")){
								flag++;
								handler.sendEmptyMessage(SHOWDIALOG);								
								break;
							}
						}
						
					}
					if(accessOrder!=null){						
						for (Order_AccessBean order_AccessBean : accessOrder) {
							if(flag>0){
								break;
							}
							if(order_AccessBean.getStatus()==5){
								handler.sendEmptyMessage(SHOWDIALOG);
								break;
							}
						}
					}
				}
			};
		}.start();
	}

	/**
	 * The dialog cannot be cancelled and has only the pay button, so it stays until the user opens
	 * the journey screen; the intent passes the order-list address as "url" and a screen title.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("去支付", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MainActivity.this,
						MyjourneyActivity.class);
				intent.putExtra("url",
						"https://app-server.example/index.php?s=/Api/Order/client_select");
				intent.putExtra("title", "我的行程");

				startActivity(intent);
			}
		});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * All seven clickable views share this activity's onClick, which dispatches on the view id.
	 */
	private void initEvent() {
		topButton.setOnClickListener(this);
		tv_changtuqiche.setOnClickListener(this);
		tv_chuzuche.setOnClickListener(this);
		tv_daijia.setOnClickListener(this);
		tv_kuaiche.setOnClickListener(this);
		tv_shunfenche.setOnClickListener(this);
		tv_xianlupinche.setOnClickListener(this);
		iv_driver.setOnClickListener(this);
	}

	private void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		spUtil = new SharedPreferencesUtil(this);
		// fm is the platform fragment manager and drives the content frame, while initSlidingMenu
		// uses the support manager for the menu frame.
		fm = this.getFragmentManager();

		initSlidingMenu(savedInstanceState);

		topButton = (ImageView) findViewById(R.id.topButton);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		tv_daijia = (TextView) findViewById(R.id.tv_daijia);
		tv_shunfenche = (TextView) findViewById(R.id.tv_shunfenche);
		tv_kuaiche = (TextView) findViewById(R.id.tv_kuaiche);
		tv_chuzuche = (TextView) findViewById(R.id.tv_chuzuche);
		tv_xianlupinche = (TextView) findViewById(R.id.tv_xianlupinche);
		tv_changtuqiche = (TextView) findViewById(R.id.tv_changtuqiche);
		iv_driver = (ImageView) findViewById(R.id.iv_driver);
		// The line-carpool fragment is shown first, and the next line highlights its tab to match.
		fm.beginTransaction()
				.replace(R.id.content_frame, new ZhuanXianFragment()).commit();
		isPress(R.id.tv_xianlupinche);

		// When GPS is off, a prompt offers to open settings; cancel only dismisses it.
		if (!HttpUtils_2.isOpenGPS(MainActivity.this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity.this);
			builder.setTitle("提醒");
			builder.setMessage("是否开启GPS?");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HttpUtils_2.openSetting(MainActivity.this);
						}
					});
			builder.show();
		}
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		// On recreation, a fragment saved under the key "mContent" is restored from the bundle.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// The menu layout must be set as the behind view before LeftMenuFragment can be placed
		// into its menu_frame container.
		setBehindContentView(R.layout.menu_frame_left);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the left; the shadow, offset, fade and scroll scale values only tune
		// how it looks and slides.
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(getResources().getDrawable(R.drawable.whitebg));
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(2);
		sm.setBehindScrollScale(0.9f);
	}

 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topButton:
			toggle();
			break;
		// The driver icon acts on getDriver(): 1 shows a non-cancelable progress dialog for three
		// seconds on a worker thread, then opens the driver screen and finishes this one; 0 and -1
		// show status messages; no customer opens login; any other value does nothing.
		case R.id.iv_driver:{
			if(MyContant.customerBean!=null&&MyContant.customerBean.getDriver()==1){
				final ProgressDialog progressDialog = ProgressDialog.show(this, "提示", "正在加载司机端，请稍候", true, false);
				new Thread(){
					public void run() {
						SystemClock.sleep(3000);
						progressDialog.dismiss();
						Intent driver_main=new Intent(MainActivity.this, DriverMainActivity.class);
						startActivity(driver_main);
						finish();
					};
				}.start();													
			}else if(MyContant.customerBean!=null&&MyContant.customerBean.getDriver()==0){
				ShowToast.show(this, "你还不是司机，如果想成为司机，快向我们发出申请吧");
			}else if(MyContant.customerBean!=null&&MyContant.customerBean.getDriver()==-1){
				ShowToast.show(this, "司机信息审核中……");
			}else if(MyContant.customerBean==null){
				ShowToast.show(this, "请先登录，再操作");
				StartActivityUtils.startActivity(this, LoginActivity.class);
			}
		}
			break;
		// Each tab case highlights its label first, then replaces the content frame with a new
		// fragment instance, so returning to a tab builds a fresh fragment.
		case R.id.tv_daijia:{
			isPress(R.id.tv_daijia);
			fm.beginTransaction().replace(R.id.content_frame, new DaiJiaMapFragment()).commit();
		}
			break;
		case R.id.tv_xianlupinche:{
			isPress(R.id.tv_xianlupinche);
			fm.beginTransaction().replace(R.id.content_frame, new ZhuanXianFragment()).commit();
		}
			break;
		case R.id.tv_kuaiche:{
			isPress(R.id.tv_kuaiche);
			fm.beginTransaction().replace(R.id.content_frame, new KuaicheMapFragment()).commit();
		}
			break;
		case R.id.tv_shunfenche:{
			isPress(R.id.tv_shunfenche);
			fm.beginTransaction().replace(R.id.content_frame, new ShunfengFragment()).commit();
		}
			break;
		case R.id.tv_changtuqiche:{
			isPress(R.id.tv_changtuqiche);
			fm.beginTransaction().replace(R.id.content_frame, new ChangtuFragment()).commit();
		}
			break;
		case R.id.tv_chuzuche:{
			isPress(R.id.tv_chuzuche);
			fm.beginTransaction().replace(R.id.content_frame, new ChuzucheMapFragment()).commit();
		}
			break;
		}
	}

	/**
	 * Gives the label with the matching id orange text on the selected background and the other
	 * five grey text on the normal background; an id outside the six leaves every label unchanged.
	 */
	private void isPress(int type) {
		switch (type) {
		case R.id.tv_daijia:
			tv_daijia.setTextColor(Color.parseColor("#ff8903"));
			tv_daijia.setBackgroundResource(R.drawable.tv_main_select);
			tv_shunfenche.setTextColor(Color.parseColor("#878787"));
			tv_shunfenche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_kuaiche.setTextColor(Color.parseColor("#878787"));
			tv_kuaiche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_chuzuche.setTextColor(Color.parseColor("#878787"));
			tv_chuzuche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_xianlupinche.setTextColor(Color.parseColor("#878787"));
			tv_xianlupinche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_changtuqiche.setTextColor(Color.parseColor("#878787"));
			tv_changtuqiche.setBackgroundResource(R.drawable.tv_main_normal);
			break;
		case R.id.tv_xianlupinche:
			tv_daijia.setTextColor(Color.parseColor("#878787"));
			tv_daijia.setBackgroundResource(R.drawable.tv_main_normal);
			tv_shunfenche.setTextColor(Color.parseColor("#878787"));
			tv_shunfenche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_kuaiche.setTextColor(Color.parseColor("#878787"));
			tv_kuaiche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_chuzuche.setTextColor(Color.parseColor("#878787"));
			tv_chuzuche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_xianlupinche.setTextColor(Color.parseColor("#ff8903"));
			tv_xianlupinche.setBackgroundResource(R.drawable.tv_main_select);
			tv_changtuqiche.setTextColor(Color.parseColor("#878787"));
			tv_changtuqiche.setBackgroundResource(R.drawable.tv_main_normal);
			break;
		case R.id.tv_kuaiche:
			tv_daijia.setTextColor(Color.parseColor("#878787"));
			tv_daijia.setBackgroundResource(R.drawable.tv_main_normal);
			tv_shunfenche.setTextColor(Color.parseColor("#878787"));
			tv_shunfenche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_kuaiche.setTextColor(Color.parseColor("#ff8903"));
			tv_kuaiche.setBackgroundResource(R.drawable.tv_main_select);
			tv_chuzuche.setTextColor(Color.parseColor("#878787"));
			tv_chuzuche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_xianlupinche.setTextColor(Color.parseColor("#878787"));
			tv_xianlupinche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_changtuqiche.setTextColor(Color.parseColor("#878787"));
			tv_changtuqiche.setBackgroundResource(R.drawable.tv_main_normal);
			break;
		case R.id.tv_shunfenche:
			tv_daijia.setTextColor(Color.parseColor("#878787"));
			tv_daijia.setBackgroundResource(R.drawable.tv_main_normal);
			tv_shunfenche.setTextColor(Color.parseColor("#ff8903"));
			tv_shunfenche.setBackgroundResource(R.drawable.tv_main_select);
			tv_kuaiche.setTextColor(Color.parseColor("#878787"));
			tv_kuaiche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_chuzuche.setTextColor(Color.parseColor("#878787"));
			tv_chuzuche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_xianlupinche.setTextColor(Color.parseColor("#878787"));
			tv_xianlupinche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_changtuqiche.setTextColor(Color.parseColor("#878787"));
			tv_changtuqiche.setBackgroundResource(R.drawable.tv_main_normal);
			break;
		case R.id.tv_changtuqiche:
			tv_daijia.setTextColor(Color.parseColor("#878787"));
			tv_daijia.setBackgroundResource(R.drawable.tv_main_normal);
			tv_shunfenche.setTextColor(Color.parseColor("#878787"));
			tv_shunfenche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_kuaiche.setTextColor(Color.parseColor("#878787"));
			tv_kuaiche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_chuzuche.setTextColor(Color.parseColor("#878787"));
			tv_chuzuche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_xianlupinche.setTextColor(Color.parseColor("#878787"));
			tv_xianlupinche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_changtuqiche.setTextColor(Color.parseColor("#ff8903"));
			tv_changtuqiche.setBackgroundResource(R.drawable.tv_main_select);
			break;
		case R.id.tv_chuzuche:
			tv_daijia.setTextColor(Color.parseColor("#878787"));
			tv_daijia.setBackgroundResource(R.drawable.tv_main_normal);
			tv_shunfenche.setTextColor(Color.parseColor("#878787"));
			tv_shunfenche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_kuaiche.setTextColor(Color.parseColor("#878787"));
			tv_kuaiche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_chuzuche.setTextColor(Color.parseColor("#ff8903"));
			tv_chuzuche.setBackgroundResource(R.drawable.tv_main_select);
			tv_xianlupinche.setTextColor(Color.parseColor("#878787"));
			tv_xianlupinche.setBackgroundResource(R.drawable.tv_main_normal);
			tv_changtuqiche.setTextColor(Color.parseColor("#878787"));
			tv_changtuqiche.setBackgroundResource(R.drawable.tv_main_normal);
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so messages posted from the order-check
	 * thread run showDialog on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showDialog("还有未支付订单");
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Starts far in the past, so the first back press always shows the toast: the current time
	 * minus Integer.MIN_VALUE is far above 2000.
	 */
	private long mExitTime = Integer.MIN_VALUE;

	/**
	 * Back is consumed in both branches; for example, presses at 10000 and 11500 ms differ by
	 * 1500, which is under 2000, so the process exits, while a press at 13000 after one at 10000
	 * differs by 3000, so the toast shows again and the time resets.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) < 2000) {
				System.exit(0);
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Rechecks unpaid orders each time the screen comes back, for example after returning from
		// the journey screen; since onCreate also calls initData, the first launch runs the check
		// twice.
		initData();
		super.onResume();
	}


}
