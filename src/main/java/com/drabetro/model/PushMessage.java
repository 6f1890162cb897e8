/*
 * Holds one push message read from JSON; getString and getInt throw JSONException when a key is
 * missing or of the wrong type.
 */
package com.drabetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message, parsed from {"title": ..., "content": ..., "contentid": ..., "modelid": ...}.
 */
public class PushMessage {
	private final String title;
	private final String content;
	private final int contentId;
	private final int modelId;
	/**
	 * status is not read from the JSON and stays 0 until setStatus; PushDatabase.insert stores it
	 * in its status column.
	 */
	private int status;

	public PushMessage(JSONObject json) throws JSONException {
		title = json.getString("title");
		content = json.getString("content");
		contentId = json.getInt("contentid");
		modelId = json.getInt("modelid");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getContentId() {
		return contentId;
	}

	public int getModelId() {
		return modelId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
