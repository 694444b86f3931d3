/*
 * Reads a stream to its end in 1024-byte chunks, closes it, and decodes all the gathered bytes as
 * UTF-8.
 */
package com.cylaria.ybdd.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把输入流读成字符串（UTF-8）
 */
public class Stream2String {
	public static String process(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		// Decoding once after the loop keeps multi-byte characters intact when a chunk boundary
		// splits them.
		return bos.toString("UTF-8");
	}
}
