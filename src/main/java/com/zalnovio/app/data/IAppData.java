package com.zalnovio.app.data;

/**
 * Application wide settings from the app config.
 */
public interface IAppData {
	boolean isRtl();

	String getApplicationLink();
}
