/*
 * Turns a service key and params into a URL under the base address, or takes an override URL, and
 * fetches it on a pooled background thread. The body is parsed as JSON and kept by URL, and the
 * outcome is posted back to the main thread's looper as success or fail. A request made with
 * HIT_AND_RUN_SILENT answers from a kept body for the same URL when there is one, without going to
 * the network.
 */
package com.zalnovio.app.core.services;

import android.os.Handler;
import android.os.Looper;

import com.zalnovio.app.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the content service at the given address over HTTP, off the main thread, and calls back on
 * the main thread. The request is the address, the service key and the params as a query.
 */
public class Services implements IServices {
	private static final String TAG = "Services";
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	private final String mBaseUrl;
	/**
	 * Synchronized because background threads read and write it concurrently.
	 */
	private final Map<String, String> mResponses = Collections.synchronizedMap(new HashMap<String, String>());
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public Services(String baseUrl) {
		mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
	}

	@Override
	public void executeService(String serviceKey, JSONObject params, final CallBack<JSONObject> callback,
			final Map<String, String> headers, final ExecType execType, String overrideUrl) {
		// The URL is built on the calling thread, before the work is handed to the executor.
		final String url = overrideUrl != null ? overrideUrl : buildUrl(serviceKey, params);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				String error = null;
				try {
					String body = execType == ExecType.HIT_AND_RUN_SILENT ? mResponses.get(url) : null;
					if (body == null) {
						body = fetch(url, headers);
					}
					result = new JSONObject(body);
					// A body is kept only after it parses as JSON, so a response that cannot be
					// parsed is never kept and is not served later.
					mResponses.put(url, body);
				} catch (IOException e) {
					error = e.toString();
				} catch (JSONException e) {
					error = "Unreadable answer from " + url + ": " + e.getMessage();
				}
				final JSONObject answer = result;
				final String message = error;
				// Both outcomes are delivered through the main looper, so callbacks can touch
				// views.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (answer != null) {
							callback.success(answer);
						} else {
							Utils.Log.i(TAG, "Request failed: " + message);
							callback.fail(message);
						}
					}
				});
			}
		});
	}

	/**
	 * Appends the params as an encoded query in the order their keys come back, e.g. key "config"
	 * with {"id":5} gives base + "config?id=5"; with no params only the key is added.
	 */
	private String buildUrl(String serviceKey, JSONObject params) {
		StringBuilder url = new StringBuilder(mBaseUrl).append(serviceKey);
		if (params != null && params.length() > 0) {
			char separator = '?';
			try {
				for (Iterator<String> keys = params.keys(); keys.hasNext();) {
					String key = keys.next();
					url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
					separator = '&';
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return url.toString();
	}

	private static String fetch(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int status = connection.getResponseCode();
			// Any status other than 200, redirects included, fails the request, e.g. "HTTP 404
			// from" followed by the URL.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
			// The whole body is buffered and decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			// Disconnects whether the read succeeded or threw.
			connection.disconnect();
		}
	}
}
