/*
 * Draws a countdown ring: a grey full circle, an orange arc for the share of time left, and the
 * remaining seconds in the middle. onDraw schedules a redraw every second while time remains,
 * whether or not a timer runs. The timer's onFinish calls timeOut.
 */
package com.cylaria.ybdd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时圆环：setEndTime 设定结束时刻，圆环和中间的秒数随剩余时间减少；
 * startTimer 开始计时，到时回调 OnTimeOutListener.timeOut
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint();
	private int roundColor = Color.LTGRAY;
	private int roundProgressColor = Color.rgb(0xff, 0x80, 0x00);
	private float roundWidth = 10;
	private float textSize = 30;
	private int max = 100;

	private long endTime;
	private long totalTime;
	private CountDownTimer timer;
	private OnTimeOutListener onTimeOutListener;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// totalTime is measured from this call, so an endTime in the past gives zero or less and
		// an empty arc.
		totalTime = endTime - System.currentTimeMillis();
		invalidate();
	}

	// 剩余秒数
	private long getLeftSeconds() {
		// Rounds up: 1500 ms left gives (1500+999)/1000 = 2 s, 1 ms gives 1 s, and anything at or
		// below zero gives 0.
		return Math.max(0, (endTime - System.currentTimeMillis() + 999) / 1000);
	}

	public void startTimer() {
		// Cancelling any earlier timer first keeps two timers from both calling timeOut.
		// setEndTime must come before this call.
		stopTimer();
		timer = new CountDownTimer(Math.max(0, endTime - System.currentTimeMillis()), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				invalidate();
			}

			@Override
			public void onFinish() {
				invalidate();
				if (onTimeOutListener != null) {
					onTimeOutListener.timeOut();
				}
			}
		};
		timer.start();
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
		this.onTimeOutListener = onTimeOutListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is sized from the width alone, so it is drawn as a square. The radius keeps
		// half the stroke inside the edge.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		// 底环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);
		// 剩余时间的弧，按max等分
		long left = Math.max(0, endTime - System.currentTimeMillis());
		// With max 100, 30000 ms left of 60000 gives 50, which is a 180 degree sweep clockwise
		// from the top (-90).
		int progress = totalTime > 0 ? (int) (max * left / totalTime) : 0;
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		// 中间的剩余秒数
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		String text = getLeftSeconds() + "s";
		canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		if (left > 0) {
			postInvalidateDelayed(1000);
		}
	}

	public interface OnTimeOutListener {
		void timeOut();
	}
}
