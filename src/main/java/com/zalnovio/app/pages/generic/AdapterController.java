package com.zalnovio.app.pages.generic;

import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills an adapter view with a feed's items and keeps it in step with the feed: the first load,
 * the next page when the list reaches its end, and refreshes. Rows, the header and the empty views
 * come from the data source.
 */
public class AdapterController<F extends IPageData.IPageFeedData, I> {

	/** Loading actions reported to the LoadingActionListener */
	public static final int LOADING_ACTION_INITIAL = 0;
	public static final int LOADING_ACTION_NEXT = 1;
	public static final int LOADING_ACTION_REFRESH = 2;

	/** Children of the empty flipper */
	private static final int EMPTY_LOADING = 0;
	private static final int EMPTY_NO_ITEMS = 1;
	private static final int EMPTY_RETRY = 2;

	public interface LoadingActionListener {
		void loadingFinished(int loadingAction, long loadingTime);
	}

	public interface AdapterDataSource<F, I> {

		public interface OnDataCompletionHandler<I> {
			/**
			 * Puts a loaded batch of items into the adapter, after clearing it when asked.
			 */
			void handleData(ArrayAdapter<I> adapter, List<I> items, boolean clearDataBeforeAddingItems);
		}

		/** a key of the row view types map */
		int getRowType(I row, int position);

		boolean isRowEnabled(int position);

		/** row type to the pair (left-to-right layout, right-to-left layout) */
		Map<Integer, Pair<Integer, Integer>> getRowViewTypesMap();

		/** header type to the pair (left-to-right layout, right-to-left layout), or null for no header */
		Map<Integer, Pair<Integer, Integer>> getHeaderViewTypesMap();

		int getHeaderType(F feedData);

		boolean bindHeaderView(View headerView, F feedData, int headerType);

		/** called once for each new row view */
		void processNewRowType(View rowView, int rowType);

		void bindRow(View rowView, int row, I rowData, int rowType, ViewGroup parent);

		View getLoadingView(LayoutInflater inflater, ViewGroup parent);

		boolean shouldHaveEmptyViews();

		View getRetryView(LayoutInflater inflater, ViewGroup parent);

		View getNoItemsView(LayoutInflater inflater, ViewGroup parent);

		/** shown at the end of the list while the next page loads */
		View getListLoadingView(LayoutInflater inflater, ViewGroup parent);

		void openFirstIfNotSelected(int selectedIndex, AdapterView adapterView);

		/** null to add the items as they come */
		OnDataCompletionHandler<I> getDataHandler();

		/**
		 * @param position the position among the feed's rows
		 */
		void onItemClicked(int feedIndex, AdapterView<?> adapterView, View view, int position, long itemId);
	}

	private final LayoutInflater mInflater;
	private final ViewGroup mAdapterView;
	private final ViewFlipper mEmptyFlipper;
	private final View mRefreshPane;
	private final AdapterDataSource<F, I> mDataSource;
	private final boolean mIsRtl;
	private LoadingActionListener mLoadingListener;

	private F mFeed;
	private int mFeedIndex;
	private RowAdapter mAdapter;
	private boolean mHasMore;
	private boolean mLoadingNext;
	private View mFooter;
	private FrameLayout mHeaderHolder;
	private View mHeaderView;
	private int mHeaderType;

	public AdapterController(LayoutInflater inflater, ViewGroup adapterView, ViewFlipper emptyFlipper, View refreshPane,
			AdapterDataSource<F, I> dataSource, boolean rtl) {
		mInflater = inflater;
		mAdapterView = adapterView;
		mEmptyFlipper = emptyFlipper;
		mRefreshPane = refreshPane;
		mDataSource = dataSource;
		mIsRtl = rtl;

		if (mEmptyFlipper != null && mDataSource.shouldHaveEmptyViews()) {
			mEmptyFlipper.addView(mDataSource.getLoadingView(inflater, mEmptyFlipper), EMPTY_LOADING);
			mEmptyFlipper.addView(mDataSource.getNoItemsView(inflater, mEmptyFlipper), EMPTY_NO_ITEMS);
			mEmptyFlipper.addView(mDataSource.getRetryView(inflater, mEmptyFlipper), EMPTY_RETRY);
		}
		if (mAdapterView instanceof AdapterView) {
			((AdapterView<?>) mAdapterView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int row = position - (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
					if (mAdapter != null && 0 <= row && row < mAdapter.getCount()) {
						mDataSource.onItemClicked(mFeedIndex, parent, view, row, id);
					}
				}
			});
		}
	}

	/**
	 * A progress wheel in the middle of its space.
	 */
	public static View createDefaultLoadingView(LayoutInflater inflater, ViewGroup parent) {
		FrameLayout holder = new FrameLayout(inflater.getContext());
		holder.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return holder;
	}

	public void setLoadingListener(LoadingActionListener listener) {
		mLoadingListener = listener;
	}

	/**
	 * Shows the feed: its rows as soon as they are loaded, the loading view until then.
	 */
	@SuppressWarnings("unchecked")
	public void displayFeed(F feed, int feedIndex) {
		mFeed = feed;
		mFeedIndex = feedIndex;
		mHasMore = false;
		mLoadingNext = false;
		removeFooter();
		setupHeader();
		mAdapter = new RowAdapter();
		((AdapterView<ArrayAdapter<I>>) mAdapterView).setAdapter(mAdapter);
		if (feed != null) {
			showEmptyView(EMPTY_LOADING);
			feed.getFeedInitialItems(new FeedCallback(feed, LOADING_ACTION_INITIAL));
		}
	}

	/**
	 * Loads the feed again from its start, showing the refresh pane meanwhile.
	 */
	public void refreshData() {
		if (mFeed != null) {
			if (mRefreshPane != null) {
				mRefreshPane.setVisibility(View.VISIBLE);
			}
			if (mAdapter.isEmpty()) {
				showEmptyView(EMPTY_LOADING);
			}
			mFeed.refreshFeedItems(new FeedCallback(mFeed, LOADING_ACTION_REFRESH));
		}
	}

	/**
	 * Binds the header again to the feed's header.
	 */
	public void refreshHeader() {
		if (mHeaderView != null && mFeed != null && mFeed.getHeader() != null) {
			mDataSource.bindHeaderView(mHeaderView, mFeed, mHeaderType);
		}
	}

	private void setupHeader() {
		Map<Integer, Pair<Integer, Integer>> headerTypes = mDataSource.getHeaderViewTypesMap();
		if (headerTypes == null || mFeed == null || !(mAdapterView instanceof ListView)) {
			return;
		}
		int headerType = mDataSource.getHeaderType(mFeed);
		if (mHeaderHolder == null) {
			// The header stands in a holder, so that hiding it leaves no empty row.
			mHeaderHolder = new FrameLayout(mInflater.getContext());
			((ListView) mAdapterView).addHeaderView(mHeaderHolder, null, false);
		}
		if (mHeaderView == null || headerType != mHeaderType) {
			Pair<Integer, Integer> layouts = headerTypes.get(headerType);
			mHeaderHolder.removeAllViews();
			mHeaderView = mInflater.inflate(mIsRtl ? layouts.second : layouts.first, mHeaderHolder, false);
			mHeaderType = headerType;
			mHeaderHolder.addView(mHeaderView);
			LayoutApplier.getInstance().applyColors(mHeaderView);
		}
		mHeaderView.setVisibility(View.GONE);
	}

	private void loadNext() {
		if (mAdapterView instanceof ListView) {
			mFooter = mDataSource.getListLoadingView(mInflater, mAdapterView);
			((ListView) mAdapterView).addFooterView(mFooter, null, false);
		}
		mFeed.getFeedNextItems(new FeedCallback(mFeed, LOADING_ACTION_NEXT));
	}

	private void removeFooter() {
		if (mFooter != null) {
			((ListView) mAdapterView).removeFooterView(mFooter);
			mFooter = null;
		}
	}

	private void showEmptyView(int child) {
		boolean show = child == EMPTY_LOADING || mAdapter.isEmpty();
		if (mEmptyFlipper != null && mEmptyFlipper.getChildCount() > child) {
			mEmptyFlipper.setDisplayedChild(child);
			mEmptyFlipper.setVisibility(show ? View.VISIBLE : View.GONE);
			mAdapterView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private class FeedCallback implements IPageData.IPageFeedData.IPageFeedCallback<Object, I> {
		private final F mRequestFeed;
		private final int mAction;
		private final long mStart = System.currentTimeMillis();

		FeedCallback(F feed, int action) {
			mRequestFeed = feed;
			mAction = action;
		}

		@Override
		public void getFeedItemsResult(Object header, List<I> items, boolean willHaveMore) {
			if (mRequestFeed != mFeed) {
				// an answer for a feed that is no longer shown
				return;
			}
			if (mRefreshPane != null && mAction == LOADING_ACTION_REFRESH) {
				mRefreshPane.setVisibility(View.GONE);
			}
			if (mAction == LOADING_ACTION_NEXT) {
				mLoadingNext = false;
				removeFooter();
			}
			if (items != null) {
				AdapterDataSource.OnDataCompletionHandler<I> handler = mDataSource.getDataHandler();
				boolean clear = mAction != LOADING_ACTION_NEXT;
				if (handler != null) {
					handler.handleData(mAdapter, items, clear);
				} else {
					if (clear) {
						mAdapter.clear();
					}
					mAdapter.addAll(items);
				}
				mHasMore = willHaveMore;
				refreshHeader();
			} else {
				mHasMore = false;
			}
			showEmptyView(items == null ? EMPTY_RETRY : EMPTY_NO_ITEMS);

			if (mLoadingListener != null) {
				mLoadingListener.loadingFinished(mAction, System.currentTimeMillis() - mStart);
			}
			if (mAdapterView instanceof AdapterView) {
				mDataSource.openFirstIfNotSelected(mFeedIndex, (AdapterView<?>) mAdapterView);
			}
		}
	}

	private class RowAdapter extends ArrayAdapter<I> {
		private final Map<Integer, Pair<Integer, Integer>> mRowTypes = mDataSource.getRowViewTypesMap();
		private final List<Integer> mRowTypeKeys = new ArrayList<Integer>(mRowTypes.keySet());

		RowAdapter() {
			super(mInflater.getContext(), 0, new ArrayList<I>());
		}

		@Override
		public int getViewTypeCount() {
			return Math.max(1, mRowTypeKeys.size());
		}

		@Override
		public int getItemViewType(int position) {
			return Math.max(0, mRowTypeKeys.indexOf(mDataSource.getRowType(getItem(position), position)));
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mDataSource.isRowEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			I item = getItem(position);
			int rowType = mDataSource.getRowType(item, position);
			View row = convertView;
			if (row == null) {
				Pair<Integer, Integer> layouts = mRowTypes.get(rowType);
				row = mInflater.inflate(mIsRtl ? layouts.second : layouts.first, parent, false);
				mDataSource.processNewRowType(row, rowType);
				LayoutApplier.getInstance().applyColors(row);
			}
			mDataSource.bindRow(row, position, item, rowType, parent);

			if (position == getCount() - 1 && mHasMore && !mLoadingNext) {
				// the list reached its end: the next page loads once this layout is done
				mLoadingNext = true;
				mAdapterView.post(new Runnable() {
					@Override
					public void run() {
						if (mFeed != null) {
							loadNext();
						}
					}
				});
			}
			return row;
		}
	}
}
