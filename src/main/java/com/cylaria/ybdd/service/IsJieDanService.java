/*
 * Tracks orders that the app announces by broadcast. When an order has waited more than ten
 * minutes, it asks the user whether to keep waiting or cancel it. A receiver registered in
 * onStartCommand appends each order's time, route text and id to three parallel lists at the same
 * index. A background thread scans those lists every second and posts the index of the first
 * expired order to the main-thread handler. The handler shows a dialog whose buttons drop that
 * index from all three lists and restart the scan; cancelling also posts a status change to the
 * server and reports the result as a toast.
 */
package com.cylaria.ybdd.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.util.ArrayList;
import java.util.List;

public class IsJieDanService extends Service {
	/**
	 * Parallel lists: index i in times, data and orderMsg describes the same order, so every add
	 * and remove must touch all three together.
	 */
	private List<Long> times = new ArrayList<Long>();
	private List<String> data = new ArrayList<String>();
	private List<String> orderMsg = new ArrayList<String>();
	
	/**
	 * Keeps the scan loop running; the loop clears it when it finds an expired order, so only one
	 * dialog is raised until a button sets it again and starts a new loop.
	 */
	private boolean isJixu = true;
	private PowerManager pm;
	private WakeLock wakeLock;

	protected final int SHOWDIALOG=1;
	protected final int SUCCESS=2;
	protected final int FAIL=3;
	/**
	 * Runs on the main thread, so dialogs and toasts are created there; SHOWDIALOG carries the
	 * list index in msg.obj.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOWDIALOG:
				showDialog((Integer) msg.obj);
				break;
			case SUCCESS:
				Toast.makeText(IsJieDanService.this, "取消成功", Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				Toast.makeText(IsJieDanService.this, "取消失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}; 
	};
	private CommandReceiver cmdReceiver;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		cmdReceiver = new CommandReceiver();
		isChaoShi();
		super.onCreate();
	}
	
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		pm = (PowerManager) getSystemService(POWER_SERVICE);  
		// onStart can run for every start request, so the partial wake lock is created and
		// acquired only once, and onDestroy releases it.
		if (wakeLock == null) {
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");  
		wakeLock.acquire(); 
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		wakeLock.release();  
		unregisterReceiver(cmdReceiver);
		// Ends the scan loop at its next check, within about a second.
		isJixu=false;
		super.onDestroy();
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.cylaria.service.addOrder");
		// The filter matches only the addOrder action that the receiver checks for.
		registerReceiver(cmdReceiver, intentFilter);
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void isChaoShi() {
		new Thread(){
			public void run() {
				while(isJixu){
					SystemClock.sleep(1000);
					for(int i=0;i<times.size();i++){
						// Ten minutes is 600000 ms, so an order added at t=0 is reported on the
						// first one-second tick after t=600000.
						if(System.currentTimeMillis()-times.get(i)>1000*60*10){
							isJixu=false;
							Message msg=Message.obtain();
							msg.what=SHOWDIALOG;
							msg.obj=i;
							handler.sendMessage(msg);
							// Stop at the first expired entry; isJixu is now false, so the while
							// loop ends as well.
							break;
						}
					}
				}
			};
		}.start();
	}
	
	private class CommandReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cylaria.service.addOrder")) {
				times.add(System.currentTimeMillis());
				final String start=intent.getStringExtra("start");
				final String end=intent.getStringExtra("end");
				// Stored as start-end, which the dialog shows as is.
				data.add(start+"-"+end);
				String orderId = intent.getStringExtra("orderId");
				orderMsg.add(orderId);
			}
		}
		
	}

	
	private void showDialog(final int position) {
		// The dialog is built on the application context, so its window is given the toast type
		// below, which lets it appear without an activity.
		AlertDialog.Builder bulider=new AlertDialog.Builder(getApplicationContext());
		bulider.setTitle("提示");
		bulider.setMessage("你的订单："+data.get(position)+",司机暂时还没有到达，是否继续等待");
		bulider.setPositiveButton("继续等待", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				times.remove(position);
				data.remove(position);
				orderMsg.remove(position);
				isJixu=true;
				isChaoShi();
				dialog.dismiss();
			}
		});
		bulider.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The order id is read before the lists are trimmed, because cancleOrder looks it
				// up by the same position.
				cancleOrder(position);
				times.remove(position);
				data.remove(position);
				orderMsg.remove(position);
				isJixu=true;
				isChaoShi();
				dialog.dismiss();
			}
		});
		AlertDialog dialog=bulider.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		dialog.show();
	}
	
	private void cancleOrder(final int position) {
		final String id = orderMsg.get(position);
		new Thread(){
			public void run() {
				String json = HttpUtils_2.postRequest(
						"https://my.server.example/index.php?s=/Api/Order/order_access_update_status",
						"access_token:" + MyContant.customerBean.getAccess_token(),
						"id:" + id,
						"status:" + 0,
						"status_old:" + 1);
				InternateData data = JSONObject.parseObject(json, InternateData.class);
				// A null parse result, or any code other than "1", is reported as a failure.
				if (data != null && data.getCode().equals("1")) {
					handler.sendEmptyMessage(SUCCESS);
				}else{
					handler.sendEmptyMessage(FAIL);
				}
			};
		}.start();
	};
}
