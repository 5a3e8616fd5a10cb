package com.zalnovio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's content service, which is outside the app. It serves, from the data files
 * of a folder (stubs/data), read again at every request: the app config (/config), a catalog's
 * header and entries by skip and take (/catalog), a catalog search by text (/catalogSearch), a
 * feed of coupons (/coupons) and images (/images/NAME). A feed's answer carries a paging next URL
 * while entries remain. "{server}" in the data stands for this server's own address. The tests and
 * the start command run it on this machine.
 */
public class ContentServer implements HttpHandler {
	private static final int TAKE = 25;

	private final HttpServer mServer;
	private final File mDataDir;

	private ContentServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/**
	 * @param port 0 for any free port
	 */
	public static ContentServer start(int port, File dataDir) throws IOException {
		return new ContentServer(port, dataDir);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				send(exchange, 200, "image/png", Files.readAllBytes(file("images", path.substring(8)).toPath()));
			} else {
				String answer = answer(path, query(exchange.getRequestURI().getRawQuery()), base);
				send(exchange, 200, "application/json; charset=utf-8", answer.replace("{server}", base).getBytes("UTF-8"));
			}
		} catch (IOException | JSONException e) {
			send(exchange, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes("UTF-8"));
		}
	}

	private String answer(String path, Map<String, String> query, String base) throws IOException, JSONException {
		String id = query.containsKey("id") ? query.get("id") : "";
		if (path.equals("/config")) {
			return read(file(null, "config.json")).toString();
		} else if (path.equals("/coupons")) {
			JSONArray coupons = read(file("coupons", id + ".json")).getJSONArray("coupons");
			return page(new JSONObject(), "coupons", coupons, query, base + path + "?id=" + encode(id), "coupons");
		} else if (path.equals("/catalog") || path.equals("/catalogSearch")) {
			JSONObject catalog = read(file("catalogs", id + ".json"));
			JSONArray entries = catalog.getJSONArray("entries");
			String next = base + path + "?id=" + encode(id);
			if (path.equals("/catalogSearch")) {
				String text = query.containsKey("query") ? query.get("query").toLowerCase(Locale.ROOT) : "";
				JSONArray found = new JSONArray();
				for (int i = 0; i < entries.length(); i++) {
					JSONObject entry = entries.getJSONObject(i);
					if ((entry.optString("name") + "\n" + entry.optString("description")).toLowerCase(Locale.ROOT).contains(text)) {
						found.put(entry);
					}
				}
				entries = found;
				next += "&query=" + encode(text);
			}
			JSONObject data = new JSONObject().put("header", catalog.get("header"));
			return page(data, "entries", entries, query, next, path.substring(1));
		}
		throw new IOException("No service " + path);
	}

	/**
	 * The items from skip, at most take of them, with the next page's URL while more remain,
	 * wrapped as the service answers.
	 */
	private static String page(JSONObject data, String key, JSONArray items, Map<String, String> query, String url,
			String dataSource) throws JSONException {
		int skip = number(query.get("skip"), 0);
		int take = number(query.get("take"), TAKE);
		JSONArray slice = new JSONArray();
		for (int i = skip; i < Math.min(items.length(), skip + take); i++) {
			slice.put(items.get(i));
		}
		data.put(key, slice);
		if (skip + take < items.length()) {
			data.put("paging", new JSONObject().put("next", url + "&skip=" + (skip + take) + "&take=" + take));
		}
		return new JSONObject().put("data", data).put("dataSource", dataSource).toString();
	}

	private File file(String folder, String name) throws IOException {
		File dir = folder == null ? mDataDir : new File(mDataDir, folder);
		File file = new File(dir, name);
		if (!file.isFile() || !file.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile())) {
			throw new IOException("No file " + name);
		}
		return file;
	}

	private static JSONObject read(File file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static int number(String value, int fallback) {
		try {
			return value == null ? fallback : Math.max(0, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
