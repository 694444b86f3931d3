/*
 * Fetches a fare synchronously from the server's total_price endpoint, posting token, city,
 * distance, car type and time as UTF-8 form fields.
 */
package com.cylaria.ybdd.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetCharge {
	public static String charge;

	/**
	 * Blocks on network I/O, so callers must be off the main thread on Android. It returns the raw
	 * response body on HTTP 200 and the same failure text for any other status or any exception,
	 * so the result cannot tell those two failures apart.
	 */
	public static String getCharge(String access_token,String city,double distance,int ctype,double time){
		String data;
		try {
			HttpClient client=new DefaultHttpClient();
			HttpPost httpPost=new HttpPost("https://my.server.example/index.php?s=/Api/Region/total_price");
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("access_token", access_token));
			list.add(new BasicNameValuePair("city", city));
			list.add(new BasicNameValuePair("distance", Double.toString(distance)));
			list.add(new BasicNameValuePair("ctype", Integer.toString(ctype)));
			list.add(new BasicNameValuePair("time", Double.toString(time)));
			httpPost.setEntity(new UrlEncodedFormEntity(list,"utf-8"));
			HttpResponse res=client.execute(httpPost);
			if(res.getStatusLine().getStatusCode()==200){
				data=EntityUtils.toString(res.getEntity(),"utf-8");
			}else{
				data="获取失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			data="获取失败";
		}
		return data;
		
	}
}
