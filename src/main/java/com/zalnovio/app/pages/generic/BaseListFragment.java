package com.zalnovio.app.pages.generic;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import com.zalnovio.app.R;
import com.zalnovio.app.pages.data.IPageData;

/**
 * A page of feeds shown as lists; a tapped row opens its item's details.
 */
public abstract class BaseListFragment<F extends IPageData.IPageFeedData, I> extends BaseAdapterFragment<F, I> {

	public BaseListFragment(IFragmentListController<? extends IPageData<F>, F> controller) {
		super(controller);
	}

	/**
	 * A list looks the same in every configuration.
	 */
	@Override
	public void setConfiguration(Configuration configuration) {
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.page_list_layout;
	}

	@Override
	protected int getStubId() {
		return R.layout.list_stub;
	}

	/**
	 * Selects the item in the feed and opens its details.
	 */
	@Override
	public void onItemClicked(int feedIndex, AdapterView<?> adapterView, View view, int position, long itemId) {
		if (mSelectedItemPosition != null) {
			mSelectedItemPosition[feedIndex] = position;
		}
		mController.getActiveFeed().setCurrentItemIndex(position);
		mController.openDetailsFragment(getActivity());
	}
}
