package com.zalnovio.app.pages;

import java.util.List;

import org.json.JSONObject;

/**
 * What a page may ask of the screen that holds it: action bar items and the feed list navigation.
 */
public interface IPageEnvironment {

	public interface OnFeedChangeListener {
		void onFeedChanged(int feedIndex);
	}

	/**
	 * An action bar item. The title is a translation key, translated with the given custom
	 * translation when it is shown.
	 */
	public static class Action {

		public interface ActionResponder {
			void onActionPressed(Action action);
		}

		private int mIcon;
		private String mTitle;
		private JSONObject mCustomTranslation;
		private int mPriority;
		private int mId;
		private ActionResponder mResponder;

		public int getIcon() {
			return mIcon;
		}

		public String getTitle() {
			return mTitle;
		}

		public JSONObject getCustomTranslation() {
			return mCustomTranslation;
		}

		public int getPriority() {
			return mPriority;
		}

		public int getId() {
			return mId;
		}

		public ActionResponder getResponder() {
			return mResponder;
		}

		public static class Builder {
			private final Action mAction = new Action();

			public Builder setActionIcon(int icon) {
				mAction.mIcon = icon;
				return this;
			}

			public Builder setActionTitle(String title, JSONObject customTranslation) {
				mAction.mTitle = title;
				mAction.mCustomTranslation = customTranslation;
				return this;
			}

			public Builder setActionPriority(int priority) {
				mAction.mPriority = priority;
				return this;
			}

			public Builder setActionId(int id) {
				mAction.mId = id;
				return this;
			}

			public Builder setActionResponder(ActionResponder responder) {
				mAction.mResponder = responder;
				return this;
			}

			public Action build() {
				return mAction;
			}
		}
	}

	void emptyActions();

	void addAction(Action action);

	/**
	 * Shows the titles as the action bar's list navigation; a choice is reported to the listener.
	 */
	void setFeedsNavigation(List<String> titles, OnFeedChangeListener listener);

	/**
	 * Selects the feed in the list navigation without reporting it.
	 */
	void displayFeed(int feedIndex);
}
