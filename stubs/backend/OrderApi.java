// Part of the backend stand-in: Api/Order (rides, hitch rides, coach runs, bookings, the fixed-line queue).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Main orders: rides (ctype 1/2/5), hitch rides (3), coach runs (4); bookings on them or on a fixed-line route (6).
 * Status 0 取消, 1 待接单, 2 已接单, 3 已付款, 4 已完成, 5 等待支付; a fixed-line car's route_status 0 未出车, 1 排班/接单中, 2 已发车.
 */
class OrderApi {
	private static final String[] MAIN_FIELDS = { "origin", "destination", "customer_current_longitude",
			"customer_current_latitude", "finish_current_longitude", "finish_current_latitude", "number", "appoint_time",
			"note", "telnumber", "r_id" };

	static String handle(Backend.Req r) {
		Store s = r.s;
		JSONObject u = r.user();
		if (u == null) {
			return Backend.LOGIN;
		}
		int uid = u.getIntValue("uid");
		JSONObject car = s.carOf(u);
		long now = Store.now();
		switch (r.action) {
		// ---- main orders ----
		case "add": {// 乘客叫车（1、2、5），或司机发布顺风车（3）
			int ctype = r.i("ctype");
			boolean publish = ctype == 3;
			if (!r.has("origin") || !r.has("destination")) {
				return Backend.fail("请填写出发地和目的地");
			}
			if (publish && (r.i("number") < 1 || r.d("cost") <= 0)) {
				return Backend.fail("请填写座位数和价格");
			}
			JSONObject o = new JSONObject(true);
			o.put("id", Store.nextId(s.orders, "id"));
			o.put("order_number", s.orderNumber());
			o.put("ctype", String.valueOf(ctype));
			o.put("status", "1");
			for (String k : MAIN_FIELDS) {
				o.put(k, r.str(k));
			}
			o.put("cost", Store.money(r.d("cost")));
			o.put("sheng_num", r.str("number"));
			o.put("rider_id", publish ? "" : String.valueOf(uid));
			o.put("rider", publish ? "" : u.getString("nickname"));
			o.put("driver_id", publish ? r.str("driver_id") : "");
			o.put("release_time", String.valueOf(now));
			s.orders.add(o);
			return Backend.ok("下单成功", o.getIntValue("id"));
		}
		case "findbyid": {
			JSONObject o = s.order(r.i("id"));
			return o == null ? Backend.fail("订单不存在") : Backend.ok("获取成功", o);
		}
		case "update": {// 司机接单(2，driver_id)、乘客取消(0)、司机收费(5，cost)
			JSONObject o = s.order(r.i("id"));
			if (o == null || !r.has("status")) {
				return Backend.fail("订单不存在");
			}
			int old = o.getIntValue("status"), st = r.i("status");
			int rider = o.getIntValue("rider_id");
			if (st == 2) {
				if (old != 1) {
					return Backend.fail(old == 0 ? "乘客已取消订单" : "订单已被其他司机接单");
				}
				JSONObject c = s.car(r.i("driver_id"));
				o.put("driver_id", r.str("driver_id"));
				if (c != null) {
					s.push(rider, "driver_is_connected", "司机" + c.getString("name") + "已接单，车牌" + c.getString("licenseplate")
							+ "，电话" + c.getString("tel"));
				}
				s.message(rider, "司机已接单", "你的订单(" + Store.places(o) + ")已有司机接单");
			} else if (st == 0) {
				if (old >= 3) {
					return Backend.fail("订单已完成，不能取消");
				}
				if (old == 2) {
					JSONObject d = s.driverOf(o.getIntValue("driver_id"));
					if (d != null) {
						s.push(d.getIntValue("uid"), "customer_cancel_order", "乘客已取消订单(" + Store.places(o) + ")");
						s.message(d.getIntValue("uid"), "乘客取消订单", "乘客已取消订单(" + Store.places(o) + ")");
					}
				}
			} else if (st == 5) {
				if (old != 2) {
					return Backend.fail("订单不是进行中的订单");
				}
				if (r.has("cost")) {
					o.put("cost", Store.money(r.d("cost")));
				}
				o.put("finish_time", String.valueOf(now));
				s.push(rider, "order_pay_task", "你的订单(" + Store.places(o) + ")已到达，需支付" + o.getString("cost") + "元");
				s.message(rider, "待支付", "你的订单(" + Store.places(o) + ")需支付" + o.getString("cost") + "元");
			}
			s.setStatus(o, st);
			return Backend.ok("更新成功", null);
		}
		case "get_near_order": {// 5公里内最早的同类待接单订单；司机位置为0时不限距离
			if (r.d("latitude") != 0 && car != null) {
				car.put("longitude", r.d("longitude"));
				car.put("dimension", r.d("latitude"));
			}
			for (JSONObject o : s.orders) {
				if (o.getIntValue("status") == 1 && o.getString("ctype").equals(r.str("ctype"))
						&& (r.d("latitude") == 0 || Backend.metres(r.d("latitude"), r.d("longitude"),
								o.getDoubleValue("customer_current_latitude"), o.getDoubleValue("customer_current_longitude")) <= 5000)) {
					return Backend.ok("有新订单", o);
				}
			}
			return Backend.fail("附近暂无订单");
		}
		case "update_status": {// 司机取消没有乘客的顺风车
			JSONObject o = s.order(r.i("id"));
			if (o == null) {
				return Backend.fail("订单不存在");
			}
			if (r.i("status") == 0 && !active(s, o).isEmpty()) {
				return Backend.fail("已有乘客预订，不能取消");
			}
			s.setStatus(o, r.i("status"));
			return Backend.ok("更新成功", null);
		}
		case "order_status_finish": {
			JSONObject o = s.order(r.i("id"));
			if (o == null) {
				return Backend.fail("订单不存在");
			}
			for (JSONObject b : active(s, o)) {
				if (b.getIntValue("status") != 3) {
					return Backend.fail("还有乘客未付款");
				}
			}
			s.setStatus(o, 4);
			o.put("finish_time", String.valueOf(now));
			for (JSONObject b : active(s, o)) {
				s.message(b.getIntValue("m_id"), "行程完成", "你的行程(" + Store.places(b) + ")已完成，欢迎评价司机");
			}
			return Backend.ok("订单已完成", null);
		}
		case "select_shun": {// 待接单的顺风车，每条带司机的车
			JSONArray list = new JSONArray();
			for (JSONObject o : s.orders) {
				if (o.getString("ctype").equals("3") && o.getString("status").equals(r.has("status") ? r.str("status") : "1")) {
					JSONObject v = Store.view(o);
					v.put("car", s.carView(s.car(o.getIntValue("driver_id"))));
					list.add(v);
				}
			}
			return Backend.ok("获取成功", list);
		}
		case "select_shun_list": {
			String cid = r.has("driver_id") ? r.str("driver_id") : u.getString("c_id");
			JSONArray list = new JSONArray();
			for (int i = s.orders.size() - 1; i >= 0; i--) {
				JSONObject o = s.orders.get(i);
				if (o.getString("ctype").equals("3") && cid.equals(o.getString("driver_id"))) {
					list.add(o);
				}
			}
			return Backend.ok("获取成功", list);
		}
		case "client_select": {// 乘客的主订单和预订
			JSONObject data = new JSONObject(true);
			JSONArray main = new JSONArray(), child = new JSONArray();
			for (int i = s.orders.size() - 1; i >= 0; i--) {
				if (s.orders.get(i).getIntValue("rider_id") == uid) {
					main.add(s.orders.get(i));
				}
			}
			for (int i = s.bookings.size() - 1; i >= 0; i--) {
				if (s.bookings.get(i).getIntValue("m_id") == uid) {
					child.add(s.bookingView(s.bookings.get(i)));
				}
			}
			data.put("main", main);
			data.put("child", child);
			return Backend.ok("获取成功", data);
		}
		case "driver_select": {// 司机的车接的主订单和预订，可按status筛选
			if (car == null) {
				return Backend.fail("你还不是司机");
			}
			int cid = car.getIntValue("cid");
			JSONObject data = new JSONObject(true);
			JSONArray main = new JSONArray(), child = new JSONArray();
			for (int i = s.orders.size() - 1; i >= 0; i--) {
				JSONObject o = s.orders.get(i);
				if (o.getIntValue("driver_id") == cid && (!r.has("status") || o.getString("status").equals(r.str("status")))) {
					main.add(o);
				}
			}
			for (int i = s.bookings.size() - 1; i >= 0; i--) {
				JSONObject b = s.bookings.get(i);
				if (b.getIntValue("c_id") == cid && (!r.has("status") || b.getIntValue("status") == r.i("status"))) {
					child.add(s.bookingView(b));
				}
			}
			data.put("main", main);
			data.put("child", child);
			return main.isEmpty() && child.isEmpty() ? Backend.reply("2", "暂无订单", null) : Backend.ok("获取成功", data);
		}
		// ---- bookings ----
		case "order_access_add": {// 预订顺风车座位
			JSONObject o = s.order(r.i("order_id"));
			if (o == null || !o.getString("ctype").equals("3") || o.getIntValue("status") != 1) {
				return Backend.fail("该顺风车已不能预订");
			}
			int num = r.i("num");
			if (num < 1) {
				return Backend.fail("请选择人数");
			}
			if (num > o.getIntValue("sheng_num")) {
				return Backend.fail("剩余座位不足");
			}
			o.put("sheng_num", String.valueOf(o.getIntValue("sheng_num") - num));
			JSONObject b = booking(s, u, r, "3", 1, num, o.getDoubleValue("cost") * num);
			b.put("point", o.getString("customer_current_longitude") + "," + o.getString("customer_current_latitude"));
			return booked(s, o, b, "顺风车", num);
		}
		case "order_access_add_to_daba": {// 预订长途班次，下单后去支付
			JSONObject o = s.order(r.i("order_id"));
			if (o == null || !o.getString("ctype").equals("4") || o.getIntValue("status") != 1) {
				return Backend.fail("该班次已不能预订");
			}
			int num = r.i("num");
			if (num < 1) {
				return Backend.fail("请选择人数");
			}
			JSONObject b = booking(s, u, r, "4", 5, num, o.getDoubleValue("cost") * num);
			if (r.has("x_time")) {// 用客户端给的下单时间
				b.put("x_time", (long) r.d("x_time"));
			}
			return booked(s, o, b, "长途班次", num);
		}
		case "add_order_route": {// 专线拼车预订，总价用客户端给的
			JSONObject route = s.route(r.i("route_id"));
			if (route == null || route.getIntValue("status") != 1) {
				return Backend.fail("线路不存在");
			}
			int num = r.i("num");
			if (num < 1 || num > route.getIntValue("quasi_carrier")) {
				return Backend.fail("此线路最多为" + route.getIntValue("quasi_carrier") + "人");
			}
			JSONObject b = booking(s, u, r, "6", 1, num, r.d("cost"));
			b.put("point", r.str("point"));
			b.put("y_time", r.has("y_time") ? r.str("y_time") : String.valueOf(now));
			b.put("route_id", route.getIntValue("id"));
			b.put("direction", r.i("direction"));
			b.put("c_id", 0);
			return Backend.ok("下单成功", b.getIntValue("id"));
		}
		case "order_access_get": {
			JSONObject b = s.booking(r.i("id"));
			return b == null ? Backend.fail("订单不存在") : Backend.ok("获取成功", s.bookingView(b));
		}
		case "order_access_by_main": {// 主订单下未取消的预订
			JSONObject o = s.order(r.i("id"));
			List<JSONObject> list = o == null ? new ArrayList<JSONObject>() : active(s, o);
			if (list.isEmpty()) {
				return Backend.fail("暂无乘客下单");
			}
			JSONArray out = new JSONArray();
			for (JSONObject b : list) {
				out.add(s.bookingView(b));
			}
			return Backend.ok("获取成功", out);
		}
		case "order_access_select_client": {
			JSONArray list = new JSONArray();
			for (int i = s.bookings.size() - 1; i >= 0; i--) {
				if (s.bookings.get(i).getIntValue("m_id") == uid) {
					list.add(s.bookingView(s.bookings.get(i)));
				}
			}
			return list.isEmpty() ? Backend.reply("2", "暂无订单", null) : Backend.ok("获取成功", list);
		}
		case "order_access_update_status": {// 改预订状态，status_old 是客户端看到的原状态
			JSONObject b = s.booking(r.i("id"));
			if (b == null) {
				return Backend.fail("订单不存在");
			}
			if (r.has("status_old") && b.getIntValue("status") != r.i("status_old")) {
				return Backend.fail("订单状态已改变");
			}
			int st = r.i("status");
			JSONObject o = s.order(b.getIntValue("order_id"));
			JSONObject c = s.car(b.getIntValue("c_id"));
			JSONObject d = c == null ? null : s.driverOf(c.getIntValue("cid"));
			s.setStatus(b, st);
			if (st == 0) {
				if (o != null && o.getString("ctype").equals("3")) {
					o.put("sheng_num", String.valueOf(o.getIntValue("sheng_num") + b.getIntValue("num")));
				}
				if (uid == b.getIntValue("m_id")) {
					if (d != null) {
						s.message(d.getIntValue("uid"), "乘客取消订单", "乘客已取消订单(" + Store.places(b) + ")");
					}
				} else {
					s.message(b.getIntValue("m_id"), "订单取消", "司机已为你取消订单(" + Store.places(b) + ")");
				}
			} else if (st == 5) {
				s.message(b.getIntValue("m_id"), "司机已接单", "司机已接受你的预订(" + Store.places(b) + ")，请支付"
						+ Store.money(b.getDoubleValue("cost")) + "元");
			}
			if (c != null) {
				s.finishRun(c);
			}
			return Backend.ok("更新成功", null);
		}
		case "maby_can_cancel": {// 司机已接的专线拼车：未发车才能取消
			JSONObject b = s.booking(r.i("id"));
			if (b == null || b.getIntValue("m_id") != uid) {
				return Backend.fail("订单不存在");
			}
			JSONObject c = s.car(b.getIntValue("c_id"));
			int st = b.getIntValue("status");
			if (st != 1 && st != 2) {
				return Backend.fail("订单已不能取消");
			}
			if (st == 2 && c != null && c.getIntValue("route_status") == 2) {
				return Backend.fail("司机已发车，不能取消");
			}
			s.setStatus(b, 0);
			b.remove("run");
			JSONObject d = c == null ? null : s.driverOf(c.getIntValue("cid"));
			if (d != null) {
				s.push(d.getIntValue("uid"), "customer_cancel_order", "乘客已取消订单(" + Store.places(b) + ")");
				s.message(d.getIntValue("uid"), "乘客取消订单", "乘客已取消订单(" + Store.places(b) + ")");
			}
			return Backend.ok("取消成功", null);
		}
		case "select_order_count": {// 该乘客某状态某类型的预订
			JSONArray list = new JSONArray();
			for (JSONObject b : s.bookings) {
				if (b.getIntValue("m_id") == uid && b.getIntValue("status") == r.i("status") && b.getString("ctype").equals(r.str("ctype"))) {
					list.add(s.bookingView(b));
				}
			}
			if (list.isEmpty()) {
				return Backend.fail("没有未完成的订单");
			}
			JSONObject data = new JSONObject(true);
			data.put("count", list.size());
			data.put("order", list.get(0));
			return Backend.ok("有未完成的订单", data);
		}
		// ---- coach runs ----
		case "daba_order_add": {// json：每段行程一个对象，tj_time 是逗号分隔的日期，每天一个班次
			if (car == null) {
				return Backend.fail("你还不是司机");
			}
			JSONArray legs;
			try {
				legs = JSONArray.parseArray(r.str("json"));
			} catch (Exception e) {
				return Backend.fail("数据格式错误");
			}
			int n = 0;
			for (int i = 0; legs != null && i < legs.size(); i++) {
				JSONObject leg = legs.getJSONObject(i);
				if (leg.getString("origin") == null || leg.getString("destination") == null || leg.getDoubleValue("price") <= 0) {
					return Backend.fail("起点、终点和价格不能为空");
				}
				for (String day : String.valueOf(leg.getString("tj_time")).split(",")) {
					if (Store.chuo(day.trim() + " 00:00") == 0) {
						continue;
					}
					JSONObject o = new JSONObject(true);
					o.put("id", Store.nextId(s.orders, "id"));
					o.put("order_number", s.orderNumber());
					o.put("ctype", "4");
					o.put("status", "1");
					o.put("origin", leg.getString("origin"));
					o.put("midway", leg.getString("midway"));
					o.put("destination", leg.getString("destination"));
					o.put("cost", Store.money(leg.getDoubleValue("price")));
					o.put("note", leg.getString("beizhu"));
					o.put("order_day", day.trim());
					o.put("appoint_time", String.valueOf(Store.chuo(day.trim() + " 00:00")));
					o.put("driver_id", car.getString("cid"));
					o.put("rider_id", "");
					o.put("release_time", String.valueOf(now));
					s.orders.add(o);
					n++;
				}
			}
			return n == 0 ? Backend.fail("请选择日期") : Backend.ok("发布成功", n);
		}
		case "daba_select_route": {// 全部待售班次，或按起点、终点、日期查
			JSONArray list = new JSONArray();
			for (JSONObject o : s.orders) {
				if (o.getString("ctype").equals("4") && o.getIntValue("status") == 1 && o.getString("origin").contains(r.str("origin"))
						&& o.getString("destination").contains(r.str("destination")) && o.getString("order_day").contains(r.str("order_day"))) {
					list.add(o);
				}
			}
			return list.isEmpty() ? Backend.fail("没有找到相关班次") : Backend.ok("获取成功", list);
		}
		case "select_chang_list": {
			JSONArray list = new JSONArray();
			for (int i = s.orders.size() - 1; car != null && i >= 0; i--) {
				JSONObject o = s.orders.get(i);
				if (o.getString("ctype").equals("4") && o.getIntValue("driver_id") == car.getIntValue("cid")) {
					list.add(o);
				}
			}
			return list.isEmpty() ? Backend.fail("你还没有发布长途线路") : Backend.ok("获取成功", list);
		}
		// ---- the fixed-line car's queue and run ----
		case "route_paiban_get": {// 1 已排班(线路)，0 提示，-1 没有线路
			JSONObject route = car == null ? null : s.route(car.getIntValue("r_id"));
			if (route == null) {
				return Backend.reply("-1", "你还未选择线路", null);
			}
			if (car.getLongValue("route_expire") < now) {
				return Backend.fail("你的线路已到期，请续费后再出车");
			}
			if (car.getIntValue("route_status") == 0) {
				car.put("route_status", 1);
				car.put("paiban_seq", s.next());
			}
			return Backend.ok("出车成功", s.routeView(route, now));
		}
		case "order_route_new": {// -2 未出车，-1 排班中，0 等待接单，1 有新订单(new)，2 已发车
			if (car == null || car.getIntValue("t_id") != 6) {
				return Backend.reply("-3", "不是线路司机", null);
			}
			int st = car.getIntValue("route_status");
			if (st == 0) {
				return Backend.reply("-2", "未出车", null);
			}
			JSONObject counts = counts(s, car);
			if (st == 2) {
				return Backend.reply("2", "已发车", counts);
			}
			if (s.ahead(car) > 0) {
				return Backend.reply("-1", "排班中", counts);
			}
			int seats = s.route(car.getIntValue("r_id")).getIntValue("quasi_carrier") - counts.getIntValue("current_num");
			for (JSONObject b : s.bookings) {
				String key = car.getString("cid") + ":" + b.getString("id");
				if (b.getIntValue("status") == 1 && b.getString("ctype").equals("6") && b.getIntValue("route_id") == car.getIntValue("r_id")
						&& b.getIntValue("num") <= seats && s.offered.add(key)) {
					counts.put("new", s.bookingView(b));
					return Backend.reply("1", "有新订单", counts);
				}
			}
			return Backend.reply("0", "等待接单", counts);
		}
		case "order_access_update": {// 线路司机接单
			JSONObject b = s.booking(r.i("id"));
			JSONObject c = r.has("c_id") ? s.car(r.i("c_id")) : car;
			if (b == null || c == null) {
				return Backend.fail("订单不存在");
			}
			if (b.getIntValue("status") != 1) {
				return Backend.fail(b.getIntValue("status") == 0 ? "乘客已取消订单" : "订单已被其他司机接走");
			}
			if (b.getIntValue("num") > s.route(c.getIntValue("r_id")).getIntValue("quasi_carrier") - counts(s, c).getIntValue("current_num")) {
				return Backend.fail("座位不足");
			}
			s.setStatus(b, r.has("status") ? r.i("status") : 2);
			b.put("c_id", c.getIntValue("cid"));
			b.put("run", 1);
			s.push(b.getIntValue("m_id"), "driver_is_connected", "司机" + c.getString("name") + "已接单，车牌"
					+ c.getString("licenseplate") + "，电话" + c.getString("tel"));
			s.message(b.getIntValue("m_id"), "司机已接单", "你的专线拼车订单(" + Store.places(b) + ")已由司机" + c.getString("name") + "接单");
			return Backend.ok("接单成功", null);
		}
		case "route_car_add_order": {// 司机自加客人
			JSONObject route = car == null ? null : s.route(car.getIntValue("r_id"));
			if (route == null) {
				return Backend.fail("你还未选择线路");
			}
			int num = r.i("num");
			if (num < 1 || num > route.getIntValue("quasi_carrier") - counts(s, car).getIntValue("current_num")) {
				return Backend.fail("人数超过剩余座位");
			}
			JSONObject b = new JSONObject(true);
			b.put("id", Store.nextId(s.bookings, "id"));
			b.put("order_number", s.orderNumber());
			b.put("m_id", 0);
			b.put("name", "司机自加客人");
			b.put("telnumber", car.getString("tel"));
			b.put("starting_point", route.getString("departure"));
			b.put("end_point", route.getString("destination"));
			b.put("point", "");
			b.put("num", num);
			b.put("cost", Store.money(s.routeView(route, now).getDoubleValue("current_price") * num));
			b.put("remark", "司机自加");
			b.put("status", 2);
			b.put("ctype", "6");
			b.put("x_time", now);
			b.put("y_time", String.valueOf(now));
			b.put("route_id", route.getIntValue("id"));
			b.put("c_id", car.getIntValue("cid"));
			b.put("run", 1);
			b.put("self", 1);
			s.bookings.add(b);
			return Backend.ok("添加成功", b.getIntValue("id"));
		}
		case "route_lost_order": {// 滑单：已接的预订退回待接单，停止排班
			if (car == null) {
				return Backend.fail("你还不是司机");
			}
			for (JSONObject b : s.run(car)) {
				if (b.getIntValue("self") == 1) {
					b.put("status", 0);
				} else {
					b.put("status", 1);
					b.put("c_id", 0);
				}
				b.remove("run");
			}
			car.put("route_status", 0);
			return Backend.ok("已滑单，停止排班", null);
		}
		case "set_back_route": {
			if (car == null) {
				return Backend.fail("你还不是司机");
			}
			if (car.getIntValue("route_status") == 2) {
				return Backend.fail("已发车，不能收车");
			}
			if (!s.run(car).isEmpty()) {
				return Backend.fail("车上已有乘客，不能收车");
			}
			car.put("route_status", 0);
			return Backend.ok("收车成功", null);
		}
		case "set_out_route": {
			if (car == null || car.getIntValue("route_status") != 1) {
				return Backend.fail("还未出车");
			}
			List<JSONObject> run = s.run(car);
			if (run.isEmpty()) {
				return Backend.fail("还没有乘客，不能发车");
			}
			car.put("route_status", 2);
			for (JSONObject b : run) {
				s.message(b.getIntValue("m_id"), "司机已发车", "你的专线拼车(" + Store.places(b) + ")司机已发车");
			}
			return Backend.ok("发车成功", null);
		}
		case "order_route_all": {// 本车这一趟的预订
			if (car == null) {
				return Backend.fail("你还不是司机");
			}
			s.finishRun(car);
			JSONArray list = new JSONArray();
			for (JSONObject b : s.run(car)) {
				list.add(s.bookingView(b));
			}
			return list.isEmpty() ? Backend.fail("暂无订单") : Backend.ok("获取成功", list);
		}
		case "route_notice_pay": {// 5 通知乘客支付，3 司机确认已收款
			JSONObject b = s.booking(r.i("id"));
			if (b == null) {
				return Backend.fail("订单不存在");
			}
			int st = r.i("status");
			if (st == 5) {
				if (b.getIntValue("status") != 2) {
					return Backend.fail("订单不是已接单的订单");
				}
				if (r.has("cost")) {
					b.put("cost", Store.money(r.d("cost")));
				}
				b.put("status", 5);
				s.push(b.getIntValue("m_id"), "order_pay_task", "你的专线拼车订单(" + Store.places(b) + ")需支付" + b.getString("cost") + "元");
				s.message(b.getIntValue("m_id"), "待支付", "你的专线拼车订单(" + Store.places(b) + ")需支付" + b.getString("cost") + "元");
			} else if (st == 3) {
				if (b.getIntValue("status") != 5) {
					return Backend.fail("订单不是待支付的订单");
				}
				b.put("status", 3);
				b.put("pay_time", String.valueOf(now));
				s.message(b.getIntValue("m_id"), "支付成功", "司机已确认收到你的车费(" + Store.places(b) + ")");
				s.finishRun(car != null ? car : s.car(b.getIntValue("c_id")));
			}
			return Backend.ok("操作成功", null);
		}
		default:
			return null;
		}
	}

	/** Hangs booking b on ride o, tells the ride's driver, and answers with b's id. */
	static String booked(Store s, JSONObject o, JSONObject b, String what, int num) {
		b.put("y_time", o.getString("appoint_time"));
		b.put("order_id", o.getIntValue("id"));
		b.put("c_id", o.getIntValue("driver_id"));
		JSONObject d = s.driverOf(o.getIntValue("driver_id"));
		if (d != null) {
			s.message(d.getIntValue("uid"), "新的预订", b.getString("name") + "预订了你的" + what + "(" + Store.places(o) + ")" + num + "人");
		}
		return Backend.ok("下单成功", b.getIntValue("id"));
	}

	/** A new booking of the user with the fields every booking form sends. */
	private static JSONObject booking(Store s, JSONObject u, Backend.Req r, String ctype, int status, int num, double cost) {
		JSONObject b = new JSONObject(true);
		b.put("id", Store.nextId(s.bookings, "id"));
		b.put("order_number", s.orderNumber());
		b.put("m_id", u.getIntValue("uid"));
		b.put("name", r.has("name") ? r.str("name") : u.getString("nickname"));
		b.put("telnumber", r.has("telnumber") ? r.str("telnumber") : u.getString("mobile"));
		b.put("starting_point", r.str("starting_point"));
		b.put("end_point", r.str("end_point"));
		b.put("num", num);
		b.put("cost", Store.money(cost));
		b.put("remark", r.str("remark"));
		b.put("status", status);
		b.put("ctype", ctype);
		b.put("x_time", Store.now());
		s.bookings.add(b);
		return b;
	}

	/** The bookings on a main order that are not cancelled. */
	private static List<JSONObject> active(Store s, JSONObject o) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject b : s.bookings) {
			if (b.getIntValue("order_id") == o.getIntValue("id") && b.containsKey("order_id") && b.getIntValue("status") != 0) {
				l.add(b);
			}
		}
		return l;
	}

	/** The counts GetOrderService shows: cars ahead, bookings and people in this run, walk-in people. */
	private static JSONObject counts(Store s, JSONObject car) {
		int count = 0, num = 0, self = 0;
		for (JSONObject b : s.run(car)) {
			count++;
			num += b.getIntValue("num");
			self += b.getIntValue("self") == 1 ? b.getIntValue("num") : 0;
		}
		JSONObject c = new JSONObject(true);
		c.put("forward_car", String.valueOf(s.ahead(car)));
		c.put("current_count", String.valueOf(count));
		c.put("current_num", String.valueOf(num));
		c.put("ziyou_count", String.valueOf(self));
		return c;
	}
}
