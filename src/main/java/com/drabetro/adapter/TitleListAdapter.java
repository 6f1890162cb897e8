/*
 * Backs a list view with a shared List of content items and shows each row as one TextView holding
 * the item's title; subclasses fill and change that list through the items field.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.android.R;
import com.drabetro.model.ContentItem;

import java.util.List;

/**
 * Shows a list of items, each row with the item's title in R.id.title.
 */
abstract class TitleListAdapter<T extends ContentItem> extends BaseAdapter {
	final Activity activity;
	final List<T> items;

	TitleListAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so an item's id shifts when rows before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list offers one, else inflates R.layout.list_item, whose
		// root has to be a TextView for this cast to succeed.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.list_item, parent, false));
		row.setText(getItem(position).getTitle());
		return row;
	}
}
