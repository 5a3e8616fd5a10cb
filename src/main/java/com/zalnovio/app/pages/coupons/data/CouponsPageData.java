package com.zalnovio.app.pages.coupons.data;

import com.zalnovio.app.pages.data.PageDataImpl;

import org.json.JSONObject;

/**
 * A coupons page of the app config; each content is a coupon feed.
 */
public class CouponsPageData extends PageDataImpl<ICouponsPageData.ICouponsFeedData> implements ICouponsPageData {

	public CouponsPageData(JSONObject pageJson) {
		super(pageJson);
	}

	@Override
	protected ICouponsFeedData createContent(JSONObject contentJson) {
		return new CouponsFeedData(contentJson);
	}
}
