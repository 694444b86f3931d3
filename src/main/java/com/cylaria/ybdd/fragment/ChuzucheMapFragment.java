/*
 * Runs the taxi-hailing map screen. The first location fix centres the map, drops a pickup pin and
 * asks the server for nearby cars to draw. After that, dragging the map moves the pin and
 * reverse-geocodes the centre into the pickup label. Picking a pickup or a destination happens in
 * a picker activity that reports back through onActivityResult. Once both points are known, a
 * worker thread gets the distance and a fare and posts the outcome to the main-thread handler.
 * Pressing call submits the order and shows a five-minute countdown while a polling thread waits
 * for a driver; the static flag, orderId and startLatLang tie the UI callbacks, network callbacks
 * and threads together.
 */
package com.cylaria.ybdd.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MarkerOptions.MarkerAnimateType;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyOrientationListener;
import com.cylaria.ybdd.activities.MyOrientationListener.OnOrientationListener;
import com.cylaria.ybdd.activities.StartpositionActivity;
import com.cylaria.ybdd.domain.DisAndTimeBean;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.LocalCarBean;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.GetCharge;
import com.cylaria.ybdd.utils.GetDistance;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.cylaria.ybdd.view.RoundProgressBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页：（叫出租车）主地图界面
 * 
 */

public class ChuzucheMapFragment extends Fragment {

	/**
	 * The map widget; its lifecycle is forwarded in onPause, onResume and onDestroy.
	 */
	private MapView mMapView;
	// 地图控制器
	private BaiduMap mBaiduMap;
	// 地图上面标签
	private Marker marker;

	// 地图上面车辆标签
	private Marker carmarker;
	/**
	 * 定位地图模式，跟随，普通，罗盘
	 */
	private MyLocationConfiguration.LocationMode mLocationMode;

	// 地图地理编码搜索
	private GeoCoder mPoiSearch;
	// 百度定位服务
	private LocationClient mLocationClient;
	// 定位监听器
	private MyLocationListener mLocationListener;
	// 纬度（该次定位纬度）
	private double mLatitude;
	// 经度（该次定位经度）
	private double mLongtitude;
	/**
	 * True until the first location fix arrives, so centring the map, creating the pin and
	 * requesting nearby cars happen only once.
	 */
	private boolean isFirstIn = true;
	// 方向传感器X方向的值（对应百度方向角）
	private float mCurrentX;
	/**
	 * Pickup pin icon, loaded in initMarker before any fix arrives, because addOverlays needs it
	 * on the first fix.
	 */
	private BitmapDescriptor mMarker;
	/**
	 * Custom my-location icon, reapplied with the configuration on every fix.
	 */
	private BitmapDescriptor mIconLocation;
	// 方向传感器监听器
	private MyOrientationListener myOrientationListener;
	/**
	 * tv_showCharge is not bound in initView; it is looked up only in showCall, so it stays null
	 * until the first JSSB or JSCG message is handled.
	 */
	private TextView tv_startAddr, tv_showCharge, tv_endAddr, tv_startTime;
	
	/**
	 * ll_ok holds the fare and call controls; it is shown by showCall and hidden once an order is
	 * accepted by the server.
	 */
	private LinearLayout ll_bottom, ll_ok, ll_setTime;
	// 路径规划服务
	private RoutePlanSearch routePlanSearch;
	/**
	 * Root of the inflated layout returned by onCreateView, distinct from the MapView widget
	 * inside it.
	 */
	private View mapView;
	/**
	 * Taken from the host activity, so the fragment must be hosted by MainActivity.
	 */
	private SlidingMenu slidingMenu;
	String startAddr;
	String endAddr;
	// 城市
	private String city;
	private Button btn_call;
	public SharedPreferencesUtil util;
	/**
	 * imageTemp and tempBitmap show a still snapshot of the map in place of the live view while
	 * the sliding menu is open.
	 */
	private ImageView imageTemp;
	private Bitmap tempBitmap;
	/**
	 * True while an order is waiting for a driver. Cancel, timeout and acceptance set it to false,
	 * which ends both polling loops. Being static, it is shared by every instance of this
	 * fragment.
	 */
	private static boolean flag =true;
	/**
	 * Pickup coordinate, set by the first fix, by each reverse-geocode result and by the pickup
	 * picker.
	 */
	private LatLng startLatLang;
	private ImageView iv_nowLocation;
	/**
	 * Destination coordinate; set only by the destination picker, so it is null until one is
	 * chosen.
	 */
	private LatLng endLatlang;
	/**
	 * Countdown dialog of the current order, dismissed by cancel, by timeout or on acceptance.
	 */
	private Dialog dialog;
	private BitmapDescriptor carMarker;
	/**
	 * Null or empty until the order-add response with code "1" stores the server's id; the polling
	 * thread waits on it.
	 */
	private static String orderId;
	/**
	 * Pickup time chosen in the time picker, formatted "hour:minute" without padding, and parsed
	 * again in onLoadAddr.
	 */
	private String setTime;

	/**
	 * Endpoint onLoadAddr posts new orders to.
	 */
	public static String url_order = "https://taxi-api.example/index.php?s=/Api/Order/add";
	private static int dis;
	private static String charge;
	/**
	 * st_ fields copy the first fix; end_ fields copy the destination pick and are sent with the
	 * order.
	 */
	private double st_Latitude;
	private double st_Longitude;
	private double end_Latitude;
	private double end_Longitude;

	/**
	 * Order matters here: initEvent uses the views, map and sliding menu bound in initView and the
	 * GeoCoder made in initSearch, so it runs last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		initView();

		initLocation();

		initMarker();

		initSearch();

		initEvent();
		return mapView;

	}

	/**
	 * Asks for cars within range 1 of startLatLang and drops one car marker per returned entry. It
	 * is called only from the first location fix, after startLatLang has been set.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("longitude", startLatLang.longitude);
		params.put("latitude", startLatLang.latitude);
		params.put("range", 1);
		WebUtils.AsyncHttpClientUtils(getActivity(),
				"https://taxi-api.example/index.php?s=/Api/Public/get_loc_car_position",
				params, new WebUtilsInterface() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// The body is decoded with the platform default charset.
						String json = new String(response);
						InternateData d = JSONObject.parseObject(json,
								InternateData.class);
						// The server's status code is compared as the string "1"; any other code
						// draws nothing.
						if (d.getCode().equals("1")) {
							List<LocalCarBean> localCars = JSONArray
									.parseArray(d.getData(),
											LocalCarBean.class);
							for (LocalCarBean carBean : localCars) {
								// getDimension is used as the latitude argument, since LatLng
								// takes latitude first.
								addCar(new LatLng(carBean.getDimension(),carBean.getLongitude()));
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Shows the server body if there is one, otherwise a generic
						// network-failure message.
						ShowToast.show(getActivity(), responseBody == null ? "网络连接失败" : new String(responseBody));

					}
				});
	}

	/**
	 * Only creates the GeoCoder; its result listener is attached in initEvent.
	 */
	private void initSearch() {
		mPoiSearch = GeoCoder.newInstance();

	}

	private void initMarker() {
		// 载入覆盖物bitmap
		mMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.dgp_map_point_pin_green);
	}

	/**
	 * Reloaded on each addCar call.
	 */
	private void initCarMark() {
		carMarker = BitmapDescriptorFactory.fromResource(R.drawable.fangxiang);

	}

	private void initEvent() {
		slidingMenu.setOnOpenListener(new OnOpenListener() {

			@Override
			public void onOpen() {

				// Captures the map into a bitmap, then swaps the live MapView for that image until
				// the menu closes.
				mBaiduMap.snapshot(new SnapshotReadyCallback() {

					@Override
					public void onSnapshotReady(Bitmap bitmap) {
						tempBitmap = bitmap;
						imageTemp.setImageBitmap(tempBitmap);
						imageTemp.setVisibility(View.VISIBLE);
						mMapView.setVisibility(View.GONE);
					}
				});
			}
		});

		slidingMenu.setOnClosedListener(new OnClosedListener() {

			@Override
			public void onClosed() {
				// The null check covers a menu that closes before the snapshot callback has run.
				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();
					tempBitmap = null;
				}
				imageTemp.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
			}
		});

		iv_nowLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the last fix; before any fix the coordinates are still 0,0.
				centerToMyLocation();
			}
		});

		// 方向传感器监听器
		myOrientationListener = new MyOrientationListener(getActivity());
		// Only stores the heading; the next location fix applies it as the marker direction.
		myOrientationListener
				.setOnOrientationListener(new OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						mCurrentX = x;
					}
				});

		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Clears tag when any movement finishes, which ends the suppression set before
				// animating to a picked pickup.
				tag = false;
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// While tag is set, intermediate frames neither move the pin nor reverse-geocode,
				// so the picked address is not overwritten during the animation.
				if (tag) {
					// 移到所选起点的动画结束前不改起点
				} else {
					
					LatLng latLng = arg0.target;
					if (marker != null) {
						marker.setPosition(latLng);
					}
					// Fired for every status change; the result arrives asynchronously in the
					// listener below.
					mPoiSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(latLng));
				}
			}
		});

		mPoiSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {

					// 获取反向地理编码结果
					StringBuffer sb;
					// Labels with the first POI, but keeps the current label if any POI has the
					// same name. For example, POIs [A, B] with the label "B" keep "B", while
					// startLatLang still takes A's location.
					if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
						sb = new StringBuffer(result.getPoiList().get(0).name);
						for (PoiInfo info : result.getPoiList()) {
							if (info.name.equals(tv_startAddr.getText())) {
								sb = new StringBuffer(info.name);
							}
						}
						startLatLang = result.getPoiList().get(0).location;
					} else {
						// With no POIs, falls back to the formatted address and the geocoded
						// point.
						sb = new StringBuffer(result.getAddress());
						startLatLang = result.getLocation();

					}
					tv_startAddr.setText(sb.toString());

					// 需要重新调整价格
					if (!tv_endAddr.getText().equals("你要去哪儿")) {
						// GetDistance and GetCharge are called off the main thread; only the
						// handler touches views with the outcome.
						new Thread() {
							public void run() {
								Message msg = Message.obtain();
								DisAndTimeBean result = GetDistance
										.getDistance(getActivity(),
												startLatLang, endLatlang);
								if (result == null || MyContant.customerBean == null) {
									msg.what = JSSB;
									handler.sendMessage(msg);

								} else {

									// Divides the distance by 1000, e.g. 5300 becomes 5.3. The
									// literal 2 matches the ctype sent with the order.
									double dis = (double) result.getDistance()
											/ 1000;
									double minu = result.getTime();
									Log.e("ZYN", dis + "---" + minu);
									String json = GetCharge.getCharge(
											MyContant.customerBean
													.getAccess_token(),
											city,
											dis, 2, minu);
									InternateData data = JSONObject.parseObject(
											json, InternateData.class);
									// Wraps the fare, e.g. data "23.5" becomes "约23.5元";
									// onLoadAddr strips those two characters to send 23.5 as cost.
									String charge = "约" + data.getData() + "元";
									msg.what = JSCG;
									msg.obj = charge;
									handler.sendMessage(msg);

								}
							};
						}.start();
					}

				} else {
					Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}
		});

		// The picker's reply is dispatched in onActivityResult by its result code, not by
		// STARTCODE or ENDCODE.
		tv_startAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startAdd = new Intent(getActivity(),
						StartpositionActivity.class);
				startAdd.putExtra("nowcity", city);
				startAdd.putExtra("type", "您从哪儿出发");
				startActivityForResult(startAdd, STARTCODE);
			}
		});

		tv_endAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent endAdd = new Intent(getActivity(),
						StartpositionActivity.class);
				endAdd.putExtra("type", "您想去哪儿");
				endAdd.putExtra("nowcity", city);
				startActivityForResult(endAdd, ENDCODE);
			}
		});

		// 点击提交信息
		btn_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in customer, no order is made and the login screen opens.
				if (MyContant.customerBean == null) {
					ShowToast.show(getActivity(), "请先登录，再操作");
					StartActivityUtils.startActivity(getActivity(),
							LoginActivity.class);
				} else {
					// 提交信息，调用接口，进行车辆调度,根据接单信息展示ui
					orderId=null;
					flag = true;
					onLoadAddr();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					View view = View.inflate(getActivity(),
							R.layout.dialog_daojishi, null);
					// 默认倒计时五分钟
					long progress = System.currentTimeMillis() + 5 * 60 * 1000;

					RoundProgressBar iv_progress = (RoundProgressBar) view
							.findViewById(R.id.iv_progress);
					Button btn_addcharge = (Button) view
							.findViewById(R.id.btn_addcharge);
					Button btn_cancle = (Button) view
							.findViewById(R.id.btn_cancle);
					btn_addcharge.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

					btn_cancle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stops polling by clearing flag, then posts status 0 for the current
							// orderId on a worker thread; the response is not read.
							dialog.dismiss();
							ShowToast.show(getActivity(), "订单已取消");
							flag = false;
							new Thread() {
								public void run() {
									String json = HttpUtils_2
											.postRequest(
													"https://taxi-api.example/index.php?s=/Api/Order/update",
													"access_token:"
															+ MyContant.customerBean
																	.getAccess_token(),
													"id:" + orderId,
													"status:" + 0);
								};
							}.start();

						}
					});
					iv_progress.setEndTime(progress);
					builder.setView(view);
					dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
					// Drops any pending timeout from an earlier order, so only this order's timer
					// can fire.
					handler.removeMessages(CLOSEDIA);
					handler.sendEmptyMessageDelayed(CLOSEDIA, 5 * 60 * 1000);

					// 轮询接单
					new Thread() {
						public void run() {
							while (flag) {

								SystemClock.sleep(50);

								if (orderId == null || orderId.equals("")) {

								} else {
									break;
								}
							}

							// Second loop polls the order about every 50 ms plus request time.
							while (flag) {
								SystemClock.sleep(50);
								String json = HttpUtils_2
										.postRequest(
												"https://taxi-api.example/index.php?s=/Api/Order/findbyid",
												"access_token:"
														+ MyContant.customerBean
																.getAccess_token(),
												"id:" + orderId);
								InternateData data = JSONObject.parseObject(
										json, InternateData.class);
								String data1 = data.getData();
								OrderBean bean = JSONObject.parseObject(data1,
										OrderBean.class);
								// Status 2 means a driver accepted: the dialog closes, the driver
								// is fetched by driver_id, their name is toasted and flag is
								// cleared.
								if (bean != null
										&& Integer.parseInt(bean.getStatus()) == 2) {
									dialog.dismiss();
									// 已经接单，获取carid,获取司机信息
									String json1 = HttpUtils_2.postRequest(
											"https://taxi-api.example/index.php?s=/Api/Car/findbyid",
											"access_token:"
													+ MyContant.customerBean
															.getAccess_token(),
											"id:" + bean.getDriver_id());
									InternateData dd = JSONObject.parseObject(json1, InternateData.class);
									DriverBean driverBean = JSONObject.parseObject(dd.getData(), DriverBean.class);
									ShowToast.show(getActivity(), driverBean.getName() + "司机已接单");
									flag = false;

								}
							}
						};
					}.start();
				}
			}
		});

		ll_setTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens preset to 11:12 in 24-hour mode.
				Dialog timer = new TimePickerDialog(getActivity(),
						new OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {

								// Not zero-padded: 8:05 becomes "8:5", which still parses back
								// after splitting on ':'.
								setTime = String.valueOf(hourOfDay) + ":"
										+ String.valueOf(minute);
								tv_startTime.setText(setTime);
							}
						}, 11, 12, true);
				timer.show();
			}
		});
	}

	/**
	 * Posts the order: pickup and destination labels and coordinates, one passenger, the displayed
	 * fare as cost, the appointment time and the customer's id and phone. On success it hides the
	 * call bar and, on code "1", stores the order id the polling thread waits for.
	 */
	private void onLoadAddr() {
		Date date = new Date();
		// Keeps today's date with the picked time, e.g. "8:5" formats as yyyyMMdd080500; without a
		// pick, the current time is used.
		if (setTime != null) {// 选了上车时间：今天的该时刻
			date.setHours(Integer.parseInt(setTime.split(":")[0]));
			date.setMinutes(Integer.parseInt(setTime.split(":")[1]));
			date.setSeconds(0);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStep = sdf.format(date);
		RequestParams params = new RequestParams();
		params.put("access_token", MyContant.customerBean.getAccess_token());
		params.put("origin", tv_startAddr.getText().toString());
		params.put("destination", tv_endAddr.getText().toString());
		params.put("customer_current_longitude", startLatLang.longitude);
		params.put("customer_current_latitude", startLatLang.latitude);
		params.put("finish_current_longitude", end_Longitude);
		params.put("finish_current_latitude", end_Latitude);
		params.put("number", 1);
		params.put("cost", tv_showCharge.getText().toString().replace("约", "")
				.replace("元", ""));
		params.put("appoint_time", timeStep);
		params.put("ctype", 2);
		params.put("r_id", MyContant.customerBean.getC_id());
		params.put("telnumber", MyContant.customerBean.getMobile());

		WebUtils.AsyncHttpClientUtils(getActivity(), url_order, params,
				new WebUtilsInterface() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// Shown on any HTTP success; if the code is not "1", orderId stays null
						// and the polling thread waits until cancel or timeout.
						ShowToast.show(getActivity(), "正在派单，请稍候");

						ll_ok.setVisibility(View.GONE);
						// 获得订单id，轮询调用接口，检测订单信息
						String json = new String(response);
						InternateData data = JSONObject.parseObject(json,
								InternateData.class);
						if (data.getCode().equals("1")) {
							String json1 = new String(response);
							InternateData data1 = JSONObject.parseObject(json1,
									InternateData.class);
							// The data field of a successful add is the new order's id.
							orderId = data1.getData();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ShowToast.show(getActivity(), responseBody == null ? "网络连接失败" : new String(responseBody));

					}
				});

	}

	/**
	 * STARTCODE and ENDCODE are picker request codes; JSCG, JSSB, STARTSEARCH and CLOSEDIA are
	 * handler message types, and STARTSEARCH is a no-op.
	 */
	protected static final int STARTCODE = 1;
	protected static final int ENDCODE = 2;
	protected static final int JSCG = 3;
	protected static final int JSSB = 4;
	protected static final int STARTSEARCH = 5;
	protected static final int CLOSEDIA = 6;
	private Point point;

	/**
	 * Branches on the result code: 3 comes back from the pickup picker and 4 from the destination
	 * picker. Any other code, including a cancelled picker, changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			String startAddr = data.getStringExtra("startAddr");
			tv_startAddr.setText(startAddr);
			startLatLang = data.getParcelableExtra("latLng");
			if (marker != null) {
				marker.setPosition(startLatLang);
			}
			// Set before animating so the status changes of this move skip reverse geocoding;
			// onMapStatusChangeFinish clears it.
			tag = true;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(startLatLang));

		} else if (resultCode == 4) {

			endAddr = data.getStringExtra("endAddr");
			endLatlang = data.getParcelableExtra("latLng");
			tv_endAddr.setText(endAddr);

			end_Latitude = endLatlang.latitude;
			end_Longitude = endLatlang.longitude;
			// 计算距离
			if (!tv_startAddr.getText().equals("上车位置") && startLatLang != null
					&& endLatlang != null) {

				new Thread() {
					public void run() {
						Message msg = Message.obtain();
						DisAndTimeBean result = GetDistance.getDistance(
								getActivity(), startLatLang, endLatlang);
						if (result == null) {
							msg.what = JSSB;
							handler.sendMessage(msg);

						} else {

							double dis = (double) result.getDistance() / 1000;
							double minu = result.getTime();
							// Without a logged-in customer the fare service is not called and the
							// failure text is shown.
							if (MyContant.customerBean != null) {
								String json = GetCharge.getCharge(
										MyContant.customerBean.getAccess_token(),
										city,
										dis, 2, minu);
								InternateData data = JSONObject.parseObject(
										json, InternateData.class);
								String charge = "约" + data.getData() + "元";
								msg.what = JSCG;
								msg.obj = charge;
								handler.sendMessage(msg);

							} else {
								msg.what = JSSB;
								handler.sendMessage(msg);
							}

						}
					};
				}.start();

			}

		}
	}

	/**
	 * True only between animating to a picked pickup and the end of that movement.
	 */
	private boolean tag =false;
	
	
	/**
	 * Built with no looper argument, so it runs on the thread that constructs the fragment; worker
	 * threads report here to update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLOSEDIA:

				// Acts only if the order is still waiting; after acceptance or cancel, flag is
				// false and the timeout does nothing. Otherwise it closes the dialog, stops
				// polling and posts status 0 for the order.
				if (flag) {
					dialog.dismiss();
					flag=false;
					ShowToast.show(getActivity(), "附近没有司机接单");

					new Thread() {
						public void run() {
							
								String json = HttpUtils_2
										.postRequest(
												"https://taxi-api.example/index.php?s=/Api/Order/update",
												"access_token:"
														+ MyContant.customerBean
																.getAccess_token(),
												"id:" + orderId,
												"status:" + 0);
								}
					}.start(); 

			

			}
				

				break;
			// showCall must run first because it binds tv_showCharge.
			case JSSB:
				showCall();
				tv_showCharge.setText("计算失败");
				break;
			case JSCG:
				showCall();
				tv_showCharge.setText(msg.obj.toString());
				break;
			case STARTSEARCH:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows the fare and call bar and binds the fare label on first use.
	 */
	private void showCall() {
		ll_ok.setVisibility(View.VISIBLE);
		tv_showCharge = (TextView) mapView.findViewById(R.id.tv_showCharge);

	}

	/**
	 * Binds the views, starts the map at zoom 15 and takes the sliding menu from MainActivity.
	 */
	private void initView() {

		mapView = View.inflate(getActivity(),
				R.layout.fragment_chuzu_map, null);
		mMapView = (MapView) mapView.findViewById(R.id.bmapView);
		imageTemp = (ImageView) mapView.findViewById(R.id.image_temp);
		mBaiduMap = mMapView.getMap();
		tv_startTime = (TextView) mapView.findViewById(R.id.tv_startTime);
		tv_startAddr = (TextView) mapView.findViewById(R.id.tv_startAddr);
		tv_endAddr = (TextView) mapView.findViewById(R.id.tv_endAddr);

		ll_ok = (LinearLayout) mapView.findViewById(R.id.ll_ok);
		btn_call = (Button) mapView.findViewById(R.id.btn_call);

		ll_setTime = (LinearLayout) mapView.findViewById(R.id.ll_setTime);

		util = new SharedPreferencesUtil(getActivity());

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);

		mBaiduMap.setMapStatus(msu);

		iv_nowLocation = (ImageView) mapView.findViewById(R.id.iv_nowLocation);

		slidingMenu = ((MainActivity) getActivity()).getSlidingMenu();
	}

	/**
	 * Requests bd09ll coordinates to match the map, address data so the fix carries a city, GPS,
	 * and a fix about every 1000 ms.
	 */
	private void initLocation() {
		// 非跟随模式的地图定位
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位的辅助类
		mLocationClient = new LocationClient(getActivity());
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 设置需要地址信息
		option.setIsNeedAddress(true);
		// 设置是否打开GPS
		option.setOpenGps(true);
		// 设置扫描更新时间
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

		// 初始化图标
		mIconLocation = BitmapDescriptorFactory
				.fromResource(R.drawable.car_ic_map_location_compass);

	}

	/**
	 * 定位到我的位置
	 */
	private void centerToMyLocation() {
		LatLng latLng = new LatLng(mLatitude, mLongtitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param latLng
	 */

	private void addOverlays(LatLng latLng) {

		// The pin is kept in marker so later map drags and picks can move it rather than adding
		// new pins.
		OverlayOptions options = new MarkerOptions().position(latLng)
				.icon(mMarker).zIndex(5);
		((MarkerOptions) options).animateType(MarkerAnimateType.drop);
		marker = (Marker) mBaiduMap.addOverlay(options);

	}

	/**
	 * Adds a fresh marker per car; carmarker keeps only the last one.
	 */
	private void addCar(LatLng latLng) {
		initCarMark();
		OverlayOptions options = new MarkerOptions().position(latLng)
				.icon(carMarker).zIndex(5);
		carmarker = (Marker) mBaiduMap.addOverlay(options);
	}

	/**
	 * Turns on the location layer, the location client and the heading sensor; onStop turns all
	 * three off again.
	 */
	@Override
	public void onStart() {
		super.onStart();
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
		// Forwarded so the MapView follows the fragment's lifecycle, as it does in onResume and
		// onDestroy.
		mMapView.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// 停止方向传感器
		myOrientationListener.stop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	/**
	 * Runs for every fix: it updates city, the location layer and the last-known coordinates, and
	 * on the first fix only it sets up the pickup.
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			city = location.getCity();
			
			// Drops a trailing "市", e.g. "X市" becomes "X", before city is sent to the picker and
			// the fare service.
			if (city != null && city.endsWith("市")) {
				
				city = city.substring(0,city.length()-1);
				
			}
            
			// The heading is the latest orientation value, so the arrow turns only when a new fix
			// arrives.
			MyLocationData data = new MyLocationData.Builder()
					.direction(mCurrentX).accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(data);

			// 更改定位图标样式
			MyLocationConfiguration config = new MyLocationConfiguration(
					mLocationMode, true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(config);

			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();

			// 是否第一次进入
			if (isFirstIn) {
				// On the first fix the pickup defaults to the device position, the map centres
				// there, the pin is created and nearby cars are requested.
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());

				st_Latitude = latLng.latitude;
				st_Longitude = latLng.longitude;
				startLatLang = latLng;
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;

				addOverlays(latLng);
				marker.setPosition(latLng);
				initData();
			
			}

		}

	}
}
