/*
 * Posts RequestParams asynchronously, using a new AsyncHttpClient for each call. It forwards the
 * success and failure callbacks, with their status, headers, body and error, unchanged to the
 * given WebUtilsInterface.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 异步post请求，结果交给WebUtilsInterface
 */
public class WebUtils {
	public static void AsyncHttpClientUtils(Context context, String url, RequestParams params, final WebUtilsInterface webInterface) {
		// The call returns at once. The handler's methods run later, and webInterface must be
		// non-null by then.
		new AsyncHttpClient().post(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				webInterface.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				webInterface.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
}
