package com.zalnovio.app.pages.data;

import android.util.Pair;

import com.zalnovio.app.ParseUtils;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageFeedImpl<T,I> extends PageContentImpl implements IPageData.IPageFeedData<T, I> {
	protected static final String KEY_PAGING = "paging";
	protected static final String KEY_NEXT = "next";
	protected static final String KEY_NEXT_URL = "nextUrl";

    private static final String PARAM_SKIP = "skip";
    private static final String PARAM_TAKE = "take";

    protected static final int INITIAL_TAKE = 25;

    private static final int  MEMORY_CACHE_TIME = 2 * 60 * 1000; // 2 min

	private final String TAG = getClass().getSimpleName();

	protected T mHeaderData;
	private List<I> mItems;
	protected int mCurrentItem;
	private long mLastCacheTime;

	private LoadingState mLoadingState;
	private String mPagingNextUrl;

	public PageFeedImpl(JSONObject pageData) {
		super(pageData);

		mLastCacheTime = 0;
		mItems = new ArrayList<I>();
		mHeaderData = null;
		mCurrentItem = IPageData.INVALID_INDEX;

		mLoadingState = LoadingState.Idle;
	}

	public T getHeader() {
		return mHeaderData;
	}

	public int getFeedItemsCount() {
		return mItems != null ? mItems.size() : 0;
	}

	public I getFeedItem(final int itemIndex) {
		return (0 <= itemIndex && null != mItems && mItems.size() > itemIndex) ? mItems.get(itemIndex) : null;
	}

	public I getCurrentFeedItem() {
		return getFeedItem(getCurrentItemIndex());
	}
	public int getCurrentItemIndex() {
		// An empty feed resets the index to INVALID_INDEX; a feed with items but no selection,
		// or one past the items after a shorter reload, selects the first.
		if (null == mItems || 0 == mItems.size()) {
			// in case of no longer need to display items
			mCurrentItem = IPageData.INVALID_INDEX;
		} else {
			if (IPageData.INVALID_INDEX == mCurrentItem || mItems.size() <= mCurrentItem)
				mCurrentItem = 0;
		}
		return mCurrentItem;
	}
	public void setCurrentItemIndex(int itemIndex) {
		if (null != mItems) {
			// Out-of-range indexes are ignored and keep the current selection.
			if (0 <= itemIndex && mItems.size() > itemIndex) {
				mCurrentItem = itemIndex;
			}
		} else {
			mCurrentItem = IPageData.INVALID_INDEX;
		}
	}

	public LoadingState getLoadingState() {
		return mLoadingState;
	}

	public void getFeedInitialItems(final IPageFeedCallback<T,I> callback) {
		long now = System.currentTimeMillis();
		// already have items, and it's not too old.
		if(null != mItems && 0 < mItems.size() && mLastCacheTime > (now - getMemoryCacheTime())) {
			Utils.Log.v(TAG, "getFeedInitialItems: Using memory cache items");

			callback.getFeedItemsResult(mHeaderData, mItems, null != getNextUrl() );

		} else {
			Utils.Log.v(TAG, "getFeedInitialItems: Running service request (may return network cache results)");

			mLoadingState = LoadingState.Initial;
			// Not forced, so the service may answer from its network cache.
			getFeedItemsInner(callback, 0 /*skip*/, getTakeSize(), false/*force Network*/, false, CacheMethod.Replace);
			mLastCacheTime = now;
		}
	}

	public void refreshFeedItems(final IPageFeedCallback<T,I> callback) {
		long now = System.currentTimeMillis();
		mLoadingState = LoadingState.Refresh;
		getFeedItemsInner(callback, 0 /*skip*/, getTakeSize(), true/*force Network*/, false, CacheMethod.Replace);
		mLastCacheTime = now;
	}

	public void getFeedNextItems(final IPageFeedCallback<T,I> callback) {
		mLoadingState = LoadingState.Next;
		// Skip equals the held count: with 25 items held this asks for skip 25, take 25, via the
		// next URL.
		getFeedItemsInner(callback, mItems.size() /*skip*/, getTakeSize(), true /*forceNetwork*/, true, CacheMethod.Append);
	}
	
	protected final String getNextUrl() {
		return mPagingNextUrl;
	}

    private void parsePagingUrl(JSONObject jsonData) {
		String nextUrl = null;
		if (null != jsonData) {
			JSONObject jsonPaging = jsonData.optJSONObject(PageFeedImpl.KEY_PAGING);
			// "next" takes precedence over "nextUrl"; without either, paging ends.
			nextUrl = (null != jsonPaging) ? ParseUtils.getStringValueNotNull(jsonPaging, PageFeedImpl.KEY_NEXT, null) : null;
			if (null == nextUrl && null != jsonPaging) {
				nextUrl = ParseUtils.getStringValueNotNull(jsonPaging, PageFeedImpl.KEY_NEXT_URL, null);
			}
		}
		mPagingNextUrl = nextUrl;
	}

	protected int getTakeSize() {
		return INITIAL_TAKE;
	}

	protected int getMemoryCacheTime() {
		return MEMORY_CACHE_TIME;
	}

	protected enum CacheMethod {
		NoCache,
		Append,
		Replace,
	};

	/**
	 * return the result to the callback
	 */
	protected final void getFeedItemsInner(final IPageFeedCallback<T,I> callback,
			int skip, int take, boolean forceNetwork, boolean useOverrideUrl, final CacheMethod saveResult) {
		Utils.Log.i(TAG, "getFeedItemsInner: Starting network request - " + System.currentTimeMillis());

		JSONObject params = new JSONObject();
		try {
			params.put(PARAM_TAKE, take);
			params.put(PARAM_SKIP, skip);

			// Runs after take and skip are set, so subclasses can override them. A JSONException
			// is ignored and the request goes out with the keys put so far.
			getParams(params);
		} catch (JSONException e) {
		}

		try {
			Injector.getInstance().inject(IServices.class).executeService(getServiceMapKey(), params, new CallBack<JSONObject> () {

				@Override
				public void success(JSONObject result) {
					Utils.Log.i(TAG, "getFeedItemsInner: network request finished success - " + System.currentTimeMillis());
					T header = null;
					List<I> items = null;
					IResponseHandler<T,I> responseHandler = getResponseHandler();

					// get parse results
					if (null != result && null != responseHandler) {
						JSONObject wrapperJson = result;
						// Only a response with exactly the keys "data" and "dataSource" is
						// unwrapped; anything else is parsed as is. If "data" is not an object,
						// the parser gets null.
						if (result.has("data") && 2==result.length() && result.has("dataSource")){
							// unwrap the "data" object
							wrapperJson=result.optJSONObject("data");
						}

						Pair<T,List<I>> responsePair= null;
						Utils.Log.i(TAG, "getFeedItemsInner: network request. parsing start - " + System.currentTimeMillis());
						try{
							// A NullPointerException while parsing counts as no result: nothing is
							// replaced, though paging may still be updated.
							responsePair = responseHandler.parseResult(wrapperJson, mHeaderData);
						}catch( NullPointerException ex){
							//in parsing there could be null pointers. we do nothing because we wont update neither the header or the items.
							Utils.Log.w(TAG, "Error while parsing: ",ex);
						}
						Utils.Log.i(TAG, "getFeedItemsInner: network request. parsing ends - " + System.currentTimeMillis());
						
						if (null != responsePair) {
							header = responsePair.first;
							items =  responsePair.second;
						}

						// save as needed
						switch(saveResult) {
						// Items are cleared only when the parse yielded a list, so a failed parse
						// keeps the old ones. Falls through to Append to store the new data.
						case Replace:
							if (null != items) {
								mItems.clear();
							}
							// Purposely No Break for adding items
						case Append:
							// set paging only if response is valid
							if (responseHandler.isResponsePagingValid(header, items)) {
								parsePagingUrl(wrapperJson);
							} else {
								mPagingNextUrl = null;
							}

							if (null != header) {
								mHeaderData = header;
							}

							if (null != items) {
								mItems.addAll(items);
							}
							break;
						}
					}
					// Idle before the callback, which may start the next load.
					if (null != responseHandler) {
						switch(saveResult) {
						case Replace:
						case Append:
							mLoadingState = LoadingState.Idle;
							break;
						}
					}

					Utils.Log.i(TAG, "getFeedItemsInner: network request. before calling callback - " + System.currentTimeMillis());
					// finally return result
					callback.getFeedItemsResult(header, items, getNextUrl() != null);
					Utils.Log.i(TAG, "getFeedItemsInner: network request. after calling callback - " + System.currentTimeMillis());
				}

				@Override
				public void fail(String message) {
					Utils.Log.i(TAG, "getFeedItemsInner: network request finised in error - " + System.currentTimeMillis());
					switch(saveResult) {
					case Replace:
					case Append:
						mLoadingState = LoadingState.Idle;
					}

					// return an error
					callback.getFeedItemsResult(getHeader(), null, false);
				}

			}, null,
			forceNetwork ?
					IServices.ExecType.FORCE_NETWORK :
						IServices.ExecType.HIT_AND_RUN_SILENT,
			useOverrideUrl ? getNextUrl() : null);
		} catch (Exception e) {
			switch(saveResult) {
			case Replace:
			case Append:
				mLoadingState = LoadingState.Idle;
				break;
			}

			// Unlike fail(), which passes the current header, a failure to start the request
			// reports a null header.
			callback.getFeedItemsResult(null, null, false);
		}
	}

	public boolean isMissingData() {
		return  null == mItems || 0 == mItems.size();
	}

	protected abstract void getParams(JSONObject params) throws JSONException;
	protected abstract String getServiceMapKey();

	public abstract IResponseHandler<T,I> getResponseHandler();

	protected static abstract class IResponseHandler<T,I> {
        /**
         * Should contain parsing of main json and inside the items (if JSONArray, use {@link ParseUtils})
         * to create the items (if there is more than 1).
         *
         * The Pair have first the header content and then a list of items.
         *
         * @param mainJson the main json response for parsing
         * @param currentHeader the header currently held by the feed
         * @return Pair(header, items). Either side of pair needed to be null to avoid override
         */
        protected abstract Pair<T,List<I>> parseResult(JSONObject mainJson, T currentHeader);

		/**
		 * On response parsing,  this method determine whether to update the paging vars.
		 * Override this method and return false to NOT update paging. Default is true.
		 * @param header Current Parsed header 
		 * @param items Current Parsed items
		 * @return true if to update paging on successful results.
		 *
		 */
		protected boolean isResponsePagingValid(T header, List<I> items) {
			return true;
		}
    }
}
