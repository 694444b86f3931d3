package com.cylaria.ybdd.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**搜索到的地址bean
 *
 */
public class HotAddress implements Parcelable {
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

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(detailName);
		dest.writeDouble(latLng.latitude);
		dest.writeDouble(latLng.longitude);
	}

	public static final Parcelable.Creator<HotAddress> CREATOR = new Parcelable.Creator<HotAddress>() {
		@Override
		public HotAddress createFromParcel(Parcel source) {
			return new HotAddress(source.readString(), source.readString(), new LatLng(source.readDouble(), source.readDouble()));
		}
		@Override
		public HotAddress[] newArray(int size) {
			return new HotAddress[size];
		}
	};
}
