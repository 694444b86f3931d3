// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: address (and its parts) and nearby places of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	String address;
	LatLng location;
	List<PoiInfo> poiList;
	AddressComponent addressDetail;

	public static class AddressComponent {
		public String province, city, district;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
