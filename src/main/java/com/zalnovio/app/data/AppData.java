/*
 * Reads the right-to-left flag and the application link out of the config once, when it is built.
 */
package com.zalnovio.app.data;

import org.json.JSONObject;

/**
 * The app wide settings of the app config.
 */
public class AppData implements IAppData {
	private final boolean mRtl;
	private final String mApplicationLink;

	public AppData(JSONObject config) {
		// A config without "rtl" lays out left-to-right.
		mRtl = config.optBoolean("rtl", false);
		// A missing "appLink" leaves the link null.
		mApplicationLink = config.optString("appLink", null);
	}

	@Override
	public boolean isRtl() {
		return mRtl;
	}

	@Override
	public String getApplicationLink() {
		return mApplicationLink;
	}
}
