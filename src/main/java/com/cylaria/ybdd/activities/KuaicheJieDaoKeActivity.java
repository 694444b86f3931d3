/*
 * Runs the second stage of an order, reached from KuaicheActivity. It shows the origin and
 * destination it receives and keeps the other extras as strings. On the button tap it saves
 * kuaiche_status 2 and opens the trace service: the start time is stored in seconds, and a trace
 * client and trace are kept in MyContant static fields. It then pushes a message on a background
 * thread, passes the same extras on to KuaicheSendActivity and finishes.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.Trace;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

public class KuaicheJieDaoKeActivity extends Activity {
	

	private Button kc_jieke;
	private TextView kcsj_start;
	private TextView kcsj_end;
	private String rider_id;
	private String Origin;
	private String Destination;
	private String tel;
	// 产生确认接单时候的经纬度
	private String ck_position_longtitude;
	private String ck_position_latitude;
	private String ck_finish_longtitude;
	private String ck_finish_latitude;
	private String price;
	private String id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initView sets the layout and finds the views, so it must run before initData writes text
		// into them.
		initView();
		initData();
		initEvent();
		

		super.onCreate(savedInstanceState);
	}


	
	private void initData() {
		
		// Every value stays null when its extra is missing.
		rider_id = getIntent().getStringExtra("rider_id");

		Origin = getIntent().getStringExtra("Origin");
		Destination = getIntent().getStringExtra("Destination");
		kcsj_start.setText(Origin);
		kcsj_end.setText(Destination);
		
		tel = getIntent().getStringExtra("tel");
		
//------------------------------------------------------------原地出发
		ck_position_longtitude = getIntent().getStringExtra("ck_position_longtitude");
		ck_position_latitude = getIntent().getStringExtra("ck_position_latitude");
		ck_finish_latitude = getIntent().getStringExtra("ck_finish_latitude");
		ck_finish_longtitude = getIntent().getStringExtra("ck_finish_longtitude");
		
//------------------------------------------------------------
		
		price = getIntent().getStringExtra("price");
		id = getIntent().getStringExtra("id");
	}

	private void initView() {
		setContentView(R.layout.activity_kuaiche_jiedaochengke);
		kc_jieke = (Button) findViewById(R.id.kc_jieke);
		kcsj_start = (TextView) findViewById(R.id.kcsj_start);
		kcsj_end = (TextView) findViewById(R.id.kcsj_end);
	}

	private void initEvent() {
		kc_jieke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//存储状态状态值待用
				SharedPreferences sp = getSharedPreferences("SharedPreferencesName", MODE_PRIVATE);
				// Status 2 follows the 1 that KuaicheActivity stored.
				sp.edit().putInt("kuaiche_status", 2).commit();
				//开启轨迹服务
				openService();
				//点击接到乘客后，向服务器发起接到乘客的请求
				new Thread(){
					public void run() {
						// The network request runs on a background thread, and its response is
						// ignored.
						HttpUtils_2.getRequest("https://push.example/index.php?s=/Api/public/push_transmission_message","action:driverMsg","content:司机已接到乘客","mid:" + rider_id);
					};
				}.start();
				
				Intent intent = new Intent(KuaicheJieDaoKeActivity.this,KuaicheSendActivity.class);
				intent.putExtra("Origin", Origin);
				intent.putExtra("rider_id", rider_id);
				intent.putExtra("Destination", Destination);
				intent.putExtra("tel", tel);	
				// String.valueOf on a null String yields the text "null", not null, so a missing
				// extra reaches the next screen as "null".
				intent.putExtra("ck_position_longtitude", String.valueOf(ck_position_longtitude));
				intent.putExtra("ck_position_latitude", String.valueOf(ck_position_latitude));
				intent.putExtra("ck_finish_latitude", ck_finish_latitude);
				intent.putExtra("ck_finish_longtitude", ck_finish_longtitude);
				intent.putExtra("price", price);
				intent.putExtra("id", id);
				startActivity(intent);
				// Finishing removes this screen from the back stack.
				finish();
			}
		});
	}
	
	/**
	 * Dividing by 1000 stores whole seconds, truncating: for example 1234567 ms becomes 1234.
	 */
	private void openService() {
		
		//当接到乘客时开启轨迹服务记录运动轨迹
		SharedPreferences sp = getSharedPreferences("SharedPreferencesName", MODE_PRIVATE);
		sp.edit().putLong("startTime", System.currentTimeMillis()/1000).commit();
		Log.e("ZYN", "记录开始时间："+sp.getLong("startTime", 0));
		
		/*
		 * 初始化所需要的数据：
		 */
		
		
		
		MyContant.client = new LBSTraceClient(getApplicationContext());
		// 鹰眼轨迹服务ID
		long serviceId = 0;
		// Needs MyContant.customerBean and its car to be set before the tap, or a
		// NullPointerException is thrown. The name looks like "name_cid".
		String entityName = MyContant.customerBean.getCar().getName() +"_"+ MyContant.customerBean.getCar().getCid();
		int traceType = 2;

		// Kept in shared static fields rather than locals, so the trace outlives this activity,
		// which finishes right after.
		MyContant.trace = new Trace(getApplicationContext(), serviceId, entityName, traceType);

		/*
		 * 开启服务
		 */
		OnStartTraceListener startTraceListener = new OnStartTraceListener() {
			// Both callbacks are empty, so the outcome of starting the trace is not checked.
			@Override
			public void onTraceCallback(int arg0, String arg1) {
			}
			@Override
			public void onTracePushCallback(byte arg0, String arg1) {
			}
		};

		MyContant.client.startTrace(MyContant.trace, startTraceListener);
	}
}
