/*
 * Drives the driver's first order screen. It reads the order details from the launching Intent,
 * shows them in text views, and tracks the device on a Baidu map that centres itself once on the
 * first fix. The phone icon dials the rider. The navigation icon prepares a folder on external
 * storage, initialises the Baidu navigation engine and launches route guidance. The kc_jieke
 * button saves kuaiche_status 1, sends a push message on a background thread, hands the order data
 * to KuaicheJieDaoKeActivity and finishes this screen.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.ShowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 快车订单活动
 */
public class KuaicheActivity extends Activity implements View.OnClickListener {

	// SD卡路径
	private String mSDCardPath = null;
	// 应用目录名
	private static final String APP_FOLDER_NAME = "YBDD";
	/**
	 * Set by onAuthResult from the navigation engine's key check and only ever logged.
	 */
	private String authinfo = "";

	// 关闭对话框
	private static final int CLOSEDIALOG = 3;
	/**
	 * Static list that onJumpToNavigator scans so it does not start a second guidance screen.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	// 起点止点，电话号码
	public String Origin;
	public String Destination;
	public String tel;
	// 产生确认接单时候的经纬度
	public double ck_position_longtitude;
	public double ck_position_latitude;
	// ----------------------------------原地出发
	public String ck_finish_longtitude;
	public String ck_finish_latitude;
	// -----------------------------------------
	private TextView kcsj_start;
	private TextView kcsj_end;
	private Button kc_jieke;
	private TextView ck_Origin;
	private ImageView iv_daohang;
	private TextView ck_tel;
	private ImageView iv_dianhua;
	private Dialog dialog;
	// driverBean
	private DriverBean driverBean;
	// 推送消息时使用
	private String rider_id;
	private String price;
	private String id;

	// 百度地图控件
	public MapView mapView = null;
	// 百度地图对象
	public BaiduMap baiduMap = null;
	// 定位相关
	public LocationClient locationClient = null;
	// 图标
	BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
			.fromResource(R.drawable.map_icon_fast);
	/**
	 * Cleared by the first fix so that only that fix re-centres the map; later fixes only move the
	 * location marker.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaiche_order);

		// initView must run before setListener and initData because both use the view fields.
		// setLocation assigns mapView, which onResume, onPause and onDestroy use.
		initView();
		setListener();
		initData();
		setLocation();

	}

	/**
	 * The listener is registered and the options are set before start(), so the first fix already
	 * uses these options.
	 */
	private void setLocation() {
		// 初始化map
		mapView = (MapView) findViewById(R.id.bmapView);
		// 获取百度地图实例
		baiduMap = mapView.getMap();
		// 显示自身定位位置
		baiduMap.setMyLocationEnabled(true);

		// 初始化locationClient
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationClient.registerLocationListener(myListener);
		// 设置定位选项
		setLocationOption();
		// 开始定位
		locationClient.start();

	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();// 定位选项
		option.setOpenGps(true);// 打开gps
		// 设置定位模式
		// 高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
		// 低功耗定位模式：这种定位模式下，不会使用GPS进行定位，只会使用网络定位（Wi-Fi和基站定位）。
		// 仅用设备定位模式：这种定位模式下，不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd0911");// 返回的定位结果是百度经纬度，默认gcj02
		// 5000 ms means a new fix about every five seconds, and each one reaches myListener.
		option.setScanSpan(5000);// 设置发起定位请求的时间间隔
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

		locationClient.setLocOption(option);
	}

	// 定位监听函数
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Drops a fix when there is none or after onDestroy has set mapView to null.
			if (location == null || mapView == null) {
				return;
			}
			// 构建定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			baiduMap.setMyLocationData(locData);
			// Only the first fix animates the map to the device position, so a user who pans the
			// map away is not pulled back every five seconds.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				BitmapDescriptorFactory
						.fromResource(R.drawable.map_icon_fast);
				baiduMap.animateMapStatus(u);
			}

		}
	};

	/**
	 * Returns the external storage root path only while the card is mounted, otherwise null, which
	 * initDirs treats as failure.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Makes sure the APP_FOLDER_NAME folder exists under the storage root. Returns false when
	 * storage is unavailable or mkdir throws, and initNavi is then never called.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;

	}

	/**
	 * Runs on each tap of the navigation icon. When initDirs fails, the tap shows only the toast.
	 */
	private void initGuide() {
		BNOuterLogUtil.setLogSwitcher(true);// 百度Log开关
		// 初始化导航引擎
		if (initDirs()) {
			initNavi();
		}
	}

	private void initView() {
		kc_jieke = (Button) findViewById(R.id.kc_jieke);
		kcsj_start = (TextView) findViewById(R.id.kcsj_start);
		kcsj_end = (TextView) findViewById(R.id.kcsj_end);
		iv_daohang = (ImageView) findViewById(R.id.iv_daohang);
		ck_Origin = (TextView) findViewById(R.id.ck_Origin);
		ck_tel = (TextView) findViewById(R.id.ck_tel);
		iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
	}

	private void setListener() {
		kc_jieke.setOnClickListener(this);
		iv_daohang.setOnClickListener(this);
		iv_dianhua.setOnClickListener(this);
	}

	/**
	 * 初始化起终点，电话号码等信息，并赋给对应的控件
	 */
	private void initData() {
		// Double.parseDouble throws NullPointerException for a missing extra and
		// NumberFormatException for bad text. Because this runs in onCreate, the screen would not
		// open.
		Intent intent = getIntent();
		Origin = intent.getStringExtra("origin");
		Destination = intent.getStringExtra("destination");

		rider_id = intent.getStringExtra("rider_id");
		String longtitude = intent.getStringExtra("current_longtitude");
		ck_position_longtitude = Double.parseDouble(longtitude);
		String latitude = intent.getStringExtra("current_latitude");
		ck_position_latitude = Double.parseDouble(latitude);

		// --------------------------------------------原地出发
		String mLatitude = intent.getStringExtra("mLatitude");
		// These fill the Latitude and Longitude fields declared near the end of the class;
		// initNavi uses them as the route's start node.
		Latitude = Double.parseDouble(mLatitude);
		String mLongtitude = intent.getStringExtra("mLongtitude");
		Longitude = Double.parseDouble(mLongtitude);
		// The finish coordinates stay strings and are only passed on to the next screen.
		ck_finish_latitude = intent.getStringExtra("finish_latitude");
		ck_finish_longtitude = intent.getStringExtra("finish_longtitude");
		// ---------------------------------------------
		tel = intent.getStringExtra("telnumber");
		price = intent.getStringExtra("price");
		id = intent.getStringExtra("id");
		Log.e("ZYN", "log_id:" + id);
		// 设置显示终指点
		kcsj_start.setText(Origin);
		kcsj_end.setText(Destination);
		ck_Origin.setText(Origin);
		ck_tel.setText(tel);
	}

	/**
	 * Initialisation is asynchronous: route planning starts from initSuccess, not after this call
	 * returns. The handler passed here dismisses dialog on CLOSEDIALOG.
	 */
	private void initNavi() {
		BaiduNaviManager.getInstance().init(KuaicheActivity.this, mSDCardPath,
				APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {

						// Status 0 is the success case, judging by the message stored.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						Log.e("ZYN", authinfo);
					}

					@Override
					public void initSuccess() {
						initSetting();

						// 起点(宜宾职业技术学院)——终点
						BNRoutePlanNode sNode = new BNRoutePlanNode(Longitude, Latitude,
								"宜宾职业技术学院", null,
								BNRoutePlanNode.CoordinateType.BD09LL);
						BNRoutePlanNode eNode = new BNRoutePlanNode(ck_position_longtitude,
								ck_position_latitude, Destination, null,
								BNRoutePlanNode.CoordinateType.BD09LL);

						Log.i("info", Longitude + "---" + Latitude);
						Log.i("info", ck_position_longtitude + "---"
								+ ck_position_latitude);

						// 起点——终点
						if (BaiduNaviManager.isNaviInited()) {
							routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL, sNode, eNode);
						}

						if (dialog != null) {
							dialog.dismiss();
						}

					}

					@Override
					public void initStart() {
						Log.e("ZYN", "百度导航引擎初始化开始");
					}

					@Override
					public void initFailed() {
						Log.e("ZYN", "百度导航引擎初始化失败");
					}

				}, null, handler, null);
	}

	/**
	 * Called in initSuccess before routeplanToNavi, so the engine settings are applied before
	 * guidance launches.
	 */
	private void initSetting() {
		BNaviSettingManager.setDayNightMode(2);
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setPowerSaveMode(2);
		BNaviSettingManager.setRealRoadCondition(1);
	}

	/**
	 * Keeps the start node so that, once planning succeeds, it can be passed to
	 * BNDemoGuideActivity under ROUTE_PLAN_NODE.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// Returns without starting anything if activityList already holds an activity whose
			// class name ends in BNDemoGuideActivity.
			for (Activity ac : activityList) {

				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

					return;
				}
			}
			Intent intent = new Intent(KuaicheActivity.this,
					BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		/**
		 * A failed plan does nothing, so the user sees only the earlier toast.
		 */
		@Override
		public void onRoutePlanFailed() {
		}

	}

	/**
	 * The list order is start then end. Nothing is launched if either node is null.
	 */
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, BNRoutePlanNode sNode,
			BNRoutePlanNode eNode) {
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager
					.getInstance()
					.launchNavigator(
							KuaicheActivity.this,
							list,
							1,
							true,
							new DemoRoutePlanListener(
									sNode));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_dianhua:
			// ACTION_CALL places the call straight away instead of opening the dialer, which needs
			// the CALL_PHONE permission.
			Intent intent3 = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + tel));
			startActivity(intent3);
			break;
		case R.id.kc_jieke:

			// 点击接客按钮后向服务器发送数据
			SharedPreferences sp = getSharedPreferences("SharedPreferencesName",
					MODE_PRIVATE);
			// commit() writes synchronously before this screen finishes. KuaicheJieDaoKeActivity
			// later overwrites the value with 2.
			sp.edit().putInt("kuaiche_status", 1).commit();
			// The network request runs off the main thread, and its result is not used.
			new Thread() {
				public void run() {
					HttpUtils_2
							.getRequest(
									"https://push.example/index.php?s=/Api/public/push_transmission_message",
									"action:driverMsg", "content:司机已到达约定地点",
									"mid:" + rider_id);
				};
			}.start();

			// The coordinates are turned into strings because the next screen reads every value
			// with getStringExtra.
			Intent intent2 = new Intent(KuaicheActivity.this,
					KuaicheJieDaoKeActivity.class);
			intent2.putExtra("Origin", Origin);
			intent2.putExtra("Destination", Destination);
			intent2.putExtra("rider_id", rider_id);
			intent2.putExtra("tel", tel);
			intent2.putExtra("ck_position_longtitude",
					String.valueOf(ck_position_longtitude));
			intent2.putExtra("ck_position_latitude",
					String.valueOf(ck_position_latitude));
			// 将终点经纬度传递给下一个活动
			intent2.putExtra("ck_finish_latitude", ck_finish_latitude);
			intent2.putExtra("ck_finish_longtitude", ck_finish_longtitude);
			intent2.putExtra("price", price);
			intent2.putExtra("id", id);
			startActivity(intent2);
			// Finishing removes this screen, so Back does not return to it.
			finish();
			break;
		case R.id.iv_daohang:
			ShowToast.show(KuaicheActivity.this, "正在启动导航，请稍候");
			initGuide();
			break;
		}
	}

	/**
	 * Only CLOSEDIALOG is handled; any other message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSEDIALOG:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Start position for route planning, filled from the mLatitude/mLongtitude extras in initData.
	 */
	public double Latitude;
	public double Longitude;

	/**
	 * 停止定位
	 */
	@Override
	public void onDestroy() {
		// 停止定位服务
		locationClient.stop();
		// 关闭定位
		baiduMap.setMyLocationEnabled(false);
		super.onDestroy();
		// 销毁地图
		mapView.onDestroy();
		// With mapView null, myListener ignores any fix that arrives later.
		mapView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重绘地图
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 保存地图状态
		mapView.onPause();
	}

}
