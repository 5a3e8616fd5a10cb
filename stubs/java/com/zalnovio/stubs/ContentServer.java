/*
 * Stand-in for the app's content service. It serves the JSON files and images
 * under stubs/data over HTTP; the tests start it in-process and the start
 * command runs it through main(). Plain JDK only: JSON is read and written here.
 */
package com.zalnovio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContentServer {
	private final HttpServer server;
	private final File dataDir;

	private ContentServer(HttpServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
	}

	public static ContentServer start(int port, File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ContentServer cs = new ContentServer(http, dataDir);
		http.createContext("/", cs::handle);
		http.start();
		return cs;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File dir = new File(args.length > 1 ? args[1] : "stubs/data");
		ContentServer cs = start(port, dir);
		System.out.println("Content server at http://" + InetAddress.getLoopbackAddress().getHostAddress()
				+ ":" + cs.getPort() + "/ serving " + dir.getAbsolutePath());
	}

	// ---- requests ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (!"GET".equals(ex.getRequestMethod())) {
				error(ex, 405, "method not allowed");
			} else if (path.startsWith("/images/")) {
				File f = file("images", URLDecoder.decode(path.substring(8), StandardCharsets.UTF_8));
				if (f == null) {
					error(ex, 404, "no such image");
				} else {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				}
			} else {
				Object answer = answer(path, q, base);
				if (answer == null) {
					error(ex, 404, "not found");
				} else {
					json(ex, 200, write(answer).replace("{server}", base));
				}
			}
		} catch (RuntimeException e) {
			error(ex, 500, String.valueOf(e.getMessage()));
		} finally {
			ex.close();
		}
	}

	private Object answer(String path, Map<String, String> q, String base) throws IOException {
		String id = q.getOrDefault("id", "");
		switch (path) {
			case "/config":
				return load(file(null, "config.json"));
			case "/catalog":
			case "/catalogSearch": {
				Map<?, ?> cat = (Map<?, ?>) load(file("catalogs", id + ".json"));
				if (cat == null) {
					return null;
				}
				boolean search = path.equals("/catalogSearch");
				String query = q.getOrDefault("query", "");
				List<Object> entries = new ArrayList<>();
				for (Object e : (List<?>) cat.get("entries")) {
					if (!search || matches((Map<?, ?>) e, query)) {
						entries.add(e);
					}
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("header", cat.get("header"));
				String extra = search ? "&query=" + enc(query) : "";
				page(data, "entries", entries, q, base + path + "?id=" + enc(id) + extra);
				return wrap(data, search ? "catalogSearch" : "catalog");
			}
			case "/coupons": {
				Map<?, ?> c = (Map<?, ?>) load(file("coupons", id + ".json"));
				if (c == null) {
					return null;
				}
				Map<String, Object> data = new LinkedHashMap<>();
				page(data, "coupons", (List<?>) c.get("coupons"), q, base + path + "?id=" + enc(id));
				return wrap(data, "coupons");
			}
			default:
				return null;
		}
	}

	private static boolean matches(Map<?, ?> entry, String query) {
		String needle = query.toLowerCase(Locale.ROOT);
		for (String key : new String[] {"name", "description"}) {
			Object v = entry.get(key);
			if (v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(needle)) {
				return true;
			}
		}
		return needle.isEmpty();
	}

	private static void page(Map<String, Object> data, String key, List<?> all, Map<String, String> q, String url) {
		int skip = Math.max(0, intParam(q, "skip", 0));
		int take = Math.max(0, intParam(q, "take", 25));
		int from = Math.min(skip, all.size());
		int to = Math.min(all.size(), from + take);
		data.put(key, new ArrayList<>(all.subList(from, to)));
		if (to < all.size()) {
			Map<String, Object> paging = new LinkedHashMap<>();
			paging.put("next", url + "&skip=" + (skip + take) + "&take=" + take);
			data.put("paging", paging);
		}
	}

	private static Map<String, Object> wrap(Object data, String source) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("data", data);
		m.put("dataSource", source);
		return m;
	}

	private static int intParam(Map<String, String> q, String name, int def) {
		try {
			return q.containsKey(name) ? Integer.parseInt(q.get(name).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq);
					String v = eq < 0 ? "" : pair.substring(eq + 1);
					m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	/** Returns the data file, or null when the name is missing, escapes the folder or does not exist. */
	private File file(String folder, String name) {
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		File f = new File(folder == null ? dataDir : new File(dataDir, folder), name);
		return f.isFile() ? f : null;
	}

	private static Object load(File f) throws IOException {
		return f == null ? null : new Reader(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).document();
	}

	private static void error(HttpExchange ex, int status, String message) throws IOException {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error", message);
		m.put("status", status);
		json(ex, status, write(m));
	}

	private static void json(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- JSON: Map (LinkedHashMap), List, String, Long/Double, Boolean, null ----

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(v, sb);
		return sb.toString();
	}

	private static void write(Object v, StringBuilder sb) {
		if (v == null || v instanceof Boolean || v instanceof Number) {
			sb.append(v);
		} else if (v instanceof String) {
			String s = (String) v;
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else if (v instanceof Map) {
			String sep = "";
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				write(String.valueOf(e.getKey()), sb.append(sep));
				write(e.getValue(), sb.append(':'));
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			String sep = "";
			sb.append('[');
			for (Object o : (List<?>) v) {
				write(o, sb.append(sep));
				sep = ",";
			}
			sb.append(']');
		} else {
			throw new IllegalArgumentException("cannot write " + v.getClass());
		}
	}

	static final class Reader {
		private final String s;
		private int i;

		Reader(String s) {
			this.s = s;
		}

		Object document() {
			Object v = value();
			skipSpace();
			if (i != s.length()) {
				throw fail("trailing text");
			}
			return v;
		}

		private Object value() {
			skipSpace();
			if (i >= s.length()) {
				throw fail("unexpected end");
			}
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				if (!consume('}')) {
					do {
						skipSpace();
						String key = string();
						expect(':');
						m.put(key, value());
					} while (consume(','));
					expect('}');
				}
				return m;
			} else if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				if (!consume(']')) {
					do {
						l.add(value());
					} while (consume(','));
					expect(']');
				}
				return l;
			} else if (c == '"') {
				return string();
			}
			for (Object word : new Object[] {true, false, null}) {
				if (s.startsWith(String.valueOf(word), i)) {
					i += String.valueOf(word).length();
					return word;
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String num = s.substring(start, i);
			if (num.isEmpty()) {
				throw fail("unexpected character");
			}
			try {
				return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
			} catch (NumberFormatException e) {
				throw fail("bad number");
			}
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length()) {
					throw fail("unterminated string");
				}
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				} else if (c != '\\') {
					sb.append(c);
				} else if (s.charAt(i) == 'u') {
					sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
					i += 5;
				} else {
					char e = s.charAt(i++);
					int k = "nrtbf".indexOf(e);
					sb.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
				}
			}
		}

		private void skipSpace() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean consume(char c) {
			skipSpace();
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!consume(c)) {
				throw fail("expected '" + c + "'");
			}
		}

		private IllegalArgumentException fail(String what) {
			return new IllegalArgumentException("bad JSON: " + what + " at " + i);
		}
	}
}
