/*
 * Static helpers shared across the app: they turn car-type and order-status codes into display
 * labels, convert between second timestamps and date strings, filter rapid repeat clicks and cache
 * banner images. getBanner fetches a '|'-separated list of image URLs for a key on a background
 * thread and hands it to getImages. getImages downloads each missing image into the cache
 * directory, fills the caller's bitmap list, and stores the joined local paths in shared
 * preferences under the same key.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.domain.InternateData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommenUtils {
	private static int ctype;
	private static long lastClickTime;
	
	/**
	 * Null or empty ids become 0, which matches no case and yields the unknown label; "3" maps to
	 * the SHUNFENCHE label. Non-numeric input throws NumberFormatException from parseInt.
	 */
	public static String getCarType(String typeId) {
		String typeName = "";
		if (typeId == null || typeId.equals("")) {
			typeId = 0 + "";
		}
		ctype = Integer.parseInt(typeId);
		switch (ctype) {
		case MyContant.ZHUANCHE:// 专车类
			typeName = "专车";
			break;
		case MyContant.CHUZUCHE:// 出租车类
			typeName = "出租车";
			break;
		case MyContant.SHUNFENCHE:// 顺风车类
			typeName = "顺风车";
			break;
		case MyContant.CHANGTUQICHE:// 长途汽车类
			typeName = "长途汽车";
			break;
		case MyContant.DAIJIA:// 代驾
			typeName = "代驾";
			break;
		case MyContant.ZHUANXIANPINCHE:// 专线拼车类
			typeName = "专线拼车";
			break;
		case MyContant.KUAICHEA:// 快车A
			typeName = "快车A";
			break;
		case MyContant.KUAICHEB:// 快车B
			typeName = "快车B";
			break;
		default:
			typeName = "未知";
			break;
		};
		return typeName;
	}

	/**
	 * Codes outside 0 to 6 return an empty string.
	 */
	public static String getOrderStatus(String sta) {
		int status = Integer.parseInt(sta);
		String info = "";
		switch (status) {
		case 0:// 0:已取消
			info = "已取消";
			break;
		case 1:// 1：待接单
			info = "待接单";
			break;
		case 2:// 2：已接单
			info = "已接单";
			break;
		case 3:// 3：已付款
			info = "已付款";
			break;
		case 4:// 4：已完成
			info = "已完成";
			break;
		case 5:// 5：等待支付
			info = "等待支付";
			break;
		case 6:// 6:待评价
			info = "待评价";
			break;
		}
		return info;
	}

	// 将10位数的时间戳（秒级）转换成时间
	public static String getTimeByChuo(int date) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Multiplying by 1000L makes the product a long, since 1500000000 * 1000 would overflow
		// int. Formatting uses the device's default time zone.
		Date d = new Date(date * 1000L);
		res = simpleDateFormat.format(d);
		return res;
	}

	// 将时间转为时间戳（毫秒级），解析失败返回0
	public static long getChuoByTime(String time) {
		// The pattern has no seconds field, so input must be in year-month-day hour:minute form;
		// any parse failure leaves this at 0.
		long time1 = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = simpleDateFormat.parse(time);
			time1 = date.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;
	}
	
	/**
	 * 判断点击是否为快速双击!
	 * @return
	 */
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    // lastClickTime moves only when a click is accepted, so clicks at 0, 300 and 600 ms return
	    // false, true, false, because the third comes 600 ms after the last accepted one.
	    if ( time - lastClickTime < 500) {
	        return true;
	    }
	    lastClickTime = time;
	    return false;
	}
	
	public static void getBanner(final String key,final Context context,final ArrayList<Bitmap> images) {
		new Thread(){
			public void run() {
				String json = HttpUtils_2.postRequest("https://my.server.example/index.php?s=/Api/Resource/select",
						"key:" + key);
				Log.e("ZYN", "缓存图片："+json);
				try {
					InternateData data = JSONObject.parseObject(json,
							InternateData.class);
					if (data.getCode().equals("1")) {
						// The data field is split on a literal '|', escaped because split takes a
						// regex.
						String[] imgUrls = data.getData().split("\\|");
						getImages(imgUrls, context, images,key);
					}else{
						SharedPreferences sp=context.getSharedPreferences(MyContant.SPNAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						// A non-success code clears the stored path list for this key.
						edit.putString(key, "").commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public static void getImages(String[] imgUrls,final Context context,final List<Bitmap> images,String key){
		SharedPreferences sp = context.getSharedPreferences(MyContant.SPNAME, Context.MODE_PRIVATE);
		String newPath = "";
		for(int i=0;i<imgUrls.length;i++){
			final String imgPath = imgUrls[i];
			// The cache file name is the URL's last path segment, so two URLs ending in the same
			// name share one file.
			final String imgName = imgPath.substring(
					imgPath.lastIndexOf("/") + 1, imgPath.length());
			final String path = context.getCacheDir() + "/" + imgName;// 图片存储路径
			// Every image's local path is recorded whether or not it has been downloaded yet, each
			// followed by '|'.
			newPath = newPath + path +"|";
			final File file = new File(path);
			// A non-empty existing file counts as cached and is not fetched again; this branch
			// leaves images untouched.
			if (file.exists() && file.length() > 0) {
				Log.e("ZYN", "图片存在");
			}else{
				Log.e("ZYN", "图片不存在");
				final int loc = i;
				new Thread(){
					public void run() {
						try {
							URL imgUrl = new URL(imgPath);// 创建图片的url
							HttpURLConnection urlConn = (HttpURLConnection) imgUrl
									.openConnection();// 打开网络连接
							urlConn.setDoInput(true);// 设置允许输入
							urlConn.connect();// 尝试连接互联网
							InputStream is = urlConn.getInputStream();// 获得网络输入流
							FileOutputStream fos = new FileOutputStream(file);
							byte[] temp = new byte[1024];
							int i = 0;
							while ((i = is.read(temp)) != -1) {
								fos.write(temp, 0, i);
							}
							is.close();
							fos.close();
							// Downloads finish in any order, so the list is locked. An existing
							// slot is replaced in place; otherwise the bitmap is appended at the
							// end, which is index loc only if the earlier slots are already
							// filled.
							synchronized (images) {
							if(loc<images.size()){
								images.set(loc, BitmapFactory.decodeFile(path));
							}else{
								images.add(BitmapFactory.decodeFile(path));
							}
							}
						} catch (Exception e) {
							// Removing the partial file keeps the cached-file check above from
							// accepting it next time.
							file.delete();
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
		// Written right after the download threads start, before any of them has finished.
		sp.edit().putString(key, newPath).commit();
	}
}
