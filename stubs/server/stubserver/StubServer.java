/*
 * Stand-in for the app's backend, which does not exist here. A small HTTP/1.1 server on a
 * loopback port chosen at start (plain sockets, since the app's doubled slashes such as
 * "//app/score/getThisScore.do" are not a path to the JDK's HttpServer) that takes the app's form-encoded POSTs at the
 * paths the code calls, keeps its data in memory (seeded from seed.json beside this file) and
 * answers with the JSON the screens read: "status":200 on success, another status with "message"
 * on a refusal. It also serves the placeholder images that httpUrl + logoUrl/picUrl name.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

	static final int PAGE_SIZE = 10;
	/** The form of every time the stand-in keeps and answers. */
	static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final ServerSocket socket;
	private final JsonObject data;
	private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
	/** The normalised paths of every request served, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** The tokens issued at login: token to the member's or the merchant's account row. */
	private final Map<String, JsonObject> memberTokens = new HashMap<>();
	private final Map<String, JsonObject> merchantTokens = new HashMap<>();
	/** The SMS codes sent, by phone number; the stand-in plays the SMS gateway. */
	public final Map<String, String> smsCodes = new HashMap<>();

	public StubServer() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		routes.put("app/dic/listProvince.do", p -> {
			JsonObject regions = new JsonObject();
			regions.add("listProvince", data.get("listProvince"));
			regions.add("listCity", data.get("listCity"));
			regions.add("listArea", data.get("listArea"));
			return ok(regions);
		});
		routes.put("app/dic/listTrade.do", p -> ok(data.get("listTrade")));
		routes.put("app/dic/listOrder.do", p -> ok(data.get("listOrder")));
		routes.put("app/dic/listDistance.do", p -> ok(data.get("listDistance")));
		routes.put("app/index/checkVersion.do", this::checkVersion);
		routes.put("app/index/listAdv.do", this::listAdv);
		routes.put("app/index/listActivityIndex.do", p -> ok(named("listActive", page(activities(p), p))));
		routes.put("app/index/listRecommendedMerchant.do", this::listRecommendedMerchant);
		routes.put("app/merchant/listMerchant.do", p -> ok(named("listMerchant", page(merchants(p), p))));
		for (JsonElement e : data.getAsJsonArray("helpPages")) {
			JsonObject page = e.getAsJsonObject();
			routes.put("mobile/html/" + page.get("page").getAsString() + ".html", p -> html(200, "<html><head><meta charset=\"utf-8\"><title>"
					+ page.get("title").getAsString() + "</title></head><body><h3>" + page.get("title").getAsString() + "</h3><p>" + page.get("text").getAsString() + "</p></body></html>"));
		}
		new AccountRoutes(this);
		new BrowseRoutes(this);
		new OrderRoutes(this);
		new MineRoutes(this);
		new MerchantRoutes(this);
	}

	/** Serves a path; requests are handled one at a time, so a route may change the data freely. */
	void route(String path, Function<Map<String, String>, JsonObject> route) {
		routes.put(path, route);
	}

	/**
	 * Serves a path for a logged-in member only: a token that no member holds, or a loginName sent
	 * that is not the token holder's, answers 509.
	 */
	void memberRoute(String path, BiFunction<JsonObject, Map<String, String>, JsonObject> route) {
		routes.put(path, p -> {
			JsonObject member = holder(memberTokens.get(p.get("token")), p);
			return member == null ? refuse(509, "请重新登录") : route.apply(member, p);
		});
	}

	/** Serves a path for a logged-in merchant only: a token that no merchant holds answers 509. */
	void merchantRoute(String path, BiFunction<JsonObject, Map<String, String>, JsonObject> route) {
		routes.put(path, p -> {
			JsonObject merchant = merchantTokens.get(p.get("token"));
			return merchant == null ? refuse(509, "请重新登录") : route.apply(merchant, p);
		});
	}

	/**
	 * Serves a path for a logged-in member or merchant: the route gets that account's row; an unknown
	 * token, or a loginName sent that is not the token holder's, answers 509.
	 */
	void accountRoute(String path, BiFunction<JsonObject, Map<String, String>, JsonObject> route) {
		routes.put(path, p -> {
			JsonObject account = holder(memberTokens.containsKey(p.get("token")) ? memberTokens.get(p.get("token")) : merchantTokens.get(p.get("token")), p);
			return account == null ? refuse(509, "请重新登录") : route.apply(account, p);
		});
	}

	/** The token's account, or null when there is none or the request names another loginName. */
	private static JsonObject holder(JsonObject account, Map<String, String> p) {
		return account == null || p.containsKey("loginName") && !p.get("loginName").equals(account.get("loginName").getAsString()) ? null : account;
	}

	/**
	 * Changes an account's points (thisScore) by change and writes the ledger row that the app's
	 * score lists read into log ("scoreLog" for a member row, "merchantScoreLog" for a merchant
	 * account row), owned by the account's loginName. A paymentType of "1" is income.
	 */
	public JsonObject addScore(JsonObject account, String log, int change, String relateTypeTxt, String remark) {
		int last = parseInt(account.get("thisScore").getAsString());
		account.addProperty("thisScore", String.valueOf(last + change));
		String now = now();
		JsonObject row = new JsonObject();
		row.add("loginName", account.get("loginName"));
		row.addProperty("paymentType", change >= 0 ? "1" : "2");
		row.addProperty("relateType", relateTypeTxt);
		row.addProperty("relateTypeTxt", relateTypeTxt);
		row.addProperty("lastScore", String.valueOf(last));
		row.addProperty("changeAmt", (change >= 0 ? "+" : "") + change);
		row.addProperty("thisScore", String.valueOf(last + change));
		row.addProperty("operateDate", now.substring(0, 10));
		row.addProperty("crtTime", now);
		row.addProperty("remark", remark);
		row.addProperty("shareTypeTxt", relateTypeTxt);
		data.getAsJsonArray(log).add(row);
		return row;
	}

	/** Issues a new token for a member's or a merchant's account row, in place of the one it had. */
	String issueToken(JsonObject account, boolean merchant) {
		Map<String, JsonObject> tokens = merchant ? merchantTokens : memberTokens;
		tokens.values().removeIf(a -> a == account);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		return token;
	}

	/** The first row of the named seed array whose field has the value, or null. */
	JsonObject find(String array, String field, String value) {
		for (JsonElement e : data.getAsJsonArray(array)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A copy of the named array's row whose field has the value, with httpUrl; refused 404 with missing when there is none. */
	JsonObject detail(String array, String field, String value, String missing) {
		JsonObject row = find(array, field, value);
		if (row == null) {
			return refuse(404, missing);
		}
		JsonObject copy = row.deepCopy();
		copy.addProperty("httpUrl", url());
		return ok(copy);
	}

	/** The rows of the named seed array whose field has the value, in seed order. */
	List<JsonObject> filter(String array, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(array)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** Whether a sent password hash matches the kept one; the app's MD5 is compared without regard to case. */
	static boolean samePassword(String sent, JsonObject account, String key) {
		return sent != null && sent.equalsIgnoreCase(account.get(key).getAsString());
	}

	public StubServer start() {
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					Thread worker = new Thread(() -> serve(client));
					worker.setDaemon(true);
					worker.start();
				} catch (IOException closed) {
					return;
				}
			}
		}, "stub-server");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/** The base URL the app's AppConfig is pointed at; it ends in a slash. */
	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	/** The data the server answers from; a test may change it. */
	public JsonObject data() {
		return data;
	}

	/** Answers one request on the connection, then closes it. */
	private void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
			String target = requestLine.length > 1 ? requestLine[1] : "/";
			int q = target.indexOf('?');
			String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
			requests.add(path);
			OutputStream out = c.getOutputStream();
			if (path.startsWith("img/")) {
				reply(out, 200, "image/png", placeholderPng(path));
				return;
			}
			Function<Map<String, String>, JsonObject> route = routes.get(path);
			if (route == null) {
				reply(out, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = form(body);
			if (q >= 0) {
				params.putAll(form(target.substring(q + 1)));
			}
			JsonObject answer;
			synchronized (this) {
				answer = route.apply(params);
			}
			if (answer.has("html")) {
				reply(out, answer.get("status").getAsInt(), "text/html; charset=utf-8", answer.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(out, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	static Map<String, String> form(String text) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	static JsonObject ok(JsonElement payload) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 200);
		o.addProperty("message", "成功");
		o.add("data", payload);
		return o;
	}

	static JsonObject refuse(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	/** A web page (a GET the app opens in WebViewAT) answered with the HTTP status given. */
	static JsonObject html(int status, String page) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("html", page);
		return o;
	}

	/** The time now, as the stand-in keeps it. */
	static String now() {
		return java.time.LocalDateTime.now().format(TIME);
	}

	static JsonObject named(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private JsonObject checkVersion(Map<String, String> p) {
		JsonObject app = data.getAsJsonObject("app");
		JsonObject reply = new JsonObject();
		reply.addProperty("newVersion", compareVersions(app.get("version").getAsString(), p.getOrDefault("version", "0")) > 0);
		reply.addProperty("appUrl", url() + app.get("appUrl").getAsString());
		return ok(reply);
	}

	/** Compares dotted version strings number by number; a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private JsonObject listAdv(Map<String, String> p) {
		JsonArray ads = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (ad.get("cityIndex").getAsString().equals(p.get("cityIndex"))) {
				JsonObject row = ad.deepCopy();
				row.addProperty("httpUrl", url());
				if (ad.get("showType").getAsInt() == 3) {
					row.addProperty("relationUrl", url() + ad.get("relationUrl").getAsString());
				}
				ads.add(row);
			}
		}
		return ok(named("listAdv", ads));
	}

	private JsonObject listRecommendedMerchant(Map<String, String> p) {
		JsonArray brands = new JsonArray();
		for (JsonObject m : merchants(p)) {
			if (m.get("recommended").getAsBoolean()) {
				brands.add(m);
			}
		}
		return ok(named("listMerchant", brands));
	}

	/**
	 * The merchant rows of the asked city that pass the trade and distance filters, each with its
	 * distance from the sent point and its comment count and rating (0-5) counted from "comments",
	 * sorted by the order index: 1 nearest first, 2 best rated, 3 most commented, anything else in
	 * seed order.
	 */
	List<JsonObject> merchants(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		double lat = parseDouble(p.get("latitude")), lng = parseDouble(p.get("longitude"));
		int dis = parseInt(p.get("disIndex"));
		for (JsonElement e : data.getAsJsonArray("merchants")) {
			JsonObject m = e.getAsJsonObject();
			if (!m.get("cityIndex").getAsString().equals(p.get("cityIndex"))
					|| !matches(p.get("tradeBigIndex"), m.get("tradeBigIndex").getAsString())
					|| !matches(p.get("tradeSmallIndex"), m.get("tradeSmallIndex").getAsString())) {
				continue;
			}
			double metres = distance(lat, lng, m.get("latitude").getAsDouble(), m.get("longitude").getAsDouble());
			if (dis > 0 && metres > dis) {
				continue;
			}
			JsonObject row = m.deepCopy();
			row.remove("activities");
			List<JsonObject> comments = filter("comments", "merchantCd", m.get("merchantCd").getAsString());
			row.addProperty("commentsNum", String.valueOf(comments.size()));
			row.addProperty("totalAvg", String.valueOf(Math.round(BrowseRoutes.average(comments) / 20)));
			row.addProperty("distance", String.valueOf(Math.round(metres)));
			row.addProperty("httpUrl", url());
			row.addProperty("logoUrl", "img/" + m.get("merchantCd").getAsString() + ".png");
			row.addProperty("sumActive", String.valueOf(m.getAsJsonArray("activities").size()));
			rows.add(row);
		}
		Comparator<JsonObject> order = null;
		switch (parseInt(p.get("orderIndex"))) {
		case 1:
			order = Comparator.comparingDouble(r -> r.get("distance").getAsDouble());
			break;
		case 2:
			order = Comparator.comparingInt((JsonObject r) -> r.get("totalAvg").getAsInt()).reversed();
			break;
		case 3:
			order = Comparator.comparingInt((JsonObject r) -> r.get("commentsNum").getAsInt()).reversed();
			break;
		}
		if (order != null) {
			rows.sort(order);
		}
		return rows;
	}

	/** The activities of the merchants that merchants(p) lists, each joined with its merchant. */
	List<JsonObject> activities(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : merchants(p)) {
			for (JsonElement a : data.getAsJsonArray("merchants")) {
				JsonObject seed = a.getAsJsonObject();
				if (!seed.get("merchantCd").equals(m.get("merchantCd"))) {
					continue;
				}
				for (JsonElement act : seed.getAsJsonArray("activities")) {
					JsonObject row = act.getAsJsonObject().deepCopy();
					for (String key : new String[] { "merchantCd", "merchantName", "logoUrl", "httpUrl", "latitude", "longitude", "address", "commentsNum", "distance" }) {
						row.add(key, m.get(key));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** Rows of the asked page (pageId, from 1), ten a page. */
	static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
		int pageId = Math.max(1, parseInt(p.get("pageId")));
		JsonArray out = new JsonArray();
		for (int i = (pageId - 1) * PAGE_SIZE; i < Math.min(rows.size(), pageId * PAGE_SIZE); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** "0", empty or absent asks for all. */
	private static boolean matches(String asked, String value) {
		return parseInt(asked) == 0 || value.equals(asked);
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A 32x32 PNG of one colour taken from the path, so each image is told apart. */
	static byte[] placeholderPng(String path) {
		int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
		int size = 32;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buf = new byte[8192];
		int n = deflater.deflate(buf);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		writeInt(out, body.length);
		out.writeBytes(t);
		out.writeBytes(body);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16 & 0xff);
		out.write(v >>> 8 & 0xff);
		out.write(v & 0xff);
	}
}
