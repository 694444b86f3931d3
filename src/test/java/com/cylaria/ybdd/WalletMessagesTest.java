/*
 * Robolectric tests for the side-menu screens of a freshly registered rider: wallet top-up and
 * coin log, the message list, invitations by SMS or share, and driver recruitment pages. Most
 * tests log in through menu, which opens the main screen's side menu, then follow each tap to the
 * activity it starts. Some tests change backend state through Backend.store() to show what the app
 * then displays; for example, marking an order paid produces a credit or a message. setUp clears
 * the logged-in customer, so any login comes from the test itself.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MessageActivity;
import com.cylaria.ybdd.activities.MywalletActivity;
import com.cylaria.ybdd.activities.ShoppingCartActivity;
import com.cylaria.ybdd.activities.SijizhaomuActivity;
import com.cylaria.ybdd.activities.TuijianActivity;
import com.cylaria.ybdd.activities.Wallet_meibiActivity;
import com.cylaria.ybdd.activities.WebViewActivity;
import com.cylaria.ybdd.utils.MyContant;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboCursor;

import backend.Backend;

@RunWith(AppRunner.class)
public class WalletMessagesTest {

	@Before
	public void setUp() {
		App.backend();
		// Cleared so a test that skips menu runs logged out;
		// driverRecruitmentOpensThePageOfEachService depends on this for its login prompt.
		MyContant.customerBean = null;
	}

	/** Logs a fresh rider in and opens the side menu of the main screen. */
	private static MainActivity menu(String nickname) {
		App.login(RiderHomeTest.fresh(nickname), "123456");
		MainActivity main = RiderHomeTest.main();
		App.tap(main, R.id.topButton);
		return main;
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void walletTopsUpInStepsOf50AndTheLogShowsTheCredit() {
		MainActivity main = menu("庚");
		JSONObject u = Backend.store().user(MyContant.customerBean.getMobile());
		App.tap(main, R.id.ll_wodeqianbao);
		MywalletActivity w = App.follow(main, MywalletActivity.class);
		App.tap(w, R.id.rl_meibichongzhi);
		// The amount field and its buttons belong to the dialog's layout, so they are found
		// through its decor view, not through the activity.
		View d = App.dialog().getWindow().getDecorView();
		TextView num = (TextView) d.findViewById(R.id.et_num);
		// Minus at 50 is refused with the minimum-amount toast, and the field stays 50.
		d.findViewById(R.id.btn_reduce).performClick();
		App.until("toast", () -> "至少充值50".equals(RiderHomeTest.toast()));
		assertEquals("50", num.getText().toString());
		num.setText("");// 清空后按加号：金额照旧
		d.findViewById(R.id.btn_add).performClick();
		assertEquals("", num.getText().toString());
		num.setText("50");
		d.findViewById(R.id.btn_add).performClick();
		// One plus step adds 50: 50 becomes 100.
		assertEquals("100", num.getText().toString());
		d.findViewById(R.id.btn_ok).performClick();
		ShoppingCartActivity cart = App.follow(w, ShoppingCartActivity.class);
		assertEquals("100.0", App.text(cart, R.id.tv_price));
		String orderNum = App.text(cart, R.id.tv_orderNum);
		ListView pay = (ListView) cart.findViewById(R.id.payMethod);
		pay.performItemClick(row(pay, 2), 2, 2);// 支付宝：支付替身答未支付
		App.until("unpaid", () -> cart.isFinishing());
		// The fresh rider starts with no coins, and the unpaid answer left that unchanged.
		assertEquals(0, u.getDoubleValue("coin"), 0);

		assertTrue(Backend.store().paid(orderNum));// 支付平台通知已付款
		App.tap(w, R.id.rl_meibi);
		Wallet_meibiActivity m = App.follow(w, Wallet_meibiActivity.class);
		ListView log = (ListView) m.findViewById(R.id.lv_mb);
		// Both conditions are needed: the balance text and the log list can arrive in separate
		// replies.
		App.until("coins and log", () -> App.text(m, R.id.dr_model).equals("100.0") && log.getAdapter().getCount() == 1);
		assertEquals("美币充值", text(row(log, 0), R.id.tv_method));
		// The log row shows the 100 top-up as a signed whole-number credit.
		assertEquals("+100", text(row(log, 0), R.id.iv_synum));
	}

	@Test
	public void messagesListWhatHappenedToTheUsersOrders() {
		MainActivity main = menu("辛");
		// Paying the rider's unpaid order is what produces the single payment message that the
		// list is expected to hold.
		assertTrue(Backend.store().paid(RiderHomeTest.unpaidOrder().getString("order_number")));
		App.tap(main, R.id.ll_xiaoxizhongxin);
		MessageActivity a = App.follow(main, MessageActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_msg);
		App.until("messages", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View r = row(lv, 0);
		assertEquals("支付成功", text(r, R.id.tv_title));
		assertEquals("你的订单(宜宾人民公园-宜宾站)已支付12元", text(r, R.id.tv_remark));
		assertTrue(text(r, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void inviteSendsTheCodeBySmsOrShare() {
		MainActivity main = menu("壬");
		String code = MyContant.customerBean.getInvitationcode();
		App.tap(main, R.id.ll_tuijianyoujiang);
		TuijianActivity first = App.follow(main, TuijianActivity.class);
		File banner = new File(first.getCacheDir(), "share_banner.png");
		// Waits until the first visit has written the banner to the cache directory; the second
		// visit must then show a share image.
		App.until("banner cached", () -> banner.length() > 0);
		App.tap(main, R.id.ll_tuijianyoujiang);
		TuijianActivity t = App.follow(main, TuijianActivity.class);
		assertNotNull(((ImageView) t.findViewById(R.id.iv_share)).getDrawable());

		App.tap(t, R.id.btn_yaoqing);
		Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone._ID, Phone.HAS_PHONE_NUMBER));
		// A contact with id 7 that has a phone number; the phone query below returns one mobile
		// number for it.
		c.setResults(new Object[][] { { "7", 1 } });
		shadowOf(t.getContentResolver()).setCursor(contact, c);
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.TYPE));
		phones.setResults(new Object[][] { { "13912345678", Phone.TYPE_MOBILE } });
		shadowOf(t.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		Intent sms = shadowOf(t).getNextStartedActivity();
		// Other activities may start first, so intents are skipped until the SMS one turns up.
		while (sms != null && !Intent.ACTION_SENDTO.equals(sms.getAction())) {
			sms = shadowOf(t).getNextStartedActivity();
		}
		assertNotNull(sms);
		assertEquals("smsto:13912345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("我的邀请码：" + code));

		App.tap(t, R.id.btn_share);
		assertTrue(OnekeyShare.lastShown.params.get("text").startsWith("我的邀请码：" + code));
	}

	@Test
	public void driverRecruitmentOpensThePageOfEachService() {
		MainActivity main = RiderHomeTest.main();
		App.tap(main, R.id.topButton);
		App.tap(main, R.id.ll_sijizhaomu);
		SijizhaomuActivity out = App.follow(main, SijizhaomuActivity.class);
		App.tap(out, R.id.ll_kuaiche);
		// Not logged in: the service tap only prompts, opens login and closes the recruitment
		// screen.
		assertEquals("请先登录，再操作", RiderHomeTest.toast());
		assertEquals(LoginActivity.class.getName(), RiderHomeTest.next(out));
		assertTrue(out.isFinishing());

		main = menu("癸");
		App.tap(main, R.id.ll_sijizhaomu);
		SijizhaomuActivity s = App.follow(main, SijizhaomuActivity.class);
		int[] services = { R.id.ll_kuaiche, R.id.ll_haoche, R.id.ll_shunfenche, R.id.ll_shijia, R.id.ll_daijia, R.id.ll_wuche };
		for (int i = 0; i < services.length; i++) {
			App.tap(s, services[i]);
			WebViewActivity w = App.follow(s, WebViewActivity.class);
			assertEquals("司机招募", App.text(w, R.id.tv_title));
			String url = shadowOf((android.webkit.WebView) w.findViewById(R.id.wv_view)).getLastLoadedUrl();
			assertEquals("https://app.example//index.php?s=/Api/Carview/index/access_token/" + MyContant.customerBean.getAccess_token()
					+ "/ctype/" + (i + 1), url);
		}
	}
}
