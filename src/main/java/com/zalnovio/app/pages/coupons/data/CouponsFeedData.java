/*
 * Loads a coupon feed by its id from the "coupons" service and turns each element of the reply's
 * "coupons" array into a CouponsFeedItemData. Coupon feeds have no header, so the header type is
 * Void and the parsed header is always null.
 */
package com.zalnovio.app.pages.coupons.data;

import android.util.Pair;

import com.zalnovio.app.pages.data.PageFeedImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feed of coupons from the "coupons" service.
 */
public class CouponsFeedData extends PageFeedImpl<Void, ICouponsPageData.ICouponsFeedItemData> implements
		ICouponsPageData.ICouponsFeedData {

	public CouponsFeedData(JSONObject json) {
		super(json);
	}

	@Override
	protected void getParams(JSONObject params) throws JSONException {
		params.put("id", getId());
	}

	@Override
	protected String getServiceMapKey() {
		return "coupons";
	}

	@Override
	public IResponseHandler<Void, ICouponsPageData.ICouponsFeedItemData> getResponseHandler() {
		return new IResponseHandler<Void, ICouponsPageData.ICouponsFeedItemData>() {
			@Override
			protected Pair<Void, List<ICouponsPageData.ICouponsFeedItemData>> parseResult(JSONObject mainJson,
					Void currentHeader) {
				JSONArray coupons = mainJson.optJSONArray("coupons");
				List<ICouponsPageData.ICouponsFeedItemData> items = null;
				// A reply without a "coupons" array yields a null list, not an empty one.
				if (coupons != null) {
					items = new ArrayList<ICouponsPageData.ICouponsFeedItemData>(coupons.length());
					for (int i = 0; i < coupons.length(); i++) {
						items.add(new CouponsFeedItemData(coupons.optJSONObject(i)));
					}
				}
				return new Pair<Void, List<ICouponsPageData.ICouponsFeedItemData>>(null, items);
			}
		};
	}
}
