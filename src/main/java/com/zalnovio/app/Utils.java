package com.zalnovio.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.androidquery.AQuery;
import com.zalnovio.app.data.SocialInfo;

import org.json.JSONObject;

/**
 * Helpers shared by the pages: strings, logging, UI and navigation.
 */
public class Utils {

	public static class Strings {
		/**
		 * True for null, empty or only white space.
		 */
		public static boolean isBlankString(String value) {
			return value == null || value.trim().length() == 0;
		}

		/**
		 * The text of an HTML fragment, without its tags and with its entities decoded.
		 */
		public static String stripHTMLTags(String html) {
			if (isBlankString(html)) {
				return "";
			}
			return Html.fromHtml(html).toString().trim();
		}
	}

	public static class Log {
		public static void v(String tag, String message) {
			android.util.Log.v(tag, message);
		}

		public static void i(String tag, String message) {
			android.util.Log.i(tag, message);
		}

		public static void w(String tag, String message, Throwable error) {
			android.util.Log.w(tag, message, error);
		}

		public static void e(String tag, String message, Throwable error) {
			android.util.Log.e(tag, message, error);
		}
	}

	public static class UI {
		/**
		 * A whole HTML page around the given body, right-to-left when rtl.
		 *
		 * @param textColor CSS colour of the text, or null for the default
		 * @param linkColor CSS colour of the links, or null for the default
		 */
		public static String wrapHTMLWithStyle(Resources resources, String html, boolean rtl, String textColor,
				String linkColor) {
			StringBuilder page = new StringBuilder("<html dir=\"").append(rtl ? "rtl" : "ltr")
					.append("\"><head><meta charset=\"utf-8\"><style>body{margin:0;padding:0;text-align:")
					.append(rtl ? "right" : "left").append(';');
			if (textColor != null) {
				page.append("color:").append(textColor).append(';');
			}
			page.append('}');
			if (linkColor != null) {
				page.append("a{color:").append(linkColor).append(";}");
			}
			return page.append("</style></head><body>").append(html).append("</body></html>").toString();
		}

		/**
		 * Shows the page's share button; a tap offers the share title, link and e-mail body to
		 * Android's share chooser.
		 */
		public static void addShareButton(final SocialInfo socialInfo, AQuery aQuery, final Activity activity,
				JSONObject customTranslation) {
			aQuery.id(R.id.share_button).visible()
					.text(LocalizationManager.getInstance().getTranslatedString("ShareButtonTitle", customTranslation, null))
					.clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_SUBJECT, socialInfo.getTitle());
							String body = socialInfo.getEmailBody() == null ? "" : socialInfo.getEmailBody();
							if (socialInfo.getUrl() != null) {
								body = body + "\n" + socialInfo.getUrl();
							}
							share.putExtra(Intent.EXTRA_TEXT, body.trim());
							activity.startActivity(Intent.createChooser(share, socialInfo.getTitle()));
						}
					});
		}
	}

	public static class Navigation {
		/**
		 * Opens a web link in the in-app browser; a mailto: link goes to the mail app.
		 *
		 * @param showAddress whether the browser shows the address as its title
		 */
		public static void openInternalBrowser(Context context, String url, boolean showAddress) {
			if (url != null && url.startsWith("mailto:")) {
				try {
					context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.w("Navigation", "No mail app for " + url, e);
				}
			} else {
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra(BrowserActivity.EXTRA_URL, url);
				intent.putExtra(BrowserActivity.EXTRA_SHOW_ADDRESS, showAddress);
				context.startActivity(intent);
			}
		}

		/**
		 * Opens the gallery on the image at startIndex. Thumbnails, links, title and custom
		 * translation are not shown by this gallery and may be null.
		 */
		public static void showGallery(Activity activity, int startIndex, String[] imageUrls, String[] thumbnails,
				String[] titles, String[] descriptions, String[] links, String title, JSONObject customTranslation) {
			Intent intent = new Intent(activity, GalleryActivity.class);
			intent.putExtra(GalleryActivity.EXTRA_IMAGES, imageUrls);
			intent.putExtra(GalleryActivity.EXTRA_TITLES, titles);
			intent.putExtra(GalleryActivity.EXTRA_DESCRIPTIONS, descriptions);
			intent.putExtra(GalleryActivity.EXTRA_START_INDEX, startIndex);
			activity.startActivity(intent);
		}
	}
}
