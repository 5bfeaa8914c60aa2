/*
 * Stand-in replacement for the app's server: builds each bank's offline package as the app's
 * download thread reads it (update.xml listing the files, each file zipped as <name>._.zip), the
 * bank itself being the SQLite file sctk_update.db made with sqlite-jdbc in a temp folder at first
 * request, plus the tiny PNG images its questions reference. Also the PNG, zip and MD5 helpers.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BankPackage {
	private static final Map<String, Map<String, byte[]>> cache = new HashMap<>();
	private static File dir;
	private static final List<String> TYPES = Arrays.asList("single", "multi", "judge", "fill", "answer", "compose");

	/** The bank's package: path as listed in update.xml ("/update.xml" too) to its ._.zip bytes. */
	static synchronized Map<String, byte[]> files(String bank) throws Exception {
		Map<String, byte[]> m = cache.get(bank);
		if (m != null) return m;
		m = new LinkedHashMap<>();
		Set<String> images = new TreeSet<>();
		for (JsonElement q : StubServer.tpl.getAsJsonArray("questions")) {
			StringBuilder text = new StringBuilder(StubServer.s(q, "content"));
			JsonArray sub = q.getAsJsonObject().getAsJsonArray("sub");
			if (sub != null) for (JsonElement sq : sub) text.append(StubServer.s(sq, "content"));
			Matcher im = Pattern.compile("\\.\\./\\.\\./images/([^\"]+)\"").matcher(text);
			while (im.find()) images.add(im.group(1));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- stand-in server package list -->\n<update>\n");
		m.put("/sctk_update.db", zip("sctk_update.db", db(bank)));
		for (String i : images) m.put("/" + i, zip(i, png(i)));
		int ver = 1;
		for (String path : m.keySet()) xml.append("<file ver=\"").append(ver++).append("\" path=\"").append(path).append("\"/>\n");
		Map<String, byte[]> all = new LinkedHashMap<>();
		all.put("/update.xml", zip("update.xml", xml.append("</update>\n").toString().getBytes(StandardCharsets.UTF_8)));
		all.putAll(m);
		cache.put(bank, all);
		return all;
	}

	/** Bytes of the files the app downloads after update.xml. */
	static int size(String bank) throws Exception {
		int n = 0;
		for (Map.Entry<String, byte[]> e : files(bank).entrySet()) if (!e.getKey().equals("/update.xml")) n += e.getValue().length;
		return n;
	}

	static byte[] db(String bank) throws Exception {
		if (dir == null) {
			dir = Files.createTempDirectory("stub-banks").toFile();
			dir.deleteOnExit();
		}
		File f = new File(dir, bank + ".db");
		f.delete();
		f.deleteOnExit();
		JsonObject tpl = StubServer.tpl;
		int b = Integer.parseInt(bank);
		try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + f.getPath(), new Properties())) {
			c.setAutoCommit(false);
			try (Statement st = c.createStatement()) {
				for (String t : new String[] {
						"tb_L_QueMenu(Flag TEXT, ModuleName TEXT, ImageUrl TEXT, Name TEXT, QuePlanID TEXT, `Order` INTEGER)",
						"tb_E_Authority(Flag TEXT, NoPayCheckStandardAnswer TEXT, NoPayCheckVideoNum TEXT)",
						"tb_l_DownPaperQuePlan(PaperID TEXT, Flag TEXT, ClassTypeid TEXT, `Order` INTEGER)",
						"tb_E_ExamPaper(ExamPaperID TEXT, PaperName TEXT)",
						"Tb_E_ChapterClassTypeID(ClassTypeid TEXT, Name TEXT, ParentId TEXT, Flag TEXT, Deep INTEGER, ChildState INTEGER, OrdetList INTEGER)",
						"tb_E_ExamPaperNode(PaperNodeID TEXT, PaperNodeName TEXT, PaperID TEXT, ListOrder INTEGER)",
						"tb_E_ExamPaperNodeQuestion(QuestionID TEXT, PaperID TEXT, PaperNodeID TEXT, ListOrder INTEGER)",
						"tb_E_Question(QuestionID TEXT, PID TEXT, QuestionBaseTypeCode TEXT, ListOrder INTEGER, QuestionTypeID TEXT, QuestionCode TEXT,"
								+ " QuestionScore TEXT, SelectAnswer TEXT, StandardAnswer TEXT, QuestionContent TEXT, QuestionAnalysis TEXT, VideoPath TEXT)",
						"tb_Dic_QuestionType(QuestionTypeID TEXT, QuestionTypeName TEXT)"})
					st.execute("CREATE TABLE " + t);
			}
			int order = 0;
			for (JsonElement e : tpl.getAsJsonArray("menus")) {
				JsonObject mn = e.getAsJsonObject();
				String flag = StubServer.s(mn, "flag");
				ins(c, "tb_L_QueMenu", flag, StubServer.s(mn, "module"), "images/menu/" + StubServer.s(mn, "img"), StubServer.s(mn, "name"), bank, order++);
				ins(c, "tb_E_Authority", flag, StubServer.s(mn, "answers"), StubServer.s(mn, "videos"));
				chapters(c, bank, flag, mn.getAsJsonArray("chapters"), "0", 1);
				for (JsonObject pa : StubServer.papers(mn.getAsJsonArray("papers"))) ins(c, "tb_l_DownPaperQuePlan", StubServer.paperId(bank, pa), flag, "", order++);
			}
			for (JsonElement e : tpl.getAsJsonArray("papers")) {
				JsonObject pa = e.getAsJsonObject();
				String pid = StubServer.paperId(bank, pa);
				ins(c, "tb_E_ExamPaper", pid, StubServer.s(pa, "name"));
				JsonArray secs = pa.getAsJsonArray("sections");
				for (int s = 0; s < secs.size(); s++) {
					String node = pid + (s + 1);
					ins(c, "tb_E_ExamPaperNode", node, secs.get(s).getAsJsonArray().get(0).getAsString(), pid, s);
					JsonArray qs = secs.get(s).getAsJsonArray().get(1).getAsJsonArray();
					for (int i = 0; i < qs.size(); i++) ins(c, "tb_E_ExamPaperNodeQuestion", String.valueOf(b * 1000 + qs.get(i).getAsInt()), pid, node, i);
				}
			}
			for (JsonElement e : tpl.getAsJsonArray("questions")) {
				question(c, b, e.getAsJsonObject(), "0", 0);
				JsonArray sub = e.getAsJsonObject().getAsJsonArray("sub");
				if (sub != null) for (int i = 0; i < sub.size(); i++)
					question(c, b, sub.get(i).getAsJsonObject(), String.valueOf(b * 1000 + e.getAsJsonObject().get("id").getAsInt()), i);
			}
			for (int i = 0; i < TYPES.size(); i++) ins(c, "tb_Dic_QuestionType", String.valueOf(i + 1), TYPES.get(i));
			c.commit();
		}
		return Files.readAllBytes(f.toPath());
	}

	static void chapters(Connection c, String bank, String flag, JsonArray a, String parentId, int deep) throws Exception {
		if (a == null) return;
		for (int i = 0; i < a.size(); i++) {
			JsonObject ch = a.get(i).getAsJsonObject();
			String id = StubServer.chapterId(bank, ch);
			ins(c, "Tb_E_ChapterClassTypeID", id, StubServer.s(ch, "name"), parentId, flag, deep, ch.has("sub") ? 1 : 0, i);
			chapters(c, bank, flag, ch.getAsJsonArray("sub"), id, deep + 1);
			int o = 0;
			for (JsonObject pa : StubServer.papers(ch.getAsJsonArray("papers"))) ins(c, "tb_l_DownPaperQuePlan", StubServer.paperId(bank, pa), flag, id, Integer.parseInt(id) * 10 + o++);
		}
	}

	static void question(Connection c, int b, JsonObject q, String pid, int order) throws Exception {
		String type = StubServer.s(q, "type");
		ins(c, "tb_E_Question", String.valueOf(b * 1000 + q.get("id").getAsInt()), pid, type, order, String.valueOf(TYPES.indexOf(type) + 1),
				StubServer.s(q, "id"), StubServer.s(q, "score"), StubServer.s(q, "options"), StubServer.s(q, "answer"),
				StubServer.s(q, "content"), StubServer.s(q, "analysis"), StubServer.s(q, "video"));
	}

	static void ins(Connection c, String table, Object... v) throws Exception {
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " VALUES (" + "?,".repeat(v.length - 1) + "?)")) {
			for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
			ps.executeUpdate();
		}
	}

	static byte[] zip(String name, byte[] data) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			ZipEntry e = new ZipEntry(name);
			e.setTime(1456790400000L);
			z.putNextEntry(e);
			z.write(data);
			z.closeEntry();
		}
		return bo.toByteArray();
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/** A solid PNG whose size follows the kind of picture the path names and whose colour follows the path. */
	static byte[] png(String path) throws IOException {
		String p = path.toLowerCase(Locale.ROOT);
		int w = 96, h = 96;
		if (p.contains("start")) { w = 360; h = 640; }
		else if (p.contains("bigpic")) { w = 240; h = 320; }
		else if (p.contains("smallpic")) { w = 120; h = 160; }
		int rgb = Color.HSBtoRGB((p.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) { raw.writeTo(d); }
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		ByteArrayOutputStream hdr = new ByteArrayOutputStream();
		DataOutputStream ho = new DataOutputStream(hdr);
		ho.writeInt(w); ho.writeInt(h); ho.write(new byte[] {8, 2, 0, 0, 0});
		chunk(o, "IHDR", hdr.toByteArray());
		chunk(o, "IDAT", idat.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return bo.toByteArray();
	}

	static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/** HSB to RGB, as java.awt.Color does, without loading AWT. */
	static final class Color {
		static int HSBtoRGB(float hue, float s, float v) {
			float h = (hue - (float) Math.floor(hue)) * 6f, f = h - (float) Math.floor(h);
			float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
			float[][] c = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
			float[] r = c[(int) h % 6];
			// Unlike java.awt.Color.HSBtoRGB, which also sets the top byte to 0xff for full alpha,
			// this leaves the top byte zero. The pixels still come out the same, because png
			// writes only the low three bytes of the result for each pixel.
			return ((int) (r[0] * 255 + .5f) << 16) | ((int) (r[1] * 255 + .5f) << 8) | (int) (r[2] * 255 + .5f);
		}
	}
}
