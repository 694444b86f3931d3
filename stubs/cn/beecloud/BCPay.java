// Stand-in for the BeeCloud payment SDK's BCPay: WeChat and Alipay requests answer on the main
// looper with CANCEL (unpaid), or SUCCESS once a test sets BCPay.paid = true.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
	public static volatile boolean paid = false;

	private static final BCPay INSTANCE = new BCPay();

	public static String initWechatPay(Context context, String wechatAppId) {
		return null;
	}

	public static boolean isWXAppInstalledAndSupported() {
		return true;
	}

	public static boolean isWXPaySupported() {
		return true;
	}

	public static BCPay getInstance(Context context) {
		return INSTANCE;
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		answer(callback);
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		answer(callback);
	}

	private void answer(final BCCallback callback) {
		final BCPayResult result = paid ? new BCPayResult("SUCCESS", 0, "PAY_SUCCESS", "支付成功")
				: new BCPayResult("CANCEL", -1, "PAY_CANCELED", "用户取消支付");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	public static void clear() {
	}

	public static void detachWechat() {
	}

	public static void detachBaiduPay() {
	}
}
