package com.zalnovio.app.pages;

import android.support.v4.app.Fragment;

import com.zalnovio.app.core.Injector;

/**
 * Base of the page fragments: when its page is shown it builds its action bar items.
 */
public class ConduitFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		buildActions(Injector.getInstance().inject(IPageEnvironment.class));
	}

	/**
	 * A page without actions of its own shows none.
	 */
	protected void buildActions(IPageEnvironment pageEnvironment) {
		pageEnvironment.emptyActions();
	}
}
