// Stand-in for the sxkeji timeswitch DatePicker: shows a date from today on; a tap moves to the next
// day (back to today after a week), setDate picks one; each change goes to the OnChangeListener.
package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private final TextView tv_date;
	private final Calendar calendar = Calendar.getInstance();
	private int offset;
	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		void onChange(int year, int month, int day, int day_of_week);
	}

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv_date = new TextView(context);
		addView(tv_date);
		show();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offset = (offset + 1) % 7;
				calendar.add(Calendar.DAY_OF_MONTH, offset == 0 ? -6 : 1);
				changed();
			}
		});
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	/** month is 1-based. */
	public void setDate(int year, int month, int day) {
		calendar.set(year, month - 1, day);
		changed();
	}

	private void changed() {
		show();
		if (onChangeListener != null) {
			onChangeListener.onChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK));
		}
	}

	private void show() {
		tv_date.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
				+ WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}
}
