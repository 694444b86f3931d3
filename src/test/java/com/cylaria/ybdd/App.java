package com.cylaria.ybdd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.utils.MyContant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** Drives the app as a user would: taps, typing, screens followed, the main looper idled while workers talk to the backend stand-in. */
public final class App {

	private static String lastTestClass;

	/** Starts the stand-in; each test class begins on the seed's state. */
	public static void backend() {
		String cls = StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).get().getClassName();
		if (!cls.equals(lastTestClass)) {
			lastTestClass = cls;
			backend.Backend.reset();
		}
		backend.Backend.start();
		// 上一个测试的工作线程可能还在收回复：等它们收完，再清掉它们投到主线程、已无界面可管的消息
		quiet(500);
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
	}

	private static void quiet(long ms) {
		try {
			backend.Backend.awaitQuiet(ms, 5000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the app's worker threads have had their replies from the stand-in, and runs what they posted. */
	public static void settle() {
		quiet(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper (100 ms of clock a step) while worker threads run, until cond holds. */
	public static void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The activity that from started next, created and resumed with the intent it was given. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		until("start of " + cls.getSimpleName(), () -> peek(from, cls) != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result child finished with back to from (or to its fragment) that started it for a result. */
	public static void back(Activity from, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent peek(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).peekNextStartedActivity();
		return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
	}

	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the visible view that shows text (for buttons the layout wires by android:onClick). */
	public static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("view " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Logs in through LoginActivity as a user does: phone and password typed, 登录 tapped, until MyContant.customerBean is set. */
	public static LoginActivity login(String phone, String password) {
		MyContant.customerBean = null;
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.lg_username, phone);
		type(a, R.id.lg_password, password);
		tap(a, "登录");
		until("login of " + phone, () -> MyContant.customerBean != null);
		return a;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a showing AlertDialog whose message contains text, and returns it. */
	public static AlertDialog dialog(String text) {
		AlertDialog[] found = new AlertDialog[1];
		until("dialog " + text, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Presses the dialog's button (AlertDialog.BUTTON_POSITIVE or _NEGATIVE). */
	public static void press(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the screen shows, one a line. */
	public static String screen(View root) {
		StringBuilder sb = new StringBuilder();
		dump(root, sb);
		return sb.toString();
	}

	private static void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb);
			}
		}
	}
}
