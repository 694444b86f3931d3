// Stand-in for the Baidu search SDK's PoiSearch: searchInCity matches the keyword against the
// places of that city in stubs/places.txt (the city's own name matches them all); results on the main looper,
// none after destroy.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		String city = option.city == null ? "" : option.city.replace("市", "");
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PlaceData p : PlaceData.all()) {
			if (p.city.replace("市", "").equals(city)
					&& (keyword.replace("市", "").equals(city) || p.name.contains(keyword) || p.address.contains(keyword))) {
				found.add(p.toPoiInfo());
			}
		}
		final PoiResult result = new PoiResult();
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = found;
		}
		final OnGetPoiSearchResultListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null && listener == l) {
					l.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
