/*
 * Keeps the feeds that a page's fragments work on, and swaps the details fragment in and out of
 * the page container. With page data, the active feed and its index come from the page's current
 * content. Without page data, the single feed is always active at index 0, and setActiveFeed
 * changes nothing. The fragments share one item position per feed through getFeedItemPositions,
 * and closeDetailsFragment finds what openDetailsFragment added by the shared DETAILS tag.
 */
package com.zalnovio.app.pages.generic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.data.IPageData;

import java.util.Arrays;
import java.util.List;

/**
 * Holds a page's feeds, or a single feed that no page holds, and shows its fragments in the
 * activity's page container.
 */
public abstract class FragmentListController<P extends IPageData<F>, F extends IPageData.IPageFeedData> implements
		IFragmentListController<P, F> {
	protected static final int PAGE_CONTAINER = R.id.page_container;
	private static final String DETAILS = "details";

	private final P mPageData;
	private final F mSingleFeed;
	private final int[] mFeedItemPositions;

	protected FragmentListController(P pageData, F singleFeed) {
		mPageData = pageData;
		mSingleFeed = singleFeed;
		// There is one slot per page content, and never fewer than one: a page of 3 contents gets
		// 3 slots, while a page of 0 contents or a lone feed gets 1.
		mFeedItemPositions = new int[pageData != null ? Math.max(1, pageData.getNumberOfContents()) : 1];
		Arrays.fill(mFeedItemPositions, BaseAdapterFragment.VALUE_NOT_SET);
	}

	/**
	 * The fragment that shows the details of the active feed's current item.
	 */
	protected abstract Fragment createDetailsFragment();

	@Override
	public P getIPageData() {
		return mPageData;
	}

	@Override
	public F getActiveFeed() {
		return mPageData != null ? mPageData.getCurrentContent() : mSingleFeed;
	}

	@Override
	public int getActiveFeedIndex() {
		return mPageData != null ? mPageData.getCurrentContentIndex() : 0;
	}

	@Override
	public F setActiveFeed(int feedIndex) {
		if (mPageData != null) {
			mPageData.setCurrentContentIndex(feedIndex);
		}
		return getActiveFeed();
	}

	@Override
	public int[] getFeedItemPositions() {
		return mFeedItemPositions;
	}

	@Override
	public List<IPageData.IPageContent.IChannel> getFeedsChannels() {
		return mPageData != null ? mPageData.getContentsTitle() : null;
	}

	@Override
	public void openDetailsFragment(FragmentActivity activity) {
		// The fragment tag and the back stack entry share one name, so closeDetailsFragment can
		// both find the fragment and pop its entry.
		activity.getSupportFragmentManager().beginTransaction().replace(PAGE_CONTAINER, createDetailsFragment(), DETAILS)
				.addToBackStack(DETAILS).commit();
	}

	@Override
	public void closeDetailsFragment(FragmentActivity activity) {
		if (activity != null) {
			FragmentManager manager = activity.getSupportFragmentManager();
			// Popping inclusive removes the details entry together with every entry added above
			// it.
			if (manager.findFragmentByTag(DETAILS) != null) {
				manager.popBackStack(DETAILS, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}
}
