// Part of the backend stand-in: Api/Public (login, register, SMS codes, password reset, nearby cars, pushes).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

class PublicApi {
	static String handle(Backend.Req r) {
		Store s = r.s;
		switch (r.action) {
		case "login": {// nickname 填的是手机号
			JSONObject u = Store.find(s.users, "mobile", r.str("nickname"));
			if (u == null || !u.getString("password").equals(r.str("password"))) {
				return Backend.fail("用户名或密码错误");
			}
			u.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			if (r.has("client_id")) {
				u.put("client_id", r.str("client_id"));
			}
			JSONObject car = s.carOf(u);
			if (car != null && car.getIntValue("t_id") == 6 && car.getIntValue("r_id") > 0) {// 线路有效期提醒
				long left = car.getLongValue("route_expire") - Store.now();
				if (left <= 0) {
					s.push(u.getIntValue("uid"), "route_validity_expire", "你的线路已到期，请现在去续费");
				} else if (left < 3 * 86400L) {
					s.push(u.getIntValue("uid"), "route_validity_renew",
							"你的线路将于" + Store.day(car.getLongValue("route_expire")) + "到期，请及时续费");
				}
			}
			JSONObject data = s.userView(u);
			data.put("car", s.carView(car));
			return Backend.ok("登录成功", data);
		}
		case "register": {
			if (!r.has("mobile") || !r.has("password")) {
				return Backend.fail("手机号和密码不能为空");
			}
			if (s.user(r.str("mobile")) != null) {
				return Backend.fail("该手机号已注册");
			}
			JSONObject u = new JSONObject(true);
			int uid = Store.nextId(s.users, "uid");
			u.put("uid", uid);
			u.put("mobile", r.str("mobile"));
			u.put("password", r.str("password"));
			u.put("nickname", r.str("nickname"));
			u.put("sex", r.i("sex"));
			u.put("birthday", r.str("birthday"));
			u.put("email", null);
			u.put("headimg", "");
			u.put("invitationcode", String.format("YB%04d", uid));
			u.put("driver", 0);
			u.put("c_id", -1);
			u.put("coin", 0);
			u.put("balance", 0);
			u.put("client_id", r.str("client_id"));
			s.users.add(u);
			return Backend.ok("注册成功", s.userView(u));
		}
		case "sendusersms": {// 明码留在服务端，回给客户端的是它的Base64
			if (!r.has("mobile")) {
				return Backend.fail("手机号码不能为空");
			}
			String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
			s.sms.put(r.str("mobile"), code);
			return Backend.ok("验证码已发送", Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8)));
		}
		case "update_pwd": {
			JSONObject u = s.user(r.str("mobile"));
			if (u == null) {
				return Backend.fail("该手机号未注册");
			}
			if (!r.has("password")) {
				return Backend.fail("密码不能为空");
			}
			u.put("password", r.str("password"));
			return Backend.ok("修改成功", null);
		}
		case "get_loc_car_position": {// range 公里内的快车、出租车、代驾车辆
			JSONArray list = new JSONArray();
			for (JSONObject c : s.cars) {
				int t = c.getIntValue("t_id");
				if ((t == 1 || t == 2 || t == 5) && c.containsKey("dimension") && Backend.metres(r.d("latitude"),
						r.d("longitude"), c.getDoubleValue("dimension"), c.getDoubleValue("longitude")) <= r.d("range") * 1000) {
					JSONObject o = new JSONObject(true);
					o.put("cid", c.getIntValue("cid"));
					o.put("t_id", t);
					o.put("longitude", c.getDoubleValue("longitude"));
					o.put("dimension", c.getDoubleValue("dimension"));
					list.add(o);
				}
			}
			return Backend.ok("获取成功", list);
		}
		case "push_transmission_message": {// mid 是接收者的用户id
			JSONObject u = s.userById(r.i("mid"));
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			if (u.getString("client_id") == null || u.getString("client_id").equals("")) {
				return Backend.fail("用户不在线");
			}
			s.push(u.getIntValue("uid"), r.str("action"), r.str("content"));
			s.message(u.getIntValue("uid"), "司机消息", r.str("content"));
			return Backend.ok("推送成功", null);
		}
		default:
			return null;
		}
	}
}
