/*
 * Wraps one coupon's JSON. The constructor turns the "openingHours" array into opening-hour
 * entries; each copies its day numbers into a list and reads its start and end from the entry's
 * JSON on demand. The other getters read the coupon JSON on each call. Missing texts come back
 * null and missing numbers 0, except the currency, which falls back to an empty string.
 */
package com.zalnovio.app.pages.coupons.data;

import com.zalnovio.app.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One coupon from the service, with its opening hours.
 */
public class CouponsFeedItemData implements ICouponsPageData.ICouponsFeedItemData {
	private final JSONObject mJson;
	/**
	 * Filled once in the constructor and handed out as is by getOpeningDates, so every call
	 * returns this same list.
	 */
	private final List<ICouponsPageData.ICouponsOpeningHours> mOpeningHours = new ArrayList<ICouponsPageData.ICouponsOpeningHours>();

	public CouponsFeedItemData(JSONObject json) {
		mJson = json;
		JSONArray hours = json.optJSONArray("openingHours");
		// A missing "openingHours" array leaves the list empty; the null test sits in the loop
		// condition.
		for (int i = 0; hours != null && i < hours.length(); i++) {
			final JSONObject entry = hours.optJSONObject(i);
			// A missing "days" array gives an entry with no days, and elements that can't be read
			// as a number become 0 through optInt.
			JSONArray days = entry.optJSONArray("days");
			final List<Integer> dayList = new ArrayList<Integer>();
			for (int d = 0; days != null && d < days.length(); d++) {
				dayList.add(days.optInt(d));
			}
			mOpeningHours.add(new ICouponsPageData.ICouponsOpeningHours() {
				@Override
				public List<Integer> getDays() {
					return dayList;
				}

				@Override
				public String getStartHour() {
					// A missing start or end gives an empty string.
					return ParseUtils.getStringValueNotNull(entry, "start", "");
				}

				@Override
				public String getEndHour() {
					return ParseUtils.getStringValueNotNull(entry, "end", "");
				}
			});
		}
	}

	private String get(String key) {
		return ParseUtils.getStringValueNotNull(mJson, key, null);
	}

	@Override
	public String getId() {
		return get("id");
	}

	@Override
	public String getTitle() {
		return get("title");
	}

	@Override
	public String getCouponDescription() {
		return get("description");
	}

	@Override
	public String getCouponImage() {
		return get("image");
	}

	@Override
	public int getType() {
		// A missing "type" reads as 0, outside the codes 1 to 3.
		return mJson.optInt("type");
	}

	@Override
	public int getDiscountOfferType() {
		return mJson.optInt("offerType");
	}

	@Override
	public int getDiscountType() {
		// A missing "discountType" reads as 0, the percentage-off case.
		return mJson.optInt("discountType");
	}

	@Override
	public String getCurrencySymbol() {
		return ParseUtils.getStringValueNotNull(mJson, "currency", "");
	}

	@Override
	public int getDiscount() {
		return mJson.optInt("discount");
	}

	@Override
	public int getPrice() {
		return mJson.optInt("price");
	}

	@Override
	public String getOfferTitle() {
		return get("offerTitle");
	}

	@Override
	public String getCouponDisclaimer() {
		return get("disclaimer");
	}

	@Override
	public long getValidFrom() {
		// A missing "validFrom" reads as 0, the value that means not set.
		return mJson.optLong("validFrom");
	}

	@Override
	public long getValidUntil() {
		return mJson.optLong("validUntil");
	}

	@Override
	public ICouponsPageData.ICouponsOpeningDates getOpeningDates() {
		// A new wrapper on each call, though all of them share mOpeningHours.
		return new ICouponsPageData.ICouponsOpeningDates() {
			@Override
			public List<ICouponsPageData.ICouponsOpeningHours> getOpeningHours() {
				return mOpeningHours;
			}
		};
	}

	@Override
	public String getDealDetails() {
		return get("dealDetails");
	}

	@Override
	public String getUrl() {
		return get("url");
	}

	@Override
	public boolean getClaim() {
		return mJson.optBoolean("claim", false);
	}
}
