/*
 * Describes one route as a Serializable record of private fields with a getter and setter for
 * each. Prices come in two types: the day, evening and current prices are Strings, while the
 * monthly and applied prices are floats. Status, the evening-price flag, direction, the round-trip
 * setting and the station pattern are int codes, and an unset int reads as 0. The class holds no
 * logic of its own, so callers must convert between the text and numeric prices and read the
 * meaning of each code.
 */
package com.cylaria.ybdd.domain;

import java.io.Serializable;

/**路线bean
 * 
 *
 */
public class RouteBean implements Serializable {
	private String day_time; //日间时段
	private String evening_time; //夜间时段
    /**
     * id is a String and r_id is an int. They are stored and returned independently, and nothing
     * here checks that one matches the other.
     */
    private String id; //线路ID
    private int r_id; //id
    private String name; //线路名称
    /**
     * Both coordinate values are single Strings holding longitude and latitude together. This
     * class never splits or checks their format.
     */
    private String departureXY; //出发地坐标（经纬度）
    private String destinationXY; //目的地坐标
    private String departure; //出发地地址
    private String destination; //目的地地址
    private String remark; //备注
    private String fperson; //负责人
    /**
     * day_price and evening_price are text, but month_price just below is a float. Comparing or
     * adding them requires parsing the Strings first, and that fails on null or non-numeric
     * content.
     */
    private String day_price; //当前规定单日价格
    private String evening_price; //当前规定晚间价格
    private float month_price; //当前规定月卡价格
    /**
     * A route whose status was never set reads 0, which under the listed codes is the
     * pending-review state rather than normal.
     */
    private int status; //是否限制（-1限制 0待审核 1 正常）
    private String current_price; //拼车时候的价格
    private String open_time;
    /**
     * isye defaults to 0, which means no evening price. evening_price can still hold a value
     * whatever isye says, because nothing here ties the two together.
     */
    private int isye; //是否可以设置晚间价格 0-无晚间价格 1-有晚间价格
    private int minute; //班车限制多少分钟不能到达提示
    /**
     * direction and quasi_carrier each encode one of two layouts as 0 or 1. Any other int is kept
     * as given.
     */
    private int direction; //方向 若为0则目的地在北边 若为1则出发地在北边
    private int quasi_carrier; //往返同济线路 0表示同济从出发地发车 1表示同济从目的地发车
    private float apply_price; //申请价格
    /**
     * pattern defaults to 0, the first listed category, when it is never set.
     */
    private int pattern; //0-鞋业站 1-客运站 2-非站 3-出租车站
    private String institution; //机构
    private String rule; //线路规则
    
    /**
     * cur_id is a plain int with its own accessors at the end of the class, and it defaults to 0.
     */
    private int cur_id;

    public float getApply_price() {
		return apply_price;
	}

	public void setApply_price(float apply_price) {
		this.apply_price = apply_price;
	}

	public float getMonth_price() {
		return month_price;
	}

	public void setMonth_price(float month_price) {
		this.month_price = month_price;
	}

	public int getIsye() {
		return isye;
	}

	public void setIsye(int isye) {
		this.isye = isye;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDepartureXY() {
		return departureXY;
	}

	public void setDepartureXY(String departureXY) {
		this.departureXY = departureXY;
	}

	public String getDestinationXY() {
		return destinationXY;
	}

	public void setDestinationXY(String destinationXY) {
		this.destinationXY = destinationXY;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFperson() {
		return fperson;
	}

	public void setFperson(String fperson) {
		this.fperson = fperson;
	}

	public String getDay_price() {
		return day_price;
	}

	public void setDay_price(String day_price) {
		this.day_price = day_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public int getR_id() {
		return r_id;
	}

	public void setR_id(int r_id) {
		this.r_id = r_id;
	}

	public String getEvening_price() {
		return evening_price;
	}

	public void setEvening_price(String evening_price) {
		this.evening_price = evening_price;
	}

	public int getQuasi_carrier() {
		return quasi_carrier;
	}

	public void setQuasi_carrier(int quasi_carrier) {
		this.quasi_carrier = quasi_carrier;
	}

	public int getPattern() {
		return pattern;
	}

	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	public String getEvening_time() {
		return evening_time;
	}

	public void setEvening_time(String evening_time) {
		this.evening_time = evening_time;
	}

	public String getDay_time() {
		return day_time;
	}

	public void setDay_time(String day_time) {
		this.day_time = day_time;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getCur_id() {
		return cur_id;
	}

	public void setCur_id(int cur_id) {
		this.cur_id = cur_id;
	}

	


}
