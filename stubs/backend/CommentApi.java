// Part of the backend stand-in: Api/Comment/add, a rider rates the driver of an order; the car's average follows.
package backend;

import com.alibaba.fastjson.JSONObject;

class CommentApi {
	static String handle(Backend.Req r) {
		if (!r.action.equals("add")) {
			return null;
		}
		Store s = r.s;
		JSONObject u = r.user();
		if (u == null) {
			return Backend.LOGIN;
		}
		JSONObject car = s.car(r.i("car_id"));
		JSONObject o = s.byNumber(r.str("order_id"));// order_id 传的是订单号
		if (car == null || o == null) {
			return Backend.fail("订单不存在");
		}
		if (r.d("score") < 1 || r.d("score") > 5) {
			return Backend.fail("请选择评分");
		}
		int n = car.getIntValue("score_count");
		car.put("avgscore", Math.round((car.getDoubleValue("avgscore") * n + r.d("score")) / (n + 1) * 10) / 10.0);
		car.put("score_count", n + 1);
		JSONObject c = new JSONObject(true);
		c.put("uid", u.getIntValue("uid"));
		c.put("car_id", car.getIntValue("cid"));
		c.put("order_number", r.str("order_id"));
		c.put("score", r.d("score"));
		c.put("content", r.str("content"));
		c.put("time", Store.now());
		s.comments.add(c);
		s.setStatus(o, 4);// 评价后订单完成
		return Backend.ok("评价成功", null);
	}
}
