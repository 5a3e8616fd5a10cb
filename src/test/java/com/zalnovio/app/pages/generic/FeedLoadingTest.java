/*
 * Checks loading on the main activity's feed. The first page has 25 rows, selecting the last row
 * appends the next page, and refresh picks up changed data. After the server stops, a retry view
 * appears whose reload works once a server runs again on the same port. The loads and the refresh
 * are each checked in the analytics records.
 */
package com.zalnovio.app.pages.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalnovio.app.AppTestBase;
import com.zalnovio.app.R;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogsFeedItemData;
import com.zalnovio.stubs.ContentServer;

import org.junit.Test;

public class FeedLoadingTest extends AppTestBase {

	/**
	 * Counts the data rows only, without header and footer views.
	 */
	private int rows() {
		ListView list = list();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theFirst25ThenTheNextAtTheEndThenFreshItemsOnRefresh() throws Exception {
		launch();
		assertEquals(25, rows());
		assertTrue(analytics().toString(), analytics().get(analytics().size() - 1).contains("action=6 pageId=shop"));

		list().setSelection(list().getCount() - 1);
		// 30 rows: the first 25 plus the next page appended at the end.
		waitFor(() -> rows() == 30);
		assertTrue(analytics().get(analytics().size() - 1).contains("action=15"));

		edit("catalogs/gadgets.json", "Gadget 2\"", "Gadget Two\"");
		press("Refresh");
		waitFor(() -> "Gadget Two".equals(((ICatalogsFeedItemData) list().getItemAtPosition(list().getHeaderViewsCount() + 1)).getName()));
		assertTrue(analytics().toString().contains("action=14"));
	}

	@Test
	public void anUnreachableServiceShowsTheRetryViewWhoseReloadWorks() throws Exception {
		launch();
		// The port is kept so the new server listens where the app already sends its requests.
		int port = server.getPort();
		server.stop();
		((android.view.ViewGroup) activity.findViewById(R.id.tabs_container)).getChildAt(1).performClick();
		// The second tab must load a feed while the server is down, which shows the error view.
		waitFor(() -> screen().contains("Something went wrong"));
		assertTrue(screen().contains("Check your connection and try again"));

		server = ContentServer.start(port, data);
		activity.findViewById(R.id.reload_btn).performClick();
		waitFor(() -> screen().contains("Book 1"));
	}
}
