/*
 * Holds one nearby car's position as two doubles; the field named dimension carries the latitude.
 */
package com.cylaria.ybdd.domain;

/**附近车辆位置bean
 *
 */
public class LocalCarBean {
	private double dimension; //纬度
	private double longitude; //经度

	public double getDimension() {
		return dimension;
	}
	public void setDimension(double dimension) {
		this.dimension = dimension;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
