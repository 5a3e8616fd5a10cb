/*
 * Builds one equally wide text tab per title and keeps them in mTabs by feed index, so
 * right-to-left order on screen never changes which index a tap reports. A tap selects its tab and
 * reports its index to the listener. selectTab lets a caller mark a tab and choose whether to
 * notify.
 */
package com.zalnovio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of equally wide text tabs, one per feed, with one of them selected.
 */
public class TabsView extends LinearLayout {

	/**
	 * Told the feed index of a tab the user tapped.
	 */
	public interface OnTabChangedListener {
		void onTabChanged(int newTab);
	}

	private OnTabChangedListener mListener;
	// Indexed by feed index, whatever the order on screen.
	private List<TextView> mTabs = new ArrayList<TextView>();

	public TabsView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		mListener = listener;
	}

	public void setTabs(List<String> titles, boolean rtl) {
		// Clears the old tabs both from the layout and from the list, so indexes start again at 0.
		removeAllViews();
		mTabs.clear();
		int padding = getResources().getDimensionPixelSize(R.dimen.tab_padding);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setBackgroundResource(R.drawable.tab_background);
			tab.setTextColor(getResources().getColor(R.color.tab_text));
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(index, false);
					if (mListener != null) {
						mListener.onTabChanged(index);
					}
				}
			});
			mTabs.add(tab);
			// A width of 0 with weight 1 shares the row equally. With rtl each new tab goes in
			// front, so three titles show as third, second, first.
			addView(tab, rtl ? 0 : getChildCount(), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void selectTab(int index, boolean notifyListener) {
		// An index outside the tabs leaves none selected.
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == index);
		}
		if (notifyListener && mListener != null) {
			mListener.onTabChanged(index);
		}
	}
}
