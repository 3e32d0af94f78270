/*
 * Stand-in for the app's backend server (http://www.server.example/app.server/), for tests and manual runs.
 * Listens on port 80 of the address www.server.example resolves to: 127.0.0.1, through -Djdk.net.hosts.file=stubs/hosts.
 * POST /app.server/command (form field jsondata) and /app.server/upload (multipart: jsondata + bytedata, bytedata1 …)
 * answer {head:{status_code, status_desc}, body}; "000" is success, "900" asks for a login. The catalog and
 * the other fixed data come from stubs/server/data.json; users, carts, orders and the rest live in memory.
 */
package xyz.belnenix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

	public static final String HOST = "http://www.server.example";
	private static final long DAY = 24L * 3600 * 1000;
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random random = new Random();
	private static final String RUNNING = "xyz.belnenix.stub.server.running";
	/** + mobile: the system property that holds the last code texted to that mobile */
	public static final String SMS = "xyz.belnenix.stub.server.sms.";

	private static HttpServer server;
	private static JsonObject data;
	private static Map<String, JsonObject> catalog;	// product_id -> product
	private static Map<String, JsonObject> users;		// mobile -> user
	private static Map<String, JsonObject> tokens;		// token_id -> user
	private static Map<String, Integer> codes;			// mobile -> last code sent (105)
	private static Map<String, byte[]> files;			// path -> uploaded bytes
	private static JsonArray feedbacks;
	private static int seq;

	/** 错误回复：非"000"的状态码和中文说明，没有body */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	/**
	 * Starts the server once; later calls while it runs do nothing, so tests in one JVM share it. The system
	 * property also covers copies of this class loaded by other class loaders (Robolectric sandboxes).
	 */
	public static synchronized void start() throws IOException {
		if (server != null || System.getProperty(RUNNING) != null) {
			return;
		}
		Path path = Path.of("stubs/server/data.json");
		try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		catalog = new LinkedHashMap<>();
		for (JsonElement e : data.getAsJsonArray("products")) {
			catalog.put(str(e.getAsJsonObject(), "product_id"), e.getAsJsonObject());
		}
		users = new HashMap<>();
		tokens = new HashMap<>();
		codes = new HashMap<>();
		files = new HashMap<>();
		feedbacks = new JsonArray();
		seq = 1000;
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(new URL(HOST).getHost()), 80), 0);
		s.createContext("/", StubServer::handle);
		// each exchange on its own thread, so a client slow to send its request holds up no other
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
		System.setProperty(RUNNING, "true");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			System.clearProperty(RUNNING);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("StubServer listening on " + server.getAddress());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] in = ex.getRequestBody().readAllBytes();
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		synchronized (StubServer.class) {
			if ("POST".equals(ex.getRequestMethod())
					&& (path.equals("/app.server/command") || path.equals("/app.server/upload"))) {
				out = command(parseForm(ex.getRequestHeaders().getFirst("Content-Type"), in)).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/app.server/apk/")) {
				type = "application/vnd.android.package-archive";
				out = new byte[] { 'P', 'K', 3, 4, 0, 0, 0, 0 };
			} else if (files.containsKey(path)) {
				type = "image/png";
				out = files.get(path);
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				out = placeholder(path);
			} else if (path.equals("/page/about.html")) {
				type = "text/html;charset=UTF-8";
				out = "<html><body><h3>关于药去哪</h3><p>药去哪：送药上门，1小时送达。</p></body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/page/yb_buy.html")) {
				JsonObject yb = data.getAsJsonObject("yibao");
				String link = "yqn_pay_order.html?buy_price=" + str(yb, "price") + "&user_buy_sn=YB" + System.currentTimeMillis()
						+ "&yb_desc=" + URLEncoder.encode(str(yb, "name"), StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
				out = ("<html><body><h3>" + str(yb, "name") + "</h3><p>" + str(yb, "price") + "元 / " + str(yb, "days")
						+ "天</p><a href=\"" + link + "\">立即购买</a> <a href=\"close_webview.html\">关闭</a></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			} else {
				type = "text/plain";
				status = 404;
				out = "not found".getBytes();
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** a plain 48 x 48 PNG in one solid colour, picked from the path, for the catalog's named images */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
		for (int i = 0; i < 48 * 48; i++) {
			image.setRGB(i % 48, i / 48, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** url-encoded form or multipart/form-data, as loopj's RequestParams sends them: field name -> bytes */
	private static Map<String, byte[]> parseForm(String contentType, byte[] in) {
		Map<String, byte[]> fields = new LinkedHashMap<>();
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
			String all = new String(in, StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				int nameAt = part.indexOf("name=\"");
				if (split < 0 || nameAt < 0 || nameAt > split) {
					continue;
				}
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				fields.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			}
		} else {
			for (String pair : new String(in, StandardCharsets.ISO_8859_1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return fields;
	}

	private static String command(Map<String, byte[]> form) {
		JsonObject reply = new JsonObject();
		JsonObject head = new JsonObject();
		reply.add("head", head);
		try {
			if (!form.containsKey("jsondata")) {
				throw new Fail("001", "缺少请求数据");
			}
			JsonObject req = JsonParser.parseString(new String(form.get("jsondata"), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject h = req.getAsJsonObject("head");
			JsonObject b = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
			JsonElement body = run(num(h, "command"), b, str(h, "token_id"), form);
			head.addProperty("status_code", "000");
			head.addProperty("status_desc", "成功");
			if (body != null) {
				reply.add("body", body);
			}
		} catch (Fail f) {
			head.addProperty("status_code", f.code);
			head.addProperty("status_desc", f.getMessage());
		} catch (RuntimeException e) {
			head.addProperty("status_code", "001");
			head.addProperty("status_desc", "请求数据有误");
		}
		return gson.toJson(reply);
	}

	private static JsonElement run(int cmd, JsonObject b, String token, Map<String, byte[]> form) {
		JsonObject u = tokens.get(token);
		boolean needUser = cmd == 107 || cmd == 108 || cmd == 109 || cmd == 112 || (cmd >= 300 && cmd <= 512 && cmd != 315);
		if (needUser && u == null) {
			throw new Fail("900", "请先登录");
		}
		switch (cmd) {
		case 100: return login(b);
		case 101: return register(b);
		case 105: return sendCode(b);
		case 106: case 109: return setPassword(cmd, b, u);
		case 107: return userInfo(u, token);
		case 108: return saveInfo(b, u, token);
		case 110: return feedback(b, u);
		case 111: return version(b);
		case 112:
			u.addProperty("urgent_address", str(b, "urgent_address"));
			return null;
		case 200: return obj("tags", data.get("tags"));
		case 201: case 202: return productList(b, cmd == 202);
		case 204: return productOut(product(str(b, "product_id")));
		case 205: return obj("good_types", data.get("good_types"));
		case 206: return obj("good_cats", data.get("good_cats"));
		case 207: return ads();
		case 208: return activity(b);
		case 300: return addToCart(b, u);
		case 301: return updateCart(b, u);
		case 302: return deleteCart(b, u);
		case 303: return cartBean(u);
		case 305: return coupons(u);
		case 306: return price(u, arr(b, "carts"), num(b, "cpns_id"));
		case 307: return createOrder(b, u);
		case 308: return orders(u);
		case 309: return orderDetail(order(u, num(b, "order_id")));
		case 310: case 311: return saveAddress(cmd, b, u);
		case 312: return deleteAddress(b, u);
		case 313: return obj("addrs", arr(u, "addrs"));
		case 314:
			address(u, num(b, "addr_id"));
			fixDefault(arr(u, "addrs"), num(b, "addr_id"));
			return null;
		case 315: return obj("drugshops", data.get("drugshops"));
		case 317: return cancelOrder(b, u);
		case 400: return avatar(u, form);
		case 401: return photoOrder(b, u, form);
		case 501: return yibao(u);
		case 502: return planDetail(u);
		case 503: return obj("yb_family_member", arr(u, "members"));
		case 504: return activate(b, u);
		case 505: return addMember(b, u);
		case 506: return medicines(u);
		case 507: return claim(b, u);
		case 508: return claims(u);
		case 509: return claimDetail(b, u);
		case 510: return buyPlan(b, u);
		case 512: return payOrder(b, u);
		case 513: case 514: case 515: return areas(cmd, b);
		case 516: return obj("yqn_about_url", str(data, "about_url"));
		case 800: return data.get("config");
		default: throw new Fail("001", "未知的请求命令");
		}
	}

	// ---------------------------------------------------------------- 用户

	private static JsonObject login(JsonObject b) {
		JsonObject u = users.get(str(b, "mobile"));
		if (u == null || !str(u, "password").equalsIgnoreCase(str(b, "password"))) {
			throw new Fail("101", "账号或密码错误");
		}
		return userInfo(u, newToken(u));
	}

	private static JsonObject register(JsonObject b) {
		String mobile = str(b, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("102", "请输入正确的手机号");
		}
		if (users.containsKey(mobile)) {
			throw new Fail("103", "该手机号已注册");
		}
		if (str(b, "password").isEmpty()) {
			throw new Fail("105", "请输入密码");
		}
		checkCode(mobile, b);
		JsonObject u = obj("mobile", mobile, "password", str(b, "password"), "invite_code", str(b, "invite_code"),
				"ch_id", str(b, "ch_id"), "nick_name", "用户" + mobile.substring(7), "weight", "", "high", "", "age", 0,
				"sex", 0, "head_img_url", "", "bk_img_url", str(data, "bk_img_url"), "urgent_address", "", "enable_yb", 0,
				"yb_buy_time", "");
		long now = System.currentTimeMillis();
		JsonArray coupons = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("new_user_coupons")) {
			JsonObject c = e.getAsJsonObject();
			coupons.add(obj("cpns_id", ++seq, "type", num(c, "type"), "money", num(c, "money"), "start_date", time(now),
					"end_date", time(now + num(c, "days") * DAY), "name", str(c, "name"), "status", 0, "belong", str(c, "belong")));
		}
		u.add("coupons", coupons);
		users.put(mobile, u);
		return userInfo(u, newToken(u));
	}

	private static JsonObject sendCode(JsonObject b) {
		String mobile = str(b, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("102", "请输入正确的手机号");
		}
		int digits = 4 + random.nextInt(3);
		int code = (int) Math.pow(10, digits - 1) + random.nextInt(9 * (int) Math.pow(10, digits - 1));
		codes.put(mobile, code);
		// the code goes out by SMS only: printed here and kept in a system property, the phone's inbox
		System.out.println("SMS to " + mobile + ": " + code);
		System.setProperty(SMS + mobile, String.valueOf(code));
		return obj("mobile", mobile);
	}

	private static void checkCode(String mobile, JsonObject b) {
		Integer code = codes.get(mobile);
		if (code == null || code != num(b, "validate_code")) {
			throw new Fail("104", "验证码错误");
		}
		codes.remove(mobile);
	}

	private static JsonElement setPassword(int cmd, JsonObject b, JsonObject current) {
		String mobile = str(b, "mobile");
		JsonObject u = users.get(mobile);
		if (u == null) {
			throw new Fail("106", "该手机号未注册");
		}
		if (cmd == 109 && u != current) {
			throw new Fail("107", "手机号与当前账号不符");
		}
		if (str(b, "password").isEmpty()) {
			throw new Fail("105", "请输入密码");
		}
		checkCode(mobile, b);
		u.addProperty("password", str(b, "password"));
		return null;
	}

	private static String newToken(JsonObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	private static JsonObject userInfo(JsonObject u, String token) {
		JsonObject info = copy(u, "nick_name", "weight", "high", "age", "sex", "head_img_url", "bk_img_url", "urgent_address");
		info.addProperty("token_id", token);
		return info;
	}

	private static JsonObject saveInfo(JsonObject b, JsonObject u, String token) {
		for (String k : new String[] { "nick_name", "weight", "high", "urgent_address" }) {
			u.addProperty(k, str(b, k));
		}
		u.addProperty("age", num(b, "age"));
		u.addProperty("sex", num(b, "sex"));
		return userInfo(u, token);
	}

	private static JsonElement feedback(JsonObject b, JsonObject u) {
		if (str(b, "content").trim().isEmpty()) {
			throw new Fail("110", "请输入反馈内容");
		}
		feedbacks.add(obj("mobile", u == null ? "" : str(u, "mobile"), "content", str(b, "content"), "email", str(b, "email"),
				"time", time(System.currentTimeMillis())));
		return null;
	}

	private static JsonObject version(JsonObject b) {
		JsonObject v = data.getAsJsonObject("version");
		JsonObject out = copy(v, "version_code", "version_name", "system_name", "msg", "forcibly");
		out.addProperty("url", HOST + "/app.server/apk/" + str(v, "apk"));
		out.addProperty("needupdate", compareVersions(str(b, "version_name"), str(v, "version_name")) < 0 ? 1 : 0);
		return out;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static JsonObject avatar(JsonObject u, Map<String, byte[]> form) {
		if (!form.containsKey("bytedata")) {
			throw new Fail("400", "请选择图片");
		}
		String path = "/img/up/u" + (++seq) + ".png";
		files.put(path, form.get("bytedata"));
		u.addProperty("head_img_url", HOST + path);
		return obj("url", HOST + path);
	}

	// ---------------------------------------------------------------- 商品

	private static JsonObject product(String id) {
		JsonObject p = catalog.get(id);
		if (p == null) {
			throw new Fail("204", "商品不存在");
		}
		return p;
	}

	private static String image(JsonObject p) {
		JsonArray imgs = p.getAsJsonArray("images");
		return imgs.size() == 0 ? "" : imgs.get(0).getAsString();
	}

	private static JsonObject productOut(JsonObject p) {
		JsonObject out = copy(p, "product_id", "name", "sn", "brand_name", "specifications", "price", "discount_price",
				"component", "durg_character", "indication", "amount_usage", "type_id");
		List<String> imgs = strings(p.getAsJsonArray("images"));
		out.addProperty("goods_id", str(p, "product_id"));
		out.addProperty("image_default", image(p));
		out.addProperty("image_file", String.join(",", imgs));
		out.addProperty("yb_ico_url", ybIco(p));
		return out;
	}

	private static String ybIco(JsonObject p) {
		return p.get("yb").getAsBoolean() ? str(data, "yb_ico_url") : "";
	}

	private static JsonObject productList(JsonObject b, boolean special) {
		String key = str(b, "search_key").trim(), type = str(b, "type_id"), types = str(b, "type_p_id"), tags = str(b, "tag_ids");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : catalog.values()) {
			if ((special && !p.get("special").getAsBoolean())
					|| (!type.isEmpty() && !type.equals(str(p, "type_id")))
					|| (!types.isEmpty() && !List.of(types.split(",")).contains(str(p, "type_p_id")))
					|| (!tags.isEmpty() && Collections.disjoint(List.of(tags.split(",")), strings(p.getAsJsonArray("tags"))))
					|| (!key.isEmpty() && !str(p, "name").contains(key))) {
				continue;
			}
			list.add(p);
		}
		Comparator<JsonObject> c = Comparator.comparingDouble(p -> dbl(p, "0".equals(str(b, "sortcondition")) ? "discount_price" : "sales"));
		list.sort("0".equals(str(b, "sortcondition")) && "1".equals(str(b, "upordown")) ? c : c.reversed()); // sales: best sellers first
		return obj("products", page(list, num(b, "start"), num(b, "size")));
	}

	private static JsonArray page(List<JsonObject> list, int start, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(start, 0); i < list.size() && i < start + (size > 0 ? size : 20); i++) {
			out.add(productOut(list.get(i)));
		}
		return out;
	}

	private static JsonObject ads() {
		JsonArray advs = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("advs")) {
			JsonObject a = e.getAsJsonObject();
			JsonArray ps = a.getAsJsonArray("products");
			JsonObject out = copy(a, "adv_id", "adv_name", "adv_img_default");
			out.addProperty("product_id", ps.size() == 0 ? 0 : parseInt(ps.get(0).getAsString()));
			out.addProperty("product_count", ps.size());
			advs.add(out);
		}
		return obj("advs", advs);
	}

	private static JsonObject activity(JsonObject b) {
		for (JsonElement e : data.getAsJsonArray("advs")) {
			JsonObject a = e.getAsJsonObject();
			if (str(a, "adv_id").equals(str(b, "adv_id"))) {
				List<JsonObject> list = new ArrayList<>();
				for (String id : strings(a.getAsJsonArray("products"))) {
					list.add(product(id));
				}
				JsonObject out = copy(a, "adv_id", "adv_name", "adv_img", "adv_desc", "adv_img_default");
				out.add("products", page(list, num(b, "start"), num(b, "size")));
				return out;
			}
		}
		throw new Fail("208", "活动不存在");
	}

	// ---------------------------------------------------------------- 购物车、优惠券

	private static JsonObject addToCart(JsonObject b, JsonObject u) {
		JsonObject p = product(str(b, "product_id"));
		int n = num(b, "num");
		if (n <= 0) {
			throw new Fail("300", "商品数量有误");
		}
		String itemtype = str(b, "itemtype").isEmpty() ? "0" : str(b, "itemtype");
		JsonArray cart = arr(u, "cart");
		JsonObject line = null;
		for (JsonElement e : cart) {
			JsonObject l = e.getAsJsonObject();
			if (str(l, "product_id").equals(str(p, "product_id")) && str(l, "itemtype").equals(itemtype)) {
				line = l;
			}
		}
		if (line == null) {
			cart.add(obj("cart_id", String.valueOf(++seq), "product_id", str(p, "product_id"), "itemtype", itemtype, "num", n));
		} else {
			line.addProperty("num", num(line, "num") + n);
		}
		int total = 0;
		for (JsonElement e : cart) {
			total += num(e.getAsJsonObject(), "num");
		}
		return obj("num", String.valueOf(total));
	}

	private static JsonObject cartLine(JsonObject u, String cartId) {
		for (JsonElement e : arr(u, "cart")) {
			if (str(e.getAsJsonObject(), "cart_id").equals(cartId)) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("301", "购物车中没有该商品");
	}

	private static JsonObject updateCart(JsonObject b, JsonObject u) {
		for (JsonElement e : arr(b, "carts")) {
			JsonObject c = e.getAsJsonObject();
			if (num(c, "num") < 0) {
				throw new Fail("300", "商品数量有误");
			}
			cartLine(u, str(c, "cart_id")).addProperty("num", num(c, "num"));
		}
		return cartBean(u);
	}

	private static JsonObject deleteCart(JsonObject b, JsonObject u) {
		List<String> ids = strings(arr(b, "cart_ids"));
		JsonArray cart = arr(u, "cart");
		for (int i = cart.size() - 1; i >= 0; i--) {
			if (ids.contains(str(cart.get(i).getAsJsonObject(), "cart_id"))) {
				cart.remove(i);
			}
		}
		return cartBean(u);
	}

	/** CarsItemBean of a product: price is the price paid (discount_price) */
	private static JsonObject item(JsonObject p, String cartId, String itemtype, int n) {
		return obj("cart_id", cartId, "product_id", str(p, "product_id"), "itemtype", itemtype, "name", str(p, "name"),
				"price", str(p, "discount_price"), "num", n, "image", image(p), "specs", str(p, "specifications"),
				"yb_ico_url", ybIco(p));
	}

	private static JsonObject cartBean(JsonObject u) {
		JsonArray products = new JsonArray();
		double amount = 0;
		for (JsonElement e : arr(u, "cart")) {
			JsonObject l = e.getAsJsonObject();
			JsonObject p = product(str(l, "product_id"));
			products.add(item(p, str(l, "cart_id"), str(l, "itemtype"), num(l, "num")));
			amount += dbl(p, "discount_price") * num(l, "num");
		}
		return obj("pmt_id", "", "pmt_name", "", "cart_amount", money(amount), "products", products);
	}

	private static JsonObject coupons(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(u, "coupons")) {
			if (num(e.getAsJsonObject(), "status") == 0) {
				out.add(e);
			}
		}
		return obj("coupons", out);
	}

	/** the user's unused coupon with this id, or null */
	private static JsonObject coupon(JsonObject u, int id) {
		for (JsonElement e : arr(u, "coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (num(c, "cpns_id") == id && num(c, "status") == 0) {
				return c;
			}
		}
		return null;
	}

	/** GetPriceBean for [{product_id, num}] with an optional coupon */
	private static JsonObject price(JsonObject u, JsonArray items, int cpnsId) {
		double amount = 0;
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			amount += dbl(product(str(it, "product_id")), "discount_price") * num(it, "num");
		}
		int dly = num(data.getAsJsonObject("config"), "dly_money");
		JsonObject c = coupon(u, cpnsId);
		int pmt = c == null ? 0 : num(c, "money");
		return obj("pmt_id", "", "pmt_name", c == null ? "" : str(c, "name"), "cpns_id", c == null ? "" : String.valueOf(cpnsId),
				"cart_amount", money(amount), "dly_money", String.valueOf(dly), "pmt_amount", money(pmt),
				"order_amount", money(Math.max(0, amount + dly - pmt)));
	}

	// ---------------------------------------------------------------- 订单

	private static JsonObject newOrder(JsonObject u, int type, JsonObject addr, JsonObject b) {
		int id = ++seq;
		long now = System.currentTimeMillis();
		JsonObject o = obj("order_id", id, "sn", "YQN" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id,
				"order_type", type, "status", 0, "pay_status", num(b, "pay_status"),
				"pay_type", str(b, "pay_type").isEmpty() ? "offline" : str(b, "pay_type"), "pmt_id", 0, "pmt_name", "",
				"cpns_id", 0, "cpns_name", "", "cpns_money", 0, "goods_amount", "", "shipping_amount", "", "order_amount", "",
				"create_time", time(now), "jy_num", "", "ship_name", str(addr, "name"), "ship_mobile", str(addr, "mobile"),
				"ship_addr", str(addr, "p_name") + (str(addr, "c_name").equals(str(addr, "p_name")) ? "" : str(addr, "c_name"))
						+ str(addr, "r_name") + str(addr, "addr"),
				"drugship_remark", "", "remark", str(b, "remark"), "products", new JsonArray(), "pics", new JsonArray(),
				"images", new JsonArray());
		arr(u, "orders").add(o);
		return o;
	}

	private static JsonObject orderItem(JsonObject o) {
		return copy(o, "order_id", "order_type", "order_amount", "status", "create_time", "images");
	}

	private static JsonObject createOrder(JsonObject b, JsonObject u) {
		JsonObject addr = address(u, num(b, "addr_id"));
		JsonArray items = arr(b, "products");
		if (items.size() == 0) {
			throw new Fail("307", "请选择要购买的商品");
		}
		JsonObject price = price(u, items, num(b, "cpns_id"));
		JsonObject o = newOrder(u, 1, addr, b);
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			JsonObject p = product(str(it, "product_id"));
			o.getAsJsonArray("products").add(item(p, "", "0", num(it, "num")));
			o.getAsJsonArray("images").add(image(p));
			int left = num(it, "num");	// 下单的数量离开购物车
			JsonArray cart = arr(u, "cart");
			for (int i = cart.size() - 1; i >= 0 && left > 0; i--) {
				JsonObject l = cart.get(i).getAsJsonObject();
				if (str(l, "product_id").equals(str(p, "product_id"))) {
					int take = Math.min(left, num(l, "num"));
					left -= take;
					l.addProperty("num", num(l, "num") - take);
					if (num(l, "num") == 0) {
						cart.remove(i);
					}
				}
			}
		}
		JsonObject c = coupon(u, num(b, "cpns_id"));
		if (c != null) {
			c.addProperty("status", 1);
			o.addProperty("cpns_id", num(c, "cpns_id"));
			o.addProperty("cpns_name", str(c, "name"));
			o.addProperty("cpns_money", num(c, "money"));
		}
		o.addProperty("goods_amount", str(price, "cart_amount"));
		o.addProperty("shipping_amount", str(price, "dly_money"));
		o.addProperty("order_amount", str(price, "order_amount"));
		return orderItem(o);
	}

	private static JsonObject photoOrder(JsonObject b, JsonObject u, Map<String, byte[]> form) {
		JsonObject addr = address(u, num(b, "addr_id"));
		int type = num(b, "order_type");
		if (type != 2 && type != 3) {
			throw new Fail("401", "订单类型有误");
		}
		List<byte[]> photos = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			if (form.containsKey(i == 0 ? "bytedata" : "bytedata" + i)) {
				photos.add(form.get(i == 0 ? "bytedata" : "bytedata" + i));
			}
		}
		if (photos.isEmpty() || photos.size() > 8) {
			throw new Fail("401", photos.isEmpty() ? "请至少拍1张照片" : "最多上传8张照片");
		}
		JsonObject o = newOrder(u, type, addr, b);
		for (int i = 0; i < photos.size(); i++) {
			String path = "/img/up/o" + num(o, "order_id") + "_" + i + ".png";
			files.put(path, photos.get(i));
			o.getAsJsonArray("pics").add(HOST + path);
			o.getAsJsonArray("images").add(HOST + path);
		}
		o.addProperty("jy_num", type == 2 ? str(b, "cm_num") : "");
		return orderItem(o);
	}

	private static JsonObject orders(JsonObject u) {
		JsonArray out = new JsonArray();
		JsonArray orders = arr(u, "orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			out.add(orderItem(orders.get(i).getAsJsonObject()));
		}
		return obj("pay_status", 0, "orders", out);
	}

	private static JsonObject order(JsonObject u, int id) {
		for (JsonElement e : arr(u, "orders")) {
			if (num(e.getAsJsonObject(), "order_id") == id) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("309", "订单不存在");
	}

	private static JsonObject orderDetail(JsonObject o) {
		JsonObject out = o.deepCopy();
		out.remove("images");
		out.remove("claimed");
		return out;
	}

	private static JsonElement cancelOrder(JsonObject b, JsonObject u) {
		JsonObject o = order(u, num(b, "order_id"));
		if (num(o, "status") != 0 || num(o, "pay_status") != 0) {
			throw new Fail("317", "该订单不能取消");
		}
		o.addProperty("status", 4);
		return null;
	}

	private static JsonElement payOrder(JsonObject b, JsonObject u) {
		JsonObject o = order(u, num(b, "order_id"));
		if (num(b, "pay_status") != 1 || num(o, "status") == 4) {
			throw new Fail("512", num(o, "status") == 4 ? "订单已取消" : "支付未成功");
		}
		o.addProperty("pay_status", 1);
		if (num(o, "status") == 0) {
			o.addProperty("status", 1);
		}
		return null;
	}

	// ---------------------------------------------------------------- 地址、地区

	private static JsonObject address(JsonObject u, int id) {
		for (JsonElement e : arr(u, "addrs")) {
			if (num(e.getAsJsonObject(), "addr_id") == id) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("310", "请先设置收货地址");
	}

	/** defId > 0 becomes the default; with none left marked, the first address is */
	private static void fixDefault(JsonArray addrs, int defId) {
		boolean any = false;
		for (JsonElement e : addrs) {
			JsonObject a = e.getAsJsonObject();
			if (defId > 0) {
				a.addProperty("def_addr", num(a, "addr_id") == defId ? 1 : 0);
			}
			any |= num(a, "def_addr") == 1;
		}
		if (!any && addrs.size() > 0) {
			addrs.get(0).getAsJsonObject().addProperty("def_addr", 1);
		}
	}

	private static JsonElement saveAddress(int cmd, JsonObject b, JsonObject u) {
		if (str(b, "name").trim().isEmpty() || str(b, "mobile").trim().isEmpty() || str(b, "addr").trim().isEmpty()) {
			throw new Fail("311", "请填写完整的收货信息");
		}
		JsonArray addrs = arr(u, "addrs");
		JsonObject a;
		if (cmd == 310) {
			a = obj("addr_id", ++seq, "def_addr", 0);
			addrs.add(a);
		} else {
			a = address(u, num(b, "addr_id"));
		}
		for (String k : new String[] { "name", "mobile", "addr" }) {
			a.addProperty(k, str(b, k));
		}
		for (String k : new String[] { "province_id", "city_id", "region_id", "drugshop_id" }) {
			a.addProperty(k, num(b, k));
		}
		String[] names = { "", "", "" };
		for (JsonElement pe : data.getAsJsonArray("provinces")) {
			JsonObject p = pe.getAsJsonObject();
			if (num(p, "province_id") == num(b, "province_id")) {
				names[0] = str(p, "p_name");
			}
			for (JsonElement ce : p.getAsJsonArray("citys")) {
				JsonObject c = ce.getAsJsonObject();
				if (num(c, "city_id") == num(b, "city_id")) {
					names[1] = str(c, "c_name");
				}
				for (JsonElement re : c.getAsJsonArray("countys")) {
					if (num(re.getAsJsonObject(), "region_id") == num(b, "region_id")) {
						names[2] = str(re.getAsJsonObject(), "r_name");
					}
				}
			}
		}
		a.addProperty("p_name", names[0]);
		a.addProperty("c_name", names[1]);
		a.addProperty("r_name", names[2]);
		fixDefault(addrs, num(b, "def_addr") == 1 || addrs.size() == 1 ? num(a, "addr_id") : 0);
		return null;
	}

	private static JsonElement deleteAddress(JsonObject b, JsonObject u) {
		JsonArray addrs = arr(u, "addrs");
		addrs.remove(address(u, num(b, "addr_id")));
		fixDefault(addrs, 0);
		return null;
	}

	private static JsonObject areas(int cmd, JsonObject b) {
		JsonArray out = new JsonArray();
		for (JsonElement pe : data.getAsJsonArray("provinces")) {
			JsonObject p = pe.getAsJsonObject();
			if (cmd == 513) {
				out.add(copy(p, "province_id", "p_name"));
			}
			for (JsonElement ce : p.getAsJsonArray("citys")) {
				JsonObject c = ce.getAsJsonObject();
				if (cmd == 514 && num(p, "province_id") == num(b, "province_id")) {
					out.add(copy(c, "city_id", "c_name"));
				}
				if (cmd == 515 && num(c, "city_id") == num(b, "city_id")) {
					out.addAll(c.getAsJsonArray("countys"));
				}
			}
		}
		return obj(cmd == 513 ? "provices" : cmd == 514 ? "citys" : "countys", out);
	}

	// ---------------------------------------------------------------- 医宝计划

	private static JsonObject yibao(JsonObject u) {
		JsonObject yb = data.getAsJsonObject("yibao");
		return obj("enable_yb", num(u, "enable_yb"), "yb_buy_time", str(u, "yb_buy_time"), "yb_plan_name", str(yb, "name"),
				"yb_plan_price", dbl(yb, "price"), "yb_plan_time", str(yb, "days") + "天", "yb_buy_webview_url", str(yb, "buy_url"));
	}

	private static JsonElement buyPlan(JsonObject b, JsonObject u) {
		if (num(b, "yb_buy_status") != 1) {
			throw new Fail("510", "支付未成功");
		}
		u.addProperty("enable_yb", 1);
		u.addProperty("yb_buy_time", day(System.currentTimeMillis()));
		u.addProperty("yb_order_sn", str(b, "yb_order_sn"));
		return null;
	}

	private static void checkMembers(JsonArray members) {
		for (JsonElement e : members) {
			if (str(e.getAsJsonObject(), "yb_member_name").trim().isEmpty()) {
				throw new Fail("503", "请填写家庭成员姓名");
			}
		}
	}

	private static JsonElement activate(JsonObject b, JsonObject u) {
		if (!strings(data.getAsJsonObject("yibao").getAsJsonArray("codes")).contains(str(b, "yb_activate_code").trim())) {
			throw new Fail("504", "激活码无效");
		}
		JsonArray members = arr(b, "yb_family_member");
		if (members.size() == 0 || members.size() > 3) {
			throw new Fail("504", members.size() == 0 ? "请添加至少一个家庭成员" : "最多只能添加3个家庭成员");
		}
		checkMembers(members);
		u.add("members", members);
		u.addProperty("enable_yb", 2);
		u.addProperty("yb_start", System.currentTimeMillis());
		if (str(u, "yb_buy_time").isEmpty()) {
			u.addProperty("yb_buy_time", day(System.currentTimeMillis()));
		}
		return null;
	}

	private static JsonElement addMember(JsonObject b, JsonObject u) {
		JsonArray members = arr(u, "members");
		JsonArray add = arr(b, "yb_family_member");
		if (members.size() + add.size() > 3) {
			throw new Fail("505", "最多只能添加3个家庭成员");
		}
		checkMembers(add);
		members.addAll(add);
		return null;
	}

	/** the lines of the user's paid goods orders not yet claimed, as {yb_product_name, yb_product_num, yb_expense} */
	private static JsonArray unclaimed(JsonObject u, double ratio) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(u, "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (paid(o) && !o.has("claimed")) {
				for (JsonElement pe : o.getAsJsonArray("products")) {
					JsonObject p = pe.getAsJsonObject();
					out.add(obj("yb_product_name", str(p, "name"), "yb_product_num", num(p, "num"),
							"yb_expense", round(dbl(p, "price") * num(p, "num") * ratio)));
				}
			}
		}
		return out;
	}

	private static boolean paid(JsonObject o) {
		return num(o, "order_type") == 1 && num(o, "pay_status") == 1 && num(o, "status") != 4;
	}

	/** {cost, ready, done} of the user's plan */
	private static double[] amounts(JsonObject u) {
		double ratio = dbl(data.getAsJsonObject("yibao"), "ratio"), cost = 0, ready = 0, done = 0;
		for (JsonElement e : arr(u, "orders")) {
			if (paid(e.getAsJsonObject())) {
				cost += dbl(e.getAsJsonObject(), "goods_amount");
			}
		}
		for (JsonElement e : unclaimed(u, ratio)) {
			ready += dbl(e.getAsJsonObject(), "yb_expense");
		}
		for (JsonElement e : arr(u, "claims")) {
			done += dbl(e.getAsJsonObject(), "yb_expense");
		}
		return new double[] { round(cost), round(ready), round(done) };
	}

	private static JsonObject planDetail(JsonObject u) {
		if (num(u, "enable_yb") != 2) {
			throw new Fail("502", "请先购买并激活医宝计划");
		}
		JsonObject yb = data.getAsJsonObject("yibao");
		long start = u.get("yb_start").getAsLong(), end = start + num(yb, "days") * DAY;
		double[] a = amounts(u);
		return obj("yb_plan_ico_url", str(yb, "ico"), "yb_buy_time", day(start), "yb_end_time", day(end), "yb_time", num(yb, "days"),
				"yb_remain_time", (int) Math.max(0, Math.ceil((end - System.currentTimeMillis()) / (double) DAY)),
				"yb_expense_ready", a[1], "yb_expense_done", a[2], "yb_expense_none", round(Math.max(0, a[0] - a[1] - a[2])),
				"yb_expense_current_cost", a[0]);
	}

	private static JsonObject medicines(JsonObject u) {
		double[] a = amounts(u);
		return obj("yb_plan_updateornot", num(u, "enable_yb") == 2 ? 0 : 1, "yb_expense_cost", a[0], "yb_expense_done", a[2],
				"yb_expense_ready", a[1], "yb_expense_medicine_list", unclaimed(u, dbl(data.getAsJsonObject("yibao"), "ratio")));
	}

	private static JsonElement claim(JsonObject b, JsonObject u) {
		if (num(u, "enable_yb") != 2) {
			throw new Fail("507", "报销功能暂不可用，请购买或激活");
		}
		for (String k : new String[] { "yb_user_name", "yb_user_identify", "yb_user_mobile", "yb_user_bank_id" }) {
			if (str(b, k).trim().isEmpty()) {
				throw new Fail("507", "请将信息填写完整");
			}
		}
		double ready = amounts(u)[1];
		if (ready <= 0) {
			throw new Fail("507", "暂无可报销的药品");
		}
		JsonArray lines = new JsonArray();
		for (JsonElement e : unclaimed(u, dbl(data.getAsJsonObject("yibao"), "ratio"))) {
			JsonObject l = e.getAsJsonObject();
			lines.add(obj("yb_product_name", str(l, "yb_product_name"), "yb_expanse_num", num(l, "yb_product_num"),
					"yb_expanse_money", dbl(l, "yb_expense")));
		}
		for (JsonElement e : arr(u, "orders")) {
			if (paid(e.getAsJsonObject())) {
				e.getAsJsonObject().addProperty("claimed", true);
			}
		}
		JsonObject c = copy(b, "yb_user_name", "yb_user_identify", "yb_user_mobile", "yb_user_bank_id", "yb_user_bank_loc");
		c.addProperty("yb_user_bank_type", num(b, "yb_user_bank_type"));
		c.addProperty("yb_expense_id", ++seq);
		c.addProperty("yb_expense_date", str(b, "yb_expense_dat").isEmpty()
				? new SimpleDateFormat("dd/MM/yyyy").format(new Date()) : str(b, "yb_expense_dat"));
		c.addProperty("yb_expense", ready);
		c.addProperty("yb_expense_status", 1);
		c.add("yb_expense_medicine_list", lines);
		arr(u, "claims").add(c);
		return null;
	}

	private static JsonObject claims(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(u, "claims")) {
			JsonObject c = e.getAsJsonObject();
			out.add(obj("yb_expense_id", num(c, "yb_expense_id"), "yb_expense_date", str(c, "yb_expense_date"),
					"yb_expense_money", dbl(c, "yb_expense"), "yb_expense_status", num(c, "yb_expense_status")));
		}
		return obj("yb_expense_his", out);
	}

	private static JsonObject claimDetail(JsonObject b, JsonObject u) {
		for (JsonElement e : arr(u, "claims")) {
			if (num(e.getAsJsonObject(), "yb_expense_id") == num(b, "yb_expanse_id")) {
				JsonObject out = e.getAsJsonObject().deepCopy();
				out.remove("yb_expense_status");
				return out;
			}
		}
		throw new Fail("509", "报销记录不存在");
	}

	// ---------------------------------------------------------------- JSON helpers

	/** {k1: v1, k2: v2, …}; values are String, Number, Boolean or JsonElement */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], String.valueOf(v));
			}
		}
		return o;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, from.has(k) && !from.get(k).isJsonNull() ? from.get(k).deepCopy() : new com.google.gson.JsonPrimitive(""));
		}
		return o;
	}

	/** the value as text; "" when absent or null */
	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static int num(JsonObject o, String k) {
		return parseInt(str(o, k));
	}

	private static int parseInt(String s) {
		s = s.trim();
		return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
	}

	private static double dbl(JsonObject o, String k) {
		return str(o, k).trim().isEmpty() ? 0 : Double.parseDouble(str(o, k).trim());
	}

	/** the array under k, created empty when absent */
	private static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	private static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : a) {
			out.add(e.getAsString());
		}
		return out;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}
}
