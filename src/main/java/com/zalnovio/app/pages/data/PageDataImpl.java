/*
 * Holds one page of the app config and the index of its current content. The constructor builds
 * one content for each element of the "contents" array through createContent, which subclasses
 * supply. The other page fields are read from the JSON on each call. The current index starts at
 * 0, or at INVALID_INDEX when there are no contents, and only moves to indexes within range.
 */
package com.zalnovio.app.pages.data;

import com.zalnovio.app.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the app config, with one content of type C for each of its contents.
 */
public abstract class PageDataImpl<C extends IPageData.IPageContent> implements IPageData<C> {
	private final JSONObject mJson;
	private final List<C> mContents = new ArrayList<C>();
	private int mCurrentContentIndex;

	/**
	 * createContent is called from this constructor, so a subclass's override runs before that
	 * subclass's own fields are set.
	 */
	public PageDataImpl(JSONObject pageJson) {
		mJson = pageJson;
		JSONArray contents = pageJson.optJSONArray("contents");
		// A missing array gives no contents; elements that are not objects reach createContent as
		// null.
		for (int i = 0; contents != null && i < contents.length(); i++) {
			mContents.add(createContent(contents.optJSONObject(i)));
		}
		// Example: three contents start at index 0, while an empty or missing array gives
		// INVALID_INDEX.
		mCurrentContentIndex = mContents.isEmpty() ? INVALID_INDEX : 0;
	}

	protected abstract C createContent(JSONObject contentJson);

	@Override
	public String getId() {
		return ParseUtils.getStringValueNotNull(mJson, "id", null);
	}

	@Override
	public String getLabel() {
		return ParseUtils.getStringValueNotNull(mJson, "label", "");
	}

	@Override
	public String getType() {
		return ParseUtils.getStringValueNotNull(mJson, "type", null);
	}

	@Override
	public int getLayout() {
		return mJson.optInt("layout", 0);
	}

	@Override
	public String getIcon() {
		return ParseUtils.getStringValueNotNull(mJson, "icon", null);
	}

	@Override
	public int getContentsNavigation() {
		return mJson.optInt("navigation", FEED_NAVIGATION_NONE);
	}

	@Override
	public int getNumberOfContents() {
		return mContents.size();
	}

	@Override
	public int getCurrentContentIndex() {
		return mCurrentContentIndex;
	}

	@Override
	public void setCurrentContentIndex(int index) {
		// Out-of-range indexes are ignored, so setCurrentContentIndex(5) on three contents keeps
		// the old index.
		if (0 <= index && index < mContents.size()) {
			mCurrentContentIndex = index;
		}
	}

	@Override
	public C getContent(int index) {
		// Returns null instead of throwing for an index out of range.
		return (0 <= index && index < mContents.size()) ? mContents.get(index) : null;
	}

	@Override
	public C getCurrentContent() {
		return getContent(mCurrentContentIndex);
	}

	@Override
	public List<IPageContent.IChannel> getContentsTitle() {
		List<IPageContent.IChannel> channels = new ArrayList<IPageContent.IChannel>();
		// One channel per content, in content order, so list positions match content indexes.
		for (C content : mContents) {
			channels.add(content.getChannel());
		}
		return channels;
	}

	@Override
	public String getCustomBackground() {
		return ParseUtils.getStringValueNotNull(mJson, "background", null);
	}

	@Override
	public JSONObject getCustomTranslation() {
		return mJson.optJSONObject("customTranslation");
	}

	@Override
	public int getOrientationHandset() {
		return mJson.optInt(KEY_ORIENTATION_HANDSET, ORIENTATION_NOT_SPECIFIED);
	}

	@Override
	public int getOrientationTablet() {
		return mJson.optInt(KEY_ORIENTATION_TABLET, ORIENTATION_NOT_SPECIFIED);
	}

	@Override
	public boolean isMissingData() {
		// A page with no contents is missing data, whatever its other fields.
		return mContents.isEmpty();
	}
}
