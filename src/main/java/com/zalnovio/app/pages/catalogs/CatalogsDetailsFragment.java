/*
 * Shows the full detail page of the catalog entry that the controller's active feed marks as
 * current: its name, its price split into whole units and cents, its details text with HTML
 * stripped, up to three images, and its buy, email and web links. The entry is read in onCreate,
 * but the screen is filled only after onCreateView has bound the views, because updateUIByData
 * returns early while mCurrentPrice is still null. It is called from both places, so whichever
 * runs last does the work. populateImages keeps a selected image index and three parallel lists,
 * which the large image's click handler passes to the gallery.
 */
package com.zalnovio.app.pages.catalogs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.app.LocalizationManager;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.catalogs.data.ICatalogsPageData;
import com.zalnovio.app.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class CatalogsDetailsFragment extends ConduitFragment {

    /**
     * Entry shown on this page, read once from the active feed in onCreate; only setData assigns
     * it, so later changes to the feed's current item are not picked up.
     */
    private ICatalogsPageData.ICatalogsFeedItemData mEntry;

    private ImageView mEmailImage;

    private ImageView mLinkImage;

    private TextView mCurrentPrice;

    private TextView mBuyNow;

    private TextView mItemName;

    private TextView mItemPrice;

    private TextView mItemPriceCents;

    private LinearLayout mItemPriceLayout;

    private TextView mItemCurrency;

    private TextView mItemDetails;
    private LinearLayout mItemBuyBtn;

    /**
     * Large image; populateImages always loads image 1 into it, and the thumbnail clicks swap it.
     */
    private ImageView     mItemImage;
    private LinearLayout mItemImagesLayout;
    private LinearLayout mMain3ImageLayout;
    private LinearLayout mItemMainImageLayout;
    private ImageView mItemMain1Image;
    private ImageView mItemMain2Image;
    private ImageView mItemMain3Image;
	/**
	 * Position of the image now shown in mItemImage, used as the gallery's starting index;
	 * thumbnail clicks set 0, 1 or 2, and each data refresh resets it to 0 to match the first
	 * image that populateImages loads.
	 */
	private int mCurrentImageIndex;

    /**
     * Supplies the active feed, which in turn gives both the current entry and the custom
     * translation JSON.
     */
    private ICatalogsController mController;

    /** Translation key of the current price label */
    public static final String COLLECTIONS_CURRENT_PRICE_KEY = "CollectionsCurrentPrice";

    /** Translation key of the buy now button text */
    public static final String COLLECTIONS_BUY_NOW_KEY = "CollectionsBuyNow";
    /**
     * Parallel lists with one slot per non-blank main image, in the order 1 to 3; each title
     * repeats the entry name and each description is an empty string.
     */
    ArrayList<String> mImageArray = new ArrayList<String>();
    ArrayList<String> mTitleArray = new ArrayList<String>();
    ArrayList<String> mDescArray = new ArrayList<String>();

    /**
     * getActiveFeed() is dereferenced without a check in onCreate and getCustomTranslation, so the
     * controller must already have an active feed.
     */
    public CatalogsDetailsFragment(ICatalogsController controller){
        mController = controller;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setData();
    }

    /**
     * Stores the current feed item and then tries to fill the UI; the UI part does nothing until
     * onCreateView has bound the views.
     */
    private void setData(){
        mEntry = mController.getActiveFeed().getCurrentFeedItem();
        updateUIByData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RTL variant is chosen from the app-wide data at inflation time; both layouts must
        // contain every id looked up below, because updateUIByData uses the results without null
        // checks.
        int layout = R.layout.catalog_page_details_item;
        View root;
        if (Injector.getInstance().inject(IAppData.class ).isRtl()){
            layout = R.layout.catalog_page_details_item_rtl;
        }
        root = inflater.inflate(layout, container, false);

        mEmailImage = (ImageView) root.findViewById(R.id.catalog_item_details_email);
        mLinkImage = (ImageView) root.findViewById(R.id.catalog_item_details_link);
        mCurrentPrice = (TextView) root.findViewById(R.id.catalog_item_details_current_price);
        mBuyNow = (TextView) root.findViewById(R.id.catalog_item_details_buy_now);
        mItemName = (TextView) root.findViewById(R.id.catalog_item_details_name);
        mItemPrice = (TextView) root.findViewById(R.id.catalog_item_details_price_value);
        mItemPriceCents = (TextView) root.findViewById(R.id.catalog_item_details_price_cents);
        mItemPriceLayout = (LinearLayout) root.findViewById(R.id.catalog_item_details_price_layout);
        mItemCurrency = (TextView) root.findViewById(R.id.catalog_item_details_price_currency);
        mItemDetails = (TextView) root.findViewById(R.id.catalog_item_details_details);
        mItemBuyBtn = (LinearLayout) root.findViewById(R.id.catalog_item_details_btn_layout);
        mItemImagesLayout = (LinearLayout) root.findViewById(R.id.catalog_item_details_images_layout);
        mItemMainImageLayout = (LinearLayout) root.findViewById(R.id.catalog_item_details_main_image_layout);
        mItemImage = (ImageView) root.findViewById(R.id.catalog_item_details_image);
        mItemMain1Image = (ImageView) root.findViewById(R.id.catalog_item_details_main1_image);
        mItemMain2Image = (ImageView) root.findViewById(R.id.catalog_item_details_main2_image);
        mItemMain3Image = (ImageView) root.findViewById(R.id.catalog_item_details_main3_image);
        mMain3ImageLayout = (LinearLayout) root.findViewById(R.id.catalog_item_details_main3_image_layout);
        LayoutApplier.getInstance().applyColors(root);

        // The entry was already set in onCreate, so this call is the one that fills the newly
        // bound views.
        updateUIByData();

        return root;
    }

    private void updateUIByData(){
        // mCurrentPrice serves as the sign that onCreateView has run; mEntry is null when the feed
        // had no current item, and then the layout stays as inflated.
        if (mEntry != null && mCurrentPrice != null){
        	mCurrentImageIndex = 0;
            LocalizationManager translationsManager = LocalizationManager.getInstance();
            mCurrentPrice.setText(translationsManager.getTranslatedString(COLLECTIONS_CURRENT_PRICE_KEY,
                    getCustomTranslation(), null));
            mBuyNow.setText(translationsManager.getTranslatedString(COLLECTIONS_BUY_NOW_KEY,
                    getCustomTranslation(), null));
            mItemName.setText(mEntry.getName());
            // A price of exactly 0 or NaN counts as no price; the price row is made INVISIBLE, so
            // it still takes up its space.
            if (mEntry.getPriceValue() == 0D || Double.isNaN(mEntry.getPriceValue())){
                mItemPriceLayout.setVisibility(View.INVISIBLE);
            } else{
                // The cast truncates toward zero, so 19.99 shows 19 here and the fraction is
                // rendered separately in the cents view.
                mItemPrice.setText(String.valueOf((int) mEntry.getPriceValue()));
                mItemCurrency.setText(mEntry.getCurrencySign());
                // The fractional part is scaled to cents and rounded; 12.5 gives 0.5 * 100 = 50,
                // shown as "50", and 19.99 gives 99 although its fraction is a little under 0.99.
                // Cents are two digits: 8.05 shows "05".
                double dec = mEntry.getPriceValue() % 1D * 100D;
                int cents = (int) Math.round(dec);
                // A whole price such as 25.0 gives cents 0, so the cents view is cleared instead
                // of showing "00".
                if (cents != 0){
                    mItemPriceCents.setText(cents < 10 ? "0" + cents : String.valueOf(cents));
                } else {
                    mItemPriceCents.setText("");
                }
            }
            mItemDetails.setText(Utils.Strings.stripHTMLTags(mEntry.getDetails()));
            populateImages();
            populateLinks();
        }
    }

    /**
     * Each action is bound only when its value is non-blank; the buy button is made INVISIBLE and
     * keeps its space, while the email and web icons are removed with GONE.
     */
    private void populateLinks() {
        if (Utils.Strings.isBlankString(mEntry.getStoreLink())){
            mItemBuyBtn.setVisibility(View.INVISIBLE);
        } else {
            mItemBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads mEntry at click time, so it uses whatever entry the
                    // fragment holds at that moment.
                    Utils.Navigation.openInternalBrowser(v.getContext(), mEntry.getStoreLink(), true);
                }
            });
        }
        if (Utils.Strings.isBlankString(mEntry.getEmail())){
            mEmailImage.setVisibility(View.GONE);
        } else {
            mEmailImage.setVisibility(View.VISIBLE);
            mEmailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is turned into a mailto: URL and passed to the same internal
                    // browser call that the web links use.
                    String url = "mailto:" + mEntry.getEmail();
                    Utils.Navigation.openInternalBrowser(v.getContext(), url, true);
                }
            });
        }
        if (Utils.Strings.isBlankString(mEntry.getWebLink())){
            mLinkImage.setVisibility(View.GONE);
        } else {
            mLinkImage.setVisibility(View.VISIBLE);
            mLinkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.Navigation.openInternalBrowser(v.getContext(), mEntry.getWebLink(), true);
                }
            });
        }
    }

    /**
     * Thumbnails appear only when images 1 and 2 both exist: without image 1 the whole image area
     * is GONE, and with image 1 but no image 2 only the thumbnail strip is hidden. Because of
     * this, the indices 0, 1 and 2 set by thumbnail clicks line up with positions in mImageArray.
     */
    private void populateImages() {
        if (Utils.Strings.isBlankString(mEntry.getMain1Image())){
        	mItemMainImageLayout.setVisibility(View.GONE);
        } else{
        	if (Utils.Strings.isBlankString(mEntry.getMain2Image())) {
        		mItemImagesLayout.setVisibility(View.GONE);
        	} else {
	        	mItemImagesLayout.setVisibility(View.VISIBLE);
	        	ImageLoader.getInstance().loadImage(mItemMain1Image, mEntry.getMain1Image());
	        	mItemMain1Image.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View view) {
						mCurrentImageIndex = 0;
						ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain1Image());
					}
				});
        		ImageLoader.getInstance().loadImage(mItemMain2Image, mEntry.getMain2Image());
        		mItemMain2Image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCurrentImageIndex = 1;
						ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain2Image());
					}
				});
        		// The third thumbnail slot collapses on its own when there is no third image,
        		// which leaves a strip of two thumbnails.
        		if (Utils.Strings.isBlankString(mEntry.getMain3Image())) {
        			mMain3ImageLayout.setVisibility(View.GONE);
        		} else {
        			mMain3ImageLayout.setVisibility(View.VISIBLE);
        			ImageLoader.getInstance().loadImage(mItemMain3Image, mEntry.getMain3Image());
        			mItemMain3Image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mCurrentImageIndex = 2;
							ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain3Image());
						}
					});
        		}
        	}
        }
        // Gallery content is rebuilt each time the view is populated
        mImageArray.clear();
        mTitleArray.clear();
        mDescArray.clear();
        // Blank images are skipped, so the gallery holds 0 to 3 images; for example, images 1 and
        // 3 alone give a two-item gallery.
        if (!Utils.Strings.isBlankString(mEntry.getMain1Image())) {
            ImageLoader.getInstance().loadImage(mItemMain1Image, mEntry.getMain1Image());
			mImageArray.add(mEntry.getMain1Image());
			mTitleArray.add(mEntry.getName());
			mDescArray.add("");
        }
        if (!Utils.Strings.isBlankString(mEntry.getMain2Image())) {
            ImageLoader.getInstance().loadImage(mItemMain2Image, mEntry.getMain2Image());
			mImageArray.add(mEntry.getMain2Image());
			mTitleArray.add(mEntry.getName());
			mDescArray.add("");
        }
        if (!Utils.Strings.isBlankString(mEntry.getMain3Image())) {
            ImageLoader.getInstance().loadImage(mItemMain3Image, mEntry.getMain3Image());
			mImageArray.add(mEntry.getMain3Image());
			mTitleArray.add(mEntry.getName());
			mDescArray.add("");
        }
    	// The large image always starts on image 1, which matches mCurrentImageIndex being reset
    	// to 0.
    	ImageLoader.getInstance().loadImage(mItemImage, mEntry.getMain1Image());
    	mItemImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
	        	// The lists are copied into arrays when the click happens, so the gallery gets the
	        	// contents from the most recent populateImages run.
	        	String[] imagesUrl = mImageArray.toArray(new String[mImageArray.size()]);
	        	String[] titles= mTitleArray.toArray(new String[mTitleArray.size()]);
	        	String[] descs= mDescArray.toArray(new String[mDescArray.size()]);
	        	Utils.Navigation.showGallery(getActivity(), mCurrentImageIndex, imagesUrl, null, titles, descs, null, null, null);
			}
		});
    }

    /**
     * Per-feed overrides passed to the localization lookups for the current price label and the
     * buy button text.
     */
    private JSONObject getCustomTranslation(){
        return mController.getActiveFeed().getCustomTranslation();
    }
}
