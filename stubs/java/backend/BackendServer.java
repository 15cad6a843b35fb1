// Stand-in for the app's PHP backend (index.php/Module/action): a small in-memory HTTP server
// that answers the JSON API, the WebView pages and the Uploads images, from /backend/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
	private static final Set<String> IGNORED = Set.of("userid", "token", "city_id", "ukey", "_sort", "p", "listRows");
	private static final SecureRandom RND = new SecureRandom();

	private final Map<String, List<Map<String, String>>> data = new LinkedHashMap<>();
	private final List<String[]> mails = new ArrayList<>();
	private final Set<String> zans = new HashSet<>();
	private final Path uploads;
	private HttpServer server;
	private ExecutorService pool;

	private record Upload(String filename, byte[] bytes) {}
	private record Reply(int code, String type, byte[] body, String disposition) {}

	private BackendServer() throws IOException {
		uploads = Files.createTempDirectory("backend-uploads");
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			if (in == null) throw new IOException("missing /backend/seed.json");
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String module = it.next();
				JSONArray arr = seed.getJSONArray(module);
				List<Map<String, String>> rows = new ArrayList<>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					Map<String, String> row = new LinkedHashMap<>();
					for (Iterator<String> k = o.keys(); k.hasNext();) {
						String key = k.next();
						row.put(key, o.optString(key));
					}
					rows.add(row);
				}
				data.put(module, rows);
			}
		} catch (org.json.JSONException e) {
			throw new IOException("bad seed.json", e);
		}
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.pool = Executors.newCachedThreadPool();
		b.server.setExecutor(b.pool);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public int getPort() { return server.getAddress().getPort(); }

	public String getUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		try (var walk = Files.walk(uploads)) {
			walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException ignored) {
		}
	}

	/** Recorded attachment mails: {toemail, item_id, savename}. */
	public synchronized List<String[]> sentMails() { return new ArrayList<>(mails); }

	/** The live rows of a module (a copy). */
	public synchronized List<Map<String, String>> rows(String module) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : data.getOrDefault(module, List.of())) out.add(new LinkedHashMap<>(r));
		return out;
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
		System.out.println(b.getUrl());
	}

	// ---------------------------------------------------------------- request handling

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "").replaceFirst("^index\\.php/?", "");
			List<String> seg = new ArrayList<>();
			for (String s : path.split("/")) if (!s.isEmpty()) seg.add(decode(s));
			Map<String, String> f = new LinkedHashMap<>();
			Map<String, Upload> files = new HashMap<>();
			parseUrlEncoded(ex.getRequestURI().getRawQuery(), f);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, f, files);
			else parseUrlEncoded(new String(body, StandardCharsets.UTF_8), f);
			Reply r;
			synchronized (this) {
				if (seg.size() > 0 && seg.get(0).equals("Uploads")) r = image(String.join("/", seg.subList(1, seg.size())));
				else if (seg.isEmpty()) r = notFound();
				else if (ex.getRequestMethod().equals("POST")) r = api(seg.get(0), seg.size() > 1 ? seg.get(1) : "index", f, files);
				else {
					for (int i = 2; i + 1 < seg.size(); i += 2) f.put(seg.get(i), seg.get(i + 1));
					r = page(seg.get(0) + "/" + (seg.size() > 1 ? seg.get(1) : "index"), f);
				}
			}
			String cookie = String.valueOf(ex.getRequestHeaders().get("Cookie"));
			if (!cookie.contains("PHPSESSID=")) ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()) + "; path=/");
			ex.getResponseHeaders().set("Content-Type", r.type());
			if (r.disposition() != null) ex.getResponseHeaders().set("Content-Disposition", r.disposition());
			ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
			ex.getResponseBody().write(r.body());
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void parseUrlEncoded(String s, Map<String, String> f) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)).trim());
			else if (!kv.isEmpty()) f.put(decode(kv), "");
		}
	}

	private static void parseMultipart(byte[] b, String ct, Map<String, String> f, Map<String, Upload> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) return;
		byte[] d = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, d, 0);
		while (pos >= 0) {
			int start = pos + d.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			while (start < b.length && (b[start] == '\r' || b[start] == '\n')) start++;
			int next = indexOf(b, d, start);
			if (next < 0) break;
			int end = next;
			if (end > start && b[end - 1] == '\n') end--;
			if (end > start && b[end - 1] == '\r') end--;
			int h = indexOf(b, "\r\n\r\n".getBytes(), start), skip = 4;
			if (h < 0 || h > end) { h = indexOf(b, "\n\n".getBytes(), start); skip = 2; }
			if (h >= 0 && h <= end) {
				String head = new String(b, start, h - start, StandardCharsets.UTF_8);
				Matcher n = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				byte[] content = Arrays.copyOfRange(b, Math.min(h + skip, end), end);
				if (n.find()) {
					if (fn.find()) { if (content.length > 0) files.put(n.group(1), new Upload(fn.group(1), content)); }
					else f.put(n.group(1), new String(content, StandardCharsets.UTF_8).trim());
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- JSON API

	private Reply api(String mod, String act, Map<String, String> f, Map<String, Upload> files) throws IOException {
		String ukey = mod.equals("Feedback") && act.equals("insert") ? "YOUR_FEEDBACK_UKEY" : "YOUR_UKEY";
		if (!ukey.equals(f.get("ukey"))) return msg(0, "ukey error");
		switch (mod + "/" + act) {
		case "News/attachmail": {
			String to = f.getOrDefault("toemail", "");
			if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) return msg(0, "邮箱格式不正确");
			Map<String, String> n = find("News", f.get("item_id"));
			if (n == null || n.getOrDefault("savename", "").isEmpty()) return msg(0, "该新闻没有附件");
			mails.add(new String[] {to, n.get("id"), n.get("savename")});
			return msg(1, "发送成功");
		}
		case "Comment/insert":
			if (blank(f.get("content"))) return msg(0, "评论内容不能为空");
			insert("Comment", "module", f.get("module"), "item_id", f.get("item_id"), "nickname", f.get("nickname"), "content", f.get("content"));
			return msg(1, "评论成功");
		case "Feedback/insert":
		case "Report/insert": {
			if (blank(f.get("content"))) return msg(0, "内容不能为空");
			boolean fb = mod.equals("Feedback");
			Map<String, String> row = fb
					? insert(mod, "type_id", f.get("type_id"), "device_id", f.get("device_id"), "content", f.get("content"), "image", "", "reply", "", "lat", "0", "log", "0")
					: insert(mod, "type_id", f.get("type_id"), "device_id", f.get("device_id"), "content", f.get("content"), "image", "", "zan", "0",
							"lat", nz(f.get("lat")), "log", nz(f.get("log")), "phonenum", f.get("phonenum"));
			Upload up = files.get(fb ? "photo" : "image");
			if (up != null) {
				String ext = up.filename().replaceAll("^.*\\.", "").replaceAll("[^A-Za-z0-9]", "").toLowerCase();
				String rel = mod.toLowerCase() + "/" + mod.toLowerCase() + row.get("id") + "." + (ext.isEmpty() || !up.filename().contains(".") ? "jpg" : ext);
				Files.createDirectories(uploads.resolve(rel).getParent());
				Files.write(uploads.resolve(rel), up.bytes());
				row.put("image", rel);
			}
			return msg(1, fb ? "留言成功" : "提交成功");
		}
		case "Report/zan": {
			Map<String, String> r = find("Report", f.get("rid"));
			if (r == null) return msg(0, "记录不存在");
			if (!zans.add(r.get("id") + "/" + f.get("device_id"))) return msg(0, "您已经赞过了");
			r.put("zan", String.valueOf(num(r.get("zan"), 0) + 1));
			return msg(1, "赞 +1");
		}
		case "CourseConsult/insert":
			if (blank(f.get("name")) || blank(f.get("phone"))) return msg(0, "姓名和电话不能为空");
			insert(mod, "course_id", f.get("course_id"), "device_id", f.get("device_id"), "name", f.get("name"), "phone", f.get("phone"), "email", f.get("email"), "content", f.get("content"));
			return msg(1, "提交成功");
		default:
			if (!act.equals("index")) return msg(0, "操作不存在");
		}
		List<Map<String, String>> rows = new ArrayList<>(data.getOrDefault(mod, List.of()));
		for (Map.Entry<String, String> e : f.entrySet()) {
			if (IGNORED.contains(e.getKey()) || rows.stream().noneMatch(r -> r.containsKey(e.getKey()))) continue;
			rows.removeIf(r -> !e.getValue().equals(r.get(e.getKey())));
		}
		Comparator<Map<String, String>> byId = Comparator.comparingLong(r -> num(r.containsKey("id") ? r.get("id") : r.get("cat_id"), 0));
		rows.sort("asc".equals(f.get("_sort")) ? byId : byId.reversed());
		int p = (int) Math.min(1 << 20, Math.max(1, num(f.get("p"), 1))), n = (int) Math.min(1 << 20, Math.max(1, num(f.get("listRows"), 20)));
		JSONArray list = new JSONArray();
		try {
			for (int i = (p - 1) * n; i < Math.min(rows.size(), p * n); i++) {
				JSONObject row = new JSONObject(rows.get(i));
				// A report's reply is the number of its comments.
				if (mod.equals("Report")) row.put("reply", String.valueOf(comments(mod, rows.get(i).get("id")).size()));
				list.put(row);
			}
			JSONObject o = new JSONObject().put("status", 1).put("info", "").put("list", list).put("count", rows.size()).put("p", p).put("listRows", n);
			return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8), null);
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	private Map<String, String> insert(String mod, String... kv) {
		List<Map<String, String>> rows = data.computeIfAbsent(mod, k -> new ArrayList<>());
		long id = 0;
		for (Map<String, String> r : rows) id = Math.max(id, num(r.get("id"), 0));
		Map<String, String> row = new LinkedHashMap<>();
		row.put("id", String.valueOf(id + 1));
		for (int i = 0; i + 1 < kv.length; i += 2) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		row.put("create_time", date(System.currentTimeMillis() / 1000));
		rows.add(row);
		return row;
	}

	private List<Map<String, String>> comments(String mod, String id) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : data.getOrDefault("Comment", List.of())) if (mod.equals(c.get("module")) && Objects.equals(id, c.get("item_id"))) out.add(c);
		return out;
	}

	private Map<String, String> find(String mod, String id) {
		for (Map<String, String> r : data.getOrDefault(mod, List.of())) if (Objects.equals(r.get("id"), id)) return r;
		return null;
	}

	private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	private static String nz(String s) { return blank(s) ? "0" : s; }

	private static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static Reply msg(int status, String info) {
		String s = "{\"status\":" + status + ",\"info\":" + JSONObject.quote(info) + "}";
		return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null);
	}

	// ---------------------------------------------------------------- pages and files

	private Reply page(String route, Map<String, String> f) throws IOException {
		String id = f.get("id");
		Map<String, String> r;
		StringBuilder b = new StringBuilder();
		switch (route) {
		case "Public/about":
			return html("关于我们", "<p>龙江市监：发布市场监管资讯，受理投诉举报与意见反馈。</p><p>服务热线 12315</p>");
		case "Booking/index":
			b.append("<p>设备号：").append(esc(f.get("device_id"))).append("</p><ul>");
			for (Map<String, String> c : data.getOrDefault("Course", List.of())) b.append("<li>").append(esc(c.get("name"))).append("</li>");
			return html("课程预约", b.append("</ul>").toString());
		case "News/show":
			if ((r = find("News", id)) == null) return notFound();
			b.append("<p>").append(esc(r.get("create_time"))).append("</p>").append(r.get("content"));
			if (!r.getOrDefault("savename", "").isEmpty()) b.append("<p><a href=\"/News/attachdl/item_id/").append(r.get("id")).append("\">附件下载</a></p>");
			return html(r.get("title"), b.toString());
		case "Course/show":
			if ((r = find("Course", id)) == null) return notFound();
			return html(r.get("name"), "<p>课程：" + esc(r.get("name")) + "</p>");
		case "Books/show":
			if ((r = find("Books", id)) == null) return notFound();
			return html(r.get("name"), "<p>发布时间：" + date(num(r.get("created"), 0)) + "</p>");
		case "Specialty/show":
			if ((r = find("Specialty", id)) == null) return notFound();
			return html(r.get("sname"), "<p>专业：" + esc(r.get("sname")) + "</p>");
		case "Contactus/map":
			if ((r = find("Contactus", id)) == null) return notFound();
			return html(r.get("area"), "<p>地址：" + esc(r.get("address")) + "</p><p>电话：" + esc(r.get("tel1")) + "</p><p>坐标：<span class=\"lat\">"
					+ esc(r.get("lat")) + "</span>,<span class=\"lng\">" + esc(r.get("lng")) + "</span></p>");
		case "Contactus/show_phone":
			b.append("<ul>");
			for (Map<String, String> c : data.getOrDefault("Contactus", List.of()))
				b.append("<li><a href=\"tel:").append(esc(c.get("tel1"))).append("\">").append(esc(c.get("area"))).append(" ").append(esc(c.get("tel1"))).append("</a></li>");
			return html("联系电话", b.append("</ul>").toString());
		case "Comment/index": {
			String mod = f.getOrDefault("module", "Report");
			if ((r = find(mod, id)) == null) return notFound();
			b.append("<p>").append(esc(r.get("content"))).append("</p><ul>");
			for (Map<String, String> c : comments(mod, id))
				b.append("<li>").append(esc(c.get("nickname"))).append(" ").append(esc(c.get("create_time"))).append("：").append(esc(c.get("content"))).append("</li>");
			b.append("</ul><form method=\"post\" action=\"/index.php/Comment/insert\"><input type=\"hidden\" name=\"module\" value=\"").append(esc(mod))
					.append("\"><input type=\"hidden\" name=\"item_id\" value=\"").append(esc(id)).append("\"><input type=\"hidden\" name=\"nickname\" value=\"")
					.append(esc(f.get("device_id"))).append("\"><input type=\"hidden\" name=\"ukey\" value=\"YOUR_UKEY\"><textarea name=\"content\"></textarea><button>评论</button></form>");
			return html("评论", b.toString());
		}
		case "News/attachdl": {
			r = find("News", f.get("item_id"));
			byte[] file = r == null ? null : load(r.getOrDefault("savename", ""));
			if (file == null) return notFound();
			String name = r.get("savename").replaceAll("^.*/", "");
			return new Reply(200, "application/octet-stream", file, "attachment; filename=\"" + name + "\"");
		}
		default:
			return notFound();
		}
	}

	private Reply image(String rel) throws IOException {
		rel = rel.replaceFirst("!\\d*x\\d*$", "");
		byte[] file = load(rel);
		if (file == null) return notFound();
		String ext = rel.replaceAll("^.*\\.", "").toLowerCase();
		String type = switch (ext) {
			case "png" -> "image/png";
			case "jpg", "jpeg" -> "image/jpeg";
			case "gif" -> "image/gif";
			case "txt" -> "text/plain; charset=utf-8";
			default -> "application/octet-stream";
		};
		return new Reply(200, type, file, null);
	}

	/** Bytes of an upload-relative file: uploaded ones first, then the seed files on the classpath. */
	private byte[] load(String rel) throws IOException {
		if (rel.isEmpty() || rel.contains("..") || rel.startsWith("/")) return null;
		Path p = uploads.resolve(rel);
		if (Files.isRegularFile(p)) return Files.readAllBytes(p);
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/uploads/" + rel)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static Reply html(String title, String body) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null);
	}

	private static Reply notFound() {
		return new Reply(404, "text/html; charset=utf-8", "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8), null);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
