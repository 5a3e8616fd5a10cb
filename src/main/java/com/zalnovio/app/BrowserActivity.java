/*
 * Shows the URL passed in the intent in a WebView that fills the activity, and can show that URL
 * as the window title.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser: one web page, whose links open in it too.
 */
public class BrowserActivity extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_SHOW_ADDRESS = "showAddress";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(EXTRA_URL);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links followed inside the page load in this WebView rather
		// than being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// The title changes only when the caller asks for the address to be shown; otherwise the
		// activity keeps its default title.
		if (getIntent().getBooleanExtra(EXTRA_SHOW_ADDRESS, false)) {
			setTitle(url);
		}
		webView.loadUrl(url);
	}
}
