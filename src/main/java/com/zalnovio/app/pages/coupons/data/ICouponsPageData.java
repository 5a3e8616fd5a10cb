package com.zalnovio.app.pages.coupons.data;

import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

/**
 * A coupons page: feeds of coupons, which have no header.
 */
public interface ICouponsPageData extends IPageData<ICouponsPageData.ICouponsFeedData> {

	public interface ICouponsFeedData extends IPageData.IPageFeedData<Void, ICouponsFeedItemData> {
	}

	public interface ICouponsOpeningHours {
		/** 1 is Monday and 7 (or 0) is Sunday */
		List<Integer> getDays();

		/** as "9:00" or "09:00" */
		String getStartHour();

		String getEndHour();
	}

	public interface ICouponsOpeningDates {
		List<ICouponsOpeningHours> getOpeningHours();
	}

	public interface ICouponsFeedItemData {
		String getId();

		String getTitle();

		String getCouponDescription();

		String getCouponImage();

		/** 1 discount, 2 large image, 3 offer title */
		int getType();

		/** for type 1: 1 new price, 2 discount, 4 large image with prices */
		int getDiscountOfferType();

		/** 1 an amount off, 0 a percentage off */
		int getDiscountType();

		String getCurrencySymbol();

		int getDiscount();

		int getPrice();

		String getOfferTitle();

		String getCouponDisclaimer();

		/** UNIX seconds, 0 when not set */
		long getValidFrom();

		long getValidUntil();

		ICouponsOpeningDates getOpeningDates();

		/** HTML */
		String getDealDetails();

		/** the terms link */
		String getUrl();

		/** whether the coupon can be claimed */
		boolean getClaim();
	}
}
