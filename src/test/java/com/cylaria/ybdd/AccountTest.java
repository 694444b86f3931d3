/*
 * Runs the account screens end to end under Robolectric against the test backend: logging in and
 * out from the main menu, registration and its input checks, resetting a forgotten password,
 * changing a password, and a change refused for a withdrawn token. App drives taps and typing, and
 * App.until waits while the app's worker threads reach the backend. Tests needing an account
 * create one with register on a random number, because the backend store is reset only when the
 * test class changes.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.MobileActivity;
import com.cylaria.ybdd.activities.RegisterActivity;
import com.cylaria.ybdd.activities.ShezhiActivity;
import com.cylaria.ybdd.activities.Shezhi_zhanghaoActivity;
import com.cylaria.ybdd.activities.UpdatePwdActivity;
import com.cylaria.ybdd.activities.WebViewActivity;
import com.cylaria.ybdd.activities.ZhaoHuiPwd;
import com.cylaria.ybdd.utils.MyContant;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(AppRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		// App.backend also waits out replies still arriving for an earlier test and empties the
		// main looper's queue before this test runs.
		App.backend();
		// customerBean is static, so a login from an earlier test would otherwise carry over.
		MyContant.customerBean = null;
	}

	@Test
	public void logInFromMenuThenLogOut() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		assertEquals("未登录", App.text(main, R.id.tv_name));
		App.tap(main, R.id.ll_shezhi);
		// Opening settings while logged out shows this toast, and LoginActivity is expected to
		// start next.
		assertEquals("请先登录，再操作", ShadowToast.getTextOfLatestToast());
		LoginActivity login = App.follow(main, LoginActivity.class);
		App.tap(login, R.id.tv_falv);
		assertEquals("法律声明", App.follow(login, WebViewActivity.class).getIntent().getStringExtra("title"));

		App.type(login, R.id.lg_username, "13800000001");
		App.type(login, R.id.lg_password, "654321");
		App.tap(login, "登录");
		// The wrong password is tried first. The refusal arrives from a worker thread, hence the
		// wait for the toast.
		App.until("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		App.type(login, R.id.lg_password, "123456");
		App.tap(login, "登录");
		App.until("login", () -> MyContant.customerBean != null && login.isFinishing());
		// A successful login stores the typed phone number and password under "username" and
		// "password" in the SPNAME preferences.
		SharedPreferences sp = main.getSharedPreferences(MyContant.SPNAME, Context.MODE_PRIVATE);
		assertEquals("13800000001", sp.getString("username", null));
		assertEquals("123456", sp.getString("password", null));
		// The name is checked only after MainActivity is paused and resumed, as it is on coming
		// back from the login screen.
		c.pause().resume();
		assertEquals("小明", App.text(main, R.id.tv_name));

		App.tap(main, R.id.ll_shezhi);
		ShezhiActivity shezhi = App.follow(main, ShezhiActivity.class);
		App.tap(shezhi, R.id.user_exit);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		App.until("logout", () -> MyContant.customerBean == null && shezhi.isFinishing());
		// Logging out leaves both keys present, as empty strings.
		assertEquals("", sp.getString("username", null));
		assertEquals("", sp.getString("password", null));
		c.pause().resume();
		assertEquals("未登录", App.text(main, R.id.tv_name));
	}

	@Test
	public void registerRefusesThenRegisters() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		App.tap(login, R.id.tv_register);
		RegisterActivity r = App.follow(login, RegisterActivity.class);
		App.type(r, R.id.rg_mobile, "13711112222");
		App.tap(r, R.id.rg_ok);
		// These checks are asserted right after the tap, without waiting, in this order: an empty
		// password, then mismatched passwords, then a code typed before any was requested.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		App.type(r, R.id.rg_password, "abc123");
		App.type(r, R.id.rg_password1, "abc124");
		App.tap(r, R.id.rg_ok);
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
		App.type(r, R.id.rg_password1, "abc123");
		App.type(r, R.id.rg_nickname, "新人");
		App.type(r, R.id.up_yanzheng, "123456");
		App.tap(r, R.id.rg_ok);
		assertEquals("你输入的验证码不正确", ShadowToast.getTextOfLatestToast());

		String phone = register("abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The register helper taps R.id.male, which the backend stores as sex 0.
		assertEquals(0, Backend.store().user(phone).getIntValue("sex"));
		App.login(phone, "abc123");
		assertEquals(phone, MyContant.customerBean.getMobile());
	}

	@Test
	public void resetForgottenPassword() {
		String phone = register("old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		App.tap(login, R.id.tv_zhmm);
		ZhaoHuiPwd z = App.follow(login, ZhaoHuiPwd.class);
		App.type(z, R.id.rg_mobile, phone);
		App.tap(z, R.id.bt_getyz);
		App.until("sms code", () -> ReflectionHelpers.getField(z, "userData") != null);
		// Types a code that must be wrong: "111111" when the real code is "000000", and "000000"
		// otherwise.
		App.type(z, R.id.up_yanzheng, "000000".equals(Backend.store().smsCode(phone)) ? "111111" : "000000");
		App.tap(z, R.id.btn_next);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		App.type(z, R.id.up_yanzheng, Backend.store().smsCode(phone));
		App.tap(z, R.id.btn_next);
		// The right code reveals the second step, ll_second, where the new password is entered.
		assertEquals(View.VISIBLE, z.findViewById(R.id.ll_second).getVisibility());
		App.type(z, R.id.et_newpwd, "new222");
		App.type(z, R.id.et_renewpwd, "new222");
		App.tap(z, R.id.btn_finish);
		App.follow(z, LoginActivity.class);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		App.login(phone, "new222");
		// customerBean is cleared so the old-password attempt can only end in the refusal toast,
		// and the screen must stay open.
		MyContant.customerBean = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		App.type(again, R.id.lg_username, phone);
		App.type(again, R.id.lg_password, "old111");
		App.tap(again, "登录");
		App.until("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void changePassword() {
		String phone = register("old333");
		App.login(phone, "old333");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App.tap(main, R.id.ll_shezhi);
		ShezhiActivity shezhi = App.follow(main, ShezhiActivity.class);
		App.tap(shezhi, R.id.rl_safe);
		Shezhi_zhanghaoActivity zh = App.follow(shezhi, Shezhi_zhanghaoActivity.class);
		assertEquals(phone, App.text(zh, R.id.zh_ipone));
		App.tap(zh, R.id.uppwd);
		MobileActivity m = App.follow(zh, MobileActivity.class);
		assertEquals(phone, App.text(m, R.id.up_iphone));
		App.tap(m, R.id.bt_getyz);
		App.until("sms code", () -> ReflectionHelpers.getField(m, "userData") != null);
		App.type(m, R.id.up_yanzheng, Backend.store().smsCode(phone));
		App.tap(m, R.id.next);
		UpdatePwdActivity u = App.follow(m, UpdatePwdActivity.class);
		App.type(u, R.id.password, "new444");
		App.type(u, R.id.repassword, "new444");
		App.tap(u, R.id.savepwd);
		App.follow(u, LoginActivity.class);
		assertEquals("new444", Backend.store().user(phone).getString("password"));
		App.login(phone, "new444");
	}

	/** Registers a fresh phone number through RegisterActivity, a man with the SMS code the stand-in sent. */
	private static String register(String password) {
		// Appends a zero-padded random 8-digit suffix, so nextInt 42 gives "13700000042"; numbers
		// rarely clash within one backend state.
		String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		App.type(r, R.id.rg_mobile, phone);
		App.tap(r, R.id.bt_getyz);
		// The wait ends when the activity's userData field is set, and the code is then read from
		// the backend store.
		App.until("sms code", () -> ReflectionHelpers.getField(r, "userData") != null);
		App.type(r, R.id.rg_password, password);
		App.type(r, R.id.rg_password1, password);
		App.type(r, R.id.rg_nickname, "新人");
		App.type(r, R.id.up_yanzheng, Backend.store().smsCode(phone));
		App.tap(r, R.id.male);
		App.tap(r, R.id.rg_ok);
		// Registration counts as done when RegisterActivity finishes, and the user must then exist
		// in the store.
		App.until("registration", () -> r.isFinishing());
		assertTrue(Backend.store().user(phone) != null);
		return phone;
	}

	@Test
	public void refusedPasswordChangeSaysWhy() {
		String phone = register("old555");
		App.login(phone, "old555");
		UpdatePwdActivity u = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		// The token is removed in the store after the screen is open, so the save is refused and
		// the stored password must not change.
		Backend.store().user(phone).remove("access_token");// 已在别处退出登录
		App.type(u, R.id.password, "new666");
		App.type(u, R.id.repassword, "new666");
		App.tap(u, R.id.savepwd);
		App.until("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("old555", Backend.store().user(phone).getString("password"));
	}
}
