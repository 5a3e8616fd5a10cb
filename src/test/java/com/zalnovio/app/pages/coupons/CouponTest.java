/*
 * Checks the Deals page for each kind of coupon. Before each launch it rewrites the served coupons
 * file so that it holds only the coupon with the given id. It covers texts and the six price
 * cells, opening hours, the HTML details, the terms and share intents, and claiming with its
 * analytics record and its state after a restart. It also covers expired coupons and the page
 * after recreate. The class runs with UTC as the default time zone.
 */
package com.zalnovio.app.pages.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnovio.app.AppTestBase;
import com.zalnovio.app.BrowserActivity;
import com.zalnovio.app.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CouponTest extends AppTestBase {
	/**
	 * The JVM default zone from before the class; restore() sets it back, since
	 * TimeZone.setDefault changes it for the whole JVM and would carry into later test classes.
	 */
	private static TimeZone zone;

	// The validity dates are written in the data at midnight UTC.
	@BeforeClass
	public static void utc() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@AfterClass
	public static void restore() {
		TimeZone.setDefault(zone);
	}

	/** Serves only the coupon with that id of the stand-in data, then opens the coupons page. */
	private View show(String id) throws Exception {
		// The source file is read again at each call, and only coupons whose id equals the
		// argument are copied. An unknown id writes an empty coupons array, and the server reads
		// the file again at every request, so the next page load sees only this coupon.
		Path file = Paths.get("stubs/data/coupons/deals.json");
		JSONArray all = new JSONObject(new String(Files.readAllBytes(file), "UTF-8")).getJSONArray("coupons");
		JSONArray one = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("id"))) {
				one.put(all.get(i));
			}
		}
		Files.write(data.toPath().resolve("coupons/deals.json"), new JSONObject().put("coupons", one).toString().getBytes("UTF-8"));
		return open();
	}

	private View open() {
		launch();
		press("Deals");
		// The title view exists only once the coupon page has been built.
		waitFor(() -> activity.findViewById(R.id.title) != null);
		return activity.findViewById(R.id.page_container);
	}

	/**
	 * Pairs each id with the text at the same index, so texts needs at least as many entries as
	 * ids. The view's resource entry name is the assert message, so a mismatch names the cell.
	 */
	private static void check(View page, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			assertEquals(page.getResources().getResourceEntryName(ids[i]), texts[i], text(page, ids[i]));
		}
	}

	/**
	 * The six price cells in reading order: left, center and right, each with its top value and
	 * then its bottom label.
	 */
	private static final int[] PRICES = { R.id.left_top, R.id.left_bottom, R.id.center_top, R.id.center_bottom, R.id.right_top, R.id.right_bottom };

	@Test
	public void amountOffCouponShowsItsDetailsTermsAndShare() throws Exception {
		View page = show("c1");
		check(page, new int[] { R.id.title, R.id.description, R.id.discount_percent, R.id.discount_sub_title, R.id.disclaimer, R.id.valid_from_text, R.id.valid_until_text, R.id.coupon_detail_page_terms_link },
				"Spring sale", "Twenty percent off any gadget", "$20", "off", "Not valid with other offers", "01/01/2026", "01/01/2031", "Terms and conditions");
		// Coupon c1 takes $20 off a price of 80: the new price is $60 and the saving is 20/80 =
		// 25%.
		check(page, PRICES, "80", "Original price", "$60", "New price", "25%", "You save");
		ViewGroup hours = (ViewGroup) page.findViewById(R.id.hours_layout);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < hours.getChildCount(); i++) {
			rows.add(text(hours.getChildAt(i), R.id.days_text) + " " + text(hours.getChildAt(i), R.id.hours_text));
		}
		String week = "09:00 - 18:00";
		assertEquals(Arrays.asList("Mon " + week, "Tue " + week, "Wed " + week, "Thu " + week, "Fri " + week, "Sat 10:00 - 14:00"), rows);
		assertNotNull(shown(page, R.id.main_hours_layout));

		// The details HTML reaches the WebView through loadDataWithBaseURL; the test reads the
		// data of the last such call.
		String html = shadowOf((WebView) page.findViewById(R.id.deal_details)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>Save on <b>any</b> gadget in store.</p><ul><li>All colours</li><li>All sizes</li></ul>"));

		page.findViewById(R.id.coupon_detail_page_terms_link).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://example.com/terms/c1", browser.getStringExtra(BrowserActivity.EXTRA_URL));

		page.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing starts a chooser that wraps the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("A deal for you", share.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("20% off gadgets") && body.contains("Zalnovio") && body.contains("https://example.com/zalnovio-app"));
	}

	@Test
	public void claimingIsShownLoggedAndKeptAfterARestart() throws Exception {
		View page = show("c1");
		String claimed = "Coupon claimed! Show this screen at the counter.";
		assertEquals("Claim coupon", text(page, R.id.coupon_claim_text_button));
		page.findViewById(R.id.coupon_claim_text_button).performClick();
		// After the click the confirmation text replaces the claim button.
		assertTrue(screen().contains(claimed));
		assertNull(shown(page, R.id.coupon_claim_text_button));
		// The claim must be logged with action=10 and the coupon id.
		assertTrue(analytics().toString(), analytics().stream().anyMatch(r -> r.contains("action=10") && r.contains("couponId=c1")));

		// Destroying the activity and opening the page again must still show the claimed state, so
		// that state outlives the activity.
		controller.pause().stop().destroy();
		page = open();
		assertTrue(screen().contains(claimed));
		assertNull(shown(page, R.id.coupon_claim_text_button));
	}

	@Test
	public void otherDiscountOffersShowTheirPrices() throws Exception {
		// Each row holds the id, the expected discount text (null where the large image layout
		// replaces the details), then the six PRICES texts. For c3, 60 of 80 is a $20 discount and
		// saves 20/80 = 25%. For c4, 84 of 99 is a 15% discount with $15 saved. For c5, 40 of 50
		// saves 10/50 = 20%.
		String[][] cases = {
				{ "c2", "25%", "80", "Original price", "$60", "New price", "$20", "You save" },
				{ "c3", "60", "80", "Original price", "$20", "Discount", "25%", "You save" },
				{ "c4", "84", "99", "Original price", "15%", "Discount", "$15", "You save" },
				{ "c5", null, "50", "Original price", "$40", "New price", "20%", "You save" } };
		for (String[] c : cases) {
			View page = show(c[0]);
			if (c[1] != null) {
				assertEquals(c[0], c[1], text(page, R.id.discount_percent));
			} else {
				assertNotNull(shown(page, R.id.icon_image_large_layout));
				assertEquals(View.GONE, page.findViewById(R.id.coupon_details_layout).getVisibility());
			}
			check(page, PRICES, Arrays.copyOfRange(c, 2, 8));
			// Each case launches anew, so the previous activity is torn down first.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void largeImageAndOfferTitleCoupons() throws Exception {
		View page = show("c6");
		assertNotNull(shown(page, R.id.icon_image_large_layout));
		assertEquals(View.GONE, page.findViewById(R.id.coupon_details_layout).getVisibility());
		controller.pause().stop().destroy();
		page = show("c7");
		assertEquals("Free coffee", text(page, R.id.discount_percent));
		assertNotNull(shown(page, R.id.discount_percent));
		assertNotNull(shown(page, R.id.expiredContainer));
		assertTrue(screen().contains("Expired"));
		// An expired coupon hides the whole claim layout, so "Claim coupon" is nowhere on screen.
		assertEquals(View.GONE, page.findViewById(R.id.coupon_claim_layout).getVisibility());
		assertTrue(!screen().contains("Claim coupon"));
	}

	@Test
	public void aRecreatedLauncherShowsTheCouponPageAgain() throws Exception {
		open();
		// recreate builds a new activity instance, so the field must be taken from the controller
		// again.
		controller.recreate();
		activity = controller.get();
		waitFor(() -> screen().contains("Claim coupon"));
		assertEquals("Deals", activity.getTitle());
	}
}
