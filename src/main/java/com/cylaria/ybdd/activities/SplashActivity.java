/*
 * Runs the startup screen. It initializes the push SDK and reads the installed versionCode. If the
 * network is connected, it builds the layout, tries a silent auto-login with saved credentials,
 * and checks the server version on a background thread. That thread sends one message to handler
 * after at least four seconds: UPDATEVERSION shows an update dialog and LOADMAIN moves on.
 * loadMain opens GuideActivity on first entry and MainActivity otherwise. spUtils and isFirstEnter
 * are set in initView and read later by handler and loadMain.
 */
package com.cylaria.ybdd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.CustomerBean;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.VersionData;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.Stream2String;
import com.cylaria.ybdd.utils.UIUtil;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 闪屏页面
 */
public class SplashActivity extends Activity {
	/**
	 * Values for msg.what that the version thread sends to handler; a message that is neither ends
	 * up as LOADMAIN.
	 */
	protected static final int UPDATEVERSION = 1;
	protected static final int LOADMAIN = 2;
	/**
	 * Stays 0 if the package lookup fails, so any server version above 0 then counts as newer.
	 */
	private int versionCode = 0;
	private RelativeLayout rl_main;
	/**
	 * Starts as true and is overwritten from preferences in initView.
	 */
	private boolean isFirstEnter = true;
	private SharedPreferencesUtil spUtils;
	/**
	 * Static, so it outlives this activity. It keeps the car parsed from the login response for
	 * the nested getinfo callback. When a response has no car, the value from an earlier login
	 * remains.
	 */
	private static DriverBean driverBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Initialized before initData, which asks PushManager for the client id sent with the
		// login request.
		PushManager.getInstance().initialize(this.getApplicationContext());
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(),0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//检查网络状态
		checkInternet();		
	}

	/*
	 * 检查网络状态
	 */
	private void checkInternet() {
		// When there is no connection, only setNetworkMethod runs. initView, initData and
		// startThread are skipped, so the version thread never starts. When connected, initView
		// must come before initData, which uses spUtils and rl_main.
		if (!HttpUtils_2.isConn(getApplicationContext())) {
			HttpUtils_2.setNetworkMethod(this);
		}else{
		//初始化
		initView();
		//请求网络
		initData();
		//开启子线程,检查软件版本
		startThread();
		}	
	}

	/*
	 * 开启子线程,检查软件版本
	 */
	private void startThread() {
		// checkVersion does blocking network I/O and sleeps, so it runs off the main thread and
		// reports back only through handler.
		new Thread(){
			public void run() {
				checkVersion();
			}
		}.start();
	}

	@SuppressLint("NewApi")
	private void getImages() {
		ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
		String paths = getSharedPreferences("SharedPreferencesName",
				Context.MODE_PRIVATE).getString("start_up", "");
		Log.e("ZYN", "paths:" + paths);
		if (!paths.equals("")) {
			// start_up holds image file paths separated by "|". For example, "a.png|b.png" gives
			// two bitmaps, and the first becomes the background. With an empty value, an empty
			// list is still passed to CommenUtils.getBanner.
			String[] path = paths.split("\\|");
			for (String p : path) {
				imgs.add(BitmapFactory.decodeFile(p));
			}
			rl_main.setBackground(new BitmapDrawable(getResources(), imgs
					.get(0)));
		}
		CommenUtils.getBanner("start_up", this, imgs);
	}
	/*
	 * 初始化布局数据
	 */
	private void initData() {
		getImages();
		// Auto-login runs only when both the saved username and password are non-null and
		// non-empty.
		if(spUtils.readString("username")!=null&&!spUtils.readString("username").equals("")&&spUtils.readString("password")!=null&&!spUtils.readString("password").equals("")){
			//读取保存的用户名
			RequestParams params = new RequestParams();
			params.put("nickname", spUtils.readString("username"));
			//读取保存的密码
			params.put("password", spUtils.readString("password"));
			// The push client id goes with the login request.
			params.put("client_id", PushManager.getInstance().getClientid(this));
			WebUtils.AsyncHttpClientUtils(this,"https://app.example/index.php?s=/Api/Public/login",params,new WebUtilsInterface() {
		  		@Override
		  		public void onSuccess(int statusCode, Header[] headers,byte[] response) {
		  			//			登录成功返回信息
		  			String json = new String(response);
		  			//解析json数据
		  			InternateData data = JSONObject.parseObject(json,InternateData.class);
		  			// Code "1" means success. The data field is a JSON string whose "car" member
		  			// is parsed separately into driverBean.
		  			if("1".equals(data.getCode())){
		  				String userData = data.getData();
		  				String carData = JSONObject.parseObject(userData).getString("car");
		  				CustomerBean customerBean = JSONObject.parseObject(userData, CustomerBean.class);
		  				// The token is final so the nested getinfo callback can put it back onto
		  				// the customer built from the second response.
		  				final String token = customerBean.getAccess_token();
		  				if(carData!=null&&!carData.equals("")){
		  					driverBean = JSONObject.parseObject(carData, DriverBean.class);
		  				}
		  				RequestParams params = new RequestParams();
		  				params.put("access_token", token);
		  				WebUtils.AsyncHttpClientUtils(SplashActivity.this,"https://app.example/index.php?s=/Api/User/getinfo", params,new WebUtilsInterface() {
		  					@Override
		  					public void onSuccess(int statusCode, Header[] headers,byte[] response) {
		  						String json = new String(response);
		  						InternateData data = JSONObject.parseObject(json,InternateData.class);
		  						// The second response builds the stored customer. Token and car
		  						// are attached before it is put into MyContant.customerBean, which
		  						// other screens check to decide if the user is logged in. Codes
		  						// other than "1" and "0" are ignored.
		  						if(data.getCode().equals("1")){
		  							String userData = data.getData();
		  							CustomerBean customerBean = JSONObject.parseObject(userData, CustomerBean.class);
		  							customerBean.setAccess_token(token);
		  							customerBean.setCar(driverBean);
		  							MyContant.customerBean = customerBean;
		  						}else if(data.getCode().equals("0")){
		  							ShowToast.show(SplashActivity.this, data.getMsg());
		  						}
		  					}
		  					@Override
		  					public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
		  					}
		  				});
		  				
		  			}else{
		  				ShowToast.show(SplashActivity.this, data.getMsg());
		  			}
		  		}
		  		// Login failures are ignored. Navigation still happens through the version thread,
		  		// whether or not auto-login worked.
		  		@Override
		  		public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
		  		}
		  	});
		}
	}

	/*
	 * 初始化布局
	 */
	private void initView() {
		setContentView(R.layout.activity_splash);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		spUtils = new SharedPreferencesUtil(this);
		//获取是否第一次进入app
		isFirstEnter = spUtils.readBoolean("isFirstEnter", true);
		//处理沉浸式
		UIUtil.immerse(this);
	}

	//子线程中发送的消息都用这个handler
	private Handler handler = new Handler(){
		// The handler is created while the activity is constructed, so messages are handled on the
		// main thread, where dialogs and navigation can run.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATEVERSION:
				final VersionData data = (VersionData) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setCancelable(false);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						loadMain();
					}
				});
				builder.setTitle("发现新版本:"+data.getValue()).setMessage(data.getDesc()).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadMain();
					}
				}).setPositiveButton("更新", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sets the first-entry flag back to true before updating, so the guide is
						// shown again after the new version installs.
						spUtils.saveBoolean("isFirstEnter", true);	
						downloadAndInstall(data);
					}
				});
				
				builder.show();
				break;
			case LOADMAIN:
				//跳转到首页
				loadMain();
				break;
			default:
				break;
			}
		};
	};
	private Dialog progressDialog;

	/**
	 * 下载更新安装到手机
	 */
	private void downloadAndInstall(VersionData data) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// The horizontal bar gets a fixed 65 by 5 size, centered.
		FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(65, 5, Gravity.CENTER);
		pb.setLayoutParams(layParam);
		builder.setTitle("正在下载:婉美出行"+data.getValue());
		builder.setMessage(data.getDesc());
		builder.setView(pb);
		builder.setCancelable(false);
		progressDialog = builder.create();
		progressDialog.show();
		HttpUtils utils = new HttpUtils();
		// The file is saved as download/wmbaby<server version>.apk on external storage; onSuccess
		// rebuilds the same path for the install intent.
		utils.download(data.getUrl(), Environment.getExternalStorageDirectory()+"/download/wmbaby"+data.getValue()+".apk", new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				String path = Environment.getExternalStorageDirectory()+"/download";
				String MOD = "666";
				try {
					// Runs chmod 666 on the download directory through a shell process; an
					// IOException there is only logged.
					String command = "chmod " + MOD + " " + path;
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(command);
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
				Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/download/wmbaby"+data.getValue()+".apk")), "application/vnd.android.package-archive");
                // Opens the package installer for the APK, then ends this process right away.
                startActivityForResult(intent, 0);

                // 干掉当前的程序
                android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
                // total and current are byte counts cast to int for the bar's max and progress.
                pb.setMax((int) total);
                pb.setProgress((int) current);
		        super.onLoading(total, current, isUploading);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On download failure, the dialog closes and the app continues to the next screen
				// as if no update were offered.
				progressDialog.dismiss();
				ShowToast.show(SplashActivity.this, "下载新版本失败");
				loadMain();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the started activity returns a result, the progress dialog closes and navigation
		// continues.
		progressDialog.dismiss();
		loadMain();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检查最新版本
	 */
	private void checkVersion() {
		//初始化message
		Message msg = handler.obtainMessage();
		long startTime = System.currentTimeMillis();
		try{
			URL url = new URL("https://app.example/index.php?s=/Api/Edition/index/app/android");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(2000);
			// Only HTTP 200 is parsed; any other status shows code 2000. The connect timeout is
			// two seconds.
			if(conn.getResponseCode()==200){
				InputStream is = conn.getInputStream();
				String res = Stream2String.process(is);
				InternateData d = JSONObject.parseObject(res,InternateData.class);
				VersionData data = JSONObject.parseObject(d.getData(), VersionData.class);
				// An update is offered only when the server version is strictly higher. For
				// example, installed 5 and server 6 gives UPDATEVERSION; a server value of 5 or
				// less leaves what unset.
				if(data.getValue()>versionCode){
					//弹出更新框
					msg.what = UPDATEVERSION;
					msg.obj = data;
				}
			}else{
				ShowToast.show(this, "2000 连接失败");
			}
		}catch(MalformedURLException e){
			ShowToast.show(this, "2001 url错误");
			e.printStackTrace();
		}catch(IOException e){
			ShowToast.show(this, "2002 io错误，网络超时");
			e.printStackTrace();
		}catch(JSONException e){
			ShowToast.show(this, "2003 json数据格式错误");
			e.printStackTrace();
		}finally{
			// A message from obtainMessage starts with what 0, so every path, including the caught
			// exceptions, ends up sending either UPDATEVERSION or LOADMAIN.
			if(msg.what!=UPDATEVERSION){
				//加载主界面
				msg.what = LOADMAIN;
			}		
			long endTime = System.currentTimeMillis();
			//检查耗时不足4秒的话,先让页面停留一会儿
			if(endTime - startTime<4000){
				SystemClock.sleep(4000-(endTime - startTime));	
			}
			msg.sendToTarget();
		}
	}
	/*
	 * 跳转到首页
	 */
	private void loadMain() {
		// The flag is saved as false before the guide starts, so the guide appears only once
		// unless the update path sets it back to true.
		if(isFirstEnter){
			//进入引导界面,只进入一次
			spUtils.saveBoolean("isFirstEnter", false);	
			Intent intent = new Intent(this,GuideActivity.class);
			startActivity(intent);
			finish();
		}else{
			//不是第一次进入,进入首页
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
