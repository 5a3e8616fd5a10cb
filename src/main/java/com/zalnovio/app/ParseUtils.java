package com.zalnovio.app;

import org.json.JSONObject;

/**
 * Reading values out of the service's JSON.
 */
public class ParseUtils {

	/**
	 * The string under key, or the fallback when the key is missing or null.
	 */
	public static String getStringValueNotNull(JSONObject json, String key, String fallback) {
		if (json == null || json.isNull(key)) {
			return fallback;
		}
		return json.optString(key, fallback);
	}
}
