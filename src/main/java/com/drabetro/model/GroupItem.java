/*
 * A group list entry that keeps only the id and title that ContentItem reads.
 */
package com.drabetro.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupItem extends ContentItem {
	public GroupItem(JSONObject json, String time) throws JSONException {
		super(json, time);
	}
}
