// Stand-in for the Baidu location SDK's BDLocation: one fix with its address.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String city, district, addrStr;

	BDLocation(double latitude, double longitude, String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Fixed at 10 here, unlike the real SDK's accuracy radius for each fix.
	 */
	public float getRadius() {
		return 10.0f;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
