package com.zalnovio.stubs;

import android.util.Log;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it logs every record, with all
 * its fields, under the tag "Analytics".
 */
public class LoggingAnalytics implements IAnalytics {
	public static final String TAG = "Analytics";

	@Override
	public void addGlobalAnalyticsRecord(AnalyticsBuilderObject record) {
		Log.i(TAG, record.toString());
	}
}
