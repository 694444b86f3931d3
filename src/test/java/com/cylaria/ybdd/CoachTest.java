/*
 * Drives the coach booking flow end to end on the UI, with the store behind `backend.Backend`
 * checked directly. An operator publishes a round-trip run three days ahead. A rider then finds it
 * by start, end and date, books two seats and reaches the cart, and the operator finds that
 * booking under their own runs. `driverHome`, `toast` and `newest` come from `HitchRideTest`. A
 * second test shows that searching with no login only raises a toast.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.ChangtuOrderActivity;
import com.cylaria.ybdd.activities.ChangtuOrderdetailActivity;
import com.cylaria.ybdd.activities.DriverMainActivity;
import com.cylaria.ybdd.activities.FabuChangtuche;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyFabuChangtu;
import com.cylaria.ybdd.activities.ShoppingCartActivity;
import com.cylaria.ybdd.utils.CalendarView;
import com.cylaria.ybdd.utils.MyContant;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class CoachTest {
	/**
	 * Each account is logged in with password 123456; `DriverHomeTest` shows the operator number
	 * reaching the coach home tab.
	 */
	static final String OPERATOR = "13900000005", RIDER = "13800000001";

	@Before
	public void setUp() {
		App.backend();
		// `customerBean` is static, so a login left by an earlier test would otherwise carry into
		// the search-before-login case.
		MyContant.customerBean = null;
	}

	/** Taps the day in the month the calendar shows (a week row under the weekday row, Sunday first). */
	static void tapDay(CalendarView cv, LocalDate day) {
		// `getValue()` gives Monday 1 to Sunday 7, and `% 7` makes Sunday 0, the first column.
		// Adding the zero-based day gives the cell index. Example: a month starting on Wednesday,
		// day 10 → 3 + 9 = 12.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		// The view is split into a 7×7 grid: one weekday header row plus six week rows.
		float w = cv.getWidth() / 7f, h = cv.getHeight() / 7f;
		// x is the column centre and y the row centre, shifted one row down past the header. For
		// cell 12 that is (5.5w, 2.5h). A single ACTION_UP is dispatched with no preceding down.
		cv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * w, (cell / 7 + 1.5f) * h, 0));
	}

	@Test
	public void operatorPublishesRiderFindsAndBooksOperatorSeesBooking() {
		// 客运司机发布往返班次：三天后一天
		DriverMainActivity home = HitchRideTest.driverHome(OPERATOR);
		App.tap(home, R.id.btn_fabu);
		FabuChangtuche fabu = App.follow(home, FabuChangtuche.class);
		App.type(fabu, R.id.et_origin, "宜宾南客站");
		App.type(fabu, R.id.et_midway, "泸州");
		App.type(fabu, R.id.et_destination, "重庆龙头寺");
		App.type(fabu, R.id.et_price, "120");
		App.type(fabu, R.id.et_beizhu, "8:00发车");
		// Ticking the round-trip box fills the return origin from the outbound destination, as the
		// next assertion checks.
		App.tap(fabu, R.id.wf_checkbox);
		assertEquals("重庆龙头寺", App.text(fabu, R.id.et_fan_origin));
		App.type(fabu, R.id.et_fan_price, "110");
		LocalDate day = LocalDate.now().plusDays(3);
		// When three days ahead falls in the next month (e.g. the 2nd after a 30-day month's
		// 29th), the calendar is paged once so `tapDay` counts cells in the month shown.
		if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
			App.tap(fabu, R.id.calendarRight);
		}
		tapDay((CalendarView) fabu.findViewById(R.id.calendar), day);
		// The chosen days are listed, each followed by a comma.
		assertEquals(day + ",", App.text(fabu, R.id.et_time));
		App.tap(fabu, R.id.fabu_changtu);
		HitchRideTest.toast("发布成功");
		JSONObject back = HitchRideTest.newest(false);
		// The newest order is the return leg (price 110, back to the start). The outbound run is
		// expected to be stored just before it, with the id one lower.
		JSONObject run = backend.Backend.store().order(back.getIntValue("id") - 1);
		assertEquals("宜宾南客站", back.getString("destination"));
		assertEquals("110", back.getString("cost"));
		assertEquals("重庆龙头寺", run.getString("destination"));
		assertEquals(day.toString(), run.getString("order_day"));

		// 乘客按起点、终点和日期搜到这一班，订两座，去支付
		App.login(RIDER, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.tv_changtuqiche);
		ListView list = (ListView) main.findViewById(R.id.lv_ct);
		// The unfiltered list must have loaded before the filters are typed.
		App.until("runs", () -> list.getAdapter().getCount() > 0);
		// Partial station names are expected to match the published full names.
		App.type(main, R.id.changtu_start, "南客站");
		App.type(main, R.id.changtu_end, "重庆");
		App.tap(main, R.id.changtu_time);
		DatePickerDialog date = (DatePickerDialog) App.dialog();
		// DatePicker months are zero-based.
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		App.press(date, AlertDialog.BUTTON_POSITIVE);
		assertEquals(day.toString(), App.text(main, R.id.changtu_time));
		App.tap(main, R.id.ct_search);
		App.until("the run", () -> list.getAdapter().getCount() == 1
				&& App.screen(list.getAdapter().getView(0, null, list)).contains("重庆龙头寺"));
		list.performItemClick(null, 0, 0);
		ChangtuOrderActivity order = App.follow(main, ChangtuOrderActivity.class);
		// The operator's company name loads asynchronously; the seat and price checks below wait
		// on it.
		App.until("operator", () -> App.text(order, R.id.tv_gongsi).equals("宜运客运"));
		App.tap(order, R.id.tv_jia);
		assertEquals("2", App.text(order, R.id.tv_num));
		// One plus tap takes the default 1 seat to 2, and 2 × 120 outbound price = 240.0.
		assertEquals("240.0", App.text(order, R.id.ct_price));
		App.tap(order, R.id.iv_dianhua);
		assertEquals("tel:" + OPERATOR, shadowOf(order).getNextStartedActivity().getData().toString());
		App.tap(order, R.id.btn_ct_order);
		ShoppingCartActivity cart = App.follow(order, ShoppingCartActivity.class);
		JSONObject booking = HitchRideTest.newest(true);
		assertEquals(run.getIntValue("id"), booking.getIntValue("order_id"));
		assertEquals(2, booking.getIntValue("num"));
		assertEquals(booking.getString("order_number"), App.text(cart, R.id.tv_orderNum));
		assertEquals("240.0", App.text(cart, R.id.tv_price));
		// `x_time` must be in seconds: compared with now/1000 it stays within 120, while a
		// millisecond value would miss by orders of magnitude.
		assertTrue("x_time in seconds", Math.abs(booking.getLongValue("x_time") - System.currentTimeMillis() / 1000) < 120);

		// 客运司机在我的发布里看到这一班的预订和下单时间
		home = HitchRideTest.driverHome(OPERATOR);
		App.tap(home, R.id.btn_my);
		MyFabuChangtu my = App.follow(home, MyFabuChangtu.class);
		ListView runs = (ListView) my.findViewById(R.id.lv_show);
		// Row 1 must exist before it is read; the outbound run is expected there.
		App.until("my runs", () -> runs.getAdapter() != null && runs.getAdapter().getCount() > 1);
		// `App.screen` joins the row's texts with newlines, so origin, arrow and destination come
		// out on separate lines.
		assertTrue(App.screen(runs.getAdapter().getView(1, null, runs)).startsWith("宜宾南客站\n → \n重庆龙头寺"));
		runs.performItemClick(null, 1, 1);
		ChangtuOrderdetailActivity detail = App.follow(my, ChangtuOrderdetailActivity.class);
		ListView bookings = (ListView) detail.findViewById(R.id.zListView);
		App.until("bookings", () -> bookings.getAdapter() != null && bookings.getAdapter().getCount() == 1);
		String row = App.screen(bookings.getAdapter().getView(0, null, bookings));
		// The booking row carries the rider's nickname and today's date as the order time.
		assertTrue(row, row.contains("小明") && row.contains(LocalDate.now().toString()));
	}

	@Test
	public void searchBeforeLoginAsksForLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.tv_changtuqiche);
		// Clearing earlier toasts ensures the assertion sees only the one raised by the search
		// tap.
		ShadowToast.reset();
		App.tap(main, R.id.ct_search);
		assertEquals("请先登录，再操作", ShadowToast.getTextOfLatestToast());
	}
}
