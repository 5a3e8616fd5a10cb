/*
 * Stores the position given to setSelection and hands it back from getFirstVisiblePosition. It
 * places no children in onLayout, and saving and restoring state go straight to ViewGroup.
 */
package com.zalnovio.app.views.TwoWayGridView;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A placeholder grid that scrolls either way; it only keeps a selected position and its saved
 * state.
 */
public class TwoWayGridView extends ViewGroup {

	/**
	 * Stays 0 until setSelection is called; any int is kept as given.
	 */
	private int mSelectedPosition;

	public TwoWayGridView(Context context) {
		super(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	public int getFirstVisiblePosition() {
		return mSelectedPosition;
	}

	public void setSelection(int position) {
		mSelectedPosition = position;
	}
}
