/*
 * Keeps the CPU awake while polling a server for nearby quick-car orders. onCreate reads the
 * driver type and creates a CommandReceiver, and onStartCommand registers it for the start and end
 * actions. A start broadcast carrying coordinates launches a thread that posts those coordinates
 * every two seconds. When the reply code is "1", the thread parses an OrderBean, clears the
 * polling flag and broadcasts the order within the app package. An end broadcast or onDestroy
 * clears the flag so the loop exits.
 */
package com.cylaria.ybdd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

public class GetKuaiCheOrderService extends Service
{

	private PowerManager pm;

	private PowerManager.WakeLock wakeLock;

	private CommandReceiver cmdReceiver;
	/**
	 * Written by the receiver and onDestroy, and read by the polling thread at the top of each
	 * loop. The thread finishes its current pass before it stops.
	 */
	private boolean isJieDan=false;
	private OrderBean orderBean;
	/**
	 * Sent to the server as the ctype parameter.
	 */
	private int driverType=0;


	@Override
	public IBinder onBind(Intent intent)
	{
		
		return null;
	}

	@Override
	public void onCreate()
	{	
		// Requires MyContant.customerBean and its car to be set before the service is created.
		driverType=MyContant.customerBean.getCar().getT_id();
		cmdReceiver=new CommandReceiver();

		super.onCreate();
	}

	/**
	 * 启动服务保持cpu
	 */
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId)
	{

		pm = (PowerManager) getSystemService(POWER_SERVICE);

		// The lock is created and acquired only once, however many times onStart runs.
		if (wakeLock == null)
		{
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");

		wakeLock.acquire();
		}

		super.onStart(intent, startId);
	}

	/**
	 * 释放cpu
	 */
	@Override
	public void onDestroy()
	{
		// Releases the CPU lock taken in onStart and stops listening for commands.
		wakeLock.release();
		unregisterReceiver(cmdReceiver);
		isJieDan=false;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.cylaria.service.startJiedan_kuaiche");
		intentFilter.addAction("com.cylaria.service.endJiedan_kuaiche");
		this.registerReceiver(cmdReceiver, intentFilter);
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The coordinates are captured once, so every request in this loop sends the position given at
	 * start.
	 */
	private void getOrder(final double mLongtitude,final double mLatitude)
	{
		new Thread(){
			
			@Override
			public void run()
			{
				
				while (isJieDan)
				{
					try
					{
						// Sleeps first, so the first request goes out two seconds after polling
						// starts.
						SystemClock.sleep(2000);
						
						String url="https://api.app.example/index.php?s=/Api/Order/get_near_order";
						String access_token="access_token:"+MyContant.customerBean.getAccess_token();
						String longtitude="longitude:"+mLongtitude;
						String latitude="latitude:"+mLatitude;
						String accuracy="accuracy:1.0";
						String ctype="ctype:"+driverType;
						// Each parameter is passed as a "name:value" string.
						String response=HttpUtils_2.postRequest(url, access_token,longtitude,latitude,accuracy,ctype);
						InternateData internateData=JSONObject.parseObject(response, InternateData.class);
						
						//存在订单发送广播，停止
						if (internateData.getCode().equals("1"))
						{
							isJieDan=false;
							
							String data=internateData.getData();
							orderBean = JSONObject.parseObject(data,OrderBean.class);
							
							Intent intent=new Intent();
							intent.setAction("com.cylaria.service.getkuaicheOrder");
							// setPackage restricts delivery to receivers in this app.
							intent.setPackage(getPackageName());
							intent.putExtra("orderBean", orderBean);
							sendBroadcast(intent);
						}
					} catch (Exception e)
					{
						// Network, parse or null-code failures are only printed, and the loop
						// retries after the next sleep.
						e.printStackTrace();
					}	
				}
			}
		}.start();
	}
	
	private class CommandReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
				if (intent.getAction().equals("com.cylaria.service.startJiedan_kuaiche")){
					
					// Both coordinates default to 0 when the extras are absent.
					double mLongtitude= intent.getDoubleExtra("mLongtitude",0);
					double mLatitude= intent.getDoubleExtra("mLatitude",0);
					// Ignores a start command while a polling thread is already running, so only
					// one loop runs at a time.
					if (!isJieDan)
					{
						isJieDan=true;
						getOrder(mLongtitude,mLatitude);
					}
				}else if (intent.getAction().equals("com.cylaria.service.endJiedan_kuaiche"))
				{
					isJieDan=false;
				}
		}
		
	}
}
