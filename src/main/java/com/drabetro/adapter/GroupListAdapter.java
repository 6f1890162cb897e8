/*
 * Keeps the group rows that TitleListAdapter shows, starting from an empty list; addItems appends
 * a page and clearItems empties it, and neither method notifies the list view of the change.
 */
package com.drabetro.adapter;

import android.app.Activity;

import com.drabetro.model.GroupItem;
import com.drabetro.picture.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends TitleListAdapter<GroupItem> {

	public GroupListAdapter(Activity activity, XListView listView) {
		super(activity, new ArrayList<GroupItem>());
	}

	public void addItems(List<GroupItem> groups) {
		items.addAll(groups);
	}

	public void clearItems() {
		items.clear();
	}
}
