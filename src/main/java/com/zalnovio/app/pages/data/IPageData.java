package com.zalnovio.app.pages.data;

import java.util.List;

import org.json.JSONObject;

/**
 * A page made of one or more contents of type C, one of which is current.
 */
public interface IPageData<C extends IPageData.IPageContent> {

	/**
	 * Index meaning nothing is selected, as held while a feed has no items.
	 */
	public static final int INVALID_INDEX = -1;
	
	public interface IUser {
		String getName();
		String getAccountName();
		String getImageUrl();
	}
	
	String getId();

	String getLabel();

	String getType();

	int getLayout();

	String getIcon();

	/**
	 * Expected to return one of the FEED_NAVIGATION_* values.
	 */
	int getContentsNavigation();

	int getNumberOfContents();

	int getCurrentContentIndex();

	void setCurrentContentIndex(int index);

	C getContent(int index);

	C getCurrentContent();

	List<IPageContent.IChannel> getContentsTitle();

	String getCustomBackground();

	JSONObject getCustomTranslation();

	/**
	 * Expected to return one of the ORIENTATION_* values; 0 means not specified.
	 */
	int getOrientationHandset();

	int getOrientationTablet();

	boolean isMissingData();

	/**
	 * key orientation for feed navigation header. tablet option.
	 */
	public static final String KEY_ORIENTATION_TABLET = "orientation-tablet";
	
	/**
	 * key orientation for feed navigation header. handset option.
	 */
	public static final String KEY_ORIENTATION_HANDSET = "orientation-handset";
	
	
	/**
	 * Feed orientation option. default option.
	 */
	public static final int ORIENTATION_NOT_SPECIFIED = 0;
	
	/**
	 * Feed orientation option. portrait mode. 
	 */
	public static final int ORIENTATION_PORTRAIT = 1;
	
	/**
	 * Feed orientation option. landscape mode. 
	 */
	public static final int ORIENTATION_LANDSCAPE = 2;


	/**
	 * don't show header
	 */
	public static final int FEED_NAVIGATION_NONE = 0;

	/**
	 * show header as tabs
	 */
	public static final int FEED_NAVIGATION_TABS = 1;

	/**
	 * show header as spinner
	 */
	public static final int FEED_NAVIGATION_SPINNER = 2;


	/**
	 * show header as pager with pager titles
	 */
	public static final int FEED_NAVIGATION_PAGER = 3;

	/**
	 * thumbnail
	 */
	public static final int FEED_NAVIGATION_THUMBNAIL = 4;

	public interface IPageContent {

		public interface IChannel {
			public interface ImageCallback {
				void success(String[] imageUrls);
			}

			String getTitle();

			void getImage(ImageCallback cb);
		}

		String getId();
		String getTitle();
		JSONObject getCustomTranslation();
		IChannel getChannel();
		boolean isMissingData();
	}

	/**
	 * Page content presented as a feed of items.
	 * @param <H>  header type
	 * @param <I>  items type
	 */
	public interface IPageFeedData<H, I> extends IPageContent {

		/**
		 * Idle means no request is pending; the other values name the kind of request in flight.
		 */
		public enum LoadingState {
			Idle, Initial, Next, Refresh
		}

		public interface IPageFeedCallback<T,I> {
			/**
			 * willHaveMore is true only while a next-page URL is known; items is null when a
			 * request fails.
			 */
			void getFeedItemsResult(T header, List<I> items, boolean willHaveMore);
		}

		H getHeader();

		int getFeedItemsCount();

		I getFeedItem(final int itemIndex);

		I getCurrentFeedItem();

		int getCurrentItemIndex();
		void setCurrentItemIndex(int itemIndex);

		LoadingState getLoadingState();

		/**
		 * Get feed items. this method will check if it needed to run the service
		 * @param callback will be called with the result
		 */
		void getFeedInitialItems(IPageFeedCallback<H, I> callback);

		/**
		 * Always reloads from the first item over the network and replaces the held items.
		 */
		void refreshFeedItems(IPageFeedCallback<H, I> callback);

		/**
		 * Get feed items. this method will run the service no matter if there is cache or not
		 * @param callback will be called with the result
		 */
		void getFeedNextItems(IPageFeedCallback<H, I> callback);
	}
}
