package com.zalnovio.app.pages.catalogs;

import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData;
import com.zalnovio.app.pages.generic.IFragmentListController;

public interface ICatalogsController extends
		IFragmentListController<ICatalogsPageData, ICatalogsPageData.ICatalogsFeedData> {

	/**
	 * Shows the feed's entries that match the text, in a list of their own.
	 */
	void openSearchFeed(FragmentActivity activity, ICatalogsPageData.ICatalogsFeedData feed, String text);
}
