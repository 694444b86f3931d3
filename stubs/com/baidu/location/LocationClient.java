// Stand-in for the Baidu location SDK's LocationClient: a device that, once started, reports the
// set position (default: 宜宾人民公园; tests change it with setPosition) to its listeners every scan
// span on the main looper, with the address, city and district of the nearest place in stubs/places.txt.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static volatile LatLng position = new LatLng(28.7745, 104.6270);

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = getCurrentLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public static void setPosition(double latitude, double longitude) {
		position = new LatLng(latitude, longitude);
	}

	public static LatLng getPosition() {
		return position;
	}

	/** The device's fix: the set position with the address of the nearest known place. */
	public static BDLocation getCurrentLocation() {
		LatLng p = position;
		PlaceData place = PlaceData.near(p).get(0);
		return new BDLocation(p.latitude, p.longitude, place.city, place.district, place.address);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
