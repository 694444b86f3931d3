// Stand-in for the sxkeji timeswitch TimePicker: shows hour and minute; a tap on the hour or the
// minute moves it on by one, setTime picks a time; each change goes to the OnChangeListener.
package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class TimePicker extends LinearLayout {
	private final TextView tv_hour;
	private final TextView tv_minute;
	private int hour;
	private int minute;
	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		void onChange(int hour, int minute);
	}

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);
		tv_hour = new TextView(context);
		tv_minute = new TextView(context);
		addView(tv_hour);
		addView(tv_minute);
		show();
		tv_hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime((hour + 1) % 24, minute);
			}
		});
		tv_minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime(hour, (minute + 1) % 60);
			}
		});
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	public void setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
		show();
		if (onChangeListener != null) {
			onChangeListener.onChange(hour, minute);
		}
	}

	private void show() {
		tv_hour.setText(hour + "时");
		tv_minute.setText((minute < 10 ? "0" : "") + minute + "分");
	}
}
