// Stand-in for the Baidu map SDK's Marker: keeps its position and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
