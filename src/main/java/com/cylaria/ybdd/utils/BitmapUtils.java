/*
 * Decodes an image file at a reduced sample size chosen from its larger side.
 */
package com.cylaria.ybdd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/**
	 * 按比例缩小图片（边长不超过200像素）后读入
	 */
	public static Bitmap lessenUriImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A 1000x800 image gives 1000 / 200 = 5. A longer side under 200, or an unreadable file
		// with sizes of -1, gives 0, which is raised to 1.
		int be = Math.max(options.outWidth, options.outHeight) / 200;
		options.inSampleSize = be > 0 ? be : 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
