/*
 * Shows one catalog item's details beside a list of the active feed's items, and swaps the details
 * in place when a row is picked. onCreate takes the feed's current item as mEntry. onCreateView
 * finds the views, fills them through bindDetailsData, then sets the thumbnail, gallery and link
 * listeners, which read mEntry only when clicked. The data handler adds only entries whose isItem
 * is true to the adapter, and records in mIndexMap where each came from in the feed. onItemClicked
 * uses that map to set the feed's current index, reload mEntry and rebind. mImageArray,
 * mTitleArray and mDescArray are rebuilt on each bind and feed the full-screen gallery.
 */
package com.zalnovio.app.pages.catalogs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.LocalizationManager;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData;
import com.zalnovio.app.pages.generic.AdapterController;
import com.zalnovio.app.pages.generic.BaseListFragment;
import com.zalnovio.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatalogMultiDetailsFragment extends BaseListFragment<ICatalogsPageData.ICatalogsFeedData, ICatalogsPageData.ICatalogsFeedItemData>
{
	/**
	 * Translation key for the buy button's label. populateLinks passes it to LocalizationManager
	 * together with the active feed's custom translation.
	 */
	public static final String COLLECTIONS_BUY_NOW_KEY = "CollectionsBuyNow";

	/**
	 * Parallel lists with one entry per non-blank main image of mEntry, in the order main1, main2,
	 * main3. bindDetailsData clears and refills them, and a tap on the large image passes them to
	 * the gallery. Each title repeats the item name and each description is an empty string.
	 */
	ArrayList<String> mImageArray = new ArrayList<String>();
	ArrayList<String> mTitleArray = new ArrayList<String>();
	ArrayList<String> mDescArray = new ArrayList<String>();
	/**
	 * Maps an adapter row position to that entry's index in the active feed's full item list. The
	 * data handler fills it and onItemClicked reads it.
	 */
	private HashMap<Integer, Integer> mIndexMap = new HashMap<Integer, Integer>();
	
	private ImageView mItemImage;	
	private ImageView mItemMain1Image;
	private ImageView mItemMain2Image;
	private ImageView mItemMain3Image;
	/**
	 * Gallery start index. The thumbnail clicks set it to 0, 1 or 2, and every bind resets it to
	 * 0.
	 */
	private int mCurrentImageIndex;
	private LinearLayout mThumbImagesLayout;
	
	/**
	 * Item whose details are shown. While it is null, bindDetailsData returns without touching the
	 * views.
	 */
	private ICatalogsPageData.ICatalogsFeedItemData mEntry;
	private ImageView mEmailImage;
	/**
	 * Inflated layout that bindDetailsData looks its views up in. bindDetailsData does nothing
	 * while this is null.
	 */
	private View root;
	private ImageView mLinkImage;
	private TextView mBuyNow;
	private LinearLayout mItemBuyBtn;

	public CatalogMultiDetailsFragment(ICatalogsController controller)
	{
		super(controller);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the first bindDetailsData call there already has
		// an entry to show.
		mEntry = mController.getActiveFeed().getCurrentFeedItem();
	}
	
	@Override
	protected int getLayoutRes()
	{
		// The view lookups below use the same IDs whichever layout mIsRTL selects.
		return mIsRTL ? R.layout.catalog_multi_details_layout_rtl : R.layout.catalog_multi_details_layout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = super.onCreateView(inflater, container, savedInstanceState);
		mEmailImage = (ImageView)root.findViewById(R.id.catalog_item_details_email);
		mLinkImage = (ImageView)root.findViewById(R.id.catalog_item_details_link);
		mBuyNow = (TextView)root.findViewById(R.id.catalog_item_details_buy_now);
		mItemBuyBtn = (LinearLayout)root.findViewById(R.id.catalog_item_details_btn_layout);
		
		mItemImage = (ImageView)root.findViewById(R.id.catalog_item_details_image);
		mItemMain1Image = (ImageView)root.findViewById(R.id.catalog_item_details_main1_image);
		mItemMain2Image = (ImageView)root.findViewById(R.id.catalog_item_details_main2_image);
		mItemMain3Image = (ImageView)root.findViewById(R.id.catalog_item_details_main3_image);
		mThumbImagesLayout = (LinearLayout)root.findViewById(R.id.catalog_details_images_thumb_layout);
		// Binding runs before the listeners are set. This order is harmless because each listener
		// reads mEntry and the image lists only at click time.
		bindDetailsData();
		populateImages();
		populateLinks();
		LayoutApplier.getInstance().applyColors(root);
		
		return root;
	}
	
	// Listeners read the current entry on click; bindDetailsData hides the buttons without a target
	private void populateLinks()
	{
		LocalizationManager localizationManager = LocalizationManager.getInstance();
		mBuyNow.setText(localizationManager.getTranslatedString(COLLECTIONS_BUY_NOW_KEY, getCustomTranslation(), null));
		
		mItemBuyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.Navigation.openInternalBrowser(v.getContext(), mEntry.getStoreLink(), true);
			}
		});
		
		mEmailImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The address is wrapped as a mailto URL and goes through the same in-app browser
				// call as the other two links.
				String mailto = "mailto:" + mEntry.getEmail();
				Utils.Navigation.openInternalBrowser(v.getContext(), mailto, true);
			}
		});
		
		mLinkImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.Navigation.openInternalBrowser(v.getContext(), mEntry.getWebLink(), true);
			}
		});
		
	}
	
	private void populateImages()
	{
		mItemMain1Image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Records which thumbnail was picked, so a later tap on the large image opens the
				// gallery there, then shows that image in the large view.
				mCurrentImageIndex = 0;
				ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain1Image());
			}
		});
				
		mItemMain2Image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentImageIndex = 1;
				ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain2Image());			}
		});
		
		mItemMain3Image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentImageIndex = 2;
				ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain3Image());			}
		});
		
		mItemImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// The three lists are copied into arrays that line up index for index. The null
				// arguments are passed as they stand.
				Utils.Navigation.showGallery(getActivity(), mCurrentImageIndex, mImageArray.toArray(new String[mImageArray.size()]), null, mTitleArray.toArray(new String[mTitleArray.size()]), mDescArray.toArray(new String[mDescArray.size()]), null, null, null);
			}
		});
	}
	
	@Override
	public AdapterController.AdapterDataSource.OnDataCompletionHandler<ICatalogsPageData.ICatalogsFeedItemData> getDataHandler()
	{
		return new AdapterController.AdapterDataSource.OnDataCompletionHandler<ICatalogsPageData.ICatalogsFeedItemData>()
		{
			
			@Override
			public void handleData(ArrayAdapter<ICatalogsPageData.ICatalogsFeedItemData> adapter, List<ICatalogsPageData.ICatalogsFeedItemData> items, boolean clearDataBeforeAddingItems)
			{
				if (clearDataBeforeAddingItems)
				{
					adapter.clear();
				}
				// An appended batch follows the items that the active feed already held.
				int offset = clearDataBeforeAddingItems ? 0 : mController.getActiveFeed().getFeedItemsCount() - items.size();
				// With 30 items now in the feed and 10 in this batch, offset is 20. The batch's
				// fourth entry then maps to feed index 23, even if earlier batch entries were
				// skipped as non-items.
				for (ICatalogsPageData.ICatalogsFeedItemData item : items)
				{
					// Entries whose isItem is false never reach the list, so adapter positions and
					// feed indices drift apart and need the map.
					if (item.isItem())
					{
						adapter.add(item);
						// Maps this adapter position to the item's index in the feed, which still
						// includes the entries skipped as non-items. onItemClicked uses this map
						// to translate a row position back to a feed index. Both lookups go by
						// equality and return the first match.
						mIndexMap.put(adapter.getPosition(item), offset + items.indexOf(item));
					}
				}
			}

		};
	}

	@Override
	public void onItemClicked(int feedIndex, AdapterView<?> adapterView, View view, int position, long itemId)
	{
		// A negative position is treated as the first row.
		if(position < 0)
		{
			position = 0;
		}
		// When the base class's array exists, it stores the picked row under this feed index.
		if (mSelectedItemPosition != null)
		{
			mSelectedItemPosition[feedIndex] = position;
		}

		// Turns the list row into the entry's feed index, because the list holds only items while
		// the feed also holds the skipped entries.
		int newPosition = mIndexMap.get(position);

		// The feed's current index is updated first, so getCurrentFeedItem returns the picked
		// entry. That entry becomes mEntry, and the listeners use it on their next click.
		mController.getActiveFeed().setCurrentItemIndex(newPosition);
		mEntry = mController.getActiveFeed().getCurrentFeedItem();
		//Bind the data to the details page
		bindDetailsData();
	}

	@Override
	public void setConfiguration(Configuration configuration)
	{
		super.setConfiguration(configuration);
	}

	// ======================================= LIST ADAPTER RELATED METHODS
	// =======================================
	@Override
	public Map<Integer, Pair<Integer, Integer>> getRowViewTypesMap()
	{
		HashMap<Integer, Pair<Integer, Integer>> layouts = new HashMap<Integer, Pair<Integer, Integer>>();
		// A single row type, 0, whose pair holds the plain and the RTL row layout.
		layouts.put(0, new Pair<Integer, Integer>(R.layout.catalog_multi_details_list_item, R.layout.catalog_multi_details_list_item_rtl));
		return layouts;
	}

	@Override
	public void processNewRowType(View rowView, int rowType)
	{
		// Runs once per new row view. The holder keeps the child lookups so bindRow can reuse them
		// when the view is recycled.
		CatalogItemViewHolder catalogViewHolder = new CatalogItemViewHolder();
		
		catalogViewHolder.catalogItemName = (TextView)rowView.findViewById(R.id.catalog_item_name);
		catalogViewHolder.catalogItemImage = (ImageView)rowView.findViewById(R.id.catalog_item_image);		
		catalogViewHolder.catalogItemPrice = (TextView)rowView.findViewById(R.id.catalog_item_price);
		catalogViewHolder.catalogItemImageLayout = (LinearLayout)rowView.findViewById(R.id.catalog_item_image_layout);
		
		// Stored under VIEW_HOLDER_TAG, the same key bindRow uses to read it back.
		rowView.setTag(VIEW_HOLDER_TAG, catalogViewHolder);
	}
	
	@Override
	public void bindRow(View rowView, int position, ICatalogsPageData.ICatalogsFeedItemData object, int rowType, ViewGroup viewGroup)
	{
		CatalogItemViewHolder catalogViewHolder = (CatalogItemViewHolder) rowView.getTag(VIEW_HOLDER_TAG);
		
		setValueIfNotEmpty(catalogViewHolder.catalogItemName, object.getName());
		
		if (object.isItem() && !Utils.Strings.isBlankString(object.getPrice()))
		{
			setValueIfNotEmpty(catalogViewHolder.catalogItemPrice, object.getPrice());
		}
		else 
		{
			catalogViewHolder.catalogItemPrice.setVisibility(View.GONE);
		}
		
		// A row without an image hides the image area, so a recycled row shows no earlier image.
		if (!Utils.Strings.isBlankString(object.getMainImage()))
		{
			catalogViewHolder.catalogItemImageLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(catalogViewHolder.catalogItemImage, object.getMainImage());
		}
		else
		{
			catalogViewHolder.catalogItemImageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the detail views from mEntry and rebuilds the gallery lists. It is called from
	 * onCreateView and after every row click, so each step sets visibility both ways rather than
	 * relying on the views' earlier state.
	 */
	private void bindDetailsData()
	{
		if (mEntry == null || root == null)
		{
			return;
		}
		
		// Resetting the index and lists here keeps the gallery from mixing in images of the entry
		// shown before.
		mCurrentImageIndex = 0;
		mImageArray.clear();
		mTitleArray.clear();
		mDescArray.clear();
		
		TextView itemName = (TextView) root.findViewById(R.id.catalog_item_details_name);
		TextView itemPrice = (TextView) root.findViewById(R.id.catalog_item_details_price_value);
		TextView itemPriceCents = (TextView) root.findViewById(R.id.catalog_item_details_price_cents);
		LinearLayout itemPriceLayout = (LinearLayout) root.findViewById(R.id.catalog_item_details_price_layout);
		TextView itemCurrency = (TextView) root.findViewById(R.id.catalog_item_details_price_currency);
		TextView itemDescription = (TextView) root.findViewById(R.id.catalog_item_details_description);
		ImageView emailImage = (ImageView)root.findViewById(R.id.catalog_item_details_email);
		ImageView linkImage = (ImageView)root.findViewById(R.id.catalog_item_details_link); 
		LinearLayout itemBuyBtn = (LinearLayout) root.findViewById(R.id.catalog_item_details_btn_layout);
		TextView itemDetails = (TextView)root.findViewById(R.id.catalog_item_details_details);
		LinearLayout itemPriceByNowLayout = (LinearLayout) root.findViewById(R.id.catalog_item_details_price_by_now_layout);	

		// The large image always starts on main1, which matches the index reset above.
		ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain1Image());
		
		// The thumbnail strip is shown only when a second image exists. With just main1 it stays
		// hidden.
		if (Utils.Strings.isBlankString(mEntry.getMain2Image()))
		{
			mThumbImagesLayout.setVisibility(View.GONE);
		}
		else
		{
			mThumbImagesLayout.setVisibility(View.VISIBLE);
		}
		
		if (!Utils.Strings.isBlankString(mEntry.getMain1Image()))
		{
			ImageLoader.getInstance().loadImage(mItemMain1Image, mEntry.getMain1Image());
			mImageArray.add(mEntry.getMain1Image());
			mTitleArray.add(mEntry.getName());
			mDescArray.add("");
		}		
		if (!Utils.Strings.isBlankString(mEntry.getMain2Image()))
		{
			ImageLoader.getInstance().loadImage(mItemMain2Image, mEntry.getMain2Image());
			mImageArray.add(mEntry.getMain2Image());
			mTitleArray.add(mEntry.getName());
			mDescArray.add("");
		}
		// The third thumbnail shows only for an item with a third image.
		if (!Utils.Strings.isBlankString(mEntry.getMain3Image()))
		{
			mItemMain3Image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(mItemMain3Image, mEntry.getMain3Image());
			mImageArray.add(mEntry.getMain3Image());
			mTitleArray.add(mEntry.getName());
			mDescArray.add("");
		}
		else
		{
			mItemMain3Image.setVisibility(View.GONE);
		}
		
		itemName.setText(mEntry.getName());
		itemDescription.setText(mEntry.getDescription());
		if (!Utils.Strings.isBlankString(mEntry.getDetails()))
		{
			itemDetails.setVisibility(View.VISIBLE);
			itemDetails.setText(Utils.Strings.stripHTMLTags(mEntry.getDetails()));
		}
		else
		{
			itemDetails.setVisibility(View.GONE);
		}
		
		// The price-and-buy area stays visible if the item has either a store link or a non-zero
		// price. It is hidden only when both are missing.
		if (!Utils.Strings.isBlankString(mEntry.getStoreLink()) || mEntry.getPriceValue() != 0)
		{
			itemPriceByNowLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			itemPriceByNowLayout.setVisibility(View.GONE);
		}
		
		// A price of exactly zero counts as no price, so the price row is hidden and no currency
		// or cents are set.
		if (mEntry.getPriceValue() == 0)
		{
			itemPriceLayout.setVisibility(View.GONE);
		}
		else
		{
			itemPriceLayout.setVisibility(View.VISIBLE);
			itemPrice.setText(String.valueOf((int)mEntry.getPriceValue()));
			itemCurrency.setText(mEntry.getCurrencySign());
			// The fraction is scaled to cents and rounded, so 12.5 shows "12" and "50", and 19.99,
			// whose fraction is a little under 0.99 in binary, "19" and "99". Cents are two digits,
			// so 8.05 shows "8" and "05". A whole price such as 12.0 leaves the cents field empty.
			int cents = (int) Math.round((mEntry.getPriceValue() % 1.0) * 100);
			if (cents != 0)
			{
				itemPriceCents.setText(cents < 10 ? "0" + cents : String.valueOf(cents));
			}
			else
			{
				itemPriceCents.setText("");
			}
		}
		
		// These checks read mEntry's current values. After a row click on an entry without a store
		// link, a buy button shown for the previous entry is hidden.
		if (Utils.Strings.isBlankString(mEntry.getStoreLink()))
		{
			itemBuyBtn.setVisibility(View.GONE);
		}
		else
		{
			itemBuyBtn.setVisibility(View.VISIBLE);
		}
		
		if (Utils.Strings.isBlankString(mEntry.getEmail()))
		{
			emailImage.setVisibility(View.GONE);
		}
		else
		{
			emailImage.setVisibility(View.VISIBLE);
		}
		
		if (Utils.Strings.isBlankString(mEntry.getWebLink()))
		{
			linkImage.setVisibility(View.GONE);
		}
		else
		{
			linkImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Feed-level translation JSON that is passed to LocalizationManager for the buy label.
	 */
	private JSONObject getCustomTranslation()
	{
		return mController.getActiveFeed().getCustomTranslation();
	}
	/**
	 * Holds a row's child views, found once in processNewRowType and read back in bindRow.
	 */
	private static class CatalogItemViewHolder
	{
		TextView catalogItemName;
		ImageView catalogItemImage;
		TextView catalogItemPrice;
		LinearLayout catalogItemImageLayout;
	}
}
