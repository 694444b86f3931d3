/*
 * Wraps the Baidu trace SDK for the logged-in car: it starts and stops live position reporting,
 * turns a recorded track between two times into a fare via the server, and reads another driver's
 * latest position. Every method that needs the car's entity name builds it as name_cid. The shared
 * client and trace live in MyContant, so openService must have run, or closeService must trigger
 * it, before stopTrace or getCharge use them. Results come back through the two callback
 * interfaces at the end.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceUtils {
	public static void openService(Context context) {
		// The client is created once and reused, while the trace object is rebuilt on every call.
		if (MyContant.client == null) {
			MyContant.client = new LBSTraceClient(context.getApplicationContext());
		}
		long serviceId = 0L;// 服务id。在lbs云控制台创建，获取service_id。
		// Reads customerBean, so a user must be logged in first.
		String entityName = MyContant.customerBean.getCar().getName()+"_"+MyContant.customerBean.getCar().getCid();// 设备唯一标识
		int traceType = 2;// 0:不追踪，1:轨迹跟踪，2:实时点
		MyContant.trace = new Trace(context.getApplicationContext(), serviceId,
				entityName, traceType);
		OnStartTraceListener startTraceListener = new OnStartTraceListener() {
			// 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
			@Override
			public void onTraceCallback(int arg0, String arg1) {
			}

			// 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，arg1 : 消息内容）
			@Override
			public void onTracePushCallback(byte arg0, String arg1) {
			}
		};
		MyContant.client.startTrace(MyContant.trace, startTraceListener);
	}
	
	public static void closeService(Context context){
		OnStopTraceListener stopTraceListener = new OnStopTraceListener(){
		    // 轨迹服务停止成功
		    public void onStopTraceSuccess(){
		    }
		    // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
		    public void onStopTraceFailed(int arg0, String arg1){
		    }
		};
		if(MyContant.client==null){
			// Ensures the client and trace exist before stopTrace is called on them.
			openService(context);
		}
		MyContant.client.stopTrace(MyContant.trace, stopTraceListener);
	}
	
	public static void getCharge(Context context,final int startTime,final int endTime,final  String city,final OnChargeListener listener){
		long serviceId = 0L;// 服务id
		String entityName = MyContant.customerBean.getCar().getName()+"_"+MyContant.customerBean.getCar().getCid();// 设备标识
		int simpleReturn = 0;// 是否返回精简的结果（0 : 否，1 : 是）
		int pageSize = 1000;// 分页大小
		int pageIndex = 1;// 分页索引
		OnTrackListener trackListener = new OnTrackListener() {
			@Override
			public void onRequestFailedCallback(String arg0) {
				System.out.println("track请求失败回调接口消息 : " + arg0);
			}

			// 历史轨迹查询回调接口
			@Override
			public void onQueryHistoryTrackCallback(String arg0) {
				try {
					JSONObject object=new JSONObject(arg0);
					// The track distance is taken as meters and converted to kilometers, and the
					// span as seconds converted to minutes; a distance of 5300 and a span from
					// 1000 to 1900 give 5.3 km and 15.0 minutes.
					final float dis=(float) (object.getInt("distance")/1000.0);
					final float minu= (endTime-startTime)/60.0F;
					final int ctype = MyContant.customerBean.getCar().getT_id();
					// The price request blocks, so it runs on its own thread, which means
					// listener.getCharge is called on that thread and not on the main one.
					new Thread(){
						public void run() {
							String json = HttpUtils_2.postRequest("https://my.server.example/index.php?s=/Api/Region/total_price", "access_token:"+MyContant.customerBean.getAccess_token(),
									"city:"+city,
									"distance:"+dis,
									"ctype:"+ctype,
									"time:"+minu);
							InternateData data = com.alibaba.fastjson.JSONObject.parseObject(json, InternateData.class);
							if (data != null && data.getCode().equals("1")) {
							String price = data.getData();
							listener.getCharge(price);
							} else {
								// A null response falls back to a generic failure message.
								ShowToast.show(context, data != null ? data.getMsg() : "计算失败");
							}
						};
					}.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		MyContant.client.queryHistoryTrack(serviceId, entityName, simpleReturn,
				startTime, endTime, pageSize, pageIndex, trackListener);
	}
	
	public static void getNowLatLng(Context context,final DriverBean driver,final OnNowLatLngSelectListener latLngSelectListener){
		// Uses its own client instead of the shared one, so it does not depend on openService.
		LBSTraceClient client = new LBSTraceClient(context);
		long serviceId = 0L;// 服务id
		String entityNames = driver.getName()+"_"+driver.getCid();// 设备名称
		String columnKey = null;// 自定义属性过滤条件，表达式"${column_key}:${value}"，多个条件间以","隔开。
		int returnType = 0;// 查询结果返回类型，0：entity组，1：running组，2：stop组
		// Seconds since the epoch minus 43200, which is 12 hours back.
		int activeTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);// 位置点查询方式，当前时刻前12小时至当前时刻。
		int pageSize = 1000;// 分页大小
		int pageIndex = 1;// 分页索引
		OnEntityListener entityListener = new OnEntityListener(){ 
			// 请求失败回调接口
		    public void onRequestFailedCallback(String arg0){
		    }
		    // 查询entity列表回调接口
		    public void onQueryEntityListCallback(String arg0){
		    	LatLng latLng = getLatLog(arg0);
		    	// latLng is null when parsing fails, and the listener receives that null.
		    	latLngSelectListener.setNowLatLng(latLng);
		    	
		    }
		};
		client.queryEntityList(serviceId, entityNames, columnKey, returnType,
				activeTime, pageSize, pageIndex, entityListener);
	}
	
	private static LatLng getLatLog(String json) {
		LatLng latLng = null;
		try {
			JSONObject object = new JSONObject(json);
			// Takes the first entity's realtime point; the location array holds longitude at index
			// 0 and latitude at index 1.
			JSONArray array = object.getJSONArray("entities").getJSONObject(0).getJSONObject("realtime_point").getJSONArray("location");
			double lat = array.getDouble(1);
			double log = array.getDouble(0);
			Log.e("ZYN", "lat:"+lat);
			Log.e("ZYN", "log:"+log);
			latLng= new LatLng(lat,log);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return latLng;
	}
	
	/**
	 * Receives the price string returned in the server's data field.
	 */
	public interface OnChargeListener{
		void getCharge(String charge);
	}
	
	public interface OnNowLatLngSelectListener{
		void setNowLatLng(LatLng latLng);
	}
}
