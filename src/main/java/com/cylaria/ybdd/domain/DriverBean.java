/*
 * Serializable holder for a driver's car record, so the record can be put into intents or bundles
 * as one object. It holds the car id, driver contact, car details, rating, type and line fields.
 */
package com.cylaria.ybdd.domain;

import java.io.Serializable;

/**司机车辆bean
 *
 */
public class DriverBean implements Serializable {
	/**
	 * The car id of this record; CustomerBean holds a separate int c_id for the car linked to the
	 * account.
	 */
	private int cid; //车辆id
	private String name; //司机姓名
	private String tel; //司机电话
	private String brand; //车辆品牌
	private String licenseplate; //车牌号
	private float avgscore; //平均评分
	/**
	 * t_id and r_id are plain int ids; nothing here checks them against a type or line list.
	 */
	private int t_id; //车辆类型
	private int r_id; //线路id
	private int route_status; //线路车辆状态

	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getLicenseplate() {
		return licenseplate;
	}
	public void setLicenseplate(String licenseplate) {
		this.licenseplate = licenseplate;
	}
	public float getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(float avgscore) {
		this.avgscore = avgscore;
	}
	public int getT_id() {
		return t_id;
	}
	public void setT_id(int t_id) {
		this.t_id = t_id;
	}
	public int getR_id() {
		return r_id;
	}
	public void setR_id(int r_id) {
		this.r_id = r_id;
	}
	public int getRoute_status() {
		return route_status;
	}
	public void setRoute_status(int route_status) {
		this.route_status = route_status;
	}
}
