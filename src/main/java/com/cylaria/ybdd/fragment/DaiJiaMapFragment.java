/*
 * Shows a Baidu map on which the user picks a pickup point, either by panning (the map centre is
 * reverse-geocoded) or through StartpositionActivity, then picks a destination and gets a charge
 * shown on screen. Charge lookups and order calls run on worker threads that report back through
 * one Handler using integer message codes. Submitting an order opens a five-minute countdown
 * dialog while a polling thread waits for the order id and then for an accepting driver. The
 * static fields flag and orderId tie the submit button, the cancel button, the polling thread and
 * the CLOSEDIA timeout together. The first location fix places the pickup pin and loads nearby
 * cars.
 */
package com.cylaria.ybdd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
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
import android.widget.RatingBar;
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
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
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
import com.cylaria.ybdd.activities.StartpositionActivity;
import com.cylaria.ybdd.domain.DisAndTimeBean;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.LocalCarBean;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.DistanceUtils;
import com.cylaria.ybdd.utils.DistanceUtils.OnNowLatLngSelectListener;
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
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class DaiJiaMapFragment extends Fragment {
	private View mapView;
	
	/**
	 * The live map; while the sliding menu is open it is hidden and imageTemp shows a snapshot of
	 * it instead.
	 */
	private MapView mMapView;
	private ImageView imageTemp;
	private BaiduMap mBaiduMap;


	/**
	 * Stays true until the first location fix arrives, so centring, pin creation and the
	 * nearby-car load run exactly once.
	 */
	private boolean isFirstIn = true;
	/**
	 * Written only on the first fix, so these hold the first-fix position that
	 * centerToMyLocation(null) returns to, not later fixes.
	 */
	private double mLatitude;
	private double mLongtitude;
	/**
	 * Pickup point. Set by the first fix, by the first POI of a reverse-geocode result, or by a
	 * StartpositionActivity result; read by the charge lookup, the order request and the
	 * nearby-car query.
	 */
	private LatLng startLatLang;
	/**
	 * Destination; set only when onActivityResult receives result code 4.
	 */
	private LatLng endLatlang;
	private MyLocationListener mLocationListener;
	private MyOrientationListener myOrientationListener;
	/**
	 * Latest heading from the orientation listener, applied as the direction of each location
	 * update.
	 */
	private float mCurrentX;
	
	
	/**
	 * Owned only while the menu is open; recycled and cleared when it closes.
	 */
	private Bitmap tempBitmap;
	/**
	 * Marker of the accepted driver, created on the first call to addOrMoveHasOrderDriver and
	 * moved on later calls.
	 */
	private Marker orderDriverNow;
	
	
	private LocationClient mLocationClient;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private BitmapDescriptor mIconLocation;
	private BitmapDescriptor mMarker;
	
	//定位结果
	private String city;
	private String disction;
	/**
	 * Pickup pin; null until the first location fix, which is why the listeners check it before
	 * moving it.
	 */
	private Marker marker;
	private TextView tv_startAddr;
	/**
	 * GeoCoder used only for reverse geocoding of the map centre.
	 */
	private GeoCoder mPoiSearch;
	private MarkerOptions orderDriverNowoption;
	private BitmapDescriptor orderDriverMarker;
	
	private RoutePlanSearch routePlanSearch;
	private TextView tv_endAddr;
	private String setTime;
	/**
	 * True while the map animates to a start point picked in StartpositionActivity; it stops
	 * onMapStatusChange from reverse-geocoding and overwriting that choice until the animation
	 * finishes.
	 */
	private boolean tag = false;
	private SlidingMenu slidingMenu;
	private ImageView iv_nowLocation;
	//计价
	private Button btn_call;
	private LinearLayout ll_ok;
	private double st_Latitude;
	private double st_Longitude;
	private TextView tv_showCharge;//显示费用
	public  SharedPreferencesUtil util;
	private String province;
	String start;
	String endAddr;
	String startAddr;
	//查找附近司机
	private  Marker carmarker;
	private BitmapDescriptor carMarker;
	private Marker carmarkerNow;
	/**
	 * Nearby-car markers added by initData; removeCar takes them off the map once a driver
	 * accepts.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	//上车时间
	private TextView tv_startTime;
	private LinearLayout ll_setTime;
	private double end_Latitude;
	private double end_Longitude;

	/**
	 * Order-creation endpoint posted to by onLoadAddr.
	 */
	public  static String url_order = "https://api.ridehail.example/index.php?s=/Api/Order/add";
	private Dialog dialog;
	/**
	 * True while an order is pending. Submit sets it true; cancel, timeout and acceptance set it
	 * false, which ends both polling loops and disarms a pending CLOSEDIA.
	 */
	private static boolean flag=true;
	/**
	 * Null until the order-creation response arrives; the polling thread spins until it becomes
	 * non-empty.
	 */
	private static String orderId;
	private LinearLayout ll_bottom;
	private static String  charge;

	private static   int dis;
	private Point point;

	/**
	 * initView must run first because initEvent attaches listeners to the views and the sliding
	 * menu it finds, and initSearch must run before initEvent, which registers a listener on
	 * mPoiSearch; the inflater argument goes unused because initView inflates the layout itself.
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
	 * Posts the pickup coordinates with range 1 to the nearby-car endpoint. Only reached from the
	 * first location fix, so startLatLang is already set.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("longitude", startLatLang.longitude);
		params.put("latitude", startLatLang.latitude);
		params.put("range", 1);
		
		WebUtils.AsyncHttpClientUtils(getActivity(),
				"https://api.ridehail.example/index.php?s=/Api/Public/get_loc_car_position", params,
				new WebUtilsInterface() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String json = new String(response);
						InternateData data = JSONObject.parseObject(json,
								InternateData.class);
						// Any code other than "1" adds no cars; for "1", each LocalCarBean becomes
						// a marker, with getDimension used as the latitude.
						if (data.getCode().equals("1")) {
							// json解析
							List<LocalCarBean> localCars = JSONArray
									.parseArray(data.getData(),
											LocalCarBean.class);
							for (LocalCarBean carBean : localCars) {
								addCar(new LatLng(carBean.getDimension(),
										carBean.getLongitude()));
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						ShowToast.show(getActivity(), errorResponse == null ? "网络连接失败" : new String(errorResponse));
					}
				});

	}

	private void initSearch() {
		mPoiSearch = GeoCoder.newInstance();
	}
	

	private void initMarker() {
		mMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.dgp_map_point_pin_green);
	}

	/**
	 * Called from addCar, so a new descriptor is built for every car added.
	 */
	private void initCarMark() {
		carMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.fangxiang);
	}

	private void initEvent() {
		
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				// The snapshot callback is asynchronous; the map is swapped for the still image
				// only once the bitmap is ready.
				mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
					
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
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				// Recycle only a live bitmap, and null it so the next open starts fresh.
				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();
					tempBitmap = null;
				}
				imageTemp.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
			}
		});
		//设置回到当前位置
		iv_nowLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing null returns the map to the first-fix position.
				centerToMyLocation(null);
			}
		});
		
		//定位
		myOrientationListener = new MyOrientationListener(getActivity());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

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
				// Any finished move, including the animation started from onActivityResult, clears
				// tag so the next user pan updates the pickup point again.
				tag = false;
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// 设置位置
				if (tag) {// 移到所选起点的动画结束前不改起点
					return;
				}
				// Runs on every frame of a pan: the pin follows the map centre and a
				// reverse-geocode request is sent, so one drag can issue many requests.
				LatLng latLng = arg0.target;

				if (marker != null) {
					marker.setPosition(latLng);
				}
				mPoiSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		});
		
		
		mPoiSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			// 地理位置反向编码
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					// On a null or failed result only a toast appears; province, city and the
					// start text keep their previous values.
					if (result == null
							|| result.error != SearchResult.ERRORNO.NO_ERROR) { 
						Toast.makeText(getActivity(), "抱歉，未能找到结果",
								Toast.LENGTH_LONG).show();
						return;
					}
					
					province = result.getAddressDetail().province;
					city = result.getAddressDetail().city;
					disction = result.getAddressDetail().district;
				
					
					
					String sb = "";
					// Defaults to the first POI name but keeps any POI whose name equals the
					// current start text, so the label does not jump while panning. For example,
					// with POIs [A, B] and "B" shown, the text stays "B".
					if (result.getPoiList() != null) {
						sb = result.getPoiList().get(0).name;
						for (PoiInfo info : result.getPoiList()) {
							if (info.name.equals(tv_startAddr.getText())) {
								sb = info.name;
							}
						}
					}else {
						// Without a POI list, the full address is shown instead.
						sb = result.getAddress();
					}
					try {
						// The pickup becomes the first POI's location rather than the exact map
						// centre; if that lookup throws, the earlier startLatLang is kept.
						startLatLang = result.getPoiList().get(0).location;
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					tv_startAddr.setText(sb.toString());
					
					// A charge is recomputed only once a destination has replaced the placeholder
					// "你要去哪儿".
					if (!tv_endAddr.getText().equals("你要去哪儿")) {
						
						// The route and charge calls run off the UI thread; the result reaches the
						// Handler as JSCG with the text, or as JSSB.
						new Thread() {
							public void run() {
								
								Message msg = Message.obtain();
								DisAndTimeBean result = GetDistance
										.getDistance(getActivity(),
												startLatLang, endLatlang);
									
								// JSSB is sent if no route came back or if no customer is logged
								// in.
								if (result==null) {
									msg.what = JSSB;
									handler.sendMessage(msg);
								}else if (MyContant.customerBean==null) {
									msg.what = JSSB;
									handler.sendMessage(msg);
								}else {
									// Dividing by 1000.0 turns a route distance of 5300 into 5.3
									// before it is passed on.
									double dis =   result.getDistance()/1000.0;
									double minu =    result.getTime();
									Log.e("ZYN", dis+"---"+minu);
									//去除结尾的市字
									String  json = GetCharge.getCharge(MyContant.customerBean.getAccess_token(), city.replace("市", ""),dis,5,minu);
									 Log.e("ZYN", json);
									InternateData   data =JSONObject.parseObject(json, InternateData.class);
									// This "约…元" text is later stripped back to a bare number by
									// onLoadAddr for the cost field.
									String   charge = "约"+data.getData()+"元";
									
									msg.what = JSCG;
									//消息传递数据
									msg.obj = charge;
									handler.sendMessage(msg);
									
								}
							};
						}.start();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}
		});
		
		
		// Request code STARTCODE; the reply is matched in onActivityResult by result code 3, not
		// by this request code.
		tv_startAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent startAdd = new Intent(getActivity(),
						StartpositionActivity.class);
				startAdd.putExtra("nowcity", city);
				startAdd.putExtra("type", "您从哪儿出发");
				startActivityForResult(startAdd,STARTCODE);
			}
		});

		// Request code ENDCODE; the reply is matched by result code 4.
		tv_endAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent endAdd = new Intent(getActivity(),StartpositionActivity.class);
				endAdd.putExtra("type", "您想去哪儿");
				endAdd.putExtra("nowcity", city);
				startActivityForResult(endAdd,ENDCODE);
			}
		});
		//提交订单
		btn_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// With no logged-in customer, no order is sent and the login screen opens.
				if (MyContant.customerBean==null) {
					ShowToast.show(getActivity(), "请先登录，再操作");
					
					StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
				}else {
					
					// Resets the shared state for a new order: a null orderId makes the poller
					// wait for the new id, and a true flag re-enables the polling loops and the
					// timeout.
					orderId=null;
					flag=true;
					// Asynchronous: orderId is filled in later, when the server responds.
					onLoadAddr();
					
					
					Builder builder = new AlertDialog.Builder(getActivity());
					View view = View.inflate(getActivity(), R.layout.dialog_daojishi, null);
					//设置结束时间
					long endTime = System.currentTimeMillis()+1000*60*5;
					RoundProgressBar iv_progress = (RoundProgressBar) view.findViewById(R.id.iv_progress);
					Button  btn_addcharge = (Button) view.findViewById(R.id.btn_addcharge);
					Button  btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
					btn_addcharge.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//用户添加费用，暂时不考虑
							
						}
					});
					//取消订单
					btn_cancle.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Cancelling sets flag to false, which stops both polling loops and
							// turns a later CLOSEDIA into a no-op; the server update with status 0
							// then runs on its own thread.
							dialog.dismiss();
							ShowToast.show(getActivity(), "订单已取消");
							flag=false;
							new Thread(){
								public void run() {
									String access_token = MyContant.customerBean.getAccess_token();
									HttpUtils_2.postRequest("https://api.ridehail.example/index.php?s=/Api/Order/update", "access_token:"+access_token,"id:"+ orderId,"status:"+0);
								};
							}.start();
							
							
						}
					});
					iv_progress.setEndTime(endTime);
					builder.setView(view);
					dialog = builder.create();
					// Not cancelable, so only the cancel button, the timeout or an accepted order
					// closes it.
					dialog.setCancelable(false);
					dialog.show();
					// Drops a timeout left from an earlier order so it cannot close this dialog
					// early.
					handler.removeMessages(CLOSEDIA);
					handler.sendEmptyMessageDelayed(CLOSEDIA, 1000*60*5);
					
					//开启find线程
					
					new Thread(){
						public void run() {
							// First phase: sleep in 50 ms steps until orderId holds a non-empty
							// value or the order stops being pending.
							while (flag) {
								SystemClock.sleep(50);
								if (orderId!=null&&!orderId.equals("")) {
									break;
								}
							}
							
							// Second phase: query the order about every 50 ms plus request time
							// until it is accepted, cancelled or timed out.
							while(flag){
								SystemClock.sleep(50);
								String  findUrl = "https://api.ridehail.example/index.php?s=/Api/Order/findbyid";
								String access_token = MyContant.customerBean.getAccess_token();
								
								String findInfo = HttpUtils_2.postRequest(findUrl,"access_token:"+access_token,"id:"+orderId);
								
								String data = JSONObject.parseObject(findInfo, InternateData.class).getData();
								OrderBean orderBean = JSONObject.parseObject(data,OrderBean.class);
								if (orderBean!=null) {
									
									// Status 2 counts as accepted: the car record for the driver
									// id is fetched, polling stops, nearby-car markers are
									// removed, driver tracking starts and DRIVERINFO carries the
									// driver to the Handler.
									if (Integer.parseInt(orderBean.getStatus())==2) {
										dialog.dismiss();
										String  carUrl = "https://api.ridehail.example/index.php?s=/Api/Car/findbyid";
										String  info = HttpUtils_2.postRequest(carUrl,"access_token:"+access_token,"id:"+orderBean.getDriver_id());
										Log.e("ZYN", info);
										ShowToast.show(getActivity(), "司机已接单");
										//马上退出
										flag=false;
										
										InternateData  data2 = JSONObject.parseObject(info, InternateData.class);
										DriverBean  driverBean = JSONObject.parseObject(data2.getData(),DriverBean.class);
										//去除附近汽车
										removeCar();
										startShowDriverLine(driverBean);
										Message msg = Message.obtain();
										msg.what= DRIVERINFO;
										msg.obj = driverBean;
										handler.sendMessage(msg);
									}
								}
							}
						};
					}.start();
					
				}
			}
		});
		//设置时间
		ll_setTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens at 11:12 in 24-hour mode. Minutes are not zero-padded, so 9:05 is stored
				// as "9:5", and onLoadAddr still parses it by splitting on ":".
				TimePickerDialog dialog = new TimePickerDialog(getActivity(), new OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						
						setTime = String.valueOf(hourOfDay)+":"+String.valueOf(minute);
						tv_startTime.setText(setTime);
					}
				}, 11, 12, true);
				dialog.show();
			}
		});
		
		
		
	}

	/**
	 * STARTCODE and ENDCODE are request codes; the remaining constants are Handler message codes.
	 */
	protected  static final int  STARTCODE  = 1;
	protected  static final int  ENDCODE  = 2;
	protected  static final int  JSCG  = 3;
	protected  static final int  JSSB  = 4;
	protected  static final int  STARTSEARCH  = 5;
	protected  static final int  CLOSEDIA  = 6;
	protected  static final int  DRIVERINFO  = 7;
	protected  static final int  SHOWLINE  = 8;
	
	//寻找司机出现的线程
	public  void startShowDriverLine(DriverBean driver){
		new Thread(){
			public void run() {
				while (getActivity() != null) {
					SystemClock.sleep(500);
					Message msg = Message.obtain();
					msg.what = SHOWLINE;
					msg.obj = driver;
					
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	
	/**
	 * Created with the main thread's looper during field initialisation, so handleMessage runs on
	 * the UI thread for results posted by worker threads.
	 */
	private Handler  handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JSCG:
				// showCall must come first because it is the only place tv_showCharge is assigned.
				showCall();
				tv_showCharge.setText(msg.obj.toString());
				break;
			case JSSB:
				showCall();
				tv_showCharge.setText("计算失败");
				break;
			case CLOSEDIA:
				// Acts only if the order is still pending; a cancel or an acceptance has already
				// cleared flag, so a late timeout does nothing.
				if (flag) {
					dialog.dismiss();
					//修改订单状态为没人接单
					flag=false;
					ShowToast.show(getActivity(), "附近没有司机接单");
					new Thread(){
						public void run() {
							
							String  updateUrl = "https://api.ridehail.example/index.php?s=/Api/Order/update";
							String access_token = MyContant.customerBean.getAccess_token();
							
							HttpUtils_2.postRequest(updateUrl,"access_token:"+access_token,"id:"+orderId,"status:"+0);
						};
					}.start();
					
				}
				break;
			case  DRIVERINFO:
				// Shows the driver panel and hides the bottom bar and the locate button, looking
				// those views up again from the layout.
				DriverBean  bean = (DriverBean) msg.obj;
				View  view = mapView.findViewById(R.id.ll_driver_info);
				ll_bottom = (LinearLayout) mapView.findViewById(R.id.ll_bottom);
				iv_nowLocation = (ImageView) mapView.findViewById(R.id.iv_nowLocation);
				view.setVisibility(View.VISIBLE);
				
				ll_bottom.setVisibility(View.GONE);
				iv_nowLocation.setVisibility(View.GONE);
				
				
				TextView  tv_sjname = (TextView) view.findViewById(R.id.tv_sjname);
				TextView  iv_carname = (TextView) view.findViewById(R.id.iv_carname);
				RatingBar  bar = (RatingBar) view.findViewById(R.id.rb_rating);
				TextView  tv_score = (TextView) view.findViewById(R.id.tv_score);
				ImageView  iv_dianhua = (ImageView) view.findViewById(R.id.iv_dianhua);
				//司机名字-车牌，车的品牌，电话
				tv_sjname.setText(bean.getName()+"-"+bean.getLicenseplate());
				iv_carname.setText(bean.getBrand());
				final String  tel = bean.getTel();
				//打电话
				iv_dianhua.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in; the call is not
						// placed automatically.
						Uri  uri=Uri.parse("tel:"+tel);
						Intent  intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				});
				break;
			case SHOWLINE:
				DriverBean  driver = (DriverBean) msg.obj;
				 // Resolves the driver's current position and moves the driver marker through the
				 // callback.
				 DistanceUtils.getNowLatLng(getActivity(), driver, new OnNowLatLngSelectListener() {
					@Override
					public void setNowLatLng(LatLng latLng) {
						
						addOrMoveHasOrderDriver(latLng);
						
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	//显示接单司机的位置并将地图移过去
	public  void addOrMoveHasOrderDriver(LatLng   latLng){
		
		if  (orderDriverMarker ==null) {
			orderDriverMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.fangxiang);
		}
		// A null options object marks that the driver marker has not been created yet.
		if (orderDriverNowoption==null) {
			orderDriverNowoption = new MarkerOptions().position(latLng).icon(orderDriverMarker).zIndex(5);
			orderDriverNow = (Marker) mBaiduMap.addOverlay(orderDriverNowoption);
			mMapView.invalidate();
			
			}else{
			orderDriverNowoption.position(latLng);
			orderDriverNow.setPosition(latLng);
		}
		centerToMyLocation(latLng);

	}
	
	
	
	
	@SuppressLint("SimpleDateFormat")
	private void onLoadAddr(){
	
		Date date = new Date();
		if (setTime != null) {// 选了上车时间：今天的该时刻
			date.setHours(Integer.parseInt(setTime.split(":")[0]));
			date.setMinutes(Integer.parseInt(setTime.split(":")[1]));
			date.setSeconds(0);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); 
		String   timeStep = sdf.format(date); 
		

		RequestParams   params = new RequestParams();
		params.put("access_token",MyContant.customerBean.getAccess_token());//登录凭证
		params.put("origin",tv_startAddr.getText().toString());//出发地位置
		params.put("destination", tv_endAddr.getText().toString());//目的地点
		params.put("customer_current_longitude", startLatLang.longitude+"");//当前地理位置
		params.put("customer_current_latitude", startLatLang.latitude+"");//当前地理位置
		params.put("finish_current_longitude", end_Longitude);//结束点地理位置
		params.put("finish_current_latitude", end_Latitude);//结束点地理位置
		params.put("number",1); //订单数量
		// "约35元" becomes "35".
		params.put("cost", tv_showCharge.getText().toString().replace("约", "").replace("元", ""));//订单费用
		params.put("appoint_time", timeStep);
		params.put("ctype",5);
		params.put("r_id", MyContant.customerBean.getC_id());
		params.put("telnumber", MyContant.customerBean.getMobile());
		
		
		WebUtils.AsyncHttpClientUtils(getActivity(), url_order, params, new WebUtilsInterface() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				ShowToast.show(getActivity(), "正在派单，请稍候");
				
				String result = new String(response);
				InternateData    data = JSONObject.parseObject(result, InternateData.class);
				// On code "1", the data field holds the order id; storing it in the static orderId
				// releases the polling thread's wait loop.
				if (data.getCode().equals("1")) {//返回一个订单号
					String  json = new String(response);
					orderId = JSONObject.parseObject(json, InternateData.class).getData();
					
					String  tel = MyContant.customerBean.getMobile();
					Toast.makeText(getActivity(), tel, Toast.LENGTH_SHORT).show();
					
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				ShowToast.show(getActivity(), errorResponse == null ? "网络连接失败" : new String(errorResponse));
			}
		});
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//获取定位的startLatLang
		if (resultCode==3) {
			
			String startAddr = data.getStringExtra("startAddr");
			tv_startAddr.setText(startAddr);
			startLatLang = data.getParcelableExtra("latLng");
			if (marker != null) {
				marker.setPosition(startLatLang);
			}
			// tag is set before the animation starts so the resulting pan does not reverse-geocode
			// over the chosen address and point.
			tag = true;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startLatLang));
		}else if (resultCode==4) {
			endAddr = data.getStringExtra("endAddr");
			endLatlang = data.getParcelableExtra("latLng");
			tv_endAddr.setText(endAddr);
			
			end_Latitude = endLatlang.latitude;
			end_Longitude = endLatlang.longitude;
			//计价
			
			if (!tv_startAddr.getText().equals("上车位置")) {
				
				if (startLatLang==null ) {
					return;
				}
				if (endLatlang==null) {
					return;
				}
				
				
				new Thread() {
					public void run() {
						
						Message msg = Message.obtain();
						
						DisAndTimeBean result = GetDistance.getDistance(getActivity(), startLatLang, endLatlang);
						
						if (result==null) {
							msg.what = JSSB;
							handler.sendMessage(msg);
						}else {
							
							
							double dis =   result.getDistance()/1000.0;
							
							double time =    result.getTime();
							
							// Here the login check comes after the route lookup; without a
							// customer, JSSB is sent.
							if (MyContant.customerBean!=null) {
								
								//去除结尾的市字
								String  json = GetCharge.getCharge(MyContant.customerBean.getAccess_token(), city.replace("市", ""),dis,5,time);
								 Log.e("ZYN", json);
								InternateData   data =JSONObject.parseObject(json, InternateData.class);
								String   charge = "约"+data.getData()+"元";
								Log.e("ZYN", "charge:"+charge);
								
								msg.what = JSCG;
								//消息传递数据
								msg.obj = charge;
								handler.sendMessage(msg);
								
							}else {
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
	 * Reveals the confirm area and binds tv_showCharge, which no other method assigns.
	 */
	private void showCall() {
		ll_ok.setVisibility(View.VISIBLE);
		//显示费用的控件
		tv_showCharge = (TextView) mapView.findViewById(R.id.tv_showCharge);
	}

	

	/**
	 * The host activity must be MainActivity because of the cast used to reach its sliding menu.
	 */
	private void initView() {
		mapView = View.inflate(getActivity(), R.layout.fragment_kuaiche_map, null);
		
		mMapView = (MapView) mapView.findViewById(R.id.bmapView);
		imageTemp = (ImageView) mapView.findViewById(R.id.image_temp);
		mBaiduMap = mMapView.getMap();
		
		tv_startTime = (TextView) mapView.findViewById(R.id.tv_startTime);//上车时间
		tv_startAddr = (TextView) mapView.findViewById(R.id.tv_startAddr);
		tv_endAddr = (TextView) mapView.findViewById(R.id.tv_endAddr);
		ll_ok = (LinearLayout) mapView.findViewById(R.id.ll_ok);
		btn_call = (Button) mapView.findViewById(R.id.btn_call);
		ll_setTime = (LinearLayout) mapView.findViewById(R.id.ll_setTime);
		
		util = new SharedPreferencesUtil(getActivity());
		
		//设置地图的缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(msu);
		//导航图片
		iv_nowLocation = (ImageView) mapView.findViewById(R.id.iv_nowLocation);
		
		 slidingMenu = ((MainActivity)getActivity()).getSlidingMenu() ;
	}

	/**
	 * Requests bd09ll coordinates, the type the Baidu map uses, with address data and GPS, and a
	 * fix about every 1000 ms; the client only starts in onStart.
	 */
	private void initLocation() {
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		mLocationClient = new LocationClient(getActivity());
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		
		option.setIsNeedAddress(true);//是否需要地址
		//打开gps
		option.setOpenGps(true);
		// 设置定位的时间间隔
		option.setScanSpan(1000);

		mLocationClient.setLocOption(option);
		// 初始化图标
		mIconLocation = BitmapDescriptorFactory
				.fromResource(R.drawable.car_ic_map_location_compass);

	}

	/**
	 * 将地图移到指定位置，为null时移到我的位置
	 * 
	 * @param latLng
	 */
	private void centerToMyLocation(LatLng latLng) {
		// With null, the first-fix coordinates are used; these are 0,0 before any fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng==null?new LatLng(mLatitude, mLongtitude):latLng);
		//地图移动
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * 添加覆盖物
	 */
	private void addOverlays(LatLng latLng) {
		//真正定位的点
		 MarkerOptions	option = new MarkerOptions().position(latLng).icon(mMarker).zIndex(5);
		
			//添加一个动画
			option.animateType(MarkerOptions.MarkerAnimateType.drop);
			
			// 添加一个简单的覆盖物
		  marker = (Marker) mBaiduMap.addOverlay(option);

	}
	
	/**
	 * Each car gets its own marker, which is recorded in markers so removeCar can clear it.
	 */
	private void addCar(LatLng latLng){
		
		initCarMark();
		 MarkerOptions	option = new MarkerOptions().position(latLng).icon(carMarker).zIndex(5);
			carmarkerNow = (Marker) mBaiduMap.addOverlay(option);
			markers.add(carmarkerNow);
	}
	//移除所有点
	private void  removeCar(){
		for (Marker marker : markers) {
			marker.remove();
		}
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// 开启定位
		mBaiduMap.setMyLocationEnabled(true);
		
		if (!mLocationClient.isStarted()) {
			// 开始定位
			mLocationClient.start();
		}
		// 开始方向传感器
		myOrientationListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 停止定位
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
	 * Every fix updates city, turning "上海市" into "上海", and refreshes the location dot with the
	 * latest heading; only the first fix centres the map, sets the pickup point, places the pin
	 * and loads nearby cars.
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			city = location.getCity();
			if (city != null && city.endsWith("市")) {
				city = city.substring(0, city.length()-1);
			}
			// 构造定位数据
			MyLocationData locationData = new MyLocationData.Builder()
					.direction(mCurrentX).accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locationData);
			// 设置自定义图标
			
			MyLocationConfiguration config = new MyLocationConfiguration(
					mLocationMode, true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(config);

			// 第一次定位
			if (isFirstIn) {
				mLatitude = location.getLatitude();
				mLongtitude = location.getLongitude();
				
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				st_Latitude = latLng.latitude;
				st_Longitude = latLng.longitude;
				startLatLang = latLng;
				
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newLatLng(latLng);
				//地图自动跳转到定位的位置
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;
				
				
				// 显示一个定位的图标
				addOverlays(latLng);
				marker.setPosition(latLng);
				//搜索附近车辆
				initData();
				
				
			}

		}

	}

}
