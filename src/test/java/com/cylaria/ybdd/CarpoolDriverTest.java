package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.DriverMainActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.ShoppingCartActivity;
import com.cylaria.ybdd.activities.XianLuShengqingActivity;
import com.cylaria.ybdd.activities.XianluDriverLookOrderActivity;
import com.cylaria.ybdd.activities.XianluPayActivity;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.domain.RouteBean;
import com.cylaria.ybdd.service.GetOrderService;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class CarpoolDriverTest {

	@Before
	public void setUp() {
		App.backend();
		GetOrderService.isJieDan = false;
		MyContant.isShowedGuangGao = true;
	}

	@After
	public void tearDown() {
		GetOrderService.isJieDan = false;
		for (JSONObject b : mine) {// no booking of these left waiting for later tests
			if (b.getIntValue("status") != 3) {
				b.put("status", 0);
			}
		}
		mine.clear();
	}

	private final List<JSONObject> mine = new ArrayList<JSONObject>();

	/** A seat on 宜宾-成都 in an hour, booked by the logged-in rider as the default tab books it. */
	private JSONObject routeBooking(String start) {
		String json = HttpUtils_2.postRequest("https://api.carpool.example/index.php?s=/Api/Order/add_order_route",
				"access_token:" + MyContant.customerBean.getAccess_token(), "route_id:1", "num:1", "point:104.62,28.77",
				"starting_point:" + start, "end_point:成都", "direction:0", "y_time:" + (System.currentTimeMillis() / 1000 + 3600));
		JSONObject b = backend.Backend.store().booking(JSONObject.parseObject(json).getIntValue("data"));
		mine.add(b);
		return b;
	}

	/** Waits for the new-booking dialog of booking b. */
	private static Dialog offer(JSONObject b) {
		App.until("offer of " + b.getString("starting_point"), () -> App.dialog() != null && App.dialog().isShowing()
				&& App.dialog().findViewById(R.id.tv_origin) != null
				&& b.getString("starting_point").equals(((TextView) App.dialog().findViewById(R.id.tv_origin)).getText().toString()));
		return App.dialog();
	}

	/** Queues from the home tab (立刻出车). */
	private static void queue(DriverMainActivity home) {
		CarpoolRiderTest.started(GetOrderService.class);
		App.until("not queued", () -> App.text(home, R.id.tv_type).equals("立刻出车"));
		CarpoolRiderTest.slowTap(home.findViewById(R.id.ll_chucar));
		App.until("queued", () -> "出车成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 陈师傅 (car 6, fixed line) from MainActivity's driver icon to his home tab. */
	private static DriverMainActivity driverHome() {
		App.login("13900000006", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.iv_driver);
		DriverMainActivity home = App.follow(main, DriverMainActivity.class);
		App.settle();// the home tab's own requests land before the user moves on
		return home;
	}

	/** From 更多: asks for a new route, renews his route (month fee only) and goes to the checkout with the application's order number. */
	@Test
	public void applyForRoute() {
		DriverMainActivity home = driverHome();
		App.tap(home, R.id.tv_more);
		App.tap(home, R.id.ll_xuanzexianlu);
		XianLuShengqingActivity sq = App.follow(home, XianLuShengqingActivity.class);

		App.tap(sq, R.id.tv_newRoute);
		Dialog ask = App.dialog();
		((TextView) ask.findViewById(R.id.et_start)).setText("宜宾");
		((TextView) ask.findViewById(R.id.et_end)).setText("乐山");
		ask.findViewById(R.id.btn_ok).performClick();
		App.until("new route asked", () -> "新线路开通申请提交成功！请等待后台审核".equals(ShadowToast.getTextOfLatestToast()));

		ListView lv = (ListView) sq.findViewById(R.id.lv_gps);
		App.until("routes", () -> lv.getAdapter().getCount() > 0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("成都", ((TextView) row.findViewById(R.id.tv_end)).getText().toString());
		assertEquals("当前线路", ((TextView) row.findViewById(R.id.tv_jiamengPrides)).getText().toString());
		row.findViewById(R.id.iv_detail).performClick();
		App.press(App.dialog("您正在申请<宜宾-成都>线路，月费：500.0"), AlertDialog.BUTTON_POSITIVE);
		App.until("checkout", () -> shadowOf(sq).peekNextStartedActivity() != null);
		Intent pay = shadowOf(sq).getNextStartedActivity();
		assertEquals(ShoppingCartActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("500.0", pay.getStringExtra("price"));

		assertTrue("the checkout pays the application the backend opened", backend.Backend.store().paid(pay.getStringExtra("orderNum")));
	}

	/** Queues on 宜宾-成都, takes 小明's booking from the default tab, adds and cancels a walk-in, departs, charges; paid, the car resets. */
	@Test
	public void queueTakeDepartCharge() {
		App.login("13800000001", "123456");
		Order_AccessBean order = CarpoolRiderTest.book(Robolectric.buildActivity(MainActivity.class).setup().get());
		JSONObject b = backend.Backend.store().booking(order.getId());

		mine.add(b);
		DriverMainActivity home = driverHome();
		queue(home);
		App.until("his route", () -> App.text(home, R.id.tv_start).equals("宜宾-成都"));

		Dialog offer = offer(b);
		assertEquals("2", ((TextView) offer.findViewById(R.id.tv_num)).getText().toString());
		offer.findViewById(R.id.btn_querendingdan).performClick();
		App.until("taken", () -> App.text(home, R.id.tv_allnum).equals("2") && home.findViewById(R.id.btn_fache).isEnabled());
		assertEquals(2, b.getIntValue("status"));
		assertEquals("接单中...", App.text(home, R.id.tv_title));
		assertEquals("29", App.text(home, R.id.tv_daojishi));// minutes left of the route's 30
		App.tap(home, R.id.btn_shoucar);// 收车 with a passenger aboard
		App.until("收车 refused", () -> "车上已有乘客，不能收车".equals(ShadowToast.getTextOfLatestToast()));

		// a walk-in passenger, then cancelled in the bookings
		App.tap(home, R.id.tv_add);
		EditText count = (EditText) App.dialog().findViewById(R.id.et_num);
		count.setText("");// 清空人数再点加号
		App.dialog().findViewById(R.id.btn_add).performClick();
		App.until("empty count refused", () -> "最少为1人".equals(ShadowToast.getTextOfLatestToast()));
		count.setText("1");
		App.dialog().findViewById(R.id.btn_ok).performClick();
		App.until("walk-in", () -> App.text(home, R.id.tv_allnum).equals("3") && App.text(home, R.id.tv_selfnum).equals("1"));
		App.tap(home, R.id.rl_look);
		XianluDriverLookOrderActivity look = App.follow(home, XianluDriverLookOrderActivity.class);
		LinearLayout rows = (LinearLayout) look.findViewById(R.id.ll_show);
		App.until("bookings", () -> rows.getChildCount() == 2);
		App.settle();// the screen asks for its bookings twice (onCreate, onResume)
		assertTrue(App.screen(rows), App.screen(rows).contains("总价：160.0元"));
		assertTrue(!rows.getChildAt(0).findViewById(R.id.btn_pay).isEnabled());
		rows.getChildAt(0).findViewById(R.id.btn_call).performClick();
		assertEquals("tel:13800000001", shadowOf(look).getNextStartedActivity().getData().toString());
		rows.getChildAt(1).findViewById(R.id.btn_cancleOrder).performClick();
		App.press(App.dialog("你正在为乘客取消订单"), AlertDialog.BUTTON_POSITIVE);
		App.until("walk-in cancelled", () -> rows.getChildCount() == 1);
		App.tap(look, R.id.iv_back);
		App.until("counts", () -> App.text(home, R.id.tv_allnum).equals("2"));

		// depart
		CarpoolRiderTest.slowTap(home.findViewById(R.id.btn_fache));
		App.press(App.dialog("是否确认发车?"), AlertDialog.BUTTON_POSITIVE);
		App.until("departed", () -> App.text(home, R.id.btn_fache).equals("发车成功"));
		assertEquals(2, backend.Backend.store().car(6).getIntValue("route_status"));

		// charge: one yuan of toll on top
		App.tap(home, R.id.rl_look);
		look = App.follow(home, XianluDriverLookOrderActivity.class);
		LinearLayout rows2 = (LinearLayout) look.findViewById(R.id.ll_show);
		App.until("bookings", () -> rows2.getChildCount() == 1);
		rows2.getChildAt(0).findViewById(R.id.btn_pay).performClick();
		XianluPayActivity charge = App.follow(look, XianluPayActivity.class);
		App.tap(charge, R.id.gaosu_jia);
		assertEquals("161.0", App.text(charge, R.id.kuaiche_pay));
		App.tap(charge, R.id.btn_cusPay);
		App.dialog("提醒客人支付成功!");
		assertEquals(5, b.getIntValue("status"));
		assertEquals("161", b.getString("cost"));

		// the rider pays: the run is over and the car is off the queue
		assertTrue(backend.Backend.store().paid(b.getString("order_number")));
		App.until("reset", () -> App.text(home, R.id.tv_title).equals("未出车"));
		assertEquals(0, backend.Backend.store().car(6).getIntValue("route_status"));
	}

	/** 收车 with nobody aboard: the car leaves the queue. */
	@Test
	public void backFromQueue() {
		DriverMainActivity home = driverHome();
		queue(home);
		App.tap(home, R.id.btn_shoucar);
		App.until("收车", () -> "收车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.Backend.store().car(6).getIntValue("route_status"));
		App.until("off the queue", () -> App.text(home, R.id.tv_title).equals("未出车"));
	}

	/** 我的 → 我的订单: the driver confirms the cash of a booking he charged; it is paid. */
	@Test
	public void confirmCash() {
		App.login("13800000001", "123456");
		JSONObject b = routeBooking("宜宾站");
		b.put("c_id", 6);
		b.put("status", 5);// charged, the rider pays cash
		DriverMainActivity home = driverHome();
		App.tap(home, R.id.tv_my);
		App.tap(home, R.id.rl_order);
		MyjourneyActivity orders = App.follow(home, MyjourneyActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.zListView);
		App.until("orders", () -> lv.getAdapter() != null);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("等待支付", ((TextView) row.findViewById(R.id.tv_condition)).getText().toString());
		row.performClick();
		App.press(App.dialog("确定为小明(13800000001)客人支付?"), AlertDialog.BUTTON_POSITIVE);
		App.until("confirmed", () -> orders.isFinishing());
		assertEquals("为客人支付成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, b.getIntValue("status"));
	}

	/** A booking left unanswered for 90 s: the rider already taken is told, his booking waits again, the car leaves the queue. */
	@Test
	public void unansweredBookingSlipsTheRun() {
		App.login("13800000001", "123456");
		JSONObject taken = routeBooking("宜宾站"), left = routeBooking("宜宾职业技术学院");
		DriverMainActivity home = driverHome();
		queue(home);
		offer(taken).findViewById(R.id.btn_querendingdan).performClick();
		Dialog second = offer(left);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		App.dialog("由于你的长时间不接单，导致滑单，停止排班");
		assertFalse(second.isShowing());
		assertEquals(1, taken.getIntValue("status"));
		assertEquals(0, backend.Backend.store().car(6).getIntValue("route_status"));
		App.until("off the queue", () -> App.text(home, R.id.tv_title).equals("未出车"));
		List<JSONObject> told = backend.Backend.store().messages(1);
		assertEquals("由于司机未及时处理订单，我们将为你更换司机，请稍候", told.get(told.size() - 1).getString("content"));
	}

	/** The rider cancels first: the driver's cancel is refused with the server's word and the booking stays listed. */
	@Test
	public void refusedCancelIsNotShownAsDone() {
		App.login("13800000001", "123456");
		JSONObject b = routeBooking("宜宾站");
		b.put("c_id", 6);
		b.put("run", 1);
		b.put("status", 2);// taken by 陈师傅
		App.login("13900000006", "123456");
		Intent intent = new Intent().putExtra("routeOrder", new RouteBean()).putExtra("driver_status", 1).putExtra("hasNum", "2");
		XianluDriverLookOrderActivity look = Robolectric.buildActivity(XianluDriverLookOrderActivity.class, intent).setup().get();
		LinearLayout rows = (LinearLayout) look.findViewById(R.id.ll_show);
		App.until("booking", () -> rows.getChildCount() == 1);
		App.settle();
		b.put("status", 0);// the rider cancels it meanwhile
		rows.getChildAt(0).findViewById(R.id.btn_cancleOrder).performClick();
		App.press(App.dialog("你正在为乘客取消订单"), AlertDialog.BUTTON_POSITIVE);
		App.until("refused", () -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		assertEquals(1, rows.getChildCount());
	}

	/** The rider cancels before the driver charges: the notice is refused with the server's word, not shown as sent. */
	@Test
	public void refusedChargeIsNotShownAsSent() {
		App.login("13800000001", "123456");
		JSONObject b = routeBooking("宜宾站");
		b.put("status", 0);
		App.login("13900000006", "123456");
		Intent intent = new Intent().putExtra("price", "总价：80.0元").putExtra("id", b.getString("id"));
		XianluPayActivity charge = Robolectric.buildActivity(XianluPayActivity.class, intent).setup().get();
		App.tap(charge, R.id.btn_cusPay);
		App.until("refused", () -> "订单不是已接单的订单".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		assertTrue(App.dialog() == null || !App.dialog().isShowing());
		assertEquals(0, b.getIntValue("status"));
	}

	/** 传下一班: the driver clears the count and taps plus or minus; the count starts again at 1. */
	@Test
	public void clearedCountStartsAtOne() {
		App.login("13800000001", "123456");
		JSONObject b = routeBooking("宜宾站");
		DriverMainActivity home = driverHome();
		queue(home);
		offer(b).findViewById(R.id.btn_chuanxiayiban).performClick();
		Dialog add = App.dialog();
		TextView num = (TextView) add.findViewById(R.id.et_num);
		for (int id : new int[] { R.id.btn_add, R.id.btn_reduce }) {
			num.setText("");
			add.findViewById(id).performClick();
			assertEquals("1", num.getText().toString());
		}
		add.findViewById(R.id.btn_cancle).performClick();
		App.tap(home, R.id.btn_shoucar);
		App.until("收车", () -> "收车成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 我的订单: the rider paid meanwhile, so the driver's confirmation is refused: the server's word shows and the list stays. */
	@Test
	public void confirmCashRefused() {
		App.login("13800000001", "123456");
		JSONObject b = routeBooking("宜宾站");
		b.put("c_id", 6);
		b.put("status", 5);
		DriverMainActivity home = driverHome();
		App.tap(home, R.id.tv_my);
		App.tap(home, R.id.rl_order);
		MyjourneyActivity orders = App.follow(home, MyjourneyActivity.class);
		ListView lv = (ListView) orders.findViewById(R.id.zListView);
		App.until("orders", () -> lv.getAdapter() != null);
		lv.getAdapter().getView(0, null, lv).performClick();
		b.put("status", 3);
		App.press(App.dialog("确定为小明(13800000001)客人支付?"), AlertDialog.BUTTON_POSITIVE);
		App.until("refused", () -> "订单不是待支付的订单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(orders.isFinishing());
	}

	/** The rider cancels while the offer shows: the driver's 确认 is refused with the server's word. */
	@Test
	public void cancelledBookingTakeRefused() {
		App.login("13800000001", "123456");
		JSONObject b = routeBooking("宜宾站");
		DriverMainActivity home = driverHome();
		queue(home);
		Dialog offer = offer(b);
		b.put("status", 0);
		offer.findViewById(R.id.btn_querendingdan).performClick();
		App.until("refused", () -> "乘客已取消订单".equals(ShadowToast.getTextOfLatestToast()));
		App.tap(home, R.id.btn_shoucar);
		App.until("收车", () -> "收车成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
