/*
 * Drives the catalog page of the main activity under Robolectric. It covers search by button or
 * Enter key and the way back, an item's details with its image swap, gallery, store, mail and web
 * links, and a whole price shown without cents. It also checks that a reused row view gets its new
 * entry's image and price, and that the details come back after the activity is rebuilt from saved
 * state.
 */
package com.zalnovio.app.pages.catalogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.util.Constants;
import com.zalnovio.app.AppTestBase;
import com.zalnovio.app.BrowserActivity;
import com.zalnovio.app.GalleryActivity;
import com.zalnovio.app.MainActivity;
import com.zalnovio.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatalogTest extends AppTestBase {

	/**
	 * Submits the text either by Enter on the field or by clicking the search button layout. It
	 * then waits until the catalog name view is hidden and the list holds more than one item,
	 * which marks the results list as shown.
	 */
	private void search(String text, boolean enter) {
		EditText field = (EditText) activity.findViewById(R.id.catalog_search_text);
		field.setText(text);
		if (enter) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		} else {
			activity.findViewById(R.id.catalog_search_btn_layout).performClick();
		}
		waitFor(() -> !activity.findViewById(R.id.catalog_name).isShown() && list() != null && list().getCount() > 1);
	}

	@Test
	public void theSearchButtonAndTheEnterKeyOpenResultsAndBackReturns() {
		launch();
		assertEquals("Search Gadgets", ((EditText) activity.findViewById(R.id.catalog_search_text)).getHint().toString());
		search("Wireless", false);
		// Only entries whose name or description contain the text match; the server lowercases
		// both sides, so case does not matter.
		assertEquals(Arrays.asList("Gadget 5", "Gadget 9", "Gadget 17", "Gadget 26"), rowNames());
		activity.onBackPressed();
		waitFor(() -> activity.findViewById(R.id.catalog_name).isShown());

		// An empty query matches every entry, and the first page returns at most 25 of them.
		search("", true);
		assertEquals(25, rowNames().size());
		activity.onBackPressed();
		waitFor(() -> screen().contains("Small things that do a lot"));
	}

	/**
	 * Collects the names of the adapter items between header and footer views; each of those items
	 * must be an ICatalogsFeedItemData or the cast throws.
	 */
	private java.util.List<String> rowNames() {
		ListView list = list();
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogsFeedItemData) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	@Test
	public void aTappedItemShowsItsDetailsImagesGalleryAndLinks() {
		launch();
		ListView list = list();
		// Position header count + 1 is the second entry, Gadget 2; the entry at header count is a
		// section (see the row test below).
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		waitFor(() -> activity.findViewById(R.id.catalog_item_details_name) != null);
		assertEquals("Gadget 2", text(activity.getWindow().getDecorView(), R.id.catalog_item_details_name));
		// The price is split across views: the "$" sign, the whole part "8" and the cents "05".
		assertTrue(screen().toString(), screen().containsAll(Arrays.asList("Current price", "Buy now", "$", "8", "05", "A fine gadget, number 2.")));

		ImageView big = (ImageView) activity.findViewById(R.id.catalog_item_details_image);
		// The large image keeps its requested URL under the AQuery URL tag, so the tag shows which
		// image is meant even if it never loads. Clicking the second thumbnail swaps blue for
		// orange.
		assertTrue(((String) big.getTag(Constants.TAG_URL)).endsWith("/images/blue.png"));
		activity.findViewById(R.id.catalog_item_details_main2_image).performClick();
		assertTrue(((String) big.getTag(Constants.TAG_URL)).endsWith("/images/orange.png"));
		big.performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// The captured intent is replayed into a real GalleryActivity to check that it opens on
		// index 1, the orange image showing, out of three.
		GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
		ViewPager pager = (ViewPager) galleryActivity.findViewById(R.id.gallery_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());

		activity.findViewById(R.id.catalog_item_details_btn_layout).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://example.com/store/gadget-2", browser.getStringExtra(BrowserActivity.EXTRA_URL));
		// The browser activity uses the URL from EXTRA_URL as its title.
		BrowserActivity browserActivity = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
		assertEquals("http://example.com/store/gadget-2", browserActivity.getTitle());
		activity.findViewById(R.id.catalog_item_details_email).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:sales@example.com", mail.getDataString());
		activity.findViewById(R.id.catalog_item_details_link).performClick();
		assertEquals("http://example.com/gadgets/2", shadowOf(activity).getNextStartedActivity().getStringExtra(BrowserActivity.EXTRA_URL));

		// Back from the details must return to the list and remove the details views.
		activity.onBackPressed();
		waitFor(() -> list() != null);
		assertFalse(screen().contains("Current price"));
	}

	@Test
	public void aWholePriceShowsNoCentsAndAnEntryWithoutLinksHidesThem() {
		launch();
		// Header count + 3 is the fourth entry, Gadget 4, whose price is a whole number and which
		// has no mail link.
		list().performItemClick(null, list().getHeaderViewsCount() + 3, 0);
		waitFor(() -> activity.findViewById(R.id.catalog_item_details_name) != null);
		assertEquals("Gadget 4", text(activity.getWindow().getDecorView(), R.id.catalog_item_details_name));
		assertEquals("5", text(activity.getWindow().getDecorView(), R.id.catalog_item_details_price_value));
		// A whole price of 5 puts "5" in the value view and leaves the cents view empty.
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.catalog_item_details_price_cents));
		assertFalse(activity.findViewById(R.id.catalog_item_details_email).isShown());
		assertFalse(activity.findViewById(R.id.catalog_item_details_main3_image_layout).isShown());
	}

	@Test
	public void aRowViewTakenAgainShowsTheImageOfItsNewEntry() throws Exception {
		// Removes the section's image from the data so that the section row shows no image layout.
		edit("catalogs/gadgets.json", "\"isItem\":false,\"image\":\"{server}/images/green.png\"", "\"isItem\":false");
		launch();
		ListView list = list();
		// the section has no image and no price; Gadget 2 is bound into the same row view
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertFalse(row.findViewById(R.id.catalog_item_image_layout).getVisibility() == View.VISIBLE);
		// The section's row is passed back as convertView, so Gadget 2 must turn its image layout
		// and price visible again.
		row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.catalog_item_image_layout).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.catalog_item_price).getVisibility());
	}

	@Test
	public void aLauncherRestoredWithDetailsOpenShowsItsPageAgain() {
		launch();
		list().performItemClick(null, list().getHeaderViewsCount() + 1, 0);
		waitFor(() -> activity.findViewById(R.id.catalog_item_details_name) != null);
		Bundle state = new Bundle();
		// The state is saved before teardown, and a fresh activity is set up from that Bundle.
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup(state);
		activity = controller.get();
		waitForRows();
		// Both the catalog text and the open item's name must be on screen again.
		assertTrue(screen().containsAll(Arrays.asList("Small things that do a lot", "Gadget 2")));
	}
}
