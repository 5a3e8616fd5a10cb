/*
 * Reads a page's share link, title and e-mail body from JSON.
 */
package com.zalnovio.app.data;

import com.zalnovio.app.ParseUtils;

import org.json.JSONObject;

/**
 * What a page shares: a link, a title and an e-mail body.
 */
public class SocialInfo {
	private String mUrl;
	private String mTitle;
	private String mEmailBody;

	/**
	 * Each field is null when its key is missing or holds JSON null, and all three are null when
	 * the JSON itself is null.
	 */
	public static SocialInfo build(JSONObject json) {
		SocialInfo info = new SocialInfo();
		info.mUrl = ParseUtils.getStringValueNotNull(json, "url", null);
		info.mTitle = ParseUtils.getStringValueNotNull(json, "title", null);
		info.mEmailBody = ParseUtils.getStringValueNotNull(json, "emailBody", null);
		return info;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getEmailBody() {
		return mEmailBody;
	}
}
