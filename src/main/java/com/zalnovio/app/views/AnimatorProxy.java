package com.zalnovio.app.views;

import android.view.View;

/**
 * Stands in for a view's vertical translation on platforms without it: keeps the translation and
 * moves the view by the change with offsetTopAndBottom.
 */
public class AnimatorProxy {

	private final View mView;
	private float mTranslationY;

	private AnimatorProxy(View view) {
		mView = view;
	}

	public static AnimatorProxy wrap(View view) {
		return new AnimatorProxy(view);
	}

	public float getTranslationY() {
		return mTranslationY;
	}

	public void setTranslationY(float y) {
		mView.offsetTopAndBottom(Math.round(y) - Math.round(mTranslationY));
		mTranslationY = y;
	}
}
