/*
 * Drives MainActivity's map tabs under Robolectric. Most tests open a tab, pick a start and an end
 * place through StartpositionActivity, place an order with the call button, and cancel it from the
 * dialog. They then place another order, which a driver account accepts by posting an order
 * update. call reads the newest order out of Backend.store() and checks it against the screen, and
 * cancel and accept move that order's status. quote recomputes the fare a tab should show, using
 * GetDistance and GetCharge. KuaicheMapFragment.isFinish and the LocationClient position are
 * static, so setUp and tearDown reset both around every test.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.StartpositionActivity;
import com.cylaria.ybdd.domain.DisAndTimeBean;
import com.cylaria.ybdd.fragment.KuaicheMapFragment;
import com.cylaria.ybdd.utils.GetCharge;
import com.cylaria.ybdd.utils.GetDistance;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.example.testbase.LetterSortActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Booking an express car, a taxi or a designated driver from the map tabs of the main screen. */
@RunWith(AppRunner.class)
public class MapRideTest {
	/**
	 * Base of every request here; a route such as Public/register or Order/update is appended
	 * after s=/Api/.
	 */
	private static final String API = "https://server.example/index.php?s=/Api/";

	@Before
	public void setUp() {
		App.backend();
		// False lets the fragment's loop run for this test; tearDown sets it back to true.
		KuaicheMapFragment.isFinish = false;
		// open waits for the pin's address to read 人民公园, so this point must come back as that
		// name.
		LocationClient.setPosition(28.7745, 104.6270);// 人民公园
		// For a non-negative nanoTime the remainder is below 100000000, so adding 100000000 gives
		// nine digits. For example, a remainder of 23456789 becomes 123456789, which makes the
		// mobile 136123456789, so each run registers a new rider.
		String mobile = "136" + (System.nanoTime() % 100000000L + 100000000L);
		HttpUtils_2.postRequest(API + "Public/register", "mobile:" + mobile, "password:123456", "nickname:乘客");
		// Logs in with the same password just registered, so customerBean holds this rider's token
		// for quote and for the clean-up update in accept.
		App.login(mobile, "123456");
	}

	@After
	public void tearDown() {
		KuaicheMapFragment.isFinish = true;// 停止刷新接单司机位置的线程
		// accept moves the position to where the driver is; this puts it back for the next test.
		LocationClient.setPosition(28.7745, 104.6270);
	}

	@Test
	public void kuaicheCallCancelledTimedOutThenAccepted() {
		MainActivity main = open(R.id.tv_kuaiche);
		pick(main, R.id.tv_startAddr, null, "宜宾站");
		pick(main, R.id.tv_endAddr, "成都", "成都东站");
		cancel(call(main, "1"));
		JSONObject late = call(main, "1");
		// Five minutes of main-looper time pass while the second order waits with no driver. This
		// should end the wait and make the app drop the order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		App.until("timed out", () -> "0".equals(late.getString("status")));
		assertEquals("附近没有司机接单", ShadowToast.getTextOfLatestToast());
		// The third order is accepted by driver phone 13900000001 with car id 1, and the card text
		// and brand are checked on screen.
		accept(main, call(main, "1"), "13900000001", 1, "张师傅-川Q12345", "大众朗逸");
	}

	@Test
	public void chuzucheCallCancelledThenAccepted() {
		MainActivity main = open(R.id.tv_chuzuche);
		pick(main, R.id.tv_startAddr, null, "宜宾站");
		pick(main, R.id.tv_endAddr, null, "宜宾机场");
		cancel(call(main, "2"));
		// After a cancel the fare panel ll_ok is hidden, so the end point is picked again to bring
		// the fare back before the next call.
		assertEquals(View.GONE, main.findViewById(R.id.ll_ok).getVisibility());
		pick(main, R.id.tv_endAddr, null, "宜宾机场");
		// 挪动地图上的针：按出租车的价格重新估价
		LatLng school = new LatLng(28.7942, 104.5878);// 宜宾职业技术学院
		map(main).setMapStatus(MapStatusUpdateFactory.newLatLng(school));
		// The second point is the end position this quote uses; the resulting string must match
		// tv_showCharge exactly, including the 约 and 元 around it.
		String fare = quote(main, 2, school, new LatLng(28.8568, 104.5262));
		App.until("re-estimate " + fare, () -> App.text(main, R.id.tv_showCharge).equals(fare));
		// Moving the map also rewrites the start field with the address under the new centre.
		assertEquals("宜宾职业技术学院", App.text(main, R.id.tv_startAddr));
		// A null card skips the driver-card checks; car id 2 instead gets the named-driver toast
		// check in accept.
		accept(main, call(main, "2"), "13900000002", 2, null, null);
	}

	@Test
	public void daijiaCallCancelledThenAccepted() {
		MainActivity main = open(R.id.tv_daijia);
		pick(main, R.id.tv_startAddr, null, "宜宾站");
		pick(main, R.id.tv_endAddr, null, "南岸万象广场");
		cancel(call(main, "5"));
		JSONObject o = call(main, "5");
		// 代驾按代驾的价格估价
		assertEquals(quote(main, 5, new LatLng(28.7736, 104.6180), new LatLng(28.7608, 104.6395)), "约" + o.getString("cost") + "元");
		accept(main, o, "13900000003", 3, "王师傅-川Q0D001", "代驾电动车");
	}

	/** The main screen on a map tab: the pin's address from the device's position, the cars near it. */
	private static MainActivity open(int tab) {
		// setup() takes the activity through create, start and resume before the tab is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, tab);
		App.until("address under the pin", () -> App.text(main, R.id.tv_startAddr).equals("人民公园"));
		// Waits for at least two overlays on the map, which the test takes as nearby cars having
		// been drawn.
		App.until("cars nearby", () -> map(main).getOverlays().size() > 1);
		return main;
	}

	private static BaiduMap map(MainActivity main) {
		return ((MapView) main.findViewById(R.id.bmapView)).getMap();
	}

	/** Picks a place in StartpositionActivity, after switching its city in LetterSortActivity if city is given. */
	private static void pick(MainActivity main, int field, String city, String place) {
		App.tap(main, field);
		// App.follow takes the StartpositionActivity that the tap started.
		StartpositionActivity search = App.follow(main, StartpositionActivity.class);
		if (city != null) {
			App.tap(search, R.id.tv_selectCity);
			LetterSortActivity cities = App.follow(search, LetterSortActivity.class);
			// The city is typed into the search field, and the first result row (position 0) is
			// clicked.
			App.type(cities, R.id.et_msg_search, city);
			((ListView) cities.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
			// Returns from the city list to the search screen, whose city label must now show the
			// chosen city.
			App.back(search, cities);
			assertEquals(city, App.text(search, R.id.tv_selectCity));
		}
		ListView list = search.findViewById(R.id.lv_gps);
		// The place list fills asynchronously, so the test waits until row finds the name. It then
		// looks the index up again for the click in case the list changed.
		App.until(place + " listed", () -> row(list, place) >= 0);
		list.performItemClick(null, row(list, place), 0);
		App.back(main, search);
		assertEquals(place, App.text(main, field));
	}

	private static int row(ListView list, String name) {
		// A null adapter ends the loop at once and returns -1, so the caller's wait keeps polling
		// until results arrive. Each row is inflated with getView, and its tv_bigText is compared
		// with name.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.contentEquals(((TextView) v.findViewById(R.id.tv_bigText)).getText())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps 呼叫 once the fare shows; gives the new order once the app holds its id. */
	private static JSONObject call(MainActivity main, String ctype) {
		// The fare must read as 约, a number with optional decimals, then 元 (for example 约12.5元)
		// before the call button is used.
		App.until("fare", () -> main.findViewById(R.id.ll_ok).getVisibility() == View.VISIBLE
				&& App.text(main, R.id.tv_showCharge).matches("约\\d+(\\.\\d+)?元"));
		// The order count is read before the tap so the check below can prove exactly one order
		// was added.
		List<JSONObject> before = Backend.store().orders();
		App.tap(main, R.id.btn_call);
		assertTrue(App.dialog().isShowing());
		App.until("order sent", () -> "正在派单，请稍候".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> after = Backend.store().orders();
		// The newest order is taken as the last in the list. The count must grow by exactly one,
		// so an order added at the same time by anything else would fail the test.
		JSONObject o = after.get(after.size() - 1);
		assertEquals(before.size() + 1, after.size());
		assertEquals(ctype, o.getString("ctype"));
		assertEquals(App.text(main, R.id.tv_endAddr), o.getString("destination"));
		// Stripping 约 and 元 from the shown fare, for example 约12.5元 to 12.5, must give the stored
		// cost string.
		assertEquals(App.text(main, R.id.tv_showCharge).replaceAll("[约元]", ""), o.getString("cost"));
		return o;
	}

	private static void cancel(JSONObject o) {
		// btn_cancle is looked up in the dialog that call left showing.
		App.dialog().findViewById(R.id.btn_cancle).performClick();
		// Status "0" in the stored order is what marks it cancelled here.
		App.until("cancelled", () -> "0".equals(o.getString("status")));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
	}

	/** A driver, on duty with his trace running, takes the order as the driver app does; the rider sees him and where he is. */
	private static void accept(MainActivity main, JSONObject o, String phone, int cid, String card, String brand) {
		LBSTraceClient traces = new LBSTraceClient(main);
		// The trace entity name is the car's stored name and its id joined by an underscore.
		Trace trace = new Trace(main, 0, Backend.store().car(cid).getString("name") + "_" + cid, 2);
		// Both callbacks are left empty; the test never waits on the trace starting.
		traces.startTrace(trace, new OnStartTraceListener() {
			public void onTraceCallback(int code, String message) {
			}

			public void onTracePushCallback(byte type, String message) {
			}
		});
		// The driver logs in with the phone in the nickname field; the token is read from
		// data.access_token of the response.
		String token = JSONObject.parseObject(HttpUtils_2.postRequest(API + "Public/login", "nickname:" + phone, "password:123456"))
				.getJSONObject("data").getString("access_token");
		// Status 2 together with driver_id attaches car cid to the order, as the driver app does.
		HttpUtils_2.postRequest(API + "Order/update", "access_token:" + token, "id:" + o.getString("id"), "driver_id:" + cid, "status:2");
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		App.until("accepted", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("司机已接单"));
		if (cid == 2) {// 出租车页的提示带上接单司机的名字
			assertEquals("李师傅司机已接单", ShadowToast.getTextOfLatestToast());
		}
		// A null card means no driver card is expected, as in the chuzuche test.
		if (card != null) {
			App.until("driver's card", () -> main.findViewById(R.id.ll_driver_info).getVisibility() == View.VISIBLE);
			assertEquals(card, App.text(main, R.id.tv_sjname));
			assertEquals(brand, App.text(main, R.id.iv_carname));
			// While the driver card shows, the bottom panel must be hidden.
			assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
			LocationClient.setPosition(28.7790, 104.6200);// 司机开过来
			// markerAt compares coordinates with ==, so a marker must sit at exactly this
			// position.
			App.until("driver on the map", () -> markerAt(map(main), 28.7790, 104.6200));
		}
		traces.stopTrace(trace, new OnStopTraceListener() {
			public void onStopTraceSuccess() {
			}

			public void onStopTraceFailed(int code, String message) {
			}
		});
		// 不给司机留下未完成的订单
		HttpUtils_2.postRequest(API + "Order/update", "access_token:" + MyContant.customerBean.getAccess_token(), "id:" + o.getString("id"), "status:0");
	}

	/** The fare that the prices of car type ctype give for the road from one point to another, as the map tabs show it. */
	private static String quote(MainActivity main, int ctype, LatLng from, LatLng to) {
		// Distance and time come from GetDistance for the two points, in the units it returns.
		DisAndTimeBean road = GetDistance.getDistance(main, from, to);
		// The distance is divided by 1000.0 before the charge request, so 12345 becomes 12.345.
		// The city is fixed to 宜宾.
		String json = GetCharge.getCharge(MyContant.customerBean.getAccess_token(), "宜宾", road.getDistance() / 1000.0, ctype, road.getTime());
		// The data field of the charge reply is wrapped as 约…元, the way the tab prints a fare.
		return "约" + JSONObject.parseObject(json).getString("data") + "元";
	}

	private static boolean markerAt(BaiduMap map, double lat, double lng) {
		for (Overlay o : map.getOverlays()) {
			// Only Marker overlays with a non-null position count, and both coordinates must match
			// exactly.
			if (o instanceof Marker && ((Marker) o).getPosition() != null && ((Marker) o).getPosition().latitude == lat
					&& ((Marker) o).getPosition().longitude == lng) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void daijiaPickedTimeSentAndOldTimeoutIgnored() throws InterruptedException {
		MainActivity main = open(R.id.tv_daijia);
		pick(main, R.id.tv_endAddr, null, "南岸万象广场");
		App.tap(main, R.id.ll_setTime);
		TimePickerDialog picker = (TimePickerDialog) App.dialog();
		// Sets 09:05 on the picker; the positive button then applies it, and idle runs the work
		// that posts to the main looper.
		picker.updateTime(9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		cancel(call(main, "5"));
		// The cancel time is kept so the looper can later be moved to just when that order's
		// five-minute countdown would end.
		long cancelled = SystemClock.uptimeMillis();
		JSONObject o = call(main, "5");
		// appoint_time is today's date as yyyyMMdd followed by 090500, which is the picked 09:05
		// with zero seconds.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "090500", o.getString("appoint_time"));
		Thread.sleep(300);// 轮询线程拿到新订单号
		// 已取消的那一单的五分钟倒计时不关掉新的一单
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(cancelled + 5 * 60 * 1000 - SystemClock.uptimeMillis()));
		// The new order's dialog must still be open after the old countdown expires.
		assertTrue(App.dialog().isShowing());
		// Cancelling the new order leaves no open order behind for the rider.
		cancel(o);
	}
}
