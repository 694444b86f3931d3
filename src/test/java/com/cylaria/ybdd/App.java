package com.cylaria.ybdd;

import static org.junit.Assert.assertNotNull;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: taps, typing, screens followed, the main looper idled while workers talk to the backend stand-in. */
public final class App {

	public static void backend() {
		backend.Backend.start();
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

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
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
