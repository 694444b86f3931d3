package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.cylaria.ybdd.activities.GuideActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.SplashActivity;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: splash, auto-login, version check, guide, main screen. The README's start command runs the first test. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() {
		App.backend();
		MyContant.customerBean = null;
		sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	@Test
	public void savedUserReachesMainScreenLoggedIn() {
		sp.saveBoolean("isFirstEnter", false);
		sp.saveString("username", "13800000001");
		sp.saveString("password", "123456");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = App.follow(splash, MainActivity.class);
		assertNotNull(MyContant.customerBean);
		assertEquals("13800000001", MyContant.customerBean.getMobile());
		App.until("side menu", () -> "小明".contentEquals(((TextView) main.findViewById(R.id.tv_name)).getText()));
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof com.cylaria.ybdd.fragment.ZhuanXianFragment);
		if (Boolean.getBoolean("start.print")) {
			main.toggle();
			System.out.println("=== 主界面 ===\n" + App.screen(main.getWindow().getDecorView()));
		}
	}

	@Test
	public void firstRunPassesThroughGuide() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		GuideActivity guide = App.follow(splash, GuideActivity.class);
		assertEquals(false, sp.readBoolean("isFirstEnter", true));
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guidePagers);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		App.until("last page", () -> pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		App.follow(guide, MainActivity.class);
	}

	@Test
	public void newerVersionOffersUpdateAndCancelGoesOn() {
		sp.saveBoolean("isFirstEnter", false);
		backend.Backend.store().setEdition(2, "新功能");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			App.until("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(String.valueOf(shadowOf(d).getTitle()).startsWith("发现新版本:2"));
			App.press(d, AlertDialog.BUTTON_NEGATIVE);
			App.follow(splash, MainActivity.class);
		} finally {
			backend.Backend.store().setEdition(1, "当前版本");
		}
	}
}
