/*
 * Serializable holder for one passenger order, so a whole order can be put into an intent. It
 * holds the order ids, passenger contact, route, pickup coordinates, seats, price, remark, status,
 * car type and two times.
 */
package com.cylaria.ybdd.domain;

import java.io.Serializable;

/**乘客订单bean
 *
 */
public class Order_AccessBean implements Serializable {
	private int id;
	private String order_number; //订单号
	private int m_id; //乘客id
	private String name; //乘客
	private String telnumber; //乘客手机号
	private String starting_point; //出发地
	private String end_point; //目的地
	/**
	 * Longitude comes first and latitude second, separated by a comma, so parsing must split on
	 * the comma and keep that order.
	 */
	private String point; //上车点坐标（经度,纬度）
	private int num; //人数
	private float cost; //价格
	private String remark; //备注
	/**
	 * An int here, which MyShunfengJourneyAdapter turns into text with String.valueOf before
	 * calling CommenUtils.getOrderStatus.
	 */
	private int status; //订单状态
	/**
	 * A string code that MyShunfengJourneyAdapter maps to a label with CommenUtils.getCarType.
	 */
	private String ctype; //车辆类型
	/**
	 * An int timestamp passed to CommenUtils.getTimeByChuo, while y_time below is kept as a plain
	 * string.
	 */
	private int x_time; //下单时间
	private String y_time; //出发时间

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public int getM_id() {
		return m_id;
	}
	public void setM_id(int m_id) {
		this.m_id = m_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getStarting_point() {
		return starting_point;
	}
	public void setStarting_point(String starting_point) {
		this.starting_point = starting_point;
	}
	public String getEnd_point() {
		return end_point;
	}
	public void setEnd_point(String end_point) {
		this.end_point = end_point;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public float getCost() {
		return cost;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public int getX_time() {
		return x_time;
	}
	public void setX_time(int x_time) {
		this.x_time = x_time;
	}
	public String getY_time() {
		return y_time;
	}
	public void setY_time(String y_time) {
		this.y_time = y_time;
	}
}
