/*
 * Abstract subclass of android.os.CountDownTimer that only passes the duration and tick interval
 * through; subclasses supply onTick and onFinish.
 */
package com.cylaria.ybdd.view;

/**
 * 倒计时，RoundProgressBar 用它走秒
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
