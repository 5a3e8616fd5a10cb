/*
 * Renders a catalog feed as a list with one header type and one row type, used both for normal
 * browsing and for search results. The generic base list gets its layouts from
 * getHeaderViewTypesMap and getRowViewTypesMap. processNewRowType stores a row's views in a holder
 * under VIEW_HOLDER_TAG, and bindRow reads that holder back, so a row must pass through
 * processNewRowType before bindRow. The header has a search box whose button and Enter key both
 * close the keyboard and ask the controller to open a search feed for the typed text.
 */
package com.zalnovio.app.pages.catalogs;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogHeader;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogsFeedData;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData.ICatalogsFeedItemData;
import com.zalnovio.app.pages.generic.BaseListFragment;
import com.zalnovio.app.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class CatalogsListFragment extends
		BaseListFragment<ICatalogsPageData.ICatalogsFeedData, ICatalogsPageData.ICatalogsFeedItemData> {

	/** Translation key of the search field placeholder */
	public static final String COLLECTIONS_SEARCH_PLACEHOLDER_KEY = "CollectionsSearchPlaceholder";

	/** Placeholder parameter that carries the category name */
	public static final String CATEGORY_SEARCH_KEY = "category";
	/**
	 * Fixed at construction; when true, bindHeaderView hides the header, so search results show no
	 * header image, name or description.
	 */
	private boolean mIsSearch = false; 

	/**
	 * The base class keeps the controller as mController, and the search handlers cast it back to
	 * ICatalogsController; the cast holds because this constructor accepts only that type.
	 */
	public CatalogsListFragment(ICatalogsController controller, boolean isSearch) {
		super(controller);
		mIsSearch = isSearch;
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		super.setConfiguration(configuration);
	}

	@Override
	public Map<Integer, Pair<Integer, Integer>> getHeaderViewTypesMap() {
		// Header type 0 maps to a pair of layouts, a plain one and an _rtl one; getHeaderType
		// always returns 0, so this single entry covers every header.
		Map<Integer, Pair<Integer, Integer>> layouts = new HashMap<Integer, Pair<Integer, Integer>>();
		layouts.put(0, new Pair<Integer, Integer>(R.layout.catalog_page_header_item, R.layout.catalog_page_header_item_rtl));
		
		return layouts;
	}

	/**
	 * The focused view's window token is used because hiding the soft keyboard needs a window to
	 * act on.
	 */
	private void closeKeyboard (){
		InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getActivity().getCurrentFocus(); 
		if(view != null){
			// Nothing is hidden when no view has focus.
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public int getHeaderType(ICatalogsFeedData feedData) {
		
		return 0;
	}

	@Override
	public boolean bindHeaderView(View headerView, final ICatalogsFeedData catalogsFeedData,
			int headerType) {
		
		final EditText searchEditText = (EditText) headerView.findViewById(R.id.catalog_search_text);
		View searchBtn = headerView.findViewById(R.id.catalog_search_btn_layout);
		final ICatalogHeader header = catalogsFeedData.getHeader();

		// The translated placeholder receives the header name as its category parameter, so the
		// hint names the catalog being searched.
		Map<String, String> searchStringParams = new HashMap<String, String>();
		searchStringParams.put(CATEGORY_SEARCH_KEY, header.getName());
		String searchHintText = getFeedTranslatedString(COLLECTIONS_SEARCH_PLACEHOLDER_KEY,
				searchStringParams);
		
		searchEditText.setHint(searchHintText);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeKeyboard();
				((ICatalogsController) mController).openSearchFeed(getActivity(), catalogsFeedData, searchEditText.getText().toString());
			}
		});
		
		// Only the ACTION_DOWN of Enter is consumed, so a press fires the search once; the key-up
		// and all other keys fall through to the EditText, and normal typing keeps working.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						closeKeyboard();
						consumed = true;
						((ICatalogsController) mController).openSearchFeed(getActivity(), catalogsFeedData, searchEditText.getText().toString());
						break;
					}
				}
				return consumed;
			}
		});
		
		// The listeners above are bound first, but in search mode or without a header image the
		// whole header is GONE, so they cannot be reached then.
		if (mIsSearch || Utils.Strings.isBlankString(header.getHeaderImage())){
			headerView.setVisibility(View.GONE);
		} else{
			headerView.setVisibility(View.VISIBLE);
			ImageView imageViewHeader = (ImageView) headerView.findViewById(R.id.catalog_image);
			ImageLoader.getInstance().loadImage(imageViewHeader, header.getHeaderImage());

			setValueIfNotEmpty(headerView.findViewById(R.id.catalog_name), header.getName());
			setValueIfNotEmpty(headerView.findViewById(R.id.catalog_description), header.getDescription());
		}
		return true;
	}
	
	@Override
	public Map<Integer, Pair<Integer, Integer>> getRowViewTypesMap() {
		Map<Integer, Pair<Integer, Integer>> layouts = new HashMap<Integer, Pair<Integer, Integer>>();
		layouts.put(0, new Pair<Integer, Integer>(R.layout.catalog_page_list_item, R.layout.catalog_page_list_item_rtl));
		
		return layouts;
	}
	
	@Override
	public void processNewRowType(View rowView, int rowType) {
		// Runs for a newly created row view; the holder saves bindRow from calling findViewById on
		// every bind.
		CatalogItemViewHolder catalogViewHolder = new CatalogItemViewHolder();
		catalogViewHolder.catalogItemName = (TextView) rowView.findViewById(R.id.catalog_item_name);
		catalogViewHolder.catalogItemDescription = (TextView) rowView.findViewById(R.id.catalog_item_description);
		catalogViewHolder.catalogItemImage  = (ImageView) rowView.findViewById(R.id.catalog_item_image);
		catalogViewHolder.catalogItemPrice  = (TextView) rowView.findViewById(R.id.catalog_item_price);
		catalogViewHolder.catalogItemImageLayout = (LinearLayout) rowView.findViewById(R.id.catalog_item_image_layout);
		rowView.setTag(VIEW_HOLDER_TAG, catalogViewHolder);
	}
	
	@Override
	public void bindRow(View rowView, final int position,
			ICatalogsFeedItemData object, int rowType, ViewGroup viewGroup ) {
		// The cast relies on processNewRowType having stored the holder, which holds as long as
		// there is only row type 0.
		final CatalogItemViewHolder catalogViewHolder = (CatalogItemViewHolder) rowView.getTag(VIEW_HOLDER_TAG);
		
		setValueIfNotEmpty(catalogViewHolder.catalogItemName, object.getName());
		setValueIfNotEmpty(catalogViewHolder.catalogItemDescription, object.getDescription());
		// A price is shown only for entries flagged as items that have a non-blank price; every
		// other entry has its price view set to GONE.
		if (object.isItem() && !Utils.Strings.isBlankString(object.getPrice())) {
			setValueIfNotEmpty(catalogViewHolder.catalogItemPrice, object.getPrice());
		} else {
			catalogViewHolder.catalogItemPrice.setVisibility(View.GONE);
		}
		if (Utils.Strings.isBlankString(object.getMainImage()))
		{
			catalogViewHolder.catalogItemImageLayout.setVisibility(View.GONE);
		} else {
			// A recycled row may have been hidden for an entry without an image.
			catalogViewHolder.catalogItemImageLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(catalogViewHolder.catalogItemImage, object.getMainImage());
		}

	}
	
	private static class CatalogItemViewHolder {
		TextView  catalogItemName;
		TextView  catalogItemDescription;
		ImageView catalogItemImage;
		TextView catalogItemPrice;
		LinearLayout catalogItemImageLayout;
	}
	
}
