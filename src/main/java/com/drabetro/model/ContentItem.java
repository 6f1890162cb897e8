package com.drabetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of a list from the news server. Its key is the server's id.
 */
public class ContentItem {
	private final String key;
	private final String title;

	public ContentItem(JSONObject json, String time) throws JSONException {
		key = json.getString("id");
		title = json.getString("title");
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}
}
