// Stand-in for the Baidu map SDK's MarkerOptions: position and icon of a marker (z-index and animation are not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public enum MarkerAnimateType {
		none, drop, grow, jump
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(position, icon);
	}
}
