/*
 * Holds a recharge order's number and its float amount, each with a getter and setter.
 */
package com.cylaria.ybdd.domain;

/**充值订单bean
 *
 */
public class Order_recharge {
	private String order_number; //订单号
	private float price; //金额

	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
}
