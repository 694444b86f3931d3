/*
 * Base64-encodes the UTF-8 bytes of a string as one line, since NO_WRAP leaves out line breaks.
 */
package com.cylaria.ybdd.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 验证码编码，与服务端一致：文本（UTF-8）的Base64
 */
public class Java2PHPMD5 {
	public static String getBase64Code(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
