package cn.beecloud;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

/** For the tests of the app's paid branch only: BeeCloud answering SUCCESS, handed out by getInstance while installed; it notes the amount of the last Alipay request. */
public class PaidBCPay extends BCPay {
	/** The amount in fen of the last Alipay request. */
	public static Integer lastAliFee;

	public static void install(boolean paid) {
		instance = paid ? new PaidBCPay() : new BCPay();
	}

	@Override
	BCPayResult result() {
		return new BCPayResult("SUCCESS", 0, "PAY_SUCCESS", "支付成功");
	}

	@Override
	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback) {
		lastAliFee = billTotalFee;
		super.reqAliPaymentAsync(billTitle, billTotalFee, billNum, optional, callback);
	}
}
