package com.zalnovio.app.fragments;

/**
 * A fragment that is laid out differently when it shares the screen with others, as on a tablet.
 */
public interface IMultiPaneSupport {
	boolean isMultiPaneDisplay();

	void setMultiPaneDisplay(boolean multiPane);
}
