// Part of the backend stand-in: the articles the app opens in WebViewActivity, as HTML.
package backend;

import com.alibaba.fastjson.JSONObject;

class PageApi {
	static String article(Backend.Req r) {
		JSONObject a = r.s.articles.getJSONObject(r.str("id"));
		return a == null ? page("文章不存在", "没有找到这篇文章。") : page(a.getString("title"), a.getString("content"));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body + "</p></body></html>";
	}
}
