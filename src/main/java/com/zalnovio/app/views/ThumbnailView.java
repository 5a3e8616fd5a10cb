/*
 * Builds one thumbnail per channel, an image above its title, inside a single horizontal strip
 * that the scroll view wraps. The items are kept in mItems by feed index, whatever their order on
 * screen. Each image loads when its channel hands back URLs, which may happen after setThumbnails
 * returns. A tap selects its item and reports its feed index, while selectTab marks an item and
 * notifies only when asked.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of channel thumbnails (image over title), one per feed, with one
 * of them selected.
 */
public class ThumbnailView extends HorizontalScrollView {

	/**
	 * Told the feed index of a thumbnail the user tapped.
	 */
	public interface OnThumbnailChangedListener {
		void onThumbnailChanged(int newThumbnail);
	}

	private LinearLayout mStrip;
	private OnThumbnailChangedListener mListener;
	// Indexed by feed index, whatever the order on screen.
	private List<View> mItems = new ArrayList<View>();

	public ThumbnailView(Context context) {
		super(context);
		init();
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A HorizontalScrollView takes a single child, so every thumbnail goes into this strip rather
	 * than into the view itself.
	 */
	private void init() {
		mStrip = new LinearLayout(getContext());
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnThumbnailChangedListener(OnThumbnailChangedListener l) {
		mListener = l;
	}

	public void setThumbnails(List<IPageData.IPageContent.IChannel> channels, boolean rtl) {
		mStrip.removeAllViews();
		// Both the strip and the list are emptied, so feed indexes restart at 0 for the new
		// channels.
		mItems.clear();
		int size = getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
		int padding = getResources().getDimensionPixelSize(R.dimen.tab_padding);
		for (int i = 0; i < channels.size(); i++) {
			final int index = i;
			IPageData.IPageContent.IChannel channel = channels.get(i);

			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(padding, padding, padding, padding);
			item.setBackgroundResource(R.drawable.tab_background);

			final ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.addView(image, new LinearLayout.LayoutParams(size, size));

			TextView title = new TextView(getContext());
			title.setText(channel.getTitle());
			title.setGravity(Gravity.CENTER);
			title.setTextColor(getResources().getColor(R.color.tab_text));
			item.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// Only the first URL is shown, and a null or empty array leaves the image blank. The
			// callback writes to the image view made for this item, so a late answer lands on its
			// own thumbnail.
			channel.getImage(new IPageData.IPageContent.IChannel.ImageCallback() {

				@Override
				public void success(String[] imageUrls) {
					if (imageUrls != null && imageUrls.length > 0) {
						ImageLoader.getInstance().loadImage(image, imageUrls[0]);
					}
				}
			});

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(index, false);
					if (mListener != null) {
						mListener.onThumbnailChanged(index);
					}
				}
			});
			mItems.add(item);
			// With rtl each item goes to the front, which reverses the screen order while mItems
			// stays in feed order.
			mStrip.addView(item, rtl ? 0 : mStrip.getChildCount());
		}
	}

	public void selectTab(int index, boolean notifyListener) {
		// An index outside the items leaves none selected.
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setSelected(i == index);
		}
		if (notifyListener && mListener != null) {
			mListener.onThumbnailChanged(index);
		}
	}

	/**
	 * The top padding of the parent view, kept above the strip; 0 without a parent.
	 */
	public int getUpperPadding() {
		ViewParent parent = getParent();
		// Any parent that is not a View gives 0, not only a missing one.
		return parent instanceof View ? ((View) parent).getPaddingTop() : 0;
	}
}
