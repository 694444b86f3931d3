// Part of the backend stand-in: the pages the app opens in WebViewActivity (articles, recruitment, route management), as HTML.
package backend;

import com.alibaba.fastjson.JSONObject;

class PageApi {
	static String article(Backend.Req r) {
		JSONObject a = r.s.articles.getJSONObject(r.str("id"));
		return a == null ? page("文章不存在", "没有找到这篇文章。") : page(a.getString("title"), a.getString("content"));
	}

	static String handle(Backend.Req r) {
		if (r.controller.equals("carview")) {// 司机招募
			return page("司机招募", "快车、出租车、代驾、顺风车、专线拼车、长途汽车司机招募中。请携带身份证、驾驶证、行驶证到公司办理，"
					+ "审核通过后即可接单。");
		}
		JSONObject u = r.s.userByToken(r.str("access_token"));// 线路管理：本车的线路与排班
		JSONObject car = r.s.carOf(u);
		JSONObject route = car == null ? null : r.s.route(car.getIntValue("r_id"));
		if (route == null) {
			return page("线路管理", "你还没有线路。");
		}
		String[] state = { "未出车", "排班中，前面有" + r.s.ahead(car) + "辆车", "已发车" };
		return page("线路管理", "线路：" + route.getString("departure") + "-" + route.getString("destination") + "<br>有效期至："
				+ Store.day(car.getLongValue("route_expire")) + "<br>状态：" + state[car.getIntValue("route_status")]);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body + "</p></body></html>";
	}
}
