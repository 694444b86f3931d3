// Part of the backend stand-in: its state in memory, seeded from stubs/backend/seed.json, and the helpers the controllers share.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	/** A push waiting for the Getui stand-in: payload() is the transparent message PushReceiver reads. */
	public static class Push {
		public final String clientId, action, content;
		public final int mid;

		Push(String clientId, String action, String content, int mid) {
			this.clientId = clientId;
			this.action = action;
			this.content = content;
			this.mid = mid;
		}

		/** The content goes out JSON-encoded once more, quotes included, as PushReceiver strips them. */
		public String payload() {
			JSONObject o = new JSONObject(true);
			o.put("action", action);
			o.put("content", JSON.toJSONString(content));
			return o.toJSONString();
		}
	}

	final List<JSONObject> users, cars, orders, bookings, routes, regions;
	final List<JSONObject> logs = new ArrayList<JSONObject>(), messages = new ArrayList<JSONObject>();
	final List<JSONObject> recharges = new ArrayList<JSONObject>(), applies = new ArrayList<JSONObject>();
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	final JSONObject banners, edition, articles;
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Map<String, List<Push>> outbox = new HashMap<String, List<Push>>();
	/** "cid:bookingId" of the bookings already offered to a fixed-line car. */
	final Set<String> offered = new HashSet<String>();
	private int seq;

	Store(String file) {
		JSONObject seed;
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (Exception e) {
			throw new RuntimeException("backend seed " + file, e);
		}
		users = list(seed, "users");
		cars = list(seed, "cars");
		orders = list(seed, "orders");
		bookings = list(seed, "bookings");
		routes = list(seed, "routes");
		regions = list(seed, "regions");
		banners = seed.getJSONObject("banners");
		edition = seed.getJSONObject("edition");
		articles = seed.getJSONObject("articles");
		long now = now();
		for (JSONObject c : cars) {
			if (c.containsKey("expire_days")) {
				c.put("route_expire", now + c.getIntValue("expire_days") * 86400L);
				c.remove("expire_days");
			}
		}
		for (JSONObject o : orders) {
			if (o.containsKey("days")) {// 长途班次：几天后的日期
				String day = day(now + o.getIntValue("days") * 86400L);
				o.put("order_day", day);
				o.put("appoint_time", String.valueOf(chuo(day + " 00:00")));
				o.remove("days");
			}
			if (o.containsKey("hours")) {
				o.put("appoint_time", String.valueOf(now + o.getIntValue("hours") * 3600L));
				o.remove("hours");
			}
			o.put("release_time", String.valueOf(now));
			o.put("order_number", orderNumber());
		}
	}

	private static List<JSONObject> list(JSONObject seed, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = seed.getJSONArray(key);
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				l.add(a.getJSONObject(i));
			}
		}
		return l;
	}

	// ---- what tests use ----

	public synchronized JSONObject user(String mobile) {
		return find(users, "mobile", mobile);
	}

	public synchronized JSONObject car(int cid) {
		return find(cars, "cid", cid);
	}

	public synchronized JSONObject order(int id) {
		return find(orders, "id", id);
	}

	public synchronized JSONObject booking(int id) {
		return find(bookings, "id", id);
	}

	public synchronized List<JSONObject> orders() {
		return new ArrayList<JSONObject>(orders);
	}

	public synchronized List<JSONObject> bookings() {
		return new ArrayList<JSONObject>(bookings);
	}

	public synchronized List<JSONObject> messages(int uid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.getIntValue("uid") == uid) {
				l.add(m);
			}
		}
		return l;
	}

	/** The plain SMS code last sent to the phone. */
	public synchronized String smsCode(String mobile) {
		return sms.get(mobile);
	}

	/** The version Api/Edition/index hands out. */
	public synchronized void setEdition(int value, String desc) {
		edition.put("value", value);
		edition.put("desc", desc);
	}

	/** The pushes for a client id, taken out of its outbox. */
	public synchronized List<Push> takePushes(String clientId) {
		List<Push> l = outbox.remove(clientId);
		return l == null ? new ArrayList<Push>() : l;
	}

	/** The payment service's notice that an order (booking, ride, top-up or route application) was paid. */
	public synchronized boolean paid(String orderNumber) {
		JSONObject r = find(recharges, "order_number", orderNumber);
		if (r != null && !r.getBooleanValue("paid")) {
			r.put("paid", true);
			JSONObject u = userById(r.getIntValue("uid"));
			u.put("coin", u.getDoubleValue("coin") + r.getDoubleValue("price"));
			log(u.getIntValue("uid"), 1, money(r.getDoubleValue("price")), "美币充值");
			return true;
		}
		JSONObject a = find(applies, "order_number", orderNumber);
		if (a != null && !a.getBooleanValue("paid")) {
			a.put("paid", true);
			JSONObject c = carOf(userById(a.getIntValue("uid")));
			boolean renew = c.getIntValue("r_id") == a.getIntValue("route_id");
			c.put("r_id", a.getIntValue("route_id"));
			c.put("route_expire", (renew ? Math.max(now(), c.getLongValue("route_expire")) : now()) + 30 * 86400L);
			message(a.getIntValue("uid"), "线路申请", "线路申请已支付，有效期至" + day(c.getLongValue("route_expire")));
			return true;
		}
		JSONObject o = byNumber(orderNumber);
		if (o != null && "5".equals(o.getString("status"))) {
			pay(o);
			return true;
		}
		return false;
	}

	// ---- shared by the controllers ----

	static long now() {
		return Instant.now().getEpochSecond();
	}

	static String day(long chuo) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(chuo * 1000L));
	}

	static long chuo(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	int next() {
		return ++seq;
	}

	String orderNumber() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", next() % 10000);
	}

	static JSONObject find(List<JSONObject> l, String key, Object value) {
		for (JSONObject o : l) {
			if (String.valueOf(value).equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	static int nextId(List<JSONObject> l, String key) {
		int max = 0;
		for (JSONObject o : l) {
			max = Math.max(max, o.getIntValue(key));
		}
		return max + 1;
	}

	JSONObject userByToken(String token) {
		return token == null || token.equals("") ? null : find(users, "access_token", token);
	}

	JSONObject userById(int uid) {
		return find(users, "uid", uid);
	}

	JSONObject carOf(JSONObject user) {
		return user == null ? null : find(cars, "cid", user.getIntValue("c_id"));
	}

	/** The user who drives the car. */
	JSONObject driverOf(int cid) {
		return find(users, "c_id", cid);
	}

	JSONObject route(int id) {
		return find(routes, "id", id);
	}

	/** A booking or a main order by its order number. */
	JSONObject byNumber(String number) {
		JSONObject o = find(bookings, "order_number", number);
		return o != null ? o : find(orders, "order_number", number);
	}

	boolean isBooking(JSONObject o) {
		return o.containsKey("m_id");
	}

	/** Bookings keep their status as a number, main orders as text, as the app's beans do. */
	void setStatus(JSONObject o, int status) {
		o.put("status", isBooking(o) ? (Object) status : String.valueOf(status));
	}

	/** The rider of a booking or a main order. */
	int riderOf(JSONObject o) {
		return isBooking(o) ? o.getIntValue("m_id") : o.getIntValue("rider_id");
	}

	/** The car of a booking or a main order, or null. */
	JSONObject carOfOrder(JSONObject o) {
		return car(isBooking(o) ? o.getIntValue("c_id") : o.getIntValue("driver_id"));
	}

	static String places(JSONObject o) {
		return o.containsKey("m_id") ? o.getString("starting_point") + "-" + o.getString("end_point")
				: o.getString("origin") + "-" + o.getString("destination");
	}

	/** The rider pays an order awaiting payment: it turns 已付款, the driver earns its cost. */
	void pay(JSONObject o) {
		setStatus(o, 3);
		o.put("pay_time", String.valueOf(now()));
		double cost = o.getDoubleValue("cost");
		JSONObject car = carOfOrder(o);
		JSONObject driver = car == null ? null : driverOf(car.getIntValue("cid"));
		if (driver != null) {
			driver.put("balance", driver.getDoubleValue("balance") + cost);
			log(driver.getIntValue("uid"), 2, money(cost), "订单收入(" + places(o) + ")");
		}
		message(riderOf(o), "支付成功", "你的订单(" + places(o) + ")已支付" + money(cost) + "元");
		if (car != null) {
			finishRun(car);
		}
	}

	void push(int uid, String action, String content) {
		JSONObject u = userById(uid);
		String cid = u == null ? null : u.getString("client_id");
		if (cid != null && !cid.equals("")) {
			List<Push> l = outbox.get(cid);
			if (l == null) {
				outbox.put(cid, l = new ArrayList<Push>());
			}
			l.add(new Push(cid, action, content, uid));
		}
	}

	void message(int uid, String title, String content) {
		if (userById(uid) == null) {
			return;
		}
		JSONObject m = new JSONObject(true);
		m.put("uid", uid);
		m.put("title", title);
		m.put("content", content);
		m.put("time", now());
		messages.add(m);
	}

	void log(int uid, int type, String price, String content) {
		JSONObject l = new JSONObject(true);
		l.put("uid", uid);
		l.put("type", type);
		l.put("content", content);
		l.put("price", price);
		l.put("time", now());
		logs.add(l);
	}

	// ---- fixed-line cars: queue and run ----

	/** The bookings carried in the car's current run (not cancelled). */
	List<JSONObject> run(JSONObject car) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject b : bookings) {
			if (b.getIntValue("run") == 1 && b.getIntValue("c_id") == car.getIntValue("cid") && b.getIntValue("status") != 0) {
				l.add(b);
			}
		}
		return l;
	}

	/** Cars queued on the same route before this one. */
	int ahead(JSONObject car) {
		int n = 0;
		for (JSONObject c : cars) {
			if (c.getIntValue("route_status") == 1 && c.getIntValue("r_id") == car.getIntValue("r_id")
					&& c.getIntValue("paiban_seq") < car.getIntValue("paiban_seq")) {
				n++;
			}
		}
		return n;
	}

	/** A departed car whose passengers have all paid (walk-ins pay the driver) ends its run. */
	void finishRun(JSONObject car) {
		if (car.getIntValue("route_status") != 2) {
			return;
		}
		List<JSONObject> run = run(car);
		for (JSONObject b : run) {
			if (b.getIntValue("self") != 1 && b.getIntValue("status") != 3) {
				return;
			}
		}
		for (JSONObject b : run) {
			b.remove("run");
		}
		car.put("route_status", 0);
	}

	/** A route as RouteBean, priced for the given time: isye 1 at night (charter only). */
	JSONObject routeView(JSONObject r, long time) {
		JSONObject v = view(r);
		String hm = new SimpleDateFormat("HH:mm").format(new Date((time > 0 ? time : now()) * 1000L));
		String[] night = r.getString("evening_time").split("-");
		boolean ye = r.getIntValue("isye") == 1
				&& (night[0].compareTo(night[1]) > 0 ? hm.compareTo(night[0]) >= 0 || hm.compareTo(night[1]) < 0
						: hm.compareTo(night[0]) >= 0 && hm.compareTo(night[1]) < 0);
		v.put("isye", ye ? 1 : 0);
		v.put("current_price", ye ? r.getString("evening_price") : r.getString("day_price"));
		v.put("id", r.getString("id"));
		v.put("r_id", r.getIntValue("id"));
		return v;
	}

	// ---- views: the entities as the app reads them ----

	static JSONObject view(JSONObject o, String... drop) {
		JSONObject v = new JSONObject(true);
		v.putAll(o);
		for (String d : drop) {
			v.remove(d);
		}
		return v;
	}

	JSONObject userView(JSONObject u) {
		return view(u, "password", "coin", "balance", "client_id");
	}

	JSONObject carView(JSONObject c) {
		return c == null ? null : view(c, "uid", "score_count", "paiban_seq", "route_expire");
	}

	JSONObject bookingView(JSONObject b) {
		return view(b, "run", "self");
	}
}
