package com.zalnovio.app.pages.coupons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the coupon pages.
 */
public class CouponsListFragment {

	/**
	 * The date of UNIX time in seconds, in the given SimpleDateFormat pattern.
	 */
	public static String dateStringFromUNIXWithFormat(String format, long seconds) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(seconds * 1000L));
	}
}
