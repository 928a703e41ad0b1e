// Stand-in for the app's API server (which can't be had): a small working replacement on the JDK's
// HttpServer and fastjson, data in memory, on a loopback port. It answers what the app's services
// send: the key path, every y code, version.json and the map's geocoder.
package ice.eparkspace.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

	private static final String DIR = "stubs/server/java/ice/eparkspace/stub/";
	private static final String[] DAYS = { "mon", "tues", "wed", "thur", "fri", "sat", "sun" };
	private static StubServer shared;

	private HttpServer http;
	private int port;
	private File versionFile;
	private final Random rnd = new Random();
	private final Map<String, String> keys = new HashMap<>(); // key id -> key
	private final Map<String, JSONObject> codes = new HashMap<>(); // phone -> {code, t}
	private final Map<String, String> sent = new HashMap<>(); // phone -> last code sent
	// Rows are JSONObjects in the JSON shape the app reads; keys starting with "_" are internal.
	// Each list grows oldest first.
	private final List<JSONObject> users = new ArrayList<>(), cars = new ArrayList<>(), parks = new ArrayList<>(),
			orders = new ArrayList<>(), balances = new ArrayList<>(), points = new ArrayList<>(), msgs = new ArrayList<>();
	private long ids, offset, last;

	public StubServer(File versionFile) {
		this.versionFile = versionFile;
	}

	public StubServer() {
		this(new File(DIR + "version.json"));
	}

	/** One started server per class loader. */
	public static synchronized StubServer shared() {
		if (shared == null) {
			shared = new StubServer();
			shared.start();
		}
		return shared;
	}

	/** Binds 127.0.0.1 on a free port (again the same one after stop), starts, points eps.server and eps.geocoder at it. */
	public int start() {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/EPL/api_v1.0.epl", ex -> reply(ex, api(params(ex.getRequestURI().getRawQuery()))));
		http.createContext("/EPLVersion/android/version.json", ex -> reply(ex, version()));
		http.createContext("/geocoder/v2/", ex -> reply(ex, geocode(params(ex.getRequestURI().getRawQuery()))));
		http.start();
		port = http.getAddress().getPort();
		System.setProperty("eps.server", "http://127.0.0.1:" + port);
		System.setProperty("eps.geocoder", "http://127.0.0.1:" + port);
		return port;
	}

	public void stop() {
		http.stop(0);
	}

	public void setVersionFile(File versionFile) {
		this.versionFile = versionFile;
	}

	/** Clears all data but keeps the issued keys. */
	public synchronized void reset() {
		codes.clear();
		sent.clear();
		for (List<JSONObject> l : Arrays.asList(users, cars, parks, orders, balances, points, msgs))
			l.clear();
	}

	public synchronized String codeFor(String phone) {
		return sent.get(phone);
	}

	public synchronized void advanceClock(long millis) {
		offset += millis;
	}

	public void loadSeed() {
		loadSeed(new File(DIR + "seed.json"));
	}

	/** Users {mobilePhone, uname, balance, cars [{carcode, carbrand}]}; parks: owner's phone, ptype and the add request's fields. */
	public synchronized void loadSeed(File f) {
		JSONObject seed = JSON.parseObject(read(f));
		for (Object o : seed.getJSONArray("users")) {
			JSONObject s = (JSONObject) o, u = newUser(s.getString("mobilePhone"));
			if (s.containsKey("uname"))
				u.put("uname", s.getString("uname"));
			if (s.getDoubleValue("balance") != 0)
				money(u, s.getDoubleValue("balance"), "初始余额");
			for (Object c : s.getJSONArray("cars")) {
				Map<String, String> p = strings((JSONObject) c);
				p.put("cuid", u.getString("userid"));
				call("041", p);
			}
		}
		for (Object o : seed.getJSONArray("parks")) {
			Map<String, String> p = strings((JSONObject) o);
			p.put("puid", find(users, "mobilePhone", p.get("owner")).getString("userid"));
			call("01" + p.get("ptype"), p);
		}
	}

	// ---- transport

	private static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = body == null ? new byte[0] : body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** "k=v&k=v" with URL-encoded values. */
	private static Map<String, String> params(String text) {
		Map<String, String> p = new LinkedHashMap<>();
		if (text != null)
			for (String kv : text.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
			}
		return p;
	}

	private synchronized String api(Map<String, String> q) {
		JSONObject res = new JSONObject();
		String id = q.get("x");
		if (id == null) {
			id = String.valueOf(keys.size() + 1);
			keys.put(id, random(16));
			System.out.println("[stub-server] key " + id);
			return res.fluentPut("v", true).fluentPut("z", id + "," + keys.get(id)).toJSONString();
		}
		Map<String, String> p;
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.get(id).getBytes(UTF_8), "AES"));
			p = params(new String(c.doFinal(HexFormat.of().parseHex(q.get("a"))), UTF_8));
		} catch (Exception e) {
			return res.fluentPut("v", false).toJSONString();
		}
		System.out.println("[stub-server] " + p);
		res.put("v", true);
		try {
			Object z = call(String.valueOf(p.get("y")), p);
			if (z != null)
				res.put("z", z);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect);
	}

	private String version() {
		return versionFile.isFile() ? read(versionFile) : null;
	}

	private static String geocode(Map<String, String> q) {
		String[] ll = q.getOrDefault("location", "").split(",");
		try {
			if (ll.length != 2)
				return "{\"status\":1}";
			Double.parseDouble(ll[0]);
			Double.parseDouble(ll[1]);
		} catch (NumberFormatException e) {
			return "{\"status\":1}";
		}
		JSONObject ac = new JSONObject().fluentPut("province", "").fluentPut("city", "").fluentPut("district", "")
				.fluentPut("street", "北纬" + ll[0]).fluentPut("street_number", "东经" + ll[1]);
		return new JSONObject().fluentPut("status", 0).fluentPut("result", new JSONObject().fluentPut("addressComponent", ac)).toJSONString();
	}

	// ---- the codes

	private Object call(String y, Map<String, String> p) {
		long uid = l(p, "userid");
		JSONObject u = user(uid);
		switch (y) {
		case "001": {
			String phone = s(p, "MobilePhone"), code = String.format("%06d", rnd.nextInt(1000000));
			if (!phone.matches("1\\d{10}"))
				return 0;
			codes.put(phone, new JSONObject().fluentPut("code", code).fluentPut("t", now()));
			sent.put(phone, code);
			System.out.println("[stub-server] code for " + phone + ": " + code);
			return 1;
		}
		case "002": {
			String phone = s(p, "MobilePhone");
			JSONObject c = codes.get(phone);
			int state = c == null ? 0 : !c.getString("code").equals(s(p, "vCode")) ? -1 : now() - c.getLongValue("t") > 120000 ? -2 : 1;
			JSONObject r = new JSONObject().fluentPut("state", state);
			if (state == 1) {
				codes.remove(phone);
				JSONObject n = find(users, "mobilePhone", phone);
				r.put("userKey", (n == null ? newUser(phone) : n).get("userKey"));
			}
			return r;
		}
		case "003": {
			JSONObject n = find(users, "userKey", s(p, "userKey"));
			return n == null ? null : out(n).fluentPut("creatLongTime", (now() - n.getLongValue("_reg")) / 1000);
		}
		case "004":
			if (u == null)
				return 0;
			u.put("uname", s(p, "uname"));
			u.put("usex", s(p, "usex"));
			return 1;
		case "005":
			return pub(u);
		case "006":
			if (u == null)
				return 0;
			money(u, d(p, "bmoney"), s(p, "bmark"));
			return 1;
		case "007":
			return map(page(where(balances, b -> eq(b.get("_uid"), uid)), "time", p), StubServer::out);
		case "009":
			return map(page(where(points, b -> eq(b.get("_uid"), uid)), "time", p), StubServer::out);
		case "010":
			return invite(u, s(p, "tel"));
		case "011":
		case "012":
		case "013":
			return addPark(y.charAt(2) - '0', p);
		case "014": {
			JSONObject k = find(parks, "pid", l(p, "pid"));
			if (k == null)
				return 0;
			k.put("isUsing", i(p, "isusing"));
			return 1;
		}
		case "015":
			return map(rev(where(parks, k -> eq(k.get("puid"), uid) && !k.getBooleanValue("_del"))), StubServer::out);
		case "016":
			return out(find(parks, "pid", l(p, "pid")));
		case "017": {
			JSONObject k = find(parks, "pid", l(p, "pid"));
			if (k == null)
				return 0;
			k.put("_del", true);
			return 1;
		}
		case "021":
			return freeParks(p, uid);
		case "022": {
			JSONObject k = find(parks, "pid", l(p, "pid"));
			return k == null ? null : hours(k);
		}
		case "023":
		case "024":
		case "025":
			return rent(y.charAt(2) - '2', p);
		case "031": {
			List<JSONObject> l = where(orders, o -> eq(o.get("iuid"), uid) && live(o));
			return l.isEmpty() ? null : order(l.get(0));
		}
		case "032":
			return map(rev(where(orders, o -> live(o) && eq(parkOf(o).get("puid"), uid))), this::parkOrder);
		case "033": {
			JSONObject o = find(orders, "iid", l(p, "iid"));
			if (o == null || o.getIntValue("istate") != 0)
				return 0;
			o.put("istate", -1);
			o.put("imark", s(p, "imark"));
			JSONObject k = parkOf(o);
			msg(k.get("puid"), 2, "车位“" + name(k) + "”的订单已取消：" + s(p, "imark"));
			return 1;
		}
		case "034": {
			JSONObject o = find(orders, "iid", l(p, "iid"));
			if (o == null || o.getIntValue("istate") != 0)
				return 0;
			JSONObject r = user(o.get("iuid")), k = parkOf(o);
			double m = o.getDoubleValue("money");
			if (r.getDoubleValue("balance") < m)
				return -1;
			money(r, -m, "支付车位订单");
			msg(r.get("userid"), 4, "支付车位“" + name(k) + "”的订单 " + num(m) + " 元");
			o.put("istate", 1);
			o.put("paytime", stamp());
			msg(k.get("puid"), 7, "车位“" + name(k) + "”的订单已付款 " + num(m) + " 元");
			return 1;
		}
		case "035": {
			JSONObject o = find(orders, "iid", l(p, "iid"));
			if (o == null || o.getIntValue("istate") != 1)
				return 0;
			JSONObject k = parkOf(o), owner = user(k.get("puid"));
			double m = o.getDoubleValue("money");
			o.put("istate", 2);
			o.put("finishtime", stamp());
			money(owner, m, "车位出租收入");
			msg(owner.get("userid"), 3, "车位“" + name(k) + "”出租收入 " + num(m) + " 元");
			for (Object to : Arrays.asList(owner.get("userid"), o.get("iuid")))
				msg(to, 8, "车位“" + name(k) + "”的订单已完成");
			return 1;
		}
		case "036": {
			boolean mine = i(p, "type") == -1;
			List<JSONObject> l = where(orders, o -> eq(mine ? o.get("iuid") : parkOf(o).get("puid"), uid));
			return map(page(l, "istarttime", p), o -> history(o, mine));
		}
		case "037":
			return map(rev(where(orders, o -> eq(o.get("ipid"), l(p, "pid")))), this::parkOrder);
		case "041": {
			String code = s(p, "carcode").trim();
			JSONObject o = user(l(p, "cuid"));
			if (o == null || code.isEmpty() || find(cars, "carcode", code) != null)
				return "0";
			JSONObject c = new JSONObject().fluentPut("carid", ++ids).fluentPut("cuid", o.get("userid")).fluentPut("carcode", code)
					.fluentPut("carbrand", s(p, "carbrand")).fluentPut("carstate", 0);
			cars.add(c);
			if (o.getLongValue("carid") == 0)
				o.put("carid", c.get("carid"));
			return c.getString("carid");
		}
		case "044":
			return out(find(cars, "carid", l(p, "carid")));
		case "045":
			return map(where(cars, c -> eq(c.get("cuid"), uid)), StubServer::out);
		case "046": {
			JSONObject c = find(cars, "carid", l(p, "carid"));
			if (u == null || c == null || !eq(c.get("cuid"), uid))
				return "0";
			u.put("carid", c.get("carid"));
			return "1";
		}
		case "051": {
			int st = i(p, "mstate");
			return map(page(where(msgs, m -> eq(m.get("userid"), uid) && (st == -1 || m.getIntValue("mstate") == st)), "mtime", p), StubServer::out);
		}
		case "052": {
			JSONObject m = find(msgs, "mid", l(p, "mid"));
			if (m == null)
				return 0;
			m.put("mstate", i(p, "mstate"));
			m.put("readtime", stamp());
			return 1;
		}
		case "053": {
			String end = s(p, "endTime");
			boolean unread = end.isEmpty() || end.equals("null");
			return map(rev(where(msgs, m -> eq(m.get("userid"), uid)
					&& (unread ? m.getIntValue("mstate") == 0 : m.getString("mtime").compareTo(end) > 0))), StubServer::out);
		}
		case "061":
			return u == null ? null : friends(u);
		default:
			System.out.println("[stub-server] unknown y " + y);
			return null;
		}
	}

	private JSONObject newUser(String phone) {
		JSONObject u = new JSONObject().fluentPut("userid", ++ids).fluentPut("userKey", random(32)).fluentPut("carid", 0L)
				.fluentPut("mobilePhone", phone).fluentPut("balance", 0.0).fluentPut("integral", 0).fluentPut("uname", phone)
				.fluentPut("usex", "").fluentPut("invite", 0).fluentPut("_inviter", 0L).fluentPut("_reg", now());
		users.add(u);
		return u;
	}

	private int invite(JSONObject u, String tel) {
		if (u == null)
			return 0;
		if (u.getIntValue("invite") == 1)
			return 2;
		JSONObject f = find(users, "mobilePhone", tel);
		if (f == null)
			return -1;
		if (f == u)
			return -2;
		if (now() - u.getLongValue("_reg") > 604800000L)
			return -3;
		u.put("invite", 1);
		u.put("_inviter", f.get("userid"));
		score(u, 20, "填写邀请人 " + tel, f.get("userid"));
		score(f, 20, "邀请好友 " + u.getString("mobilePhone"), u.get("userid"));
		return 1;
	}

	/** The users u invited and those they invited, on down; label: phone and the points u earned from each. */
	private JSONArray friends(JSONObject u) {
		JSONArray r = new JSONArray();
		List<Object> seen = new ArrayList<>(Collections.singletonList(u.get("userid")));
		for (int n = 0; n < seen.size(); n++) {
			Object parent = seen.get(n);
			for (JSONObject f : where(users, o -> eq(o.get("_inviter"), parent)))
				if (!seen.contains(f.get("userid"))) {
					seen.add(f.get("userid"));
					int got = where(points, o -> eq(o.get("_uid"), u.get("userid")) && eq(o.get("_from"), f.get("userid")))
							.stream().mapToInt(o -> o.getIntValue("integralChange")).sum();
					r.add(new JSONObject().fluentPut("id", f.get("userid")).fluentPut("parentId", f.get("_inviter"))
							.fluentPut("label", f.getString("mobilePhone") + " " + got + "分"));
				}
		}
		return r;
	}

	private Object addPark(int type, Map<String, String> p) {
		JSONObject o = user(l(p, "puid"));
		if (o == null)
			return 0;
		// rentTime "1,3$08:00-12:00,14:00-18:00;6,7$00:00-23:59" -> {"1":[slots],...}
		JSONObject rt = new JSONObject();
		for (String part : s(p, "rentTime").split(";")) {
			String[] wh = part.split("\\$");
			if (wh.length == 2)
				for (String w : wh[0].split(","))
					if (w.trim().matches("[1-7]"))
						for (String slot : wh[1].split(","))
							if (slot.trim().matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}"))
								((JSONArray) rt.computeIfAbsent(w.trim(), k -> new JSONArray())).add(slot.trim());
		}
		JSONObject k = new JSONObject().fluentPut("pid", ++ids).fluentPut("puid", o.get("userid")).fluentPut("plng", d(p, "plng"))
				.fluentPut("plat", d(p, "plat")).fluentPut("paddress", s(p, "paddress")).fluentPut("abbreviation", s(p, "abbreviation").isEmpty() ? null : s(p, "abbreviation"))
				.fluentPut("ptype", type).fluentPut("pstate", 0).fluentPut("rentTimes", rt).fluentPut("costHour", d(p, type == 3 ? "cost" : "costHour"))
				.fluentPut("costDayRebate", d(p, "costDayRebate")).fluentPut("costWeekRebate", d(p, "costWeekRebate"))
				.fluentPut("costMonthRebate", d(p, "costMonthRebate")).fluentPut("isUsing", 0).fluentPut("num", type == 2 ? i(p, "num") : 1)
				.fluentPut("_del", false);
		parks.add(k);
		return k.get("pid");
	}

	private List<JSONObject> freeParks(Map<String, String> p, long uid) {
		List<String> types = Arrays.stream(s(p, "ptypes").split(",")).map(String::trim).collect(Collectors.toList());
		double lat = d(p, "rlat"), lng = d(p, "rlng");
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject k : parks) {
			double m = distance(lat, lng, k.getDoubleValue("plat"), k.getDoubleValue("plng"));
			if (!k.getBooleanValue("_del") && !inUse(k) && m <= d(p, "radii") && (uid == -1 || !eq(k.get("puid"), uid))
					&& (types.contains("-1") || types.contains(k.getString("ptype"))))
				r.add(out(k).fluentPut("distance", Math.round(m)));
		}
		r.sort(Comparator.comparingLong(k -> k.getLongValue("distance")));
		return r;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** In use: the owner's switch, or active orders up to its capacity (num for an intelligent one, else 1). */
	private boolean inUse(JSONObject k) {
		long active = orders.stream().filter(o -> eq(o.get("ipid"), k.get("pid")) && live(o)).count();
		return k.getIntValue("isUsing") == 1 || active >= (k.getIntValue("ptype") == 2 ? Math.max(1, k.getIntValue("num")) : 1);
	}

	/** RentLongTimeVo: the rentable hours of each weekday (a day's minutes rounded to hours, so 00:00-23:59 is 24). */
	private JSONObject hours(JSONObject k) {
		int[] min = new int[8];
		JSONObject rt = k.getJSONObject("rentTimes");
		for (String w : rt.keySet())
			for (Object slot : rt.getJSONArray(w)) {
				String[] t = slot.toString().split("[-:]");
				min[Integer.parseInt(w)] += Math.max(0, Integer.parseInt(t[2]) * 60 + Integer.parseInt(t[3]) - Integer.parseInt(t[0]) * 60 - Integer.parseInt(t[1]));
			}
		JSONObject r = new JSONObject();
		int sum = 0;
		for (int n = 0; n < 7; n++) {
			r.put(DAYS[n], Math.round(min[n + 1] / 60f));
			sum += r.getIntValue(DAYS[n]);
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		return r.fluentPut("weekHour", sum).fluentPut("curWeek", (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
	}

	/** 023/024/025 (type 1 personal, 2 intelligent, 3 share): 1 ok, 0 failed, -1 length not allowed (under 1, or over 24 by the hour), -2 no space. */
	private int rent(int type, Map<String, String> p) {
		JSONObject k = find(parks, "pid", l(p, "pid")), r = user(l(p, "puid")), c = find(cars, "carid", l(p, "carid"));
		if (k == null || r == null || c == null || !eq(c.get("cuid"), r.get("userid")) || k.getIntValue("ptype") != type
				|| eq(k.get("puid"), r.get("userid")) || orders.stream().anyMatch(o -> eq(o.get("iuid"), r.get("userid")) && live(o)))
			return 0;
		// autoSelectPark sends 024 without timeLong: one hour then.
		int rentType = type == 1 ? i(p, "rentType") : type == 2 ? 1 : 0;
		double len = type == 1 ? d(p, "rentTimeLong") : type == 2 ? (p.containsKey("timeLong") ? d(p, "timeLong") : 1) : 1;
		JSONObject h = hours(k);
		double cost = k.getDoubleValue("costHour"), day = h.getIntValue(DAYS[h.getIntValue("curWeek") - 1]), week = h.getIntValue("weekHour");
		double[] unit = { cost, cost, cost * k.getDoubleValue("costDayRebate") * day, cost * k.getDoubleValue("costWeekRebate") * week,
				cost * k.getDoubleValue("costMonthRebate") * week * 30 };
		if (rentType < 0 || rentType > 4 || (type == 1 && rentType == 0) || len < 1 || (rentType == 1 && len > 24) || (rentType == 2 && day == 0)
				|| (rentType > 2 && week == 0))
			return -1;
		if (k.getBooleanValue("_del") || inUse(k))
			return -2;
		long start = now(), span = (long) (len * 3600000L * new int[] { 0, 1, 24, 168, 720 }[rentType]);
		JSONObject o = new JSONObject().fluentPut("iid", ++ids).fluentPut("iuid", r.get("userid")).fluentPut("carid", c.get("carid"))
				.fluentPut("ipid", k.get("pid")).fluentPut("istarttime", stamp(start)).fluentPut("iendtime", span == 0 ? "" : stamp(start + span))
				.fluentPut("renttype", rentType).fluentPut("renttimelong", len).fluentPut("istate", 0).fluentPut("imark", "")
				.fluentPut("money", round(type == 3 ? cost : len * unit[rentType]));
		orders.add(o);
		msg(k.get("puid"), 1, "您的车位“" + name(k) + "”已被 " + r.getString("mobilePhone") + " 预定，金额 "
				+ num(o.getDoubleValue("money")) + " 元");
		return 1;
	}

	/** OrderInfoVo with park, parkUser and orderUser. */
	private JSONObject order(JSONObject o) {
		JSONObject k = parkOf(o);
		return out(o).fluentPut("park", out(k)).fluentPut("parkUser", pub(user(k.get("puid")))).fluentPut("orderUser", pub(user(o.get("iuid"))));
	}

	private JSONObject parkOrder(JSONObject o) {
		return new JSONObject().fluentPut("iid", o.get("iid")).fluentPut("rentName", user(o.get("iuid")).get("uname")).fluentPut("creditrank", 0)
				.fluentPut("istarttime", o.get("istarttime")).fluentPut("rentTimeLong", num(o.getDoubleValue("renttimelong")))
				.fluentPut("money", o.get("money")).fluentPut("state", o.get("istate")).fluentPut("carCode", find(cars, "carid", o.get("carid")).get("carcode"))
				.fluentPut("iimark", o.get("imark")).fluentPut("ptype", parkOf(o).get("ptype"));
	}

	/** HistoryOrderVo; user is the other side: the owner for my own orders, else the renter. */
	private JSONObject history(JSONObject o, boolean mine) {
		JSONObject k = parkOf(o);
		return new JSONObject().fluentPut("carcode", find(cars, "carid", o.get("carid")).get("carcode")).fluentPut("ptype", k.get("ptype"))
				.fluentPut("plng", k.get("plng")).fluentPut("plat", k.get("plat")).fluentPut("paddress", k.get("paddress"))
				.fluentPut("abbreviation", k.get("abbreviation")).fluentPut("costhour", k.get("costHour"))
				.fluentPut("costdayrebate", k.get("costDayRebate")).fluentPut("costweekrebate", k.get("costWeekRebate"))
				.fluentPut("costmonthrebate", k.get("costMonthRebate")).fluentPut("renttimelong", num(o.getDoubleValue("renttimelong")))
				.fluentPut("indent", out(o)).fluentPut("user", pub(user(mine ? k.get("puid") : o.get("iuid"))));
	}

	/** A space's name, or its address when it has none. */
	private static String name(JSONObject k) {
		return k.get("abbreviation") != null ? k.getString("abbreviation") : k.getString("paddress");
	}

	private void money(JSONObject u, double change, String mark) {
		u.put("balance", round(u.getDoubleValue("balance") + change));
		balances.add(new JSONObject().fluentPut("_uid", u.get("userid")).fluentPut("change", round(change)).fluentPut("time", stamp())
				.fluentPut("balance", u.get("balance")).fluentPut("bmark", mark));
	}

	private void score(JSONObject u, int change, String mark, Object from) {
		u.put("integral", u.getIntValue("integral") + change);
		points.add(new JSONObject().fluentPut("_uid", u.get("userid")).fluentPut("_from", from).fluentPut("integralChange", change)
				.fluentPut("time", stamp()).fluentPut("integral", u.get("integral")).fluentPut("imark", mark));
		msg(u.get("userid"), 5, "获得 " + change + " 积分：" + mark);
	}

	private void msg(Object uid, int mtype, String text) {
		msgs.add(new JSONObject().fluentPut("mid", ++ids).fluentPut("userid", uid).fluentPut("mtype", mtype).fluentPut("mcontent", text)
				.fluentPut("mstate", 0).fluentPut("mtime", stamp()));
	}

	// ---- small helpers

	/** The server clock: never the same value twice, moved by advanceClock. */
	private long now() {
		return last = Math.max(System.currentTimeMillis() + offset, last + 1);
	}

	private String stamp() {
		return stamp(now());
	}

	private static String stamp(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(t));
	}

	/** Newest first, at most num rows (all when num is 0) strictly older than endTime. */
	private static List<JSONObject> page(List<JSONObject> rows, String timeKey, Map<String, String> p) {
		String end = s(p, "endTime");
		int num = i(p, "num");
		return rev(rows).stream().filter(o -> end.isEmpty() || o.getString(timeKey).compareTo(end) < 0)
				.limit(num > 0 ? num : Long.MAX_VALUE).collect(Collectors.toList());
	}

	private static List<JSONObject> where(List<JSONObject> rows, Predicate<JSONObject> f) {
		return rows.stream().filter(f).collect(Collectors.toList());
	}

	private static List<JSONObject> rev(List<JSONObject> rows) {
		List<JSONObject> r = new ArrayList<>(rows);
		Collections.reverse(r);
		return r;
	}

	private static List<JSONObject> map(List<JSONObject> rows, Function<JSONObject, JSONObject> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	private static JSONObject find(List<JSONObject> rows, String key, Object v) {
		for (JSONObject o : rows)
			if (eq(o.get(key), v))
				return o;
		return null;
	}

	private JSONObject user(Object userid) {
		return find(users, "userid", userid);
	}

	private JSONObject parkOf(JSONObject order) {
		return find(parks, "pid", order.get("ipid"));
	}

	private static boolean live(JSONObject order) {
		return order.getIntValue("istate") == 0 || order.getIntValue("istate") == 1;
	}

	private static boolean eq(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	/** The row without its internal ("_") keys. */
	private static JSONObject out(JSONObject o) {
		if (o == null)
			return null;
		JSONObject r = new JSONObject();
		o.forEach((k, v) -> {
			if (!k.startsWith("_"))
				r.put(k, v);
		});
		return r;
	}

	/** A user's public fields. */
	private static JSONObject pub(JSONObject u) {
		return u == null ? null : new JSONObject().fluentPut("userid", u.get("userid")).fluentPut("mobilePhone", u.get("mobilePhone"))
				.fluentPut("uname", u.get("uname"));
	}

	private static Map<String, String> strings(JSONObject o) {
		Map<String, String> p = new HashMap<>();
		o.forEach((k, v) -> p.put(k, String.valueOf(v)));
		return p;
	}

	private static String s(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static double d(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(s(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long l(Map<String, String> p, String k) {
		return (long) d(p, k);
	}

	private static int i(Map<String, String> p, String k) {
		return (int) d(p, k);
	}

	private static double round(double x) {
		return Math.round(x * 100) / 100.0;
	}

	/** 3.0 -> "3", 2.5 -> "2.5". */
	private static String num(double x) {
		return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
	}

	private String random(int n) {
		String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n)
			sb.append(a.charAt(rnd.nextInt(a.length())));
		return sb.toString();
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
