/*
 * Local stand-in for the shop's server, written for this project from the app's requests: the two
 * config documents, the /api/<path> JSON endpoints, plain placeholder pictures and tiny web pages.
 * It works from its data file (stubs/server/shop.json, read at start) and from what it is sent;
 * users, tokens, bindings and feedback are kept in memory. Tests and the start run it on a free
 * port of 127.0.0.1; the app reaches it through the SERVER_HOST setting.
 */
package com.solvenor.shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {

	private static final String DATA = "stubs/server/shop.json";
	private static final String OK = "操作成功";

	private final HttpServer http;
	private final JSONObject db;
	private final boolean double11;
	private final JSONArray users;
	private final JSONArray feedback = new JSONArray();
	private final JSONObject codes = new JSONObject();
	// each /api/ request: {path, data}
	private final JSONArray asked = new JSONArray();
	private final Random random = new Random();

	public static ShopServer start() {
		JSONObject db = load();
		return new ShopServer(db, db.getBooleanValue("double11"));
	}

	/** double11: index/bnav answers the data's bottom-bar list (the "Double 11" tabs), else none. */
	public static ShopServer start(boolean double11) {
		return new ShopServer(load(), double11);
	}

	public static void main(String[] args) {
		System.out.println(start().base());
	}

	private static JSONObject load() {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
	}

	private ShopServer(JSONObject db, boolean double11) {
		this.db = db;
		this.double11 = double11;
		this.users = db.getJSONArray("users");
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		http.createContext("/", this);
		http.start();
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The stored user with this phone (with its password hash, token and bindings), or null. */
	public synchronized JSONObject user(String tele) {
		return find(users, "tele", tele);
	}

	/** The last verification code sent to this phone, or null. */
	public synchronized String code(String tele) {
		return codes.getString(tele);
	}

	/** The data object of each /api/ request to this path so far, oldest first. */
	public synchronized List<JSONObject> asked(String path) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < asked.size(); i++) {
			if (path.equals(asked.getJSONObject(i).getString("path"))) {
				out.add(asked.getJSONObject(i).getJSONObject("data"));
			}
		}
		return out;
	}

	/** The feedback received, each {title, info, user_id, time}. */
	public synchronized JSONArray feedback() {
		return feedback;
	}

	/** The data the answers are computed from; a test may change it before the app asks. */
	public synchronized JSONObject data() {
		return db;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			JSONObject p = form(ex);
			String title = page(path, p);
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.equals("/app_config.php")) {
				JSONObject c = answer(1, OK, null);
				c.put("url", base());
				c.put("ver", db.getString("ver"));
				c.put("v", db.getString("v"));
				json(ex, c);
			} else if (path.equals("/apps_config.php")) {
				json(ex, db.getJSONObject("h5"));
			} else if (path.startsWith("/api/")) {
				JSONObject a;
				synchronized (this) {
					a = api(path.substring(5), p);
				}
				if (a == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					json(ex, a);
				}
			} else if (title != null) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The title of a web page the app loads: one named in the data, or an item's detail page. */
	private String page(String path, JSONObject p) {
		if (path.equals("/page/item")) {
			JSONObject item = find(db.getJSONArray("items"), "id", p.getString("id"));
			return item == null ? null : item.getString("title");
		}
		return db.getJSONObject("pages").getString(path);
	}

	/** One /api/ request; null for an unknown path. */
	private JSONObject api(String path, JSONObject p) {
		String token = p.getString("token");
		JSONObject q;
		try {
			q = p.containsKey("data") ? JSON.parseObject(p.getString("data")) : new JSONObject();
		} catch (JSONException e) {
			return fail("参数 data 不是 JSON");
		}
		JSONObject r = new JSONObject();
		r.put("path", path);
		r.put("data", q);
		asked.add(r);
		JSONObject data = new JSONObject();
		if (path.equals("index/first")) {
			data.put("first_list", db.getJSONArray("first"));
		} else if (path.equals("index/bnav")) {
			data.put("first_list", double11 ? db.getJSONArray("bnav") : new JSONArray());
		} else if (path.equals("index/top")) {
			data.put("top_list", db.getJSONArray("top"));
		} else if (path.equals("index/get")) {
			data.put("ad_list", db.getJSONArray("ad_list"));
			data.put("ad_list2", db.getJSONArray("ad_list2"));
			data.put("ad_list3", db.getJSONArray("ad_list3"));
			data.put("brand_list", hotBrands());
			data.put("miaosha_list", slots());
			// the first two pages of item/lists with key "index"; the app asks for page 3 next
			JSONObject indexQuery = new JSONObject();
			indexQuery.put("key", "index");
			List<JSONObject> index = items(indexQuery);
			JSONObject hots = pageOf(index, indexQuery);
			hots.remove("list");
			hots.put("hots_list", index.subList(0, Math.min(20, index.size())));
			data.put("hots_item_lists", hots);
		} else if (path.equals("item/lists")) {
			if (!p.containsKey("data")) {
				return fail("缺少参数 data");
			}
			data = pageOf(items(q), q);
		} else if (path.equals("item/get")) {
			JSONObject item = find(db.getJSONArray("items"), "id", q.getString("id"));
			if (item == null) {
				return fail("商品不存在");
			}
			data = itemOut(item);
		} else if (path.equals("item/miaosha")) {
			JSONObject a = answer(1, OK, data);
			a.put("items_today", slotItems(0));
			a.put("items_tomorrow", slotItems(1));
			List<JSONObject> hots = items(new JSONObject());
			sort(hots, "sales", "desc");
			a.put("items_hots", hots.subList(0, Math.min(6, hots.size())));
			return a;
		} else if (path.equals("item_cate/lists_new")) {
			data.put("cate_list", db.getJSONArray("categories"));
			data.put("host_brand", hotBrands());
		} else if (path.equals("item_brand/lists")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < db.getJSONArray("brands").size(); i++) {
				rows.add(db.getJSONArray("brands").getJSONObject(i));
			}
			data = pageOf(rows, q);
		} else if (path.equals("item_brand/get_item_lists")) {
			JSONObject b = find(db.getJSONArray("brands"), "id", q.getString("brand_id"));
			if (b == null) {
				return fail("品牌不存在");
			}
			data = b.clone();
			List<JSONObject> its = new ArrayList<JSONObject>();
			for (JSONObject it : items(new JSONObject())) {
				if (it.getString("brand_id").equals(b.getString("id"))) {
					its.add(it);
				}
			}
			data.put("item", its);
		} else if (path.equals("topic/get")) {
			JSONObject t = find(db.getJSONArray("topics"), "id", q.getString("id"));
			if (t == null) {
				return fail("专题不存在");
			}
			data = t.clone();
			data.remove("items");
			List<JSONObject> its = topicItems(t);
			if ("2".equals(t.getString("type"))) {
				// 攻略: one numbered row per item, with its picture list and its page
				List<JSONObject> news = new ArrayList<JSONObject>();
				for (JSONObject it : its) {
					JSONObject n = it.clone();
					n.put("url", it.getString("url_h5"));
					n.put("topic_news_img", Collections.singletonList(it.getString("img")));
					news.add(n);
				}
				data.put("topic_news", news);
				its = new ArrayList<JSONObject>();
			}
			data.put("topic_item", q.containsKey("page") ? pageOf(its, q).getJSONArray("list") : its);
		} else if (path.equals("topic/lists")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < db.getJSONArray("topics").size(); i++) {
				JSONObject t = db.getJSONArray("topics").getJSONObject(i).clone();
				t.remove("items");
				rows.add(t);
			}
			sort(rows, "id", q.getString("order_by"));
			data = pageOf(rows, q);
		} else if (path.startsWith("user")) {
			return account(path, q, token);
		} else if (path.equals("sms/send_verify_code")) {
			String tele = q.getString("tele");
			if (tele == null || !tele.matches("1\\d{10}")) {
				data.put("code", "");
				data.put("msg", "手机号不正确");
				return answer(0, "手机号不正确", data);
			}
			data.put("code", String.valueOf(1000 + random.nextInt(9000)));
			codes.put(tele, data.getString("code"));
			data.put("msg", "验证码已发送");
		} else {
			return null;
		}
		return answer(1, OK, data);
	}

	/** user/*, user_bind/*: the user store. */
	private JSONObject account(String path, JSONObject q, String token) {
		String tele = q.getString("tele");
		String pwd = q.getString("password");
		JSONObject u = tele == null ? null : find(users, "tele", tele);
		JSONObject me = token == null || token.length() == 0 ? null : find(users, "token", token);
		String bind = q.getString("type") + ":" + q.getString("keyid");
		boolean binding = q.getString("type") != null && q.getString("keyid") != null;
		if (path.equals("user/login")) {
			if (u == null || pwd == null || !pwd.equalsIgnoreCase(u.getString("password"))) {
				return fail("手机号或密码错误");
			}
			return userOut(login(u), null);
		} else if (path.equals("user/exist")) {
			if (tele == null) {
				return fail("缺少手机号");
			}
			return answer(1, u != null ? "已经存在！" : "不存在", new JSONObject());
		} else if (path.equals("user/register")) {
			JSONObject no = new JSONObject();
			no.put("status", "0");
			if (tele == null || pwd == null) {
				return answer(0, "缺少手机号或密码", no);
			}
			if (u != null && !binding) {
				return answer(0, "已经存在！", no);
			}
			if (u != null && !pwd.equalsIgnoreCase(u.getString("password"))) {
				return answer(0, "密码错误", no);
			}
			if (u == null) {
				u = new JSONObject();
				u.put("id", String.valueOf(users.size() + 1));
				u.put("tele", tele);
				u.put("password", pwd.toLowerCase());
				u.put("username", "用户" + tele.substring(Math.max(0, tele.length() - 4)));
				u.put("img", "/img/avatar" + u.getString("id") + ".png");
				u.put("score", "0");
				u.put("msg_sys", "1");
				users.add(u);
			}
			if (binding) {
				binds(u).add(bind);
			}
			return userOut(login(u), "1");
		} else if (path.equals("user/updatePassword")) {
			if (u == null || pwd == null) {
				return fail("用户不存在");
			}
			// the code sent to this phone must come with the new password
			if (codes.getString(tele) == null || !codes.getString(tele).equals(q.getString("code"))) {
				return fail("验证码错误");
			}
			u.put("password", pwd.toLowerCase());
			return answer(1, OK, new JSONObject());
		} else if (path.equals("user_bind/callback")) {
			if (!binding) {
				return fail("缺少 type 或 keyid");
			}
			for (int i = 0; i < users.size(); i++) {
				if (binds(users.getJSONObject(i)).contains(bind)) {
					return userOut(login(users.getJSONObject(i)), null);
				}
			}
			return answer(1, "未绑定", new JSONObject());
		} else if (path.equals("user/feedback")) {
			if (q.getString("info") == null || q.getString("info").trim().length() == 0) {
				return fail("请填写反馈内容");
			}
			JSONObject f = new JSONObject();
			f.put("title", q.getString("title"));
			f.put("info", q.getString("info"));
			f.put("user_id", me == null ? null : me.getString("id"));
			f.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			feedback.add(f);
			return answer(1, OK, new JSONObject());
		}
		// the rest acts on the user of the token
		if (me == null) {
			return path.equals("user/get") || path.equals("user/update") || path.equals("user_bind/add")
					? fail("请先登录") : null;
		}
		if (path.equals("user/get")) {
			return userOut(me, null);
		} else if (path.equals("user/update")) {
			if (q.containsKey("username") && q.getString("username").trim().length() == 0) {
				return fail("昵称不能为空");
			}
			for (String k : new String[] { "username", "msg_sys" }) {
				if (q.containsKey(k)) {
					me.put(k, q.getString(k));
				}
			}
			return userOut(me, null);
		} else if (path.equals("user_bind/add")) {
			if (!binding) {
				return fail("缺少 type 或 keyid");
			}
			binds(me).add(bind);
			return answer(1, OK, new JSONObject());
		}
		return null;
	}

	private JSONObject login(JSONObject u) {
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		return u;
	}

	private JSONArray binds(JSONObject u) {
		if (u.getJSONArray("binds") == null) {
			u.put("binds", new JSONArray());
		}
		return u.getJSONArray("binds");
	}

	/** The user's public fields; status (register) is also put inside data. */
	private JSONObject userOut(JSONObject u, String status) {
		JSONObject d = new JSONObject();
		for (String k : new String[] { "id", "tele", "token", "username", "img", "score", "msg_sys" }) {
			d.put(k, u.get(k));
		}
		if (status != null) {
			d.put("status", status);
		}
		return answer(1, OK, d);
	}

	/** Items (as answered) that match the filters of item/lists, in its order. */
	private List<JSONObject> items(JSONObject q) {
		String key = q.getString("key");
		List<String> ids = null;
		if ("is_topic".equals(key)) {
			JSONObject t = find(db.getJSONArray("topics"), "id", q.getString("topic_id"));
			ids = t == null ? new ArrayList<String>() : t.getJSONArray("items").toJavaList(String.class);
		} else if ("is_tomorrow".equals(key)) {
			ids = new ArrayList<String>();
			for (JSONObject it : slotItems(1)) {
				ids.add(it.getString("id"));
			}
		}
		String word = q.getString("keyword");
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = db.getJSONArray("items");
		for (int i = 0; i < all.size(); i++) {
			JSONObject it = all.getJSONObject(i);
			if (ids != null ? !ids.contains(it.getString("id"))
					: key != null && !it.getJSONArray("keys").contains(key)) {
				continue;
			}
			if (q.getString("cate_id") != null && !q.getString("cate_id").equals(it.getString("cate_id"))) {
				continue;
			}
			if (word != null && !it.getString("title").contains(word) && !it.getString("abst").contains(word)) {
				continue;
			}
			out.add(itemOut(it));
		}
		String order = q.getString("order");
		sort(out, order == null || order.length() == 0 ? "ordid" : order, q.getString("order_by"));
		return out;
	}

	private List<JSONObject> topicItems(JSONObject t) {
		JSONObject q = new JSONObject();
		q.put("key", "is_topic");
		q.put("topic_id", t.getString("id"));
		return items(q);
	}

	/** An item as the app reads it: its page, price text, discount and Double-11 badge. */
	private JSONObject itemOut(JSONObject it) {
		JSONObject o = it.clone();
		o.remove("keys");
		o.put("url_h5", "/page/item?id=" + it.getString("id"));
		o.put("url", o.getString("url_h5"));
		o.put("prices", it.getString("price"));
		o.put("rates", String.format(Locale.ROOT, "%.1f折", it.getDoubleValue("price") * 10 / it.getDoubleValue("mprice")));
		o.put("ico_s11", "3".equals(it.getString("type")) ? 1 : 0);
		return o;
	}

	/** order: a numeric field (ordid, sales, id) or add_time; order_by asc, else descending. */
	private void sort(List<JSONObject> rows, final String order, String orderBy) {
		final int sign = "asc".equals(orderBy) ? 1 : -1;
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = "add_time".equals(order) ? a.getString(order).compareTo(b.getString(order))
						: Double.compare(a.getDoubleValue(order), b.getDoubleValue(order));
				return sign * c;
			}
		});
	}

	/** {list, pageInfo {page, perPage, total, totpage}}; page and perPage may come as strings. */
	private JSONObject pageOf(List<JSONObject> rows, JSONObject q) {
		int page = Math.max(1, q.containsKey("page") ? q.getIntValue("page") : 1);
		int per = q.containsKey("perPage") && q.getIntValue("perPage") > 0 ? q.getIntValue("perPage") : 10;
		int from = Math.min(rows.size(), (page - 1) * per);
		JSONObject info = new JSONObject();
		info.put("page", page);
		info.put("perPage", per);
		info.put("total", rows.size());
		info.put("totpage", Math.max(1, (rows.size() + per - 1) / per));
		JSONObject d = new JSONObject();
		d.put("list", new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + per))));
		d.put("pageInfo", info);
		return d;
	}

	private JSONArray hotBrands() {
		JSONArray out = new JSONArray();
		for (int i = 0; i < db.getJSONArray("brands").size(); i++) {
			if (db.getJSONArray("brands").getJSONObject(i).getBooleanValue("hot")) {
				out.add(db.getJSONArray("brands").getJSONObject(i));
			}
		}
		return out;
	}

	/** Today's flash-sale slots, their items stamped with the start time; the running one selected (none before the first). */
	private JSONArray slots() {
		JSONArray out = new JSONArray();
		String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
		int selected = -1;
		JSONArray all = db.getJSONArray("miaosha");
		for (int i = 0; i < all.size(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (s.getIntValue("day") == 0) {
				JSONObject o = new JSONObject();
				o.put("list", slotItems(s));
				o.put("selected", 0);
				if (s.getString("time").compareTo(now) <= 0) {
					selected = out.size();
				}
				out.add(o);
			}
		}
		if (selected >= 0) {
			out.getJSONObject(selected).put("selected", 1);
		}
		return out;
	}

	/** The items of the slots of a day (0 today, 1 tomorrow). */
	private List<JSONObject> slotItems(int day) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = db.getJSONArray("miaosha");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getIntValue("day") == day) {
				out.addAll(slotItems(all.getJSONObject(i)));
			}
		}
		return out;
	}

	private List<JSONObject> slotItems(JSONObject s) {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(
				new Date(System.currentTimeMillis() + s.getIntValue("day") * 86400000L));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < s.getJSONArray("items").size(); i++) {
			JSONObject it = itemOut(find(db.getJSONArray("items"), "id", s.getJSONArray("items").getString(i)));
			it.put("stime", date + " " + s.getString("time"));
			out.add(it);
		}
		return out;
	}

	private static JSONObject find(JSONArray rows, String field, String value) {
		for (int i = 0; value != null && i < rows.size(); i++) {
			if (value.equals(rows.getJSONObject(i).getString(field))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject answer(int status, String result, Object data) {
		JSONObject a = new JSONObject(true);
		a.put("status", status);
		a.put("result", result);
		a.put("data", data);
		return a;
	}

	private static JSONObject fail(String result) {
		return answer(0, result, new JSONObject());
	}

	/** The query string and the form body, both url-encoded. */
	private static JSONObject form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		JSONObject p = new JSONObject();
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** Sends JSON with every picture and page path of the data made absolute on this server. */
	private void json(HttpExchange ex, JSONObject o) throws IOException {
		String s = o.toJSONString().replace("\"/img/", "\"" + base() + "/img/").replace("\"/page/",
				"\"" + base() + "/page/");
		send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A small solid-colour PNG, its colour taken from the picture's name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 24; x++) {
			for (int y = 0; y < 24; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
