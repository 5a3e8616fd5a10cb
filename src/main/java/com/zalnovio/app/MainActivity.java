/*
 * Binds the services, analytics and itself into the injector, then asks the content service for
 * the config on the main screen. When the config arrives it becomes app data, translations and
 * colours, and a controller and label for each known page type; the page picked from saved state
 * or the first is then shown. Pages later call back through the environment methods to add action
 * bar items and feed navigation. Selecting a menu item either switches pages or runs the matching
 * action's responder.
 */
package com.zalnovio.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.core.services.Services;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.catalogs.CatalogsController;
import com.zalnovio.app.pages.catalogs.data.CatalogsPageData;
import com.zalnovio.app.pages.coupons.CouponsController;
import com.zalnovio.app.pages.coupons.data.CouponsPageData;
import com.zalnovio.app.pages.generic.IFragmentListController;
import com.zalnovio.stubs.LoggingAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: binds the app's services, loads the app config from the content service and shows
 * its pages, one menu item for each. It is the pages' environment: their actions are action bar
 * items, and their feeds may be the action bar's list navigation.
 */
public class MainActivity extends FragmentActivity implements IPageEnvironment, ActionBar.OnNavigationListener {
	/** Preference that holds the content service's address, when it is not the default one */
	public static final String PREF_SERVICE_URL = "content_service_url";

	/**
	 * Page menu items get ids from 1000 upward, one per page, so action ids at or above this value
	 * would be read as page indexes instead of reaching their responder.
	 */
	private static final int MENU_PAGE_BASE = 1000;
	private static final String STATE_PAGE = "page";

	/**
	 * Controllers and page labels are filled together, so the same index names a page in both
	 * lists and in the page menu items.
	 */
	private final List<IFragmentListController<?, ?>> mControllers = new ArrayList<IFragmentListController<?, ?>>();
	private final List<String> mPageLabels = new ArrayList<String>();
	private final List<Action> mActions = new ArrayList<Action>();
	private OnFeedChangeListener mFeedChangeListener;
	private int mDisplayedFeed;
	private int mShownPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages' fragments take their controllers, which are built from the config loaded
		// below, so saved fragments are not restored: a recreated launcher shows its page anew.
		super.onCreate(null);
		// Only the index of the page shown is carried over a recreation; it is checked against the
		// page count once the config has loaded.
		mShownPage = savedInstanceState != null ? savedInstanceState.getInt(STATE_PAGE) : 0;
		setContentView(R.layout.main_layout);

		// Preferences are set up before reading the stored service address, which falls back to
		// the address in the resources.
		PreferencesWrapper.init(this);
		String serviceUrl = PreferencesWrapper.getStringValue(PREF_SERVICE_URL, getString(R.string.content_service_url));
		Injector injector = Injector.getInstance();
		injector.bind(IServices.class, new Services(serviceUrl));
		injector.bind(IAnalytics.class, new LoggingAnalytics());
		injector.bind(IPageEnvironment.class, this);
		loadConfig();
	}

	/**
	 * Asks for the config straight from the network; on failure a retry view goes into the page
	 * container, and tapping it removes that view and asks again.
	 */
	private void loadConfig() {
		final ViewGroup container = (ViewGroup) findViewById(R.id.page_container);
		Injector.getInstance().inject(IServices.class).executeService("config", null, new CallBack<JSONObject>() {
			@Override
			public void success(JSONObject config) {
				onConfigLoaded(config);
			}

			@Override
			public void fail(String message) {
				final View retry = getLayoutInflater().inflate(R.layout.reload_list, container, false);
				retry.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(retry);
						loadConfig();
					}
				});
				container.addView(retry);
			}
		}, null, IServices.ExecType.FORCE_NETWORK, null);
	}

	/**
	 * App data, translations and colours are set before any page is shown, so the first page can
	 * already read them.
	 */
	private void onConfigLoaded(JSONObject config) {
		Injector.getInstance().bind(IAppData.class, new AppData(config));
		LocalizationManager.getInstance().setTranslations(config.optJSONObject("translations"));
		LayoutApplier.getInstance().setColorScheme(config.optJSONObject("colors"));

		JSONArray pages = config.optJSONArray("pages");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONObject page = pages.optJSONObject(i);
			String type = page.optString("type");
			if ("catalogs".equals(type)) {
				mControllers.add(new CatalogsController(new CatalogsPageData(page)));
			} else if ("coupons".equals(type)) {
				mControllers.add(new CouponsController(new CouponsPageData(page)));
			} else {
				// A page whose type is neither catalogs nor coupons is skipped, and no label is
				// added for it.
				continue;
			}
			mPageLabels.add(page.optString("label"));
		}
		invalidateOptionsMenu();
		if (!mControllers.isEmpty()) {
			// A saved index past the loaded pages falls back to the first page, e.g. a saved 3
			// with two pages shows page 0.
			showPage(mShownPage < mControllers.size() ? mShownPage : 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_PAGE, mShownPage);
	}

	/**
	 * Shows the page of that index in place of the one shown.
	 */
	public void showPage(int index) {
		FragmentManager manager = getSupportFragmentManager();
		// Clears the back stack and removes the current page fragment, running the removal at once
		// so the new page's fragment goes into an empty container.
		manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment shown = manager.findFragmentById(R.id.page_container);
		if (shown != null) {
			manager.beginTransaction().remove(shown).commit();
			manager.executePendingTransactions();
		}
		mShownPage = index;
		// Drops the old page's feed listener and navigation list and its actions before the new
		// page's controller sets up its own.
		mFeedChangeListener = null;
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		emptyActions();
		setTitle(mPageLabels.get(index));
		// Screens whose smallest width is at least 600dp get the multi-pane layout.
		boolean multiPane = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		mControllers.get(index).showPage(this, multiPane);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Action titles are translation keys, translated with each action's custom translation
		// each time the menu is rebuilt.
		for (Action action : mActions) {
			MenuItem item = menu.add(Menu.NONE, action.getId(), action.getPriority(), LocalizationManager.getInstance()
					.getTranslatedString(action.getTitle(), action.getCustomTranslation(), null));
			item.setIcon(action.getIcon());
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		for (int i = 0; i < mPageLabels.size(); i++) {
			menu.add(Menu.NONE, MENU_PAGE_BASE + i, MENU_PAGE_BASE + i, mPageLabels.get(i));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() >= MENU_PAGE_BASE) {
			showPage(item.getItemId() - MENU_PAGE_BASE);
			return true;
		}
		// Iterates over a copy because a responder may clear or add actions while it runs.
		for (Action action : new ArrayList<Action>(mActions)) {
			if (action.getId() == item.getItemId() && action.getResponder() != null) {
				action.getResponder().onActionPressed(action);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void emptyActions() {
		mActions.clear();
		invalidateOptionsMenu();
	}

	@Override
	public void addAction(Action action) {
		mActions.add(action);
		invalidateOptionsMenu();
	}

	@Override
	public void setFeedsNavigation(List<String> titles, OnFeedChangeListener listener) {
		ActionBar actionBar = getActionBar();
		// The listener stays null while the new list is installed, and the displayed feed is reset
		// to 0, so a selection reported during setup is not passed on; the given listener is set
		// only afterwards.
		mFeedChangeListener = null;
		mDisplayedFeed = 0;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item, titles), this);
		mFeedChangeListener = listener;
	}

	@Override
	public void displayFeed(int feedIndex) {
		// Recording the feed before selecting it makes the selection report equal mDisplayedFeed,
		// so the listener is not called for it.
		mDisplayedFeed = feedIndex;
		if (getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
			getActionBar().setSelectedNavigationItem(feedIndex);
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Only a choice different from the feed already displayed reaches the listener.
		if (mFeedChangeListener != null && itemPosition != mDisplayedFeed) {
			mDisplayedFeed = itemPosition;
			mFeedChangeListener.onFeedChanged(itemPosition);
		}
		return true;
	}
}
