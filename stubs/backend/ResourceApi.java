// Part of the backend stand-in: Api/Resource/select, the image URLs of a banner key joined by "|".
package backend;

import com.alibaba.fastjson.JSONArray;

class ResourceApi {
	static String handle(Backend.Req r) {
		if (!r.action.equals("select")) {
			return null;
		}
		JSONArray urls = r.s.banners.getJSONArray(r.str("key"));
		if (urls == null || urls.isEmpty()) {
			return Backend.fail("暂无图片");
		}
		return Backend.ok("获取成功", String.join("|", urls.toJavaList(String.class)));
	}
}
