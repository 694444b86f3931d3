/*
 * Covers the rider's main screen outside the map tabs: tab switching and colouring, the side menu
 * before and after login, the driver icon, the unpaid-order reminder, profile editing with an
 * avatar upload, and the article pages under settings. Static helpers carry the shared steps.
 * fresh registers a new phone so a test gets its own user, and unpaidOrder edits a stored order in
 * Backend.store() directly. first searches a view tree for a widget type, and article follows an
 * entry to WebViewActivity and fetches the URL it loaded. MyContant.customerBean is static app
 * state, so setUp clears it and each test logs in as it needs.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.DriverMainActivity;
import com.cylaria.ybdd.activities.GuanyuActivity;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MessageActivity;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.MywalletActivity;
import com.cylaria.ybdd.activities.PersonalMessageActivity;
import com.cylaria.ybdd.activities.ShezhiActivity;
import com.cylaria.ybdd.activities.SijizhaomuActivity;
import com.cylaria.ybdd.activities.TuijianActivity;
import com.cylaria.ybdd.activities.UserZnActivity;
import com.cylaria.ybdd.activities.WebViewActivity;
import com.cylaria.ybdd.fragment.ChangtuFragment;
import com.cylaria.ybdd.fragment.ChuzucheMapFragment;
import com.cylaria.ybdd.fragment.DaiJiaMapFragment;
import com.cylaria.ybdd.fragment.KuaicheMapFragment;
import com.cylaria.ybdd.fragment.ShunfengFragment;
import com.cylaria.ybdd.fragment.ZhuanXianFragment;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppRunner.class)
public class RiderHomeTest {
	/**
	 * Base for register, Order/add and other routes appended after s=/Api/.
	 */
	private static final String API = "https://app.example/index.php?s=/Api/";

	@Before
	public void setUp() {
		App.backend();
		MyContant.customerBean = null;
	}

	/** A rider registered afresh in the stand-in, so no other test's orders or edits reach it; gives the phone. */
	static String fresh(String nickname) {
		// For a non-negative nanoTime the remainder plus 100000000 has nine digits. For example, a
		// remainder of 5 gives 100000005 and the phone 137100000005.
		String mobile = "137" + (System.nanoTime() % 100000000L + 100000000L);
		HttpUtils_2.postRequest(API + "Public/register", "mobile:" + mobile, "password:123456", "nickname:" + nickname);
		return mobile;
	}

	static MainActivity main() {
		// setup() takes a new MainActivity through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so repeated calls read the started
		// activities one by one in order.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** A taxi ride of the logged-in rider that the driver has charged 12 yuan for (status 5, 等待支付). */
	static JSONObject unpaidOrder() {
		// Creates a ctype 2 order with the logged-in rider's token; the reply's data holds the new
		// id as a string.
		String id = JSONObject.parseObject(HttpUtils_2.postRequest(API + "Order/add", "access_token:"
				+ MyContant.customerBean.getAccess_token(), "ctype:2", "origin:宜宾人民公园", "destination:宜宾站")).getString("data");
		// The stored order is changed in place, with no request, so the app sees cost 12 and
		// status 5 the next time it asks.
		JSONObject order = Backend.store().order(Integer.parseInt(id));
		order.put("cost", "12");
		order.put("status", "5");
		return order;
	}

	static <T extends View> T first(View v, Class<T> cls) {
		// Depth-first, in child order: v itself wins if it matches, and null means no view of that
		// type is in the tree.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = first(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void tabsSwapTheirFragmentAndMarkTheChosenTab() {
		App.login(fresh("甲"), "123456");
		MainActivity a = main();
		// Before any tap, the default fragment in content_frame is ZhuanXianFragment.
		assertTrue(a.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ZhuanXianFragment);
		int[] tabs = { R.id.tv_kuaiche, R.id.tv_chuzuche, R.id.tv_daijia, R.id.tv_shunfenche, R.id.tv_changtuqiche,
				R.id.tv_xianlupinche };
		Class<?>[] frags = { KuaicheMapFragment.class, ChuzucheMapFragment.class, DaiJiaMapFragment.class,
				ShunfengFragment.class, ChangtuFragment.class, ZhuanXianFragment.class };
		// i = -1 checks the colours right after opening; each later pass taps tabs[i] first.
		for (int i = -1; i < tabs.length; i++) {// -1：刚打开，默认的专线拼车标为选中
			int chosen = i < 0 ? R.id.tv_xianlupinche : tabs[i];
			if (i >= 0) {
				App.tap(a, tabs[i]);
				assertEquals(frags[i], a.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
			}
			for (int t : tabs) {
				// Exactly the chosen tab must be 0xffff8903, and every other tab must be
				// 0xff878787.
				assertEquals(t == chosen ? 0xffff8903 : 0xff878787, ((TextView) a.findViewById(t)).getCurrentTextColor());
			}
		}
		assertEquals("专线拼车", App.text(a, R.id.tv_xianlupinche));
	}

	@Test
	public void sideMenuAsksForLoginThenShowsTheUserAndOpensItsPages() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, opening MainActivity must show the GPS prompt.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		AlertDialog gps = (AlertDialog) App.dialog();
		assertEquals("是否开启GPS?", shadowOf(gps).getMessage().toString());
		App.press(gps, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		App.tap(a, R.id.topButton);
		assertTrue(a.getSlidingMenu().isMenuShowing());
		assertEquals("未登录", App.text(a, R.id.tv_name));
		// Not logged in, the wallet entry shows a toast and starts LoginActivity instead of the
		// wallet.
		App.tap(a, R.id.ll_wodeqianbao);
		assertEquals("请先登录，再操作", toast());
		LoginActivity login = App.follow(a, LoginActivity.class);
		String mobile = fresh("乙");
		App.type(login, R.id.lg_username, mobile);
		App.type(login, R.id.lg_password, "123456");
		App.tap(login, "登录");
		App.until("login", () -> MyContant.customerBean != null && login.isFinishing());
		// Pausing and resuming makes the menu read the new login into tv_name and tv_telNumber.
		c.pause().resume();
		assertEquals("乙", App.text(a, R.id.tv_name));
		assertEquals(mobile, App.text(a, R.id.tv_telNumber));
		App.until("banner", () -> ((ImageView) a.findViewById(R.id.iv_banner)).getDrawable() != null);

		// Entries and pages pair by index; next consumes one started intent per tap, so the order
		// of both arrays must match.
		int[] entries = { R.id.rl_personal, R.id.ll_wodexingcheng, R.id.ll_wodeqianbao, R.id.ll_shezhi,
				R.id.ll_xiaoxizhongxin, R.id.ll_tuijianyoujiang, R.id.ll_sijizhaomu };
		Class<?>[] pages = { PersonalMessageActivity.class, MyjourneyActivity.class, MywalletActivity.class,
				ShezhiActivity.class, MessageActivity.class, TuijianActivity.class, SijizhaomuActivity.class };
		for (int i = 0; i < entries.length; i++) {
			App.tap(a, entries[i]);
			assertEquals(pages[i].getName(), next(a));
		}
	}

	@Test
	public void driverIconFollowsTheDriverState() {
		MainActivity a = main();
		App.tap(a, R.id.iv_driver);
		assertEquals("请先登录，再操作", toast());
		assertEquals(LoginActivity.class.getName(), next(a));

		String mobile = fresh("丙");
		App.login(mobile, "123456");
		App.tap(a, R.id.iv_driver);
		assertEquals("你还不是司机，如果想成为司机，快向我们发出申请吧", toast());

		// Setting driver to -1 in the stored user, then logging in again, makes the app see a
		// pending driver application.
		Backend.store().user(mobile).put("driver", -1);// 已申请，审核中
		App.login(mobile, "123456");
		App.tap(a, R.id.iv_driver);
		assertEquals("司机信息审核中……", toast());

		// A known driver account; its tap starts DriverMainActivity and finishes the main screen.
		App.login("13900000001", "123456");
		App.tap(a, R.id.iv_driver);
		App.until("driver side", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(DriverMainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void unpaidOrderBringsTheReminderThatOpensMyTrips() {
		App.login(fresh("丁"), "123456");
		// The unpaid order exists before MainActivity is built, so the reminder can appear when
		// the screen opens.
		unpaidOrder();
		MainActivity a = main();
		App.until("reminder", () -> App.dialog() instanceof AlertDialog && App.dialog().isShowing()
				&& "还有未支付订单".equals(shadowOf((AlertDialog) App.dialog()).getMessage().toString()));
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent trips = shadowOf(a).getNextStartedActivity();
		assertEquals(MyjourneyActivity.class.getName(), trips.getComponent().getClassName());
		assertEquals("我的行程", trips.getStringExtra("title"));
	}

	@Test
	public void profileEditsItsFieldsAndUploadsTheAvatar() throws Exception {
		String mobile = fresh("戊");
		App.login(mobile, "123456");
		MainActivity main = main();
		App.tap(main, R.id.topButton);
		App.tap(main, R.id.rl_personal);
		PersonalMessageActivity p = App.follow(main, PersonalMessageActivity.class);
		assertEquals("戊", App.text(p, R.id.tv_nickname));
		assertEquals("男", App.text(p, R.id.tv_sex));
		assertEquals("未填写", App.text(p, R.id.tv_email));
		assertEquals(mobile, App.text(p, R.id.tv_tel));
		// u is the stored user, read after each edit to check what reached the backend.
		JSONObject u = Backend.store().user(mobile);

		App.tap(p, R.id.rl_nickname);
		// The first EditText in the dialog is the input the positive button saves.
		first(App.dialog().getWindow().getDecorView(), EditText.class).setText("小戊");
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		App.until("nickname", () -> "小戊".equals(u.getString("nickname")) && "更新成功".equals(toast()));
		assertEquals("小戊", MyContant.customerBean.getNickname());
		// p is reassigned further down, so the lambdas capture this unchanged copy instead.
		PersonalMessageActivity shown = p;
		App.until("nickname shown", () -> "小戊".equals(App.text(shown, R.id.tv_nickname)));

		App.tap(p, R.id.rl_sex);
		Dialog sex = App.dialog();
		((RadioButton) ((ViewGroup) first(sex.getWindow().getDecorView(), RadioButton.class).getParent()).getChildAt(1))
				.performClick();
		App.press(sex, AlertDialog.BUTTON_POSITIVE);
		App.until("sex", () -> u.getIntValue("sex") == 1 && MyContant.customerBean.getSex() == 1);
		App.until("sex shown", () -> "女".equals(App.text(shown, R.id.tv_sex)));

		App.tap(p, R.id.rl_birthday);
		DatePickerDialog date = (DatePickerDialog) App.dialog();
		// Month index 11 is December, since DatePicker months start at 0.
		date.updateDate(1999, 11, 31);
		App.press(date, DatePickerDialog.BUTTON_POSITIVE);
		App.until("birthday", () -> "1999-12-31".equals(MyContant.customerBean.getBirthday()));
		assertEquals("1999-12-31", u.getString("birthday"));
		App.until("birthday shown", () -> "1999-12-31".equals(App.text(shown, R.id.tv_birthday)));

		App.tap(p, R.id.rl_email);
		first(App.dialog().getWindow().getDecorView(), EditText.class).setText("wu@example.com");
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		App.until("email", () -> "wu@example.com".equals(MyContant.customerBean.getEmail()));
		assertEquals("wu@example.com", u.getString("email"));
		App.until("email shown", () -> "wu@example.com".equals(App.text(shown, R.id.tv_email)));
		// A new PersonalMessageActivity must show all four edits, not just the old screen's
		// updated views.
		p.finish();
		App.tap(main, R.id.rl_personal);
		p = App.follow(main, PersonalMessageActivity.class);
		assertEquals("小戊", App.text(p, R.id.tv_nickname));
		assertEquals("女", App.text(p, R.id.tv_sex));
		assertEquals("1999-12-31", App.text(p, R.id.tv_birthday));
		assertEquals("wu@example.com", App.text(p, R.id.tv_email));

		// 头像：从相册选一张图，上传后显示
		App.tap(p, R.id.rl_headimg);
		View d = App.dialog().getWindow().getDecorView();
		d.findViewById(R.id.btn_local).performClick();
		// The gallery pick is started for a result, with ACTION_GET_CONTENT.
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File img = new File(p.getCacheDir(), "pick.png");
		// A 40 by 40 PNG is written to the cache so the path returned below points to a real image
		// file.
		try (FileOutputStream out = new FileOutputStream(img)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// The cursor answers a query on uri with a _data column holding the file's path, so the
		// app can resolve the picked content to a file.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList("_data"));
		cursor.setResults(new Object[][] { { img.getPath() } });
		shadowOf(p.getContentResolver()).setCursor(uri, cursor);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The picked image must show in the dialog's preview before it is uploaded.
		assertNotNull(((ImageView) d.findViewById(R.id.iv_headimg)).getDrawable());
		d.findViewById(R.id.btn_ok).performClick();
		App.until("upload", () -> "修改成功".equals(toast()));
		// The headimg the store saved must equal the one in customerBean.
		assertEquals(u.getString("headimg"), MyContant.customerBean.getHeadimg());// 侧栏和个人信息读的新头像
		assertNotNull(((ImageView) p.findViewById(R.id.iv_headimg)).getDrawable());
	}

	@Test
	public void settingsPagesOpenTheirArticles() {
		App.login(fresh("己"), "123456");
		MainActivity main = main();
		App.tap(main, R.id.topButton);
		App.tap(main, R.id.ll_shezhi);
		ShezhiActivity s = App.follow(main, ShezhiActivity.class);
		article(s, R.id.rl_fltk, "法律声明");
		article(s, R.id.rl_kfzx, "客服中心");
		article(s, R.id.rl_bbsm, "版本说明");
		App.tap(s, R.id.rl_guanyu);
		GuanyuActivity g = App.follow(s, GuanyuActivity.class);
		article(g, R.id.rl_gsjs, "公司介绍");
		article(g, R.id.rl_lxwm, "联系我们");
		App.tap(s, R.id.rl_yhzn);
		UserZnActivity zn = App.follow(s, UserZnActivity.class);
		// Guide entries and titles pair by index.
		int[] guides = { R.id.userzn_zc, R.id.userzn_kc, R.id.userzn_sf, R.id.userzn_dj, R.id.userzn_bs, R.id.userzn_czc };
		String[] titles = { "专线拼车", "专车", "顺风车", "代驾", "长途汽车", "出租车" };
		for (int i = 0; i < guides.length; i++) {
			article(zn, guides[i], titles[i]);
		}
	}

	/** Taps the entry, follows it to WebViewActivity and checks that the page it loads is the stand-in's article. */
	private static void article(Activity from, int id, String title) {
		App.tap(from, id);
		WebViewActivity w = App.follow(from, WebViewActivity.class);
		assertEquals(title, App.text(w, R.id.tv_title));
		// The page is fetched again from the URL the WebView last loaded, and must hold the title
		// as an h1.
		String html = HttpUtils_2.getRequest(shadowOf((android.webkit.WebView) w.findViewById(R.id.wv_view)).getLastLoadedUrl());
		assertTrue(html, html.contains("<h1>" + title + "</h1>"));
	}
}
