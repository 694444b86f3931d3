/*
 * Runs the driver's home map screen. It inflates the map layout and tracks the device through a
 * location client whose listener moves the my-location marker and stores the latest coordinates.
 * It also lets the driver switch between taking orders and stopping. New orders arrive as
 * broadcasts from a background order service, and each one is shown as a 90-second accept dialog;
 * accepting posts an update to the server and opens the trip screen with the order's fields. At
 * creation a worker thread asks the server for unfinished orders and hands them to a main-thread
 * Handler, which resumes the trip on the screen picked by a saved progress value.
 */
package com.cylaria.ybdd.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.BNDemoGuideActivity;
import com.cylaria.ybdd.activities.KuaicheActivity;
import com.cylaria.ybdd.activities.KuaicheJieDaoKeActivity;
import com.cylaria.ybdd.activities.KuaicheSendActivity;
import com.cylaria.ybdd.activities.KuaichepayActivity;
import com.cylaria.ybdd.activities.MyOrientationListener;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.LocationEntity;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.service.GetKuaiCheOrderService;
import com.cylaria.ybdd.utils.DistanceUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ServiceUtils;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.view.CountDownTimer;
import com.cylaria.ybdd.view.RoundProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class DriverMainFragment extends Fragment {
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private ImageView iv_nowLocation;
	private LinearLayout ll_chucar;
	private Button btn_shoucar;
	private Button btn_model;
	/**
	 * Public static endpoint addresses; updateorder posts the accept request to
	 * url_user_updateorder.
	 */
	public static String url_order_update = "https://api.ridehail.example/index.php?s=/Api/Order/get_order";
	public static String url_order = "https://api.ridehail.example/index.php?s=/Api/Order/get_near_order";
	public static String url_user_updateorder = "https://api.ridehail.example/index.php?s=/Api/Order/update";
	/**
	 * Last fix stored by MyLocationListener. Both stay 0.0 until the first location arrives, so
	 * centerToMyLocation and the start broadcast use 0,0 before then.
	 */
	private double mLatitude;
	private double mLongtitude;
	/**
	 * Route endpoints and the origin and destination labels that initNavi's initSuccess callback
	 * turns into plan nodes. They are public, and they keep their defaults unless something
	 * assigns them from outside.
	 */
	public double current_latitude;
	public double current_longtitude;
	public double finish_latitude;
	public double finish_longtitude;
	private LocationClient mLocationClient;
	private String city;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private BitmapDescriptor mIconLocation;
	private TextView tv_origin;
	private TextView tv_destination;
	private Button btn_querendingdan;
	private SharedPreferencesUtil spUtils;
	private MyOrientationListener myOrientationListener;
	private float mCurrentX;
	private TextView dr_model;
	private CommandReceiver cmdReceiver;
	/**
	 * Message codes dispatched by handler: HASNOFINISHORDER comes from the unfinished-order thread
	 * and CLOSEDIA from alert's delayed timeout.
	 */
	protected static final int HASNOFINISHORDER = 8;
	long time = 5000;
	private CountDownTimer timer;
	private Dialog dialog;
	/**
	 * Every accept dialog created by alert is appended here, so confirming one order dismisses all
	 * dialogs shown so far, including ones the timeout already closed.
	 */
	private List<Dialog> dialogs;
	private List<OrderBean> orders;
	public int order_id;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
	public static final String RESET_END_NODE = "resetEndNode";
	public static final String VOID_MODE = "voidMode";

	/**
	 * Static, so it is shared by all instances. Each onCreateView adds its host activity, and
	 * onJumpToNavigator scans the list by class name before opening a guide screen.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Makes MyLocationListener animate the map to the first fix only; later fixes just move the
	 * marker.
	 */
	private boolean isFirstIn = true;
	private boolean flag = true;
	private static final int JIEDAN = 5;
	 public String telnumber;
	private View fg_main;
	public String origin;
	public String destination;
	private static final int CLOSEDIALOG = 3;
	private static final int GANHUO = 6;
	private static final int CLOSEDIA = 7 ;
	private static final int NUM = 4 ;
	private SharedPreferences sp;
	private static final int GETCHARGE = 9;
	private static final int SHOW = 10;
	/**
	 * Folder that initDirs creates under external storage and passes to the navigation engine as
	 * its app folder.
	 */
	private static final String APP_FOLDER_NAME = "YBDD";
	private String mSDCardPath = null;
	String if_string;
	private OrderBean orderBean;
	View view;
	private SharedPreferencesUtil util;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The helpers are set up before any callback reads them. initView must run before
		// initEvent because the listeners attach to the views it looks up. initLocation builds the
		// client that onStart later starts.
		spUtils = new SharedPreferencesUtil(getActivity());
		activityList.add(getActivity());

		// 初始化View
		initView();
		// 获得Sp对象
		sp = getActivity().getSharedPreferences("SharedPreferencesName",
				Context.MODE_PRIVATE);
		// 初始化定位
		initLocation();
		// 初始化事件
		initEvent();
		// 获得所有未完成订单
		isHasNoFinishOrder();
		// 开启获取客车订单的服务
		if (!ServiceUtils.isServiceRunning(getActivity(),
				"com.cylaria.ybdd.service.GetKuaiCheOrderService")) {
			// A start is requested only when ServiceUtils does not report the order service as
			// running, so recreating the fragment does not repeat the request.
			Intent intent = new Intent(getActivity(),
					GetKuaiCheOrderService.class);
			getActivity().startService(intent);
		}
		
		// 注册广播接收者
		cmdReceiver = new CommandReceiver();
		// Listens for the order broadcasts from that service; onDestroy unregisters this receiver,
		// tying it to the fragment's lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cylaria.service.getkuaicheOrder");
		getActivity().registerReceiver(cmdReceiver, filter);
		// MyContant.isJieDan is static and outlives this fragment, so a recreated screen restores
		// the taking-orders state. The stop button is made clickable only while that flag is set.
		if (MyContant.isJieDan) {
			btn_shoucar.setClickable(true);
			dr_model.setText("接单中");
			centerToMyLocation();
		} else {
			btn_shoucar.setClickable(false);
			dr_model.setText("出车");
		}
		return fg_main;
	}

	private void isHasNoFinishOrder() {
		// The blocking POST runs off the main thread, and the parsed list goes through handler
		// because dialogs must be shown on the main thread.
		new Thread() {

			@Override
			public void run() {
				String json = HttpUtils_2.postRequest(
						"https://api.ridehail.example/index.php?s=/Api/Order/driver_select",
						"access_token:"
								+ MyContant.customerBean.getAccess_token(),
						"status:2");
				Log.e("ZYN", "log:" + json);
				InternateData data = JSONObject.parseObject(json,
						InternateData.class);
				// A message is posted only when the code is "1" and parsing succeeds; any other
				// code, or a JSONException, leaves the screen unchanged.
				if (data.getCode().equals("1")) {
					org.json.JSONObject dataObject;
					try {
						// The data field is itself a JSON string, and its "main" member holds the
						// array that is parsed into OrderBean objects.
						dataObject = new org.json.JSONObject(data.getData());
						String mainOrder = dataObject.getString("main");
						List<OrderBean> orderList = JSONArray.parseArray(
								mainOrder, OrderBean.class);
						Message msg = Message.obtain();
						msg.what = HASNOFINISHORDER;
						msg.obj = orderList;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		myOrientationListener = new MyOrientationListener(getActivity());
		// Only the latest heading is kept; MyLocationListener uses mCurrentX as the marker
		// direction on the next fix.
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {
						mCurrentX = x;
					}
				});
		// 这个点击复位
		iv_nowLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				centerToMyLocation();
			}
		});
		// Starting to take orders turns on the distance service, sets the shared flag and
		// broadcasts the start action with the last known coordinates.
		ll_chucar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开定位服务
				DistanceUtils.openService(getActivity());
				dr_model.setText("接单中");
				btn_shoucar.setClickable(true);
				MyContant.isJieDan = true;
				Intent intent = new Intent();
				intent.setAction("com.cylaria.service.startJiedan_kuaiche");
				intent.putExtra("mLongtitude", mLongtitude);
				intent.putExtra("mLatitude", mLatitude);
				getActivity().sendBroadcast(intent);

			}
		});
		// Shows a dialog whose only wired control closes it.
		btn_model.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = View.inflate(getActivity(),
						R.layout.dialog_change_model, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(view);
				final Dialog dialog = builder.create();
				dialog.show();
				Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		// Stopping clears the shared flag, turns off the distance service, broadcasts the end
		// action and resets the label to the start text.
		btn_shoucar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dr_model.setText("出车");
				MyContant.isJieDan = false;
				ShowToast.show(getActivity(), "收车成功");
				DistanceUtils.closeService(getActivity());
				Intent intent = new Intent();
				intent.setAction("com.cylaria.service.endJiedan_kuaiche");
				getActivity().sendBroadcast(intent);
			}
		});
	}

	/**
	 * Turns on the navigation SDK's logging and initializes the engine only when initDirs
	 * succeeds; if it fails, navigation is skipped entirely.
	 */
	private void initGuide() {
		BNOuterLogUtil.setLogSwitcher(true);

		if (initDirs()) {
			initNavi();
		}
	}
	/**
	 * Returns null when external storage is not mounted, which initDirs treats as failure.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Stores the storage root in mSDCardPath for initNavi and creates the app folder when it is
	 * absent; a folder that already exists counts as success.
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
	 * Text of the last key-check result from the navigation engine, used only for logging.
	 */
	private String authinfo = "";

	/**
	 * Initializes the navigation engine with the storage root and folder name, and also hands
	 * handler to the SDK. When initSuccess fires, it applies the settings and, if the engine
	 * reports itself ready, plans a route from the current_ fields to the finish_ fields.
	 */
	private void initNavi() {
		// 设置app成功的权限验证事件监听器
		BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath,
				APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Status 0 is logged as a successful key check; any other status is logged
						// together with the SDK's message.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						Log.e("ZYN", authinfo);
					}

					public void initSuccess() {
						initSetting();
						// Nodes take longitude first and then latitude, in the BD09LL system that
						// the location client is also configured to use.
						BNRoutePlanNode sNode = new BNRoutePlanNode(
								current_longtitude, current_latitude, origin,
								null, BNRoutePlanNode.CoordinateType.BD09LL);
						BNRoutePlanNode eNode = new BNRoutePlanNode(
								finish_longtitude, finish_latitude, destination,
								null, BNRoutePlanNode.CoordinateType.BD09LL);
						if (BaiduNaviManager.isNaviInited()) {
							routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL, sNode, eNode);
						}
					}

					public void initStart() {
						Log.e("ZYN", "百度导航引擎初始化开始");
					}

					public void initFailed() {
						Log.e("ZYN", "百度导航引擎初始化失败");
					}

				}, null, handler, null);
	}
		// 设置导航的一些配置项
		private void initSetting() {
			// 设置日夜模式
			BNaviSettingManager.setDayNightMode(2);
			// 设置是否显示路况条
			BNaviSettingManager.setShowTotalRoadConditionBar(1);
			// 设置语音播报模式
			BNaviSettingManager.setVoiceMode(1);
			// 设置是否开启省电模式
			BNaviSettingManager.setPowerSaveMode(2);
			// 是否开启实时路况播报
			BNaviSettingManager.setRealRoadCondition(1);
		}
	    /**
	     * Receives route-planning results. When guidance is ready, it opens the guide screen and
	     * passes the start node as a serializable extra.
	     */
	    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

			// 路线规划的起点
			private BNRoutePlanNode mBNRoutePlanNode = null;

			public DemoRoutePlanListener(BNRoutePlanNode node) {
				mBNRoutePlanNode = node;
			}

			@Override
			public void onJumpToNavigator() {
				
				// Returns early if any activity in the shared activityList has a class name ending
				// in BNDemoGuideActivity, so no second guide screen is started while one is
				// listed.
				for (Activity ac : activityList) {

					if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

						return;
					}
				}
				Intent intent = new Intent(getActivity(), BNDemoGuideActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
				intent.putExtras(bundle);
				startActivity(intent);

			}

			/**
			 * A planning failure is ignored, so nothing is shown to the driver.
			 */
			@Override
			public void onRoutePlanFailed() {

			}

		}
		/**
		 * Sets the client to BD09LL coordinates to match the map, requests addresses so getCity
		 * has a value, enables GPS and asks for a fix every 1000 ms. The client is started in
		 * onStart, not here.
		 */
		private void initLocation() {
			mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
			mLocationClient = new LocationClient(getActivity());
			mLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mLocationListener);
			// 设置定位的相关配置
			LocationClientOption mOption = new LocationClientOption();
			mOption.setCoorType("bd09ll");
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
			mOption.setScanSpan(1000);
			mLocationClient.setLocOption(mOption);
			// 初始化图标
			try {
				// Car types 2, 1 and 5 select the taxi, fast and luxury marker drawables. Any
				// other type, or an exception while reading the car, leaves mIconLocation null.
				if (MyContant.customerBean.getCar().getT_id() == 2) 
			   {// 出租车
					mIconLocation = BitmapDescriptorFactory
							.fromResource(R.drawable.map_icon_taxi);
				} 
				else if (MyContant.customerBean.getCar().getT_id() == 1) 
				{// 快车
					mIconLocation = BitmapDescriptorFactory
							.fromResource(R.drawable.map_icon_fast);
				} 
				else if (MyContant.customerBean.getCar().getT_id() == 5)
				{// 豪华车
					mIconLocation = BitmapDescriptorFactory
							.fromResource(R.drawable.map_icon_luxury);
				}
			} 
			catch (Exception e) 
			{

		}}
	   
		/**
		 * Planning starts only when both nodes are non-null. The list order, start then end, sets
		 * the route direction, and the listener keeps the start node for the guide screen.
		 */
		private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType,BNRoutePlanNode sNode, BNRoutePlanNode eNode) 
		 {
			if (sNode != null && eNode != null)
			{
				List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);

				BaiduNaviManager.getInstance().launchNavigator(getActivity(),
						list, 1, true, new DemoRoutePlanListener(sNode));
			}
		}
		/**
		 * Inflates the layout without a parent, looks up the controls that initEvent wires and
		 * sets map zoom 15 before any location is known.
		 */
		private void initView() {
			dialogs = new ArrayList<>();
			fg_main = View.inflate(getActivity(), R.layout.fragment_driver_main, null);
			mMapView = (MapView) fg_main.findViewById(R.id.bmapView);
			iv_nowLocation = (ImageView) fg_main.findViewById(R.id.iv_nowLocation);
			ll_chucar = (LinearLayout) fg_main.findViewById(R.id.ll_chucar);
			btn_shoucar = (Button) fg_main.findViewById(R.id.btn_shoucar);
			btn_model = (Button) fg_main.findViewById(R.id.btn_model);
			dr_model = (TextView) fg_main.findViewById(R.id.dr_model);
			mBaiduMap = mMapView.getMap();
			util = new SharedPreferencesUtil(getActivity());
			// 设置地图缩放级别
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
			mBaiduMap.setMapStatus(msu);
		}
		/**
		 * 接收指令
		 *
		 */
		private class CommandReceiver extends BroadcastReceiver {
			/**
			 * Only the order action is handled. The OrderBean arrives as a Serializable extra, and
			 * each broadcast opens its own accept dialog.
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.cylaria.service.getkuaicheOrder")) {
					OrderBean orderBean = (OrderBean) intent.getSerializableExtra("orderBean");
					alert(orderBean);
				}
			}
		}
		/**
		 * Animates to the last stored fix rather than jumping; before the first fix this targets
		 * latitude 0, longitude 0.
		 */
		private void centerToMyLocation() 
		{
			LatLng latLng = new LatLng(mLatitude, mLongtitude);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(msu);
		}
		/**
		 * Builds a countdown dialog for one order. The progress bar ends 90,000 ms from now, and a
		 * CLOSEDIA message carrying this exact dialog is delayed by the same 90,000 ms. The
		 * timeout therefore closes this order's dialog even after a newer offer has replaced the
		 * dialog field.
		 */
		public void alert(final OrderBean orderBean) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			view = View.inflate(getActivity(), R.layout.dialog_start_jiedan,null);
			Button btn_querendingdan = (Button) view.findViewById(R.id.btn_querendingdan);
			RoundProgressBar pb_round = (RoundProgressBar) view.findViewById(R.id.pb_round);
			TextView tv_origin = (TextView) view.findViewById(R.id.tv_origin);
			TextView tv_destination = (TextView) view.findViewById(R.id.tv_destination);
			builder.setView(view);
			pb_round.setEndTime(System.currentTimeMillis()+90*1000);
			dialog = builder.create();
			handler.sendMessageDelayed(handler.obtainMessage(CLOSEDIA, dialog), 1000*90);// 到时关掉的是这一单的框
			dialogs.add(dialog);
			// The dialog cannot be cancelled with back, so it closes only through confirmation or
			// the timeout.
			dialog.setCancelable(false);
			dialog.show();
			tv_origin.setText(orderBean.getOrigin());
			tv_destination.setText(orderBean.getDestination());
			btn_querendingdan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing every tracked dialog, not just this one, clears all pending offers
					// once one order is taken; the server update follows.
					for (Dialog dialog : dialogs) 
					{
						dialog.dismiss();
					}
					updateorder(orderBean);
				}
			});
		}

		/**
		 * 更新司机接单状态
		 */
		public void updateorder(final OrderBean orderBean) 
		{
			// Posts the driver token, the order id, the driver id and status 2. The loopj response
			// handler is created here on the main thread, so its callbacks can start activities
			// and show toasts directly.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("access_token",MyContant.customerBean.getAccess_token());
			params.put("id", orderBean.getId());
			params.put("driver_id", String.valueOf(MyContant.customerBean.getC_id()));
			params.put("status", 2);
			client.post(url_user_updateorder, params,new AsyncHttpResponseHandler() 
			{

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) 
				{
					String json = new String(responseBody);
					InternateData data = JSONObject.parseObject(json,InternateData.class);
					// On code "1", kuaiche_status is reset to 0, the value the unfinished-order
					// prompt maps back to KuaicheActivity. commit writes it before the trip screen
					// opens.
					if (data.getCode().equals("1")) {
						sp.edit().putInt("kuaiche_status", 0).commit();
						Intent intent = new Intent(getActivity(),KuaicheActivity.class);
						intent.putExtra("id", String.valueOf(orderBean.getId()));// 订单Id
						intent.putExtra("origin", orderBean.getOrigin());// 客车起点名字
						intent.putExtra("rider_id", orderBean.getRider_id());//乘客id
						intent.putExtra("destination",orderBean.getDestination());// 客车终点名字
						// Coordinates are sent as strings, so the receiving screen has to parse
						// them back into numbers.
						intent.putExtra("current_longtitude",
								String.valueOf(orderBean.getCustomer_current_longitude()));// 客车当前点的经纬度
						intent.putExtra("current_latitude",
								String.valueOf(orderBean.getCustomer_current_latitude()));
						// The driver's own last fix travels along with the rider's pickup and
						// drop-off points.
						intent.putExtra("mLatitude",String.valueOf(mLatitude));// 司机当前位置经纬度
						intent.putExtra("mLongtitude", String.valueOf(mLongtitude));
						intent.putExtra("telnumber", orderBean.getTelnumber());// 乘客电话号码
						intent.putExtra("price", orderBean.getCost());// 乘客该付费用
						intent.putExtra("finish_longtitude", String.valueOf(orderBean.getFinish_current_longitude()));// 终点经纬度
						intent.putExtra("finish_latitude", String.valueOf(orderBean.getFinish_current_latitude()));
						startActivity(intent);

					} 
					else 
					{
						ShowToast.show(getActivity(), data.getMsg());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
				{
					// 无网络时没有响应内容
					if (responseBody != null) {
						ShowToast.show(getActivity(), new String(responseBody));
					}
				}
			});
		}
		 private LinkedList<LocationEntity> locationList = new LinkedList<>();
		/**
		 * Called for each fix the client reports, about once a second as configured in
		 * initLocation; null fixes are ignored.
		 */
		private class MyLocationListener implements BDLocationListener 
		{

			@Override
			public void onReceiveLocation(BDLocation location) 
			{
				if(location != null)
				{
					city = location.getCity();
					// The marker heading comes from the orientation sensor's last value, not from
					// the fix, and the fix's radius is passed as the accuracy.
					MyLocationData locationData = new MyLocationData.Builder()
						.direction(mCurrentX)
						.accuracy(location.getRadius())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude())
						.build();
					mBaiduMap.setMyLocationData(locationData);
					// The configuration is rebuilt on every fix with the mode and icon from
					// initLocation; the true argument turns on direction display.
					MyLocationConfiguration configuration = new MyLocationConfiguration(
							mLocationMode, true, mIconLocation);
					mBaiduMap.setMyLocationConfigeration(configuration);
					// Stored for centerToMyLocation, the start broadcasts and the trip intents'
					// extras.
					mLatitude = location.getLatitude();
					mLongtitude =location.getLongitude();
					// On the first non-null fix the map animates to it and the flag flips, so
					// later fixes only update the marker while the driver pans freely.
					if(isFirstIn)
					{
						LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
						mBaiduMap.animateMapStatus(msu);
						isFirstIn = false;
					}
					
				}
				}

		}
		
		private MyLocationListener mLocationListener;

		/**
		 * Turns on the location layer and starts the client only if it is not already running.
		 * This pairs with onStop, which turns off the layer, the client and the orientation
		 * sensor.
		 */
		@Override
		public void onStart() {
			super.onStart();
			// 开启定位
			mBaiduMap.setMyLocationEnabled(true);
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			// 开启方向传感器
			myOrientationListener.start();
		
		}
		@Override
		public void onPause() {
			super.onPause();
			// MapView lifecycle calls are forwarded in onPause, onResume and onDestroy, as the map
			// SDK requires.
			mMapView.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mLocationClient.stop();
			// 停止方向传感器
			myOrientationListener.stop();
		}

		

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes the order receiver registered in onCreateView before the map view is
			// destroyed.
			getActivity().unregisterReceiver(cmdReceiver);
			mMapView.onDestroy();
		}
		@Override
		public void onResume() {
			super.onResume();
			mMapView.onResume();
			// While taking orders, each resume resends the start broadcast with the current
			// coordinates, so returning to this screen repeats the start request.
			centerToMyLocation();
			if (MyContant.isJieDan) {
				btn_shoucar.setClickable(true);
				dr_model.setText("接单中");
				centerToMyLocation();
				Intent intent = new Intent();
				intent.setAction("com.cylaria.service.startJiedan_kuaiche");
				intent.putExtra("mLongtitude", mLongtitude);
				intent.putExtra("mLatitude", mLatitude);
				getActivity().sendBroadcast(intent);
			} else {
				btn_shoucar.setClickable(false);
				dr_model.setText("出车");
			}
		}
		/**
		 * Main-thread handler. Every case touches views or starts activities, which is why results
		 * from the worker thread and timers are routed through it.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Dismisses the exact dialog attached to the message that alert delayed.
				case CLOSEDIA:
					((Dialog) msg.obj).dismiss();
					break;
				case SHOW:
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				// Uses the dialog field, which holds the most recently created accept dialog.
				case CLOSEDIALOG:
					dialog.dismiss();
					break;
				// The received list replaces orders, and the prompt's button reads only its first
				// entry.
				case HASNOFINISHORDER:
					orders = (List<OrderBean>) msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("提示");
						builder.setMessage("你还有未完成的订单！");
						builder.setCancelable(false);
						builder.setPositiveButton("立刻去完成", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// The saved progress value picks where to resume. 0, the value
								// updateorder saves, opens KuaicheActivity; 1 opens
								// KuaicheJieDaoKeActivity; 2 turns on the distance service and
								// opens KuaicheSendActivity; 3 computes a charge and then opens
								// the pay screen. A missing value (-1), or any other value, only
								// closes the prompt.
								int status = sp.getInt("kuaiche_status", -1);
								Log.e("ZYN", "status:"+status);
								switch (status) {
								case 0:
									Intent intent = new Intent(getActivity(),KuaicheActivity.class);
									intent.putExtra("id",String.valueOf(orders.get(0).getId()));
									intent.putExtra("origin",orders.get(0).getOrigin());
									intent.putExtra("rider_id", orders.get(0).getRider_id());
									intent.putExtra("destination",orders.get(0).getDestination());
									intent.putExtra("current_longtitude",
											String.valueOf(orders.get(0).getCustomer_current_longitude()));
									intent.putExtra("current_latitude",
											String.valueOf(orders.get(0).getCustomer_current_latitude()));
									intent.putExtra("mLatitude",String.valueOf(mLatitude));
									intent.putExtra("mLongtitude", String.valueOf(mLongtitude));
									intent.putExtra("telnumber",
											orders.get(0).getTelnumber());
									intent.putExtra("price",
											orders.get(0).getCost());
									intent.putExtra("finish_longtitude",
											String.valueOf(orders.get(0).getFinish_current_longitude()));
									intent.putExtra("finish_latitude",
											String.valueOf(orders.get(0).getFinish_current_latitude()));
									startActivity(intent);
									break;
								case 1:
									Intent intent1 = new Intent(getActivity(),KuaicheJieDaoKeActivity.class);
									// Extra keys differ from case 0: this screen reads capitalized
									// Origin and Destination, tel and ck_-prefixed coordinates.
									intent1.putExtra("Origin",
											orders.get(0).getOrigin());
									intent1.putExtra("Destination",
											orders.get(0).getDestination());
									intent1.putExtra("tel",
											orders.get(0).getTelnumber());
									intent1.putExtra("ck_position_longtitude",
											String.valueOf(orders.get(0).getCustomer_current_longitude()));
									intent1.putExtra("ck_position_latitude",
											String.valueOf(orders.get(0).getCustomer_current_latitude()));
									intent1.putExtra("ck_finish_latitude",
											String.valueOf(orders.get(0).getFinish_current_latitude()));
									intent1.putExtra("ck_finish_longtitude",
											String.valueOf(orders.get(0).getFinish_current_longitude()));
										intent1.putExtra("price",
												orders.get(0).getCost());
										intent1.putExtra("id", String.valueOf(orders.get(0).getId()));
										intent1.putExtra("rider_id", orders.get(0).getRider_id());
									startActivity(intent1);
									break;
								case 2:
									DistanceUtils.openService(getActivity());
									Intent intent2 = new Intent(getActivity(),KuaicheSendActivity.class);
									intent2.putExtra("Origin",
											orders.get(0).getOrigin());
									intent2.putExtra("Destination",
											orders.get(0).getDestination());
									intent2.putExtra("tel",
											orders.get(0).getTelnumber());
									intent2.putExtra("ck_position_longtitude",
											String.valueOf(orders.get(0).getCustomer_current_longitude()));
									intent2.putExtra("ck_position_latitude",
											String.valueOf(orders.get(0).getCustomer_current_latitude()));
									intent2.putExtra("ck_finish_latitude",
											String.valueOf(orders.get(0).getFinish_current_latitude()));
									intent2.putExtra("ck_finish_longtitude",
											String.valueOf(orders.get(0).getFinish_current_longitude()));
									intent2.putExtra("price",
											orders.get(0).getCost());
									intent2.putExtra("id", String.valueOf(orders.get(0).getId()));
									intent2.putExtra("rider_id", orders.get(0).getRider_id());
									startActivity(intent2);
									break;
								case 3:
									// Start and end times are stored as longs and narrowed to int
									// for getCharge; a missing key gives 0.
									int startTime = (int) spUtils.readLong("startTime", 0);
									int endTime = (int) spUtils.readLong("endTime", 0);
									// The pay screen opens from the charge callback and passes the
									// city from the latest fix, which is still null if no fix has
									// arrived.
									DistanceUtils.getCharge(getActivity(), startTime,endTime,city, new DistanceUtils.OnChargeListener() {
										@Override
										public void getCharge(String charge) {
											Intent intent = new Intent(
													getActivity(),
													KuaichepayActivity.class);
											intent.putExtra("Origin",
													orders.get(0).getOrigin());
											intent.putExtra("Destination",
													orders.get(0).getDestination());
											intent.putExtra("price", charge);
											intent.putExtra("id", String.valueOf(orders.get(0).getId()));
											startActivity(intent);
										}
									});
									break;
								default:
									break;
								}
								// The prompt closes right after routing, before the callback in
								// case 3 fires.
								dialog.dismiss();
							}
						});
					builder.show();
					break;
				// Expects the charge string in msg.obj and an OrderBean stored under the "order"
				// key of the message data, then opens the pay screen with both.
				case GETCHARGE:
					String charge = (String) msg.obj;
					OrderBean bean = (OrderBean) msg.getData().getSerializable("order");
					Intent intent = new Intent(getActivity(),KuaichepayActivity.class);
					intent.putExtra("tel", bean.getTelnumber());
					intent.putExtra("price", charge);
					intent.putExtra("Origin", bean.getOrigin());
					intent.putExtra("Destination", bean.getDestination());
					intent.putExtra("id", String.valueOf(bean.getId()));
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		};
	}
