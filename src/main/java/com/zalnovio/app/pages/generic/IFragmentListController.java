package com.zalnovio.app.pages.generic;

import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

/**
 * Holds a page's feeds for its fragments, and shows the page and its details in the activity.
 * The page data may be null, for a single feed that no page holds, such as search results.
 */
public interface IFragmentListController<P extends IPageData<F>, F extends IPageData.IPageContent> {

	P getIPageData();

	F getActiveFeed();

	int getActiveFeedIndex();

	/**
	 * @return the feed that is now active
	 */
	F setActiveFeed(int feedIndex);

	/**
	 * The selected item position of each feed, BaseAdapterFragment.VALUE_NOT_SET where none is.
	 */
	int[] getFeedItemPositions();

	List<IPageData.IPageContent.IChannel> getFeedsChannels();

	/**
	 * Shows the page's first fragment in the activity.
	 */
	void showPage(FragmentActivity activity, boolean multiPane);

	/**
	 * Shows the details of the active feed's current item over the list.
	 */
	void openDetailsFragment(FragmentActivity activity);

	/**
	 * Removes a details fragment that is shown.
	 */
	void closeDetailsFragment(FragmentActivity activity);
}
