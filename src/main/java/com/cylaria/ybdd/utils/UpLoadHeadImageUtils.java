/*
 * Uploads a file as a multipart/form-data POST with two parts: the logged-in user's access token
 * and the file bytes. It then parses the JSON reply into InternateData. A code of "1" stores the
 * returned data as customerBean's head image and yields true. Any other code, or any exception,
 * yields false.
 */
package com.cylaria.ybdd.utils;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.domain.InternateData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传头像（multipart/form-data，字段access_token和file）
 */
public class UpLoadHeadImageUtils {
	private static final String LINE_END = "\r\n";

	/**
	 * @return 服务器返回code为"1"时为true，新头像地址记入MyContant.customerBean
	 */
	public static boolean uploadFile(String filePath, String url) {
		// A random UUID serves as the part boundary, so the file bytes are unlikely to contain it.
		String boundary = UUID.randomUUID().toString();
		try {
			File file = new File(filePath);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Each part starts with --boundary, and its headers end with an empty line.
			// MyContant.customerBean must be non-null here, or the resulting exception returns
			// false.
			dos.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"access_token\"" + LINE_END + LINE_END
					+ MyContant.customerBean.getAccess_token() + LINE_END
					+ "--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			FileInputStream is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				dos.write(buffer, 0, len);
			}
			is.close();
			// The leading CRLF ends the file part, and the -- after the boundary marks the end of
			// the body.
			dos.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			dos.close();
			String res = Stream2String.process(conn.getInputStream());
			InternateData data = JSONObject.parseObject(res, InternateData.class);
			if (!"1".equals(data.getCode())) {
				return false;
			}
			MyContant.customerBean.setHeadimg(data.getData());// 新头像地址
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
