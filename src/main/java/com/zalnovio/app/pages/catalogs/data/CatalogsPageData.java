package com.zalnovio.app.pages.catalogs.data;

import com.zalnovio.app.pages.data.PageDataImpl;

import org.json.JSONObject;

/**
 * A catalogs page of the app config; each content is a catalog feed.
 */
public class CatalogsPageData extends PageDataImpl<ICatalogsPageData.ICatalogsFeedData> implements ICatalogsPageData {

	public CatalogsPageData(JSONObject pageJson) {
		super(pageJson);
	}

	@Override
	protected ICatalogsFeedData createContent(JSONObject contentJson) {
		return new CatalogsFeedData(contentJson);
	}
}
