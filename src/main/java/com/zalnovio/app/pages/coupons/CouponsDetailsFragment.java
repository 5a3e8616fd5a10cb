/*
 * Builds the detail view for the coupon that the controller marks as current. It fills a layout
 * chosen by text direction with the title, image, discount figures, validity dates, opening hours,
 * HTML deal details, a terms link, a share button and a claim control. onCreateView reads the item
 * once and shows or hides each section by its fields. Helper methods fill the three-column price
 * strip, build the share payload and inflate one row per opening day. The RTL flag is set when the
 * view is created and read by later steps, while the multi-pane flag must be set before the view
 * is created.
 */
package com.zalnovio.app.pages.coupons;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.LocalizationManager;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.SocialInfo;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData.ICouponsFeedItemData;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData.ICouponsOpeningHours;
import com.zalnovio.app.utils.ImageLoader;
import com.zalnovio.app.views.CheckedLinearLayout;
import com.zalnovio.app.views.CheckedRelativeLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailsFragment extends ConduitFragment implements IMultiPaneSupport {

    /**
     * Day index used when the translation has no "{$_firstDayOfWeek}" value, or that value does
     * not parse as an integer.
     */
    public static final int FIRST_DAY_OF_WEEK_DEFAULT = 1;
    /**
     * Set at the start of onCreateView from the app data and read afterwards by buildHoursItem and
     * the HTML wrapper, so it only holds a real value once a view has been created.
     */
    boolean mIsRtl;
    /**
     * Stays false until setMultiPaneDisplay is called; onCreateView reads it once, to choose the
     * deal-details text zoom, so a later change does not alter a view already built.
     */
    private boolean mIsLargeScreen = false;

    /**
     * Source of the coupon shown, of its feed's custom translation and of the page data used for
     * the first day of the week.
     */
    private ICouponsController mController;

    /**
     * Only keeps the controller; nothing is read from it until onCreateView runs.
     */
    public CouponsDetailsFragment(ICouponsController controller) {
        mController = controller;
    }

    /**
     * The controller's active feed, its current item and that item's opening dates must all be
     * non-null, or a NullPointerException is thrown. Sections are revealed with setVisibility, so
     * anything not touched keeps the state it has in the inflated layout. Colors are applied last,
     * once every section and hours row exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsRtl = Injector.getInstance().inject(IAppData.class).isRtl();
        // Both layouts must contain every id looked up below; a missing id gives null and a
        // NullPointerException when it is used.
        View root = inflater.inflate(mIsRtl ? R.layout.coupons_page_details_view_rtl : R.layout.coupons_page_details_view_ltr, container, false);
        final ICouponsFeedItemData couponFeedItemData = mController.getActiveFeed().getCurrentFeedItem();

        ((TextView) root.findViewById(R.id.title)).setText(couponFeedItemData.getTitle());
        ((TextView) root.findViewById(R.id.description)).setText(couponFeedItemData.getCouponDescription());
        // The header image always gets the coupon picture; the large-image cases load the same
        // picture into a second view as well.
        ImageLoader.getInstance().loadImage((ImageView) root.findViewById(R.id.image), couponFeedItemData.getCouponImage());
        ((TextView) root.findViewById(R.id.offer_text)).setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOffer}", getOverrideTranslation(), null));

        // coupon type: 1 = discount, 2 = large image, 3 = offer title
        switch (couponFeedItemData.getType()){
            // The inner switch picks what fills the price strip and the big text. An offer type
            // other than 1, 2 or 4 makes the discount layout visible with only its inflated
            // contents.
            case 1:
                root.findViewById(R.id.discount_layout).setVisibility(View.VISIBLE);
                // Offer type 1 leads with the discount itself, type 2 with the price after
                // discount, and type 4 shows the large image in place of the details layout.
                switch(couponFeedItemData.getDiscountOfferType()){
                    case 1:
                    {
                        // discount type: 1 = absolute amount, 0 = percentage
                        String display = "";
                        // A discount type other than 0 or 1 leaves display empty, so the big text
                        // is set to an empty string.
                        if(couponFeedItemData.getDiscountType() == 1)
                            display = couponFeedItemData.getCurrencySymbol() + String.valueOf(couponFeedItemData.getDiscount());
                        else if(couponFeedItemData.getDiscountType() == 0)
                            display = String.valueOf(couponFeedItemData.getDiscount()) + "%";
                        ((TextView) root.findViewById(R.id.discount_percent)).setText(display);
                        root.findViewById(R.id.discount_percent).setVisibility(View.VISIBLE);

                        ((TextView) root.findViewById(R.id.discount_sub_title)).setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsPriceOff}", getOverrideTranslation(), null));
                        root.findViewById(R.id.discount_sub_title).setVisibility(View.VISIBLE);

                        if(couponFeedItemData.getDiscountType() == 1) {
                            // The saving is shown as a rounded percentage of the price, e.g.
                            // price 80, discount 20 -> new price 60, (1 - 60 / 80) * 100 = "25%";
                            // price 50, discount 10 gives 19.999... in binary, shown as "20%".
                            int newPrice  = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();
                            setDiscountLayout(root, String.valueOf(couponFeedItemData.getPrice()), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf(newPrice), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                        String.valueOf(Math.round((1-(double)newPrice / couponFeedItemData.getPrice())*100)) + "%", LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null)
                            );
                        } else if(couponFeedItemData.getDiscountType() == 0){
                            // Multiplying before the integer division keeps precision. Price 45 at
                            // 10% off gives 90 * 45 / 100 = 4050 / 100 = 40, so the strip shows 40
                            // as the new price and 5 as the saving; the remainder is truncated,
                            // not rounded.
                            int newPrice = (100 - couponFeedItemData.getDiscount()) * couponFeedItemData.getPrice() / 100;
                            setDiscountLayout(root, String.valueOf(couponFeedItemData.getPrice()), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf(newPrice), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf((couponFeedItemData.getPrice() - newPrice)), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null)
                            );
                        }
                    }
                        break;
                    case 2:
                    {
                        // Written to the big text after the inner branch; a discount type other
                        // than 0 or 1 leaves it at 0.
                        int displayPrice = 0;
                        if(couponFeedItemData.getDiscountType() == 1) {
                            // For an absolute discount the big number is the price minus the
                            // discount. Price 80 with 20 off gives 60, while the strip shows 20 as
                            // the discount and a 25% saving.
                            displayPrice = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();

                            setDiscountLayout(root, String.valueOf(couponFeedItemData.getPrice()), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + couponFeedItemData.getDiscount(), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleDiscount}", getOverrideTranslation(), null),
                                    String.valueOf(Math.round((1-(double)displayPrice / couponFeedItemData.getPrice())*100)) + "%", LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null)
                            );
                        } else if(couponFeedItemData.getDiscountType() == 0){
                            // Percentage discounts go through a double factor here, unlike the
                            // integer formula of offer types 1 and 4. Price 45 at 10% gives 0.9 *
                            // 45 = 40.5, which the cast truncates to 40, and the saving column
                            // shows 45 - 40 = 5.
                            double percent = 1 - ((double)couponFeedItemData.getDiscount() / 100);
                            displayPrice = (int)(couponFeedItemData.getPrice() * percent);

                            setDiscountLayout(root, String.valueOf(couponFeedItemData.getPrice()), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getDiscount() + "%", LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleDiscount}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf((couponFeedItemData.getPrice() - displayPrice)), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null)
                            );
                        }

                        ((TextView) root.findViewById(R.id.discount_percent)).setText(String.valueOf(displayPrice));
                        root.findViewById(R.id.discount_percent).setVisibility(View.VISIBLE);
                    }
                        break;
                    // Fills the same price strip as offer type 1, but the large image replaces the
                    // details layout and the big discount text is left untouched.
                    case 4:
                    {
                        ImageLoader.getInstance().loadImage((ImageView) root.findViewById(R.id.icon_image_large), couponFeedItemData.getCouponImage());
                        root.findViewById(R.id.icon_image_large_layout).setVisibility(View.VISIBLE);
                        root.findViewById(R.id.coupon_details_layout).setVisibility(View.GONE);

                        if(couponFeedItemData.getDiscountType() == 1) {
                            int newPrice = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();
                            setDiscountLayout(root, String.valueOf(couponFeedItemData.getPrice()), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf(newPrice), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                    String.valueOf(Math.round((1 - (double) newPrice / couponFeedItemData.getPrice()) * 100)) + "%", LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null)
                            );
                        } else if(couponFeedItemData.getDiscountType() == 0){
                            // Uses the same integer formula as offer type 1, so both types show
                            // the same new price and saving for the same data.
                            int newPrice = (100 - couponFeedItemData.getDiscount()) * couponFeedItemData.getPrice() / 100;
                            setDiscountLayout(root, String.valueOf(couponFeedItemData.getPrice()), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf(newPrice), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                    couponFeedItemData.getCurrencySymbol() + String.valueOf((couponFeedItemData.getPrice() - newPrice)), LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null)
                            );
                        }
                    }
                        break;
                }

                break;
            // Large-image coupon: only the picture is shown, and the details layout holding the
            // price strip is hidden.
            case 2:
            {
                ImageLoader.getInstance().loadImage((ImageView) root.findViewById(R.id.icon_image_large), couponFeedItemData.getCouponImage());
                root.findViewById(R.id.icon_image_large_layout).setVisibility(View.VISIBLE);
                root.findViewById(R.id.coupon_details_layout).setVisibility(View.GONE);
            }
            break;
            // Offer-title coupon: the big text shows the offer title instead of a number. A coupon
            // type outside 1 to 3 fills none of these sections.
            case 3:
            {
                ((TextView) root.findViewById(R.id.discount_percent)).setText(couponFeedItemData.getOfferTitle());
                root.findViewById(R.id.discount_percent).setVisibility(View.VISIBLE);
            }
            break;
        }

        // A blank disclaimer leaves the disclaimer view as inflated.
        if(!Utils.Strings.isBlankString(couponFeedItemData.getCouponDisclaimer())){
            ((TextView) root.findViewById(R.id.disclaimer)).setText(couponFeedItemData.getCouponDisclaimer());
            root.findViewById(R.id.disclaimer).setVisibility(View.VISIBLE);
        }

        // AQuery wraps the root so the share helper can find its views inside this layout before
        // the layout is returned.
        AQuery aQuery = new AQuery(root);
        addShare(couponFeedItemData, aQuery);

        // Dates are Unix seconds, and zero or less means the bound is not set. The validity block
        // appears only when at least one bound exists, and each bound gets its own label and
        // dd/MM/yyyy text.
        if(couponFeedItemData.getValidFrom() > 0 || couponFeedItemData.getValidUntil() > 0 ) {
            root.findViewById(R.id.expiration).setVisibility(View.VISIBLE);
            root.findViewById(R.id.expiration_layout).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.expiration)).setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleValidity}", getOverrideTranslation(), null));

            if(couponFeedItemData.getValidFrom() > 0){
                ((TextView) root.findViewById(R.id.valid_from)).setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsValidFrom}", getOverrideTranslation(), null));
                root.findViewById(R.id.valid_from).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.valid_from_text)).setText(CouponsListFragment.dateStringFromUNIXWithFormat("dd/MM/yyyy",couponFeedItemData.getValidFrom()));
                root.findViewById(R.id.valid_from_text).setVisibility(View.VISIBLE);
            }
            if(couponFeedItemData.getValidUntil() > 0) {
                ((TextView) root.findViewById(R.id.valid_until)).setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsValidUntil}", getOverrideTranslation(), null));
                root.findViewById(R.id.valid_until).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.valid_until_text)).setText(CouponsListFragment.dateStringFromUNIXWithFormat("dd/MM/yyyy", couponFeedItemData.getValidUntil()));
                root.findViewById(R.id.valid_until_text).setVisibility(View.VISIBLE);
            }
        }

        // Day names use the active feed's custom translation directly, while the first day of the
        // week comes from the page data's translation inside buildHoursItem.
        LocalizationManager localizationManager = LocalizationManager.getInstance();
        List<ICouponsOpeningHours> openingHoursList = couponFeedItemData.getOpeningDates().getOpeningHours();
        CheckedLinearLayout hoursLayout = (CheckedLinearLayout) root.findViewById(R.id.hours_layout);
        JSONObject translation = mController.getActiveFeed().getCustomTranslation();

        // A null or empty list keeps the whole hours section as inflated and adds no rows.
        if (openingHoursList != null && openingHoursList.size() > 0) {
            CheckedRelativeLayout mainHoursLayout = (CheckedRelativeLayout) root.findViewById(R.id.main_hours_layout);
            mainHoursLayout.setVisibility(View.VISIBLE);

            // Index 0 holds the "_day1s" name and index 6 the "_day7s" name. buildHoursItem picks
            // from this array by day modulo 7, so a day value of 7 shows the "_day1s" name.
            String[] dayNames = new String[7];
            dayNames[0] = localizationManager.getTranslatedString("_day1s", translation, null);
            dayNames[1] = localizationManager.getTranslatedString("_day2s", translation, null);
            dayNames[2] = localizationManager.getTranslatedString("_day3s", translation, null);
            dayNames[3] = localizationManager.getTranslatedString("_day4s", translation, null);
            dayNames[4] = localizationManager.getTranslatedString("_day5s", translation, null);
            dayNames[5] = localizationManager.getTranslatedString("_day6s", translation, null);
            dayNames[6] = localizationManager.getTranslatedString("_day7s", translation, null);
            buildHoursItem(inflater, hoursLayout, dayNames, openingHoursList);
        }

        // The deal details are HTML, wrapped with the app's styling and the RTL flag, then loaded
        // into a WebView. Blank details keep both the heading and the WebView as inflated.
        if(!Utils.Strings.isBlankString(couponFeedItemData.getDealDetails())) {
            root.findViewById(R.id.deal_details_text).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.deal_details_text)).setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTitleDealDetails}", getOverrideTranslation(), null));

            WebView dealDetailsWebView = (WebView) root.findViewById(R.id.deal_details);
            dealDetailsWebView.setVisibility(View.VISIBLE);
            dealDetailsWebView.setHorizontalScrollBarEnabled(false);
            // Clearing cache and history first means the WebView starts empty before the string is
            // loaded.
            dealDetailsWebView.clearCache(true);
            dealDetailsWebView.clearHistory();
            WebSettings settings = dealDetailsWebView.getSettings();
            settings.setFixedFontFamily("DroidSansHebrew.ttf");
            settings.setDefaultFontSize(18);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // setTextZoom exists only from API 14, so older devices keep the default size. The 120
            // zoom applies only in multi-pane display, and that flag must be set before this view
            // is built.
            if (isMultiPaneDisplay() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                settings.setTextZoom(120);
            // The string is loaded directly as the page, with no base URL against which relative
            // links could resolve.
            dealDetailsWebView.loadDataWithBaseURL(null, Utils.UI.wrapHTMLWithStyle(getResources(), couponFeedItemData.getDealDetails(), mIsRtl, null, null), "text/html", "UTF-8", null);
            dealDetailsWebView.setBackgroundColor(Color.TRANSPARENT);
            // setLayerType exists only from API 11. It switches the whole root to software
            // rendering, not just the WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TextView termsAndConditions = (TextView) root.findViewById(R.id.coupon_detail_page_terms_link);
        // Only http or https addresses get the terms link; anything else, blank included, hides
        // it.
        if(!Utils.Strings.isBlankString(couponFeedItemData.getUrl()) && URLUtil.isNetworkUrl(couponFeedItemData.getUrl())) {
            termsAndConditions.setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsTermsTitle}", getOverrideTranslation(), null));
            termsAndConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so the click opens the URL the item held when
                    // the view was built.
                    Utils.Navigation.openInternalBrowser(getActivity(), couponFeedItemData.getUrl(), false);
                }
            });
        } else {
            termsAndConditions.setVisibility(View.GONE);
        }
        // Compares the current time in Unix seconds with validUntil. A validUntil of 0 or less
        // never expires, and the exact second equal to validUntil still counts as valid.
        boolean isExpired = (((System.currentTimeMillis() / 1000) > couponFeedItemData.getValidUntil()) &&  couponFeedItemData.getValidUntil() > 0);

        if(isExpired) {
            root.findViewById(R.id.expiredContainer).setVisibility(View.VISIBLE);
        }
        // Claim state is a boolean preference stored under the coupon id, so it is read afresh
        // every time this view is built.
        final boolean isClaimed = PreferencesWrapper.getBooleanValue(couponFeedItemData.getId());
        final TextView couponClaimText = (TextView) root.findViewById(R.id.coupon_claim_text);
        final ImageView couponClaimImage = (ImageView) root.findViewById(R.id.coupon_claim_image);
        final TextView claimButton;
        // Already claimed shows the check image and the long text, and unclaimed shows the button.
        // An expired coupon, or one whose item does not allow claiming, leaves the claim layout as
        // inflated.
        if(isClaimed && couponFeedItemData.getClaim() && !isExpired){
            root.findViewById(R.id.coupon_claim_layout).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(couponClaimImage, R.raw.check, false);
            couponClaimImage.setVisibility(View.VISIBLE);

            couponClaimText.setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsCouponClaimedLongText}", getOverrideTranslation(), null));
            couponClaimText.setVisibility(View.VISIBLE);
        }
        else if(!isClaimed && couponFeedItemData.getClaim() && !isExpired){
            root.findViewById(R.id.coupon_claim_layout).setVisibility(View.VISIBLE);
            claimButton = (TextView) root.findViewById(R.id.coupon_claim_text_button);
            claimButton.setVisibility(View.VISIBLE);
            claimButton.setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsClaimButton}", getOverrideTranslation(), null));
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the claim under the coupon id, then swaps the button for the same
                    // check image and text that the already-claimed branch shows, so reopening the
                    // screen looks the same.
                    PreferencesWrapper.saveBoolean(couponFeedItemData.getId(), true, true);
                    claimButton.setVisibility(View.GONE);
                    couponClaimImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(couponClaimImage, R.raw.check, false);
                    couponClaimText.setText(LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsCouponClaimedLongText}", getOverrideTranslation(), null));
                    couponClaimText.setVisibility(View.VISIBLE);

                    // Records the claim together with the coupon id; category and action are
                    // passed as fixed numbers.
                    Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder().category(0).action(10).couponId(couponFeedItemData.getId()).build());
                }
            });
        }

        // Runs after every section and hours row has been added, so all of them get the colors.
        // The views that the claim click reveals already exist at this point and are colored here
        // too.
        LayoutApplier.getInstance().applyColors(root);
        return root;
    }

    /**
     * Fills the three-column price strip, each column a value over its label. Left holds the
     * original price, center the new price or the discount, and right the saving.
     */
    private void setDiscountLayout(View root, String leftTop, String leftBottom, String centerTop, String centerBottom, String rightTop, String rightBottom){
        ((TextView) root.findViewById(R.id.left_top)).setText(leftTop);
        ((TextView) root.findViewById(R.id.left_bottom)).setText(leftBottom);
        ((TextView) root.findViewById(R.id.center_top)).setText(centerTop);
        ((TextView) root.findViewById(R.id.center_bottom)).setText(centerBottom);
        ((TextView) root.findViewById(R.id.right_top)).setText(rightTop);
        ((TextView) root.findViewById(R.id.right_bottom)).setText(rightBottom);
    }

    /**
     * Null-safe source of the feed's custom translation for label lookups. It returns null when
     * there is no controller or no active feed, and that null is what the localization calls then
     * receive.
     */
    protected JSONObject getOverrideTranslation(){
        return ((mController != null && mController.getActiveFeed() != null) ? mController.getActiveFeed().getCustomTranslation() : null);
    }

    /**
     * Builds a share title, a description with appName and offerTitle placed through the
     * translation map, and the application link. It then passes them with this layout's AQuery to
     * the share-button helper. getActivity() must be non-null here, so the fragment has to be
     * attached.
     */
    public void addShare(ICouponsFeedItemData couponFeedItemData, AQuery aQuery){
        String appName = getActivity().getString(R.string.app_name);
        String offerTitle = couponFeedItemData.getOfferTitle();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appName", appName);
        map.put("offerTitle", offerTitle);
        JSONObject socialInfoJson = new JSONObject();
        String appLink = Injector.getInstance().inject(IAppData.class).getApplicationLink();
        String title = LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsShareTitle}", mController.getActiveFeed().getCustomTranslation(), null);
        String emailBody = LocalizationManager.getInstance().getTranslatedString("{$HtmlTextCouponsShareDescription}", mController.getActiveFeed().getCustomTranslation(), map);
        try {
            // putOpt skips a null value, so a missing link, title or body just leaves that field
            // out. If a JSONException occurs, the object keeps whatever fields were already put.
            socialInfoJson.putOpt("url", appLink);
            socialInfoJson.putOpt("title", title);
            socialInfoJson.putOpt("emailBody", emailBody);
        } catch (JSONException e1) {
            //ignore
        }
        Utils.UI.addShareButton(SocialInfo.build(socialInfoJson), aQuery, getActivity(), getOverrideTranslation());
    }

    private void buildHoursItem(LayoutInflater inflater, LinearLayout container, String[] daysNames, List<ICouponsOpeningHours> openingHours) {
        int firstDayOfWeek =  FIRST_DAY_OF_WEEK_DEFAULT;
        // Read from the page data's translation, not from the active feed's.
        String firstDayOfWeekStr = LocalizationManager.getInstance().getTranslatedString("{$_firstDayOfWeek}", mController.getIPageData().getCustomTranslation(), null);
        if (!Utils.Strings.isBlankString(firstDayOfWeekStr)) {
            try {
                // A non-numeric value falls back to the default; no range check is applied to a
                // value that parses.
                firstDayOfWeek = Integer.parseInt(firstDayOfWeekStr);
            } catch (NumberFormatException nfe) {
                firstDayOfWeek =  FIRST_DAY_OF_WEEK_DEFAULT;
            }
        }
        // Adds one row per day of each entry, in list order, with nothing sorted or merged, so a
        // day listed in two entries gives two rows.
        for (ICouponsOpeningHours openingHour : openingHours) {
            List<Integer> daysArray = openingHour.getDays();

            for (Integer day : daysArray) {
                // Example with firstDayOfWeek 1: day 7 becomes 0, which is below 1 and so becomes
                // 7, and daysNames[7 % 7] shows the "_day1s" name. Day 3 stays 3 and shows the
                // "_day4s" name.
                day = day % 7;
                if (day < firstDayOfWeek) {
                    day += 7;
                }
                View root = inflater.inflate(mIsRtl ? R.layout.coupons_item_hours_rtl : R.layout.coupons_item_hours_ltr, container, false);
                TextView daysText = (TextView) root.findViewById(R.id.days_text);
                TextView hours = (TextView) root.findViewById(R.id.hours_text);
                // Hours not exactly five characters long get a leading zero, so "9:00" becomes
                // "09:00", while a value such as "18:30" is used as is.
                hours.setText(((openingHour.getStartHour().length() == 5) ? openingHour.getStartHour() : "0"+openingHour.getStartHour()) + " - " + ((openingHour.getEndHour().length() == 5) ? openingHour.getEndHour() : "0"+openingHour.getEndHour()));
                daysText.setText(daysNames[day % 7]);
                container.addView(root);
            }
        }
    }

    /**
     * Must be called before onCreateView for the deal-details zoom to take it into account.
     */
    @Override
    public void setMultiPaneDisplay(boolean multiPaneDisplay){
        mIsLargeScreen = multiPaneDisplay;
    }

    @Override
    public boolean isMultiPaneDisplay(){
        return mIsLargeScreen;
    }

}
