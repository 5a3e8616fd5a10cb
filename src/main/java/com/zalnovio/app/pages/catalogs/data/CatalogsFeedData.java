/*
 * Loads one catalog's header and entries, and can make a filtered copy of itself for a search. The
 * JSON it was built from is kept whole, so createSearchFeed can copy it with a "search" key added.
 * Read back in the constructor, that key switches getServiceMapKey and getParams from the plain
 * catalog request to the search request. The response handler turns the reply's "header" object
 * and "entries" array into a CatalogHeader and CatalogsFeedItemData items.
 */
package com.zalnovio.app.pages.catalogs.data;

import android.util.Pair;

import com.zalnovio.app.ParseUtils;
import com.zalnovio.app.pages.data.PageFeedImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A catalog's entries under its header, from the "catalog" service; with a search text, only the
 * entries that match it, from the "catalogSearch" service.
 */
public class CatalogsFeedData extends PageFeedImpl<ICatalogsPageData.ICatalogHeader, ICatalogsPageData.ICatalogsFeedItemData>
		implements ICatalogsPageData.ICatalogsFeedData {
	private static final String KEY_SEARCH = "search";

	/**
	 * Kept so createSearchFeed can rebuild the feed with the same id and settings.
	 */
	private final JSONObject mJson;
	private final String mSearchText;

	public CatalogsFeedData(JSONObject json) {
		super(json);
		mJson = json;
		// With the default null, a feed whose JSON has no "search" key is a plain catalog feed; a
		// non-null value makes it a search feed.
		mSearchText = ParseUtils.getStringValueNotNull(json, KEY_SEARCH, null);
	}

	/**
	 * A new feed of this catalog's entries that match the text.
	 */
	public CatalogsFeedData createSearchFeed(String text) {
		try {
			// The JSON is copied through its string form, so the original feed's JSON stays
			// without the search key; a JSONException is rethrown as an unchecked
			// IllegalStateException.
			return new CatalogsFeedData(new JSONObject(mJson.toString()).put(KEY_SEARCH, text));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void getParams(JSONObject params) throws JSONException {
		params.put("id", getId());
		// Both kinds send the feed id; only search feeds add the query.
		if (mSearchText != null) {
			params.put("query", mSearchText);
		}
	}

	@Override
	protected String getServiceMapKey() {
		return mSearchText == null ? "catalog" : "catalogSearch";
	}

	@Override
	public IResponseHandler<ICatalogsPageData.ICatalogHeader, ICatalogsPageData.ICatalogsFeedItemData> getResponseHandler() {
		return new IResponseHandler<ICatalogsPageData.ICatalogHeader, ICatalogsPageData.ICatalogsFeedItemData>() {
			@Override
			protected Pair<ICatalogsPageData.ICatalogHeader, List<ICatalogsPageData.ICatalogsFeedItemData>> parseResult(
					JSONObject mainJson, ICatalogsPageData.ICatalogHeader currentHeader) {
				// Both parts are optional: a missing header gives a null header, and a missing
				// "entries" array gives a null list rather than an empty one.
				JSONObject header = mainJson.optJSONObject("header");
				JSONArray entries = mainJson.optJSONArray("entries");
				List<ICatalogsPageData.ICatalogsFeedItemData> items = null;
				if (entries != null) {
					items = new ArrayList<ICatalogsPageData.ICatalogsFeedItemData>(entries.length());
					for (int i = 0; i < entries.length(); i++) {
						items.add(new CatalogsFeedItemData(entries.optJSONObject(i)));
					}
				}
				return new Pair<ICatalogsPageData.ICatalogHeader, List<ICatalogsPageData.ICatalogsFeedItemData>>(
						header != null ? new CatalogHeader(header) : null, items);
			}
		};
	}

	private static class CatalogHeader implements ICatalogsPageData.ICatalogHeader {
		private final String mName;
		private final String mDescription;
		private final String mImage;

		CatalogHeader(JSONObject json) {
			// Name and description fall back to an empty string and the image to null, so only the
			// image needs a null test.
			mName = ParseUtils.getStringValueNotNull(json, "name", "");
			mDescription = ParseUtils.getStringValueNotNull(json, "description", "");
			mImage = ParseUtils.getStringValueNotNull(json, "image", null);
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public String getDescription() {
			return mDescription;
		}

		@Override
		public String getHeaderImage() {
			return mImage;
		}
	}
}
