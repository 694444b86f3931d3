/*
 * Holds one money record: its description, the amount kept as text, and a long time value, each
 * with a getter and setter.
 */
package com.cylaria.ybdd.domain;

/**资金记录bean
 *
 */
public class Customer_Log {
	private String content; //说明
	private String price; //金额
	private long time; //时间

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
