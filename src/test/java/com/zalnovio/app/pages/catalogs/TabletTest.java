/*
 * Runs the catalog page on a landscape tablet configuration, where the list and the item details
 * are shown side by side. The first item's details appear without a tap, and each row click
 * replaces the details in place. Thumbnails left over from an item with more images are hidden,
 * and a row reached only after the next page is appended shows its own details.
 */
package com.zalnovio.app.pages.catalogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zalnovio.app.AppTestBase;
import com.zalnovio.app.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class TabletTest extends AppTestBase {

	/**
	 * Text of the view with that id anywhere in the window, since the details pane sits beside the
	 * list.
	 */
	private String details(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void listAndDetailsStandSideBySideAndTheFirstItemOpensByItself() {
		launch();
		ListView list = list();
		View details = activity.findViewById(R.id.catalog_item_details_name);
		assertTrue(details.isShown());
		// section entries are no rows here: the first row and the first details are Gadget 2
		assertEquals("Gadget 2", details(R.id.catalog_item_details_name));
		assertEquals("A travel gadget", details(R.id.catalog_item_details_description));
		assertEquals("8", details(R.id.catalog_item_details_price_value));
		assertEquals("05", details(R.id.catalog_item_details_price_cents));

		// Gadget 3's price 19.99 splits into value "19" and cents "99".
		list.performItemClick(null, 1, 0);
		assertEquals("Gadget 3", details(R.id.catalog_item_details_name));
		assertEquals("19", details(R.id.catalog_item_details_price_value));
		assertEquals("99", details(R.id.catalog_item_details_price_cents));

		// Gadget 4 has two images after Gadget 2's three, and shows no third thumbnail
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		assertEquals("Gadget 4", details(R.id.catalog_item_details_name));
		assertTrue(activity.findViewById(R.id.catalog_item_details_main2_image).isShown());
		assertFalse(activity.findViewById(R.id.catalog_item_details_main3_image).isShown());
	}

	@Test
	public void aRowOfTheNextPageShowsItsOwnDetails() {
		launch();
		final ListView list = list();
		// Selecting the last row makes the next page load. The wait holds until the adapter,
		// footers excluded, counts 27 rows, which the first page alone does not reach.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 27);
		list.performItemClick(null, 23, 0);
		assertEquals("Gadget 27", details(R.id.catalog_item_details_name));
	}
}
