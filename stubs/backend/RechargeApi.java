// Part of the backend stand-in: Api/Recharge/add, a 美币 top-up order (credited when Store.paid hears of it).
package backend;

import com.alibaba.fastjson.JSONObject;

class RechargeApi {
	static String handle(Backend.Req r) {
		if (!r.action.equals("add")) {
			return null;
		}
		JSONObject u = r.user();
		if (u == null) {
			return Backend.LOGIN;
		}
		if (r.d("price") <= 0) {
			return Backend.fail("请输入充值金额");
		}
		JSONObject o = new JSONObject(true);
		o.put("order_number", r.s.orderNumber());
		o.put("price", r.d("price"));
		o.put("uid", u.getIntValue("uid"));
		o.put("paid", false);
		r.s.recharges.add(o);
		return Backend.ok("下单成功", Store.view(o, "uid", "paid"));
	}
}
