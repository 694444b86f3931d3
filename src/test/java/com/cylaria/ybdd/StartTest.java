/*
 * Runs SplashActivity through its branches. A saved username and password take it straight to
 * MainActivity, logged in. A first run leads to GuideActivity. A higher edition in Backend.store()
 * brings up an update dialog, whose answer either continues to the main screen or downloads the
 * package and starts the installer. Preferences written with SharedPreferencesUtil before the
 * splash is built decide the branch, and tearDown puts the edition back to 1.
 */
package com.cylaria.ybdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import com.cylaria.ybdd.activities.GuideActivity;
import com.cylaria.ybdd.activities.MainActivity;
import com.cylaria.ybdd.activities.SplashActivity;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, auto-login, version check, guide, main screen. The README's start command runs the first test. */
@RunWith(AppRunner.class)
public class StartTest {
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() {
		App.backend();
		MyContant.customerBean = null;
		// Preferences are opened on the application context, the same store the splash reads.
		sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		backend.Backend.store().setEdition(1, "当前版本");
	}

	@Test
	public void savedUserReachesMainScreenLoggedIn() {
		// isFirstEnter false skips the guide, and the saved username and password drive
		// auto-login.
		sp.saveBoolean("isFirstEnter", false);
		sp.saveString("username", "13800000001");
		sp.saveString("password", "123456");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = App.follow(splash, MainActivity.class);
		assertNotNull(MyContant.customerBean);
		assertEquals("13800000001", MyContant.customerBean.getMobile());
		App.until("side menu", () -> "小明".contentEquals(((TextView) main.findViewById(R.id.tv_name)).getText()));
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof com.cylaria.ybdd.fragment.ZhuanXianFragment);
		// Only when the start.print system property is true, the menu is opened and the screen
		// text is printed.
		if (Boolean.getBoolean("start.print")) {
			main.toggle();
			System.out.println("=== 主界面 ===\n" + App.screen(main.getWindow().getDecorView()));
		}
	}

	@Test
	public void firstRunPassesThroughGuide() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		GuideActivity guide = App.follow(splash, GuideActivity.class);
		// Reaching the guide must clear the first-run flag.
		assertEquals(false, sp.readBoolean("isFirstEnter", true));
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guidePagers);
		// Jumps to the last page; the wait lets the pager lay out its children before any of them
		// is clicked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		App.until("last page", () -> pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only views with a click listener are clicked, and one of them must lead on to
			// MainActivity.
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		App.follow(guide, MainActivity.class);
	}

	@Test
	public void newerVersionOffersUpdateAndCancelGoesOn() {
		App.follow(answerUpdate(AlertDialog.BUTTON_NEGATIVE), MainActivity.class);
	}

	@Test
	public void updateDownloadsNewVersionAndHandsItToInstaller() {
		SplashActivity splash = answerUpdate(AlertDialog.BUTTON_POSITIVE);
		App.until("install intent", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The download is expected under external storage at download/wmbaby2.apk.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "download/wmbaby2.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// After handing the package to the installer, the app kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedUpdateDownloadSaysSoAndGoesOn() {
		// 安装包的存放处被一个目录占着，下载写不进去
		assertTrue(new File(Environment.getExternalStorageDirectory(), "download/wmbaby2.apk").mkdirs());
		App.follow(answerUpdate(AlertDialog.BUTTON_POSITIVE), MainActivity.class);
		assertTrue(ShadowToast.showedToast("下载新版本失败"));
	}

	/** Splash offered version 2, its update dialog answered with which. */
	private SplashActivity answerUpdate(int which) {
		sp.saveBoolean("isFirstEnter", false);
		// Edition 2 is higher than the one tearDown restores, so the splash offers an update.
		backend.Backend.store().setEdition(2, "新功能");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		App.until("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The title must start with the new edition number.
		assertTrue(String.valueOf(shadowOf(d).getTitle()).startsWith("发现新版本:2"));
		App.press(d, which);
		return splash;
	}
}
