/*
 * Shows a ride-booking map: the user sets a pickup point by panning the map and a destination
 * through a picker activity, sees a fare estimate, places an order, and then follows the driver
 * who accepts it. The first location fix sets the pickup point, drops a pin and loads nearby cars.
 * Later map pans move the pin and start a reverse geocode, whose result updates the pickup text
 * and, once a destination exists, starts a worker thread that fetches distance and price and posts
 * the result to the handler. Pressing call posts the order, shows a five-minute countdown dialog
 * and polls the order until its status is 2. It then loads the driver, swaps the bottom panel for
 * a driver card and keeps moving a driver marker. The static flag and orderId fields and the
 * instance field tag coordinate these threads and callbacks.
 */
package com.cylaria.ybdd.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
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

public class KuaicheMapFragment extends Fragment
{
	/**
	 * Codes 1 and 2 are the request codes given to startActivityForResult; the handler below
	 * switches on 3, 4, 7 and 8, which worker threads set as Message.what.
	 */
	protected static  final int STARTCODE=1;
	protected static  final int ENDCODE=2;
	protected static  final int JSCG=3;
	protected static final int JSSB = 4;
	protected static final int STARTSEARCH = 5;
	protected static final int CLOSEDIA = 6;
	protected static final int DRIVERINFO=7;
	
	protected static final int SHOWLINE=8;
	/**
	 * 终点地址，起点地址
	 */
	String endAddr,startAddr;
	private String disction;
	String start;
	private View mapView;
	/**
	 * The driver-tracking loop in startShowDriverLine keeps running only while this is false.
	 */
	public static boolean isFinish=false;	
	private BitmapDescriptor mIconLocation;
	private MyOrientationListener myOrientationListener;
	/**
	 * Latest heading from the orientation listener; each location fix uses it as the direction of
	 * the location dot.
	 */
	private float mCurrentX;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private LinearLayout ll_bottom, ll_ok,ll_setTime;
	private GeoCoder mPoiSearch;
	private TextView tv_showCharge, tv_startAddr, tv_endAddr,tv_startTime;// 显示价钱的View
	/**
	 * Pickup time chosen in the time picker, as "hour:minute" with no zero padding (9 and 5 give
	 * "9:5"); null means onLoadAddr sends the current time.
	 */
	private String setTime;
	// ---------------------地图使用的变量---------------------------------------

	// 地图控件
	private MapView mMapView;
	// 地图
	private BaiduMap mBaiduMap;
	// 百度地图的覆盖物(map上的图标)
	private BitmapDescriptor mMarker;

	private BitmapDescriptor orderDriverMarker;
	

	private BitmapDescriptor carMarker;
	// 百度地图的定位
	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private SlidingMenu slidingMenu;// 侧滑菜单

	// 第一次定位时，集中到我的位置
	private boolean isFirstIn = true;
	// 当前的经纬度
	private double mLatitude;
	private double mLongtitude;
	// 起点纬度
	private double st_Latitude;
	// 起点经度
	private double st_Longitude;
	// 终点经度
	private double end_Longitude;
	// 终点纬度
	private double end_Latitude;
	private ImageView iv_nowLocation;
	// 覆盖物
	private Marker marker;
	private Marker carmarker;
	private Marker carmarkerNow;
	private Marker orderDriverNow;
	
	// 地图中心所在的顶点(标记中心点)
	private Point point;
	
	/**
	 * A non-null value means the accepted driver's marker is already on the map;
	 * addOrMoveHasOrderDriver uses it to choose between adding and moving.
	 */
	private MarkerOptions orderDriverNowoption;


	// =====================途中的图标定位信息===============
	private String province;
	private String city;
	/**
	 * Pickup coordinate used for the fare, the nearby-car query and the order. It is set by the
	 * first fix, by the first POI of a reverse geocode, or by the pickup picker.
	 */
	private LatLng startLatLang;
	private LatLng endLatlang;
	/**
	 * Endpoint that onLoadAddr posts each new order to.
	 */
	public static String url_order = "https://server.example/index.php?s=/Api/Order/add";
	private Button btn_call;
	private Dialog dialog;
	
	/**
	 * While the sliding menu is open, this shows a snapshot of the map in place of the hidden
	 * MapView.
	 */
	private ImageView imageTemp;
	private Bitmap tempBitmap;
	/**
	 * True from choosing a pickup in the picker until the resulting map animation finishes, so
	 * status changes during that animation leave the chosen pickup alone.
	 */
	private boolean tag = false;

	/**
	 * Static id of the current order. It is reset to null before each order and set when the order
	 * post succeeds; the polling thread waits until it is non-empty.
	 */
	private static String orderId;
	/**
	 * Worker threads post results here so that view changes run on this handler's looper; the
	 * no-argument constructor binds it to the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
		
			// obj holds a fare label such as "约12.5元", built by the fare threads; showCall first
			// reveals the panel that holds it.
			case JSCG:  // 计算结果成功
				showCall();
				tv_showCharge.setText(msg.obj.toString());
				
				break;
			// Covers a failed distance lookup and a user who is not logged in alike.
			case JSSB:
				showCall();
				tv_showCharge.setText("计算失败");
				
				break;
			// Sent once by the polling thread after a driver accepts: the bottom panel and locate
			// button are hidden and the driver card is shown.
			case DRIVERINFO:
				DriverBean driverBean = (DriverBean) msg.obj;
				View ll_driver_info = mapView.findViewById(R.id.ll_driver_info);
				ll_bottom = (LinearLayout) mapView.findViewById(R.id.ll_bottom);
				iv_nowLocation = (ImageView) mapView.findViewById(R.id.iv_nowLocation);
				ll_driver_info.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);
				iv_nowLocation.setVisibility(View.GONE);
				TextView tv_sjname = (TextView) ll_driver_info.findViewById(R.id.tv_sjname);
				TextView iv_carname = (TextView) ll_driver_info.findViewById(R.id.iv_carname);
				RatingBar rb_rating = (RatingBar) ll_driver_info.findViewById(R.id.rb_rating);
				TextView tv_score = (TextView) ll_driver_info.findViewById(R.id.tv_score);
				ImageView iv_dianhua = (ImageView) ll_driver_info.findViewById(R.id.iv_dianhua);
				tv_sjname.setText(driverBean.getName()+"-"+driverBean.getLicenseplate());
				iv_carname.setText(driverBean.getBrand());
				final String tel=driverBean.getTel();
				iv_dianhua.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Uri uri = Uri.parse("tel:"+tel);
						Intent intent = new Intent(Intent.ACTION_DIAL,uri);
						startActivity(intent);
						
					}
				});
				break;
			
			// Posted every 500 ms by startShowDriverLine; each message starts an asynchronous
			// lookup of the driver's position, and the callback moves the driver marker and
			// recenters on it.
			case SHOWLINE:
				final DriverBean driver =(DriverBean) msg.obj;
				DistanceUtils.getNowLatLng( getActivity(), driver,new DistanceUtils.OnNowLatLngSelectListener()
				{
					
					@Override
					public void setNowLatLng(LatLng latLng)
					{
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

	/**
	 * Static switch for the order-polling thread; set true for each new order and false on cancel,
	 * on timeout, or when a driver accepts.
	 */
	private static boolean flag = true;

	/**
	 * Order matters: initView creates mBaiduMap, the views and slidingMenu that the later steps
	 * use, and initSearch must run before initEvent, which attaches a listener to mPoiSearch.
	 * Locating itself starts only in onStart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		initView();

		initLocation();

		initMarker();

		initSearch();

		initEvent();
		return mapView;
	}
	/**
	 * Asks the server for cars within range 1 of startLatLang and drops a car marker for each; it
	 * is called from the first location fix, after startLatLang is set.
	 */
	private void initData()
	{
		RequestParams params = new RequestParams();
		params.put("longitude", startLatLang.longitude);
		params.put("latitude", startLatLang.latitude);
		params.put("range", 1);
		WebUtils.AsyncHttpClientUtils(getActivity(), "https://server.example/index.php?s=/Api/Public/get_loc_car_position", params, new  WebUtilsInterface()
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				String finalStr = new String (response);
				InternateData dd = JSONObject.parseObject(finalStr, InternateData.class);
				// Code "1" marks success; with any other code no cars are drawn.
				if (dd.getCode().equals("1"))
				{
					List<LocalCarBean> localCars = JSONArray.parseArray(dd.getData(),LocalCarBean.class);
					
					for (LocalCarBean localCarBean : localCars)
					{
						// getDimension is passed as the latitude and getLongitude as the
						// longitude.
						addCar(new LatLng(localCarBean.getDimension(), localCarBean.getLongitude()));
					}
					
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable arg3)
			{
				ShowToast.show(getActivity(), errorResponse == null ? "网络连接失败" : new String(errorResponse));
			}
		});
		
	}
	/**
	 * Creates the reverse geocoder; initEvent attaches its result listener.
	 */
	private void initSearch()
	{

		mPoiSearch = GeoCoder.newInstance();

	}

	private void initMarker()
	{
		mMarker = BitmapDescriptorFactory.fromResource(R.drawable.dgp_map_point_pin_green);
		
	}
	/**
	 * Holds every nearby-car marker so that removeCar can take them off the map once a driver
	 * accepts.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Builds the car icon again on each addCar call.
	 */
	private void initCarMark()
	{
		carMarker = BitmapDescriptorFactory.fromResource(R.drawable.fangxiang);
	}
	/**
	 * Wires every listener for the menu, map, geocoder, address fields, call button and time
	 * picker; it relies on the fields set by initView, initLocation and initSearch.
	 */
	private void initEvent()
	{

		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener()
		{

			@Override
			public void onOpen()
			{
				// While the menu is open the live map is replaced by a still image of itself.
				mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback()
				{
					@Override
					public void onSnapshotReady(Bitmap b)
					{
						tempBitmap = b;
						imageTemp.setImageBitmap(tempBitmap);
						imageTemp.setVisibility(View.VISIBLE);
						mMapView.setVisibility(View.GONE);
					}
				});
			}
		});

		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener()
		{

			@Override
			public void onClosed()
			{
				// The null and isRecycled checks let a close that had no snapshot, or a repeated
				// close, pass without recycling twice.
				if (tempBitmap != null && !tempBitmap.isRecycled())
				{
					tempBitmap.recycle();
					tempBitmap = null;
				}
				imageTemp.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
			}
		});
		iv_nowLocation.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Null makes centerToMyLocation use mLatitude and mLongtitude, which are only set
				// on the first fix.
				centerToMyLocation(null);
				
			}
		});
		myOrientationListener = new MyOrientationListener(getActivity());
		myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener()
		{
			@Override
			public void onOrientationChanged(float x)
			{
				mCurrentX = x;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{
			/**
			 * 手指移动地图时，触发
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus arg0)
			{
			}

			/**
			 * 地图状态改变结束
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0)
			{
				// The end of any pan or animation clears tag, so the next pan again updates the
				// pickup point.
				tag=false;
			}

			@Override
			public void onMapStatusChange(MapStatus arg0)
			{
				if (tag)
				{
					// 移到所选起点的动画结束前不改起点
					
				
				}
				else
				{
				// Runs for each intermediate status while dragging, so the pin follows the map
				// center and a reverse geocode is issued for each step.
				LatLng loc = arg0.target;
				// 移动覆盖物
				if (marker!=null)
				{
					marker.setPosition(loc);
				}

				// 反向地理编码
				mPoiSearch.reverseGeoCode(new ReverseGeoCodeOption().location(loc));
			
				}
			}

		});

		mPoiSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0)
			{

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				try
				{

					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
					{
						// Starts from the first POI name, but keeps the current pickup text if it
						// appears in the list. With the text "A" and POIs [B, A], the result stays
						// "A" instead of flipping to "B".
						String startStrTemp = "";
						province = result.getAddressDetail().province;
						city = result.getAddressDetail().city;
						disction = result.getAddressDetail().district;

						if (result.getPoiList() != null)
						{
							startStrTemp = result.getPoiList().get(0).name;
							for (PoiInfo poiInfo : result.getPoiList())
							{
								if (poiInfo.name.equals(tv_startAddr.getText()))
								{
									startStrTemp = poiInfo.name;
								}
							}
						}
						else
						{
							// With no POI list, the full formatted address is shown instead.
							startStrTemp = result.getAddress();
						}

						try
						{
							// The pickup coordinate becomes the first POI's location rather than
							// the map center; when there is no POI list the exception is caught
							// and the old coordinate stays.
							startLatLang = result.getPoiList().get(0).location;
						
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						tv_startAddr.setText(startStrTemp.toString());

						// The fare is recomputed only once a destination has been chosen, that is,
						// once the field no longer shows its prompt text.
						if (!tv_endAddr.getText().equals("你要去哪儿"))
						{
							// Distance and price are network calls, so they run on a worker thread
							// and report back through the handler.
							new Thread()
							{
								public void run()
								{
									Message msg = Message.obtain();
									DisAndTimeBean bean = GetDistance.getDistance(getActivity(),startLatLang, endLatlang);
									if (bean==null)
									{
										msg.what = JSSB;
										handler.sendMessage(msg);
										return ;
									}
									//该方法返回的是米
									double dis = bean.getDistance()/1000.0;
									double minu = bean.getTime();
									Log.e("Kuaiche", dis + "---" + minu);
									// 未登录时无法计算价格
									if (MyContant.customerBean==null)
									{
										msg.what = JSSB;
										handler.sendMessage(msg);
										return ;
									}
									// A blocking call; "市" is removed from the city name before
									// sending, and the fare service's data field becomes the price
									// text.
									String chargeJson = GetCharge.getCharge(MyContant.customerBean.getAccess_token(), city.replace("市", ""), dis, 1, minu);
									Log.e("Kuaiche", chargeJson);
									String data = JSONObject.parseObject(chargeJson, InternateData.class).getData();
									String charges = "约" + data + "元";
									msg.what = JSCG;
									msg.obj = charges;
									handler.sendMessage(msg);
								};
							}.start();
						}
					}
					else
					{
						Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		// The picker returns result code 3 for a pickup, which onActivityResult handles; the
		// request code is not checked there.
		tv_startAddr.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent startAdd = new Intent(getActivity(), StartpositionActivity.class);
				startAdd.putExtra("nowcity", city);
				startAdd.putExtra("type", "您从哪儿出发");
				startActivityForResult(startAdd, STARTCODE);
			}
		});

		// Result code 4 from the picker carries the destination.
		tv_endAddr.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent endAdd = new Intent(getActivity(), StartpositionActivity.class);
				endAdd.putExtra("type", "您想去哪儿");
				endAdd.putExtra("nowcity", city);
				startActivityForResult(endAdd, ENDCODE);

			}
		});
		btn_call.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Without a logged-in customer the order cannot carry a token, so the user is sent
				// to the login screen.
				if (MyContant.customerBean==null)
				{
					ShowToast.show(getActivity(), "请先登录，再操作");
					StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
					return;
				}
				// Clearing the id and raising flag before posting makes the new polling thread
				// wait for this order's id instead of reusing an old one.
				orderId=null;
				flag = true;
				// Asynchronous: orderId arrives later in onLoadAddr's success callback.
				onLoadAddr();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				View inflate = View.inflate(getActivity(), R.layout.dialog_daojishi, null);
				// The countdown deadline is now plus 300000 ms, which is five minutes.
				final long progress = System.currentTimeMillis()+300000;
				final RoundProgressBar iv_progress = (RoundProgressBar) inflate.findViewById(R.id.iv_progress);
				final Button btn_addcharge = (Button) inflate.findViewById(R.id.btn_addcharge);
				Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);
				btn_addcharge.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						
					}
				});
				// Cancelling closes the dialog, stops the timer and ends polling, then posts
				// status 0 for the order on a separate thread.
				btn_cancle.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						iv_progress.stopTimer();
						ShowToast.show(getActivity(), "订单已取消");
						flag = false;
						new Thread(){
							public void run(){
								HttpUtils_2.postRequest("https://server.example/index.php?s=/Api/Order/update", "access_token:"+MyContant.customerBean.getAccess_token(),"id:"+orderId,"status:"+0);
							}
							
						}.start();
						
					}
				});
				iv_progress.setEndTime(progress);
				// If no driver accepts before the deadline, the order is set to status 0 the same
				// way as on cancel.
				iv_progress.setOnTimeOutListener(new RoundProgressBar.OnTimeOutListener()
				{
					
					@Override
					public void timeOut()
					{
						dialog.dismiss();
						ShowToast.show(getActivity(), "附近没有司机接单");
						flag = false;
						new Thread(){
							public void run(){
								HttpUtils_2.postRequest("https://server.example/index.php?s=/Api/Order/update", "access_token:"+MyContant.customerBean.getAccess_token(),"id:"+orderId,"status:"+0);
							}
							
						}.start();
						
					}
				});
				iv_progress.startTimer();
				builder.setView(inflate);
				dialog = builder.create();
				// Not cancelable, so only cancel, timeout or a driver accepting closes the dialog.
				dialog.setCancelable(false);
				dialog.show();
				// The first loop checks every 50 ms until onLoadAddr stores an order id; the
				// second loop then fetches the order every 50 ms plus request time while flag is
				// true.
				new Thread()
				{
					public void run()
					{
						while (flag)
						{
							SystemClock.sleep(50);
							if (orderId!=null&&!orderId.equals(""))
							{
								break;
							}
						}
						while (flag)
						{
							
							SystemClock.sleep(50);
							String urlIn = "https://server.example/index.php?s=/Api/Order/findbyid";
							String responseIn = HttpUtils_2.postRequest(urlIn, "access_token:"+MyContant.customerBean.getAccess_token(),"id:"+orderId);
							String data = JSONObject.parseObject(responseIn,InternateData.class).getData();
							OrderBean orderBean = JSONObject.parseObject(data, OrderBean.class);
							if (orderBean!=null)
							{
								
								int status = Integer.parseInt(orderBean.getStatus());
								// Status 2 is taken as driver accepted; any other status keeps the
								// loop polling.
								if (status==2)
								{
									dialog.dismiss();
									String url_in="https://server.example/index.php?s=/Api/Car/findbyid";
								
									// Loads the car and driver record for the driver_id on the
									// order.
									String response_in = HttpUtils_2.postRequest(url_in, "access_token:"+MyContant.customerBean.getAccess_token(),"id:"+orderBean.getDriver_id());
									ShowToast.show(getActivity(), "司机已接单");
									iv_progress.stopTimer();
									InternateData dd = JSONObject.parseObject(response_in, InternateData.class);
									DriverBean driverBean = JSONObject.parseObject(dd.getData(), DriverBean.class);
									// Nearby-car markers are cleared before the accepted driver's
									// own marker starts tracking.
									removeCar();
									startShowDriverLine(driverBean);
									Message msg = Message.obtain();
									msg.what=DRIVERINFO;
									msg.obj = driverBean;
									// The driver card is filled through the handler rather than
									// from this worker thread.
									handler.sendMessage(msg);
									// 司机已接单，停止轮询
									flag = false;
								}
							}
						}
						
					}
				}.start();
				
				
			}
		});
		// Shows a 24-hour time picker preset to 11:12.
		ll_setTime.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//用TimePickerDialog弹出设置时间
				//创建时间选择器
				TimePickerDialog dialog=new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					 // Stored without padding; onLoadAddr splits on ":" and parses each part as an
					 // integer.
					 setTime=String.valueOf(hourOfDay)+":"+String.valueOf(minute);
					 tv_startTime.setText(setTime);
					}
				},11, 12 ,true);
				dialog.show();
			}

		
		});

	}
	/**
	 * Posts SHOWLINE with the same driver every 500 ms until isFinish is true or the fragment has
	 * no activity.
	 */
	public void startShowDriverLine(final DriverBean drivers){
		
		new Thread(){
			public void run(){
				while (!isFinish && getActivity() != null) {
					SystemClock.sleep(500);
					Message msg = Message.obtain();
					msg.what = SHOWLINE;
					msg.obj=drivers;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * The first call adds the driver marker at z-index 5, and later calls only move it; every call
	 * recenters the map on the driver.
	 */
	public void addOrMoveHasOrderDriver(LatLng latlng){
		if (orderDriverMarker==null) {
			orderDriverMarker = BitmapDescriptorFactory.fromResource(R.drawable.fangxiang);
		}
		if (orderDriverNowoption==null) {
			orderDriverNowoption = new MarkerOptions().position(latlng).icon(orderDriverMarker).zIndex(5);
			orderDriverNow = (Marker) mBaiduMap.addOverlay(orderDriverNowoption);
			mMapView.invalidate();
		}else {
			orderDriverNowoption.position(latlng);
			orderDriverNow.setPosition(latlng);
		}
		centerToMyLocation(latlng);
		
	}
	/**
	 * Builds and posts the order from the current fields; it needs a logged-in customer,
	 * startLatLang, and a fare text in tv_showCharge.
	 */
	private void onLoadAddr()
	{
		
		Date date = new Date();
		if (setTime!=null)
		{// 选了上车时间：今天的该时刻
			// With a chosen time the appointment is today at that hour and minute with seconds 0:
			// "9:5" gives a stamp ending in 090500.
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
		// Pickup coordinates go as strings, destination coordinates as doubles.
		params.put("customer_current_longitude", startLatLang.longitude+"");
		params.put("customer_current_latitude", startLatLang.latitude+"");
		params.put("finish_current_longitude", end_Longitude);
		params.put("finish_current_latitude", end_Latitude);
		params.put("number", 1);
		// Strips the label back to the number: "约12.5元" becomes "12.5".
		params.put("cost", tv_showCharge.getText().toString().replace("约", "").replace("元", ""));
		params.put("appoint_time", timeStep);
		params.put("ctype", 1);
		params.put("r_id",MyContant.customerBean.getC_id());
		params.put("telnumber",MyContant.customerBean.getMobile());
		
		WebUtils.AsyncHttpClientUtils(getActivity(), url_order, params, new WebUtilsInterface()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				ShowToast.show(getActivity(), "正在派单，请稍候");
				String finalStr = new String (response);
				InternateData finalData = JSONObject.parseObject(finalStr, InternateData.class);
				// On code "1" the data field is the new order id; storing it in the static field
				// releases the polling thread's first loop.
				if (finalData.getCode().equals("1"))
				{
					String finalStr_in = new String (response);
					orderId = JSONObject.parseObject(finalStr_in, InternateData.class).getData();
					String tel = MyContant.customerBean.getMobile();
					Toast.makeText(getActivity(), tel, Toast.LENGTH_SHORT).show();
				}
				
			
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable arg3)
			{
				ShowToast.show(getActivity(), errorResponse == null ? "网络连接失败" : new String(errorResponse));
			}
		});
	}
	/**
	 * 返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3)
		{
			String startStr = data.getStringExtra("startAddr");
			tv_startAddr.setText(startStr);
			startLatLang = data.getParcelableExtra("latLng");
			// 将搜索到的位置放到中心
			if (marker!=null)
			{
				marker.setPosition(startLatLang);
			}
			//拖动时不要定位
			tag=true;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startLatLang));
		
		}
		else if (resultCode == 4)
		{
			endAddr = data.getStringExtra("endAddr");
			endLatlang = data.getParcelableExtra("latLng");
			tv_endAddr.setText(endAddr);
			end_Latitude= endLatlang.latitude;
			end_Longitude = endLatlang.longitude;
			

		
			// A fare is computed only when a pickup has been named (not the "上车位置" prompt) and
			// both coordinates exist.
			if (tv_startAddr.getText().equals("上车位置")||startLatLang==null||endLatlang==null)
			{
			
			}
			else
			{
				new Thread()
				{
					
					public void run()
					{
						Message msg = Message.obtain();
						DisAndTimeBean dis = GetDistance.getDistance(getActivity(),startLatLang, endLatlang);
						//该方法返回的是米
						if (dis==null)
						{
							msg.what = JSSB;
							handler.sendMessage(msg);
							return;
						}
						double distance = dis.getDistance()/1000.0;
						double time = dis.getTime();
						
						
						if (MyContant.customerBean!=null)
						{
							String chargeJson = GetCharge.getCharge(MyContant.customerBean.getAccess_token(), city.replace("市", ""), distance, 1, time);
							Log.e("Kuaiche", chargeJson);
							String data = JSONObject.parseObject(chargeJson, InternateData.class).getData();
							String charges = "约" + data + "元";
							Log.e("Kuaiche", "charge:"+charges);
							msg.what = JSCG;
							msg.obj = charges;
							handler.sendMessage(msg);
							
						}else{
							msg.what = JSSB;
							handler.sendMessage(msg);
						}
						
						
					};
				}.start();

			}
		}

	}

	

	/**
	 * Shows the panel holding the fare and call button; tv_showCharge is looked up again from the
	 * same layout.
	 */
	private void showCall()
	{
		ll_ok.setVisibility(View.VISIBLE);
		tv_showCharge = (TextView) mapView.findViewById(R.id.tv_showCharge);
	}

	/**
	 * Inflates the layout, looks up the views and sets zoom 20; the cast requires the host
	 * activity to be MainActivity, which supplies the sliding menu.
	 */
	private void initView()
	{
		mapView = View.inflate(getActivity(), R.layout.fragment_kuaiche_map, null);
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
		//----------------------初始化地图的状态-----------------------------------
		// 设置地图的放大等级
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(msu);

		iv_nowLocation = (ImageView) mapView.findViewById(R.id.iv_nowLocation);

		slidingMenu = ((MainActivity) getActivity()).getSlidingMenu();

	}

	/**
	 * 初始化定位相关代码
	 */
	private void initLocation()
	{
		// 定位图层显示方式
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		
		mLocationClient = new LocationClient(getActivity());

		// 设置定位的监听器
		mLocationListener = new MyLocationListener();

		mLocationClient.registerLocationListener(mLocationListener);
		
		// 设置定位的选项
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setIsNeedAddress(true);// 展示city
		option.setOpenGps(true);
		option.setScanSpan(1000);

		mLocationClient.setLocOption(option);
		// 初始化图标的值
		mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.car_ic_map_location_compass);
	}

	/**
	 * Null means the stored first-fix position; any other value is animated to directly.
	 */
	private void centerToMyLocation(LatLng latLng)
	{
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng==null?new LatLng(mLatitude, mLongtitude):latLng);
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * The pin drops in with an animation, and the map-pan listener moves it from then on.
	 */
	private void addOverlays(LatLng latLng)
	{
		MarkerOptions options = new MarkerOptions().position(latLng).icon(mMarker).zIndex(5);
		options.animateType(MarkerOptions.MarkerAnimateType.drop);
		marker = (Marker) mBaiduMap.addOverlay(options);

	}

	private void addCar(LatLng latLng)
	{
		initCarMark();
		MarkerOptions options = new MarkerOptions().position(latLng).icon(carMarker).zIndex(5);
		carmarkerNow = (Marker) mBaiduMap.addOverlay(options);
		markers.add(carmarkerNow);
	}
	/**
	 * Takes each car marker off the map; the list itself keeps its entries.
	 */
	private void removeCar(){
		for (Marker markerTemp : markers)
		{
			markerTemp.remove();
		}
	}
	public SharedPreferencesUtil util;

	/**
	 * Turns on the location layer, the location client (only if not already running) and the
	 * heading sensor; onStop turns all three off.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// 开启图层的定位

		mBaiduMap.setMyLocationEnabled(true);

		if (!mLocationClient.isStarted())
		{
			mLocationClient.start();
		}

		// 开启方向传感器
		myOrientationListener.start();

	
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The MapView must receive the fragment's lifecycle calls; onResume and onDestroy forward
		// theirs the same way.
		mMapView.onPause();
	}

	

	@Override
	public void onStop()
	{
		super.onStop();
		// 关闭图层定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();

		// 停止方向传感器
		myOrientationListener.stop();
	}

	/**
	 * Receives a fix about once a second, updating the city and the location dot on every fix;
	 * only the first fix also sets the pickup state.
	 */
	private class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			//----------------------定位结果的处理-----------------------------------------
			
			city=location.getCity();
			// Strips a trailing "市", so "X市" becomes "X".
			if (city!=null&&city.endsWith("市"))
			{
				city=city.substring(0,city.length()-1);
			}
			//构造定位数据
			MyLocationData locationData = new MyLocationData.Builder()//
					.direction(mCurrentX)//
					.accuracy(location.getRadius())//
					.latitude(location.getLatitude())//
					.longitude(location.getLongitude())//
					.build();
			//设置定位
			mBaiduMap.setMyLocationData(locationData);

			
			//设置自定义图标
			MyLocationConfiguration config = new MyLocationConfiguration(mLocationMode, true, mIconLocation);
			// Draws the dot with the custom compass icon in NORMAL mode, with direction shown.
			mBaiduMap.setMyLocationConfigeration(config);
			
			//----------------------更新经纬度------------------------
			if (isFirstIn)
			{
				// Saved for centerToMyLocation(null); later fixes do not update these.
				mLatitude = location.getLatitude();
				mLongtitude = location.getLongitude();
				LatLng llTemp = new LatLng(location.getLatitude(), location.getLongitude());
				st_Latitude = llTemp.latitude;
				st_Longitude = llTemp.longitude;
				startLatLang = llTemp;
				
				
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llTemp);
				mBaiduMap.animateMapStatus(msu);

				isFirstIn = false;

				// 添加Overlay(更新地址)
				addOverlays(llTemp);
				// addOverlays has just assigned marker, so this call is made on a non-null marker.
				marker.setPosition(llTemp);
				// Runs last because initData reads startLatLang, set a few lines above.
				initData();
			}
		}
	
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		// 程序退出时，结束地图销毁开启的资源
		mMapView.onDestroy();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}
}
