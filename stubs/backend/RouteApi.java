// Part of the backend stand-in: Api/Route (routes from a place, asking for a new route, applying for a route).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RouteApi {
	static String handle(Backend.Req r) {
		Store s = r.s;
		JSONObject u = r.user();
		if (u == null) {
			return Backend.LOGIN;
		}
		switch (r.action) {
		case "get_route_by_postion": {// 出发地与departure互相包含的线路（不给departure时全部），按time定价
			String from = r.str("departure");
			JSONArray list = new JSONArray();
			for (JSONObject route : s.routes) {
				String dep = route.getString("departure");
				if (route.getIntValue("status") == 1 && (from.equals("") || from.contains(dep) || dep.contains(from))) {
					list.add(s.routeView(route, (long) r.d("time")));
				}
			}
			return list.isEmpty() ? Backend.fail("暂无线路") : Backend.ok("获取成功", list);
		}
		case "add_route": {// 待后台审核，不上线
			if (!r.has("Departure") || !r.has("Destination")) {
				return Backend.fail("信息必须填写完整");
			}
			JSONObject route = new JSONObject(true);
			route.put("id", Store.nextId(s.routes, "id"));
			route.put("departure", r.str("Departure"));
			route.put("destination", r.str("Destination"));
			route.put("status", 0);
			route.put("applicant", u.getIntValue("uid"));
			s.routes.add(route);
			return Backend.ok("提交成功", route.getIntValue("id"));
		}
		case "apply": {// 申请(续费)线路，得到待支付的订单号
			JSONObject route = s.route(r.i("route_id"));
			if (route == null || route.getIntValue("status") != 1) {
				return Backend.fail("线路不存在");
			}
			JSONObject car = s.carOf(u);
			if (car == null || car.getIntValue("t_id") != 6) {
				return Backend.fail("你不是线路司机，不能申请线路");
			}
			double price = route.getDoubleValue("month_price") + (car.getIntValue("r_id") == route.getIntValue("id") ? 0 : route.getDoubleValue("apply_price"));
			JSONObject a = new JSONObject(true);
			a.put("order_number", s.orderNumber());
			a.put("uid", u.getIntValue("uid"));
			a.put("route_id", route.getIntValue("id"));
			a.put("price", price);
			a.put("paid", false);
			s.applies.add(a);
			return Backend.ok("申请已提交，请支付" + Store.money(price) + "元", a.getString("order_number"));
		}
		default:
			return null;
		}
	}
}
