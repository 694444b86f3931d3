// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre and/or zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
