/*
 * Binds the generic fragment list controller to coupons page data and coupon feeds, adding nothing
 * of its own.
 */
package com.zalnovio.app.pages.coupons;

import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.generic.IFragmentListController;

public interface ICouponsController extends
		IFragmentListController<ICouponsPageData, ICouponsPageData.ICouponsFeedData> {
}
