/*
 * Pairs a distance in metres with a time in minutes, both ints, each with a getter and setter.
 */
package com.cylaria.ybdd.domain;

/**距离和时间bean
 *
 */
public class DisAndTimeBean {
	private int distance; //距离（米）
	private int time; //时间（分钟）

	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
}
