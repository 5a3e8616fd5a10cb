package com.zalnovio.app;

import java.util.Map;

import org.json.JSONObject;

/**
 * The app's texts by key, from the translations of the app config. A page's or feed's custom
 * translation overrides them.
 */
public class LocalizationManager {
	private static final LocalizationManager sInstance = new LocalizationManager();

	private JSONObject mTranslations = new JSONObject();

	public static LocalizationManager getInstance() {
		return sInstance;
	}

	public void setTranslations(JSONObject translations) {
		mTranslations = translations != null ? translations : new JSONObject();
	}

	/**
	 * The text for a key, plain ("CollectionsBuyNow") or wrapped ("{$CollectionsBuyNow}"). A text
	 * that is no known key comes back as given. Each parameter fills its "{$name}" placeholder.
	 */
	public String getTranslatedString(String key, JSONObject customTranslation, Map<String, String> parameters) {
		if (key == null) {
			return null;
		}
		String plainKey = key;
		if (key.startsWith("{$") && key.endsWith("}")) {
			plainKey = key.substring(2, key.length() - 1);
		}
		String text = key;
		if (customTranslation != null && customTranslation.has(plainKey)) {
			text = customTranslation.optString(plainKey);
		} else if (mTranslations.has(plainKey)) {
			text = mTranslations.optString(plainKey);
		}
		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				String value = parameter.getValue() != null ? parameter.getValue() : "";
				text = text.replace("{$" + parameter.getKey() + "}", value);
			}
		}
		return text;
	}
}
