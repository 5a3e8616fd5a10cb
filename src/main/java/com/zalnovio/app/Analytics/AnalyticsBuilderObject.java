/*
 * Holds one analytics record whose fields are filled through the nested Builder and are otherwise
 * null. The Builder writes straight into a single record it creates up front, and toString prints
 * every field, with "null" for any left unset.
 */
package com.zalnovio.app.Analytics;

/**
 * One analytics record. Fields not given stay null.
 */
public class AnalyticsBuilderObject {
	private Integer mCategory;
	private Integer mAction;
	private String mPageId;
	private String mPageLabel;
	private String mPageType;
	private String mTabIndex;
	private String mTabId;
	private Long mLoadingTime;
	private String mCouponId;

	private AnalyticsBuilderObject() {
	}

	@Override
	public String toString() {
		return "category=" + mCategory + " action=" + mAction + " pageId=" + mPageId + " pageLabel=" + mPageLabel
				+ " pageType=" + mPageType + " tabIndex=" + mTabIndex + " tabId=" + mTabId + " loadingTime="
				+ mLoadingTime + " couponId=" + mCouponId;
	}

	/**
	 * build() hands back the same record the setters write to, so setter calls made after build()
	 * still change that record, and calling build() twice returns one object.
	 */
	public static class Builder {
		private final AnalyticsBuilderObject mRecord = new AnalyticsBuilderObject();

		public Builder category(Integer category) {
			mRecord.mCategory = category;
			return this;
		}

		public Builder action(Integer action) {
			mRecord.mAction = action;
			return this;
		}

		public Builder pageId(String pageId) {
			mRecord.mPageId = pageId;
			return this;
		}

		public Builder pageLabel(String pageLabel) {
			mRecord.mPageLabel = pageLabel;
			return this;
		}

		public Builder pageType(String pageType) {
			mRecord.mPageType = pageType;
			return this;
		}

		public Builder tabIndex(String tabIndex) {
			mRecord.mTabIndex = tabIndex;
			return this;
		}

		public Builder tabId(String tabId) {
			mRecord.mTabId = tabId;
			return this;
		}

		/**
		 * Takes a primitive long that is boxed into the field, so a record given a loading time
		 * never holds null there.
		 */
		public Builder loadingTime(long loadingTime) {
			mRecord.mLoadingTime = loadingTime;
			return this;
		}

		public Builder couponId(String couponId) {
			mRecord.mCouponId = couponId;
			return this;
		}

		public AnalyticsBuilderObject build() {
			return mRecord;
		}
	}
}
