// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding answers with the nearest place
// of stubs/places.txt, delivered on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		// Only the single nearest place in the file is used, both as the address and as the one
		// POI, whereas the Baidu SDK asks its servers and can list several nearby POIs.
		PlaceData nearest = PlaceData.near(option.location).get(0);
		result.address = nearest.address;
		result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
		result.addressDetail.province = nearest.province;
		result.addressDetail.city = nearest.city;
		result.addressDetail.district = nearest.district;
		result.location = option.location;
		result.poiList = new ArrayList<PoiInfo>();
		result.poiList.add(nearest.toPoiInfo());
		final OnGetGeoCoderResultListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
