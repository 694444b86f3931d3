// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: a start or end point of a route.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	private final double longitude, latitude;
	private final String name;

	public enum CoordinateType {
		WGS84, GCJ02, BD09_MC, BD09LL
	}

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
