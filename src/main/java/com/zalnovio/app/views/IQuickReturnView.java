package com.zalnovio.app.views;

/**
 * A scrolling view that reports finger movement so a header can slide away and come back.
 */
public interface IQuickReturnView {

	/**
	 * Told when a touch starts and how far the finger has moved since.
	 */
	public interface QuickReturnListener {
		/**
		 * A touch started; it is the baseline of the scroll that follows.
		 */
		void onScrollDown();

		/**
		 * @param distance
		 *            how far the finger moved since the touch began
		 * @param listGoesUp
		 *            true when the finger moved up, so the list content goes up
		 */
		void onScroll(float distance, boolean listGoesUp);
	}

	void setQuickReturnListener(QuickReturnListener listener);
}
