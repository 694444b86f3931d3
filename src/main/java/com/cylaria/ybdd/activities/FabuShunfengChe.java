/*
 * Form screen for publishing a ride offer: it pre-fills today's date and the current time, tracks
 * the device through the Baidu location client, lets the user pick start and end points in
 * StartpositionActivity, and posts all fields as an order. Location callbacks write the city, a
 * shortened address and the start coordinates into shared fields. btn_getAddr copies that address
 * into the start field, and onActivityResult replaces start or end coordinates from the picker. On
 * confirm, a background thread reads every field, posts the order and closes the screen when the
 * reply's code is "1".
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FabuShunfengChe extends Activity implements View.OnClickListener {

	/**
	 * Request codes for the address picker; onActivityResult tells the replies apart by resultCode
	 * 3 or 4, not by these values.
	 */
	protected static final int STARTCODE = 1;
	protected static final int ENDCODE = 2;
	private ImageView iv_back;
	private TextView tv_start;
	private TextView tv_end;
	private Button btn_getAddr;
	private EditText et_people_count;
	private EditText et_price;
	private EditText et_mark;
	private TextView tv_date;
	private TextView tv_time;
	private Button btn_ok;
	private LocationClient mLocationClient;
	private Calendar calendar;
	private String city;
	/**
	 * Destination coordinates stay 0.0 until the picker returns resultCode 4, and they are sent as
	 * they are.
	 */
	private double end_Latitude;
	private double end_Longtitude;
	private double start_Latitude;
	private double start_Longtitude;
	private MyLocationListener mLocationListener;
	private String loc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before anything else; initView must then run before initData,
		// because initData writes into tv_date and tv_time.
		SDKInitializer.initialize(getApplicationContext());
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		mLocationClient = new LocationClient(this);
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		
		LocationClientOption option = new LocationClientOption();
		// Requests bd09ll coordinates with address lookup and GPS, and a new fix every 1000 ms
		// until onStop stops the client.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// Calendar.MONTH is zero-based, so month index 2 prints as 3. The day is not padded.
		tv_date.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE));
		// Only minutes are zero-padded, so 9 h 5 min prints as "9:05".
		tv_time.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":"+(calendar.get(Calendar.MINUTE) < 10?"0"+calendar.get(Calendar.MINUTE):calendar.get(Calendar.MINUTE)));
		
		
	}

	private void initEvent() {
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		btn_getAddr.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
	}

	private void initView() {
		setContentView(R.layout.activity_fabushunfengche);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_people_count = (EditText) findViewById(R.id.et_people_count);
		et_price = (EditText) findViewById(R.id.et_price);
		et_mark = (EditText) findViewById(R.id.et_mark);
		btn_getAddr = (Button) findViewById(R.id.btn_getAddr);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_time:
			TimePickerDialog timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					tv_time.setText(hourOfDay+":"+(minute < 10?"0"+minute:minute));
				}
				
			},calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			timeDialog.show();
			
			break;
		case R.id.tv_start:	
			Intent startAdd = new Intent(this,StartpositionActivity.class);
			// city stays null until the first location callback arrives.
			startAdd.putExtra("nowcity", city);
			startAdd.putExtra("type", "您从哪儿出发");
			startActivityForResult(startAdd, STARTCODE);
			break;
		case R.id.btn_getAddr:
			// Copies the latest located address. Before the first fix, loc is still null.
			tv_start.setText(loc);
			break;
		case R.id.tv_end:
			Intent endAdd = new Intent(this,StartpositionActivity.class);
			endAdd.putExtra("type", "您想去哪儿");
			endAdd.putExtra("nowcity", city);
			startActivityForResult(endAdd, ENDCODE);
			break;
		case R.id.tv_date:
			DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					tv_date.setText(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			dateDialog.show();
			break;
		case R.id.btn_ok:
			addShunFengChe();
			break;
		}
		
	}
	private void addShunFengChe() {
		new Thread(){
			public void run() {
				List<String> data = new ArrayList<String>();
				// Each entry is a "key:value" string. The driver and token come from the customer
				// stored in MyContant.customerBean.
				data.add("access_token:"+MyContant.customerBean.getAccess_token());
				data.add("driver_id:"+MyContant.customerBean.getC_id());
				data.add("origin:"+ tv_start.getText());
				data.add("destination:"+ tv_end.getText());
				data.add("customer_current_latitude:"+start_Latitude);
				data.add("customer_current_longitude:"+start_Longtitude);
				data.add("finish_current_latitude:"+end_Latitude);
				data.add("finish_current_longitude:"+end_Longtitude);
				data.add("number:"+et_people_count.getText());
				data.add("cost:"+et_price.getText());
				// The date and time texts are joined with a space, for example date text + " " +
				// "9:05", and passed to getChuoByTime. The result is divided by 1000 and sent as
				// appoint_time.
				String timeChuo = Long.toString(CommenUtils.getChuoByTime(tv_date.getText() + " " + tv_time.getText()) / 1000);
				data.add("appoint_time:"+timeChuo);
				data.add("status:1");
				// An empty note is sent as "无" instead of being left blank.
				if (!et_mark.getText().toString().equals("")) {
					data.add("note:" + et_mark.getText());
				}else {
					data.add("note:" + "无");
				}
				data.add("ctype:3");
				String[] arr = data.toArray(new String[data.size()]);
				String json = HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Order/add", arr);
				InternateData fromJson = JSONObject.parseObject(json, InternateData.class);
				// fromJson is null-checked first. Success is the string code "1", and on success
				// the screen finishes.
				if (fromJson != null && fromJson.getCode().equals("1")) {
					ShowToast.show(FabuShunfengChe.this, "发布成功!");
					finish();
				}else {
					ShowToast.show(FabuShunfengChe.this, "发布失败!");
				}
			};
		}.start();
	}
	@Override
	public void onStop(){
		super.onStop();
		// Stops the one-second location updates once the screen is no longer visible.
		mLocationClient.stop();
	}
	private class MyLocationListener implements BDLocationListener {

		// 接收地址变化的监听
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Updates city, loc and the start coordinates on every fix.
			city = location.getCity();
			// A trailing "市" is removed, so "北京市" becomes "北京" before it is passed to the picker
			// as nowcity.
			if (city != null && city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			
			String addr = location.getAddrStr();
			// Keeps the text after "省". When "省" is absent, indexOf returns -1, so substring(0)
			// keeps the whole address.
			loc = addr == null ? null : addr.substring(addr.indexOf("省") + 1);
			start_Latitude = location.getLatitude();
			start_Longtitude = location.getLongitude();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 3 carries "startAddr" and resultCode 4 carries "endAddr". Both come with a
		// "latLng" extra that sets the matching coordinates.
		if (resultCode == 3) {
			String startAddr = data.getStringExtra("startAddr");
			LatLng startLatLang = data.getParcelableExtra("latLng");
			start_Latitude = startLatLang.latitude;
			start_Longtitude = startLatLang.longitude;
			tv_start.setText(startAddr);
		} else if(resultCode ==4){
			String endAddr = data.getStringExtra("endAddr");
			LatLng endLatlang = data.getParcelableExtra("latLng");
			end_Latitude = endLatlang.latitude;
			end_Longtitude = endLatlang.longitude;
			tv_end.setText(endAddr);
		}
		
	}
	
}
