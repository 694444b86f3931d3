/*
 * Shows a short Toast from any thread by posting the call to a Handler on the main looper, so the
 * toast appears after show has returned.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 弹出Toast，任何线程都可调用
 */
public class ShowToast {
	public static void show(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
