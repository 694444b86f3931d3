// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays and my-location state;
// status changes are reported to the status listener on the main looper, as a real map does.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12.0f);
	private OnMapStatusChangeListener statusListener;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MyLocationData locationData;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus old = status;
		status = new MapStatus(update.target != null ? update.target : old.target, update.zoom != null ? update.zoom : old.zoom);
		final MapStatus now = status;
		final OnMapStatusChangeListener l = statusListener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChangeStart(old);
					l.onMapStatusChange(now);
					l.onMapStatusChangeFinish(now);
				}
			});
		}
	}

	/**
	 * Jumps straight to the new status with no animation, unlike the real map; listeners still get
	 * start, change and finish once each.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		// A blank bitmap of the view's size, not the rendered map the real SDK captures.
		final Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(b);
			}
		});
	}
}
