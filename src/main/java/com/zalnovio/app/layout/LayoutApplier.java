package com.zalnovio.app.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's colour scheme from the app config: for each tag, by state ("default", "clicked"), a
 * colour and up to four borders (top, bottom, left, right), each with a colour and a height.
 */
public class LayoutApplier {
	private static final LayoutApplier sInstance = new LayoutApplier();
	private static final String STATE_DEFAULT = "default";

	private JSONObject mScheme = new JSONObject();

	public static LayoutApplier getInstance() {
		return sInstance;
	}

	public void setColorScheme(JSONObject scheme) {
		mScheme = scheme != null ? scheme : new JSONObject();
	}

	/**
	 * Gives each view in the tree whose tag names a colour of the scheme that colour: text colour
	 * for a text tag ("_txt") on a text view, background colour otherwise. A tag may hold several
	 * names, apart by spaces.
	 */
	public void applyColors(View view) {
		if (view == null) {
			return;
		}
		if (view.getTag() instanceof String) {
			for (String name : ((String) view.getTag()).trim().split("\\s+")) {
				JSONObject state = getState(name, STATE_DEFAULT);
				if (state != null && state.has("color")) {
					int color = Color.parseColor(state.optString("color"));
					if (name.endsWith("_txt") && view instanceof TextView) {
						((TextView) view).setTextColor(color);
					} else {
						view.setBackgroundColor(color);
					}
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyColors(group.getChildAt(i));
			}
		}
	}

	/**
	 * The tag's colour in that state, 0 (transparent) when the scheme has none.
	 */
	public int getColorForTag(String tag, String state) {
		JSONObject value = getState(tag, state);
		return value != null && value.has("color") ? Color.parseColor(value.optString("color")) : 0;
	}

	/**
	 * @param side 0 top, 1 bottom, 2 left, 3 right
	 */
	public int getBorderColorForTag(String tag, String state, int side) {
		JSONObject border = getBorder(tag, state, side);
		return border != null && border.has("color") ? Color.parseColor(border.optString("color")) : 0;
	}

	public int getBorderHeightForTag(String tag, String state, int side) {
		JSONObject border = getBorder(tag, state, side);
		return border != null ? border.optInt("height", 0) : 0;
	}

	private JSONObject getState(String tag, String state) {
		JSONObject states = mScheme.optJSONObject(tag);
		return states != null ? states.optJSONObject(state) : null;
	}

	private JSONObject getBorder(String tag, String state, int side) {
		JSONObject value = getState(tag, state);
		JSONArray borders = value != null ? value.optJSONArray("borders") : null;
		return borders != null ? borders.optJSONObject(side) : null;
	}
}
