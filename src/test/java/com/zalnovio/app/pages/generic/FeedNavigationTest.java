/*
 * Drives each feed navigation mode: the tabs, the action bar list, a pager with a title strip, a
 * thumbnail strip that slides with the list, and right-to-left mirroring turned on in the config.
 * Each switch is made through the UI. The tests then check that the new feed's entries replace the
 * old ones and that the selected child follows. For the tabs, they also check that the change is
 * logged.
 */
package com.zalnovio.app.pages.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnovio.app.AppTestBase;
import com.zalnovio.app.R;

import java.util.Arrays;

import org.junit.Test;

/** Each navigation mode switches feeds, driven through the app from its launcher. */
public class FeedNavigationTest extends AppTestBase {

	private ViewGroup view(int id) {
		return (ViewGroup) shown(activity.getWindow().getDecorView(), id);
	}

	/** Taps the child of the strip that shows that text. */
	private static void tap(ViewGroup strip, String text) {
		// Matches any text inside the child. The main looper is idled so work posted by the click
		// runs before the caller asserts. A missing text fails the test with the strip's texts.
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (texts(strip.getChildAt(i)).contains(text)) {
				strip.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(strip));
	}

	private void waitForText(final String text) {
		waitFor(() -> screen().contains(text));
	}

	@Test
	public void tabsSwitchFeedsWithTheirOwnTranslationsAndReportTheChange() {
		launch();
		ViewGroup tabs = view(R.id.tabs_container);
		assertEquals(Arrays.asList("Gadgets", "Books", "Coming soon"), texts(tabs));
		assertTrue(tabs.getChildAt(0).isSelected());

		tap(tabs, "Books");
		waitForText("Book 1");
		assertFalse(screen().contains("Gadget 2"));
		assertTrue(tabs.getChildAt(1).isSelected());
		EditText search = (EditText) list().findViewById(R.id.catalog_search_text);
		// The search hint names the selected tab's feed.
		assertEquals("Find a book in Books", String.valueOf(search.getHint()));
		boolean reported = false;
		// Searches all records, not only the last, since other records may follow the tab report.
		// The trailing space after each value keeps "tabIndex=1" from matching "tabIndex=10".
		for (String record : analytics()) {
			reported |= record.contains("action=6 ") && record.contains("tabIndex=1 ") && record.contains("tabId=books ")
					&& record.contains("loadingTime=null ");
		}
		assertTrue(analytics().toString(), reported);

		tap(tabs, "Coming soon");
		waitForText("No results found");
		assertFalse(screen().contains("Book 1"));
	}

	@Test
	public void spinnerIsTheActionBarListNavigation() {
		launch();
		press("Outlet");
		waitForRows();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
		assertTrue(screen().contains("Gadget 2"));

		// Calls the activity's list-navigation handler directly with the second item, as the
		// action bar would on a selection.
		activity.onNavigationItemSelected(1, 1);
		waitForText("Book 1");
		assertFalse(screen().contains("Gadget 2"));
	}

	/** The list of the pager's current page */
	private static ListView page(ViewPager pager) {
		// Each page view is tagged "PAGE" plus its index, so this finds the list of the page now
		// shown.
		return (ListView) pager.findViewWithTag("PAGE" + pager.getCurrentItem()).findViewById(R.id.adapter_view);
	}

	@Test
	public void pagerStripShowsTheTitlesAndFollowsThePageChange() {
		launch();
		press("Showroom");
		waitForRows();
		// The title strip is the first child of the tabs container in this mode.
		ViewGroup strip = (ViewGroup) view(R.id.tabs_container).getChildAt(0);
		assertEquals(Arrays.asList("Gadgets", "Books"), texts(strip));
		final ViewPager pager = (ViewPager) view(R.id.pager);
		assertTrue(texts(page(pager)).contains("Gadget 2"));

		tap(strip, "Books");
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> texts(page(pager)).contains("Book 1"));
		assertFalse(texts(page(pager)).contains("Gadget 2"));
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());
	}

	private static void touch(View list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer event at x 100; it is recycled after dispatch, as obtained events must be.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void thumbnailsSwitchFeedsAndSlideAwayWithTheList() {
		launch();
		press("Brands");
		waitForRows();
		ViewGroup strip = (ViewGroup) view(R.id.thumbnail_container).getChildAt(0);
		assertEquals(Arrays.asList("Gadget brands", "Book brands"), texts(strip));

		tap(strip, "Book brands");
		waitForText("Book 1");
		assertFalse(screen().contains("Gadget 2"));
		assertTrue(strip.getChildAt(1).isSelected());

		View wrapper = view(R.id.thumbnail_wrapper_container);
		// The wrapper must be taller than 50 px so that the 50 px slide below is not cut short.
		assertTrue(wrapper.getHeight() > 50);
		ListView list = list();
		touch(list, MotionEvent.ACTION_DOWN, 400);
		touch(list, MotionEvent.ACTION_MOVE, 350);
		// Dragging from 400 to 350 moves the list up 50, and the wrapper follows to -50.
		assertEquals(-50f, wrapper.getTranslationY(), 0.01f);
		touch(list, MotionEvent.ACTION_UP, 350);
		touch(list, MotionEvent.ACTION_DOWN, 350);
		touch(list, MotionEvent.ACTION_MOVE, 380);
		// A new gesture from 350 to 380 moves down 30, so the wrapper goes from -50 to -20.
		assertEquals(-20f, wrapper.getTranslationY(), 0.01f);
	}

	@Test
	public void rightToLeftMirrorsTabsAndPagerTitles() throws Exception {
		// Turns on right-to-left in the config before launch.
		edit("config.json", "\"rtl\": false", "\"rtl\": true");
		launch();
		ViewGroup tabs = view(R.id.tabs_container);
		// The tab order is reversed, so "Coming soon" is child 0 and is selected after the tap.
		assertEquals(Arrays.asList("Coming soon", "Books", "Gadgets"), texts(tabs));
		tap(tabs, "Coming soon");
		assertTrue(tabs.getChildAt(0).isSelected());
		waitForText("No results found");

		press("Showroom");
		waitForRows();
		ViewGroup strip = (ViewGroup) view(R.id.tabs_container).getChildAt(0);
		assertEquals(Arrays.asList("Books", "Gadgets"), texts(strip));
		final ViewPager pager = (ViewPager) view(R.id.pager);
		// Mirrored, the pager opens on index 1, which holds Gadgets, the rightmost title.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());
		assertTrue(texts(page(pager)).contains("Gadget 2"));
	}
}
