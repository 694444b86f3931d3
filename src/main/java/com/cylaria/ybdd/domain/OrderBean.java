/*
 * Carries one ride order as private fields with a getter and setter for each, and implements
 * Serializable so a whole order can be written with Java serialization. Most values, including
 * money, coordinates, phone numbers and timestamps, are kept as Strings, so whoever reads them
 * must parse them and must handle null for any field never set. The few int fields default to 0
 * instead, which is itself a meaningful code for some of them. The route-point list is held by
 * reference, so the bean and its caller share one list.
 */
package com.cylaria.ybdd.domain;

import java.io.Serializable;
import java.util.List;

/**订单bean
 * 
 *
 */
public class OrderBean implements Serializable {
	/**
	 * Tip and cost are text, not numbers. This class applies no rounding or format check, so a
	 * value such as "12.50" or an empty string comes back exactly as it was set.
	 */
	private String tip; //小费
    private String destination; //目的地
    private String cost ; //预估价格
    private String rider; //乘客
    private String rider_id; //乘客id
    private String driver_id; //司机id
    private String origin; //出发地
    private String car; //车辆车牌
    /**
     * route_id is an int, while r_id further down is a String. They are separate fields with
     * separate accessors, and nothing here keeps them in step.
     */
    private int route_id; //线路编号
    private int seat; //座位数
    private String pay_way; //支付方式
    private String note; //备注
    /**
     * A new bean reads direction as 0, the boarding value, until a setter changes it. Any int
     * other than 0 or 1 is stored without complaint.
     */
    private int direction; //0表示上车 1表示下车
    private String status; //订单状态 
	private String number; //手机号码
	/**
	 * id is a primitive int, so an order whose id was never set reports 0 rather than null.
	 */
	private int id;
	private String release_time; //发布时间
	private String appoint_time; //预约时间
	private String pay_time; //支付时间
	private String finish_time; //结束时间
	/**
	 * The start and finish coordinates are four independent Strings. One pair can be filled while
	 * the other is still null.
	 */
	private String customer_current_longitude; //开始时候客户经度
	private String customer_current_latitude; //开始时候客户纬度
	private String finish_current_longitude; //结束时候客户经度
	private String finish_current_latitude; //结束时候客户纬度
	private String sheng_num; //始发站号码
	private String yicheng_num;  //驶离码
	private String midway;
	private String jie; //几号站
	/**
	 * ctype holds its codes as text, so a caller has to compare it against "0" or "1" as strings.
	 * An unset value is null, not "0".
	 */
	private String ctype; //0-专车 1-班车
	private String order_time;
	private String r_id;
	/**
	 * suo defaults to 0 when it is never set.
	 */
	private int suo; //是否主动锁车
	private String telnumber; //拼车乘客手机号
	private String order_day; //班车开车时间

	private String order_number;
    /**
     * setAccessBeans stores the given list itself and getAccessBeans returns that same object.
     * Changes made through either reference show up in the bean, and the getter returns null until
     * a list is set.
     */
    private List<Order_AccessBean> accessBeans; //路途点列表
    
    
	public String getOrder_day() {
		return order_day;
	}
	public void setOrder_day(String order_day) {
		this.order_day = order_day;
	}
	public String getMidway() {
		return midway;
	}
	public void setMidway(String midway) {
		this.midway = midway;
	}
	public String getJie() {
		return jie;
	}
	public void setJie(String jie) {
		this.jie = jie;
	}
	public String getYicheng_num() {
		return yicheng_num;
	}
	public void setYicheng_num(String yicheng_num) {
		this.yicheng_num = yicheng_num;
	}
	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public int getSuo() {
		return suo;
	}
	public void setSuo(int suo) {
		this.suo = suo;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public int getRoute_id() {
		return route_id;
	}
	public void setRoute_id(int route_id) {
		this.route_id = route_id;
	}
	public String getSheng_num() {
		return sheng_num;
	}
	public void setSheng_num(String sheng_num) {
		this.sheng_num = sheng_num;
	}
	public List<Order_AccessBean> getAccessBeans() {
		return accessBeans;
	}
	public void setAccessBeans(List<Order_AccessBean> accessBeans) {
		this.accessBeans = accessBeans;
	}
	/**
	 * The id getter and setter are split by the seat accessors. That placement has no effect,
	 * since each accessor only reads or writes its own field.
	 */
	public int getId() {
		return id;
	}
	public int getSeat() {
		return seat;
	}
	public void setSeat(int seat) {
		this.seat = seat;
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
	public String getRider_id() {
		return rider_id;
	}
	public void setRider_id(String rider_id) {
		this.rider_id = rider_id;
	}
	public String getRider() {
		return rider;
	}
	public void setRider(String rider) {
		this.rider = rider;
	}
	public String getDriver_id() {
		return driver_id;
	}
	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getCustomer_current_longitude() {
		return customer_current_longitude;
	}
	public void setCustomer_current_longitude(String customer_current_longitude) {
		this.customer_current_longitude = customer_current_longitude;
	}
	public String getCustomer_current_latitude() {
		return customer_current_latitude;
	}
	public void setCustomer_current_latitude(String customer_current_latitude) {
		this.customer_current_latitude = customer_current_latitude;
	}
	public String getFinish_current_longitude() {
		return finish_current_longitude;
	}
	public void setFinish_current_longitude(String finish_current_longitude) {
		this.finish_current_longitude = finish_current_longitude;
	}
	public String getFinish_current_latitude() {
		return finish_current_latitude;
	}
	public void setFinish_current_latitude(String finish_current_latitude) {
		this.finish_current_latitude = finish_current_latitude;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getRelease_time() {
		return release_time;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	public String getAppoint_time() {
		return appoint_time;
	}
	public void setAppoint_time(String appoint_time) {
		this.appoint_time = appoint_time;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getFinish_time() {
		return finish_time;
	}
	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPay_way() {
		return pay_way;
	}
	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public String getR_id() {
		return r_id;
	}
	public void setR_id(String r_id) {
		this.r_id = r_id;
	}
	
	
	
}
