// Stand-in for xUtils' HttpUtils (download only): fetches the URL with HttpURLConnection on a worker
// thread into the target file, reporting start, progress, success and failure on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * Nothing is returned, so a download cannot be cancelled, and the target is always
	 * overwritten, unlike xUtils, whose download returns an HttpHandler.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					int code = conn.getResponseCode();
					if (code != 200) {
						throw new HttpException(code, conn.getResponseMessage());
					}
					final long total = conn.getContentLengthLong();
					final File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long current = 0;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							main.post(new Runnable() {
								@Override
								public void run() {
									callback.onLoading(total, now, false);
								}
							});
						}
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(error, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
