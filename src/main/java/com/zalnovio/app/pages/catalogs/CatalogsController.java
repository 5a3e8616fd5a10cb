/*
 * Shows a catalogs page and opens search results over it. showPage puts either the multi-pane
 * details fragment or the plain list into the page container. openSearchFeed builds a second
 * controller around a search copy of the feed and stacks its list on the back stack, so Back
 * returns to the unfiltered page. Details fragments come from createDetailsFragment.
 */
package com.zalnovio.app.pages.catalogs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.pages.catalogs.data.CatalogsFeedData;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData;
import com.zalnovio.app.pages.generic.FragmentListController;

/**
 * A catalogs page: its list on a phone, with an item's details over it; list and details side by
 * side in multi-pane mode.
 */
public class CatalogsController extends FragmentListController<ICatalogsPageData, ICatalogsPageData.ICatalogsFeedData>
		implements ICatalogsController {

	public CatalogsController(ICatalogsPageData pageData) {
		// The page data is kept and no single feed is given; the search constructor does the
		// reverse.
		super(pageData, null);
	}

	/**
	 * Used only by openSearchFeed, where the controller has no page data and works on the one
	 * search feed.
	 */
	private CatalogsController(ICatalogsPageData.ICatalogsFeedData searchFeed) {
		super(null, searchFeed);
	}

	@Override
	public void showPage(FragmentActivity activity, boolean multiPane) {
		Fragment page;
		if (multiPane) {
			CatalogMultiDetailsFragment multiDetails = new CatalogMultiDetailsFragment(this);
			multiDetails.setMultiPaneDisplay(true);
			page = multiDetails;
		} else {
			page = new CatalogsListFragment(this, false);
		}
		// replace swaps out any page already in the container, and no back stack entry is added,
		// unlike a search.
		activity.getSupportFragmentManager().beginTransaction().replace(PAGE_CONTAINER, page).commit();
	}

	@Override
	protected Fragment createDetailsFragment() {
		return new CatalogsDetailsFragment(this);
	}

	@Override
	public void openSearchFeed(FragmentActivity activity, ICatalogsPageData.ICatalogsFeedData feed, String text) {
		// The cast requires the feed to be a CatalogsFeedData; any other ICatalogsFeedData throws
		// ClassCastException here.
		CatalogsController searchController = new CatalogsController(((CatalogsFeedData) feed).createSearchFeed(text));
		activity.getSupportFragmentManager().beginTransaction()
				.replace(PAGE_CONTAINER, new CatalogsListFragment(searchController, true)).addToBackStack(null).commit();
	}
}
