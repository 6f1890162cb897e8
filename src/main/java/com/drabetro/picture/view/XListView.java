/*
 * Extends ListView with a non-selectable header TextView and an optional footer. A downward drag
 * of more than 100 pixels that ends while the first visible position is 0 sets refreshing and
 * calls onRefresh. A footer tap sets loadingMore and calls onLoadMore. Each flag blocks repeats
 * until the owner calls stopRefresh or stopLoadMore, and the header shows "Loading" while
 * refreshing, else the last time set.
 */
package com.drabetro.picture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.android.R;

/**
 * A list with a header label that shows the refresh time, or "Loading…" while a refresh runs. A
 * pull down at the list's top starts a refresh; with pull load on, tapping the footer loads more.
 */
public class XListView extends ListView implements View.OnClickListener {
	private static final int PULL_DISTANCE = 100;
	private final TextView header;
	private TextView footer;
	private XListViewListener listener;
	private String refreshTime = "";
	private boolean refreshing;
	private boolean loadingMore;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 20, 0, 20);
		header.setGravity(android.view.Gravity.CENTER);
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// Adds the footer only once; enabling again does nothing, and passing false never removes
		// it.
		if (enable && footer == null) {
			footer = new TextView(getContext());
			footer.setPadding(0, 20, 0, 20);
			footer.setGravity(android.view.Gravity.CENTER);
			footer.setText(R.string.load_more);
			footer.setOnClickListener(this);
			addFooterView(footer);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showHeader();
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader();
	}

	public void stopLoadMore() {
		loadingMore = false;
		// footer exists only after setPullLoadEnable(true), so this call needs that one first.
		footer.setText(R.string.load_more);
	}

	@Override
	public void onClick(View v) {
		if (!loadingMore && listener != null) {
			loadingMore = true;
			footer.setText(R.string.loading);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null
				&& event.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
			refreshing = true;
			showHeader();
			listener.onRefresh();
		}
		return super.dispatchTouchEvent(event);
	}

	private void showHeader() {
		header.setText(refreshing ? getContext().getString(R.string.loading) : refreshTime);
	}
}
