package com.zalnovio.app.pages.catalogs.data;

import com.zalnovio.app.pages.data.IPageData;

/**
 * A catalogs page: feeds of catalog entries under a catalog header.
 */
public interface ICatalogsPageData extends IPageData<ICatalogsPageData.ICatalogsFeedData> {

	public interface ICatalogHeader {
		String getName();

		String getDescription();

		String getHeaderImage();
	}

	public interface ICatalogsFeedData extends IPageData.IPageFeedData<ICatalogHeader, ICatalogsFeedItemData> {
	}

	public interface ICatalogsFeedItemData {
		String getName();

		String getDescription();

		/**
		 * False for entries that are not items, such as sections, which have no price.
		 */
		boolean isItem();

		/** The price as the service words it */
		String getPrice();

		/** The price as a number, 0 when there is none */
		double getPriceValue();

		String getCurrencySign();

		/** HTML */
		String getDetails();

		String getStoreLink();

		String getEmail();

		String getWebLink();

		String getMainImage();

		String getMain1Image();

		String getMain2Image();

		String getMain3Image();
	}
}
