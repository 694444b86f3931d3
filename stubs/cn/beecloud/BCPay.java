// Stand-in for the BeeCloud payment SDK's BCPay: WeChat and Alipay requests answer on the main
// looper with CANCEL (unpaid).
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
	static BCPay instance = new BCPay();

	public static String initWechatPay(Context context, String wechatAppId) {
		return null;
	}

	/**
	 * Always true in this stub, whereas the real SDK checks that WeChat is installed and supports
	 * payment.
	 */
	public static boolean isWXAppInstalledAndSupported() {
		return true;
	}

	public static boolean isWXPaySupported() {
		return true;
	}

	public static BCPay getInstance(Context context) {
		return instance;
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		answer(callback);
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		answer(callback);
	}

	/**
	 * No payment app opens and nothing is charged: every request ends in a cancelled result.
	 */
	private void answer(final BCCallback callback) {
		final BCPayResult result = result();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	BCPayResult result() {
		return new BCPayResult("CANCEL", -1, "PAY_CANCELED", "用户取消支付");
	}

	public static void clear() {
	}

	public static void detachWechat() {
	}

	public static void detachBaiduPay() {
	}
}
