/*
 * Runs a ten-second Android countdown that forwards each one-second tick and the final finish to
 * the caller's DoWhat callback.
 */
package com.cylaria.ybdd.view;

/**
 * 倒计时
 */
public class MyCountDownTimer {
    public static void downTimer(final DoWhat doWhat){
        // Total 10000 ms at 1000 ms intervals, so ticks report remaining time counting down from
        // about 10000; callbacks arrive on the creating thread, which needs a Looper.
        android.os.CountDownTimer countDownTimer = new android.os.CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                doWhat.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                doWhat.onFinish();
            }
        };
        countDownTimer.start();
    }
    public interface DoWhat{
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
