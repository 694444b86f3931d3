/*
 * Holds a user's balance and coin amount as floats, each with a getter and setter.
 */
package com.cylaria.ybdd.domain;

/**用户余额bean
 *
 */
public class Customer_Cost {
	private float balance; //余额
	private float coin; //美币

	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public float getCoin() {
		return coin;
	}
	public void setCoin(float coin) {
		this.coin = coin;
	}
}
