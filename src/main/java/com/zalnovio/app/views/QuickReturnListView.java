/*
 * Records where each touch starts, and on every move tells the listener how far and which way the
 * finger is from that start. It then lets ListView handle the event as usual, so the list still
 * scrolls.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports finger movement to a QuickReturnListener.
 */
public class QuickReturnListView extends ListView implements IQuickReturnView {

	private QuickReturnListener mListener;
	private float mDownY;

	public QuickReturnListView(Context context) {
		super(context);
	}

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickReturnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setQuickReturnListener(QuickReturnListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			if (mListener != null) {
				mListener.onScrollDown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mListener != null) {
				// A down at y 500 followed by a move to 420 reports onScroll(80, true). Moving
				// back below 500 flips the flag to false.
				mListener.onScroll(Math.abs(mDownY - y), y < mDownY);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
