/*
 * Custom view that draws one month as a 7-column grid: a weekday header row, then day cells placed
 * after the 1st's offset, with the last tapped day circled. calendar holds the shown month;
 * setCalendarData, clickLeftMonth and clickRightMonth move it, and each one redraws. onTouchEvent
 * maps a lift position back to a day with the same grid maths as onDraw and reports that day
 * through OnItemClickListener.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一行星期，六行日期；点一天回调 OnItemClickListener，左右切换月份
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Calendar calendar = Calendar.getInstance();
	private boolean selectMore;
	/**
	 * The last tapped day. It survives month changes and is circled only while the shown month
	 * contains it, since sameDay matches year and day of year.
	 */
	private Date downDate;
	private OnItemClickListener onItemClickListener;
	private Paint paint = new Paint();

	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	// 显示date所在的月份
	public void setCalendarData(Date date) {
		calendar.setTime(date);
		invalidate();
	}

	// 当前月份，如"2015-1"
	public String getYearAndmonth() {
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		calendar.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		calendar.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// 本月1号前的空格数
	private int firstOffset() {
		// Works on a clone so that moving to the 1st does not change the day held by calendar.
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, which matches the Sunday-first WEEK header; a month
		// starting on Wednesday (4) leaves 3 blank cells.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With width 700, the height is 700 / 7 = 100, times 3 = 300, divided by 4 = 75, times 7 =
		// 525; the integer division truncates at each step.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 7行（星期+6行日期），格子高为宽的3/4
		setMeasuredDimension(width, width / 7 * 3 / 4 * 7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Height is split into seven rows because row 0 holds the weekday header.
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / 7f;
		paint.setAntiAlias(true);
		paint.setTextSize(cellH / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 0.65f, paint);
		}
		int offset = firstOffset();
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar c = (Calendar) calendar.clone();
		for (int day = 1; day <= days; day++) {
			// With offset 3, day 10 is cell 12: column 5, drawn in grid row 2. The largest cell, 6
			// + 31 - 1 = 36, lands in the sixth date row.
			int cell = offset + day - 1;
			float x = cellW * (cell % 7 + 0.5f);
			float y = cellH * (cell / 7 + 1);
			c.set(Calendar.DAY_OF_MONTH, day);
			boolean selected = downDate != null && sameDay(c.getTime(), downDate);
			if (selected) {
				paint.setColor(Color.rgb(0xff, 0x80, 0x00));
				canvas.drawCircle(x, y + cellH / 2, Math.min(cellW, cellH) / 2.2f, paint);
			}
			paint.setColor(selected ? Color.WHITE : Color.BLACK);
			canvas.drawText(String.valueOf(day), x, y + cellH * 0.65f, paint);
		}
	}

	private boolean sameDay(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Inverts the layout of onDraw: the header gives row -1, and a tap in grid row 2,
			// column 5 with offset 3 maps back to day 7 + 5 - 3 + 1 = 10.
			int col = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
			int day = row * 7 + col - firstOffset() + 1;
			// Taps on the header, on the blanks before the 1st, on cells after the last day, or
			// past the right edge are ignored.
			if (row >= 0 && col < 7 && day >= 1 && day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				Calendar c = (Calendar) calendar.clone();
				c.set(Calendar.DAY_OF_MONTH, day);
				downDate = c.getTime();
				invalidate();
				if (onItemClickListener != null) {
					// A tap selects a single day, so the same date fills all three arguments.
					onItemClickListener.OnItemClick(downDate, downDate, downDate);
				}
			}
		}
		// Returning true for every event, including ACTION_DOWN, keeps the later ACTION_UP coming
		// to this view.
		return true;
	}

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}
}
