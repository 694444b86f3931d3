/*
 * Holds app-wide constants and mutable static state: preference names and keys, UI flags, the
 * logged-in customer, the last fare, and the trace client, trace and query times shared by the
 * trace helpers.
 */
package com.cylaria.ybdd.utils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.cylaria.ybdd.domain.CustomerBean;

public class MyContant {
	public final static String USERNAME="username";
	public final static String PASSWORD="password";
	public final static String SPNAME="SharedPreferencesName";
	public final static String ISFIRSTENTER="isFirstEnter";
	public static boolean isPaiBan=false;
	public static boolean isJieDan=false;
	public static boolean isFaChe=false;
	public static boolean isShowedGuangGao=false;
	
	public static CustomerBean customerBean;
	
	public static String charge;
	
	//轨迹服务客户端
	public static LBSTraceClient client;
	//查询开始时间
	public static long startTime;
	//查询结束时间
	public static long endTime;
	
	public static Trace trace;
	
	/**
	 * Car type codes matched by CommenUtils.getCarType; any other value shows as unknown.
	 */
	public static final int ZHUANCHE=1;
	public static final int CHUZUCHE=2;
	public static final int SHUNFENCHE=3;
	public static final int CHANGTUQICHE=4;
	public static final int DAIJIA=5;
	public static final int ZHUANXIANPINCHE=6;
	public static final int KUAICHEA=7;
	public static final int KUAICHEB=8;
}
