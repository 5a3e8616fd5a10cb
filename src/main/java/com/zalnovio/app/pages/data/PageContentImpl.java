/*
 * Reads a page content's id, title and custom translation from its JSON once, in the constructor,
 * and builds its channel from them. The channel's title falls back to the content title, and its
 * image URLs are read into an array. The content counts as missing data exactly when it has no id.
 */
package com.zalnovio.app.pages.data;

import com.zalnovio.app.ParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One content of a page, from its JSON in the app config: id, title, custom translation and the
 * channel that names it in the feed navigation.
 */
public class PageContentImpl implements IPageData.IPageContent {
	private final String mId;
	private final String mTitle;
	private final JSONObject mCustomTranslation;
	private final IChannel mChannel;

	public PageContentImpl(JSONObject json) {
		mId = ParseUtils.getStringValueNotNull(json, "id", null);
		mTitle = ParseUtils.getStringValueNotNull(json, "title", "");
		mCustomTranslation = json.optJSONObject("customTranslation");

		JSONObject channel = json.optJSONObject("channel");
		// With no "channel" object or no channel title, the content's own title is used.
		final String channelTitle = ParseUtils.getStringValueNotNull(channel, "title", mTitle);
		JSONArray images = channel != null ? channel.optJSONArray("images") : null;
		// No channel or no "images" array gives a zero-length array, which the loop skips, so
		// images is never read while null.
		final String[] imageUrls = new String[images != null ? images.length() : 0];
		for (int i = 0; i < imageUrls.length; i++) {
			imageUrls[i] = images.optString(i);
		}
		mChannel = new IChannel() {
			@Override
			public String getTitle() {
				return channelTitle;
			}

			@Override
			public void getImage(ImageCallback callback) {
				// Answers at once, on the caller's thread, with the URLs read in the constructor.
				callback.success(imageUrls);
			}
		};
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public JSONObject getCustomTranslation() {
		return mCustomTranslation;
	}

	@Override
	public IChannel getChannel() {
		return mChannel;
	}

	@Override
	public boolean isMissingData() {
		return mId == null;
	}
}
