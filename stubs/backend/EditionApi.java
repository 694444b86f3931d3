// Part of the backend stand-in: Api/Edition/index/app/android, the newest app version (VersionData).
package backend;

class EditionApi {
	static String handle(Backend.Req r) {
		return r.action.equals("index") ? Backend.ok("获取成功", r.s.edition) : null;
	}
}
