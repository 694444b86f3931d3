/*
 * Makes an activity's status bar translucent by adding one window flag.
 */
package com.cylaria.ybdd.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class UIUtil {

    public static void immerse(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
