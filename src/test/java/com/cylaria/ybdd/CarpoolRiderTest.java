/*
 * Rider-side tests that drive the app's screens under Robolectric against the backend that
 * App.backend() resets before each test, checking the stored bookings through
 * backend.Backend.store(). The static book() walks the default tab from start point to a placed
 * booking, and CarpoolDriverTest also uses it. As a side effect it leaves the route screen's
 * request and result intents in static fields, and a test can re-deliver them later. The static
 * started() and slowTap() helpers are shared the same way. A test that starts IsJieDanService
 * keeps its controller in a field so that tearDown can destroy it.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyShunfengcheInfo;
import com.cylaria.ybdd.activities.Startposition2Activity;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.service.IsJieDanService;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.MyContant;
import com.sxkeji.timeswitch.widget.DatePicker;
import com.sxkeji.timeswitch.widget.TimePicker;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class CarpoolRiderTest {
	/**
	 * Set only by tests that start IsJieDanService and null otherwise; tearDown destroys the
	 * service so it does not run on into the next test.
	 */
	private ServiceController<IsJieDanService> service;

	@Before
	public void setUp() {
		App.backend();
		// Cleared so that MainActivity is free to show its advertisement; the first test relies on
		// that when it builds a second MainActivity.
		MyContant.isShowedGuangGao = false;
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** 小明 books two seats on 宜宾-成都 for tomorrow 10:00 from the default tab; left without a driver, he cancels it. */
	@Test
	public void bookTwoSeatsThenCancelWhenNoDriver() {
		App.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		service = started(IsJieDanService.class);
		Order_AccessBean order = book(main);
		JSONObject b = backend.Backend.store().booking(order.getId());
		assertEquals(2, b.getIntValue("num"));
		assertEquals(160.0, b.getDoubleValue("cost"), 0.001);
		assertEquals(1, b.getIntValue("status"));

		// the same route again while this booking waits: asked first, and not placed
		int count = backend.Backend.store().bookings().size();
		// Re-delivers the route picked inside book() (request code 4) so the main screen holds the
		// same route again; it only works after book() has filled the static intents.
		shadowOf(main).receiveResult(routeRequest, 4, routeResult);
		App.tap(main, R.id.btn_call);
		App.press(App.dialog("您有未完成的订单，" + order.getStarting_point() + "-成都"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(count, backend.Backend.store().bookings().size());

		// ten minutes without a driver (the service keeps wall-clock times)
		List<Long> times = ReflectionHelpers.getField(service.get(), "times");
		App.until("booking watched", () -> times.size() == 1);
		// The service compares wall-clock times, so moving the stored start back 11 × 60 × 1000 =
		// 660000 ms makes the booking look more than ten minutes old without waiting.
		times.set(0, times.get(0) - 11 * 60 * 1000L);
		App.press(App.dialog("司机暂时还没有到达，是否继续等待"), AlertDialog.BUTTON_NEGATIVE);
		App.until("cancelled", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, b.getIntValue("status"));

		// the advertisement cached in this run shows once in the next
		App.until("advertisement cached", () -> !main.getSharedPreferences(MyContant.SPNAME, Context.MODE_PRIVATE).getString("index_advertisement", "").equals(""));
		MyContant.isShowedGuangGao = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog[] ad = new Dialog[1];
		App.until("advertisement", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Keeps the last showing dialog that has an image view, which is the advertisement
				// dialog.
				ad[0] = d.isShowing() && d.findViewById(R.id.iv_img) != null ? d : ad[0];
			}
			return ad[0] != null;
		});
		ad[0].findViewById(R.id.iv_cancle).performClick();
		assertFalse(ad[0].isShowing());
	}

	private static Intent routeRequest, routeResult;

	/** From the default tab: start point from the map, a past time refused, tomorrow 10:00, route 宜宾-成都 with two seats, booked; returns the booking shown. */
	static Order_AccessBean book(MainActivity main) {
		// The placeholder text is replaced once the map reports a start point.
		App.until("start point", () -> !App.text(main, R.id.tv_startAddr).equals("上车位置"));
		App.tap(main, R.id.ll_setTime);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar now = Calendar.getInstance();
		// Hour plus minute is zero only at exactly 00:00; at any other time, 00:00 today is in the
		// past and must be refused with a toast.
		if (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) > 0) {
			((TimePicker) pop.findViewById(R.id.tp_test)).setTime(0, 0);
			pop.findViewById(R.id.tv_ok).performClick();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能选择过去的时间"));
		}
		// Calendar months are zero-based, so the pickers and the expected text add 1 (MONTH 0
		// becomes 1).
		now.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) pop.findViewById(R.id.dp_test)).setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		((TimePicker) pop.findViewById(R.id.tp_test)).setTime(10, 0);
		pop.findViewById(R.id.tv_ok).performClick();
		// Month and day are written without zero padding, to match the text the screen shows.
		String time = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " 10:00";
		assertEquals(time, App.text(main, R.id.tv_startTime));

		App.tap(main, R.id.tv_endAddr);
		Startposition2Activity pos = App.follow(main, Startposition2Activity.class);
		ListView lv = (ListView) pos.findViewById(R.id.lv_gps);
		App.until("routes", () -> lv.getAdapter().getCount() > 0);
		View row = null;
		// Keeps the last row ending in 成都; if no row matches, row stays null and the next line
		// throws.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (((TextView) v.findViewById(R.id.tv_end)).getText().toString().equals("成都")) {
				row = v;
			}
		}
		assertEquals("80元/人", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		row.findViewById(R.id.tv_aboutRoute).performClick();
		App.until("related routes", () -> App.dialog() instanceof AlertDialog && "相关线路".equals(String.valueOf(shadowOf((AlertDialog) App.dialog()).getTitle())));
		ListView about = listIn(App.dialog().getWindow().getDecorView());
		assertEquals("宜宾", ((TextView) about.getAdapter().getView(0, null, about).findViewById(R.id.tv_end)).getText().toString());
		App.dialog().dismiss();

		row.findViewById(R.id.iv_detail).performClick();
		Dialog seats = App.dialog();
		// Three taps raise the count from 1 to 4; the fourth is refused at the route's cap of 4.
		// Two taps down then give 2 seats, and 2 × 80 = 160.0.
		for (int i = 0; i < 4; i++) {// 1 -> 4, then the cap
			slowTap(seats.findViewById(R.id.btn_add));
		}
		assertEquals("此线路最多为：4人", ShadowToast.getTextOfLatestToast());
		slowTap(seats.findViewById(R.id.btn_reduce));
		slowTap(seats.findViewById(R.id.btn_reduce));
		assertEquals("160.0", ((TextView) seats.findViewById(R.id.tv_price)).getText().toString());
		seats.findViewById(R.id.btn_ok).performClick();
		App.until("route chosen", () -> pos.isFinishing());
		// The result is delivered to the main screen by hand with request code 4, as Robolectric
		// does not pass results between activities it builds.
		routeRequest = pos.getIntent();
		routeResult = shadowOf(pos).getResultIntent();
		shadowOf(main).receiveResult(routeRequest, 4, routeResult);
		App.until("route shown", () -> App.text(main, R.id.tv_showCharge).equals("2人，共160.0元"));
		assertEquals("成都", App.text(main, R.id.tv_endAddr));

		App.tap(main, R.id.btn_call);
		App.press(App.dialog("你已成功预定专线拼车"), AlertDialog.BUTTON_POSITIVE);
		MyShunfengcheInfo info = App.follow(main, MyShunfengcheInfo.class);
		App.until("booking shown", () -> App.text(info, R.id.tv_people).equals("2人"));
		assertEquals("成都", App.text(info, R.id.tv_end));
		Order_AccessBean order = (Order_AccessBean) info.getIntent().getSerializableExtra("order");
		// The booking stores its time in seconds, so the chosen time in milliseconds is divided by
		// 1000.
		assertEquals(String.valueOf(CommenUtils.getChuoByTime(time) / 1000), order.getY_time());
		return order;
	}

	/** Robolectric only records startService: creates and starts the service the app asked for. */
	static <T extends Service> ServiceController<T> started(Class<T> cls) {
		// Drains every recorded start of any service and keeps the last one that matches cls; the
		// others are used up too.
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			found = cls.getName().equals(i.getComponent().getClassName()) ? i : found;
		}
		assertNotNull(cls.getSimpleName() + " started", found);
		// Creates the service, then starts it with flags 0 and start id 1.
		return Robolectric.buildService(cls, found).create().startCommand(0, 1);
	}

	/**
	 * Depth-first search that returns the first ListView under v, or null if there is none.
	 */
	private static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	static void slowTap(View v) {
		try {
			// Spaces clicks more than half a second apart so the app's fast-double-click check
			// does not drop them; the main looper is then idled so the click's posted work runs.
			Thread.sleep(520);// CommenUtils.isFastDoubleClick
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seat count cleared in the seats dialog, then plus tapped: told the least, nothing breaks. */
	@Test
	public void clearedSeatCountThenPlus() {
		App.login("13800000001", "123456");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		// The route screen takes its time as a string of seconds: tomorrow at 10 o'clock, with the
		// current minutes and seconds.
		Intent intent = new Intent().putExtra("nowcity", "宜宾").putExtra("time", day.getTimeInMillis() / 1000 + "");
		Startposition2Activity pos = Robolectric.buildActivity(Startposition2Activity.class, intent).setup().get();
		ListView lv = (ListView) pos.findViewById(R.id.lv_gps);
		App.until("routes", () -> lv.getAdapter().getCount() > 0);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_detail).performClick();
		Dialog seats = App.dialog();
		((TextView) seats.findViewById(R.id.et_num)).setText("");
		slowTap(seats.findViewById(R.id.btn_add));
		assertEquals("最少为1人", ShadowToast.getTextOfLatestToast());
	}

	/** Two bookings left ten minutes without a driver: he is asked about one, then the other. */
	@Test
	public void twoOverdueBookingsAskedInTurn() throws Exception {
		// Built directly, with no start intent from the app; each addOrder broadcast then adds one
		// watched booking.
		service = Robolectric.buildService(IsJieDanService.class).create().startCommand(0, 1);
		for (String end : new String[] { "成都", "乐山" }) {
			Intent add = new Intent("com.cylaria.service.addOrder");
			add.putExtra("start", "宜宾");
			add.putExtra("end", end);
			RuntimeEnvironment.getApplication().sendBroadcast(add);
		}
		// Idling delivers both broadcasts, so times holds two entries before both are made eleven
		// minutes old.
		shadowOf(Looper.getMainLooper()).idle();
		List<Long> times = ReflectionHelpers.getField(service.get(), "times");
		times.set(0, times.get(0) - 11 * 60 * 1000L);
		times.set(1, times.get(1) - 11 * 60 * 1000L);
		App.dialog("宜宾-成都");
		// A real 1.5 s pause lets the service check again; even with both bookings overdue, only
		// one question may be showing.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		int asked = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			asked += d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("司机暂时还没有到达") ? 1 : 0;
		}
		assertEquals(1, asked);
		App.press(App.dialog("宜宾-成都"), AlertDialog.BUTTON_POSITIVE);
		App.press(App.dialog("宜宾-乐山"), AlertDialog.BUTTON_POSITIVE);
		// Answering each question removes its booking from the watch, so the list ends empty.
		assertTrue(times.isEmpty());
	}
}
