/*
 * Follows the driver's own position on a Baidu map while a passenger is carried, and closes the
 * trip when the button is pressed. arrive() stores status 3 and the end time in seconds, then
 * calls DistanceUtils.closeService. It sends an arrival push to the passenger on a background
 * thread and asks DistanceUtils.getCharge for the fare from startTime, endTime and the city last
 * reported by the location listener. When the fare comes back, it opens KuaichepayActivity with
 * the trip fields from the launching intent plus the fare, and finishes.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.DistanceUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;

/**
 * 快车司机送乘客：到达目的地后停止轨迹，按轨迹里程和用时计费，进入收费界面
 */
public class KuaicheSendActivity extends Activity {

	private TextView kc_start;
	private TextView kc_end;
	private TextView ck_Destination;
	private Button kc_jieke;
	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	/**
	 * Only the first fix recenters the map; later fixes just move the position marker.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Null until the first location fix; arrive() passes whatever value it holds at that moment.
	 */
	private String city;

	private String Origin;
	private String Destination;
	private String rider_id;
	private String tel;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaiche_send_order);
		kc_start = (TextView) findViewById(R.id.kc_start);
		kc_end = (TextView) findViewById(R.id.kc_end);
		ck_Destination = (TextView) findViewById(R.id.ck_Destination);
		kc_jieke = (Button) findViewById(R.id.kc_jieke);

		Origin = getIntent().getStringExtra("Origin");
		Destination = getIntent().getStringExtra("Destination");
		rider_id = getIntent().getStringExtra("rider_id");
		tel = getIntent().getStringExtra("tel");
		id = getIntent().getStringExtra("id");
		kc_start.setText(Origin);
		kc_end.setText(Destination);
		ck_Destination.setText(Destination);

		// setLocation assigns mapView, which onResume, onPause and onDestroy use, so it must run
		// here in onCreate.
		setLocation();
		kc_jieke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrive();
			}
		});
	}

	private void setLocation() {
		mapView = (MapView) findViewById(R.id.bmapView_send);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// bd09ll gives coordinates in the map's own system, and a 5000 ms span asks for a fix
		// every five seconds.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is nulled in onDestroy, so fixes that arrive after teardown are ignored.
			if (location == null || mapView == null) {
				return;
			}
			city = location.getCity();
			baiduMap.setMyLocationData(new MyLocationData.Builder()
					.accuracy(location.getRadius()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
			if (isFirstLoc) {
				isFirstLoc = false;
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
						location.getLatitude(), location.getLongitude())));
			}
		}
	};

	// 到达目的地：状态记为3，记录结束时间（秒），停止轨迹并计费
	private void arrive() {
		// Disabled first so that a second tap can't send a second push or fare request.
		kc_jieke.setEnabled(false);
		SharedPreferences sp = getSharedPreferences("SharedPreferencesName", MODE_PRIVATE);
		// Seconds since the epoch; for example, 1,500,000,000,123 ms becomes 1,500,000,000.
		long endTime = System.currentTimeMillis() / 1000;
		sp.edit().putInt("kuaiche_status", 3).putLong("endTime", endTime).commit();
		// Read as a long and narrowed to int, like endTime below; a missing value reads as 0.
		int startTime = (int) sp.getLong("startTime", 0);
		DistanceUtils.closeService(this);
		// The network call runs off the main thread, and the push result is not read.
		new Thread() {
			public void run() {
				HttpUtils_2.getRequest("https://push.example/index.php?s=/Api/public/push_transmission_message",
						"action:driverMsg", "content:已到达目的地", "mid:" + rider_id);
			};
		}.start();
		DistanceUtils.getCharge(this, startTime, (int) endTime, city, new DistanceUtils.OnChargeListener() {
			@Override
			public void getCharge(final String charge) {
				// The reply is posted to the UI thread, so it does not matter which thread
				// DistanceUtils calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(KuaicheSendActivity.this, KuaichepayActivity.class);
						intent.putExtra("Origin", Origin);
						intent.putExtra("Destination", Destination);
						intent.putExtra("tel", tel);
						intent.putExtra("price", charge);
						intent.putExtra("id", id);
						startActivity(intent);
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map is torn down.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		mapView.onDestroy();
		mapView = null;
	}
}
