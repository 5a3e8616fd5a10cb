/*
 * Pages through image URLs passed in the intent, one screen each, with optional parallel arrays of
 * titles and descriptions. The adapter inflates a page per position on demand, hands its image to
 * the shared image loader, and removes the page when the pager drops it.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.utils.ImageLoader;

/**
 * Shows images one at a time with their titles and descriptions; a swipe goes to the next.
 */
public class GalleryActivity extends Activity {
	public static final String EXTRA_IMAGES = "images";
	public static final String EXTRA_TITLES = "titles";
	public static final String EXTRA_DESCRIPTIONS = "descriptions";
	public static final String EXTRA_START_INDEX = "startIndex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] images = getIntent().getStringArrayExtra(EXTRA_IMAGES);
		final String[] titles = getIntent().getStringArrayExtra(EXTRA_TITLES);
		final String[] descriptions = getIntent().getStringArrayExtra(EXTRA_DESCRIPTIONS);

		ViewPager pager = new ViewPager(this);
		// The pager is built in code rather than inflated, so it is given an id from resources;
		// ViewPager uses that id when it saves and restores its state.
		pager.setId(R.id.gallery_pager);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// With no images array the gallery has no pages.
				return images == null ? 0 : images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is also the key returned to the pager, which is why
				// isViewFromObject compares by identity and destroyItem can cast the key back to a
				// View.
				View page = getLayoutInflater().inflate(R.layout.gallery_item, container, false);
				// Titles and descriptions are read at the same position as the image, so when
				// present they need at least as many entries as images.
				ImageLoader.getInstance().loadImage((ImageView) page.findViewById(R.id.gallery_image), images[position]);
				((TextView) page.findViewById(R.id.gallery_title)).setText(titles != null ? titles[position] : null);
				((TextView) page.findViewById(R.id.gallery_description))
						.setText(descriptions != null ? descriptions[position] : null);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts on the requested image, or the first when no index is given.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_START_INDEX, 0));
	}
}
