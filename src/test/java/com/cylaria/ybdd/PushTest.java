/*
 * Checks how the app reacts to push messages once a user has logged in. Most tests trigger a push
 * by posting to the HTTP API, either an order update or the push_transmission_message route. They
 * then wait for the dialog that holds the pushed text and press its button. pushDialog finds the
 * showing dialog whose message view contains the expected text. post sends a plain form-encoded
 * request with HttpURLConnection and parses the JSON reply.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.XianLuShengqingActivity;
import com.cylaria.ybdd.utils.MyContant;
import com.igexin.sdk.PushManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class PushTest {

	@Before
	public void setUp() {
		App.backend();
		// The login is static state, so it is cleared before each test logs in afresh.
		MyContant.customerBean = null;
	}

	@Test
	public void riderChargedByDriverGoesToUnpaidTrip() throws Exception {
		LoginActivity login = App.login("13800000001", "123456");
		String rider = MyContant.customerBean.getAccess_token();
		// The new order's id is the integer in data; it is used as a string in the updates below.
		int id = post("Order/add", "access_token", rider, "ctype", "1", "origin", "推送起点", "destination", "推送终点")
				.getIntValue("data");
		String driver = post("Public/login", "nickname", "13900000001", "password", "123456").getJSONObject("data")
				.getString("access_token");
		// Driver car 1 accepts with status 2, then charges with status 5 and cost 23; both replies
		// must have code "1".
		assertEquals("1", post("Order/update", "access_token", driver, "id", "" + id, "status", "2", "driver_id", "1").getString("code"));
		assertEquals("1", post("Order/update", "access_token", driver, "id", "" + id, "status", "5", "cost", "23").getString("code"));

		// The cost posted above, 23, must show up in the pushed text.
		Dialog d = pushDialog("需支付23");
		assertTrue(PushManager.feedbacks.get(PushManager.feedbacks.size() - 1).endsWith(",90001"));
		// The positive button must open MyjourneyActivity from the login screen, listing the trip
		// as unpaid.
		d.findViewById(R.id.positiveButton).performClick();
		MyjourneyActivity j = App.follow(login, MyjourneyActivity.class);
		// Origin and destination must appear on consecutive lines of the rendered screen.
		App.until("unpaid trip", () -> App.screen(j.getWindow().getDecorView()).contains("推送起点\n推送终点")
				&& App.screen(j.getWindow().getDecorView()).contains("等待支付"));
	}

	@Test
	public void driverWithExpiringRouteGoesToRouteScreen() {
		LoginActivity login = App.login("13900000007", "123456");
		// No request is made here; this driver's login alone must be followed by a push about the
		// route expiring.
		Dialog d = pushDialog("到期，请及时续费");
		d.findViewById(R.id.positiveButton).performClick();
		Activity route = App.follow(login, XianLuShengqingActivity.class);
		App.until("routes", () -> App.screen(route.getWindow().getDecorView()).contains("加盟费"));
	}

	@Test
	public void otherKindsShowTheirMessage() throws Exception {
		App.login("13800000001", "123456");
		// Each row holds an action, the content pushed, and the label the button must carry; the
		// first kind uses 我知道啦 and the others use 我知道了.
		String[][] kinds = { { "driver_is_connected", "司机张师傅已接单，车牌川Q12345", "我知道啦" },
				{ "driverMsg", "司机已到达约定地点", "我知道了" }, { "customer_cancel_order", "乘客已取消订单(起点-终点)", "我知道了" } };
		for (String[] k : kinds) {
			post("public/push_transmission_message", "action", k[0], "content", k[1], "mid", "1");
			Dialog d = pushDialog(k[1]);
			assertEquals(k[1], ((TextView) d.findViewById(R.id.message)).getText().toString());
			assertEquals(k[2], ((TextView) d.findViewById(R.id.positiveButton)).getText().toString());
			d.findViewById(R.id.positiveButton).performClick();
			// Pressing the button must close the dialog before the next kind is pushed.
			assertFalse(d.isShowing());
		}
		// system_notice is checked as a toast, not as a dialog.
		post("public/push_transmission_message", "action", "system_notice", "content", "系统将于今晚维护", "mid", "1");
		App.until("toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("系统将于今晚维护"));
	}

	/** The push dialog whose message holds text, once the Getui stand-in has delivered it. */
	private static Dialog pushDialog(String text) {
		// The checks run in order, so a missing dialog or a dialog without a message view keeps
		// the wait polling instead of throwing.
		App.until("push " + text, () -> App.dialog() != null && App.dialog().isShowing()
				&& App.dialog().findViewById(R.id.message) != null
				&& App.screen(App.dialog().findViewById(R.id.message)).contains(text));
		return App.dialog();
	}

	private static JSONObject post(String api, String... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		// kv alternates key and value, so an odd length throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < kv.length; i += 2) {
			// Only values are URL-encoded, with pairs joined by &. For example, ("a","x
			// y","b","1") gives a=x+y&b=1.
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/index.php?s=/Api/" + api).openConnection();
		// Writing a body through getOutputStream makes the request a POST.
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An HTTP error status makes getInputStream throw an IOException; otherwise the body is
		// read as UTF-8 and parsed as one JSON object.
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
