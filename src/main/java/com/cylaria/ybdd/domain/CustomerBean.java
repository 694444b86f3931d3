/*
 * Plain data holder for a user's account: identity, profile fields, login token, driver status and
 * the car linked to the account, each with a getter and setter.
 */
package com.cylaria.ybdd.domain;

/**用户bean
 *
 */
public class CustomerBean {
	private int uid; //用户id
	private String mobile; //手机号码
	private String password; //密码
	private String nickname; //昵称
	private int sex; //性别
	private String birthday; //生日
	private String email; //邮箱
	private String headimg; //头像地址
	private String invitationcode; //邀请码
	private String access_token; //登录凭证
	private int driver; //司机状态 1-司机 0-非司机 -1-审核中
	private int c_id; //车辆id，-1表示无车辆
	/**
	 * Null until a car is set; DriverBean is Serializable, so the car alone can be put into an
	 * intent.
	 */
	private DriverBean car; //车辆

	/**
	 * Leaves every field at its default: 0 for the ints and null for the strings and the car.
	 */
	public CustomerBean() {
	}
	/**
	 * Fills only the five registration fields. uid, access_token, driver, c_id and car stay at
	 * their defaults, so c_id reads 0, not the -1 that marks no vehicle, until it is set.
	 */
	public CustomerBean(String mobile, String password, String nickname, int sex, String birthday) {
		this.mobile = mobile;
		this.password = password;
		this.nickname = nickname;
		this.sex = sex;
		this.birthday = birthday;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getInvitationcode() {
		return invitationcode;
	}
	public void setInvitationcode(String invitationcode) {
		this.invitationcode = invitationcode;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public int getDriver() {
		return driver;
	}
	public void setDriver(int driver) {
		this.driver = driver;
	}
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public DriverBean getCar() {
		return car;
	}
	public void setCar(DriverBean car) {
		this.car = car;
	}
}
