/*
 * Immutable search result: a place name, its detailed address and its LatLng, all set once in the
 * constructor and exposed through getters only.
 */
package com.cylaria.ybdd.domain;

import com.baidu.mapapi.model.LatLng;

/**搜索到的地址bean
 *
 */
public class HotAddress {
	private String name; //地点名称
	private String detailName; //详细地址
	private LatLng latLng; //坐标

	public HotAddress(String name, String detailName, LatLng latLng) {
		this.name = name;
		this.detailName = detailName;
		this.latLng = latLng;
	}
	public String getName() {
		return name;
	}
	public String getDetailName() {
		return detailName;
	}
	public LatLng getLatLng() {
		return latLng;
	}

}
