/*
 * Runs one express-car trip across rider and driver, placing the rider's request over HTTP and
 * stepping the driver through the real screens. The driver's GPS position comes from
 * `LocationClient.setPosition`, moved from the pickup to the drop-off to make the trip. The order
 * service is started by hand, since Robolectric only records started services. Midway the driver
 * home is rebuilt from scratch to check that the unfinished trip resumes. Each step is checked
 * both on screen and in the order record and rider messages held by `Backend.store()`.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.cylaria.ybdd.activities.BNDemoGuideActivity;
import com.cylaria.ybdd.activities.DriverMainActivity;
import com.cylaria.ybdd.activities.KuaicheActivity;
import com.cylaria.ybdd.activities.KuaicheJieDaoKeActivity;
import com.cylaria.ybdd.activities.KuaicheSendActivity;
import com.cylaria.ybdd.activities.KuaichepayActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.service.GetKuaiCheOrderService;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

/** An express-car driver's trip: on duty, an order offered and taken, the rider picked up, carried and charged. */
@RunWith(AppRunner.class)
public class DriverTripTest {
	/**
	 * Base of the server API; the app's HTTP client routes these requests to the test backend,
	 * whose store the assertions read.
	 */
	private static final String API = "https://api.ridehail.example/index.php?s=/Api/";

	@Before
	public void setUp() {
		App.backend();
		MyContant.isJieDan = false;
		// `activityList` is static and would otherwise hold trip screens from an earlier test.
		KuaicheActivity.activityList.clear();
		// Mounted external storage is reported during the trip.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocationClient.setPosition(28.8585, 105.4330);// 泸州汽车客运站：离别的测试在宜宾下的单很远
	}

	@After
	public void tearDown() {
		// Puts the position back so later tests run from the location they expect.
		LocationClient.setPosition(28.7745, 104.6270);
	}

	@Test
	public void driverTakesCarriesAndChargesARider() {
		// 乘客在快车页叫车（经由后台替身）
		String rider = "135" + (System.nanoTime() % 100000000L + 100000000L);
		HttpUtils_2.postRequest(API + "Public/register", "mobile:" + rider, "password:123456", "nickname:乘客");
		// The login takes the phone number in the nickname field; `data()` unwraps the uid and
		// access token.
		JSONObject me = data(HttpUtils_2.postRequest(API + "Public/login", "nickname:" + rider, "password:123456", "client_id:c" + rider));
		int riderId = me.getIntValue("uid");
		// `Order/add` returns the new order id as the `data` string. `ctype` 1 is the express-car
		// type, and the pickup coordinates match the position set in `setUp`.
		int id = Integer.parseInt(JSONObject.parseObject(HttpUtils_2.postRequest(API + "Order/add", "access_token:" + me.getString("access_token"),
				"origin:泸州汽车客运站", "destination:泸州市人民广场", "customer_current_longitude:105.4330", "customer_current_latitude:28.8585",
				"finish_current_longitude:105.4410", "finish_current_latitude:28.8720", "number:1", "cost:8", "ctype:1", "telnumber:" + rider))
				.getString("data"));
		// This is the live store record, so later assertions see status and cost as the app
		// changes them.
		JSONObject o = Backend.store().order(id);

		// 司机出车
		App.login("13900000001", "123456");
		for (JSONObject old : Backend.store().orders()) {// 别的测试留给这辆车的进行中订单
			if ("1".equals(old.getString("driver_id")) && "2".equals(old.getString("status")) && old.getIntValue("id") != id) {
				// Status 0 takes the order out of progress; this test's own order is skipped by
				// the id check.
				HttpUtils_2.postRequest(API + "Order/update", "access_token:" + MyContant.customerBean.getAccess_token(), "id:" + old.getString("id"), "status:0");
			}
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.iv_driver);
		DriverMainActivity home = App.follow(main, DriverMainActivity.class);
		Intent service;
		// The empty loop consumes started-service intents in order until it reaches the order
		// service's intent.
		while (!(service = shadowOf(home).getNextStartedService()).getComponent().getClassName().equals(GetKuaiCheOrderService.class.getName())) {
		}
		// The service is created and started by hand (flags 0, start id 1) so it can poll and
		// deliver offers.
		Robolectric.buildService(GetKuaiCheOrderService.class, service).create().startCommand(0, 1);
		// Going on duty waits until the map has a location for the driver.
		App.until("driver located", () -> ((MapView) home.findViewById(R.id.bmapView)).getMap().getLocationData() != null);
		assertEquals("出车", App.text(home, R.id.dr_model));
		App.tap(home, R.id.ll_chucar);
		assertEquals("接单中", App.text(home, R.id.dr_model));

		// 90秒的抢单框，抢单
		App.until("order offered", () -> App.dialog() != null && App.dialog().findViewById(R.id.tv_origin) != null
				&& "泸州汽车客运站".contentEquals(((TextView) App.dialog().findViewById(R.id.tv_origin)).getText()));
		App.dialog().findViewById(R.id.btn_querendingdan).performClick();
		KuaicheActivity order = App.follow(home, KuaicheActivity.class);
		assertEquals("2", o.getString("status"));
		// Accepting marks the order in progress (status 2) and assigns it to driver 1.
		assertEquals("1", o.getString("driver_id"));
		assertEquals(rider, App.text(order, R.id.ck_tel));
		App.tap(order, R.id.iv_dianhua);
		Intent dial = shadowOf(order).getNextStartedActivity();
		// ACTION_CALL places the call directly instead of opening the dialer.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + rider, dial.getDataString());
		App.tap(order, R.id.iv_daohang);
		App.until("navigation", () -> shadowOf(order).peekNextStartedActivity() != null);
		ActivityController<BNDemoGuideActivity> navi = Robolectric.buildActivity(BNDemoGuideActivity.class,
				shadowOf(order).getNextStartedActivity()).setup();
		assertTrue(App.screen(navi.get().getWindow().getDecorView()).startsWith("正在导航"));
		// The navigation screen is only checked for its banner, then destroyed.
		navi.destroy();

		// 到达上车点接客，接到乘客
		App.tap(order, R.id.kc_jieke);
		App.until("rider told the driver is there", () -> told(riderId, "司机已到达约定地点"));
		KuaicheJieDaoKeActivity pickUp = App.follow(order, KuaicheJieDaoKeActivity.class);
		App.tap(pickUp, R.id.kc_jieke);
		App.until("rider told he is aboard", () -> told(riderId, "司机已接到乘客"));
		assertEquals(KuaicheSendActivity.class.getName(), shadowOf(pickUp).getNextStartedActivity().getComponent().getClassName());

		// 司机端重新启动（进程重建）：未完成的订单从保存的状态接着送
		MyContant.isJieDan = false;
		DriverMainActivity again = Robolectric.buildActivity(DriverMainActivity.class).setup().get();
		App.press(App.dialog("你还有未完成的订单"), AlertDialog.BUTTON_POSITIVE);
		KuaicheSendActivity send = App.follow(again, KuaicheSendActivity.class);
		LocationClient.setPosition(28.8720, 105.4410);// 开到泸州市人民广场
		long start = SystemClock.uptimeMillis();
		// The position stays at the destination for at least 6 s of uptime, so the track covers
		// the distance before arrival.
		App.until("trip driven", () -> SystemClock.uptimeMillis() > start + 6000);
		App.tap(send, R.id.kc_jieke);
		App.until("rider told the trip is over", () -> told(riderId, "已到达目的地"));

		// 收费：轨迹里程计价，加1元高速费
		KuaichepayActivity pay = App.follow(send, KuaichepayActivity.class);
		assertEquals("泸州市人民广场", App.text(pay, R.id.kcsj_end));
		float fare = Float.parseFloat(App.text(pay, R.id.kuaiche_pay));
		assertEquals(8.0, fare, 0.3);// 快车价：起步价8元含3公里，只开了约1.6公里，另按分钟计
		App.tap(pay, R.id.gaosu_jia);
		// The highway fee adds exactly 1, e.g. 8.2 → "9.2", formatted the way
		// `String.valueOf(float)` prints it.
		assertEquals(String.valueOf(fare + 1), App.text(pay, R.id.kuaiche_pay));
		App.tap(pay, R.id.btn_pay);
		App.press(App.dialog("是否继续接单"), AlertDialog.BUTTON_POSITIVE);
		// Payment marks the order status 5 and stores the charged fare including the fee.
		assertEquals("5", o.getString("status"));
		assertEquals(fare + 1, o.getDoubleValue("cost"), 0.001);
		// The saved trip end time is reset to −1, and choosing to continue turns order taking back
		// on.
		assertEquals(-1L, pay.getSharedPreferences(MyContant.SPNAME, Context.MODE_PRIVATE).getLong("endTime", 0));
		assertTrue(MyContant.isJieDan);

		// 收车：不再接单
		App.tap(again, R.id.btn_shoucar);
		assertEquals("出车", App.text(again, R.id.dr_model));
		assertFalse(MyContant.isJieDan);

		// 乘客看到待支付的订单
		App.login(rider, "123456");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The rider's main screen must raise the unpaid-order dialog for this trip.
		App.dialog("还有未支付订单");
	}

	private static JSONObject data(String json) {
		// Returns the `data` object of a JSON reply.
		return JSONObject.parseObject(json).getJSONObject("data");
	}

	private static boolean told(int uid, String text) {
		// Scans every message stored for the rider; only an exact content match counts.
		for (JSONObject m : Backend.store().messages(uid)) {
			if (text.equals(m.getString("content"))) {
				return true;
			}
		}
		return false;
	}
}
