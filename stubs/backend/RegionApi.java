// Part of the backend stand-in: Api/Region/total_price, the fare from the region prices of the city and car type.
package backend;

import com.alibaba.fastjson.JSONObject;

class RegionApi {
	static String handle(Backend.Req r) {
		if (!r.action.equals("total_price")) {
			return null;
		}
		String city = r.str("city").replace("市", "");
		JSONObject region = null;
		for (JSONObject g : r.s.regions) {// 先找本城市，找不到用同类型的第一个地区价
			if (g.getString("ctype").equals(r.str("ctype")) && (g.getString("city").equals(city) || region == null)) {
				region = g;
			}
		}
		if (region == null) {
			return Backend.fail("暂无该车型的价格");
		}
		// 起步价含start_km公里，之后按公里和分钟计
		double price = region.getDoubleValue("start_price")
				+ Math.max(0, r.d("distance") - region.getDoubleValue("start_km")) * region.getDoubleValue("km_price")
				+ r.d("time") * region.getDoubleValue("minute_price");
		return Backend.ok("获取成功", Store.money(Math.round(price * 10) / 10.0));
	}
}
