package com.zalnovio.app.Analytics;

/**
 * Receives the app's analytics records.
 */
public interface IAnalytics {
	void addGlobalAnalyticsRecord(AnalyticsBuilderObject record);
}
