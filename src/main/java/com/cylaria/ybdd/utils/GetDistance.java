/*
 * Asks Baidu's route-matrix service for the driving distance and duration between two points,
 * blocking the calling thread, and packs them into a DisAndTimeBean. It returns null when the
 * request fails or the response lacks the expected fields.
 */
package com.cylaria.ybdd.utils;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.cylaria.ybdd.domain.DisAndTimeBean;
import com.cylaria.ybdd.domain.DistanceBean;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDistance {
	public static int dis=0;
	public static DisAndTimeBean getDistance(Activity context,LatLng start,LatLng end){
		// Both points are sent as latitude,longitude.
		String url="https://api.map.baidu.com/direction/v1/routematrix?output=json&origins="+start.latitude+","+start.longitude+"&destinations="+end.latitude+","+end.longitude+"&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE;com.cylaria.ybdd";
		String json="";
		try {
			HttpClient client=new DefaultHttpClient();
			HttpGet httpGet=new HttpGet(url);
			HttpResponse res=client.execute(httpGet);
			if(res.getStatusLine().getStatusCode()==200){
				json=EntityUtils.toString(res.getEntity(), "utf-8");
			}else{
				json="";
			}
		} catch (Exception e) {
			json="";
			e.printStackTrace();
		}
		DisAndTimeBean disAndTime=null;
		// An empty json means a non-200 status or an exception, and parsing is skipped.
		if(!json.equals("")){
			String elements;
			try {
				JSONObject jsonObject = new JSONObject(json);
				String result = jsonObject.getString("result");
				JSONObject result1 = new JSONObject(result);
				elements = result1.getString("elements");
				List<DistanceBean> beans = JSONArray.parseArray(elements, DistanceBean.class);
				disAndTime = new DisAndTimeBean();
				// Only the first element is used, the single origin-destination pair.
				disAndTime.setDistance(beans.get(0).distance.value);
				String dur = beans.get(0).duration.text;
				int minu = 0;
				Log.e("ZYN", "dur:"+dur);
				// The duration text is parsed by its suffix: "45分钟" gives 45; "1小时20分钟" becomes
				// "1小时20", splits into 1 and 20, and gives 80; "2.5小时" gives 150. Any other form
				// leaves 0.
				if(dur.endsWith("分钟")){
					String[] hm = dur.replace("分钟", "").split("小时");
					minu = hm.length > 1 ? Integer.parseInt(hm[0])*60 + Integer.parseInt(hm[1]) : Integer.parseInt(hm[0]);
				}else if(dur.endsWith("小时")){
					minu=(int) (Double.parseDouble(dur.replace("小时", ""))*60) ;
				}
				Log.e("ZYN", "minu:"+minu);
				disAndTime.setTime(minu);
			} catch (JSONException | IndexOutOfBoundsException e) {
				disAndTime = null;
				e.printStackTrace();
			}
		}
		return disAndTime;
	}

}
