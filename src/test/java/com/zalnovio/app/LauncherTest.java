package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;

public class LauncherTest extends AppTestBase {

	@Test
	public void startShowsTheFirstPageWithItsRowsFromTheService() {
		launch();
		assertEquals("Shop", activity.getTitle());
		assertTrue(screen().toString(), screen().containsAll(java.util.Arrays.asList("Gadgets", "Small things that do a lot", "Gadget 2", "$12.50")));
		// the scheme's page colour
		View page = ((android.view.ViewGroup) activity.findViewById(R.id.page_container)).getChildAt(0);
		assertEquals(0xFFF4F6FA, ((ColorDrawable) ((android.view.ViewGroup) page).getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void everyPageOfTheConfigOpensFromTheMenu() {
		launch();
		press("Library");
		waitForRows();
		assertEquals("Library", activity.getTitle());
		assertTrue(screen().contains("Book 1"));
		press("Deals");
		waitFor(() -> screen().contains("Claim coupon"));
		assertEquals("Deals", activity.getTitle());
	}
}
