// Part of the backend stand-in: Api/Car (a car with its driver, by id or by an order's number).
package backend;

import com.alibaba.fastjson.JSONObject;

class CarApi {
	static String handle(Backend.Req r) {
		Store s = r.s;
		if (r.user() == null) {
			return Backend.LOGIN;
		}
		switch (r.action) {
		case "findbyid": {
			JSONObject c = s.car(r.i("id"));
			return c == null ? Backend.fail("车辆不存在") : Backend.ok("获取成功", s.carView(c));
		}
		case "get_cat_by_order": {
			JSONObject o = s.byNumber(r.str("order_number"));
			JSONObject c = o == null ? null : s.carOfOrder(o);
			return c == null ? Backend.fail("暂无司机接单") : Backend.ok("获取成功", s.carView(c));
		}
		default:
			return null;
		}
	}
}
