/*
 * Stand-in replacement for the app's server (the hosts in stubs/hosts all point here).
 * One JDK HttpServer on 127.0.0.1:80 that routes on the path and the method/type parameter,
 * answers from stubs/catalogue.json and its own state (users, owned banks, orders, feedback,
 * install records, download counts). Payment is not rebuilt: orders stay unpaid unless a test
 * calls markPaid.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String UP = "http://admin.example/upload/";
	private static HttpServer server;

	static JsonObject cat, tpl;
	static final Map<String, JsonObject> banks = new LinkedHashMap<>();
	static final Map<String, JsonObject> cats = new LinkedHashMap<>();
	static final Map<String, String> parent = new HashMap<>();
	static final Map<String, JsonObject> users = new LinkedHashMap<>();
	static final Map<String, Set<String>> owned = new HashMap<>();
	static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	static final List<Map<String, String>> feedback = new ArrayList<>();
	static final List<Map<String, String>> installs = new ArrayList<>();
	static final Map<String, Integer> downloads = new HashMap<>();
	static byte[] apk;

	/** Starts the server once per JVM on daemon threads; returns when it listens. */
	public static synchronized void start() {
		if (server != null) return;
		try {
			reset();
			apk = BankPackage.zip("readme.txt", ("Stand-in update package, version "
					+ cat.getAsJsonObject("app").get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
			HttpServer s;
			try {
				s = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 50);
			} catch (java.net.BindException e) {
				throw new IllegalStateException("port 80 is taken: one StubServer per JVM (another class loader, e.g. a second Robolectric sandbox, or another process started one)", e);
			}
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
			Thread t = new Thread(s::start); // the dispatcher thread inherits daemon from its creator
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (Exception e) {
			throw new RuntimeException("stub server: " + e, e);
		}
	}

	/** Test hook: reloads the catalogue and forgets all state (users, ownership, orders, feedback, installs, downloads). */
	public static synchronized void reset() throws IOException {
		cat = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		tpl = cat.getAsJsonObject("template");
		banks.clear(); cats.clear(); parent.clear(); users.clear(); owned.clear();
		orders.clear(); feedback.clear(); installs.clear(); downloads.clear();
		for (JsonElement b : cat.getAsJsonArray("banks")) banks.put(s(b, "id"), b.getAsJsonObject());
		addCats(cat.getAsJsonArray("categories"), "0");
		for (JsonElement u : cat.getAsJsonArray("users")) {
			users.put(s(u, "id"), u.getAsJsonObject());
			Set<String> set = new LinkedHashSet<>();
			for (JsonElement o : u.getAsJsonObject().getAsJsonArray("owns")) set.add(o.getAsString());
			owned.put(s(u, "id"), set);
		}
	}

	/**
	 * Test hook, the only way a priced bank becomes bought: markPaid(orderNumber) pays that order,
	 * markPaid(userId, bankId) records the purchase directly.
	 */
	public static synchronized void markPaid(String... orderNumberOrUserAndBook) {
		String user, book;
		if (orderNumberOrUserAndBook.length == 1) {
			Map<String, String> o = orders.get(orderNumberOrUserAndBook[0]);
			if (o == null) throw new IllegalArgumentException("no order " + orderNumberOrUserAndBook[0]);
			o.put("paid", "1");
			user = o.get("user"); book = o.get("book");
		} else {
			user = orderNumberOrUserAndBook[0]; book = orderNumberOrUserAndBook[1];
		}
		owned.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(book);
	}

	static void addCats(JsonArray a, String par) {
		if (a == null) return;
		for (JsonElement e : a) {
			cats.put(s(e, "id"), e.getAsJsonObject());
			parent.put(s(e, "id"), par);
			addCats(e.getAsJsonObject().getAsJsonArray("sub"), s(e, "id"));
		}
	}

	// ---- HTTP ----

	static final class Reply {
		final int code; final String type; final byte[] body;
		Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			parse(ex.getRequestURI().getRawQuery(), p);
			byte[] in = ex.getRequestBody().readAllBytes();
			if (in.length > 0) parse(new String(in, StandardCharsets.UTF_8), p);
			r = route(URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8), p);
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		int code = r.code;
		byte[] body = r.body;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (code == 200 && m != null && m.matches() && !m.group(1).isEmpty()) {
			int from = Integer.parseInt(m.group(1)), len = r.body.length;
			int to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
			if (from >= len) {
				code = 416; body = new byte[0];
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			} else {
				code = 206; body = Arrays.copyOfRange(r.body, from, to + 1);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
			}
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		ex.close();
	}

	static void parse(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static synchronized Reply route(String path, Map<String, String> p) throws Exception {
		String lp = path.toLowerCase(Locale.ROOT);
		String m = p.getOrDefault("method", p.getOrDefault("type", ""));
		if (lp.startsWith("/mobile/")) return download(path.substring(8));
		if (lp.matches(".*\\.(png|jpg|gif)"))
			return new Reply(200, "image/png", BankPackage.png(lp));
		if (lp.startsWith("/apk/")) return new Reply(200, "application/vnd.android.package-archive", apk);
		if (lp.equals("/kefu") || lp.equals("/huan") || lp.startsWith("/info/")) {
			String k = lp.substring(lp.lastIndexOf('/') + 1).replace(".html", "");
			JsonObject pages = cat.getAsJsonObject("pages");
			return pages.has(k) ? html(pages.get(k).getAsString()) : new Reply(404, "text/plain", new byte[0]);
		}
		switch (lp) {
		case "/app/statisticshandler/statistics.ashx": return json(install(p));
		case "/api/v1/start_img.php": return json(startImg());
		case "/api/v1/about.php": case "/api/v1/help.php": return json(infoPage(lp.substring(8, lp.length() - 4)));
		case "/app/getclasstype.ashx": return json("typeOne".equalsIgnoreCase(m) ? topCats() : childCats(p.get("typeid")));
		case "/app/searchbykeyword.ashx": return json(searchCats(p.getOrDefault("keyword", "")));
		case "/app/getebookfororder.ashx": return json(bankPage(ordered(p), p));
		case "/app/getbookslistbytypeid.ashx": return json(bankPage(inCategory(Collections.singleton(p.get("typeid"))), p));
		case "/app/gettikudetails.ashx": return json(details(p.get("id"), p.get("userId")));
		case "/app/configebook.ashx": return json(bookInfo(related(p.get("id"))));
		case "/app/userorderotherbuy.ashx": return json(bookInfo(alsoBought(p.get("id"))));
		case "/app/userbyfreeebook.ashx": return json(o("query", o("run_number", claimFree(p.get("UserId"), p.get("BookId")))));
		case "/app/getquestionbyuserid.ashx": return json(bookInfo(new ArrayList<>(owned.getOrDefault(p.getOrDefault("userid", ""), Collections.emptySet()))));
		case "/app/getclasslist.ashx": return json(classList(p.get("questionID")));
		case "/tk/tktemphandle.ashx": return json(temp(p.get("questionID"), p.get("ClassTypeid")));
		case "/tk/zuotiright.ashx": return json(right(p.get("id"), p.get("MenuManageButtonID")));
		case "/tk/tkanswersheethandle.ashx": return json(answerSheet(p.get("id")));
		case "/tk/tkquestionshandle.ashx": return json(question(p.get("id")));
		case "/app/appfeedback.ashx": return json(feedback(m, p));
		case "/tkmobileservice/mobileuserlogin.ashx": return json(p.containsKey("account") ? account(p.get("account"), p.get("password"))
				: login(p.get("username"), p.get("password")));
		case "/app/mobileuserreg.ashx": return json(register(p.get("username"), p.get("password")));
		case "/topper/ajax/updateapk.ashx": return json(updateApk());
		case "/app/ebookorderhandle.ashx": return json(buy(p.get("bookId"), p.get("userKey"), p.get("payType")));
		case "/ebook/ebookalipayhandle.ashx": return payPage(p.get("order_no"));
		case "/ebook/alipay/paycancel.aspx": return html("<p>支付已取消。</p>");
		default: return new Reply(404, "text/plain; charset=utf-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(String body) {
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><!-- stand-in server page --></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// ---- start, statistics, version ----

	static Object install(Map<String, String> p) {
		installs.add(new HashMap<>(p));
		return o("status", 1, "count", installs.size());
	}

	static Object startImg() {
		List<Object> l = new ArrayList<>();
		for (JsonElement e : cat.getAsJsonArray("start"))
			l.add(o("id", e.getAsString(), "pic", UP + "start/" + e.getAsString() + ".png", "type", "iphone"));
		return o("query", o("run_number", 1), "start", l);
	}

	/** The link to one of the catalogue's info pages (run_number 0 when it has none). */
	static Object infoPage(String name) {
		return o("query", o("run_number", cat.getAsJsonObject("pages").has(name) ? 1 : 0),
				name, o("info", "http://mobile.learning.example/info/" + name + ".html"));
	}

	static Object updateApk() throws Exception {
		JsonObject a = cat.getAsJsonObject("app");
		return o("Status", "1", "path", BankPackage.md5(apk), "Data", o("Version", s(a, "version"), "LowestVersion", s(a, "lowest"),
				"ApkUrl", "http://downloads.example/apk/longtiku-" + s(a, "version") + ".apk", "Memo", s(a, "memo")));
	}

	// ---- categories ----

	static List<JsonObject> subCats(String id) {
		List<JsonObject> l = new ArrayList<>();
		for (Map.Entry<String, String> e : parent.entrySet()) if (e.getValue().equals(id)) l.add(cats.get(e.getKey()));
		l.sort(Comparator.comparing(c -> s(c, "id")));
		return l;
	}

	static Object topCats() {
		List<Object> l = new ArrayList<>();
		for (JsonObject c : subCats("0"))
			l.add(o("typeID", s(c, "id"), "typeName", s(c, "name"), "ShowName", s(c, "show"),
					"TikuNum", String.valueOf(inCategory(Collections.singleton(s(c, "id"))).size())));
		return o("status", 1, "data", l);
	}

	static Map<String, Object> catItem(JsonObject c) {
		return o("typeID", s(c, "id"), "typeName", s(c, "name"),
				"TikuNum", inCategory(Collections.singleton(s(c, "id"))).size(), "is_cun", subCats(s(c, "id")).isEmpty() ? "0" : "1");
	}

	static Object childCats(String id) {
		if (id == null || !cats.containsKey(id)) return o("status", 0, "data", new ArrayList<>());
		List<Object> l = new ArrayList<>();
		for (JsonObject c : subCats(id)) l.add(catItem(c));
		return o("status", 1, "data", l);
	}

	static Object searchCats(String kw) {
		List<Object> l = new ArrayList<>();
		if (!kw.trim().isEmpty())
			for (JsonObject c : cats.values()) if (s(c, "name").toLowerCase().contains(kw.trim().toLowerCase())) l.add(catItem(c));
		return o("status", 1, "data", l);
	}

	static boolean under(String catId, Collection<String> ids) {
		for (String c = catId; c != null && !c.equals("0"); c = parent.get(c)) if (ids.contains(c)) return true;
		return false;
	}

	// ---- bank lists ----

	static List<JsonObject> inCategory(Collection<String> ids) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : banks.values()) if (under(s(b, "cat"), ids)) l.add(b);
		return l;
	}

	static int downum(JsonObject b) {
		return b.get("downum").getAsInt() + downloads.getOrDefault(s(b, "id"), 0);
	}

	static List<JsonObject> ordered(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>(banks.values());
		switch (p.getOrDefault("order", "1")) {
		case "2": l.sort(Comparator.comparing((JsonObject b) -> s(b, "date")).reversed()); break;
		case "3": // recommended first, within the saved categories when given
			String ids = p.get("ids");
			if (ids != null && !ids.isEmpty()) l.removeIf(b -> !under(s(b, "cat"), Arrays.asList(ids.split(","))));
			l.sort(Comparator.comparing((JsonObject b) -> !b.has("rec")));
			break;
		case "4":
			String kw = p.getOrDefault("KeyWord", "").trim().toLowerCase();
			l.removeIf(b -> kw.isEmpty() || !s(b, "name").toLowerCase().contains(kw));
			break;
		default: l.sort(Comparator.comparing(StubServer::downum).reversed());
		}
		return l;
	}

	/** itemstart is 1-based (values below 1 mean 1), PageSize rows per page. */
	static Object bankPage(List<JsonObject> all, Map<String, String> p) throws Exception {
		int start = Math.max(1, num(p.get("itemstart"), 1)), size = Math.max(1, num(p.get("PageSize"), 10));
		List<Object> items = new ArrayList<>();
		for (int i = start - 1; i < Math.min(all.size(), start - 1 + size); i++) {
			JsonObject b = all.get(i);
			items.add(o("id", s(b, "id"), "name", s(b, "name"), "pic", UP + "SmallPic/" + s(b, "id") + ".png",
					"size", BankPackage.size(s(b, "id")), "downum", String.valueOf(downum(b)), "date", s(b, "date")));
		}
		return o("query", o("run_number", 1), "book", o("count", all.size(), "item", items));
	}

	static String price(JsonObject b) {
		double d = b.get("price").getAsDouble();
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String mb(String id) throws Exception {
		return String.format(Locale.ROOT, "%.4f", BankPackage.size(id) / 1048576.0);
	}

	static Object bookInfo(List<String> ids) throws Exception {
		List<Object> l = new ArrayList<>();
		for (String id : ids) {
			JsonObject b = banks.get(id);
			if (b == null) continue;
			l.add(o("id", id, "name", s(b, "name"), "pic", UP + "SmallPic/" + id + ".png", "size", mb(id), "downNum",
					String.valueOf(downum(b)), "price", price(b), "bigPic", UP + "BigPic/" + id + ".png"));
		}
		return o("BookInfo", l);
	}

	/** Other banks of the same category, then of the same top category. */
	static List<String> related(String id) {
		List<String> l = new ArrayList<>();
		JsonObject b = banks.get(id);
		if (b == null) return l;
		String top = s(b, "cat");
		while (!parent.get(top).equals("0")) top = parent.get(top);
		for (JsonObject o : inCategory(Collections.singleton(s(b, "cat")))) if (!s(o, "id").equals(id)) l.add(s(o, "id"));
		for (JsonObject o : inCategory(Collections.singleton(top))) if (!s(o, "id").equals(id) && !l.contains(s(o, "id"))) l.add(s(o, "id"));
		return l;
	}

	/** Banks owned by the owners of this bank, most shared first. */
	static List<String> alsoBought(String id) {
		Map<String, Integer> n = new HashMap<>();
		for (Set<String> set : owned.values())
			if (set.contains(id)) for (String o : set) if (!o.equals(id)) n.merge(o, 1, Integer::sum);
		List<String> l = new ArrayList<>(n.keySet());
		l.sort((a, b) -> n.get(b) - n.get(a));
		return l;
	}

	// ---- bank detail and menus ----

	static Object details(String id, String userId) throws Exception {
		JsonObject b = banks.get(id);
		if (b == null) return o("status", 0, "info", "题库不存在");
		List<Object> menus = new ArrayList<>();
		for (JsonElement e : tpl.getAsJsonArray("menus")) menus.add(menu(e.getAsJsonObject(), null));
		StringBuilder mulu = new StringBuilder("<ul>");
		for (JsonElement e : tpl.getAsJsonArray("menus")) {
			JsonObject mn = e.getAsJsonObject();
			if (mn.get("flag").getAsInt() < 0) continue;
			mulu.append("<li>").append(s(mn, "name")).append("<ul>");
			tree(mn.getAsJsonArray("chapters"), mulu);
			for (JsonObject pa : papers(mn.getAsJsonArray("papers"))) mulu.append("<li>").append(s(pa, "name")).append("</li>");
			mulu.append("</ul></li>");
		}
		Set<String> own = userId == null ? null : owned.get(userId);
		return o("status", 1, "info", "", "data", o("questionID", id, "questionName", s(b, "name"),
				"questionCount", String.valueOf(questions().size()), "version", s(tpl, "version"), "questionSize", mb(id),
				"questionLoadCount", String.valueOf(downum(b)), "questionCharge", price(b),
				"questionImage", UP + "SmallPic/" + id + ".png", "questionImagemax", id + ".png",
				"questionList", mulu.append("</ul>").toString(),
				"questionInfo", "<p>" + s(b, "name") + "</p><p>分类：" + s(cats.get(s(b, "cat")), "name") + "，共 "
						+ questions().size() + " 道试题，" + tpl.getAsJsonArray("papers").size() + " 套试卷。</p>",
				"isBuy", own != null && own.contains(id) ? "1" : "0", "QuemMenu", menus));
	}

	static void tree(JsonArray chapters, StringBuilder sb) {
		if (chapters == null) return;
		for (JsonElement c : chapters) {
			sb.append("<li>").append(s(c, "name")).append("<ul>");
			tree(c.getAsJsonObject().getAsJsonArray("sub"), sb);
			for (JsonObject pa : papers(c.getAsJsonObject().getAsJsonArray("papers"))) sb.append("<li>").append(s(pa, "name")).append("</li>");
			sb.append("</ul></li>");
		}
	}

	static Map<String, Object> menu(JsonObject mn, List<Object> data) {
		Map<String, Object> m = o("imgURL", UP + "menu/" + s(mn, "img"), "flag", mn.get("flag").getAsInt(), "ModuleName", s(mn, "module"),
				"MenuManageButtonID", mn.get("id").getAsInt(), "name", s(mn, "name"));
		if (data != null) m.put("data", data);
		return m;
	}

	static Map<String, Object> paperItem(String bank, JsonObject pa) {
		return o("ClassTypeid", "", "Name", "", "Type", "2", "typeID", paperId(bank, pa), "typeName", s(pa, "name"),
				"ExamCount", pa.has("minutes") ? s(pa, "minutes") : "null", "PaperType", s(pa, "type"));
	}

	static Object classList(String bank) {
		if (!banks.containsKey(bank)) return o("status", "0", "info", "题库不存在");
		List<Object> menus = new ArrayList<>();
		for (JsonElement e : tpl.getAsJsonArray("menus")) {
			JsonObject mn = e.getAsJsonObject();
			List<Object> data = new ArrayList<>();
			if (mn.has("chapters")) for (JsonElement c : mn.getAsJsonArray("chapters"))
				data.add(o("ClassTypeid", chapterId(bank, c), "Name", s(c, "name"), "Type", "1", "typeID", "", "typeName", "", "ExamCount", "null", "PaperType", ""));
			for (JsonObject pa : papers(mn.getAsJsonArray("papers"))) data.add(paperItem(bank, pa));
			menus.add(menu(mn, data));
		}
		return o("status", "1", "QuemMenu", menus);
	}

	static Object temp(String bank, String classTypeId) {
		JsonObject c = findChapter(tpl.getAsJsonArray("menus"), bank, classTypeId);
		if (!banks.containsKey(bank) || c == null) return o("status", 0, "data", new ArrayList<>());
		List<Object> l = new ArrayList<>();
		if (c.has("sub")) {
			for (JsonElement e : c.getAsJsonArray("sub")) l.add(o("ClassTypeid", chapterId(bank, e), "Name", s(e, "name")));
			return o("status", 1, "data", l);
		}
		for (JsonObject pa : papers(c.getAsJsonArray("papers"))) {
			Map<String, Object> m = paperItem(bank, pa);
			l.add(o("typeID", m.get("typeID"), "typeName", m.get("typeName"), "PaperType", m.get("PaperType"), "ExamCount", m.get("ExamCount")));
		}
		return o("status", 2, "data", l);
	}

	static JsonObject findChapter(JsonArray a, String bank, String id) {
		if (a == null || id == null) return null;
		for (JsonElement e : a) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("name") && c.has("id") && !c.has("flag") && chapterId(bank, c).equals(id)) return c;
			JsonObject f = findChapter(c.has("chapters") ? c.getAsJsonArray("chapters") : c.getAsJsonArray("sub"), bank, id);
			if (f != null) return f;
		}
		return null;
	}

	static Object right(String bank, String menuId) {
		for (JsonElement e : tpl.getAsJsonArray("menus"))
			if (banks.containsKey(bank) && s(e, "id").equals(menuId))
				return o("status", "1", "data", Collections.singletonList(o("PaperAnserNum", s(e, "answers"), "AllowVideoNum", s(e, "videos"))));
		return o("status", "0", "data", new ArrayList<>());
	}

	// ---- papers and questions ----

	static String chapterId(String bank, JsonElement c) { return String.valueOf(Integer.parseInt(bank) * 100 + c.getAsJsonObject().get("id").getAsInt()); }

	static String paperId(String bank, JsonObject pa) { return String.valueOf(Integer.parseInt(bank) * 100 + 50 + pa.get("id").getAsInt()); }

	static List<JsonObject> papers(JsonArray ids) {
		List<JsonObject> l = new ArrayList<>();
		if (ids != null) for (JsonElement id : ids) for (JsonElement pa : tpl.getAsJsonArray("papers"))
			if (pa.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) l.add(pa.getAsJsonObject());
		return l;
	}

	/** Every question a card can show (compose stems left out), keyed by local id. */
	static Map<Integer, JsonObject> questions() {
		Map<Integer, JsonObject> m = new LinkedHashMap<>();
		for (JsonElement q : tpl.getAsJsonArray("questions")) {
			if (q.getAsJsonObject().has("sub")) for (JsonElement sq : q.getAsJsonObject().getAsJsonArray("sub")) m.put(sq.getAsJsonObject().get("id").getAsInt(), sq.getAsJsonObject());
			else m.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject());
		}
		return m;
	}

	static JsonObject q(int local) {
		for (JsonElement q : tpl.getAsJsonArray("questions")) if (q.getAsJsonObject().get("id").getAsInt() == local) return q.getAsJsonObject();
		return null;
	}

	static String[] split(String id, int factor) {
		int v = num(id, -1);
		if (v < 0 || !banks.containsKey(String.valueOf(v / factor))) return null;
		return new String[] {String.valueOf(v / factor), String.valueOf(v % factor)};
	}

	static Object answerSheet(String id) {
		String[] bp = split(id, 100);
		List<JsonObject> pl = bp == null ? Collections.emptyList() : papers(JsonParser.parseString("[" + (num(bp[1], 0) - 50) + "]").getAsJsonArray());
		if (pl.isEmpty()) return o("result", 0, "data", "0");
		List<String> keys = new ArrayList<>();
		Map<String, Object> list = new LinkedHashMap<>();
		for (JsonElement sec : pl.get(0).getAsJsonArray("sections")) {
			String name = sec.getAsJsonArray().get(0).getAsString();
			JsonArray qs = sec.getAsJsonArray().get(1).getAsJsonArray();
			keys.add(name);
			List<String> flat = new ArrayList<>();
			Map<String, Object> grouped = new LinkedHashMap<>();
			for (JsonElement e : qs) {
				JsonObject q = q(e.getAsInt());
				String gid = String.valueOf(Integer.parseInt(bp[0]) * 1000 + e.getAsInt());
				if (q.has("sub")) {
					List<String> subs = new ArrayList<>();
					for (JsonElement sq : q.getAsJsonArray("sub")) subs.add(String.valueOf(Integer.parseInt(bp[0]) * 1000 + sq.getAsJsonObject().get("id").getAsInt()));
					grouped.put(gid, subs);
				} else {
					grouped.put(gid, gid);
					flat.add(gid);
				}
			}
			list.put(name, flat.size() == grouped.size() ? flat : grouped);
		}
		return o("status", 1, "data", o("keys", keys, "list", list));
	}

	static Object question(String id) {
		String[] bq = split(id, 1000);
		JsonObject q = null, stem = null;
		if (bq != null) for (JsonElement e : tpl.getAsJsonArray("questions")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("id").getAsInt() == num(bq[1], -1)) q = o;
			if (o.has("sub")) for (JsonElement sq : o.getAsJsonArray("sub"))
				if (sq.getAsJsonObject().get("id").getAsInt() == num(bq[1], -1)) { q = sq.getAsJsonObject(); stem = o; }
		}
		if (q == null) return o("status", 0, "info", "试题不存在");
		String img = UP + "tk/" + bq[0] + "/"; // pictures open full size through the page's fun(this), as offline pages do
		Map<String, Object> d = o("qNO", s(q, "id"), "typeName", stem != null ? "compose" : s(q, "type"), "selectAnswer", s(q, "options"),
				"answer", s(q, "answer"), "QuestionContent", s(q, "content").replace("src=\"../../images/", "onclick=\"fun(this)\" src=\"" + img),
				"QuestionAnalysis", s(q, "analysis"), "videoURL", q.has("video") ? UP + "video/" + s(q, "video") : "",
				"QuestionScore", s(q, "score"));
		if (stem != null) {
			d.put("QuestionContentParent", s(stem, "content").replace("src=\"../../images/", "onclick=\"fun(this)\" src=\"" + img));
			d.put("typeNameSon", s(q, "type"));
		}
		return o("status", 1, "info", "", "data", d);
	}

	// ---- offline packages ----

	static Reply download(String rest) throws Exception {
		int i = rest.indexOf('/');
		String bank = i < 0 ? rest : rest.substring(0, i), file = i < 0 ? "" : rest.substring(i);
		if (!banks.containsKey(bank) || !file.endsWith("._.zip")) return new Reply(404, "text/plain", new byte[0]);
		byte[] z = BankPackage.files(bank).get(file.substring(0, file.length() - 6));
		if (z == null) return new Reply(404, "text/plain", new byte[0]);
		if (file.equals("/update.xml._.zip")) downloads.merge(bank, 1, Integer::sum);
		return new Reply(200, "application/zip", z);
	}

	// ---- users, ownership, orders, feedback ----

	static JsonObject user(String name, String pw) {
		for (JsonObject u : users.values())
			if (s(u, "username").equals(name) && s(u, "password").equals(pw)) return u;
		return null;
	}

	static Object login(String name, String pw) {
		JsonObject u = user(name, pw);
		return u == null ? o("status", "0", "msg", "账号或密码错误") : o("status", "1", "data", o("user_name", s(u, "nick"), "user_id", s(u, "id")));
	}

	/** The auto login's form: the user's ids (all the user's id here), nickname and head picture. */
	static Object account(String name, String pw) {
		JsonObject u = user(name, pw);
		return u == null ? o("result", 0, "msg", "账号或密码错误") : o("result", 1, "account", o("client_ID", s(u, "id"), "tkUID", s(u, "id"),
				"eBookUID", s(u, "id"), "nickName", s(u, "nick"), "userID", s(u, "id"), "headPic", UP + "head/" + s(u, "id") + ".png"));
	}

	static Object register(String name, String pw) {
		if (name == null || name.isEmpty() || pw == null || pw.isEmpty()) return o("status", "0", "msg", "用户名或密码为空");
		for (JsonObject u : users.values())
			if (s(u, "username").equals(name))
				return s(u, "password").equals(pw) ? o("user", o("user_name", s(u, "nick"), "user_id", s(u, "id")))
						: o("status", "0", "msg", "该手机号已注册");
		int id = 10086;
		for (String k : users.keySet()) id = Math.max(id, Integer.parseInt(k) + 1);
		JsonObject u = new JsonObject();
		u.addProperty("id", String.valueOf(id));
		u.addProperty("username", name);
		u.addProperty("password", pw);
		u.addProperty("nick", name);
		users.put(String.valueOf(id), u);
		owned.put(String.valueOf(id), new LinkedHashSet<>());
		return o("user", o("user_name", name, "user_id", String.valueOf(id)));
	}

	/** "1" claimed now, "2" already owned, "0" unknown user or bank, or not free. */
	static String claimFree(String user, String book) {
		JsonObject b = banks.get(book);
		if (user == null || !users.containsKey(user) || b == null || b.get("price").getAsDouble() > 0) return "0";
		return owned.get(user).add(book) ? "1" : "2";
	}

	/** run_number 1 order made, 11 unknown user, 12 unknown bank, 13 bad pay type, 14 already owned. */
	static Object buy(String book, String user, String payType) {
		int run = user == null || !users.containsKey(user) ? 11 : !banks.containsKey(book) ? 12 : !"0".equals(payType) ? 13
				: owned.get(user).contains(book) ? 14 : 1;
		if (run != 1) return o("query", o("run_number", run));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String no = time.substring(0, 10).replace("-", "") + String.format("%06d", orders.size() + 1);
		Map<String, String> ord = new LinkedHashMap<>();
		ord.put("book", book); ord.put("user", user); ord.put("price", price(banks.get(book))); ord.put("time", time); ord.put("paid", "0");
		orders.put(no, ord);
		return o("query", o("run_number", 1), "order", o("serial_number", "S" + no, "order_number", no,
				"order_price", banks.get(book).get("price").getAsDouble(), "order_time", time, "order_type", "TK"));
	}

	static Reply payPage(String no) {
		Map<String, String> ord = no == null ? null : orders.get(no);
		if (ord == null) return html("<p>订单不存在。</p>");
		return html("<h3>支付中心</h3><p>订单号 " + no + "，题库《" + s(banks.get(ord.get("book")), "name") + "》，应付 ¥" + ord.get("price")
				+ "。</p><p>" + ("1".equals(ord.get("paid")) ? "订单已支付。" : "本机替代服务器不提供在线支付，订单保持未支付。")
				+ "</p><p><a href=\"http://pay.example/Ebook/AliPay/PayCancel.aspx\">返回</a></p>");
	}

	static Object feedback(String method, Map<String, String> p) {
		String user = p.getOrDefault("userId", "");
		if ("SaveTKFeedBack".equalsIgnoreCase(method)) {
			String text = p.getOrDefault("feedContent", "").trim();
			if (text.isEmpty() || p.get("questionID") == null) return o("Result", 0);
			Map<String, String> f = new LinkedHashMap<>();
			f.put("id", String.valueOf(feedback.size() + 1));
			f.put("user", p.getOrDefault("examUserId", ""));
			f.put("questinPlanID", p.getOrDefault("questinPlanID", ""));
			f.put("paperID", p.getOrDefault("PaperID", ""));
			f.put("questionID", p.get("questionID"));
			f.put("title", text);
			JsonObject b = banks.get(f.get("questinPlanID"));
			f.put("replyContent", "您对" + (b == null ? "" : "《" + s(b, "name") + "》") + "试题 " + f.get("questionID")
					+ " 的反馈已收到，我们已核对并修正。");
			f.put("read", "0");
			feedback.add(f);
			return o("Result", 1, "id", f.get("id"));
		}
		if ("GetUnreadTKReply".equalsIgnoreCase(method)) {
			if (user.isEmpty()) return o("Result", "0");
			List<Object> l = new ArrayList<>();
			for (Map<String, String> f : feedback)
				if (f.get("user").equals(user) && f.get("read").equals("0"))
					l.add(o("id", f.get("id"), "questinPlanID", f.get("questinPlanID"), "paperID", f.get("paperID"),
							"questionID", f.get("questionID"), "title", f.get("title"), "replyContent", f.get("replyContent")));
			return o("Result", "1", "ReplyList", l);
		}
		if ("SetTKFeedbackReaded".equalsIgnoreCase(method)) {
			for (Map<String, String> f : feedback)
				if (f.get("id").equals(p.get("id")) && f.get("user").equals(user)) { f.put("read", "1"); return o("Result", 1); }
			return o("Result", 0);
		}
		return o("Result", 0);
	}

	// ---- small helpers ----

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String s(JsonElement e, String k) {
		JsonElement v = e.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static int num(String v, int def) {
		try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; }
	}
}
