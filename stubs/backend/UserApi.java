// Part of the backend stand-in: Api/User (profile, password, avatar, log out, balance and coins, 美币 payment).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class UserApi {
	static String handle(Backend.Req r) {
		Store s = r.s;
		JSONObject u = r.user();
		if (r.action.equals("logout")) {// 客户端退出时不带access_token
			if (u != null) {
				u.remove("access_token");
			}
			return Backend.ok("退出成功", null);
		}
		if (u == null) {
			return Backend.LOGIN;
		}
		int uid = u.getIntValue("uid");
		switch (r.action) {
		case "getinfo":
			return Backend.ok("获取成功", s.userView(u));
		case "profile":
			if (!r.has("password")) {
				return Backend.fail("密码不能为空");
			}
			if (!r.str("password").equals(r.str("repassword"))) {
				return Backend.fail("两次输入的密码不相同");
			}
			u.put("password", r.str("password"));
			return Backend.ok("修改成功", null);
		case "update":
			for (String k : new String[] { "nickname", "sex", "birthday", "email" }) {
				if (r.p.containsKey(k)) {
					u.put(k, k.equals("sex") ? (Object) r.i(k) : r.str(k));
				}
			}
			return Backend.ok("更新成功", s.userView(u));
		case "uploadheadimg": {// 每次换一个文件名，客户端按文件名缓存头像
			byte[] img = r.files.get("file");
			if (img == null || img.length == 0) {
				return Backend.fail("没有收到图片");
			}
			String path = "/Uploads/head/u" + uid + "_" + s.orderNumber() + ".png";
			s.uploads.put(path, img);
			u.put("headimg", "https://app.example" + path);
			return Backend.ok("上传成功", u.getString("headimg"));
		}
		case "getcost": {
			JSONObject c = new JSONObject(true);
			c.put("balance", u.getDoubleValue("balance"));
			c.put("coin", u.getDoubleValue("coin"));
			return Backend.ok("获取成功", c);
		}
		case "get_cost_log": {// type 1 美币记录，2 司机收入与提现
			JSONArray list = new JSONArray();
			for (int i = s.logs.size() - 1; i >= 0; i--) {
				JSONObject l = s.logs.get(i);
				if (l.getIntValue("uid") == uid && l.getIntValue("type") == r.i("type")) {
					list.add(Store.view(l, "uid", "type"));
				}
			}
			return Backend.ok("获取成功", list);
		}
		case "pay_by_cion": {
			JSONObject o = s.byNumber(r.str("order_number"));
			if (o == null || s.riderOf(o) != uid) {
				return Backend.fail("订单不存在");
			}
			if (o.getIntValue("status") != 5) {
				return Backend.fail("该订单不是待支付订单");
			}
			double cost = o.getDoubleValue("cost");
			if (u.getDoubleValue("coin") < cost) {
				return Backend.fail("美币不足，请先充值");
			}
			u.put("coin", u.getDoubleValue("coin") - cost);
			s.log(uid, 1, "-" + Store.money(cost), "支付订单(" + Store.places(o) + ")");
			s.pay(o);
			return Backend.ok("支付成功", null);
		}
		default:
			return null;
		}
	}
}
