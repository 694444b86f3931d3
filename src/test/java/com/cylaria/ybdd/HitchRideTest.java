/*
 * Tests the hitch-ride flows. A driver publishes a ride, a rider searches and books seats, and the
 * driver accepts, then cancels or finishes. The class also holds static helpers used by
 * `CoachTest`: `driverHome`, `toast`, `newest` and `pause`. `newest` reads the latest order or
 * booking straight from `Backend.store()`. Several tests post rides through the raw order API
 * while a list is already open, so only a later search refetch can show them. Such rides check
 * that a tapped row still opens its own driver and that a default seat count books one seat.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.DriverMainActivity;
import com.cylaria.ybdd.activities.FabuShunfengChe;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyFabu;
import com.cylaria.ybdd.activities.MyFabu_Show;
import com.cylaria.ybdd.activities.ShunfengOrder;
import com.cylaria.ybdd.activities.StartpositionActivity;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class HitchRideTest {
	/**
	 * Driver and rider accounts, each logged in with password 123456.
	 */
	static final String DRIVER = "13900000004", RIDER = "13800000001";

	@Before
	public void setUp() {
		App.backend();
		MyContant.customerBean = null;
	}

	/** Logs in, opens the rider home and goes to the driver side by the driver icon. */
	static DriverMainActivity driverHome(String phone) {
		App.login(phone, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.iv_driver);
		return App.follow(main, DriverMainActivity.class);
	}

	/** Lets 0.6 s of real time pass: the app drops a tap that comes within 0.5 s of the last (CommenUtils.isFastDoubleClick). */
	static void pause() {
		long t = System.currentTimeMillis() + 600;
		App.until("0.6 s", () -> System.currentTimeMillis() > t);
	}

	static void toast(String text) {
		// Unlike `DriverHomeTest.toast`, it does not reset afterwards, so an identical earlier
		// toast would satisfy a later wait.
		App.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the driver's rides and the newest one. */
	static MyFabu_Show newestRide(DriverMainActivity home, String seats) {
		App.tap(home, R.id.btn_my);
		MyFabu my = App.follow(home, MyFabu.class);
		ListView lv = (ListView) my.findViewById(R.id.lv_show);
		// Waits until the first row shows the expected seat text, e.g. "座位：2/3". This way the list
		// reflects the latest booking before row 0 is opened.
		App.until("rides", () -> lv.getAdapter().getCount() > 0 && App.screen(lv.getAdapter().getView(0, null, lv)).contains(seats));
		lv.performItemClick(null, 0, 0);
		return App.follow(my, MyFabu_Show.class);
	}

	static JSONObject newest(boolean booking) {
		JSONObject last = null;
		// Walks ids upward from 1 and returns the record before the first missing one (ids 1–7 →
		// 7). It assumes ids are contiguous and returns null when id 1 is absent.
		for (int id = 1;; id++) {
			JSONObject o = booking ? backend.Backend.store().booking(id) : backend.Backend.store().order(id);
			if (o == null) {
				return last;
			}
			last = o;
		}
	}

	@Test
	public void driverPublishesRiderBooksTwoSeatsDriverAcceptsAndFinishes() {
		// 司机发布：起点取当前位置，终点从地点选择，明天 9:30，3 座 40 元
		DriverMainActivity home = driverHome(DRIVER);
		App.tap(home, R.id.btn_fabu);
		FabuShunfengChe fabu = App.follow(home, FabuShunfengChe.class);
		App.tap(fabu, R.id.btn_getAddr);
		// The start is filled from the current position, so it must name the road there.
		String start = App.text(fabu, R.id.tv_start);
		assertTrue(start, start.contains("人民路"));
		App.tap(fabu, R.id.tv_end);
		StartpositionActivity picker = App.follow(fabu, StartpositionActivity.class);
		App.type(picker, R.id.et_startPosition, "机场");
		App.until("places", () -> ((ListView) picker.findViewById(R.id.lv_gps)).getCount() == 1);
		((ListView) picker.findViewById(R.id.lv_gps)).performItemClick(null, 0, 0);
		// The picker's result code and intent are passed to the publish screen by hand, since the
		// two activities were built separately.
		shadowOf(fabu).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("宜宾机场", App.text(fabu, R.id.tv_end));
		LocalDate day = LocalDate.now().plusDays(1);
		App.tap(fabu, R.id.tv_date);
		DatePickerDialog date = (DatePickerDialog) App.dialog();
		// DatePicker months are zero-based.
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		App.press(date, AlertDialog.BUTTON_POSITIVE);
		App.tap(fabu, R.id.tv_time);
		TimePickerDialog time = (TimePickerDialog) App.dialog();
		time.updateTime(9, 30);
		App.press(time, AlertDialog.BUTTON_POSITIVE);
		App.type(fabu, R.id.et_people_count, "3");
		App.type(fabu, R.id.et_price, "40");
		App.type(fabu, R.id.et_mark, "不抽烟");
		App.tap(fabu, R.id.btn_ok);
		toast("发布成功!");
		JSONObject ride = newest(false);
		assertEquals("宜宾机场", ride.getString("destination"));
		// `appoint_time` is stored in seconds and is converted to milliseconds before formatting
		// in the default time zone.
		assertEquals(day + " 09:30", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(ride.getLongValue("appoint_time") * 1000));
		// Hitch rides are stored with `ctype` 3.
		assertEquals("3", ride.getString("ctype"));

		// 乘客按起点终点搜索，选这趟车，座位数不超过剩余座位，拨打司机电话，订两座
		App.login(RIDER, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.tv_shunfenche);
		ListView list = (ListView) main.findViewById(R.id.lv_sf);
		App.until("rides", () -> list.getAdapter().getCount() > 0);
		App.type(main, R.id.shunfeng_start, start);
		App.type(main, R.id.shunfeng_end, "机场");
		// Waits out the 0.5 s double-click guard so the search tap is not dropped.
		pause();
		App.tap(main, R.id.btn_search);
		toast("搜索完成");
		// The new ride is expected as the last row.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		ShunfengOrder order = App.follow(main, ShunfengOrder.class);
		assertEquals("赵师傅", App.text(order, R.id.sfsj_user));
		assertEquals("1", App.text(order, R.id.iv_num));
		App.tap(order, R.id.iv_jia);
		App.tap(order, R.id.iv_jia);
		// Seats go 1 → 2 → 3, and the third tap would make 4 of the 3 seats, so it is refused with
		// a toast.
		App.tap(order, R.id.iv_jia);
		assertEquals("超过剩余座位！", ShadowToast.getTextOfLatestToast());
		App.tap(order, R.id.iv_jian);
		assertEquals("2", App.text(order, R.id.iv_num));
		// One minus leaves 2 seats, and 2 × 40 = 80.0.
		assertEquals("80.0", App.text(order, R.id.shunfeng_price));
		App.tap(order, R.id.iv_dianhua);
		Intent dial = shadowOf(order).getNextStartedActivity();
		assertEquals("tel:" + DRIVER, dial.getData().toString());
		pause();
		App.tap(order, R.id.btn_shunfeng_order);
		// The booking screen finishing is the signal that the booking was sent.
		App.until("booking", () -> order.isFinishing());
		// The remaining seat count is stored as a string: 3 − 2 = 1.
		assertEquals("1", ride.getString("sheng_num"));
		JSONObject booking = newest(true);
		assertEquals(ride.getIntValue("id"), booking.getIntValue("order_id"));
		assertEquals(2, booking.getIntValue("num"));

		// 司机接单；乘客未付款时不能完成
		home = driverHome(DRIVER);
		MyFabu_Show show = newestRide(home, "座位：2/3");
		assertTrue(App.screen(show.getWindow().getDecorView()).contains("小明"));
		pause();
		App.tap(show, R.id.btn_jiedan);
		toast("接单成功!");
		// Accepting moves the booking to status 5; finishing stays blocked until it is paid.
		assertEquals(5, booking.getIntValue("status"));
		pause();
		App.tap(show, R.id.btn_cancleOrfinish);
		assertEquals("还有乘客未付款!请通知乘客付款!", ShadowToast.getTextOfLatestToast());

		// 乘客经第三方支付付款后，司机完成行程
		booking.put("status", 3);
		show = newestRide(home, "座位：2/3");
		assertEquals("乘客已送达 完成订单", App.text(show, R.id.btn_cancleOrfinish));
		pause();
		App.tap(show, R.id.btn_cancleOrfinish);
		toast("订单已完成");
		// The finished ride is marked status 4.
		assertEquals("4", ride.getString("status"));
	}

	/** A ride published while the list is open: the search refetches; the tapped ride keeps its own driver, and booking untouched sends the one seat shown. */
	@Test
	public void searchedRideKeepsItsDriverAndUntouchedCountBooksOneSeat() {
		App.login("13900000001", "123456");
		// Driver 1's token is used to post a ride after the rider's list has loaded.
		String token = MyContant.customerBean.getAccess_token();
		App.login(RIDER, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.tv_shunfenche);
		ListView list = (ListView) main.findViewById(R.id.lv_sf);
		App.until("rides", () -> list.getAdapter().getCount() > 0);
		// The reply's `data` holds the new ride id, later matched against the booking.
		String json = HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Order/add", "access_token:" + token, "driver_id:1",
				"origin:宜宾站", "destination:南岸万象广场", "number:2", "cost:20", "ctype:3", "appoint_time:" + (System.currentTimeMillis() / 1000 + 86400));
		App.type(main, R.id.shunfeng_start, "宜宾站");
		App.type(main, R.id.shunfeng_end, "万象广场");
		App.tap(main, R.id.btn_search);
		toast("搜索完成");
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		ShunfengOrder order = App.follow(main, ShunfengOrder.class);
		// The row's driver must be the one who posted it, not whichever driver was at that
		// position before the refetch.
		assertEquals("张师傅", App.text(order, R.id.sfsj_user));
		pause();
		App.tap(order, R.id.btn_shunfeng_order);
		App.until("booking", () -> order.isFinishing());
		JSONObject booking = newest(true);
		assertEquals(JSONObject.parseObject(json).getIntValue("data"), booking.getIntValue("order_id"));
		// Booking without touching the count sends the 1 seat shown.
		assertEquals(1, booking.getIntValue("num"));
	}

	@Test
	public void driverCancelsRideWithoutBookings() {
		DriverMainActivity home = driverHome(DRIVER);
		HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Order/add", "access_token:" + MyContant.customerBean.getAccess_token(),
				"driver_id:" + MyContant.customerBean.getC_id(), "origin:宜宾站", "destination:宜宾机场", "number:2", "cost:30", "ctype:3", "appoint_time:" + (System.currentTimeMillis() / 1000 + 86400));
		MyFabu_Show show = newestRide(home, "座位：0/2");
		pause();
		App.tap(show, R.id.btn_cancleOrfinish);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("订单已取消");
		// Cancelling sets the ride's stored status to "0".
		assertEquals("0", newest(false).getString("status"));
	}

	/** A ride whose driver has no car listed comes before another: the other row still opens its own driver; a refetch that the server refuses (logged in elsewhere) empties the list. */
	@Test
	public void carlessRideKeepsRowsAlignedAndRefusedRefetchEmptiesTheList() {
		App.login("13900000001", "123456");
		String token = MyContant.customerBean.getAccess_token();
		// Driver 999 has no car listed; its ride is posted first so it precedes driver 1's.
		for (String driver : new String[] { "999", "1" }) {
			HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Order/add", "access_token:" + token, "driver_id:" + driver,
					"origin:宜宾站", "destination:宜宾机场", "number:2", "cost:20", "ctype:3", "appoint_time:" + (System.currentTimeMillis() / 1000 + 86400));
		}
		App.login(RIDER, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.tv_shunfenche);
		ListView list = (ListView) main.findViewById(R.id.lv_sf);
		App.until("rides", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		// The last row, driver 1's ride, must open driver 1 even with the carless ride ahead of
		// it.
		assertEquals("张师傅", App.text(App.follow(main, ShunfengOrder.class), R.id.sfsj_user));
		// Logs the rider in again outside the app; the test expects the server to refuse the app's
		// next request.
		HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Public/login", "nickname:" + RIDER, "password:123456");
		pause();
		App.tap(main, R.id.btn_search);
		toast("暂时没有数据哦");
		// The refused search must leave the list empty.
		assertEquals(0, list.getAdapter().getCount());
	}
}
