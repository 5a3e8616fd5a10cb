package com.zalnovio.app.utils;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.zalnovio.app.Utils;

/**
 * Shows images in image views; AQuery loads and caches them, in memory and in files.
 */
public class ImageLoader {
	private static final ImageLoader sInstance = new ImageLoader();

	public static ImageLoader getInstance() {
		return sInstance;
	}

	/**
	 * A blank URL clears the view.
	 */
	public void loadImage(ImageView imageView, String url) {
		if (Utils.Strings.isBlankString(url)) {
			imageView.setImageDrawable(null);
		} else {
			new AQuery(imageView).image(url, new ImageOptions());
		}
	}

	/**
	 * Shows an image of the app's resources, fading it in when fadeIn is set.
	 */
	public void loadImage(ImageView imageView, int resourceId, boolean fadeIn) {
		new AQuery(imageView).image(resourceId);
		if (fadeIn) {
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}
}
