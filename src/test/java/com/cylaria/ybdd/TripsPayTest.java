/*
 * Robolectric tests that drive a logged-in rider through the trips list, the trip detail, checkout
 * and rating, checking both the screens and the backend store's records. Each test creates its
 * orders by posting to the order API through HttpUtils_2 with the rider's access token. It then
 * takes the matching record from Backend.store() and sets fields such as status or c_id on it
 * directly, and its assertions read those same objects after the app has acted. book seeds a
 * booking, trips opens the list from MainActivity, open waits for a row and taps it, and detail
 * waits for the detail's action button to get its text. Shared values a test changes, such as the
 * rider's coin or a car's route_status, are saved first and put back.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MyShunfengcheInfo;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.PingjiaActivity;
import com.cylaria.ybdd.activities.ShoppingCartActivity;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.beecloud.PaidBCPay;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** 我的行程, order detail, cancel, checkout and rating, as a rider drives them. */
@RunWith(AppRunner.class)
public class TripsPayTest {
	/**
	 * Logged in before every test, and also the key the tests use to fetch the rider's own record
	 * from the store.
	 */
	private static final String RIDER = "13800000001";

	@Before
	public void setUp() {
		App.backend();
		App.login(RIDER, "123456");
	}

	@After
	public void tearDown() {
		// install(true) in checkoutRefusals and alipayChargesThePriceToTheCent makes payments come
		// back paid; putting false back keeps the next test on the unpaid answer that
		// checkoutRefusals expects from WeChat.
		PaidBCPay.install(false);
	}

	/** A carpool seat booked as the booking screen books it (route 3, 35 a seat); then set to status by car cid's driver. */
	private static JSONObject book(String start, int status, int cid) {
		String json = HttpUtils_2.postRequest("https://api.carpool.example/index.php?s=/Api/Order/add_order_route",
				"access_token:" + MyContant.customerBean.getAccess_token(), "route_id:3", "num:1", "cost:35", "point:104.62,28.77",
				"starting_point:" + start, "end_point:自贡汽车总站", "direction:0", "y_time:" + System.currentTimeMillis() / 1000);
		// The tests assert on this object after the app acts (status 5 becomes 3 after payment),
		// so they rely on it being the store's live record. The puts below therefore change what
		// the backend reports to the app from here on.
		JSONObject b = Backend.store().booking(JSONObject.parseObject(json).getIntValue("data"));
		b.put("c_id", cid);
		// Status values as these tests use them: 1 shows the cancel button, 2 shows the taken
		// label, 5 shows the pay button, payment moves 5 to 3, rating moves 3 to 4, and a cancel
		// sets 0.
		b.put("status", status);
		return b;
	}

	private static MyjourneyActivity trips(MainActivity main) {
		App.tap(main, R.id.ll_wodexingcheng);
		return App.follow(main, MyjourneyActivity.class);
	}

	/** The position of the trip that starts at start, or -1. */
	private static int index(ListView list, String start) {
		Adapter a = list.getAdapter();
		// The adapter is null until the list's data has arrived, so this gives -1 instead of
		// throwing, and open keeps waiting.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// getView with a null convertView builds a new row for position i, so rows scrolled
			// out of sight are searched too; contentEquals is used because getText returns a
			// CharSequence.
			if (start.contentEquals(((TextView) a.getView(i, null, list).findViewById(R.id.tv_position_begin)).getText())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the trip that starts at start and waits for its detail. */
	private static MyShunfengcheInfo open(MyjourneyActivity trips, String start) {
		ListView list = (ListView) trips.findViewById(R.id.zListView);
		App.until("trip " + start, () -> index(list, start) >= 0);
		// The index is looked up again because the earlier value lived only inside the wait.
		// performClick on a row built by getView fires only a listener set on that row view, not
		// the ListView's item-click listener.
		list.getAdapter().getView(index(list, start), null, list).performClick();
		return detail(trips);
	}

	private static MyShunfengcheInfo detail(Activity from) {
		MyShunfengcheInfo info = App.follow(from, MyShunfengcheInfo.class);
		// The action button's text is empty until the detail has been filled in, so a non-empty
		// label marks a loaded detail.
		App.until("detail", () -> App.text(info, R.id.btn_cancleOrfinish).length() > 0);
		return info;
	}

	/** The detail screen ignores a second tap within 500 ms of the last. */
	private static void pause() {
		try {
			// 600 ms leaves 100 ms of margin over the 500 ms window.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static void toast(String text) {
		App.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Reset so a later wait for the same text cannot match this toast;
		// riderCancelsOpenBookingsAndRide waits for the same cancel message twice in a row.
		ShadowToast.reset();
	}

	@Test
	public void riderPaysCarpoolWithCoinsAndRatesTheDriver() {
		JSONObject rider = Backend.store().user(RIDER);
		Object coin = rider.get("coin");
		// 100 coins against the 35 price: a successful coin payment leaves 65, which is checked
		// after checkout.
		rider.put("coin", 100);
		JSONObject b = book("宜宾西站", 5, 7);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyjourneyActivity trips = trips(main);
		assertEquals("我的行程", App.text(trips, R.id.tv_title));
		MyShunfengcheInfo info = open(trips, "宜宾西站");
		// 35.0 comes from cost 35 at num 1 in book.
		assertEquals("总金额：35.0元", App.text(info, R.id.tv_totalprice));
		assertEquals("刘师傅-川Q77777", App.text(info, R.id.tv_sjname));
		assertEquals("去支付", App.text(info, R.id.btn_cancleOrfinish));
		App.tap(info, R.id.iv_dianhua);
		assertEquals("tel:13900000007", shadowOf(info).getNextStartedActivity().getDataString());

		// The phone icon was tapped just before, and the detail ignores a second tap within 500
		// ms.
		pause();
		App.tap(info, R.id.btn_cancleOrfinish);
		ShoppingCartActivity cart = App.follow(info, ShoppingCartActivity.class);
		assertEquals("宜宾西站-自贡汽车总站", App.text(cart, R.id.tv_title));
		ListView methods = (ListView) cart.findViewById(R.id.payMethod);
		// Position 0 is the coin method; checkoutRefusals gets the coin messages from the same
		// position.
		methods.performItemClick(null, 0, 0);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("支付成功");
		App.until("cart closed", cart::isFinishing);
		assertEquals(65, rider.getIntValue("coin"));
		// Paying moved the booking from 5 to 3.
		assertEquals(3, b.getIntValue("status"));
		rider.put("coin", coin);

		App.tap(info, R.id.iv_back);
		// Leaving the detail and reopening it through a new trips list shows the status as it now
		// stands after payment.
		info = open(trips(main), "宜宾西站");
		assertEquals("已付款", App.text(info, R.id.btn_cancleOrfinish));
		App.tap(info, R.id.tv_pingjia);
		PingjiaActivity rate = App.follow(info, PingjiaActivity.class);
		assertEquals("刘师傅", App.text(rate, R.id.sfsj_user));
		JSONObject car = Backend.store().car(7);
		int n = car.getIntValue("score_count");
		double avg = car.getDoubleValue("avgscore");
		App.tap(rate, R.id.btn_ok);
		// With no stars chosen, OK only shows this toast; score_count is read before this tap and
		// grows by exactly one, so this tap submitted nothing.
		toast("请选择评分");
		((RatingBar) rate.findViewById(R.id.rb_mypingjia)).setRating(1);
		assertEquals("非常不满意，各方面都很差", App.text(rate, R.id.tv_msg));
		App.type(rate, R.id.et_body, "迟到半小时");
		App.tap(rate, R.id.btn_ok);
		// Checks the dialog type before casting, so a different dialog showing first just keeps
		// the wait going.
		App.until("rated", () -> App.dialog() instanceof AlertDialog && App.dialog().isShowing()
				&& "评价成功！是否分享评价".contentEquals(shadowOf((AlertDialog) App.dialog()).getMessage()));
		assertEquals(n + 1, car.getIntValue("score_count"));
		// One star sits below the car's previous average, so the average drops.
		assertTrue(car.getDoubleValue("avgscore") < avg);// 给的是一星
		// Rating moved the booking from 3 to 4.
		assertEquals(4, b.getIntValue("status"));
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(OnekeyShare.lastShown.params.get("text").contains("迟到半小时"));
	}

	@Test
	public void riderCancelsOpenBookingsAndRide() {
		// Car 0 and status 1: an open booking that no driver has taken, whose detail offers
		// cancel.
		JSONObject open = book("宜宾南岸", 1, 0);
		String json = HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Order/add",
				"access_token:" + MyContant.customerBean.getAccess_token(), "ctype:1", "origin:宜宾万达广场",
				"destination:宜宾火车站", "cost:18");
		JSONObject ride = Backend.store().order(JSONObject.parseObject(json).getIntValue("data"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyjourneyActivity trips = trips(main);

		MyShunfengcheInfo info = open(trips, "宜宾南岸");
		assertEquals("取消", App.text(info, R.id.btn_cancleOrfinish));
		pause();
		App.tap(info, R.id.btn_cancleOrfinish);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("取消成功!");
		assertEquals(0, open.getIntValue("status"));

		pause();
		info = open(trips, "宜宾万达广场");
		assertEquals("取消", App.text(info, R.id.btn_cancleOrfinish));
		App.tap(info, R.id.btn_cancleOrfinish);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("取消成功!");
		// Cancelling the ride sets its status to zero, read here as the string "0".
		assertEquals("0", ride.getString("status"));

		// a carpool booking the driver took: cancelled while the car has not left
		JSONObject taken = book("宜宾临港", 2, 7);
		JSONObject car = Backend.store().car(7);
		Object left = car.get("route_status");
		MyShunfengcheInfo took = open(trips(main), "宜宾临港");
		assertEquals("已接单", App.text(took, R.id.btn_cancleOrfinish));
		// route_status 2 makes the cancel below fail with the car-has-left message and leaves
		// status 2. Putting the saved value back at 197 lets the second attempt succeed and set 0.
		car.put("route_status", 2);
		// The action button shows the taken label here, so cancelling goes through tv_cancle
		// instead.
		App.tap(took, R.id.tv_cancle);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("司机已发车，不能取消");
		assertEquals(2, taken.getIntValue("status"));
		car.put("route_status", left);
		App.tap(took, R.id.tv_cancle);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("取消成功");
		assertEquals(0, taken.getIntValue("status"));
	}

	/** 我的行程 lists each kind of trip under its name and opens it in the detail screen. */
	@Test
	public void eachKindOfTripOpensItsDetail() {
		String api = "https://app.example/index.php?s=/Api/Order/", token = "access_token:" + MyContant.customerBean.getAccess_token();
		HttpUtils_2.postRequest(api + "order_access_add", token, "order_id:1", "num:1", "starting_point:顺风起点", "end_point:自贡");
		HttpUtils_2.postRequest(api + "order_access_add_to_daba", token, "order_id:2", "num:1", "starting_point:长途起点", "end_point:成都");
		HttpUtils_2.postRequest(api + "add", token, "ctype:2", "origin:出租起点", "destination:宜宾机场", "cost:30");
		HttpUtils_2.postRequest(api + "add", token, "ctype:5", "origin:代驾起点", "destination:人民公园", "cost:68");
		MyjourneyActivity trips = trips(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView list = (ListView) trips.findViewById(R.id.zListView);
		// Columns: start point, type label in the list, detail button text. For example, the coach
		// booking expects the pay button while the other three expect cancel.
		String[][] kinds = { { "顺风起点", "顺风车", "取消" }, { "长途起点", "长途汽车", "去支付" }, { "出租起点", "出租车", "取消" },
				{ "代驾起点", "代驾", "取消" } };
		for (String[] k : kinds) {
			App.until("trip " + k[0], () -> index(list, k[0]) >= 0);
			assertEquals(k[1], ((TextView) list.getAdapter().getView(index(list, k[0]), null, list).findViewById(R.id.tv_type)).getText().toString());
			MyShunfengcheInfo info = open(trips, k[0]);
			assertEquals(k[0], App.text(info, R.id.tv_start));
			assertEquals(k[2], App.text(info, R.id.btn_cancleOrfinish));
			// Closed so the next open starts its detail from the trips screen again.
			info.finish();
		}
	}

	@Test
	public void checkoutRefusals() {
		JSONObject b = book("宜宾东站", 5, 7);
		JSONObject rider = Backend.store().user(RIDER);
		Object coin = rider.get("coin");
		// 10 coins is below the 35 price, so the coin payment is refused and the booking stays at
		// status 5.
		rider.put("coin", 10);
		// carType 6 is the one these tests pay with coins; with carType 1 at 239, coin payment is
		// refused with the only-for-carpool message.
		ShoppingCartActivity cart = cart(b.getString("order_number"), "35", "6");
		((ListView) cart.findViewById(R.id.payMethod)).performItemClick(null, 0, 0);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		toast("美币不足，请先充值");
		assertEquals(5, b.getIntValue("status"));
		rider.put("coin", coin);

		cart = cart(b.getString("order_number"), "35", "1");
		((ListView) cart.findViewById(R.id.payMethod)).performItemClick(null, 0, 0);
		assertEquals("美币暂时只支持支付专线拼车哦", shadowOf((AlertDialog) App.dialog()).getMessage().toString());
		// A c_id of 7 makes the user the driver of car 7, and drivers get a refusal of their own;
		// -1 turns them back into a rider.
		MyContant.customerBean.setC_id(7);
		((ListView) cart.findViewById(R.id.payMethod)).performItemClick(null, 0, 0);
		assertEquals("司机用户不支持使用美币支付哦", shadowOf((AlertDialog) App.dialog()).getMessage().toString());
		MyContant.customerBean.setC_id(-1);

		// WeChat: the BeeCloud stand-in answers unpaid; paid, it opens 我的行程 as MainActivity does
		((ListView) cart.findViewById(R.id.payMethod)).performItemClick(null, 1, 1);
		toast("用户取消支付");
		assertTrue(cart.isFinishing());
		PaidBCPay.install(true);
		cart = cart(b.getString("order_number"), "35", "6");
		((ListView) cart.findViewById(R.id.payMethod)).performItemClick(null, 2, 2);
		// A final copy, because cart is reassigned and the lambda needs an effectively final
		// variable.
		ShoppingCartActivity paid = cart;
		// Peeking leaves the intent in place so getNextStartedActivity can take it on the next
		// line.
		App.until("paid", () -> shadowOf(paid).peekNextStartedActivity() != null);
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(MyjourneyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("我的行程", next.getStringExtra("title"));
		assertTrue(next.getStringExtra("url").endsWith("/Api/Order/client_select"));
	}

	private static ShoppingCartActivity cart(String orderNum, String price, String carType) {
		Intent i = new Intent().putExtra("orderNum", orderNum).putExtra("price", price).putExtra("title", "宜宾东站-自贡汽车总站")
				.putExtra("type", "订单支付").putExtra("carType", carType);
		return Robolectric.buildActivity(ShoppingCartActivity.class, i).setup().get();
	}

	@Test
	public void alipayChargesThePriceToTheCent() {
		PaidBCPay.install(true);
		ShoppingCartActivity cart = cart("X1", "4.99", "6");
		((ListView) cart.findViewById(R.id.payMethod)).performItemClick(null, 2, 2);
		// 4.99 has no exact binary form and is slightly under 4.99 as a float, so cents taken by
		// truncating price × 100 would give 498, not the 499 asserted here.
		assertEquals(Integer.valueOf(499), PaidBCPay.lastAliFee);
	}
}
