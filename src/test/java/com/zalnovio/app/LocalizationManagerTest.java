/*
 * Sets translations on the shared LocalizationManager and checks how keys resolve. A key alone or
 * wrapped in {$...} gives its translation, and a custom object overrides it. Parameters fill only
 * the placeholders they name, and anything that is not a known key comes back as given.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizationManagerTest {

	@Test
	public void keysPlainOrWrappedOverriddenByTheCustomTranslationWithParameters() throws Exception {
		LocalizationManager manager = LocalizationManager.getInstance();
		manager.setTranslations(new JSONObject("{\"CollectionsBuyNow\":\"Buy now\",\"Find\":\"Find {$what} in {$where}\"}"));
		JSONObject custom = new JSONObject("{\"CollectionsBuyNow\":\"Order now\"}");

		assertEquals("Buy now", manager.getTranslatedString("CollectionsBuyNow", null, null));
		assertEquals("Buy now", manager.getTranslatedString("{$CollectionsBuyNow}", null, null));
		assertEquals("Order now", manager.getTranslatedString("{$CollectionsBuyNow}", custom, null));
		// Only {$where} has a value, so {$what} stays in the result as written.
		assertEquals("Find {$what} in Books", manager.getTranslatedString("Find", custom, Collections.singletonMap("where", "Books")));
		// a text that is no key, such as a feed's title, comes back as given
		assertEquals("Gadgets", manager.getTranslatedString("Gadgets", custom, null));
		assertEquals("{$Unknown}", manager.getTranslatedString("{$Unknown}", null, null));
	}
}
