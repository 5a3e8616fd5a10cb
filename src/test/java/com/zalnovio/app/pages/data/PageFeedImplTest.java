/*
 * Tests the catalog feed's request and state rules without a network: the test binds itself in the
 * Injector as the IServices the feed calls. Each executeService call records a line describing the
 * request and answers with the next queued JSON text, or fails when that queued entry is null. The
 * fake answers before returning, so each test reads the callback's stored items and more-flag
 * right after calling the feed.
 */
package com.zalnovio.app.pages.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.pages.catalogs.data.CatalogsFeedData;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogHeader;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogsFeedItemData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paging, caching and error rules of a feed, with the service answering what each test gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFeedImplTest implements IServices {
	/**
	 * Answers in call order. If the feed asks more often than a test queued, removeFirst throws
	 * and the test fails.
	 */
	private final LinkedList<String> mAnswers = new LinkedList<String>();
	private final List<String> mRequests = new ArrayList<String>();
	private CatalogsFeedData mFeed;
	private List<ICatalogsFeedItemData> mItems;
	private boolean mWillHaveMore;

	@Override
	public void executeService(String serviceKey, JSONObject params, CallBack<JSONObject> callback,
			Map<String, String> headers, ExecType execType, String overrideUrl) {
		// Request lines take the form "key params execType overrideUrl", which the first test
		// compares verbatim.
		mRequests.add(serviceKey + " " + params + " " + execType + " " + overrideUrl);
		String answer = mAnswers.removeFirst();
		if (answer == null) {
			callback.fail("down");
		} else {
			try {
				callback.success(new JSONObject(answer));
			} catch (Exception e) {
				// Invalid JSON in a queued answer is an error in the test itself, so it is
				// rethrown rather than passed to fail.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Overwritten on each result; the tests expect null items after a failed or unparsed refresh.
	 */
	private final IPageData.IPageFeedData.IPageFeedCallback<ICatalogHeader, ICatalogsFeedItemData> mCallback = new IPageData.IPageFeedData.IPageFeedCallback<ICatalogHeader, ICatalogsFeedItemData>() {
		public void getFeedItemsResult(ICatalogHeader header, List<ICatalogsFeedItemData> items, boolean willHaveMore) {
			mItems = items;
			mWillHaveMore = willHaveMore;
		}
	};

	/**
	 * Builds an answer shaped like the server's, with the paging JSON spliced in after the
	 * entries. For example, page("", "a") gives
	 * {"data":{"header":{"name":"H"},"entries":[{"name":"a"}]},"dataSource":"catalog"}.
	 */
	private static String page(String paging, String... names) {
		StringBuilder entries = new StringBuilder();
		for (String name : names) {
			entries.append(entries.length() == 0 ? "" : ",").append("{\"name\":\"").append(name).append("\"}");
		}
		return "{\"data\":{\"header\":{\"name\":\"H\"},\"entries\":[" + entries + "]" + paging + "},\"dataSource\":\"catalog\"}";
	}

	@Before
	public void setUp() throws Exception {
		// The feed looks up its service through the Injector, so this binding must precede
		// creating the feed.
		Injector.getInstance().bind(IServices.class, this);
		mFeed = new CatalogsFeedData(new JSONObject("{\"id\":\"gadgets\",\"title\":\"Gadgets\"}"));
	}

	@Test
	public void pagesFollowTheNextUrlUntilPagingEnds() {
		mAnswers.add(page(",\"paging\":{\"next\":\"http://s/next\"}", "a", "b"));
		mFeed.getFeedInitialItems(mCallback);
		// The first load asks for 25 from skip 0 by hit-and-run, with no override URL.
		assertEquals("catalog {\"take\":25,\"skip\":0,\"id\":\"gadgets\"} HIT_AND_RUN_SILENT null", mRequests.get(0));
		assertEquals("H", mFeed.getHeader().getName());
		assertTrue(mWillHaveMore);

		// This page names its follow-up under "nextUrl" instead of "next"; the third request shows
		// it is followed too.
		mAnswers.add(page(",\"paging\":{\"nextUrl\":\"http://s/later\"}", "c"));
		mFeed.getFeedNextItems(mCallback);
		// Skip is 2 because two entries are held. The previous page's next URL becomes the
		// override, and the request is forced to the network.
		assertEquals("catalog {\"take\":25,\"skip\":2,\"id\":\"gadgets\"} FORCE_NETWORK http://s/next", mRequests.get(1));
		assertEquals(3, mFeed.getFeedItemsCount());
		assertTrue(mWillHaveMore);

		// An answer without paging ends the feed: willHaveMore turns false and loading returns to
		// Idle.
		mAnswers.add(page("", "d"));
		mFeed.getFeedNextItems(mCallback);
		assertTrue(mRequests.get(2).endsWith("http://s/later"));
		assertEquals("d", mFeed.getFeedItem(3).getName());
		assertFalse(mWillHaveMore);
		assertEquals(IPageData.IPageFeedData.LoadingState.Idle, mFeed.getLoadingState());
	}

	@Test
	public void heldItemsAnswerAtOnceRefreshReplacesThemAndFailuresKeepThem() {
		mAnswers.add(page("", "a", "b"));
		mFeed.getFeedInitialItems(mCallback);
		// The second initial call is answered from the held items, so no second request is
		// recorded.
		mFeed.getFeedInitialItems(mCallback);
		assertEquals(1, mRequests.size());
		assertEquals(2, mItems.size());

		mAnswers.add(page("", "c"));
		mFeed.refreshFeedItems(mCallback);
		assertTrue(mRequests.get(1).contains("FORCE_NETWORK"));
		assertEquals(1, mFeed.getFeedItemsCount());
		assertEquals("c", mFeed.getCurrentFeedItem().getName());

		mAnswers.add(null);
		// A failed refresh keeps the one item held from the last successful refresh.
		mFeed.refreshFeedItems(mCallback);
		assertNull(mItems);
		assertEquals(1, mFeed.getFeedItemsCount());

		// a wrapper with more than "data" and "dataSource" is not unwrapped, so nothing is parsed
		mAnswers.add(page("", "d").replace("\"dataSource\"", "\"extra\":1,\"dataSource\""));
		mFeed.refreshFeedItems(mCallback);
		assertNull(mItems);
		assertEquals("c", mFeed.getFeedItem(0).getName());
		assertEquals(IPageData.IPageFeedData.LoadingState.Idle, mFeed.getLoadingState());
	}

	@Test
	public void theCurrentItemIsTheFirstUntilAnotherInRangeIsChosen() {
		// Before anything is loaded, the current index is INVALID_INDEX.
		assertEquals(IPageData.INVALID_INDEX, mFeed.getCurrentItemIndex());
		mAnswers.add(page("", "a", "b"));
		mFeed.getFeedInitialItems(mCallback);
		assertEquals(0, mFeed.getCurrentItemIndex());
		mFeed.setCurrentItemIndex(1);
		// Index 5 is out of range for two items, so it is ignored and the index stays 1.
		mFeed.setCurrentItemIndex(5);
		assertEquals("b", mFeed.getCurrentFeedItem().getName());
	}
}
