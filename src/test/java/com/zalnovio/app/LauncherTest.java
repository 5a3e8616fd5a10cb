/*
 * Checks against the served data that launch shows the first page with its rows, colour and header
 * image. It also checks that each page named in the menu opens with its title and content, and
 * that a change to landscape keeps the same activity and its rows.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;

public class LauncherTest extends AppTestBase {

	@Test
	public void startShowsTheFirstPageWithItsRowsImagesAndColoursFromTheService() {
		launch();
		assertEquals("Shop", activity.getTitle());
		assertTrue(screen().toString(), screen().containsAll(Arrays.asList("Gadgets", "Small things that do a lot", "Gadget 2", "$8.05")));
		// the scheme's page colour
		View page = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.page_container)).getChildAt(0)).getChildAt(0);
		assertEquals(0xFFF4F6FA, ((ColorDrawable) page.getBackground()).getColor());
		final ImageView header = (ImageView) activity.findViewById(R.id.catalog_image);
		// The header image loads asynchronously, after the rows the launch waited for, so the test
		// waits for it separately.
		waitFor(() -> header.getDrawable() != null);
		assertEquals(48, header.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void everyPageOfTheConfigOpensFromTheMenuAndTheActivityTakesRotation() {
		launch();
		press("Library");
		waitForRows();
		assertEquals("Library", activity.getTitle());
		assertTrue(screen().contains("Book 1"));
		press("Deals");
		waitFor(() -> screen().contains("Claim coupon"));
		assertEquals("Deals", activity.getTitle());
		for (String label : Arrays.asList("Outlet", "Showroom", "Brands", "Shop")) {
			press(label);
			waitForRows();
			assertEquals(label, activity.getTitle());
		}

		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// Getting the same instance after the change means the activity handled the rotation
		// itself instead of being recreated.
		assertSame(activity, controller.get());
		assertTrue(screen().contains("Gadget 2"));
	}
}
