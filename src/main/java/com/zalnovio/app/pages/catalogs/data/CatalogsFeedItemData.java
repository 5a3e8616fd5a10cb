/*
 * Reads one catalog entry's fields from its JSON on each call, without copying them; only the
 * "images" array is looked up once, in the constructor. Missing text fields come back null, a
 * missing price number 0 and a missing isItem false.
 */
package com.zalnovio.app.pages.catalogs.data;

import com.zalnovio.app.ParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One catalog entry from the service.
 */
public class CatalogsFeedItemData implements ICatalogsPageData.ICatalogsFeedItemData {
	private final JSONObject mJson;
	private final JSONArray mImages;

	public CatalogsFeedItemData(JSONObject json) {
		mJson = json;
		mImages = json.optJSONArray("images");
	}

	private String get(String key) {
		return ParseUtils.getStringValueNotNull(mJson, key, null);
	}

	/**
	 * Null when there is no "images" array, when the element is JSON null, or when the index is
	 * past the end, since isNull is also true there.
	 */
	private String getImage(int index) {
		return mImages != null && !mImages.isNull(index) ? mImages.optString(index, null) : null;
	}

	@Override
	public String getName() {
		return get("name");
	}

	@Override
	public String getDescription() {
		return get("description");
	}

	@Override
	public boolean isItem() {
		return mJson.optBoolean("isItem", false);
	}

	@Override
	public String getPrice() {
		return get("price");
	}

	@Override
	public double getPriceValue() {
		return mJson.optDouble("priceValue", 0D);
	}

	@Override
	public String getCurrencySign() {
		return get("currency");
	}

	@Override
	public String getDetails() {
		return get("details");
	}

	@Override
	public String getStoreLink() {
		return get("storeLink");
	}

	@Override
	public String getEmail() {
		return get("email");
	}

	@Override
	public String getWebLink() {
		return get("webLink");
	}

	@Override
	public String getMainImage() {
		return get("image");
	}

	@Override
	public String getMain1Image() {
		// The first element of the "images" array, apart from the separate "image" field that
		// getMainImage reads.
		return getImage(0);
	}

	@Override
	public String getMain2Image() {
		return getImage(1);
	}

	@Override
	public String getMain3Image() {
		return getImage(2);
	}
}
