/*
 * Checks the driver side reached from the main screen. It covers which home tab each car type
 * lands on, the personal page and wallet withdrawal, and which "more" entries each type may open.
 * It also checks that an order offer shows once and times out on its own clock, and that the home
 * registers its queue receiver once. Every test reopens the home through `home()`. `home()` logs
 * in, waits for the driver icon's started activity and builds `DriverMainActivity` from that very
 * intent. It then settles pending work so the home tab's requests do not interleave with the
 * test's taps.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.DriverMainActivity;
import com.cylaria.ybdd.activities.DriverWaletActivity;
import com.cylaria.ybdd.activities.FabuChangtuche;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.WebViewActivity;
import com.cylaria.ybdd.activities.XianLuShengqingActivity;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.fragment.DriverMainFragment;
import com.cylaria.ybdd.fragment.DriverMainFragmentChangtu;
import com.cylaria.ybdd.fragment.DriverMainFragmentShunFeng;
import com.cylaria.ybdd.fragment.DriverMainFragmentXianlu;
import com.cylaria.ybdd.fragment.DriverMoreFragment;
import com.cylaria.ybdd.fragment.DriverPersonalFragment;
import com.cylaria.ybdd.utils.MyContant;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The driver's home from the main screen's driver icon: home tab by car type, my page, wallet, more. */
@RunWith(AppRunner.class)
public class DriverHomeTest {

	@Before
	public void setUp() {
		App.backend();
		// `isJieDan` is a static flag for taking orders; resetting it keeps one test's on-duty
		// state out of the next.
		MyContant.isJieDan = false;
	}

	/** Logs the driver in, taps the driver icon on the main screen and opens the driver's home. */
	private static ActivityController<DriverMainActivity> home(String phone) {
		App.login(phone, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.iv_driver);
		// Peeking leaves the intent queued, so the next call can consume it and build the activity
		// with the same extras.
		App.until("driver home", () -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<DriverMainActivity> c = Robolectric.buildActivity(DriverMainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		App.settle();// the home tab's own requests land before the user moves on
		return c;
	}

	/**
	 * The active tab is whatever fragment sits in `fl_show`. Tabs differ in class, so it is
	 * returned as `Object` for class comparisons.
	 */
	private static Object tab(DriverMainActivity home) {
		return home.getFragmentManager().findFragmentById(R.id.fl_show);
	}

	private static void toast(String text) {
		App.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after a match means a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}

	@Test
	public void eachCarTypeReachesItsHomeTab() {
		// Phone number paired with the home fragment expected for that driver's car type.
		Object[][] drivers = { { "13900000001", DriverMainFragment.class }, { "13900000004", DriverMainFragmentShunFeng.class },
				{ "13900000005", DriverMainFragmentChangtu.class }, { "13900000006", DriverMainFragmentXianlu.class } };
		for (Object[] d : drivers) {
			ActivityController<DriverMainActivity> c = home((String) d[0]);
			assertEquals(d[0].toString(), d[1], tab(c.get()).getClass());
			App.tap(c.get(), R.id.tv_more);
			assertEquals(DriverMoreFragment.class, tab(c.get()).getClass());
			// Returning from "more" by `iv_log` must restore the type's own tab, not a default.
			App.tap(c.get(), R.id.iv_log);
			assertEquals(d[1], tab(c.get()).getClass());
			NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
			c.pause();
			// Pausing the home posts a background notification; `get(0)` expects it to be the
			// first one posted.
			assertEquals("快捷约车正在后台运行", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
			c.resume();
			// Resuming must remove every notification, not just hide it.
			assertEquals(0, shadowOf(nm).getAllNotifications().size());
			// Each controller is torn down fully before the next driver logs in.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void driverSeesHisPageAndWithdraws() {
		JSONObject user = Backend.store().user("13900000001");
		Object balance = user.get("balance");
		// The stored user record is edited in place; the saved `balance` is put back at the end.
		user.put("balance", 250);
		JSONObject car = Backend.store().car(1);
		DriverMainActivity home = home("13900000001").get();
		App.tap(home, R.id.tv_my);
		assertEquals(DriverPersonalFragment.class, tab(home).getClass());
		assertEquals("张师傅", App.text(home, R.id.tv_name));
		assertEquals(car.getFloatValue("avgscore") + "", App.text(home, R.id.tv_pingjia));
		// Approval rate is `avgscore` × 20, e.g. 4.5 → "好评率：90.0%".
		assertEquals("好评率：" + car.getFloatValue("avgscore") * 20.0F + "%", App.text(home, R.id.tv_haopinglv));

		App.tap(home, R.id.rl_order);
		MyjourneyActivity orders = App.follow(home, MyjourneyActivity.class);
		assertEquals("我的订单", App.text(orders, R.id.tv_title));
		// This driver has no orders, so the order page only toasts.
		toast("暂无订单");

		App.tap(home, R.id.rl_mywalet);
		DriverWaletActivity wallet = App.follow(home, DriverWaletActivity.class);
		// The balance is shown as a float, so 250 reads "250.0".
		App.until("balance", () -> App.text(wallet, R.id.dr_model).equals("250.0"));
		App.tap(wallet, R.id.tv_tixian);
		Dialog d = App.dialog();
		EditText num = (EditText) d.findViewById(R.id.et_num);
		assertEquals("100", num.getText().toString());
		// With the field empty, minus changes nothing rather than failing on the parse.
		num.setText("");// 清空后按减号：金额照旧
		d.findViewById(R.id.btn_reduce).performClick();
		assertEquals("", num.getText().toString());
		num.setText("100");
		d.findViewById(R.id.btn_reduce).performClick();
		// From the 100 minimum, minus is refused with a toast and the amount stays.
		toast("至少提现100");
		d.findViewById(R.id.btn_add).performClick();
		d.findViewById(R.id.btn_add).performClick();
		// Each plus adds 100: 100 → 200 → 300.
		assertEquals("300", num.getText().toString());
		d.findViewById(R.id.btn_ok).performClick();
		toast("余额不足，不能提现");
		// 300 exceeds the 250 balance, so the request is refused and the dialog stays open.
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_reduce).performClick();
		d.findViewById(R.id.btn_ok).performClick();
		toast("提现申请已提交");
		App.until("dialog closed", () -> !d.isShowing());
		// One minus gives 200, and 250 − 200 leaves 50 in the stored record.
		assertEquals(50, user.getIntValue("balance"));

		App.tap(home, R.id.rl_mywalet);
		DriverWaletActivity again = App.follow(home, DriverWaletActivity.class);
		App.until("balance", () -> App.text(again, R.id.dr_model).equals("50.0"));
		ListView log = (ListView) again.findViewById(R.id.lv_mb);
		App.until("log", () -> log.getAdapter().getCount() > 0);
		TextView price = (TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.iv_synum);
		// The newest wallet log entry records the withdrawal as a negative amount.
		assertEquals("-200", price.getText().toString());
		user.put("balance", balance);
	}

	@Test
	public void moreTabEntriesAreForTheirCarTypesOnly() {
		DriverMainActivity home = home("13900000001").get();
		App.tap(home, R.id.tv_more);
		App.tap(home, R.id.ll_xuanzexianlu);
		// This driver is neither a line nor a coach driver, so all three entries only toast.
		assertEquals("你不是线路司机，不能申请线路", ShadowToast.getTextOfLatestToast());
		App.tap(home, R.id.ll_fabuShunfengche);
		assertEquals("你不是线路司机，不能进行线路管理", ShadowToast.getTextOfLatestToast());
		App.tap(home, R.id.ll_fabuchangtuche);
		assertEquals("你不是长途车司机，不能发布长途车", ShadowToast.getTextOfLatestToast());
		App.tap(home, R.id.ll_qingjia);
		assertEquals("是否确认退出", shadowOf((AlertDialog) App.dialog()).getMessage().toString());
		// The exit confirmation is declined, so the home stays open for the next login.
		App.press(App.dialog(), AlertDialog.BUTTON_NEGATIVE);

		home = home("13900000006").get();
		App.tap(home, R.id.tv_more);
		App.tap(home, R.id.ll_xuanzexianlu);
		// The line driver opens the line application screen directly.
		assertEquals(XianLuShengqingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		App.tap(home, R.id.ll_fabuShunfengche);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("线路管理", web.getStringExtra("title"));
		// The line-management web page is opened with the current access token appended to its URL
		// path.
		assertTrue(web.getStringExtra("url").endsWith("/access_token/" + MyContant.customerBean.getAccess_token()));

		home = home("13900000005").get();
		App.tap(home, R.id.tv_more);
		App.tap(home, R.id.ll_fabuchangtuche);
		assertEquals(FabuChangtuche.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** An order offered after 更多 and back shows once; two offers 30 s apart each close at their own 90 s. */
	@Test
	public void orderOfferShowsOnceAndClosesAtItsOwnTime() {
		DriverMainActivity home = home("13900000001").get();
		// Going to "more" and back first is what would expose a second offer handler if the home
		// registered one on each return.
		App.tap(home, R.id.tv_more);
		App.tap(home, R.id.iv_log);
		Dialog first = offer(home, "宜宾站");
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Counts visible dialogs holding the confirm-order button; one offer must yield
			// exactly one.
			shown += d.isShowing() && d.findViewById(R.id.btn_querendingdan) != null ? 1 : 0;
		}
		assertEquals(1, shown);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Dialog second = offer(home, "宜宾机场");
		// The first offer came at 0 s and the second at 30 s; at 91 s the first is past its 90 s,
		// while the second is at 61 s and still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
	}

	private static Dialog offer(DriverMainActivity home, String origin) {
		OrderBean o = new OrderBean();
		o.setOrigin(origin);
		// The offer travels as a broadcast with the order in the `orderBean` extra, as the order
		// service would send it.
		home.sendBroadcast(new Intent("com.cylaria.service.getkuaicheOrder").putExtra("orderBean", o));
		// Idling the main looper delivers the broadcast, so the dialog exists before
		// `App.dialog()` reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return App.dialog();
	}

	/** 专线 home, 更多 and back: the home listens to the queue service once. */
	@Test
	public void carpoolHomeListensOnceAfterMoreAndBack() {
		DriverMainActivity home = home("13900000006").get();
		App.tap(home, R.id.tv_more);
		App.tap(home, R.id.iv_log);
		// One receiver for the queue service's upload action means leaving and re-entering the
		// home did not register it twice.
		assertEquals(1, shadowOf(home.getApplication()).getReceiversForIntent(new Intent("com.cylaria.service.timeUpload")).size());
	}
}
