/*
 * Shows a map centred on the device's location and lets a passenger pick a start point, a route
 * and a departure time, then places a route order over HTTP. onCreateView builds the views and the
 * location client, marker icon and geocoder, then wires the listeners; onStart starts location
 * updates, the compass and IsJieDanService, and onStop stops them. The first location fix centres
 * the map and drops the start marker. After that, panning the map reverse-geocodes the centre into
 * the start address, province, city and district. Picker activities return the start point and
 * route through onActivityResult, and the call button checks for pending orders on a worker thread
 * before addOrder posts the order and hands the result dialog to the handler.
 */
package com.cylaria.ybdd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyOrientationListener;
import com.cylaria.ybdd.activities.MyShunfengcheInfo;
import com.cylaria.ybdd.activities.Startposition2Activity;
import com.cylaria.ybdd.activities.StartpositionActivity;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.service.IsJieDanService;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ServiceUtils;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sxkeji.timeswitch.widget.DatePicker;
import com.sxkeji.timeswitch.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONException;

public class ZhuanXianFragment extends Fragment {
	private View mapView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private MyOrientationListener myOrientationListener;
	private float mCurrentX;
	private BitmapDescriptor mIconLocation; 
	private LinearLayout ll_bottom,ll_ok;
	private TextView tv_startTime,tv_endAddr,tv_showCharge,tv_startAddr;
	private Calendar calendar;
	/**
	 * Only the first location fix centres the map, records the city and start point, and creates
	 * the marker; later fixes only move the location dot.
	 */
	private boolean isFirstIn=true;
	private ImageView iv_nowLocation;
	private double mLatitude,mLongtitude;
	private BitmapDescriptor mMarker;
	/**
	 * Start point sent as "point" in addOrder. It is set by the first fix, by the first POI of a
	 * reverse-geocode result, or by the start picker's result.
	 */
	private LatLng startLatLang;	
	private Marker marker;
	private GeoCoder mPoiSearch;
	private Point point;
	/**
	 * When true, the next map-status change is skipped once and the flag is cleared, so that
	 * change neither moves the marker nor reverse-geocodes.
	 */
	private boolean tag=false;
	private int currentDay;
	private int currentMinute;
	private int currentHour;
	private int selectHour;
	private String setTime;
	private int selectMinute;
	private int selectDay ;
	private String selectTime;
	private String selectDate;
	private String address;
	private String disction;
	private String city;
	private String province;
	String startAddr;
	String endAddr;
	private TimePicker tp_test;
	private DatePicker dp_test; 
	private RelativeLayout Rl_all;
	private PopupWindow pw;
	private TextView tv_ok;
	private TextView tv_cancel;
	private static int dis;
	private static String orderId;
	private static String charge;
	private ImageView imageTemp;
	private LinearLayout ll_setTime;
	private SlidingMenu slidingMenu;
	private Bitmap tempBitmap;
	/**
	 * Static, so once CLOSEDIA has run it stays false for every instance in the process and later
	 * CLOSEDIA messages do nothing.
	 */
	private static boolean flag = true;
	private double end_Latitude;
	private double end_Longitude;
	private double st_Latitude;
	private double st_Longitude;
	private LatLng endLatlang;
	private RoutePlanSearch routePlanSearch;
	String start;
	/**
	 * mId, mNum, mPrice, mEnd and mDirection come from result code 4 of the route picker and are
	 * sent unchanged in addOrder.
	 */
	String mId;
	String mNum;
	String mPrice;
	String mEnd;
	int mDirection;
	/**
	 * STARTCODE and ENDCODE are request codes for the pickers; JSCG, JSSB, CLOSEDIA and JUMP are
	 * message codes read by the handler.
	 */
	protected static final int STARTCODE = 1;
	protected static final int ENDCODE = 2;
	protected static final int JSCG = 3;
	protected static final int JSSB = 4;
	protected static final int STARTSEARCH = 5;
	protected static final int CLOSEDIA = 6;
	protected static final int JUMP= 7;
	private Order_AccessBean accessBean;
	private Intent service;
	private Dialog dialog;
	private Button btn_call;
	
	/**
	 * Order matters: initView creates mBaiduMap, slidingMenu and every view the later steps use,
	 * and initSearch must create mPoiSearch before initEvent sets its listener; the inflater
	 * argument is not used because initView inflates the layout itself.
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
	
	private void initSearch() {
		mPoiSearch = GeoCoder.newInstance();
		
	}

	private void initMarker() {
		mMarker = BitmapDescriptorFactory.fromResource(R.drawable.dgp_map_point_pin_green);
		
	}
	
	private void initCarMark() {
		carMarker = BitmapDescriptorFactory.fromResource(R.drawable.fangxiang);
	}

	private void initEvent() {
		// While the sliding menu is open, the live map is hidden and a snapshot bitmap of it is
		// shown in imageTemp instead.
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			public void onOpen() {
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
				// The bitmap is recycled only if present and not already recycled, then nulled so
				// a later close skips it.
				if(tempBitmap != null && !tempBitmap.isRecycled()){
					tempBitmap.recycle();
					tempBitmap=null;
				}
				imageTemp.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
			}
		});
		
		iv_nowLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				centerToMyLocation();
			}
		});
		
		// The compass only stores its heading in mCurrentX; the next location fix uses it as the
		// dot's direction.
		myOrientationListener = new MyOrientationListener(getActivity());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {
						mCurrentX = x;
					}
				});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}
			
			@SuppressWarnings("static-access")
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				if(tag){
					tag=false;
				}else{
					LatLng latLng=arg0.target;
					try {
						// marker stays null until the first fix adds it; the catch lets a pan
						// before then still reach the reverse geocode.
						marker.setPosition(latLng);
					} catch (Exception e) {
					}
					mPoiSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
				}
				
			}
		});

		mPoiSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result ) {
				try {
					// A null or failed result shows a "no result found" toast and leaves every
					// field unchanged.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
						return ;
					}
				} catch (Exception e) {
				}
				
				address=result.getAddress();
				try {
					// Each of 省, 市, 县 and 区 acts as a delimiter and is dropped, so "A省B市C区D路"
					// gives province "A省", city "B市" and district "C". With fewer tokens, the
					// exception is caught and the remaining fields keep their previous values.
					StringTokenizer token=new StringTokenizer(address,"省市县区");
					province=token.nextToken()+"省";
					city=token.nextToken()+"市";
					disction=token.nextToken();
				} catch (Exception e) {
				}
				String poiName = null;
				// poiName defaults to the first POI's name; the loop switches it to a POI whose
				// name equals the text already shown, so a listed name the user already sees is
				// kept.
				if(result.getPoiList()!=null){
					 poiName=result.getPoiList().get(0).name;
					 for(PoiInfo info:result.getPoiList()){
							if(info.name.equals(tv_startAddr.getText())){
								poiName=info.name;
							}
						}
				}else{
					poiName=result.getAddress();
				}
				
				
				try {
					// The start coordinate is the first POI's location, not the map centre;
					// without a POI list the exception is caught and startLatLang is left as it
					// was.
					startLatLang=result.getPoiList().get(0).location;
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_startAddr.setText(poiName.toString());
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});

		// The start picker replies with result code 3, which onActivityResult handles regardless
		// of request code.
		tv_startAddr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startAdd=new Intent(getActivity(),StartpositionActivity.class);
				startAdd.putExtra("nowcity", city);
				startAdd.putExtra("type", "您从哪儿出发");
				startActivityForResult(startAdd, STARTCODE);
			}
		});
		tv_endAddr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent endAdd=new Intent(getActivity(),Startposition2Activity.class);
					endAdd.putExtra("type", "您想去哪儿");
					// For a county address the province and city prefix built by the tokenizer is
					// removed, e.g. "A省B市C县D镇" becomes "C县D镇"; otherwise the full address is
					// passed. If address is still null, the catch swallows the failure and no
					// picker opens.
					endAdd.putExtra("nowcity", address.indexOf("县")!=-1 ? address.replace(province+city, ""):address);
					// The shown departure time goes through CommenUtils.getChuoByTime and is
					// divided by 1000 before being sent as a string.
					String time = CommenUtils.getChuoByTime(tv_startTime.getText().toString())/1000+"";
					endAdd.putExtra("time", time);
					startActivityForResult(endAdd, ENDCODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

		btn_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A missing customer means not logged in, so the user is sent to login instead of
				// ordering.
				if(MyContant.customerBean == null){
					ShowToast.show(getActivity(), "请先登录，再操作");
					StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
				}else{
					// Network calls run off the main thread. If the server reports code "1" for
					// the status-1, ctype-6 order query, a confirm dialog is built here and shown
					// through runOnUiThread, and confirming runs addOrder on another new thread;
					// any other code calls addOrder on this worker directly.
					new Thread(){
						public void run() {
							String json = HttpUtils_2.postRequest("https://api.carpool.example/index.php?s=/Api/Order/select_order_count", "access_token:"+MyContant.customerBean.getAccess_token(),"status:1","ctype:"+6+"");
							Log.e("ZYN", json);
							InternateData iData = JSONObject.parseObject(json, InternateData.class);
							String msg="";
							if(iData.getCode().equals("1")){
								String dString = iData.getData();
								try {
									org.json.JSONObject jsonObject = new org.json.JSONObject(dString);
									String orderStr = jsonObject.getString("order");
									Order_AccessBean bean = JSONObject.parseObject(orderStr,Order_AccessBean.class);
									// If the order data cannot be parsed, msg stays empty and the
									// dialog still appears with no message.
									msg = "您有未完成的订单，"+bean.getStarting_point()+"-"+bean.getEnd_point()+"，正在等待司机接单，你是否还要继续下单？";
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle("提示");
								builder.setMessage(msg);
								builder.setNegativeButton("取消", null);
								builder.setPositiveButton("确认下单",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										new Thread(){
											public void run() {
												addOrder();
											};
										}.start();
									}
								});
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										builder.show();
									}
								});
							}else{
								addOrder();
							}
							super.run();
						}
					}.start();
				}
			}
		});
		
		ll_setTime.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings({ "static-access", "deprecation" })
			@Override
			public void onClick(View arg0) {
				View view = View.inflate(getActivity(), R.layout.dialog_select_time, null);
				
				// calendar was captured in initView and is not refreshed, so the defaults and the
				// "current" values below are the time the view was created; MONTH is zero-based,
				// hence the +1.
				selectDate = new StringBuilder(calendar.get(Calendar.YEAR) + "")
				.append("-")
				.append(calendar.get(Calendar.MONTH)+1 + "")
				.append("-")
				.append(calendar.get(Calendar.DAY_OF_MONTH) + "")
				.append(" " ).toString();
		
		
				selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
				selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
				selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				// Minutes are zero-padded, e.g. hour 9 and minute 5 give "9:05".
				selectTime = new StringBuilder().append(currentHour).
						  append(":").append(currentMinute < 10 ? "0"+currentMinute : currentMinute).toString();
		
		         dp_test = (DatePicker) view.findViewById(R.id.dp_test);//时间设置
		         tp_test = (TimePicker) view.findViewById(R.id.tp_test);
			tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		
			dp_test.setOnChangeListener(dp_onchanghelistener);//日期设置
			tp_test.setOnChangeListener(tp_onchanghelistener);//时间设置
		
			pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw.showAtLocation(Rl_all, Gravity.NO_GRAVITY, 0, Gravity.END);
			
			tv_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Past times are rejected only when the day of month matches: with current
					// 14:30, choosing 14:20 shows the toast and 15:00 is accepted. Any other day
					// number is accepted without comparing times.
					if(selectDay == currentDay){
						if(selectHour < currentHour){
							Toast.makeText(getActivity(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
						}else if(selectHour == currentHour){
							if(selectMinute < currentMinute){
								Toast.makeText(getActivity(), "不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
							}else{
								tv_startTime.setText(selectDate+selectTime);
								pw.dismiss();						
							}
						}else{
							tv_startTime.setText(selectDate+selectTime);
							pw.dismiss();
						}
					}else{
					tv_startTime.setText(selectDate+selectTime);
					pw.dismiss();
					}
				}
			});
			
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					pw.dismiss();
				}
			});
			}
		});
		
	}

	/**
	 * 下单操作，并弹出提示，1.预约下单2.确认下单
	 */
	private void addOrder() {
		// Runs on a worker thread and needs a non-empty mobile number. On code "1" the returned
		// data is the new order id; a second request fetches that order into accessBean for the
		// "view order" button. A broadcast then carries start, end and orderId, and JUMP moves the
		// success dialog onto the handler.
		if(MyContant.customerBean.getMobile()!=null && !MyContant.customerBean.getMobile().equals("")){
			String time = CommenUtils.getChuoByTime(tv_startTime.getText().toString())/1000+"";
			// The point is sent as "longitude,latitude", and y_time is the departure time divided
			// by 1000 like the one passed to the route picker.
			String json = HttpUtils_2.postRequest("https://api.carpool.example/index.php?s=/Api/Order/add_order_route", 
					"access_token:"+MyContant.customerBean.getAccess_token(),"route_id:"+mId,"point:"+startLatLang.longitude+","+startLatLang.latitude, 
					"starting_point:"+tv_startAddr.getText().toString(),"end_point:"+mEnd,"cost:"+mPrice,"num:"+mNum,"direction:"+mDirection, "name:"+MyContant.customerBean.getNickname(),"y_time:"+time,"telnumber:"+MyContant.customerBean.getMobile());
			InternateData iData = JSONObject.parseObject(json, InternateData.class);
			if(iData.getCode().equals("1")){
				String id = iData.getData();
				ShowToast.show(getActivity(), "下单成功");
				String json2 = HttpUtils_2.postRequest("https://api.carpool.example/index.php?s=/Api/Order/order_access_get", "access_token:"+MyContant.customerBean.getAccess_token(),"id:"+id);
				InternateData iData2 = JSONObject.parseObject(json2, InternateData.class);
				if(iData2.getCode().equals("1")){
					accessBean = JSONObject.parseObject(iData2.getData(), Order_AccessBean.class);
				}
				Intent myIntent = new Intent();
				myIntent.setAction("com.cylaria.service.addOrder");
				myIntent.putExtra("start", tv_startAddr.getText().toString());
				myIntent.putExtra("end", tv_endAddr.getText().toString());
				myIntent.putExtra("orderId", id);
				getActivity().sendBroadcast(myIntent);
				handler.sendEmptyMessage(JUMP);
			}else{
				ShowToast.show(getActivity(), "下单失败");
			}
		}else{
			ShowToast.show(getActivity(), "没有获取到你的电话号码，请重新登录一下哦");
		}
		
	}
	
	/* 时间设置 */
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			selectDay = day;
			selectDate = new StringBuilder().append(year).append("-")
					.append(month).append("-")
					.append(day).append(" ").toString();
	}
	};
	/**
	 * The hour and minute kept here feed the past-time check; the text is zero-padded like the
	 * default.
	 */
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int hour, int minute) {
			selectTime = new StringBuilder().append(hour).
						  append(":").append(minute < 10 ? "0"+minute : minute).toString();
			selectHour=hour;
			selectMinute=minute;
	}
	};
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Code 3 carries "startAddr" and "latLng"; tag is
		// set before animating so the camera move does not reverse-geocode over the chosen name.
		if(resultCode==3){
			String startAddr=data.getStringExtra("startAddr");
			tv_startAddr.setText(startAddr);
			startLatLang=data.getParcelableExtra("latLng");
			if(marker!=null)// 首次定位前还没有起点标记
				marker.setPosition(startLatLang);
			tag=true;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startLatLang));
		}else if (resultCode == 4) {
			mId = data.getStringExtra("mId");
			mNum = data.getStringExtra("mNum");
			mPrice = data.getStringExtra("mPrice");
			mEnd = data.getStringExtra("mEnd");
			// mDirection falls back to -1 when the extra is missing.
			mDirection = data.getIntExtra("mDirection", -1);
			// showCall must run before tv_showCharge is used, because showCall is where that view
			// is looked up.
			showCall();
			tv_showCharge.setText(mNum+"人，共"+mPrice+"元");
			tv_endAddr.setText(mEnd);
		}
	}
	private Marker carmarker;
	
	private BitmapDescriptor carMarker;
	/**
	 * This no-argument Handler is bound to the looper of the thread that creates the fragment,
	 * which is where these UI updates run.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JSCG:
				showCall();
				tv_showCharge.setText(msg.obj.toString());
				break;
			case JSSB:
				showCall();
				tv_showCharge.setText("计算失败");
				break;
			case CLOSEDIA:
				// Dismisses the waiting dialog, reports that no nearby driver took the order, and
				// posts status 0 for orderId on a worker thread.
				if(flag){
					dialog.dismiss();
					flag=false;
					ShowToast.show(getActivity(), "附近没有司机接单");
					new Thread(){
						public void run() {
							HttpUtils_2.postRequest("https://api.carpool.example/index.php?s=/Api/Order/update", "access_token:"+MyContant.customerBean.getAccess_token(),"id:"+orderId,"status:0");
							flag = false;
						};
					}.start();
				}
				
				break;
			case JUMP:
				ll_ok.setVisibility(View.GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				// The reservation message is chosen when departure is more than 3*60*1000 = 180000
				// ms ahead; with departure at 10:10 and now 10:00, 600000 > 180000.
				if(CommenUtils.getChuoByTime(tv_startTime.getText().toString())>System.currentTimeMillis()+3*60*1000)
					builder.setMessage("你已成功预定专线拼车，司机将在出发前30分钟与你联系!请保持电话畅通");
				else
					builder.setMessage("下单成功，请等待司机接驾");
				builder.setNegativeButton("继续下单", null);
				builder.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(getActivity(),MyShunfengcheInfo.class);
						intent.putExtra("order", accessBean);
						startActivity(intent);
						dialog.dismiss();
					}
				});
				builder.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reveals the confirm bar and binds tv_showCharge, which initView never assigns.
	 */
	private void showCall() {
		ll_ok.setVisibility(View.VISIBLE);
		tv_showCharge = (TextView) mapView.findViewById(R.id.tv_showCharge);
		btn_call.setText("确认下单");
	}
	
	/**
	 * The cast requires the host activity to be MainActivity, which owns the sliding menu; the map
	 * starts at zoom level 20.
	 */
	private void initView() {// 初始化view及相关参数
		mapView = View.inflate(getActivity(), R.layout.fragment_kuaiche_map,null);
		mMapView = (MapView) mapView.findViewById(R.id.bmapView);
		imageTemp = (ImageView) mapView.findViewById(R.id.image_temp);
		mBaiduMap = mMapView.getMap();
		Rl_all=(RelativeLayout) mapView.findViewById(R.id.Rl_all);
		
		calendar=Calendar.getInstance();
		tv_startTime = (TextView) mapView.findViewById(R.id.tv_startTime);
		// Minutes here are not zero-padded, so 9:05 shows as "9:5".
		tv_startTime.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH)+1).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ").
							  append(calendar.get(Calendar.HOUR_OF_DAY)).append(":").append(calendar.get(Calendar.MINUTE)).toString());
		
		tv_startAddr = (TextView) mapView.findViewById(R.id.tv_startAddr);
		tv_endAddr=(TextView) mapView.findViewById(R.id.tv_endAddr);
		ll_ok = (LinearLayout) mapView.findViewById(R.id.ll_ok);
		btn_call = (Button) mapView.findViewById(R.id.btn_call);
		
		ll_setTime = (LinearLayout) mapView.findViewById(R.id.ll_setTime);
		util = new SharedPreferencesUtil(getActivity());
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(msu);
		iv_nowLocation	=	(ImageView) mapView	.findViewById(R.id.iv_nowLocation);
		
		slidingMenu = ((MainActivity)getActivity()).getSlidingMenu();
	}

	public SharedPreferencesUtil util;
	/**
	 * bd09ll coordinates match the map, the address option lets location.getCity() return a value,
	 * and a 1000 ms scan span requests a fix every second. The client is only registered here and
	 * started in onStart.
	 */
	private void initLocation() {
		mLocationMode=MyLocationConfiguration.LocationMode.NORMAL;
		mLocationClient = new LocationClient(getActivity());
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		
		mIconLocation = BitmapDescriptorFactory	.fromResource(R.drawable.car_ic_map_location_compass);
		
		
	}
	/**
	 * Uses the last recorded fix; before any fix both values are 0.0, so the map centres on (0,
	 * 0).
	 */
	private void centerToMyLocation() {
		LatLng latLng = new LatLng(mLatitude, mLongtitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
	}
	/**
	 * The overlay returned by the map is kept in marker so pans and picker results can move it
	 * later.
	 */
	private void addOverlays(LatLng latLng) {
		MarkerOptions options = new MarkerOptions().position(latLng).icon(mMarker)
									.zIndex(5);
		options.animateType(MarkerOptions.MarkerAnimateType.drop);
		marker= (Marker) (mBaiduMap.addOverlay(options));
	}
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix redraws the location dot with the compass heading and the fix's accuracy
			// radius, using the compass icon.
			MyLocationData data = new MyLocationData.Builder()
					.direction(mCurrentX)
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			mBaiduMap.setMyLocationData(data);
			// 设置自定义图标
			MyLocationConfiguration config = new MyLocationConfiguration(mLocationMode, true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(config);

			
			// 记录坐标
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			
			if (isFirstIn) {
				city=location.getCity();
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				st_Latitude=latLng.latitude;
				st_Longitude=latLng.longitude;

				startLatLang=latLng;
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;
				addOverlays(latLng);
				marker.setPosition(latLng);
				
				
			}
			

		}
	}

		@SuppressWarnings("static-access")
		@Override
	public void onStart() {
		super.onStart();
		// 开启图层定位
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// 开启方向传感器
		myOrientationListener.start();
		service = new Intent(getActivity(), IsJieDanService.class);
		if(!ServiceUtils.isServiceRunning(getActivity(), "com.cylaria.ybdd.service.IsJieDanService"))
			getActivity().startService(service);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MapView gets the fragment's pause, resume and destroy calls forwarded.
		mMapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// 停止方向传感器
		myOrientationListener.stop();
		// service is created in onStart, which always precedes onStop in the fragment lifecycle.
		getActivity().stopService(service);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the advertisement once per process for a logged-in user. Stored paths are
		// separated by "|", escaped because split takes a regex, and only the first decoded image
		// is shown. isShowedGuangGao is set even when no paths are stored.
		if(MyContant.customerBean != null && !MyContant.isShowedGuangGao ){
			ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
			String  paths = getActivity().getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE).getString("index_advertisement", "");
			if(!paths.equals("")){
				String[] path = paths.split("\\|");
				for (String p : path) {
					imgs.add(BitmapFactory.decodeFile(p));
				}
				showGuangGao(imgs.get(0));
			}
			CommenUtils.getBanner("index_advertisement", getActivity(), imgs);
			MyContant.isShowedGuangGao = true;
		}
		mMapView.onResume();
	}
	
	/**
	 * Built on the UI thread. The dialog is not cancelable, so only the close image dismisses it;
	 * after show, its window is sized to the real screen width and the height minus 50 px, e.g.
	 * 1080x1920 gives 1080x1870.
	 */
	private void showGuangGao(final Bitmap img){
		getActivity().runOnUiThread(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				View v = View.inflate(getActivity(), R.layout.dialog_guanggao, null);
				ImageView iv_img = (ImageView) v.findViewById(R.id.iv_img);
				iv_img.setImageBitmap(img);
				ImageView iv_cancle = (ImageView) v.findViewById(R.id.iv_cancle);
				builder.setView(v);
				builder.setCancelable(false);
				final Dialog dialog = builder.create();
				dialog.getWindow().setBackgroundDrawable(null);
				dialog.show();

				iv_cancle.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point p = new Point();
				display.getRealSize(p);
				int mScreenH = p.y;
				int mScreenW = p.x;
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();

				lp.gravity = Gravity.CENTER;
				lp.width = mScreenW;
				lp.height = mScreenH-50;

				dialog.getWindow().setAttributes(lp);
			}
		});
		
		
	}
	
	
}
