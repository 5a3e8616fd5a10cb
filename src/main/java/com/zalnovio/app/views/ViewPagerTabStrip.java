/*
 * Ties itself to a ViewPager. setViewPager builds one clickable title per adapter page inside a
 * single strip, then installs a page-change listener on the pager. That listener selects the
 * matching title, forwards each event to the listener set here, and the current page is selected
 * at once. dispatchDraw paints an underline across the strip, thin dividers between titles and an
 * indicator bar under the selected title, in the colours the setters give.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.R;

/**
 * A scrolling row of page titles for a ViewPager, marking the current page with an indicator bar
 * and passing the pager's page changes on to a listener.
 */
public class ViewPagerTabStrip extends HorizontalScrollView {

	private LinearLayout mStrip;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * A value of -1 means no title is selected; dispatchDraw then finds no child there and skips
	 * the indicator.
	 */
	private int mSelected = -1;

	private int mDividerColor;
	private int mIndicatorColor;
	private int mTabBackgroundColor;
	private int mUnderlineColor;
	private int mUnderlineHeight;
	private final Paint mPaint = new Paint();

	public ViewPagerTabStrip(Context context) {
		super(context);
		init();
	}

	public ViewPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mStrip = new LinearLayout(getContext());
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		if (mPager != null) {
			// Detaches from the old pager so its page changes stop selecting titles here.
			mPager.setOnPageChangeListener(null);
		}
		mPager = pager;
		mStrip.removeAllViews();
		mSelected = -1;
		if (pager == null) {
			invalidate();
			return;
		}
		int padding = getResources().getDimensionPixelSize(R.dimen.tab_padding);
		// The pager needs an adapter by now. Its count and titles are read only once, so adapter
		// changes need another setViewPager call.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView title = new TextView(getContext());
			title.setText(pager.getAdapter().getPageTitle(i));
			title.setGravity(Gravity.CENTER);
			title.setPadding(padding, padding, padding, padding);
			title.setTextColor(getResources().getColor(R.color.tab_text));
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			mStrip.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Marks the page the pager already shows, since the listener above only hears later
		// changes.
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setTabBackgroundColor(int color) {
		mTabBackgroundColor = color;
		// Goes through select so the selected title is repainted in the new colour at once.
		select(mSelected);
	}

	public void setUnderlineColor(int color) {
		mUnderlineColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		mUnderlineHeight = px;
		invalidate();
	}

	private void select(int position) {
		mSelected = position;
		for (int i = 0; i < mStrip.getChildCount(); i++) {
			View title = mStrip.getChildAt(i);
			title.setSelected(i == position);
			title.setBackgroundColor(i == position ? mTabBackgroundColor : Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight();
		int left = mStrip.getLeft();
		// Spans the wider of the view and the strip, so the underline runs under every title even
		// where they scroll past the view.
		int width = Math.max(getWidth(), mStrip.getWidth());

		mPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, width, height, mPaint);

		// Dividers leave a quarter of the height free at each end: a height of 48 gives dividers
		// from 12 to 36.
		int inset = height / 4;
		mPaint.setColor(mDividerColor);
		// Starting at 1 draws a line at the left edge of every title but the first, so lines fall
		// only between titles. The strip's own left is added to place each line in this view's
		// coordinates.
		for (int i = 1; i < mStrip.getChildCount(); i++) {
			int x = left + mStrip.getChildAt(i).getLeft();
			canvas.drawRect(x, inset, x + 1, height - inset, mPaint);
		}

		// getChildAt gives null for -1 or any position past the titles, and then no indicator is
		// drawn.
		View selected = mStrip.getChildAt(mSelected);
		if (selected != null) {
			int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
			mPaint.setColor(mIndicatorColor);
			canvas.drawRect(left + selected.getLeft(), height - indicatorHeight, left + selected.getRight(), height, mPaint);
		}
	}
}
