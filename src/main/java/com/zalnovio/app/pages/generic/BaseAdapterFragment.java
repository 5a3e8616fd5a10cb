/*
 * Shows one page's feeds in adapter views and leaves row binding, layout ids and configuration
 * handling to subclasses. On view creation it picks a navigation strategy from the page data's
 * navigation type (none, tabs, spinner, pager or thumbnail), inflates that strategy's layout into
 * the page, passes it translated channel titles and displays the active feed. Each strategy owns
 * one or more AdapterController objects, which pull row views and empty, retry and loading views
 * from this fragment and report load completion back to it for analytics. Feed switches go through
 * the shared IFragmentListController: the strategy sets the active feed, the fragment rebuilds its
 * actions and a tab change analytics record is sent. The strategy object is kept across view
 * rebuilds, so viewDestroyed releases its views and the next onCreateView wires it to the new
 * views again through processLayout.
 */
package com.zalnovio.app.pages.generic;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.LocalizationManager;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.views.AnimatorProxy;
import com.zalnovio.app.views.CheckedLinearLayout;
import com.zalnovio.app.views.IQuickReturnView;
import com.zalnovio.app.views.TabsView;
import com.zalnovio.app.views.ThumbnailView;
import com.zalnovio.app.views.TwoWayGridView.TwoWayGridView;
import com.zalnovio.app.views.ViewPagerTabStrip;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This fragment implements the infrastructure to handle all feeds, adapters, etc. and leaves to the
 * extending classes to bind each row of the adapter to the view.
 * 
 * 
 * @param <F>
 *            - represents the type of the feed handled by this class.
 * @param <I>
 *            - represents the type of each individual row of the adapter.
 */
public abstract class BaseAdapterFragment<F extends IPageData.IPageFeedData, I> extends ConduitFragment implements
        IMultiPaneSupport, AdapterController.AdapterDataSource<F, I>, AdapterController.LoadingActionListener {

    /**
     * Marks an entry of mSelectedItemPosition that has no remembered row. openFirstIfNotSelected
     * turns it into row 0, and refreshData writes it back for the active feed. It is also passed
     * as the id argument of performItemClick.
     */
    public static final int VALUE_NOT_SET = -1;
    
    @SuppressWarnings("unused")
    private static final String TAG = "BaseAdapterFragment";

    /**
     * Appended by addRoundEdges to a view's string tag. The leading space keeps it apart from an
     * existing tag, so "card" becomes "card round_edges_4_4_4_4".
     */
    protected static final String TAG_ROUNDED_RECT_4 = " round_edges_4_4_4_4";
    /**
     * One of these two tags is set on the page root in onCreateView, chosen by shouldHaveOverlay,
     * and only when shouldOverrideOverlay is true. The tag is set before LayoutApplier.applyColors
     * runs on the page.
     */
    protected static final String LAYOUT_OVERLAY_TAG = "clr_contTypeB_fullPage4_bg";
    protected static final String LAYOUT_TRANSPARENT_TAG = "clr_contTypeB_fullPage5_bg";

    /**
     * Fallback for mLayoutType when the page data gives a negative layout. It is what getRowType
     * returns for every row unless a subclass overrides it.
     */
    protected static final int LAYOUT_TYPE_DEFAULT = 0;

    protected static final int VIEW_HOLDER_TAG = R.id.view_holder;
    /**
     * Created in the first onCreateView that finds it null and never cleared afterwards, so the
     * same strategy, and the pager's saved scroll states, serves every later view rebuild.
     * Lifecycle, refresh and configuration calls all forward to it, and they assume onCreateView
     * has already run.
     */
    protected FeedNavigationController<F> mFeedNavigation;
    /**
     * Shared source of page data, feed channels, the active feed and its index. The fragment and
     * every strategy read and change the active feed only through this controller.
     */
    protected IFragmentListController<? extends IPageData<F>, F> mController;
    /**
     * Remembered selected row for each feed, indexed by feed index. It may be null, in which case
     * multi-pane auto-opening always clicks row 0.
     */
    protected int[] mSelectedItemPosition;
    protected int mLayoutType;
    /**
     * Set through setMultiPaneDisplay. It gates openFirstIfNotSelected, which the pager also calls
     * when the page changes.
     */
    protected boolean mIsMultiPane;
    /**
     * Read once in the constructor. The pager uses it to mirror page order, and it is passed to
     * tabs, thumbnails and every AdapterController.
     */
    protected boolean mIsRTL;
    
    /**
     * Requires the container to have at least one child, because the first child's tag is read
     * directly. A null or non-String tag is replaced by an empty string, so that child ends up
     * with the suffix alone, including its leading space.
     */
    protected static void addRoundEdges(ViewGroup container) {
        View backView = container.getChildAt(0);
        Object tag = backView.getTag();
        String newTag;
        if (tag == null || !(tag instanceof String)) {
            tag = "";
        }
        newTag = tag + TAG_ROUNDED_RECT_4;
        backView.setTag(newTag);
    }
    
    /**
     * Returns the view only when it is made visible. A blank value hides the view and returns
     * null, and a null view returns null. Views that are not TextViews are shown without any text
     * being set.
     */
    protected static View setValueIfNotEmpty(View view, String value) {
        View returnValue = null;
        if (view != null) {
            if (Utils.Strings.isBlankString(value)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if(view instanceof TextView) {
                    ((TextView)view).setText(value);
                }
                returnValue = view;
            }
        }
        return returnValue;
    }
    
    /**
     * Strategy that switches between a page's feeds. The fragment calls getLayoutResId and
     * processLayout, then setFeedsChannels and displayFeed; refresh and configuration calls
     * follow; viewDestroyed is called when the view is torn down. Implementations may drop views
     * in viewDestroyed and rebuild them in the next processLayout.
     */
    protected interface FeedNavigationController<F> {
        int getLayoutResId();
        void processLayout(View parent);
        void setFeedsChannels(List<IPageData.IPageContent.IChannel> feedsChannels);
        void displayFeed(F feed, int feedIndex);
        void refreshData();
        void refreshHeader();
        void viewDestroyed();
        AdapterController getAdapterController();
        void adaptForConfiguration(Configuration newConfig);
    }
    
    /**
     * When the controller has no page data, mLayoutType keeps Java's default of 0. A negative
     * layout from the page data, such as -1, is replaced by LAYOUT_TYPE_DEFAULT below. The
     * controller's feed item positions are captured here, once per fragment instance.
     */
    public BaseAdapterFragment(IFragmentListController<? extends IPageData<F>, F> controller) {
        mController = controller;
        mIsMultiPane = false;
        mIsRTL = Injector.getInstance().inject(IAppData.class).isRtl();
        IPageData<F> pageData = controller.getIPageData();
        if (pageData != null) {
            mLayoutType = pageData.getLayout();
        }

        // A negative index means no feed is active yet. Selecting feed 0 makes later reads of the
        // active feed and index refer to the first feed.
        int feedIndex = controller.getActiveFeedIndex();
        if (feedIndex < 0) {
            controller.setActiveFeed(0);
        }

        if (mLayoutType < 0) {
            mLayoutType = LAYOUT_TYPE_DEFAULT;
        }
        
        mSelectedItemPosition = controller.getFeedItemPositions();
    }

    @Override
    public boolean isMultiPaneDisplay() {
        return mIsMultiPane;
    }

    @Override
    public void setMultiPaneDisplay(boolean multiPane) {
        mIsMultiPane = multiPane;
    }
    
    /**
     * With the default false, onCreateView tags the page with the transparent tag rather than the
     * overlay tag.
     */
    protected boolean shouldHaveOverlay() {
        return false;
    }
    
    /**
     * Returning false leaves the inflated page's own tag untouched, so shouldHaveOverlay is then
     * ignored.
     */
    protected boolean shouldOverrideOverlay() {
        return true;
    }

    /**
     * The page layout comes from getLayoutRes. Navigation is set up only when that layout contains
     * feed_layout_stub, and the colors are applied last so they also reach the navigation views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page;
        int layoutId = getLayoutRes();
        List<IPageData.IPageContent.IChannel> feedsChannels = mController.getFeedsChannels();

        // Only the first call creates the strategy. Later rebuilds of the view reuse it and only
        // run processLayout again.
        if (mFeedNavigation == null) {
            int navigationType = IPageData.FEED_NAVIGATION_NONE;
            IPageData<F> pageData = mController.getIPageData();
            if (pageData != null) {
                navigationType = pageData.getContentsNavigation();
                // With at most one content, every navigation type except the spinner collapses to
                // none, the layout without feed navigation.
                if (pageData.getNumberOfContents() <= 1 && navigationType != IPageData.FEED_NAVIGATION_SPINNER) {
                    navigationType = IPageData.FEED_NAVIGATION_NONE;
                }
            }
            // An unknown navigation type falls through to the tabs strategy in getFeedNavigation.
            mFeedNavigation = getFeedNavigation(navigationType);
        }

        page = inflater.inflate(layoutId, container, false);
                
        if (shouldOverrideOverlay()) {
            String tag;
            if (shouldHaveOverlay()) {
                tag = LAYOUT_OVERLAY_TAG;
            } else {
                tag = LAYOUT_TRANSPARENT_TAG;
            }
            page.setTag(tag);
        }
        
        // A page layout without this stub gets no navigation layout, no processLayout call and no
        // initial feed display. mFeedNavigation still exists, and lifecycle calls still reach it.
        ViewStub stub = (ViewStub) page.findViewById(R.id.feed_layout_stub);
        if (stub != null) {
            // The stub's layout must be set before inflate. processLayout then looks up views
            // inside the inflated navigation layout, searching from the page root.
            stub.setLayoutResource(mFeedNavigation.getLayoutResId());
            stub.inflate();
            mFeedNavigation.processLayout(page);

            // Each channel is wrapped so that its title is translated with the page's custom
            // translation whenever getTitle is called; images pass straight through. A null
            // channel list is passed on as null, but the tabs, spinner and pager strategies
            // iterate the list, so they need it to be non-null.
            List<IPageData.IPageContent.IChannel> translatedChannels = null;
            if (feedsChannels != null) {
                translatedChannels = new ArrayList<IPageData.IPageContent.IChannel>(feedsChannels.size());
                for (final IPageData.IPageContent.IChannel channel : feedsChannels) {

                    translatedChannels.add(new IPageData.IPageContent.IChannel() {
                        public String getTitle() {
                            return getPageTranslatedString(channel.getTitle(), null);
                        }

                        public void getImage(IPageData.IPageContent.IChannel.ImageCallback callback) {
                            channel.getImage(callback);
                        }
                    });
                }
            }

            mFeedNavigation.setFeedsChannels(translatedChannels);
            // The initial feed is shown only when the controller has an active feed. With null,
            // the navigation is laid out but no feed is loaded.
            int selectedFeed = mController.getActiveFeedIndex();
            F feedData = mController.getActiveFeed();
            if (feedData != null) {
                mFeedNavigation.displayFeed(feedData, selectedFeed);
            }
        }
        LayoutApplier.getInstance().applyColors(page);
        return page;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The subclass's setConfiguration runs before the strategy reconfigures its adapter views.
        // mFeedNavigation is non-null only after onCreateView.
        super.onConfigurationChanged(newConfig);
        setConfiguration(newConfig);
        mFeedNavigation.adaptForConfiguration(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The strategy drops its view references before the fragment's own teardown. The strategy
        // object itself survives for the next onCreateView.
        mFeedNavigation.viewDestroyed();
        super.onDestroyView();
    }
    
    /**
     * Every strategy calls this when the shown feed changes, so the page environment's actions are
     * rebuilt for that feed.
     */
    protected void onDisplayedFeedChanged(F feedData) {
        buildActions(Injector.getInstance().inject(IPageEnvironment.class), feedData);
    }

    @Override
    public int getRowType(I row, int position) {
        // Every row gets the page's layout type. Subclasses override this to mix row types within
        // one feed.
        return mLayoutType;
    }

    @Override
    public boolean isRowEnabled(int position) {
        return true;
    }

    @Override
    public abstract Map<Integer, Pair<Integer, Integer>> getRowViewTypesMap();

    /**
     * By default there are no header view types, the header type is 0, and bindHeaderView returns
     * true without touching the view.
     */
    @Override
    public Map<Integer, Pair<Integer, Integer>> getHeaderViewTypesMap() {
        return null;
    }

    @Override
    public int getHeaderType(F feedData) {
        return 0;
    };

    @Override
    public boolean bindHeaderView(View headerView, F feedData, int headerType) {
        return true;
    }

    @Override
    public abstract void processNewRowType(View rowView, int rowType);

    @Override
    public abstract void bindRow(View rowView, int row, I rowData, int rowType, ViewGroup parent);

    /**
     * Page layout inflated in onCreateView. It needs feed_layout_stub for any feed navigation to
     * be set up.
     */
    protected abstract int getLayoutRes();

    /**
     * Layout inflated into adapter_stub by the single-view strategies and by every pager page. The
     * inflated view gets the id adapter_view, and it is the view passed to configureAdapterView.
     */
    protected abstract int getStubId();

    /**
     * Called from onResume with the current resources configuration and from
     * onConfigurationChanged before the strategy adapts.
     */
    public abstract void setConfiguration(Configuration configuration);

    @Override
    public View getLoadingView(LayoutInflater inflater, ViewGroup parent) {
        return AdapterController.createDefaultLoadingView(inflater, parent);
    }

    @Override
    public boolean shouldHaveEmptyViews() {
        return true;
    }

    /**
     * Texts are translated with the active feed's override. The reload button calls refreshData,
     * which clears the active feed's remembered row and reloads through the strategy.
     */
    @Override
    public View getRetryView(LayoutInflater inflater, ViewGroup parent) {
        View retry = inflater.inflate(R.layout.reload_list, parent, false);
        AQuery aQuery = new AQuery(retry);
        aQuery.id(R.id.reload_title).text(getFeedTranslatedString("ErrorHandleTitle", null));
        aQuery.id(R.id.reload_subTitle).text(getFeedTranslatedString("ErrorHandleSubTitle", null));
        aQuery.id(R.id.reload_btn).text(getFeedTranslatedString("ErrorHandleReloadButtonTitle", null)).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        return retry;
    }

    @Override
    public View getNoItemsView(LayoutInflater inflater, ViewGroup parent) {
        // Uses a no-results translation key, and drawable 0 hides the icon.
        return createEmptyView(inflater, parent, "UserSearchNoResultsFound", 0);
    }

    @Override
    public View getListLoadingView(LayoutInflater inflater, ViewGroup parent) {
        return AdapterController.createDefaultLoadingView(inflater, parent);
    }

    /**
     * Acts only in multi-pane mode, when the calling adapter view belongs to the active feed and
     * shouldOpenFirstOnMultiPane allows it. An empty or missing adapter closes the details pane;
     * otherwise the remembered row is clicked. For example, with remembered rows {-1, 4} and feed
     * 0 active, the entry becomes 0 and row 0 is clicked; with feed 1 active, row 4 is clicked.
     * selectedIndex must be within the array.
     */
    @Override
    public final void openFirstIfNotSelected(int selectedIndex, AdapterView adapterView) {
        if (mIsMultiPane && selectedIndex == mController.getActiveFeedIndex() 
                && selectedIndex > -1 && shouldOpenFirstOnMultiPane()) {
            // perform the first item click only when the currently displayed container is 
            // the same as the one lunching this callback.
            if (adapterView.getAdapter() == null || adapterView.getAdapter().isEmpty()) {
                // no item to click on, close details fragment.
                mController.closeDetailsFragment(getActivity());
            } else {
                int selectedItem = 0;
                if (mSelectedItemPosition != null) {
                    if (mSelectedItemPosition[selectedIndex] == BaseAdapterFragment.VALUE_NOT_SET) {
                        mSelectedItemPosition[selectedIndex] = 0;
                    }
                    selectedItem = mSelectedItemPosition[selectedIndex];
                } 
                // No row view is passed, so the click listener has the position to work from but
                // no view.
                adapterView.performItemClick(null, selectedItem, VALUE_NOT_SET);
            }
        }
    }
    
    @Override
    public AdapterController.AdapterDataSource.OnDataCompletionHandler<I> getDataHandler() {
        // Returning null gives adapter controllers no completion handler.
        return null;
    }

    /**
     * transKey is translated with the active feed's override. A drawable of 0 hides the icon view;
     * any other value shows it with that image.
     */
    protected final View createEmptyView(LayoutInflater inflater, ViewGroup parent, String transKey, int drawable) {
        View view = inflater.inflate(R.layout.event_no_results, parent, false);
        AQuery aQuery = new AQuery(view);
        aQuery.id(R.id.title).text(getFeedTranslatedString(transKey, null));
        if (drawable != 0) {
            aQuery.id(R.id.icon).visible().image(drawable);
        } else {
            aQuery.id(R.id.icon).gone();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current configuration on every resume, so subclass state also covers
        // changes made while the fragment was paused.
        setConfiguration(getResources().getConfiguration());
    }

    @Override
    protected void buildActions(IPageEnvironment pageEnvironment) {
        super.buildActions(pageEnvironment);
        // After the base actions are built, delegates to the per-feed overload with the active
        // feed, so subclasses can extend that overload alone.
        buildActions(pageEnvironment, mController.getActiveFeed());
    }
    
    /**
     * Starts by emptying the environment's actions, then adds one refresh action. Its title is
     * translated with the active feed's override, and pressing it calls refreshData. Subclasses
     * that override this add their own actions after calling super.
     */
    protected void buildActions(IPageEnvironment pageEnvironment, F currentFeed) {
        pageEnvironment.emptyActions();

        IPageEnvironment.Action refreshAction = new IPageEnvironment.Action.Builder().setActionIcon(R.drawable.ic_action_refresh)
                .setActionTitle("HtmlTextPaginationRefreshButton", getFeedOverrideTranslation()).setActionPriority(1)
                .setActionId(2).setActionResponder(new IPageEnvironment.Action.ActionResponder() {

                    @Override
                    public void onActionPressed(IPageEnvironment.Action action) {
                        refreshData();
                    }
                }).build();

        pageEnvironment.addAction(refreshAction);
    }
    
    /**
     * Override to return false so that multi-pane pages never auto-click a row.
     */
    protected boolean shouldOpenFirstOnMultiPane() {
        return true;
    }

    /**
     * Without page data the feed count defaults to 1, so the refresh still happens; a page with
     * zero contents is never refreshed. The active feed's remembered row is reset so that the next
     * multi-pane auto-open picks row 0. The strategy then reloads, and the subclass hook runs
     * after that.
     */
    public final void refreshData() {
        int numberOfFeeds = 1;
        if (mController.getIPageData() != null) {
            numberOfFeeds = mController.getIPageData().getNumberOfContents();
        }
        if (numberOfFeeds > 0) {
            if (mSelectedItemPosition != null) {
                mSelectedItemPosition[mController.getActiveFeedIndex()] = VALUE_NOT_SET;
            }
            mFeedNavigation.refreshData();
            onRefreshButtonPressed();
        }
    }

    public final void refreshHeader() {
        // The strategy forwards this to the active feed's AdapterController. The pager skips it
        // when that page has no live controller.
        mFeedNavigation.refreshHeader();
    }

    /**
     * Hook for subclasses, run after the strategy has started a refresh.
     */
    protected void onRefreshButtonPressed() {
    };

    /**
     * Builds one analytics record per finished load. Without page data nothing is sent. Any
     * exception, including one from a null active feed, is caught and logged, so the loading
     * callback never throws. For example, LOADING_ACTION_NEXT sends action 15 together with the
     * page id, label, type, feed index, feed id and load time.
     */
    @Override
    public void loadingFinished(int loadingAction, long loadingTime) {
        try {
            Integer loadingActionInt = null;
            // Maps the refresh, next and initial loading actions to analytics actions 14, 15 and 6.
            // Any other value leaves the action null.
            if (loadingAction == AdapterController.LOADING_ACTION_REFRESH) {
                loadingActionInt = 14;
            } else if (loadingAction == AdapterController.LOADING_ACTION_NEXT) {
                loadingActionInt = 15;
            } else if (loadingAction == AdapterController.LOADING_ACTION_INITIAL) {
                loadingActionInt = 6;
            }

            if (mController.getIPageData() != null) {
                String pageID = mController.getIPageData().getId();
                String pageTitle = mController.getIPageData().getLabel();
                // The feed index is sent as a decimal string; index 2 becomes "2".
                String tabPos = mController.getActiveFeedIndex() + "";
                String tabType = mController.getIPageData().getType();
                String tabID = mController.getActiveFeed().getId();

                Injector.getInstance().inject(IAnalytics.class)
                        .addGlobalAnalyticsRecord(
                                new AnalyticsBuilderObject.Builder()
                                            .category(0)
                                            .action(loadingActionInt)
                                            .pageId(pageID)
                                            .pageLabel(pageTitle)
                                            .pageType(tabType)
                                            .tabIndex(tabPos)
                                            .tabId(tabID)
                                            .loadingTime(loadingTime)
                                        .build()
                        );
            }
        } catch (Exception e) {
            Utils.Log.e(TAG, "Analytics call Error", e);
        }
    }

    /**
     * Called with the inflated adapter_view by the single-view strategies in processLayout and on
     * configuration changes. The pager calls it for each page when the page is created and for
     * each page found on a configuration change.
     */
    protected void configureAdapterView(ViewGroup adapterView, Configuration newConfig) {
        // implement in extending classes to adapt the view to new configurations
    }
    
    /**
     * FEED_NAVIGATION_TABS and any unlisted value share the default branch, so both get the tabs
     * strategy. onCreateView calls this once per fragment instance.
     */
    public FeedNavigationController getFeedNavigation(int navigationType) {
        FeedNavigationController feedNavigationController;
        
        switch (navigationType) {
        case IPageData.FEED_NAVIGATION_NONE:
            feedNavigationController = new FeedNavigationControllerNone();
            break;
        case IPageData.FEED_NAVIGATION_SPINNER:
            feedNavigationController = new FeedNavigationControllerSpinner();
            break;
        case IPageData.FEED_NAVIGATION_PAGER:
            feedNavigationController = new FeedNavigationControllerPager();
            break;
        case IPageData.FEED_NAVIGATION_THUMBNAIL:
            feedNavigationController = new FeedNavigationControllerThumbnail();
            break;
        default:
        case IPageData.FEED_NAVIGATION_TABS:
            feedNavigationController = new FeedNavigationControllerTabs();
            break;
        }
        return feedNavigationController;
    }

    /**
     * Sends the same page and feed fields as loadingFinished with action 6 and no load time. It is
     * called after each feed display or page selection. Without page data nothing is sent.
     */
    private void sendTabChangeAnalyticsReport() {
        if (mController.getIPageData() != null) {
            String pageID = mController.getIPageData().getId();
            String pageTitle = mController.getIPageData().getLabel();
            String pageType = mController.getIPageData().getType();
            String tabPos = mController.getActiveFeedIndex() + "";
            String tabID = mController.getActiveFeed().getId();

            Injector.getInstance().inject(IAnalytics.class)
                    .addGlobalAnalyticsRecord(
                            new AnalyticsBuilderObject.Builder()
                                        .category(0)
                                        .action(6)
                                        .pageId(pageID)
                                        .pageLabel(pageTitle)
                                        .pageType(pageType)
                                        .tabIndex(tabPos)
                                        .tabId(tabID)
                                    .build()
                    );
        }
    }

    /**
     * Null when there is no controller or no active feed, and that null is then passed to
     * LocalizationManager as the override.
     */
    protected JSONObject getFeedOverrideTranslation() {
        return (mController == null || mController.getActiveFeed() == null) ? null
                : mController.getActiveFeed().getCustomTranslation();
    }

    /**
     * Uses the active feed's custom translation, whereas getPageTranslatedString below uses the
     * page data's.
     */
    protected String getFeedTranslatedString(String constant, Map<String, String> parameters) {
        return LocalizationManager.getInstance().getTranslatedString(constant, getFeedOverrideTranslation(), parameters);
    }

    protected String getPageTranslatedString(String constant, HashMap<String, String> parameters) {
        return LocalizationManager.getInstance().getTranslatedString(constant,
                (mController == null || mController.getIPageData() == null) ? null : mController.getIPageData().getCustomTranslation(),
                        parameters);
    }

    /**
     * Single adapter view strategy without any feed picker. Tabs, spinner and thumbnail extend it
     * and add only their picker.
     */
    private class FeedNavigationControllerNone implements FeedNavigationController<F> {
        /**
         * Set in processLayout. The thumbnail strategy pads it and listens to its scrolling.
         */
        protected ViewGroup mAdapterView;
        /**
         * Recreated by each processLayout and nulled in viewDestroyed, so it is only usable
         * between those two calls.
         */
        protected AdapterController<F, I> mAdapterController;

        public int getLayoutResId() {
            return R.layout.feed_view_none;
        }

        /**
         * Fills adapter_stub with the subclass layout under the id adapter_view. It then builds an
         * AdapterController over that view, the empty-state flipper and the refresh pane, with the
         * fragment as both data source and loading listener. Finally it applies the current
         * configuration, so the view is set up before any feed is displayed.
         */
        public void processLayout(View parent) {
            ViewStub adapterStub = (ViewStub) parent.findViewById(R.id.adapter_stub);
            adapterStub.setLayoutResource(getStubId());
            adapterStub.setInflatedId(R.id.adapter_view);
            adapterStub.inflate();

            mAdapterView = (ViewGroup) parent.findViewById(R.id.adapter_view);
            ViewFlipper emptyFlipper = (ViewFlipper) parent.findViewById(R.id.empty_flipper);

            View refreshPaneTemplate = parent.findViewById(R.id.refreshPane);

            mAdapterController = new AdapterController<F, I>(LayoutInflater.from(parent.getContext()), mAdapterView, emptyFlipper,
                    refreshPaneTemplate, BaseAdapterFragment.this, mIsRTL);

            mAdapterController.setLoadingListener(BaseAdapterFragment.this);

            adaptForConfiguration(getResources().getConfiguration());
        }

        /**
         * This strategy has no picker, so channel titles are ignored.
         */
        public void setFeedsChannels(List<IPageData.IPageContent.IChannel> feedsChannels) {

        }

        /**
         * Actions are rebuilt for the new feed before the adapter loads it, and the analytics
         * report comes last.
         */
        public void displayFeed(F feed, int feedIndex) {
            onDisplayedFeedChanged(feed);
            mAdapterController.displayFeed(feed, feedIndex);

            sendTabChangeAnalyticsReport();
        }

        @Override
        public void refreshData() {
            mAdapterController.refreshData();
        }

        @Override
        public void refreshHeader() {
            mAdapterController.refreshHeader();
        }

        @Override
        public void viewDestroyed() {
            // Only the controller is released. mAdapterView is replaced on the next processLayout.
            mAdapterController = null;
        }

        public AdapterController getAdapterController() {
            return mAdapterController;
        }

        public void adaptForConfiguration(Configuration newConfig) {
            configureAdapterView(mAdapterView, newConfig);
        }
    }

    /**
     * Adds a TabsView above the adapter view; selecting a tab makes that tab's index the active
     * feed.
     */
    private class FeedNavigationControllerTabs extends FeedNavigationControllerNone implements TabsView.OnTabChangedListener {
        private TabsView mTabsHolder;

        /**
         * The index is written to the shared controller, and the feed that the controller returns
         * is the one displayed.
         */
        public void onTabChanged(int newTab) {
            F feed = mController.setActiveFeed(newTab);
            displayFeed(feed, newTab);
        }

        public int getLayoutResId() {
            return R.layout.feed_view_tabs;
        }

        public void processLayout(View parent) {
            // The parent's setup runs first, so the adapter controller exists before the tab
            // listener is attached.
            super.processLayout(parent);
            mTabsHolder = (TabsView) parent.findViewById(R.id.tabs_container);
            mTabsHolder.setOnTabChangedListener(this);
        }

        /**
         * Tab titles follow channel order, and the RTL flag is passed on to the TabsView.
         */
        public void setFeedsChannels(List<IPageData.IPageContent.IChannel> feedsChannels) {
            List<String> titles = new LinkedList<String>();
            for (IPageData.IPageContent.IChannel feedChannel : feedsChannels) {
                titles.add(feedChannel.getTitle());
            }
            mTabsHolder.setTabs(titles, mIsRTL);
        }

        public void displayFeed(F feed, int feedIndex) {
            super.displayFeed(feed, feedIndex);
            // The tab is selected after the feed is shown, so feeds displayed from code, such as
            // the initial one in onCreateView, also highlight their tab.
            mTabsHolder.selectTab(feedIndex, false);
        }

        public void viewDestroyed() {
            super.viewDestroyed();
            mTabsHolder = null;
        }
    }

    /**
     * The feed picker lives in the page environment rather than in the inflated layout. This
     * strategy uses the plain single-view layout and lets the environment report choices back
     * through onFeedChanged.
     */
    private class FeedNavigationControllerSpinner extends FeedNavigationControllerNone implements IPageEnvironment.OnFeedChangeListener {

        public void onFeedChanged(int feedIndex) {
            F feed = mController.setActiveFeed(feedIndex);
            displayFeed(feed, feedIndex);
        }

        /**
         * Registers every channel title, in order, together with this listener with the page
         * environment.
         */
        public void setFeedsChannels(List<IPageData.IPageContent.IChannel> feedsChannels) {
            super.setFeedsChannels(feedsChannels);
            List<String> titles = new LinkedList<String>();
            for (IPageData.IPageContent.IChannel feedChannel : feedsChannels) {
                titles.add(feedChannel.getTitle());
            }
            Injector.getInstance().inject(IPageEnvironment.class).setFeedsNavigation(titles, this);
        }

        public void displayFeed(F feed, int feedIndex) {
            super.displayFeed(feed, feedIndex);
            // Keeps the environment's picker in step with the feed being shown.
            Injector.getInstance().inject(IPageEnvironment.class).displayFeed(feedIndex);
        }
    }

    /**
     * One pager page per channel, each with its own adapter view and AdapterController. Swiping
     * changes the active feed. In RTL the page order is mirrored, so pager positions and feed
     * indexes differ, and getRealPosition converts between them.
     */
    private class FeedNavigationControllerPager implements FeedNavigationController<F>, ViewPager.OnPageChangeListener {
        private ViewPager mPager;
        private ViewPagerTabStrip mTabStrip;
        private PagesFragmentAdapter mAdapter;
        private List<String> mPagesTitles;
        /**
         * Weak references indexed by feed index. They are set when a page is created and cleared
         * when it is destroyed, so refresh calls reach only live pages.
         */
        private WeakReference<AdapterController>[] mControllers;
        /**
         * Scroll snapshots indexed by pager position. The array is created only in the first
         * setFeedsChannels call and is not cleared in viewDestroyed, so positions survive a view
         * rebuild.
         */
        private ListPageState[] mFeedsStates;
        /**
         * Refresh pane taken from the fragment's layout and shared by every page's
         * AdapterController.
         */
        private View mRefreshPane;

        /**
         * Snapshot of one page's scroll position. An AbsListView stores its first visible position
         * and that row's top offset. A TwoWayGridView stores its own saved state, or its first
         * visible position when that state is null. Other views keep the -1 defaults.
         */
        private class ListPageState {

            private int mFirstItemIndex = -1;
            private int mFirstItemOffset = -1;
            private Parcelable mSavedState;

            public ListPageState(View pageContent) {
                ViewGroup adapterView = ((ViewGroup) pageContent.findViewById(R.id.adapter_view));
                if (adapterView != null) {
                    try {
                        if (adapterView instanceof AbsListView) {
                            mFirstItemIndex = ((AbsListView) adapterView).getFirstVisiblePosition();
                            View firstItem = adapterView.getChildAt(0);
                            if (firstItem != null) {
                                // This is the first child's top in pixels, which is negative when
                                // the row is partly scrolled off. With no children, the offset is
                                // 0.
                                mFirstItemOffset = firstItem.getTop();
                            } else {
                                mFirstItemOffset = 0;
                            }
                        } else if (adapterView instanceof TwoWayGridView) {
                            mSavedState = ((TwoWayGridView) adapterView).onSaveInstanceState();
                            if (mSavedState == null) {
                                mFirstItemIndex = ((TwoWayGridView) adapterView).getFirstVisiblePosition();
                            }
                        }
                    } catch (Throwable error) {
                        // Failures are only logged, and the fields keep whatever was captured
                        // before the error.
                        Utils.Log.w(TAG, "Error saving state: ", error);
                    }
                }
            }

            /**
             * ListView restores both position and offset, while GridView restores only the
             * position. A TwoWayGridView prefers its saved state. Any other adapter view is left
             * as it is.
             */
            public void restoreState(View pageContent) {
                ViewGroup adapterView = ((ViewGroup) pageContent.findViewById(R.id.adapter_view));
                if (adapterView != null) {
                    if (adapterView instanceof ListView) {
                        ((ListView) adapterView).setSelectionFromTop(mFirstItemIndex, mFirstItemOffset);
                    } else if (adapterView instanceof GridView) {
                        ((GridView) adapterView).setSelection(mFirstItemIndex);
                    } else if (adapterView instanceof TwoWayGridView) {
                        if (mSavedState != null) {
                            ((TwoWayGridView) adapterView).onRestoreInstanceState(mSavedState);
                        } else {
                            ((TwoWayGridView) adapterView).setSelection(mFirstItemIndex);
                        }
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        public void saveFeedNavigationState() {
            if (mPager != null && mFeedsStates != null) {
                int selectedPage = mPager.getCurrentItem();
                for (int i = -1; i < 2; i++) {
                    int pageIndex = selectedPage + i;
                    View pageContent = mPager.findViewWithTag("PAGE" + pageIndex);
                    if (pageContent != null) {
                        // walk up to the direct child of the pager
                        ViewParent pageParent = pageContent.getParent();
                        // The tag may sit on a view below the pager's direct child, so the walk
                        // climbs up to that child. If the chain of parents ends before reaching
                        // the pager, the page is skipped.
                        while (pageParent != mPager) {
                            if (pageParent instanceof View) {
                                pageContent = (View) pageParent;
                                pageParent = pageContent.getParent();
                            } else {
                                pageContent = null;
                                break;
                            }
                        }
                        if (pageContent != null) {
                            try {
                                // Wrapped so that a failure, including an index outside the array,
                                // is only logged.
                                mFeedsStates[pageIndex] = new ListPageState(pageContent);
                            } catch (Throwable error) {
                                Utils.Log.w(TAG, "Error when saving state: ", error);
                            }
                        }
                    }
                }
            }
        }

        public int getLayoutResId() {
            return R.layout.feed_view_pager;
        }

        /**
         * Only finds the pager, the shared refresh pane and the tab strip, and colors the strip
         * from layout color tags. The pages and their adapter controllers are created once
         * setFeedsChannels installs the pager adapter.
         */
        public void processLayout(View parent) {
            mPager = (ViewPager) parent.findViewById(R.id.pager);
            mRefreshPane = parent.findViewById(R.id.refreshPane);
            mTabStrip = (ViewPagerTabStrip) parent.findViewById(R.id.tabs_container);

            mTabStrip.setDividerColor(LayoutApplier.getInstance()
                    .getBorderColorForTag("clr_tabAndroidBar_sepBrdr", "default", 3));

            mTabStrip.setIndicatorColor(LayoutApplier.getInstance()
                    .getBorderColorForTag("clr_tabAndroidBar_item_brdr", "clicked", 1));

            mTabStrip.setTabBackgroundColor(LayoutApplier.getInstance().getColorForTag("clr_tabAndroidBar_item_bg", "clicked"));

            mTabStrip.setUnderlineColor(LayoutApplier.getInstance().getBorderColorForTag("clr_tabAndroidBar_bottomBrdr", "default",
                    1));

            mTabStrip.setUnderlineHeight(LayoutApplier.getInstance().getBorderHeightForTag("clr_tabAndroidBar_bottomBrdr", "default",
                    1));
        }

        /**
         * Replaces the pager adapter with one built from the new titles. With zero or one page the
         * tab strip is hidden; otherwise it is bound to the pager and reports page changes to this
         * strategy. The controller array is recreated on each call, while the state array is kept.
         */
        public void setFeedsChannels(List<IPageData.IPageContent.IChannel> feedsChannels) {
            List<String> feedChannels = new LinkedList<String>();

            for (IPageData.IPageContent.IChannel feedChannel : feedsChannels) {
                feedChannels.add(feedChannel.getTitle());
            }

            mPagesTitles = feedChannels;
            mAdapter = new PagesFragmentAdapter();
            mPager.setAdapter(mAdapter);

            int totalPages = mPagesTitles == null ? 0 : mPagesTitles.size();
            if (totalPages <= 1) {
                mTabStrip.setVisibility(View.GONE);
            } else {
                mTabStrip.setViewPager(mPager);
                mTabStrip.setOnPageChangeListener(this);
                mTabStrip.setVisibility(View.VISIBLE);

                LayoutApplier.getInstance().applyColors(mTabStrip);
            }

            if (mPagesTitles != null) {
                mControllers = new WeakReference[totalPages];

                if (mFeedsStates == null) {
                    mFeedsStates = (ListPageState[]) Array.newInstance(ListPageState.class, totalPages);
                }
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * position is the pager position, and it is converted to a feed index before being made
         * active. With RTL and four pages, position 0 selects feed 3. In multi-pane mode the
         * adapter view on the selected page is auto-opened, using the same feed index.
         */
        public void onPageSelected(int position) {
            F feed = mController.setActiveFeed(getRealPosition(position));
            onDisplayedFeedChanged(feed);

            if (isMultiPaneDisplay()) {
                View controllerView = mPager.findViewWithTag("PAGE" + position);
                if (controllerView != null) {
                    controllerView = controllerView.findViewById(R.id.adapter_view);
                    if (controllerView != null && controllerView instanceof AdapterView) {
                        openFirstIfNotSelected(getRealPosition(position), (AdapterView) controllerView);
                    }
                }
            }

            sendTabChangeAnalyticsReport();
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void displayFeed(F feed, int feedIndex) {
            // Mirroring is its own inverse, so the same conversion turns a feed index into a pager
            // position. With four pages in RTL, feed 1 maps to position 2.
            mPager.setCurrentItem(getRealPosition(feedIndex));
            onDisplayedFeedChanged(feed);

            sendTabChangeAnalyticsReport();
        }

        private int getRealPosition(int pagePosition) {
            // Requires mPagesTitles, so it cannot be used after viewDestroyed until
            // setFeedsChannels runs again.
            int realPosition = pagePosition;
            if (mIsRTL) {
                realPosition = mPagesTitles.size() - 1 - realPosition;
            }
            return realPosition;
        }

        /**
         * Pages are plain views, and isViewFromObject compares by identity.
         */
        private class PagesFragmentAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                return mPagesTitles == null ? 0 : mPagesTitles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            /**
             * Each page gets its own feed_view_none layout with the subclass's adapter view, its
             * own AdapterController using the shared refresh pane, and the feed at the mirrored
             * index. The page is tagged "PAGE" plus its pager position, which is the tag that
             * saveFeedNavigationState, onPageSelected and adaptForConfiguration look up. Any saved
             * scroll state for that position is restored after the feed is displayed.
             */
            @Override
            public Object instantiateItem(ViewGroup pager, int position) {

                Context context = pager.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);

                View pageContent = inflater.inflate(R.layout.feed_view_none, pager, false);
                ViewStub adapterStub = (ViewStub) pageContent.findViewById(R.id.adapter_stub);
                adapterStub.setLayoutResource(getStubId());
                adapterStub.setInflatedId(R.id.adapter_view);
                adapterStub.inflate();

                ViewGroup adapterView = (ViewGroup) pageContent.findViewById(R.id.adapter_view);
                configureAdapterView(adapterView, getResources().getConfiguration());
                ViewFlipper emptyFlipper = (ViewFlipper) pageContent.findViewById(R.id.empty_flipper);

                ((ViewGroup) pageContent).removeView(pageContent.findViewById(R.id.refreshPane));

                AdapterController<F, I> controller = new AdapterController<F, I>(inflater, adapterView, emptyFlipper, mRefreshPane,
                        BaseAdapterFragment.this, mIsRTL);

                controller.setLoadingListener(BaseAdapterFragment.this);

                LayoutApplier.getInstance().applyColors(pageContent);

                int realPosition = getRealPosition(position);
                // The feed comes from page data by real position.
                F feed = mController.getIPageData().getContent(realPosition);

                // The weak reference does not keep the controller alive once the page is dropped.
                mControllers[realPosition] = new WeakReference<AdapterController>(controller);
                controller.displayFeed(feed, realPosition);
                pager.addView(pageContent);
                pageContent.setTag("PAGE" + position);

                if (mFeedsStates != null && mFeedsStates[position] != null) {
                    mFeedsStates[position].restoreState(pageContent);
                }

                return pageContent;
            }

            /**
             * The page's scroll state is snapshotted before its view is removed, so creating the
             * same position again restores where the user was.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof View) {
                    if (mFeedsStates != null) {
                        try {
                            mFeedsStates[position] = new ListPageState((View) object);
                        } catch (Throwable throwable) {
                            Utils.Log.w(TAG, "Error when saving state: ", throwable);
                        }
                    }
                    container.removeView((View) object);
                    mControllers[getRealPosition(position)] = null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up through the mirrored index, so RTL tabs read in reverse
                // order.
                return mPagesTitles == null ? "" : mPagesTitles.get(getRealPosition(position));
            }
        }

        @Override
        public void refreshData() {
            // The active feed index is a feed index, matching the keys of mControllers. A page
            // whose controller has been destroyed or collected is skipped.
            WeakReference<AdapterController> controller = mControllers[mController.getActiveFeedIndex()];
            if (controller != null && controller.get() != null) {
                controller.get().refreshData();
            }
        }

        @Override
        public void refreshHeader() {
            WeakReference<AdapterController> controller = mControllers[mController.getActiveFeedIndex()];
            if (controller != null && controller.get() != null) {
                controller.get().refreshHeader();
            }
        }

        @Override
        public void viewDestroyed() {
            // Visible pages are snapshotted before the pager is released. Detaching the strip
            // drops its pager reference. Titles and controllers are rebuilt by the next
            // setFeedsChannels.
            saveFeedNavigationState();
            mTabStrip.setViewPager(null);
            mPager = null;
            mAdapter = null;
            mPagesTitles = null;
            mControllers = null;
        }

        /**
         * Returns null when the active feed's page has not been created or has already been
         * destroyed.
         */
        @Override
        public AdapterController getAdapterController() {
            WeakReference<AdapterController> ref = mControllers[mController.getActiveFeedIndex()];
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
            return null;
        }

        /**
         * Reconfigures every page that currently exists, found through its pager position tag;
         * positions without a page are skipped.
         */
        @Override
        public void adaptForConfiguration(Configuration newConfig) {
            for (int i = 0; i < mPagesTitles.size(); i++) {
                View page = mPager.findViewWithTag("PAGE" + i);
                if (page != null) {
                    page = (page.findViewById(R.id.adapter_view));
                    if (page instanceof ViewGroup) {
                        configureAdapterView((ViewGroup) page, newConfig);
                    }
                }
            }
        }
    }

    /**
     * A thumbnail strip overlaps the top of the single adapter view, and the view's top padding
     * keeps the first rows below it. When the adapter view supports quick return, scrolling slides
     * the strip up out of sight and back down.
     */
    private class FeedNavigationControllerThumbnail extends FeedNavigationControllerNone implements ThumbnailView.OnThumbnailChangedListener, IQuickReturnView.QuickReturnListener {
        private ThumbnailView mThumbnailHolder;
        private CheckedLinearLayout mThumbnailWrapperContainer;
        /**
         * Strip translation recorded by onScrollDown. onScroll measures from this value.
         */
        private float initialTranslation;
        /**
         * Measured strip height, which is also the farthest the strip slides up.
         */
        private int mThumbnailViewHeight;

        public int getLayoutResId() {
            return R.layout.feed_view_thumbnail;
        }

        public void onThumbnailChanged(int newThumbnail) {
            F feed = mController.setActiveFeed(newThumbnail);
            displayFeed(feed, newThumbnail);
        }

        /**
         * After the thumbnails are filled in, the strip is measured and the adapter view's top
         * padding is set to its height plus its upper padding. For example, a height of 120 with
         * an upper padding of 8 gives a top padding of 128.
         */
        public void setFeedsChannels(List<IPageData.IPageContent.IChannel> feedsChannels) {
            mThumbnailHolder.setThumbnails(feedsChannels, mIsRTL);
            mThumbnailHolder.measure(mThumbnailHolder.getWidth(), mThumbnailHolder.getHeight());
            mThumbnailViewHeight = mThumbnailHolder.getMeasuredHeight();

            int translatedHeight = mThumbnailViewHeight + mThumbnailHolder.getUpperPadding();
            mAdapterView.setPadding(mAdapterView.getPaddingLeft(),
                    translatedHeight, mAdapterView.getPaddingRight(), mAdapterView.getPaddingBottom());
        }

        @Override
        public void onScrollDown() {
            // Records where the strip currently sits, as the base for the next onScroll distances.
            initialTranslation = animationProxyClass.getTranslationY();
        }

        public void processLayout(View parent) {
            // The parent's setup runs first, so mAdapterView exists before the quick-return
            // listener is attached. The proxy is created after the wrapper container is found,
            // because it wraps that container.
            super.processLayout(parent);
            mThumbnailHolder = (ThumbnailView) parent.findViewById(R.id.thumbnail_container);
            mThumbnailWrapperContainer = (CheckedLinearLayout) parent.findViewById(R.id.thumbnail_wrapper_container);
            animationProxyClass = new AnimationProxyClass();
            mThumbnailHolder.setOnThumbnailChangedListener(this);
            if (mAdapterView instanceof IQuickReturnView) {
                ((IQuickReturnView) mAdapterView).setQuickReturnListener(this);
            }
        }

        @Override
        public void onScroll(float distance, boolean listGoesUp) {
            // Upward moves subtract the distance from the recorded base, but never go past
            // -height, and only while the base is not already fully hidden. With a height of 120
            // and a base of -30, a distance of 50 gives -80, and 200 gives -120. Downward moves
            // apply only while the strip is partly hidden and stop at 0, so a base of -80 and a
            // distance of 30 give -50.
            if (listGoesUp) {
                if (!(Math.abs(initialTranslation) >= mThumbnailViewHeight)) {
                    animationProxyClass.setTranslationY(Math.max(initialTranslation - distance, -mThumbnailViewHeight));
                }
            } else if (animationProxyClass.getTranslationY() < 0) {
                animationProxyClass.setTranslationY(Math.min(initialTranslation + distance, 0));
            }
        }

        @Override
        public void adaptForConfiguration(Configuration newConfig) {
            // After the adapter view is reconfigured, the strip is shown fully again. The null
            // check covers calls made before processLayout.
            super.adaptForConfiguration(newConfig);
            if (animationProxyClass != null) {
                animationProxyClass.setTranslationY(0.f);
            }
        }

        @Override
        public void refreshData() {
            // The strip is brought fully back into view before the feed reloads.
            if (animationProxyClass != null) {
                animationProxyClass.setTranslationY(0.f);
            }
            super.refreshData();
        }

        public void displayFeed(F feed, int tabIndex) {
            super.displayFeed(feed, tabIndex);
            // The thumbnail is selected after the feed is shown, so feeds displayed from code also
            // mark their thumbnail.
            mThumbnailHolder.selectTab(tabIndex, false);
        }

        public void viewDestroyed() {
            super.viewDestroyed();
            // Only the thumbnail view is released. The wrapper container and the proxy are
            // replaced by the next processLayout.
            mThumbnailHolder = null;
        }

        /**
         * Created in processLayout. The null checks in adaptForConfiguration and refreshData guard
         * calls made before it exists.
         */
        AnimationProxyClass animationProxyClass;

        /**
         * Before Honeycomb, views have no translationY property, so the container is wrapped in an
         * AnimatorProxy. On later versions the view's own translation is used. The choice is made
         * once, in the constructor.
         */
        private class AnimationProxyClass {
            boolean needProxy = false;
            private AnimatorProxy proxy;

            public AnimationProxyClass() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    needProxy = true;
                    proxy = AnimatorProxy.wrap(FeedNavigationControllerThumbnail.this.mThumbnailWrapperContainer);
                }
            }

            public float getTranslationY() {
                return (needProxy) ? proxy.getTranslationY() : FeedNavigationControllerThumbnail.this.mThumbnailWrapperContainer.getTranslationY();
            }

            public void setTranslationY(float y) {
                if (needProxy) {
                    proxy.setTranslationY(y);
                } else {
                    FeedNavigationControllerThumbnail.this.mThumbnailWrapperContainer.setTranslationY(y);
                }
            }

        }

    }
}
