// Part of the backend stand-in: the HTTP/HTTPS server, request parsing, dispatch by s=/Module/Controller/action, replies and plain files.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	private static boolean started;
	private static Store store;

	/** The stand-in's state; loaded from the seed on first use. */
	public static synchronized Store store() {
		if (store == null) {
			store = new Store("stubs/backend/seed.json");
		}
		return store;
	}

	/** Drops the state; the next request or store() loads the seed again. */
	public static synchronized void reset() {
		store = null;
	}

	/** Starts both servers once per JVM; a port already bound (by this JVM) is left to its owner. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		store();
		ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), 80), 0);
			http.createContext("/", Backend::handle);
			http.setExecutor(pool);
			http.start();
		} catch (BindException e) {
			// 本JVM已有一个实例在服务
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.jks"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			// 在Robolectric里Conscrypt排在前面，JDK自带的TLS实现在那里初始化不了
			SSLContext ssl = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", Backend::handle);
			https.setExecutor(pool);
			https.start();
		} catch (BindException e) {
			// 本JVM已有一个实例在服务
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** One request: its parameters (query, path pairs of s, urlencoded or multipart body) and the logged-in user. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String module = "", controller = "", action = "";
		final Store s = store();

		String str(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		boolean has(String k) {
			return !str(k).equals("");
		}

		double d(String k) {
			try {
				return Double.parseDouble(str(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int i(String k) {
			return (int) d(k);
		}

		JSONObject user() {
			return s.userByToken(str("access_token"));
		}
	}

	private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
	private static volatile long lastAnswered;

	/** Waits (at most maxMs) until no request has been in hand for quietMs: the app's worker threads have had their replies. */
	public static void awaitQuiet(long quietMs, long maxMs) throws InterruptedException {
		long end = System.currentTimeMillis() + maxMs;
		while (System.currentTimeMillis() < end && (inFlight.get() > 0 || System.currentTimeMillis() - lastAnswered < quietMs)) {
			Thread.sleep(50);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("index.php")) {
				Req r = parse(ex);
				String out;
				synchronized (r.s) {
					out = dispatch(r);
				}
				if (out == null) {
					send(ex, 404, "application/json;charset=utf-8", fail("接口不存在").getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, (out.startsWith("{") ? "application/json" : "text/html") + ";charset=utf-8",
							out.getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.endsWith(".png")) {
				byte[] b;
				synchronized (store()) {
					b = store().uploads.get(path);
				}
				send(ex, 200, "image/png", b != null ? b : png(path));
			} else if (path.endsWith("download.php")) {
				send(ex, 200, "application/vnd.android.package-archive", ("PK stand-in apk, version "
						+ store().edition.getString("value")).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/routematrix")) {
				send(ex, 200, "application/json;charset=utf-8", routematrix(parse(ex)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			lastAnswered = System.currentTimeMillis();
			inFlight.decrementAndGet();
		}
	}

	static String dispatch(Req r) {
		if (r.module.equals("home")) {
			return r.controller.equals("article") ? PageApi.article(r) : null;
		}
		switch (r.controller) {
		case "public":
			return PublicApi.handle(r);
		case "user":
			return UserApi.handle(r);
		case "order":
			return OrderApi.handle(r);
		case "route":
			return RouteApi.handle(r);
		case "car":
			return CarApi.handle(r);
		case "region":
			return RegionApi.handle(r);
		case "resource":
			return ResourceApi.handle(r);
		case "edition":
			return EditionApi.handle(r);
		case "message":
			return MessageApi.handle(r);
		case "comment":
			return CommentApi.handle(r);
		case "withdrawals":
			return WithdrawalsApi.handle(r);
		case "recharge":
			return RechargeApi.handle(r);
		default:
			return null;
		}
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(r.p, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			form(r.p, new String(body, StandardCharsets.UTF_8));
		}
		String[] seg = r.str("s").replaceAll("^/+", "").split("/");
		if (seg.length >= 3) {
			r.module = seg[0].toLowerCase();
			r.controller = seg[1].toLowerCase();
			r.action = seg[2].toLowerCase();
			for (int i = 3; i + 1 < seg.length; i += 2) {// /id/2、/app/android 之类的路径参数
				r.p.put(seg[i], seg[i + 1]);
			}
		}
		return r;
	}

	private static void form(Map<String, String> p, String text) {
		if (text == null) {
			return;
		}
		for (String kv : text.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = head.replaceAll("(?s).*?[ ;]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	// ---- replies ----

	static String ok(String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", "1");
		o.put("msg", msg);
		o.put("data", data);
		return o.toJSONString();
	}

	static String reply(String code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data);
		return o.toJSONString();
	}

	static String fail(String msg) {
		return reply("0", msg, null);
	}

	static final String LOGIN = "{\"code\":\"0\",\"msg\":\"请先登录\"}";

	// ---- files ----

	/** Baidu's routematrix: road distance (1.3 × straight line) and the time at 30 km/h, in the form GetDistance reads. */
	static String routematrix(Req r) {
		// Only the first origin and first destination are read, and no key or travel mode is
		// checked. Baidu's routematrix needs an ak key and answers one element for each
		// origin–destination pair when several are given.
		String[] o = r.str("origins").split(","), d = r.str("destinations").split(",");
		int metres = (int) (1.3 * metres(Double.parseDouble(o[0]), Double.parseDouble(o[1]),
				Double.parseDouble(d[0]), Double.parseDouble(d[1])));
		int minutes = Math.max(1, Math.round(metres / 500f));
		JSONObject distance = new JSONObject(true), duration = new JSONObject(true), e = new JSONObject(true);
		distance.put("text", Store.money(metres / 1000.0) + "公里");
		distance.put("value", metres);
		duration.put("text", minutes + "分钟");
		duration.put("value", minutes * 60);
		e.put("distance", distance);
		e.put("duration", duration);
		JSONObject result = new JSONObject(true), out = new JSONObject(true);
		result.put("elements", new JSONArray().fluentAdd(e));
		out.put("status", 0);
		out.put("message", "成功");
		out.put("result", result);
		return out.toJSONString();
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** A small one-colour PNG, its colour taken from the name. */
	static byte[] png(String name) throws IOException {
		int w = 64, h = 32, c = name.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
			raw.writeTo(dz);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
