/*
 * Sends blocking HTTP GET and POST requests whose parameters come as "key:value" strings, and adds
 * helpers for network and location state. Both request methods pass their parameters through
 * encode and read the whole reply with Stream2String. They turn every exception into a null
 * return, so a caller cannot tell a timeout from a bad parameter. The other methods query system
 * services or open system settings screens through the given Context.
 */
package com.cylaria.ybdd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步网络请求（需在子线程调用），参数写成"键:值"
 */
public class HttpUtils_2 {

	/**
	 * Sends the encoded parameters as a form body, with 10 second connect and read limits. A reply
	 * status of 400 or above makes getInputStream throw, and that also ends in null.
	 */
	public static String postRequest(String url, String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(encode(params).getBytes("UTF-8"));
			os.close();
			return Stream2String.process(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getRequest(String url, String... params) {
		try {
			String query = encode(params);
			if (!query.equals("")) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			return Stream2String.process(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// "键:值"，只按第一个冒号分开
	private static String encode(String... params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String p : params) {
			// A parameter without a colon gives -1 here, so substring throws and the calling
			// request returns null. A value may hold further colons: "t:12:30" becomes t=12%3A30.
			int i = p.indexOf(":");
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(p.substring(0, i), "UTF-8")).append("=")
					.append(URLEncoder.encode(p.substring(i + 1), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isConn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 提示没有网络，可去设置
	 */
	public static void setNetworkMethod(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * GPS或网络定位是否打开
	 */
	public static boolean isOpenGPS(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 打开定位设置
	 */
	public static void openSetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
