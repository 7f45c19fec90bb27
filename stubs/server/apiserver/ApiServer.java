// 应用后台 Web API 的替身（只供测试和本机运行）：按路径应答 App 的请求，主机名不论；
// 状态放在内存里，从 seed 目录的 seed.json 起步，每个应答都由当前状态和请求算出。
package apiserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves each request on a four-thread daemon pool bound to 127.0.0.1. handle reads the body, then
 * under the instance lock merges query and body fields, records them for lastRequest, and passes
 * them to answer; multipart files go into the in-memory uploads map, and their field holds the
 * stored uploads/ path. answer routes by normalized path to uploaded or seed files, HTML detail
 * pages, or JSON endpoints. Every JSON reply is HTTP 200 with status 1 or 0 and an info message,
 * and any exception becomes a plain-text 500. Codes, users, purchases and donations change only
 * memory, so a restart begins again from seed.json.
 */
public class ApiServer implements HttpHandler {

	private static final String JSON = "application/json; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	/** 带 ID 后缀、应答 HTML 页面的路径 */
	private static final List<String> PAGES = Arrays.asList("api/goods/get_goods_detail",
			"api/user/get_agreement", "api/auction/auction_content", "api/banner/banner_content",
			"api/love/love_type_content", "api/safe/safe_detail", "api/column/column_content");
	private static final String[] GOODS_KEYS = {"id", "title", "intro", "price", "m_income",
			"total_time", "rest_num", "work_time", "to_time", "pay_ment", "buy_rule", "pay_time",
			"incentive_policies"};
	private static final String[] PAY_KEYS = {"pay_name", "pay_iden", "pay_card"};

	private final File seedDir;
	private final JSONObject seed;
	private final Map<String, JSONObject> users, goods, auctions, loveTypes, banners, columns, safety;
	private final List<JSONObject> purchases = new ArrayList<JSONObject>();
	private final List<JSONObject> donations = new ArrayList<JSONObject>();
	private final List<Map<String, String>> applications = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** 每个手机号最近发出的短信验证码，注册和重置密码时核对 */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<String, Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId, uploadCount;
	private HttpServer server;
	private ExecutorService pool;

	private ApiServer(File seedDir) throws IOException {
		this.seedDir = seedDir;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(new File(seedDir, "seed.json").toPath()),
					StandardCharsets.UTF_8));
			users = byId("users");
			goods = byId("goods");
			auctions = byId("auctions");
			loveTypes = byId("love_types");
			banners = byId("banners");
			columns = byId("columns");
			safety = byId("safety");
		} catch (JSONException e) {
			throw new IOException("seed.json: " + e.getMessage(), e);
		}
		for (String id : users.keySet()) {
			nextUserId = Math.max(nextUserId, Integer.parseInt(id));
		}
	}

	public static ApiServer start(int port, File seedDir) throws IOException {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		ApiServer api = new ApiServer(seedDir);
		api.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		api.server.createContext("/", api);
		api.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "api-server");
				t.setDaemon(true);
				return t;
			}
		});
		api.server.setExecutor(api.pool);
		api.server.start();
		return api;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 该路径上最近一次请求的表单字段（文件字段的值是存下的 uploads/ 路径），没有则 null */
	public Map<String, String> lastRequest(String path) {
		return lastRequests.get(normalize(path));
	}

	public static void main(String[] args) throws IOException {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File("stubs/server/seed"));
		System.out.println("ApiServer listening on http://127.0.0.1:" + api.port() + "/");
	}

	// ---------- HTTP ----------

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Answer a;
		try {
			String path = pathOf(ex.getRequestURI());
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + port();
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				Map<String, String> f = fields(ex.getRequestURI().getRawQuery(),
						ex.getRequestHeaders().getFirst("Content-Type"), body);
				lastRequests.put(path, Collections.unmodifiableMap(f));
				a = answer(path, f, host);
			}
		} catch (Exception e) {
			a = new Answer(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", a.type);
		ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(a.body);
		out.close();
	}

	/** 路径：不论主机（代理式请求带完整地址），连续的 / 算一个，去掉首尾的 / */
	private static String pathOf(URI uri) throws IOException {
		String p = uri.getScheme() != null ? uri.getRawPath() : uri.toString();
		int q = p.indexOf('?');
		if (q >= 0) {
			p = p.substring(0, q);
		}
		return normalize(URLDecoder.decode(p.replace("+", "%2B"), "UTF-8"));
	}

	private static String normalize(String path) {
		return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
	}

	private Map<String, String> fields(String query, String type, byte[] body) throws IOException {
		Map<String, String> f = new LinkedHashMap<String, String>();
		parseForm(query, f);
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, f);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), f);
		}
		return f;
	}

	private static void parseForm(String s, Map<String, String> f) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} else if (!pair.isEmpty()) {
				f.put(URLDecoder.decode(pair, "UTF-8"), "");
			}
		}
	}

	/** multipart/form-data：文本字段放进 f，文件存进 uploads/字段名/，f 里记存下的路径 */
	private void parseMultipart(String boundary, byte[] body, Map<String, String> f) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
			int start = all.indexOf("\r\n", pos) + 2;
			int end = all.indexOf("\r\n" + delim, start);
			int split = all.indexOf("\r\n\r\n", start);
			if (end < 0 || split < 0 || split > end) {
				break;
			}
			String head = all.substring(start, split);
			byte[] content = all.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
			String name = attr(head, "(?:^|[;\\s])name"), file = attr(head, "filename");
			if (file == null) {
				f.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				int dot = file.lastIndexOf('.');
				String stored = "uploads/" + name + "/" + (++uploadCount)
						+ (dot >= 0 ? file.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
				uploads.put(stored, content);
				f.put(name, stored);
			}
			pos = end + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---------- 接口 ----------

	private Answer answer(String path, Map<String, String> f, String host) throws Exception {
		if (path.startsWith("uploads/")) {
			return file(path);
		}
		int slash = path.lastIndexOf('/');
		if (slash > 0 && PAGES.contains(path.substring(0, slash))) {
			return page(path.substring(0, slash), path.substring(slash + 1));
		}
		String m;
		JSONObject u;
		switch (path) {
		case "api/sendnote/sendcode":
			if (!f.getOrDefault("tel", "").matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			codes.put(f.get("tel"), String.format("%06d", random.nextInt(1000000)));
			return ok("验证码已发送", codes.get(f.get("tel")));
		case "api/user/reg":
			if ((m = missing(f, "tel", "password", "areaid", "code")) != null) {
				return fail(m);
			}
			if (!f.get("code").equals(codes.get(f.get("tel")))) {
				return fail("验证码错误");
			}
			if (userByTel(f.get("tel")) != null) {
				return fail("该手机号已注册");
			}
			u = new JSONObject().put("id", String.valueOf(++nextUserId)).put("tel", f.get("tel"))
					.put("password", f.get("password")).put("areaid", f.get("areaid")).put("add_time", now())
					.put("reference", f.getOrDefault("reference", "")).put("nickname", "")
					.put("head", seed.getString("default_head"));
			for (String k : PAY_KEYS) {
				u.put(k, "");
			}
			users.put(u.getString("id"), u);
			codes.remove(f.get("tel"));
			return ok("注册成功", JSONObject.NULL);
		case "api/user/login":
			if ((m = missing(f, "tel", "password")) != null) {
				return fail(m);
			}
			if ((u = userByTel(f.get("tel"))) == null) {
				return fail("该手机号未注册");
			}
			if (!u.getString("password").equals(f.get("password"))) {
				return fail("密码错误");
			}
			return ok("登录成功", pick(u, "id", "tel", "areaid", "add_time", "reference", "pay_name", "pay_iden", "pay_card"));
		case "api/user/forget_password":
			if ((m = missing(f, "tel", "new_password", "code")) != null) {
				return fail(m);
			}
			if (!f.get("code").equals(codes.get(f.get("tel")))) {
				return fail("验证码错误");
			}
			if ((u = userByTel(f.get("tel"))) == null) {
				return fail("该手机号未注册");
			}
			u.put("password", f.get("new_password"));
			codes.remove(f.get("tel"));
			return ok("密码已重置", JSONObject.NULL);
		case "api/user/reset_password":
			if ((m = missing(f, "tel", "old_password", "new_password")) != null) {
				return fail(m);
			}
			if ((u = userByTel(f.get("tel"))) == null) {
				return fail("用户不存在");
			}
			if (!u.getString("password").equals(f.get("old_password"))) {
				return fail("原密码错误");
			}
			u.put("password", f.get("new_password"));
			return ok("密码修改成功", JSONObject.NULL);
		case "api/user/update_nickname":
			if ((m = missing(f, "user_id", "nickname")) != null) {
				return fail(m);
			}
			if ((u = users.get(f.get("user_id"))) == null) {
				return fail("用户不存在");
			}
			u.put("nickname", f.get("nickname"));
			return ok("昵称修改成功", JSONObject.NULL);
		case "api/user/edit_head":
			if ((m = missing(f, "user_id", "head")) != null) {
				return fail(m);
			}
			if ((u = users.get(f.get("user_id"))) == null) {
				return fail("用户不存在");
			}
			if (!uploads.containsKey(f.get("head"))) {
				return fail("请上传头像图片");
			}
			u.put("head", "./" + f.get("head"));
			return ok("头像修改成功", u.getString("head"));
		case "api/user/get_user":
			if ((m = missing(f, "tel", "ver")) != null) {
				return fail(m);
			}
			if ((u = userByTel(f.get("tel"))) == null) {
				return fail("用户不存在");
			}
			if (!f.get("ver").matches("\\d+")) {
				return fail("版本号有误");
			}
			return ok("获取成功", pick(u, "nickname", "head")
					.put("is_new", Integer.parseInt(f.get("ver")) >= seed.getInt("version_code") ? 1 : 0)
					.put("down_url", "http://" + host + "/" + seed.getString("apk")));
		case "api/user/codes":
			if ((m = missing(f, "version")) != null) {
				return fail(m);
			}
			String code = "uploads/code/" + f.get("version").replaceAll("[^0-9A-Za-z._-]", "_") + ".png";
			uploads.put(code, qrPng("http://" + host + "/" + seed.getString("apk")));
			return ok("获取成功", "./" + code);
		case "api/goods/goods_list":
			JSONArray list = new JSONArray();
			for (JSONObject g : goods.values()) {
				long left = daysLeft(g);
				JSONObject o = pick(g, GOODS_KEYS).put("countdown", String.valueOf(Math.max(0, left)))
						.put("is_end", left < 0 ? "0" : "1")
						.put("is_over", g.getInt("rest_num") == 0 ? "0" : "1");
				list.put(o);
			}
			return ok("获取成功", list);
		case "api/goods/buy_goods":
			return buyGoods(f);
		case "api/user/my_goods_list":
			if ((m = missing(f, "user_id")) != null) {
				return fail(m);
			}
			if (!users.containsKey(f.get("user_id"))) {
				return fail("用户不存在");
			}
			JSONArray mine = new JSONArray();
			for (JSONObject p : purchases) {
				if (p.getString("user_id").equals(f.get("user_id"))) {
					JSONObject g = goods.get(p.getString("goods_id"));
					BigDecimal num = new BigDecimal(p.getString("num"));
					mine.put(pick(g, "title", "price", "m_income", "total_time", "work_time", "to_time", "pay_ment",
							"buy_rule", "pay_time").put("num", p.getString("num")).put("buy_time", p.getString("buy_time"))
							.put("total_money", new BigDecimal(g.getString("price")).multiply(num).toPlainString())
							.put("total_income", new BigDecimal(g.getString("m_income")).multiply(num).toPlainString()));
				}
			}
			return ok(mine.length() == 0 ? "暂无投资" : "获取成功", mine);
		case "api/auction/auction_list":
			JSONArray items = new JSONArray();
			for (JSONObject a : auctions.values()) {
				items.put(pick(a, "id", "title", "img", "price", "num", "time", "rest_num")
						.put("is_over", a.getInt("rest_num") == 0 ? "1" : "0"));
			}
			return ok("获取成功", items);
		case "api/auction/auction_statistics":
			return auctionPay(f);
		case "api/love/banner_list":
			return ok("获取成功", listOf(banners, "id", "url"));
		case "api/love/love_type_list":
			return ok("获取成功", listOf(loveTypes, "id", "name", "img"));
		case "api/love/jz_love":
			return donate(f);
		case "api/love/help":
			return apply(path, f, "求助申请已提交", "name", "sex", "age", "job", "addr", "tel", "explain", "money", "help_time");
		case "api/join/add":
			return apply(path, f, "加盟申请已提交", "tel", "name", "sex", "areaid", "age", "level_id", "job");
		case "api/debit/add":
			return apply(path, f, "借款申请已提交", "tel", "name", "sex", "areaId", "age", "money", "deadline", "income");
		case "api/safe/safe_list":
			return ok("获取成功", listOf(safety, "id", "title", "intro"));
		case "api/column/column_list":
			return ok("获取成功", listOf(columns, "id", "img", "name"));
		default:
			return notFound();
		}
	}

	private Answer buyGoods(Map<String, String> f) throws JSONException {
		String m = missing(f, "goods_id", "user_id", "num", "pay_state", "no_order", "pay_name", "pay_iden", "pay_card");
		if (m != null) {
			return fail(m);
		}
		JSONObject g = goods.get(f.get("goods_id"));
		JSONObject u = users.get(f.get("user_id"));
		if (g == null) {
			return fail("产品不存在");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (daysLeft(g) < 0) {
			return fail("产品已截止");
		}
		int rest = g.getInt("rest_num");
		if (rest == 0) {
			return fail("产品已售罄");
		}
		int num = count(f.get("num"));
		if (num <= 0) {
			return fail("购买份数有误");
		}
		if (num > rest) {
			return fail("剩余份数不足，仅剩" + rest + "份");
		}
		g.put("rest_num", String.valueOf(rest - num));
		purchases.add(new JSONObject().put("user_id", f.get("user_id")).put("goods_id", f.get("goods_id"))
				.put("num", String.valueOf(num)).put("no_order", f.get("no_order")).put("buy_time", now()));
		savePay(u, f);
		return ok("购买成功", JSONObject.NULL);
	}

	private Answer auctionPay(Map<String, String> f) throws JSONException {
		String m = missing(f, "auction_id", "user_tel", "buy_num", "price", "pay_state", "no_order", "pay_name",
				"pay_iden", "pay_card");
		if (m != null) {
			return fail(m);
		}
		JSONObject a = auctions.get(f.get("auction_id"));
		JSONObject u = userByTel(f.get("user_tel"));
		if (a == null) {
			return fail("义卖品不存在");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		int rest = a.getInt("rest_num");
		if (rest == 0) {
			return fail("义卖已结束");
		}
		if (!a.getString("price").equals(f.get("price"))) {
			return fail("义卖价有误");
		}
		int num = count(f.get("buy_num"));
		if (num <= 0) {
			return fail("购买数量有误");
		}
		if (num > rest) {
			return fail("剩余数量不足，仅剩" + rest + "件");
		}
		a.put("rest_num", String.valueOf(rest - num));
		savePay(u, f);
		return ok("购买成功，感谢您的爱心", JSONObject.NULL);
	}

	private Answer donate(Map<String, String> f) throws JSONException {
		String m = missing(f, "name", "tel", "user_id", "love_type_id", "money", "pay_state", "no_order", "pay_name",
				"pay_iden", "pay_card");
		if (m != null) {
			return fail(m);
		}
		JSONObject u = users.get(f.get("user_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!loveTypes.containsKey(f.get("love_type_id"))) {
			return fail("捐款项目不存在");
		}
		if (!f.get("money").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(f.get("money")).signum() <= 0) {
			return fail("捐款金额有误");
		}
		donations.add(new JSONObject().put("user_id", f.get("user_id")).put("love_type_id", f.get("love_type_id"))
				.put("name", f.get("name")).put("money", f.get("money")).put("no_order", f.get("no_order")));
		savePay(u, f);
		return ok("捐款成功，感谢您的爱心", JSONObject.NULL);
	}

	/** 求助、加盟、借款申请：必填项齐了就记下 */
	private Answer apply(String path, Map<String, String> f, String info, String... required) throws JSONException {
		String m = missing(f, required);
		if (m != null) {
			return fail(m);
		}
		Map<String, String> record = new LinkedHashMap<String, String>(f);
		record.put("type", path);
		applications.add(record);
		return ok(info, JSONObject.NULL);
	}

	// ---------- 页面和文件 ----------

	private Answer page(String kind, String id) throws JSONException {
		StringBuilder b = new StringBuilder();
		String title;
		JSONObject o;
		switch (kind) {
		case "api/goods/get_goods_detail":
			if ((o = goods.get(id)) == null) {
				return notFound();
			}
			title = o.getString("title");
			long left = daysLeft(o);
			b.append(p(o.getString("intro"))).append(p(o.getString("content")))
					.append(p("单价：￥" + o.getString("price") + "　月收益：￥" + o.getString("m_income")))
					.append(p("期限：" + o.getString("total_time") + "　剩余：" + o.getString("rest_num") + "份"))
					.append(p(left < 0 ? "已截止" : "距截止还有" + left + "天"));
			break;
		case "api/user/get_agreement":
			if ((o = seed.getJSONObject("agreements").optJSONObject(id)) == null) {
				return notFound();
			}
			title = o.getString("title");
			b.append(p(o.getString("content")));
			break;
		case "api/auction/auction_content":
			if ((o = auctions.get(id)) == null) {
				return notFound();
			}
			title = o.getString("title");
			b.append(img(o.getString("img"))).append(p(o.getString("content")))
					.append(p("义卖价：￥" + o.getString("price") + "　剩余" + o.getString("rest_num") + "件，共"
							+ o.getString("num") + "件"));
			break;
		case "api/banner/banner_content":
			if ((o = banners.get(id)) == null) {
				return notFound();
			}
			title = o.getString("title");
			b.append(img(o.getString("url"))).append(p(o.getString("content")));
			break;
		case "api/love/love_type_content":
			if ((o = loveTypes.get(id)) == null) {
				return notFound();
			}
			title = o.getString("name");
			BigDecimal sum = BigDecimal.ZERO;
			int n = 0;
			for (JSONObject d : donations) {
				if (d.getString("love_type_id").equals(id)) {
					sum = sum.add(new BigDecimal(d.getString("money")));
					n++;
				}
			}
			b.append(img(o.getString("img"))).append(p(o.getString("content")))
					.append(p("已收到" + n + "笔捐款，共￥" + sum.toPlainString()));
			break;
		case "api/safe/safe_detail":
			if ((o = safety.get(id)) == null) {
				return notFound();
			}
			title = o.getString("title");
			b.append(p(o.getString("intro"))).append(p(o.getString("content")));
			break;
		default: // api/column/column_content
			if ((o = columns.get(id)) == null) {
				return notFound();
			}
			title = o.getString("name");
			b.append(p(o.getString("content")));
			break;
		}
		return html(200, title, b.toString());
	}

	private Answer file(String path) throws IOException {
		byte[] data = uploads.get(path);
		File f = new File(seedDir, path);
		if (data == null && !path.contains("..") && f.isFile()) {
			data = Files.readAllBytes(f.toPath());
		}
		if (data == null) {
			return notFound();
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return new Answer(200, type, data);
	}

	/** 二维码：zxing 算出点阵，ImageIO 写成 PNG */
	private static byte[] qrPng(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---------- 小工具 ----------

	private Map<String, JSONObject> byId(String key) throws JSONException {
		Map<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
		JSONArray array = seed.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			map.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i));
		}
		return map;
	}

	private JSONObject userByTel(String tel) throws JSONException {
		for (JSONObject u : users.values()) {
			if (u.getString("tel").equals(tel)) {
				return u;
			}
		}
		return null;
	}

	/** 付款后记下用户的实名信息，登录时返回 */
	private static void savePay(JSONObject u, Map<String, String> f) throws JSONException {
		for (String k : PAY_KEYS) {
			u.put(k, f.get(k));
		}
	}

	/** 距截止日的天数，已过截止日为负 */
	private static long daysLeft(JSONObject g) throws JSONException {
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(g.getString("end_date")));
	}

	private static int count(String s) {
		return s.matches("\\d{1,6}") ? Integer.parseInt(s) : -1;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** 第一个缺少（或为空）的必填字段的提示，都有则 null */
	private static String missing(Map<String, String> f, String... names) {
		for (String name : names) {
			String v = f.get(name);
			if (v == null || v.trim().isEmpty()) {
				return "缺少参数：" + name;
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.getString(k));
		}
		return o;
	}

	private static JSONArray listOf(Map<String, JSONObject> items, String... keys) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject o : items.values()) {
			array.put(pick(o, keys));
		}
		return array;
	}

	private static Answer ok(String info, Object data) throws JSONException {
		return json(1, info, data);
	}

	private static Answer fail(String info) throws JSONException {
		return json(0, info, JSONObject.NULL);
	}

	private static Answer json(int status, String info, Object data) throws JSONException {
		String s = new JSONObject().put("status", status).put("info", info).put("data", data).toString();
		return new Answer(200, JSON, s.getBytes(StandardCharsets.UTF_8));
	}

	private static Answer notFound() {
		return html(404, "页面不存在", p("没有找到这个页面"));
	}

	private static Answer html(int code, String title, String body) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3>" + body + "</body></html>";
		return new Answer(code, HTML, s.getBytes(StandardCharsets.UTF_8));
	}

	private static String p(String text) {
		return "<p>" + esc(text) + "</p>";
	}

	/** 数据里的图片路径以 "./" 开头，页面里去掉 "." */
	private static String img(String path) {
		return "<img src=\"" + esc(path.substring(1)) + "\" width=\"100%\">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static class Answer {
		final int code;
		final String type;
		final byte[] body;

		Answer(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}
}
