/*
 * Starts the activity of the given class with an explicit Intent built from the passed Context.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.content.Intent;

public class StartActivityUtils {
	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
