// Part of the backend stand-in: Api/Withdrawals/add, a driver withdraws from his balance.
package backend;

import com.alibaba.fastjson.JSONObject;

class WithdrawalsApi {
	static String handle(Backend.Req r) {
		if (!r.action.equals("add")) {
			return null;
		}
		JSONObject u = r.user();
		if (u == null) {
			return Backend.LOGIN;
		}
		double price = r.d("price");
		if (price <= 0) {
			return Backend.fail("请输入提现金额");
		}
		if (price > u.getDoubleValue("balance")) {
			return Backend.fail("余额不足，不能提现");
		}
		u.put("balance", u.getDoubleValue("balance") - price);
		r.s.log(u.getIntValue("uid"), 2, "-" + Store.money(price), "提现");
		return Backend.ok("提现申请已提交", null);
	}
}
