// Part of the backend stand-in: Api/Message/client_select, the user's messages, newest first.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MessageApi {
	static String handle(Backend.Req r) {
		if (!r.action.equals("client_select")) {
			return null;
		}
		JSONObject u = r.user();
		if (u == null) {
			return Backend.LOGIN;
		}
		JSONArray list = new JSONArray();
		for (int i = r.s.messages.size() - 1; i >= 0; i--) {
			JSONObject m = r.s.messages.get(i);
			if (m.getIntValue("uid") == u.getIntValue("uid")) {
				list.add(Store.view(m, "uid"));
			}
		}
		return Backend.ok("获取成功", list);
	}
}
