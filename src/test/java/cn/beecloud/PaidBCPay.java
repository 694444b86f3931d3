package cn.beecloud;

import cn.beecloud.entity.BCPayResult;

/** For the tests of the app's paid branch only: BeeCloud answering SUCCESS, handed out by getInstance while installed. */
public class PaidBCPay extends BCPay {

	public static void install(boolean paid) {
		instance = paid ? new PaidBCPay() : new BCPay();
	}

	@Override
	BCPayResult result() {
		return new BCPayResult("SUCCESS", 0, "PAY_SUCCESS", "支付成功");
	}
}
