/*
 * Adds the id as an int and the playback URL; a missing "url" becomes "" through optString, and a
 * non-numeric id throws JSONException.
 */
package com.drabetro.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends ContentItem {
	private final int contentId;
	private final String url;

	public VideoItem(JSONObject json, String time) throws JSONException {
		super(json, time);
		contentId = json.getInt("id");
		url = json.optString("url");
	}

	public int getContentId() {
		return contentId;
	}

	public String getUrl() {
		return url;
	}
}
