/*
 * Shows a coupons page as the details of its active feed's current coupon, once the feed's first
 * items have loaded. showPage asks the feed for its initial items. In the callback it adds the
 * details fragment to the page container only if there is a current coupon, the activity is not
 * finishing and the container is still empty.
 */
package com.zalnovio.app.pages.coupons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.generic.FragmentListController;

import java.util.List;

/**
 * A coupons page: loads the active feed and shows its current coupon.
 */
public class CouponsController extends FragmentListController<ICouponsPageData, ICouponsPageData.ICouponsFeedData>
		implements ICouponsController {

	public CouponsController(ICouponsPageData pageData) {
		super(pageData, null);
	}

	@Override
	public void showPage(final FragmentActivity activity, final boolean multiPane) {
		final ICouponsPageData.ICouponsFeedData feed = getActiveFeed();
		// With no active feed, nothing is shown and no request is made.
		if (feed == null) {
			return;
		}
		feed.getFeedInitialItems(new IPageData.IPageFeedData.IPageFeedCallback<Void, ICouponsPageData.ICouponsFeedItemData>() {
			@Override
			public void getFeedItemsResult(Void header, List<ICouponsPageData.ICouponsFeedItemData> items, boolean willHaveMore) {
				FragmentManager manager = activity.getSupportFragmentManager();
				// Shown only while no other page took the container meanwhile.
				if (feed.getCurrentFeedItem() != null && !activity.isFinishing()
						&& manager.findFragmentById(PAGE_CONTAINER) == null) {
					// The cast holds because createDetailsFragment below returns a
					// CouponsDetailsFragment.
					CouponsDetailsFragment details = (CouponsDetailsFragment) createDetailsFragment();
					details.setMultiPaneDisplay(multiPane);
					// add rather than replace, since the check above found the container empty.
					manager.beginTransaction().add(PAGE_CONTAINER, details).commit();
				}
			}
		});
	}

	@Override
	protected Fragment createDetailsFragment() {
		return new CouponsDetailsFragment(this);
	}
}
