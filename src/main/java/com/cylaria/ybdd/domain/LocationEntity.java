/*
 * Holds two public mutable fields, a Baidu BDLocation fix and a long time value, with no logic.
 */
package com.cylaria.ybdd.domain;

import com.baidu.location.BDLocation;

/**
 * 保存上一次上传的gps点信息（方便上传减少重复点）
 */
public class LocationEntity {
	public BDLocation location;
	public long time;

}
