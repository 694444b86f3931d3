/*
 * Runs a background polling loop that reports the driver's order-taking state to the rest of the
 * app and shows order dialogs over any screen. A "startJiedan" broadcast supplies the seat total
 * and a countdown length, then starts a worker thread that queries the server about every three
 * seconds and rebroadcasts the returned counts to the UI under a different action for each
 * response code. When the server returns a new order, the loop stops and the main-thread handler
 * opens a system-window dialog with a 90-second countdown. Accepting, timing out, or the cancel or
 * confirm buttons of the seat dialog each start the loop again. The static flags and the "endTime"
 * preference carry state between the loop, the receiver and the dialogs.
 */
package com.cylaria.ybdd.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.SoundUtils;
import com.cylaria.ybdd.view.CountDownTimer;
import com.cylaria.ybdd.view.RoundProgressBar;

import java.util.ArrayList;

import org.json.JSONException;

public class GetOrderService extends Service{

	/**
	 * Registered in onStartCommand and unregistered in onDestroy; its only job is starting the
	 * poll loop.
	 */
	CommandReceiver cmdReceiver;
	
	/**
	 * Loop condition of the poll thread: clearing it ends the thread after its current pass, and
	 * setting it comes before every startJieDan call so the new loop runs.
	 */
	public static boolean isJieDan=false;
	/** 提示音只播放一次 */
	public static boolean isPlay=true,isPlay2=true;
	/**
	 * Gates the "full, please depart" notice so it is sent once; nothing in this service sets it
	 * back to true.
	 */
	public static boolean isNoticeFache=true;
	/**
	 * Seat total from the start broadcast; compared with current_num for the full notice and
	 * passed as arg2 to bound the seat-adding dialog.
	 */
	private int all_num;
	private SharedPreferences sp;
	private SharedPreferencesUtil spUtils;
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Countdown length in minutes from the broadcast extra "time"; turned into the absolute
	 * "endTime" deadline.
	 */
	private int minute;

	public static CountDownTimer timer;// 计时器
	public CountDownTimer closeTimer;
	
	protected final int HASORDER=1;//有订单
	protected final int MESSAGE=2;//告知发车
	protected final int CLOSEDIA=4;
	protected final int SHOWDIALOG=5;
	protected final int TIMEOUT=6;//时间到了
	
	//安排订单的对象
	private Order_AccessBean order=null;
	
	//接单 台数Dialog
	private ArrayList<Dialog> jieDansDialog=new ArrayList<Dialog>();
	/**
	 * Passenger ids (m_id) of orders accepted here; when an order dialog times out, each of them
	 * is sent a push message.
	 */
	private ArrayList<String> order_ids=new ArrayList<String>();
	 
	public boolean flag=false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		cmdReceiver=new CommandReceiver();
		// Holds "endTime", the deadline in epoch milliseconds; 0 means no countdown is running.
		sp = getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE);
		spUtils=new SharedPreferencesUtil(this);
		
		super.onCreate();
	}	  
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The start broadcast carries "all_num", "isJieDan" and "time" extras.
		IntentFilter filter=new  IntentFilter();
		filter.addAction("com.cylaria.service.startJiedan"); //接单指令
		registerReceiver(cmdReceiver, filter);
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void startJieDan(){
		
		// All network work runs on this thread; UI work is posted to the handler.
		new Thread(){
			public void run() {
				while(isJieDan==true){
					flag=false;
					
					// The sleep comes before the request, so the first poll happens three seconds
					// after start.
					SystemClock.sleep(3000);
					
					try{
						//向后台查询当前接单状态
						String json=HttpUtils_2.postRequest("https://my.example/index.php?s=/Api/Order/order_route_new", "access_token:"+MyContant.customerBean.getAccess_token());
						// A null or unparsable reply throws inside this try, so the pass is logged
						// and skipped, and the deadline check below still runs.
						InternateData data=JSONObject.parseObject(json,InternateData.class);
						
						// Code -3 is ignored; each other code maps to its own UI broadcast action.
						if(data.getCode().equals("-3")){
							//不处理
						}else if(data.getCode().equals("-2")){
							Intent intent=new Intent();
							intent.setAction("com.cylaria.service.uploadUI-1");
							sendBroadcast(intent);
							
						}else if(data.getCode().equals("-1")){
							
							// Sent when the data has no "forward_car" field.
							String forward_car="-";
							
							try{
								org.json.JSONObject data_obj=new org.json.JSONObject(data.getData());
								forward_car=data_obj.getString("forward_car");
							}catch(Exception e){
								e.printStackTrace();
							}
							
							Intent intent=new Intent();
							intent.setAction("com.cylaria.service.uploadUI1");
							intent.putExtra("forward_car", forward_car);
							sendBroadcast(intent);
							
						}else if(data.getCode().equals("0")){//在等待接单
							
							// isPlay makes the start sound play once per true value.
							if(isPlay){
								SoundUtils.playSound("start_jiedan.mp3", GetOrderService.this);
								isPlay=false;
							}
							
							try{
								org.json.JSONObject data_obj=new org.json.JSONObject(data.getData());
								String forward_car=data_obj.getString("forward_car");//拍班 准备发车
								String current_count=data_obj.getString("current_count");//当前 算账 台数
								String current_num=data_obj.getString("current_num");//当前 算账 人数
								String ziyou_count=data_obj.getString("ziyou_count");//自由行未安排数量 
								
								// A non-zero current_count means a countdown applies: reuse the
								// stored deadline or create one.
								if(Integer.parseInt(current_count)>0){//要开启倒计时
									
									Intent intent=new Intent();
									intent.setAction("com.cylaria.service.timeUpload");
									
									if(sp.getLong("endTime", 0)!=0){
										
										// Remaining whole minutes by integer division, e.g. 150000
										// ms left gives 150000/1000/60 = 2; once the deadline has
										// passed by 30 s this gives 0 because Java division
										// truncates toward zero.
										intent.putExtra("time", (sp.getLong("endTime", 0)-System.currentTimeMillis())/1000/60+"");
									}else{
										// minute*60*1000 is int arithmetic, e.g. 15 minutes
										// becomes 900000 ms; it stays exact only up to 35791
										// minutes.
										sp.edit().putLong("endTime",System.currentTimeMillis()+minute*60*1000).commit();
										intent.putExtra("time", minute+"");
									}
									
									sendBroadcast(intent);
								}
								
								Intent intent=new Intent();
								intent.setAction("com.cylaria.service.uploadUI2");
								intent.putExtra("forward_car", forward_car);
								intent.putExtra("current_count", current_count);
								intent.putExtra("current_num", current_num);
								intent.putExtra("ziyou_count", ziyou_count);
								sendBroadcast(intent);
								
								//全部抢单，告知发车
								if(isNoticeFache&&current_num.equals(all_num+"")&&!current_num.equals("0")){
									handler.sendEmptyMessage(MESSAGE);
									isNoticeFache=false;
								}
								
								// Plays the departure sound once when forward_car is "1".
								if(isPlay2&&forward_car.equals("1")){
									SoundUtils.playSound("start_paiban.mp3", GetOrderService.this);
									isPlay2=false;
								}
								
							}catch(Exception e){
								e.printStackTrace();
							}
							
							
						}else if(data.getCode().equals("1")){//找到订单
							flag=false;
							SoundUtils.playSound("has_order.mp3", GetOrderService.this);
							
							
							try {
								// Clearing the flag ends this thread after the pass; the dialog's
								// buttons or its timeout start a new one.
								isJieDan=false;
								ArrayList<String> strs=new ArrayList<String>();
								
								org.json.JSONObject data_obj=new org.json.JSONObject(data.getData());
								
								String forward_car=data_obj.getString("forward_car");//拍班 准备发车
								String current_count=data_obj.getString("current_count");//当前 算账 台数
								String current_num=data_obj.getString("current_num");//当前 算账 人数
								String ziyou_count=data_obj.getString("ziyou_count");//自由行未安排数量 
								
								strs.add(forward_car);
								strs.add(current_count);
								strs.add(current_num);
								strs.add(ziyou_count);

								// A first order with no earlier count starts the deadline here.
								if(current_count.equals("0")){//之前未接单，应该开启倒计时
									sp.edit().putLong("endTime",System.currentTimeMillis()+minute*60*1000).commit();
								}
								
								String news=data_obj.getString("new");
								
								// Stored in the field because the handler reads it later on the
								// main thread.
								order=JSONObject.parseObject(news, Order_AccessBean.class);
								
								Intent intent=new Intent();
								intent.setAction("com.cylaria.service.uploadUI3");
								intent.putExtra("forward_car", forward_car);
								intent.putExtra("current_count", current_count);
								intent.putExtra("current_num", current_num);
								intent.putExtra("ziyou_count", ziyou_count);
								sendBroadcast(intent);
								
								//弹窗，提示，询问按钮，是否接单
								Message msg=Message.obtain();
								msg.what=HASORDER;
								msg.arg1=Integer.parseInt(current_num);
								msg.arg2=all_num;
								handler.sendMessage(msg);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else if(data.getCode().equals("2")){
							
							try{
								
								org.json.JSONObject data_obj=new org.json.JSONObject(data.getData());
								String forward_car=data_obj.getString("forward_car");//拍班 准备发车
								String current_count=data_obj.getString("current_count");//当前 算账 台数
								String current_num=data_obj.getString("current_num");//当前 算账 人数
								String ziyou_count=data_obj.getString("ziyou_count");//自由行未安排数量 
								
								Intent intent=new Intent();
								intent.setAction("com.cylaria.service.uploadUI4");
								intent.putExtra("forward_car", forward_car);
								intent.putExtra("current_count", current_count);
								intent.putExtra("current_num", current_num);
								intent.putExtra("ziyou_count", ziyou_count);
								sendBroadcast(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							
						}
					}catch(Exception e){
						Log.e("ZYN", "没有网络？");
					}
					
					
					//时间以到
					if(sp.getLong("endTime", 0)!=0&&System.currentTimeMillis()>=sp.getLong("endTime", 0)){
						
						handler.sendEmptyMessage(TIMEOUT);
						
						isJieDan=false;
						break;
					}
					
				}
				
			}
		}.start();
		
	}
	
	private class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every start broadcast updates all_num and minute.
			if (intent.getAction().equals("com.cylaria.service.startJiedan")) {

				all_num = intent.getIntExtra("all_num", 0);
				boolean isDiaoxian=intent.getBooleanExtra("isJieDan", true);
				minute=intent.getIntExtra("time", 0);

				// Only starts a thread when none is running, so repeated broadcasts do not create
				// parallel loops.
				if(!isJieDan){
					isJieDan=true;
					startJieDan();
				}
				
			}
		
		}

	}
	
	
	/**
	 * Created while the service is being constructed, so its messages are handled on the main
	 * thread, where the dialogs can be shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case HASORDER:
				showDialog(order, msg.arg1, msg.arg2);
				break;

			// Clearing the flag stops the loop at its next condition check.
			case MESSAGE:
				notice("已满员，已停止接单，请立刻发车");
				isJieDan=false;
				break;
			case SHOWDIALOG:
				
				AlertDialog.Builder builder=new AlertDialog.Builder(GetOrderService.this);
				
				builder.setTitle("警告").setMessage("由于你的长时间不接单，导致滑单，停止排班").setNegativeButton("确定", null);
				Dialog dialog =builder.create();
				// The TYPE_TOAST window type lets a dialog built from the service context appear
				// without an activity.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				dialog.setCancelable(false);
				dialog.show();
				
				// Resetting the deadline to 0 means the next poll that reports a count starts a
				// fresh countdown.
				sp.edit().putLong("endTime", 0).commit();
				break;
			// The loop has already stopped itself before sending this.
			case TIMEOUT:
				notice("时间已到，已停止接单，请立刻发车");
				break;
			default:
				break;
			}

		}

	};
	

	/**
	 * Shows a one-button system-window dialog with the given text.
	 */
	public void notice(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage(message).setPositiveButton("我知道了", null);
		Dialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		dialog.show();
	}

	/**
	 * The most recent order dialog; the timeout listener acts only while it is showing.
	 */
	private AlertDialog jiedanDialog=null;
	/**
	 * 显示抢线路Dialog
	 */
	private void showDialog(final Order_AccessBean order, final int current_num, final int total_num) {
		// Builds the order dialog from the order and the two seat counts, starting with the
		// application context because no activity is involved.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getApplicationContext());
		View v = View.inflate(getApplicationContext(),
				R.layout.dialog_start_jiedan_xianlu, null);
		
		builder.setView(v);

		TextView tv_origin=(TextView) v.findViewById(R.id.tv_origin);
		TextView tv_destination=(TextView) v.findViewById(R.id.tv_destination);
		TextView tv_num=(TextView) v.findViewById(R.id.tv_num);
		TextView tv_time=(TextView) v.findViewById(R.id.tv_time);
		
		final RoundProgressBar pb_round=(RoundProgressBar) v.findViewById(R.id.pb_round);
		
		Button btn_chuanxiayiban=(Button) v.findViewById(R.id.btn_chuanxiayiban);
		Button btn_querendingdan=(Button) v.findViewById(R.id.btn_querendingdan);
		
		tv_origin.setText(order.getStarting_point()+"");
		tv_destination.setText(order.getEnd_point()+"");
		tv_num.setText(order.getNum()+"");
		tv_time.setText(CommenUtils.getTimeByChuo(order.getX_time()));
		
		// The driver gets 90 seconds to respond; the progress bar counts down to this absolute
		// time.
		long endTime=System.currentTimeMillis()+90*1000;//90秒未做反应，算司机滑单
		pb_round.setEndTime(endTime);
		
		// A dialog closed by a button no longer shows, so its countdown ending does nothing.
		pb_round.setOnTimeOutListener(new RoundProgressBar.OnTimeOutListener() {
			
			@Override
			public void timeOut() {
				//超时未处理：通知乘客更换司机，上报滑单，并重新接单
				
				if(jiedanDialog.isShowing()){
					
					// Dismisses every order dialog built so far, not just the latest.
					for (Dialog dialog : jieDansDialog) {
						dialog.dismiss();
					}
										
					// The requests run off the main thread; after them, the warning dialog is
					// posted and polling restarts.
					new Thread(){
						public void run() {
							
							// One push request per recorded passenger id.
							for (String mid : order_ids) {
								HttpUtils_2.getRequest("https://my.example/index.php?s=/Api/public/push_transmission_message","action:driverMsg",
										"content:由于司机未及时处理订单，我们将为你更换司机，请稍候","mid:"+mid);
								
							}
							
							HttpUtils_2.postRequest("https://my.example/index.php?s=/Api/Order/route_lost_order", "access_token:"+MyContant.customerBean.getAccess_token());
							
							handler.sendEmptyMessage(SHOWDIALOG);
							
							isJieDan=true;
							startJieDan();
						};
					}.start();
				}
				
				
			}
		});
		
		pb_round.startTimer();
		
		// The list only grows, so the dismiss loops also close dialogs left from earlier orders.
		jiedanDialog=builder.create();
		jiedanDialog.setCancelable(false);
		jieDansDialog.add(jiedanDialog);
		
		// This button closes the order dialogs and opens a seat-count dialog whose buttons restart
		// polling.
		btn_chuanxiayiban.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				for (Dialog dialog : jieDansDialog) {
					dialog.dismiss();
				}
				
				//增加台数
				AlertDialog.Builder builder=new AlertDialog.Builder(getApplicationContext());
				View addnumView=View.inflate(getApplicationContext(), R.layout.dialog_addnum_xianlu_siji, null);
				
				builder.setView(addnumView);
				
				Button btn_reduce=(Button) addnumView.findViewById(R.id.btn_reduce);
				Button btn_add=(Button) addnumView.findViewById(R.id.btn_add);
				final EditText et_num=(EditText) addnumView.findViewById(R.id.et_num);
				Button btn_cancle=(Button) addnumView.findViewById(R.id.btn_cancle);
				Button btn_ok=(Button) addnumView.findViewById(R.id.btn_ok);
				
				final Dialog addNumDialog=builder.create();
				
				addNumDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				addNumDialog.show();
				
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						addNumDialog.dismiss();
						//继续启动接单服务
						isJieDan=true;
						startJieDan();
					}
				});
				
				btn_reduce.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try{
						// Keeps the count at least 1; text that is not a number resets it to 1.
						if(Integer.parseInt(et_num.getText().toString())==1){
							Toast.makeText(GetOrderService.this, "最少为1人", Toast.LENGTH_SHORT).show();
						}else{
							et_num.setText(Integer.parseInt(et_num.getText().toString())-1+"");
						}
						}catch(NumberFormatException e){
							et_num.setText("1");
						}
					}
				});
				
				btn_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try{
						// Upper bound is the free seats, e.g. total 4 and current 2 allow at most
						// 2, so pressing add at 2 shows the toast.
						if(Integer.parseInt(et_num.getText().toString())>=total_num-current_num){
							Toast.makeText(GetOrderService.this, "人数超过剩余座位!", Toast.LENGTH_SHORT).show();
						}else{
							et_num.setText(Integer.parseInt(et_num.getText().toString())+1+"");
						}
						}catch(NumberFormatException e){
							et_num.setText("1");
						}
					}
				});
				
				btn_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						new Thread(){
							public void run() {
								
								// Stopping the countdown keeps the timeout path from running after
								// this choice.
								pb_round.stopTimer();
								
								// Sends the chosen seat count read from the field.
								HttpUtils_2.postRequest("https://my.example/index.php?s=/Api/Order/route_car_add_order",
										"access_token:"+MyContant.customerBean.getAccess_token(),
										"num:"+et_num.getText().toString());
								super.run();
							}
						}.start();
						
						// Polling restarts at once without waiting for the request to finish.
						addNumDialog.dismiss();
						//继续启动接单服务
						isJieDan=true;
						startJieDan();
					}
				});
			}
		});
		
		btn_querendingdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stopped first so the 90-second timeout cannot fire while the acceptance request
				// is running.
				pb_round.stopTimer();
				
				new Thread(){
					public void run() {
						//告诉后台  接单了， 将状态  改为2   正在去接人
						String json=HttpUtils_2.postRequest("https://my.example/index.php?s=/Api/Order/order_access_update", "access_token:"+MyContant.customerBean.getAccess_token(),
								"id:"+order.getId(),
								"c_id:"+MyContant.customerBean.getCar().getCid(),
								"status:2");
						
						// A null reply or any code other than "1" counts as failure; the message
						// shown is the server's text or "接单失败".
						InternateData data=JSONObject.parseObject(json,InternateData.class);
						
						for (Dialog dialog : jieDansDialog) {
							dialog.dismiss();
						}
						
						if(data==null||!data.getCode().equals("1")){
							ShowToast.show(GetOrderService.this, data==null?"接单失败":data.getMsg());
						}else{
							// Only successful acceptances are recorded for the timeout push
							// messages.
							order_ids.add(order.getM_id()+"");
						}
						
						//继续启动接单服务
						isJieDan=true;
						// Polling resumes whether or not acceptance succeeded.
						startJieDan();
						
					};
				}.start();
				
			}
		});
		
		// The window type must be set before show() for the dialog to appear from a service.
		jiedanDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		jiedanDialog.show();
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Acquired once per service instance; a partial wake lock keeps the CPU, and so the poll
		// thread, running while the screen is off.
		if(wakeLock==null){
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
        wakeLock.acquire();
		}
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(cmdReceiver);
		// Releases the lock taken in onStart.
		wakeLock.release();
		super.onDestroy();
	}
	
}
