/*
 * Holds a fare table as plain float fields, one group for each of three services: the
 * driver-prefixed fields, the fast fields and the lease fields. Each group carries a day base
 * price, an evening base price, a day per-kilometre rate, an evening per-kilometre rate and one
 * time-based rate. Nothing here computes a fare: callers read these values through the getters and
 * combine them themselves. Every field is a primitive float, so any price that is never set reads
 * as 0.0f instead of null, and a caller cannot tell an unset price from a real price of zero.
 */
package com.cylaria.ybdd.domain;

public class ChargeBean {
	private float driver_day_price; //班车日间基础价格
	private float driver_evening_price; //班车夜间基础价格
	private float driver_day_unitprice; //班车日间公里单价
	private float driver_evening_unitprice; //班车夜间公里单价
	/**
	 * The driver group has the same five slots as the fast and lease groups, but its time rate is
	 * described as an evening split-period rate, while the fast and lease time rates are described
	 * as cross-period rates.
	 */
	private float driver_time_price; //班车晚间分时段单价
    
    /**
     * The fast and lease fields are declared interleaved by kind (base, then unit, then time)
     * rather than grouped by service; the accessors below pair them up per service instead.
     */
    private float fast_day_price; //快车日间基础价格
    private float lease_day_price; //租车日间基础价格
    private float fast_evening_price; //快车夜间基础价格
    private float lease_evening_price; //租车夜间基础价格
    private float fast_day_unitprice; //快车日间公里单价
    private float fast_evening_unitprice; //快车夜间公里单价
    private float lease_day_unitprice; //租车日间公里单价
    private float lease_evening_unitprice; //租车夜间公里单价
    private float fast_time_price; //快车跨时段单价
    private float lease_time_price; //租车跨时段单价
	/**
	 * Each getter returns the stored value unchanged. Each setter overwrites the value with no
	 * range check, so a negative price or NaN is kept exactly as given.
	 */
	public float getFast_day_price() {
		return fast_day_price;
	}
	public void setFast_day_price(float fast_day_price) {
		this.fast_day_price = fast_day_price;
	}
	public float getFast_evening_price() {
		return fast_evening_price;
	}
	public void setFast_evening_price(float fast_evening_price) {
		this.fast_evening_price = fast_evening_price;
	}
	public float getLease_day_price() {
		return lease_day_price;
	}
	public void setLease_day_price(float lease_day_price) {
		this.lease_day_price = lease_day_price;
	}
	public float getLease_evening_price() {
		return lease_evening_price;
	}
	public void setLease_evening_price(float lease_evening_price) {
		this.lease_evening_price = lease_evening_price;
	}
	public float getFast_day_unitprice() {
		return fast_day_unitprice;
	}
	public void setFast_day_unitprice(float fast_day_unitprice) {
		this.fast_day_unitprice = fast_day_unitprice;
	}
	public float getFast_evening_unitprice() {
		return fast_evening_unitprice;
	}
	public void setFast_evening_unitprice(float fast_evening_unitprice) {
		this.fast_evening_unitprice = fast_evening_unitprice;
	}
	public float getLease_day_unitprice() {
		return lease_day_unitprice;
	}
	public void setLease_day_unitprice(float lease_day_unitprice) {
		this.lease_day_unitprice = lease_day_unitprice;
	}
	public float getLease_evening_unitprice() {
		return lease_evening_unitprice;
	}
	public void setLease_evening_unitprice(float lease_evening_unitprice) {
		this.lease_evening_unitprice = lease_evening_unitprice;
	}
	public float getFast_time_price() {
		return fast_time_price;
	}
	public void setFast_time_price(float fast_time_price) {
		this.fast_time_price = fast_time_price;
	}
	public float getLease_time_price() {
		return lease_time_price;
	}
	public void setLease_time_price(float lease_time_price) {
		this.lease_time_price = lease_time_price;
	}
	
	/**
	 * The driver accessors sit at the end of the class, but they follow the same plain get and set
	 * pattern as the fast and lease ones.
	 */
	public float getDriver_evening_unitprice() {
		return driver_evening_unitprice;
	}
	public void setDriver_evening_unitprice(float driver_evening_unitprice) {
		this.driver_evening_unitprice = driver_evening_unitprice;
	}
	public float getDriver_day_unitprice() {
		return driver_day_unitprice;
	}
	public void setDriver_day_unitprice(float driver_day_unitprice) {
		this.driver_day_unitprice = driver_day_unitprice;
	}
	public float getDriver_time_price() {
		return driver_time_price;
	}
	public void setDriver_time_price(float driver_time_price) {
		this.driver_time_price = driver_time_price;
	}
	public float getDriver_evening_price() {
		return driver_evening_price;
	}
	public void setDriver_evening_price(float driver_evening_price) {
		this.driver_evening_price = driver_evening_price;
	}
	public float getDriver_day_price() {
		return driver_day_price;
	}
	public void setDriver_day_price(float driver_day_price) {
		this.driver_day_price = driver_day_price;
	}
}
